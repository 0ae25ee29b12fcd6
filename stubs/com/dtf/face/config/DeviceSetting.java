/* Stand-in for the face SDK's per-device camera and algorithm settings. */
package com.dtf.face.config;

public class DeviceSetting {
    private boolean algorithmAuto = true;
    private boolean cameraAuto = true;
    private int cameraID;
    private int algorithmAngle;

    public boolean isAlgorithmAuto() {
        return algorithmAuto;
    }

    public void setAlgorithmAuto(boolean algorithmAuto) {
        this.algorithmAuto = algorithmAuto;
    }

    public boolean isCameraAuto() {
        return cameraAuto;
    }

    public void setCameraAuto(boolean cameraAuto) {
        this.cameraAuto = cameraAuto;
    }

    public int getCameraID() {
        return cameraID;
    }

    public void setCameraID(int cameraID) {
        this.cameraID = cameraID;
    }

    public int getAlgorithmAngle() {
        return algorithmAngle;
    }

    public void setAlgorithmAngle(int algorithmAngle) {
        this.algorithmAngle = algorithmAngle;
    }
}
