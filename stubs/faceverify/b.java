/* Stand-in for the face SDK's callback of the verify video: it keeps the video's path and lets the flow go on (902). */
package faceverify;

import unnamed.FaceVerifyController;

public class b implements j {
    private final FaceVerifyController controller;

    public b(FaceVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void a(String filePath, String countTime) {
        controller.getFaceCaptureState().o = filePath;
        controller.sendEmptyMessageSafe(902);
    }

    @Override
    public void a() {
        controller.sendEmptyMessageSafe(902);
    }
}
