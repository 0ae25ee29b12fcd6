/*
 * Stand-in for the device's camera, which can't be had here. It makes NV21 frames, a face-sized
 * centre of one luminance on a background of another, and feeds them to its VerifyListener; it
 * answers the sizes, rotation, mirroring and calibration it was built with. The Android Camera it
 * gives is the host's, opened on first use.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CameraDevice implements CameraSource {
    private final int width;
    private final int height;
    private final int rotation;
    private final boolean mirror;
    private VerifyListener listener;
    private Camera camera;
    private int frames;
    public boolean locked;

    public CameraDevice(int width, int height, int rotation, boolean mirror) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    public void start(VerifyListener listener) {
        this.listener = listener;
        listener.onCameraOpened();
        listener.onSurfaceChanged(rotation, 360);
    }

    /** Feeds count frames whose centre has the face's luminance and the rest the background's. */
    public void feed(int count, int faceLuma, int backgroundLuma) {
        for (int n = 0; n < count; n++) {
            byte[] nv21 = new byte[width * height * 3 / 2];
            Arrays.fill(nv21, 0, width * height, (byte) backgroundLuma);
            Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
            for (int row = height / 4; row < height * 3 / 4; row++) {
                Arrays.fill(nv21, row * width + width / 4, row * width + width * 3 / 4, (byte) (faceLuma + frames % 3));
            }
            frames++;
            listener.onPreviewFrame(new CameraFrame(ByteBuffer.wrap(nv21), width, height, null, 0, 0, 0, 100 + frames, 30, 1));
        }
    }

    public void fail(int code, Throwable error) {
        listener.onCameraError(code, error);
    }

    public void stop() {
        listener.onCameraClosed();
    }

    @Override
    public int getColorWidth() {
        return width;
    }

    @Override
    public int getColorHeight() {
        return height;
    }

    @Override
    public int getDepthWidth() {
        return 0;
    }

    @Override
    public int getDepthHeight() {
        return 0;
    }

    /** This camera has no depth sensor: a colour point stays where it is. */
    @Override
    public PointF colorToDepth(PointF colorPoint) {
        return new PointF(colorPoint.x, colorPoint.y);
    }

    @Override
    public Camera getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                return null;
            }
        }
        return camera;
    }

    @Override
    public boolean isMirror() {
        return mirror;
    }

    @Override
    public CameraParams getCameraParams() {
        CameraParams params = new CameraParams();
        params.colorIntrin = new float[]{width, height, width / 2f, height / 2f};
        params.isAligned = false;
        return params;
    }

    @Override
    public Rect getROI() {
        return new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4);
    }

    @Override
    public int getCameraViewRotation() {
        return rotation;
    }

    @Override
    public void lockCameraWhiteBalanceAndExposure() {
        locked = true;
    }
}
