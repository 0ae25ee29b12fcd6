/* Stand-in for the face SDK's Android client config, part of the protocol. */
package com.dtf.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class AndroidClientConfig {
    public String token;
    public HashMap<String, String> suitable = new HashMap<>();
    private int ui;
    private int verifyMode;
    private ArrayList<SDKAction> sdkActionList;
    private SceneEnv sceneEnv;
    private Coll coll;
    private Upload upload;
    private JSONObject simpleFlags;
    private JSONObject algorithm;
    private NavigatePage navi;
    private DeviceSetting[] deviceSettings;

    /** The capture settings. */
    public static class Coll {
        private int captureFrameLimit;

        public int getCaptureFrameLimit() {
            return captureFrameLimit;
        }

        public void setCaptureFrameLimit(int captureFrameLimit) {
            this.captureFrameLimit = captureFrameLimit;
        }
    }

    public int getUi() {
        return ui;
    }

    public void setUi(int ui) {
        this.ui = ui;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    public ArrayList<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public void setSdkActionList(ArrayList<SDKAction> sdkActionList) {
        this.sdkActionList = sdkActionList;
    }

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public void setSceneEnv(SceneEnv sceneEnv) {
        this.sceneEnv = sceneEnv;
    }

    public Coll getColl() {
        return coll;
    }

    public void setColl(Coll coll) {
        this.coll = coll;
    }

    public Upload getUpload() {
        return upload;
    }

    public void setUpload(Upload upload) {
        this.upload = upload;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }

    public void setSimpleFlags(JSONObject simpleFlags) {
        this.simpleFlags = simpleFlags;
    }

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(JSONObject algorithm) {
        this.algorithm = algorithm;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public void setNavi(NavigatePage navi) {
        this.navi = navi;
    }

    public DeviceSetting[] getDeviceSettings() {
        return deviceSettings;
    }

    public void setDeviceSettings(DeviceSetting[] deviceSettings) {
        this.deviceSettings = deviceSettings;
    }
}
