package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

/** A camera that feeds frames to a VerifyListener, and tells its sizes, rotation and settings. */
public interface CameraSource {
    int getColorWidth();

    int getColorHeight();

    int getDepthWidth();

    int getDepthHeight();

    /** The depth image's point for a point of the colour image, in pixels. */
    PointF colorToDepth(PointF colorPoint);

    Camera getCamera();

    boolean isMirror();

    CameraParams getCameraParams();

    Rect getROI();

    int getCameraViewRotation();

    void lockCameraWhiteBalanceAndExposure();
}
