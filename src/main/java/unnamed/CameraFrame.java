/*
 * Holds one captured frame as fixed data: the colour buffer with its size, an optional depth
 * buffer with its size, and the frame mode, ISO, exposure and focus it was taken with. Every field
 * but rotation is final and set once by the constructor. Rotation starts at 0 and changes only
 * through setRotation, so a processor can rotate a frame it is handed.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * One camera frame: its colour image in NV21, an optional depth image, and the exposure settings
 * it was taken with. The rotation is set by whoever processes it.
 */
public class CameraFrame {
    /**
     * The buffer passed in is kept as is, so the getter shares its position and limit with every
     * other holder of it.
     */
    private final ByteBuffer colorData;
    private final int colorWidth;
    private final int colorHeight;
    /**
     * Taken with no check, so it may be null when the frame carries no depth.
     */
    private final ByteBuffer depthData;
    private final int depthWidth;
    private final int depthHeight;
    private final int frameMode;
    private final int iso;
    private final int exposure;
    private final int focus;
    /**
     * The only mutable field; it reads 0 until setRotation is called.
     */
    private int rotation;

    public CameraFrame(ByteBuffer colorData, int colorWidth, int colorHeight, ByteBuffer depthData, int depthWidth,
                       int depthHeight, int frameMode, int iso, int exposure, int focus) {
        this.colorData = colorData;
        this.colorWidth = colorWidth;
        this.colorHeight = colorHeight;
        this.depthData = depthData;
        this.depthWidth = depthWidth;
        this.depthHeight = depthHeight;
        this.frameMode = frameMode;
        this.iso = iso;
        this.exposure = exposure;
        this.focus = focus;
    }

    public ByteBuffer getColorData() {
        return colorData;
    }

    public int getColorWidth() {
        return colorWidth;
    }

    public int getColorHeight() {
        return colorHeight;
    }

    public ByteBuffer getDepthData() {
        return depthData;
    }

    public int getDepthWidth() {
        return depthWidth;
    }

    public int getDepthHeight() {
        return depthHeight;
    }

    public int getFrameMode() {
        return frameMode;
    }

    public int getIso() {
        return iso;
    }

    public int getExposure() {
        return exposure;
    }

    public int getFocus() {
        return focus;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
