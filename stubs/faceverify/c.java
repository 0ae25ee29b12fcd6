/* Stand-in for the face SDK's step after the colour capture: it readies the colour video, then starts the video verification. */
package faceverify;

import unnamed.FaceVerifyController;

public class c implements Runnable {
    private final FaceVerifyController controller;

    public c(FaceVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.transcodePhotinusVideo();
        controller.startVideoVerify();
    }
}
