package unnamed;

/** Takes a camera's frames and events. */
public interface VerifyListener {
    void onPreviewFrame(CameraFrame frame);

    void onCameraOpened();

    void onCameraClosed();

    void onCameraError(int code, Throwable e);

    void onSurfaceChanged(double rotation, double total);
}
