/*
 * Runs one face-capture session against a ToygerFaceService and reports progress to the caller
 * only through numbered messages on a Handler. init2 resets state, creates the service with this
 * object as its callback, reads the client config and sets the phase to FACE_CAPTURING. Each
 * camera preview frame enters onPreviewFrame, which configures the service on the first processed
 * frame, keeps a rolling window of frames for video, and passes color and depth frames to
 * processImage. The service answers through the overloaded a(...) methods and handleFaceState,
 * which fill captureState and move the phase, optionally through PHOTINUS, to FACE_COMPLETED or
 * RET. release tears everything down.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.DeviceSetting;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Upload;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.APICallback;
import com.dtf.face.network.model.FaceInfo;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IVerifyResultCallBack;
import com.dtf.toyger.base.ToygerAttr;
import com.dtf.toyger.base.ToygerBiometricInfo;
import com.dtf.toyger.base.algorithm.TGDepthFrame;
import com.dtf.toyger.base.algorithm.TGFrame;
import com.dtf.toyger.base.algorithm.ToygerCameraConfig;
import com.dtf.toyger.base.face.ToygerFaceAttr;
import com.dtf.toyger.base.face.ToygerFaceCallback;
import com.dtf.toyger.base.face.ToygerFaceInfo;
import com.dtf.toyger.base.face.ToygerFaceService;
import com.dtf.toyger.base.face.ToygerFaceState;
import com.dtf.toyger.base.face.ToygerPairFaceInfo;

import faceverify.a_2;
import faceverify.b;
import faceverify.c;
import faceverify.d;
import faceverify.f;
import faceverify.g;
import faceverify.h;
import faceverify.i;
import faceverify.k;
import faceverify.l;
import faceverify.s;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FaceVerifyController implements ToygerFaceCallback, VerifyListener {
    /**
     * Process-wide singleton; sendErrorAndExit and the frame path read state through getInstance()
     * rather than this, so callers must use this same object.
     */
    public static FaceVerifyController instance = new FaceVerifyController();
    public IVerifyResultCallBack resultCallback;
    /**
     * Every outbound message or runnable goes through the synchronized send helpers, which
     * silently drop it while this is null; clearHandler sets it to null on release.
     */
    public Handler handler;
    /**
     * Set only by setExposureAndNotify when a service exists; copied into the face session on each
     * face-info callback and passed to PhotinusEncoder.prepare. resetState returns it to 0.
     */
    public int exposureLevel = 0;
    public d captureState = new d();
    public VerifyPhase phase = VerifyPhase.INIT;
    /**
     * Phase saved when handleFaceState switches into PHOTINUS, restored when the photinus run
     * ends.
     */
    public VerifyPhase previousPhase = VerifyPhase.INIT;
    /**
     * Recomputed on every retCode callback as 0 during FACE_CAPTURING and 1 otherwise, forced to 1
     * by retCode -1, and passed into every TGFrame built in onPreviewFrame.
     */
    public int faceFlag = 0;
    /**
     * Most recent preview frame. While it is null the next frame posts message 923, so that
     * message goes out once per session; release nulls it again.
     */
    public CameraFrame latestFrame;
    public h faceSession;
    public ToygerFaceService faceService;
    public CameraSource cameraSource;
    /**
     * Single-flight guard around processImage: a frame that arrives while another is being
     * processed skips detection. resetState replaces the object so a new session starts unblocked.
     */
    public AtomicBoolean processingFrame = new AtomicBoolean(false);
    /**
     * Set when the manager reports a special UI; onPreviewFrame then only records latestFrame
     * until updateToygerConfig clears it.
     */
    public boolean frameProcessingDisabled = false;
    /**
     * Makes configureCamera run once, on the first frame that passes the frameProcessingDisabled
     * check.
     */
    public boolean cameraInitialized = false;
    public Map<String, Object> toygerConfig = new HashMap<String, Object>();
    public boolean videoCaptureEnabled = false;
    /**
     * Cap for both frame windows; the default 30 is replaced in configToyger by the manager's
     * capture frame count.
     */
    public int maxVideoFrames = 30;
    /**
     * Snapshot of frameBuffer made by pruneFrameBuffer. Once it holds any frame, onPreviewFrame
     * stops appending to frameBuffer; startVideoVerify hands it to the upload task.
     */
    public CopyOnWriteArrayList<CameraFrame> videoFrameBuffer;
    /**
     * After codes 11, 14 or 15 it is set to 5: onPreviewFrame pre-decrements it, so frames see 4,
     * 3, 2, 1, 0 and are still buffered, and the sixth frame (-1) triggers pruneFrameBuffer. It
     * keeps going negative, so pruning repeats each frame until the posted snapshot fills
     * videoFrameBuffer.
     */
    public int badCaseFrameCountdown = 5;
    public boolean badCaseMode = false;
    public boolean released = false;
    /**
     * Number of PairCollectTask runs not yet finished; releaseVideoWhenIdle frees the video cache
     * only when this is 0 and release has run.
     */
    public AtomicInteger pendingUploads = new AtomicInteger(0);
    /**
     * Rolling window of recent frames filled by onPreviewFrame while video capture is on and
     * videoFrameBuffer is still empty.
     */
    public CopyOnWriteArrayList<CameraFrame> frameBuffer;
    public boolean photinusVideoEnabled = false;
    public LightSensorProbe lightSensor;
    public PhotinusEncoder photinusEncoder;
    public l chameleonCapture;
    public boolean smoothTransition = true;
    /**
     * Colors announced by retCode -44 in order; cleared by -45 and logged by -48.
     */
    public List<String> usedColors = new ArrayList<>();
    public int photinusType = 0;
    public boolean photinusActive = false;
    public String lastColor = "";
    /**
     * Makes encodePhotinusFrame call startPhotinusCapture only for the first frame of each
     * photinus run; handleFaceState sets it back to true when the run ends.
     */
    public boolean firstFrame = true;
    /**
     * Set when the photinus encoder starts; onFileReady subtracts it to log elapsed time.
     * resetState sets it to null.
     */
    public Long startTimeMillis;
    public int lastRotation;
    /**
     * Limits the quality-error report (code 24) in handleFaceState to once until release.
     */
    public boolean qualityErrorReported = false;
    /**
     * Last staticMessage from the service. Value 6 is the one that moves handleFaceState into
     * PHOTINUS and that makes onPreviewFrame attach color and light-sensor meta to the color
     * frame.
     */
    public int staticMessage = 0;

    public static FaceVerifyController getInstance() {
        return instance;
    }

    /**
     * @param handler  callBack Handler
     * @param cameraSource Camera carrier
     * @return If success, return true, otherwise false
     */
    public boolean init2(Context context, Handler handler, CameraSource cameraSource) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        if (context != null) {
            context = context.getApplicationContext();
        }
        // resetState runs before anything else so values from a previous session are cleared; it
        // also sets photinusVideoEnabled to true, which stays true below unless an Upload config
        // overrides it.
        resetState();
        this.handler = handler;
        this.cameraSource = cameraSource;
        released = false;
        faceService = new ToygerFaceService();
        // On failure the method returns before the phase changes, so phase stays INIT and
        // onPreviewFrame will not feed detection.
        boolean result = faceService.init(context, false, this);
        if (!result) {
            return false;
        }
        AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
        if (null != androidClientConfig) {
            final Upload upload = androidClientConfig.getUpload();
            if (null != upload) {
                photinusVideoEnabled = upload.photinusVideo;
                photinusType = upload.photinusType;
                smoothTransition = upload.enableSmoothTransition;
                FaceVerifyManager.getInstance().setFaceModeOn(upload.chameleonFrameEnable);
            }
            // Special UI defers all frame processing, including configureCamera, until
            // updateToygerConfig is called.
            if (FaceVerifyManager.getInstance().isSpecialUi()) {
                frameProcessingDisabled = true;
            }
        }
        // With photinus enabled, either a LightSensorProbe or a PhotinusEncoder is created, chosen
        // by ClientConfigUtil.o0o0o00o0ooo(); if the encoder constructor throws, sendErrorAndExit
        // moves the phase to RET and notifies the result callback before init2 returns false.
        if (photinusVideoEnabled) {
            if (ClientConfigUtil.o0o0o00o0ooo()) {
                lightSensor = new LightSensorProbe(context);
            } else {
                try {
                    photinusEncoder = new PhotinusEncoder();
                } catch (Throwable e) {
                    sendErrorAndExit("", null);
                    return false;
                }
            }
        }
        // Reads the face-mode flag just written from upload.chameleonFrameEnable, so
        // chameleonCapture exists only when the Upload config enabled it.
        if (FaceVerifyManager.getInstance().isFaceModeOn()) {
            chameleonCapture = new l();
        }

        // configToyger returns -1 only when the client config is null.
        if (-1 == configToyger(androidClientConfig)) {
            return false;
        }
        // FACE_CAPTURING is one of the phases in which onPreviewFrame passes frames to the
        // service.
        phase = VerifyPhase.FACE_CAPTURING;
        return true;
    }

    /**
     * Fills toygerConfig only; the map reaches the service later, in configureCamera's
     * service.config call on the first processed frame. Returns -1 when the client config is null,
     * else 0.
     */
    private int configToyger(AndroidClientConfig androidClientConfig) {
        if (null == androidClientConfig) {
            RecordService.getInstance().recordEvent(4, "ClientConfigError", "status", "ClientCfg null");
            return -1;
        }
        // Enabling also creates or clears both frame buffers and resets the bad-case countdown.
        setVideoCaptureEnabled(FaceVerifyManager.getInstance().isLocalOrAuthenticated());
        maxVideoFrames = FaceVerifyManager.getInstance().getCaptureFrameCount();

        // Each of the three data files is optional: a missing file or a null read leaves its key
        // out of the map with no error.
        File faceHighData = FilePathHelper.getFaceHighDataFile(FaceVerifyManager.getInstance().getAppContext());
        if (faceHighData != null) {
            byte[] high = FileUtil.readFile(faceHighData.getAbsolutePath());
            if (high != null) {
                toygerConfig.put("toyger.face.high.dat", high);
            }
        }
        File file = FilePathHelper.getFaceDataFile(FaceVerifyManager.getInstance().getAppContext());
        if (file != null) {
            byte[] bytes = FileUtil.readFile(file.getAbsolutePath());
            if (bytes != null) {
                toygerConfig.put("toyger.face.dat", bytes);
            }
        }
        File qualityFile = FilePathHelper.getQualityDataFile(FaceVerifyManager.getInstance().getAppContext());
        if (qualityFile != null) {
            byte[] qualityBytes = FileUtil.readFile(qualityFile.getAbsolutePath());
            if (qualityBytes != null) {
                toygerConfig.put("toyger.quality.dat", qualityBytes);
            }
        }
        //Assembly dynamic configuration
        toygerConfig.put("porting", "JRCloud");

        // The public key text is read from an app asset on every call of getPublicKey.
        toygerConfig.put("pubkey", getPublicKey());
        toygerConfig.put("meta_serializer", Integer.toString(1));
        toygerConfig.put("photinus", photinusVideoEnabled);
        toygerConfig.put("enableVideoCapture", FaceVerifyManager.getInstance().isLocalOrAuthenticated());
        if (null != androidClientConfig) {
            toygerConfig.put("LocalMatchingCommand", androidClientConfig.getVerifyMode());
            toygerConfig.put("algorithm", androidClientConfig.getAlgorithm() == null ? "" : androidClientConfig.getAlgorithm());
            toygerConfig.put("upload", androidClientConfig.getUpload() == null ? "" : androidClientConfig.getUpload());
        }

        return 0;
    }

    /**
     * Records the error and flushes the log unless file logging is on; the result callback then
     * runs only if the phase is not already RET, so repeated calls after the first still log but
     * do not call sendResAndExit again until the phase changes.
     */
    public void sendErrorAndExit(String errorCode, String errorMessage) {
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errorCode);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        final VerifyPhase oldPhase = getInstance().getPhase();
        if (VerifyPhase.RET == oldPhase) {
            return;
        }
        // Phase is set to RET before the callback runs, so onPreviewFrame stops feeding detection
        // and a re-entrant call returns early.
        getInstance().swapPhase(VerifyPhase.RET);
        IVerifyResultCallBack resultCallback = FaceVerifyController.getInstance().getResultCallback();
        if (null != resultCallback) {
            resultCallback.sendResAndExit(errorCode, errorMessage);
        }

    }

    public String getPublicKey() {
        return FileUtil.readAssetText(FaceVerifyManager.getInstance().getAppContext(), "bid-log-key-public.key");
    }

    /**
     * Casts the generic state and attribute to their face types and delegates; other runtime types
     * would throw ClassCastException.
     */
    @Override
    public boolean a(s state, ToygerAttr attr, Map extraInfo) {
        ToygerFaceState faceState = (ToygerFaceState) state;
        ToygerFaceAttr faceAttr = (ToygerFaceAttr) attr;
        return handleFaceState(faceState, faceAttr);
    }

    /**
     * Maps a color-image point in normalized coordinates to normalized depth coordinates: scale up
     * by the color size, map with cameraSource.colorToDepth, scale down by the depth size.
     * Example: (0.5, 0.25) on 640x480 becomes (320, 120); if that maps to (200, 90) on a 400x360
     * depth image the result is (0.5, 0.25). Without cameraSource the point is returned unchanged.
     */
    @Override
    public PointF a(PointF colorPts) {
        PointF depthPts = new PointF(colorPts.x, colorPts.y);
        if (cameraSource != null) {
            int colorWidth = cameraSource.getColorWidth();
            int colorHeight = cameraSource.getColorHeight();
            int depthWidth = cameraSource.getDepthWidth();
            int depthHeight = cameraSource.getDepthHeight();
            PointF inputPts = new PointF();
            inputPts.x = colorPts.x * colorWidth;
            inputPts.y = colorPts.y * colorHeight;
            PointF outputPts = cameraSource.colorToDepth(inputPts);
            depthPts.x = outputPts.x / depthWidth;
            depthPts.y = outputPts.y / depthHeight;
        }
        return depthPts;
    }

    /**
     * Stores the RGB and depth data in captureState.j and captureState.k and posts 913. Video
     * verification then starts, on the handler through c when a photinus encoder exists or
     * directly through startVideoVerify, unless chameleonCapture exists and its a(4) returns true.
     * Always returns true.
     */
    @Override
    public boolean a(int quality, byte[] rgb, byte[] depth, boolean faceInRect) {
        captureState.j = rgb;
        captureState.k = depth;
        SgomInfoManager.updateSgomInfo(-129750822, null);
        sendEmptyMessageSafe(913);
        if (photinusVideoEnabled && photinusEncoder != null) {
            if (chameleonCapture ==  null || !chameleonCapture.a(4)) {
                postToHandler(new c(this));
            }
        } else {
            if (chameleonCapture ==  null || !chameleonCapture.a(4)) {
                startVideoVerify();
            }
        }
        return true;
    }

    /**
     * The bitmap is kept in captureState.b; release recycles it.
     */
    @Override
    public boolean a(Bitmap bitmap, ToygerFaceAttr faceAttr) {
        captureState.b = bitmap;
        return true;
    }

    /**
     * Copies each known key into its captureState field; absent keys leave earlier values in
     * place, and a value of an unexpected type throws ClassCastException.
     */
    @Override
    public void a(Map<String, Object> resultInfo) {
        if (null == resultInfo) {
            return;
        }
        Object elementContent = resultInfo.get("elementContent");
        if (null != elementContent) {
            captureState.h = (byte[]) elementContent;
        }
        Object elementContentMd5 = resultInfo.get("elementContentMd5");
        if (null != elementContentMd5) {
            captureState.d = (String) elementContentMd5;
        }
        Object elementContentBitmap = resultInfo.get("elementContentBitmap");
        if (null != elementContentBitmap) {
            captureState.c = (byte[]) elementContentBitmap;
        }
        Object elementContentAttr = resultInfo.get("elementContentAttr");
        if (null != elementContentAttr) {
            captureState.e = (ToygerFaceAttr) elementContentAttr;
        }
        Object elementFaceAttr = resultInfo.get("elementFaceAttr");
        if (null != elementFaceAttr) {
            captureState.f = (FaceInfo) elementFaceAttr;
        }
        Object collectInfoSig = resultInfo.get("collectInfoSig");
        if (null != collectInfoSig) {
            captureState.l = (String) collectInfoSig;
        }
        Object previewTrace = resultInfo.get("previewTrace");
        if (previewTrace != null) {
            FaceVerifyManager.getInstance().setCertifyScene(previewTrace.toString());
        }
    }

    /**
     * When ClientConfigUtil.ooo0oo00o0() is false, or the list is null or empty, the callback gets
     * null at once. Otherwise only the first face info is used: the face session is created on
     * first use, filled with the frame's camera values and the exposure level, then started with
     * g(), and its result string reaches the callback through the i wrapper.
     */
    @Override
    public void a(List<ToygerFaceInfo> faceInfoList, final APICallback<String> apiCallback) {
        if (!ClientConfigUtil.ooo0oo00o0()) {
            apiCallback.onSuccess(null);
            return;
        }
        if (faceInfoList != null && faceInfoList.size() > 0) {
            if (faceSession == null) {
                faceSession = new h();
            }
            // Local copy of the field just ensured to be non-null; both names refer to the same
            // object.
            h faceSession = this.faceSession;
            ToygerFaceInfo item = faceInfoList.get(0);
            CameraFrame localLatestFrame = latestFrame;
            int level = exposureLevel;
            i faceRequestInfo = new i() {
                @Override
                public void a(String result) {
                    apiCallback.onSuccess(result);
                }
            };
            // Camera ISO, exposure and focus are filled only while any of them is still -1 and a
            // frame exists, so the first complete set is kept for the rest of the session.
            if (faceSession.c == -1 || faceSession.d == -1 || faceSession.e == -1) {
                if (localLatestFrame != null) {
                    faceSession.c = localLatestFrame.getIso();
                    faceSession.d = localLatestFrame.getExposure();
                    faceSession.e = localLatestFrame.getFocus();
                }
            }
            faceSession.b = level;
            faceSession.a = item;
            faceSession.l = faceRequestInfo;
            this.faceSession.g();
        } else {
            // drop
            apiCallback.onSuccess(null);
        }
    }

    /**
     * 收集到检测帧数据
     */
    @Override
    public void a(int code, final List<ToygerPairFaceInfo> pairFaceInfoList, final Map<String, String> metaInfo) {
        // Only code 100 with a non-empty list is collected. The counter is raised before the task
        // is queued so releaseVideoWhenIdle already sees it pending; PairCollectTask lowers it
        // when done.
        if (code == 100 && pairFaceInfoList != null && pairFaceInfoList.size() > 0) {
            pendingUploads.addAndGet(1);
            ThreadPool.getInstance().execute(new PairCollectTask(this, pairFaceInfoList, metaInfo));
        }
    }

    @Override
    public void a() {
        // Posts the same message, 913, as the best-frame callback.
        sendEmptyMessageSafe(913);
    }

    @Override
    public void onCameraClosed() {
    }

    /**
     * Every code ends in sendResultMessage (message 903); only code 101 also records the
     * throwable, when one is given.
     */
    @Override
    public void onCameraError(int code, Throwable e) {
        String errorCode;
        switch (code) {
            case 100:
                errorCode = "";
                break;
            case 101:
                if (e != null) {
                    RecordService.getInstance().recordException(e);
                }
                errorCode = "";
                break;
            case 102:
                errorCode = "";
                break;
            default:
                errorCode = "";
                break;
        }
        sendResultMessage(errorCode);
    }

    @Override
    public void onCameraOpened() {
        // Passes the opened Camera to chameleonCapture.a, which onPreviewFrame later reads to
        // restore white balance and zoom.
        Camera camera = cameraSource.getCamera();
        if (camera != null) {
            l chameleon = chameleonCapture;
            if (chameleon != null) {
                chameleon.a = camera;
            }
        }
    }

    /**
     * Handles numeric results from the service. Most branches read params without a null check;
     * only -4 checks it. A result message (903) is posted at the end only when firstMessage is
     * non-empty. Always returns true.
     */
    @Override
    public boolean a(int retCode, Map<String, Object> params) {
        faceFlag = phase == VerifyPhase.FACE_CAPTURING ? 0 : 1;
        String firstMessage = "";
        switch (retCode) {
            // Stores the new collectInfoSig before startVideoVerify so the signature matches the
            // frames about to be uploaded.
            case 1001:
                Object cfsig = params.get("collectInfoSig");
                if (cfsig != null) {
                    captureState.l = cfsig.toString();
                }
                startVideoVerify();
                break;
            // Posts 924 for the PhotinusLiveness message, then answers native state 111. With a
            // light sensor, camera source and handler, the used colors are logged without
            // brackets, for example [#FF0000, #00FF00] becomes "#FF0000, #00FF00", and a photo is
            // taken on the handler thread, its result or an empty value sent as 111. Otherwise 111
            // is answered with an empty value at once.
            case -48:
                if ("PhotinusLiveness".equals(params.get("message"))) {
                    sendEmptyMessageSafe(924);
                }
                Handler localHandler = handler;
                if (lightSensor != null && cameraSource != null && localHandler != null) {
                    String usedStr = Arrays.toString(usedColors.toArray());
                    if (!TextUtils.isEmpty(usedStr)) {
                        usedStr = usedStr.replace("[", "").replace("]", "");
                    }
                    RecordService.getInstance().recordEvent(2, "nativePhotinus", "usedPhotinus", usedStr);
                    localHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            lightSensor.takePhoto(cameraSource.getCamera(), new APICallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    ToygerFaceService service = faceService;
                                    if (null != service) {
                                        try {
                                            service.updateNativeState(111, result);
                                        } catch (Exception e) {
                                        }
                                    }
                                }

                                @Override
                                public void onError(String errorType, String errMsg, String extMsg) {
                                    ToygerFaceService service = faceService;
                                    if (null != service) {
                                        try {
                                            service.updateNativeState(111, "");
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ToygerFaceService service = faceService;
                    if (null != service) {
                        try {
                            service.updateNativeState(111, "");
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case -47:
                if ("PhotinusLiveness".equals(params.get("message"))) {
                    sendEmptyMessageSafe(917);
                }
                break;
            case -46:
                if ("PhotinusLiveness".equals(params.get("message"))) {
                    sendEmptyMessageSafe(924);
                }
                break;
            // A new color sequence is starting, so the colors from the previous one are dropped
            // before 911 is posted.
            case -45:
                List<String> usedList = usedColors;
                if (usedList != null) {
                    usedList.clear();
                }
                if ("PhotinusLiveness".equals(params.get("message"))) {
                    sendEmptyMessageSafe(911);
                }
                break;
            // The message is a color string parsed by Color.parseColor, for example "#FF0000"
            // gives 0xFFFF0000 in arg1 of message 912; a string it cannot parse throws
            // IllegalArgumentException out of this callback.
            case -44:
                lastColor = (String) params.get("message");
                usedColors.add(lastColor);
                int colorValue = Color.parseColor(lastColor);
                Message colorMessage = Message.obtain();
                colorMessage.what = 912;
                colorMessage.arg1 = colorValue;
                sendMessageSafe(colorMessage);
                break;
            // -43 ends bad-case buffering and clears the video frames; -42 arms the five-frame
            // bad-case countdown.
            case -43:
                handleFaceCode(1);
                break;
            case -42:
                handleFaceCode(11);
                break;
            // errSubCode is used only when it is a String; any other value leaves firstMessage as
            // it was.
            case -4:
                if (params != null && params.get("errSubCode") != null && params.get("errSubCode") instanceof String) {
                    firstMessage = (String) params.get("errSubCode");
                }
                if (TextUtils.isEmpty(firstMessage)) {
                    firstMessage = "";
                }
                break;
            case -3:
            case -2:
                firstMessage = "";
                break;
            // Forces faceFlag to 1 for frames built after this callback, overriding the
            // phase-based value set at the top.
            case -1:
                faceFlag = 1;
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(firstMessage)) {
            sendResultMessage(firstMessage);
        }
        return true;
    }

    /**
     * Does nothing without a handler, with video capture off, or before videoFrameBuffer exists.
     * Codes 11, 14 and 15 arm the countdown, 902 posts a snapshot of frameBuffer into
     * videoFrameBuffer, and 1 disarms it and empties videoFrameBuffer and
     * FaceDataFrameInfo.info_cache_bak. Other codes are ignored.
     */
    public final void handleFaceCode(int code) {
        CopyOnWriteArrayList<CameraFrame> videoFrames = videoFrameBuffer;
        if (null == handler) {
            return;
        }
        if (!videoCaptureEnabled) {
            return;
        }
        if (videoFrames == null) {
            return;
        }
        if (code == 11) {
            badCaseFrameCountdown = 5;
            badCaseMode = true;
        } else if (code == 14 || code == 15) {
            badCaseFrameCountdown = 5;
            badCaseMode = true;
        } else if (code == 902) {
            pruneFrameBuffer();
        } else if (code == 1) {
            badCaseFrameCountdown = 0;
            badCaseMode = false;
            clearList(videoFrames);
            FaceDataFrameInfo.info_cache_bak = "";
        }
    }

    /**
     * Runs for every preview frame. Order matters: latestFrame is recorded first, then the
     * one-time service configuration, photinus encoding, the phase and busy filters, video
     * buffering, detection, and last the chameleon still capture.
     */
    @Override
    public void onPreviewFrame(CameraFrame frame) {
        if (latestFrame == null) {
            Message message = Message.obtain();
            message.what = 923;
            sendMessageSafe(message);
        }
        latestFrame = frame;
        // With processing disabled only latestFrame is updated, so configureCamera and the service
        // see nothing until updateToygerConfig.
        if (frameProcessingDisabled) {
            return;
        }
        // Runs before the first processImage, so the service always receives toygerConfig and
        // camera parameters before any frame.
        if (!cameraInitialized) {
            configureCamera();
            cameraInitialized = true;
        }
        // Encoding comes before the phase and busy checks, so every PHOTINUS frame reaches the
        // encoder even when detection skips it.
        if (VerifyPhase.PHOTINUS == phase && photinusActive) {
            encodePhotinusFrame(frame);
        }
        if (phase != VerifyPhase.FACE_CAPTURING && phase != VerifyPhase.FACE_CAPTURING_DARK && phase != VerifyPhase.PHOTINUS) {
            return;
        }
        // If a frame is already in processImage this one is dropped from detection and buffering;
        // its photinus encoding above still happened.
        if (processingFrame.getAndSet(true)) {
            return;
        }
        int angle = getCameraRotation();
        frame.setRotation(angle);
        // Frames are buffered only while video capture is on, ClientConfigUtil.ooo0oo00o0() is
        // false and no snapshot has been taken yet.
        if (FaceVerifyController.getInstance().isVideoCaptureEnabled() && !ClientConfigUtil.ooo0oo00o0()) {
            if (videoFrameBuffer != null
                    && videoFrameBuffer.size() > 0) {
                // has frame
            } else {
                if (badCaseMode && --badCaseFrameCountdown < 0) {
                    pruneFrameBuffer();
                } else {
                    CopyOnWriteArrayList<CameraFrame> frames = frameBuffer;
                    if (frames == null) {
                        frames = new CopyOnWriteArrayList<CameraFrame>();
                        frameBuffer = frames;
                    }
                    // The check runs before the add, so the window holds up to maxVideoFrames + 1:
                    // with 30, a list of 31 loses its oldest frame and gains one, staying at 31.
                    if (frames.size() > maxVideoFrames) {
                        frames.remove(0);
                    }
                    frames.add(frame);
                }
            }
        }
        // detect frame
        try {
            // ByteBuffer.array() throws for read-only or non-array-backed buffers; the catch keeps
            // a failure in the analyzer from stopping detection.
            byte[] tempNv21 = frame.getColorData().array();
            OcrAnalyzerHolder.getInstance().analyzeFrame(tempNv21, frame.getColorWidth(),
                    frame.getColorHeight(), angle);
        } catch (Exception e) {
        }

        // colorList stays null when the frame has no color data, and depthFrame stays null without
        // depth, so processImage may receive either as null.
        List<TGFrame> colorList = null;
        TGDepthFrame depthFrame = null;
        ByteBuffer color = frame.getColorData();
        if (color != null) {
            colorList = new ArrayList<TGFrame>();
            TGFrame colorFrame = new TGFrame(color, frame.getColorWidth(), frame.getColorHeight(), angle, frame.getFrameMode(), faceFlag);
            // Meta is attached only with a light sensor while staticMessage is 6; the color entry
            // needs a non-empty lastColor and the lux and accuracy entries need a ready sensor, so
            // the JSON may be an empty object.
            if (lightSensor != null && staticMessage == 6) {
                JSONObject meta = new JSONObject();
                if (!StringUtils.isEmpty(lastColor)) {
                    meta.put("color", lastColor);
                    meta.put("status", "normal");
                }
                if (lightSensor.isSensorReady()) {
                    meta.put("light-sensor", lightSensor.getLastLux());
                    meta.put("accuracy", lightSensor.getAccuracy());
                }
                colorFrame.meta = meta.toJSONString();
            }
            colorList.add(colorFrame);
        }
        ByteBuffer depth = frame.getDepthData();
        if (null != depth) {
            depthFrame = new TGDepthFrame(depth, frame.getDepthWidth(), frame.getDepthHeight(), angle);
        }
        ToygerFaceService service = faceService;
        if (null != service) {
            service.processImage(colorList, depthFrame);
        }
        // The busy flag is released right after processImage, so the chameleon work below does not
        // hold back the next frame.
        processingFrame.set(false);

        // When chameleon.h is set, this frame is saved as a JPEG along with its bucket path and
        // file name, the camera's white balance and zoom are restored, h is cleared and video
        // verification starts. Without an OSS config h stays set, so the capture is tried again on
        // the next frame and video does not start.
        l chameleon = chameleonCapture;
        if (null != chameleon) {
            boolean needStartVideo = false;
            if (chameleon.h) {
                needStartVideo = true;
                HashMap<String, String> initMap = new HashMap<String, String>();
                if (chameleon.a != null) {
                    String whiteBalance = chameleon.l_2;
                    String zoom = chameleon.n;
                    initMap.put("whiteBalance", whiteBalance);
                    initMap.put("zoom", zoom);
                }
                OSSConfig ossConfig = FaceVerifyManager.getInstance().getOssConfigFromProtocol();
                if (ossConfig != null) {
                    String fileName = FileUtil.buildFileName(ossConfig.chameleonFileNamePrefix,
                            "chameleon", "jpeg");
                    // Each capture adds one entry to q and r here and one to p below, so the three
                    // lists stay aligned unless the conversion throws.
                    chameleon.q.add(a_2.a("").append(ossConfig.BucketName).append("/").append(fileName).toString());
                    chameleon.r.add(fileName);
                    chameleon.a(initMap, "");
                    try {
                        Bitmap bm = BitmapConverter.toBitmap(frame);
                        if (bm != null) {
                            // Target width defaults to 480 and is replaced by upload.desiredWidth;
                            // the bitmap is scaled down only when it is wider and the target is
                            // positive, so 0 or a negative value keeps the full size.
                            int width = 480;
                            AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
                            if (androidClientConfig != null) {
                                Upload uploadConfig = androidClientConfig.getUpload();
                                if (uploadConfig != null) {
                                    width = uploadConfig.desiredWidth;
                                }
                            }
                            if (bm.getWidth() > width && 0 < width) {
                                // need scale
                                bm = f.a(bm, width);
                            }
                            float quality = chameleon.j;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int jpegQuality = 0;
                            // Maps chameleon.j to a JPEG quality: a fraction in (0, 1] is scaled,
                            // so 0.85 gives 85; zero or negative gives 70; anything above 1 is
                            // truncated and used as is, so 90.5 gives 90.
                            if (quality <= 1 && 0 < quality) {
                                jpegQuality = (int) (quality * 100);
                            } else if (quality <= 0) {
                                jpegQuality = 70;
                            } else {
                                jpegQuality = (int) quality;
                            }
                            bm.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
                            try {
                                baos.flush();
                                baos.close();
                            } catch (IOException ex) {
                                RecordService.getInstance().recordException(ex);
                            }
                            byte[] byteArray = baos.toByteArray();
                            // Only the compressed bytes are kept, so the bitmap is recycled right
                            // away.
                            bm.recycle();
                            chameleon.p.add(byteArray);
                        } else {
                            RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "bitmap is null");
                            // A null entry still goes into p so it keeps one entry per file name
                            // added above.
                            chameleon.p.add(null);
                        }
                    } catch (Throwable e) {
                        RecordService.getInstance().recordException(e);
                    }

                    //reverse
                    chameleon.h = false;
                    if (chameleon.a != null) {
                        android.hardware.Camera.Parameters params = chameleon.a(chameleon.a);
                        if (params != null) {
                            // "whiteBalanceFormer" and a zoom of -1 mean there is nothing to
                            // restore for that setting, so it is left unchanged.
                            if (!"whiteBalanceFormer".equals(chameleon.f)) {
                                params.setWhiteBalance(chameleon.f);
                            }
                            if (-1 != chameleon.e) {
                                params.setZoom(chameleon.e);
                            }
                            try {
                                chameleon.a.setParameters(params);
                            } catch (Throwable throwable) {
                                RecordService.getInstance().recordEvent(4, "cameraError", "errMsg",
                                        RecordService.getStackTraceString(throwable));
                            }
                        }
                    }
                } else {
                    RecordService.getInstance().recordEvent(4, "Chameleon", "errMsg", "ossConfig is null");
                    needStartVideo = false;
                }
            }
            // Photinus sessions start video through the c runnable on the handler; others call
            // startVideoVerify directly.
            if (needStartVideo) {
                if (photinusVideoEnabled && photinusEncoder != null) {
                    postToHandler(new c(this));
                } else {
                    startVideoVerify();
                }
            }
        }
    }

    /**
     * Builds the camera part of toygerConfig and applies the whole map with service.config. The
     * mirror flag comes from upload.isMirror when set, else from cameraSource, and is written back
     * into upload so later readers see the same value. A failed config posts a result message; a
     * successful one sends native states 103 and 104, or 105 when there is no wish config.
     */
    public final void configureCamera() {
        ToygerCameraConfig cameraConfig = new ToygerCameraConfig();
        Upload upload = null;
        Boolean isMirror = null;
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
        if (null != clientConfig) {
            upload = clientConfig.getUpload();
            if (null != upload && null != upload.isMirror) {
                isMirror = upload.isMirror;
            }
        }
        if (cameraSource != null) {
            // isMirror can only be null here before the cameraSource fallback, so it is always set
            // when Boolean.toString unboxes it.
            if (isMirror == null) {
                isMirror = cameraSource.isMirror();
                if (null != upload) {
                    upload.isMirror = isMirror;
                }
            }
            toygerConfig.put("is_mirror", Boolean.toString(isMirror));
            CameraParams cameraParams = cameraSource.getCameraParams();
            if (null != cameraParams) {
                cameraConfig.colorIntrin = cameraParams.colorIntrin;
                cameraConfig.depthIntrin = cameraParams.depthIntrin;
                cameraConfig.color2depthExtrin = cameraParams.color2depthExtrin;
                cameraConfig.isAligned = cameraParams.isAligned;
            }
            // Without cameraSource the camera config is sent with default intrinsics and no ROI.
            cameraConfig.roiRect = cameraSource.getROI();
        }
        toygerConfig.put("camera_config", cameraConfig);

        ToygerFaceService service = faceService;
        if (service != null) {
            if (!service.config(toygerConfig)) {
                RecordService.getInstance().recordEvent(4, "faceServiceConfig", "status", "false");
                sendResultMessage("");
            }
            else {
                if (null != FaceVerifyManager.getInstance().getWishConfig()) {
                    notifyNativeSwitch(false);
                    notifyNativeVideo(false);
                } else {
                    notifyNativeFlag(false);
                }
            }
        }
    }

    /**
     * handleFaceCode(902) posts the frame snapshot to the handler before the runnable below, and
     * the handler runs posts in order, so the upload sees the copied frames. The upload task runs
     * on a worker thread; if capture is off, a face session exists, or building the task throws,
     * message 902 is posted instead.
     */
    public void startVideoVerify() {
        if (handler != null) {
            handleFaceCode(902);
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Handler localHandler = handler;
                            if (localHandler == null) {
                                return;
                            }
                            if (FaceVerifyController.getInstance().isVideoCaptureEnabled() && faceSession == null) {
                                try {
                                    k uploadTask = new k(videoFrameBuffer,
                                            "toyger_verify_video", new b(FaceVerifyController.this));
                                    uploadTask.b();
                                } catch (Throwable e) {
                                    sendEmptyMessageSafe(902);
                                }
                            } else {
                                sendEmptyMessageSafe(902);
                            }
                        }
                    });
                }
            });
        }
        // The phase moves to FACE_COMPLETED even without a handler, which stops onPreviewFrame
        // from feeding detection.
        phase = VerifyPhase.FACE_COMPLETED;
    }

    public boolean isPhotinusVideoEnabled() {
        return photinusVideoEnabled;
    }

    /**
     * Returns false when no encoder was created.
     */
    public boolean isPhotinusEncoderReady() {
        boolean result = false;
        PhotinusEncoder encoder = photinusEncoder;
        if (null != encoder) {
            result = encoder.isReady();
        }
        return result;
    }

    public boolean isVideoCaptureEnabled() {
        return videoCaptureEnabled;
    }

    /**
     * Enabling creates or empties both buffers and disarms bad-case mode; disabling only clears
     * the flag and leaves buffered frames in place.
     */
    public synchronized void setVideoCaptureEnabled(boolean enabled) {
        this.videoCaptureEnabled = enabled;
        if (enabled) {
            CopyOnWriteArrayList<CameraFrame> localFrames = this.frameBuffer;
            if (localFrames == null) {
                this.frameBuffer = new CopyOnWriteArrayList<CameraFrame>();
            } else {
                clearList(localFrames);
            }
            CopyOnWriteArrayList<CameraFrame> localVideoFrames = this.videoFrameBuffer;
            if (localVideoFrames == null) {
                this.videoFrameBuffer = new CopyOnWriteArrayList<CameraFrame>();
            } else {
                clearList(localVideoFrames);
            }
            badCaseFrameCountdown = 0;
            badCaseMode = false;
            clearList(this.videoFrameBuffer);
        }
    }

    public void resetService() {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The notify methods send one native state code with a string value (103 switch, 104 video,
     * 105 flag, 106 retry count, 107 exposure, 102 input); exceptions from the service are ignored
     * and nothing happens without a service.
     */
    public void notifyNativeSwitch(boolean enable) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.updateNativeState(103, String.valueOf(enable));
            } catch (Exception e) {
            }
        }
    }

    public void notifyNativeVideo(boolean demoteVideo) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.updateNativeState(104, String.valueOf(demoteVideo));
            } catch (Exception e) {
            }
        }
    }

    public void notifyNativeFlag(boolean realDemo) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.updateNativeState(105, String.valueOf(realDemo));
            } catch (Exception e) {
            }
        }
    }

    public void notifyNativeRetryCount(int retryCount) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.updateNativeState(106, String.valueOf(retryCount));
            } catch (Exception e) {
            }
        }
    }

    /**
     * The exposure level is stored only when a service exists, so without one the value passed
     * here is dropped.
     */
    public void setExposureAndNotify(int exposure) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                exposureLevel = exposure;
                service.updateNativeState(107, String.valueOf(exposure));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other notify methods, 108 and 109 do not catch exceptions from the service.
     */
    public void notifyNativeAborted() {
        ToygerFaceService service = faceService;
        if (null != service) {
            service.updateNativeState(108, "");
        }
    }

    public void notifyNativeReady() {
        ToygerFaceService service = faceService;
        if (null != service) {
            service.updateNativeState(109, "");
        }
    }

    public void notifyNativeInput(String input) {
        ToygerFaceService service = faceService;
        if (null != service) {
            try {
                service.updateNativeState(102, input);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Because onPreviewFrame skips configureCamera while processing is disabled, entries merged
     * here before the first processed frame are part of the single service.config call; later
     * merges only change the map.
     */
    public void updateToygerConfig(Map<String, Object> config) {
        if (config != null) {
            RecordService.getInstance().recordEvent(2, "toygerConfigUpdate", "msg", JSON.toJSONString(config));
            toygerConfig.putAll(config);
            frameProcessingDisabled = false;
        }
    }

    public void clearFrameBuffer() {
        clearList(frameBuffer);
    }

    public void clearFrameBuffers() {
        final CopyOnWriteArrayList<CameraFrame> local = videoFrameBuffer;
        if (local != null) {
            local.clear();
        }
        final CopyOnWriteArrayList<CameraFrame> localBak = frameBuffer;
        if (localBak != null) {
            localBak.clear();
        }
    }

    public IVerifyResultCallBack getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(IVerifyResultCallBack resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Returns null without a face session, the verifyMetaInfo extra when the biometric info has
     * one, and an empty string otherwise.
     */
    public String getVerifyMetaInfo() {
        String result = null;
        h localFaceSession = faceSession;
        if (null != localFaceSession) {
            ToygerBiometricInfo biometricInfo = localFaceSession.a;
            if (null != biometricInfo) {
                Map extras = biometricInfo.extras;
                if (extras != null && extras.containsKey("verifyMetaInfo")) {
                    return (String) localFaceSession.a.extras.get("verifyMetaInfo");
                }
            }
            result = "";
        }
        return result;
    }

    /**
     * When the encoder produces a non-empty path, captureState.n is replaced so later readers get
     * the transcoded file; the input is the current captureState.n.
     */
    public String transcodePhotinusVideo() {
        PhotinusEncoder encoder = photinusEncoder;
        String videoPath;
        if (encoder != null) {
            videoPath = encoder.transcodeVideo(captureState.n, cameraSource.getColorWidth(), cameraSource.getColorHeight(),
                    getCameraRotation());
            if (!TextUtils.isEmpty(videoPath)) {
                captureState.n = videoPath;
            }
        } else {
            videoPath = "";
        }
        return videoPath;
    }

    /**
     * These three accessors return null while no face session exists.
     */
    public List<g> getFaceItems() {
        List<g> faceItems = null;
        h localFaceSession = faceSession;
        if (localFaceSession != null) {
            faceItems = localFaceSession.f();
        }
        return faceItems;
    }

    public List<g> getPendingFaceItems() {
        List<g> pendingFaceItems = null;
        h localFaceSession = faceSession;
        if (localFaceSession != null) {
            pendingFaceItems = localFaceSession.h;
        }
        return pendingFaceItems;
    }

    public List<g> getCandidateFaces() {
        List<g> candidateFaces = null;
        h localFaceSession = faceSession;
        if (localFaceSession != null) {
            candidateFaces = localFaceSession.c();
        }
        return candidateFaces;
    }

    /**
     * Handles each detection state. Code 24 is reported once as a quality error: the quality data
     * is reset, the event logged, a result message posted and the method returns without the usual
     * 904 message. Otherwise the face attributes go to the analyzer, photinus mode is entered or
     * left, and message 904 carries the code, the staticMessage and captureState's bundle. Always
     * returns true.
     */
    public boolean handleFaceState(ToygerFaceState state, ToygerFaceAttr faceAttr) {
        int code = state.messageCode;
        // The field is updated as well as the local, so onPreviewFrame uses the latest value for
        // frame meta.
        int staticMessage = this.staticMessage = state.staticMessage;
        if (!qualityErrorReported) {
            if (code == 24) {
                qualityErrorReported = true;
                FilePathHelper.resetQualityData(FaceVerifyManager.getInstance().getAppContext());
                RecordService.getInstance().recordEvent(4,
                        "faceServiceConfig", "msg", "QUALITY_ERROR");
                sendResultMessage("");
                return true;
            }
        }

        faceAttr.setCurrentAction(f.a(staticMessage));
        OcrAnalyzerHolder.getInstance().setFaceAttr(faceAttr);
        OcrAnalyzerHolder.getInstance().analyzeFaceAttr(faceAttr);

        PhotinusEncoder photinusEncoder = this.photinusEncoder;
        if (photinusEncoder != null) {
            // Enters PHOTINUS once per run on staticMessage 6 with a face present, remembering the
            // phase to return to.
            if ((staticMessage == 6) && faceAttr.hasFace) {
                if (!photinusActive) {
                    previousPhase = phase;
                    phase = VerifyPhase.PHOTINUS;
                    photinusActive = true;
                }
            } else if (photinusActive && staticMessage != 0) {
                Message endMessage = Message.obtain();
                endMessage.what = 917;
                sendMessageSafe(endMessage);
                photinusActive = false;
                phase = previousPhase;
                firstFrame = true;
                photinusEncoder.stopCapture();
            }
        }

        if (null != handler) {
            Message message = Message.obtain();
            message.what = 904;
            message.arg1 = code;
            message.arg2 = staticMessage;
            captureState.a(state, faceAttr);
            Bundle data = captureState.a;
            if (null != data) {
                message.setData(data);
            }
            sendMessageSafe(message);
        }
        return true;
    }

    /**
     * The encoder gets its own copy of the color bytes. array() throws for read-only or
     * non-array-backed buffers; those fall back to copying the remaining bytes with get, which
     * moves the buffer position. Any other throwable is rethrown after the fallback copy.
     */
    public final void encodePhotinusFrame(CameraFrame frame) {
        if (null == photinusEncoder) {
            return;
        }
        if (firstFrame) {
            // startPhotinusCapture's result is ignored and firstFrame is cleared either way, so a
            // failed prepare is not retried during this run.
            startPhotinusCapture(frame.getColorWidth(), frame.getColorHeight());
            firstFrame = false;
        }
        ByteBuffer buffer = frame.getColorData();
        byte[] buf = null;
        try {
            byte[] dataArray = buffer.array();
            buf = new byte[dataArray.length];
            System.arraycopy(dataArray, 0, buf, 0, dataArray.length);
        } catch (ReadOnlyBufferException e) {
            if (null == buf) {
                buf = new byte[buffer.remaining()];
                buffer.get(buf);
            }
        } catch (UnsupportedOperationException e) {
            if (null == buf) {
                buf = new byte[buffer.remaining()];
                buffer.get(buf);
            }
        } catch (Throwable throwable) {
            if (null == buf) {
                buf = new byte[buffer.remaining()];
                buffer.get(buf);
            }
            throw throwable;
        }
        ImageData imageData = new ImageData(buf);
        photinusEncoder.addFrame(imageData);
    }

    /**
     * Starts from the view rotation, reflected with (360 - r) % 360 unless isFrontCamera, so 90
     * becomes 270 and 0 stays 0. A first DeviceSetting either repeats that calculation when its
     * algorithm setting is auto or replaces it with its fixed algorithm angle. Without
     * cameraSource or a setting the result is 0.
     */
    public final int getCameraRotation() {
        int rotation = 0;
        if (null != cameraSource) {
            rotation = cameraSource.getCameraViewRotation();
            if (!isFrontCamera()) {
                rotation = (360 - rotation) % 360;
            }
        }

        AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
        if (androidClientConfig != null) {
            DeviceSetting[] deviceSettings = androidClientConfig.getDeviceSettings();
            if (deviceSettings != null && deviceSettings.length > 0) {
                DeviceSetting setting = deviceSettings[0];
                if (setting.isAlgorithmAuto()) {
                    if (null != cameraSource) {
                        rotation = cameraSource.getCameraViewRotation();
                        if (!isFrontCamera()) {
                            rotation = (360 - rotation) % 360;
                        }
                    }
                } else {
                    rotation = setting.getAlgorithmAngle();
                }
            }
        }
        return rotation;
    }

    /**
     * True only when the first DeviceSetting is non-auto and selects camera ID 0; no config, no
     * settings or auto selection give false.
     */
    public final boolean isFrontCamera() {
        boolean frontCamera = false;
        AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
        if (androidClientConfig == null) {
            return frontCamera;
        }
        DeviceSetting[] deviceSettings = androidClientConfig.getDeviceSettings();
        if (deviceSettings != null && deviceSettings.length > 0) {
            DeviceSetting deviceSetting = deviceSettings[0];
            if (deviceSetting != null && !deviceSetting.isCameraAuto() && deviceSetting.getCameraID() == 0) {
                frontCamera = true;
            }
        }
        return frontCamera;
    }

    /**
     * Prepares for a new session: phase back to INIT, a fresh busy flag, photinus flags rearmed,
     * the encoder released and both buffers emptied. The handler, service and buffer objects
     * themselves are kept.
     */
    public final void resetState() {
        captureState.a();
        phase = VerifyPhase.INIT;
        processingFrame = new AtomicBoolean(false);
        cameraInitialized = false;
        photinusVideoEnabled = true;
        smoothTransition = true;
        photinusActive = false;
        firstFrame = true;
        try {
            if (null != photinusEncoder) {
                photinusEncoder.release();
                photinusEncoder = null;
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        lastRotation = 0;
        startTimeMillis = null;
        exposureLevel = 0;
        clearList(frameBuffer);
        clearList(videoFrameBuffer);
    }

    /**
     * Runs on the handler thread and does nothing without a handler. Copies the whole rolling
     * window into videoFrameBuffer and drops the oldest frames past the cap, so 31 copied frames
     * with a cap of 30 leaves 30.
     */
    public void pruneFrameBuffer() {
        postToHandler(new Runnable() {
            @Override
            public void run() {
                if (videoFrameBuffer == null) {
                    videoFrameBuffer = new CopyOnWriteArrayList<CameraFrame>();
                }
                videoFrameBuffer.addAll(frameBuffer);
                while (videoFrameBuffer.size() > maxVideoFrames) {
                    videoFrameBuffer.remove(0);
                }
            }
        });
    }

    public void startVideoCapture() {
        notifyNativeVideo(true);
    }

    public VerifyPhase getPhase() {
        return phase;
    }

    /**
     * Returns the replaced phase so callers can see what it was before.
     */
    public VerifyPhase swapPhase(VerifyPhase newPhase) {
        final VerifyPhase oldPhase = phase;
        this.phase = newPhase;
        return oldPhase;
    }

    public d getFaceCaptureState() {
        return captureState;
    }

    /**
     * 释放
     */
    public void release() {
        if (null != faceService) {
            try {
                faceService.release();
            } catch (Exception e) {
            }
        }
        clearList(frameBuffer);
        clearList(videoFrameBuffer);
        clearHandler();
        cameraSource = null;
        faceService = null;
        qualityErrorReported = false;
        released = true;
        d localState = captureState;
        Bitmap localBitmap = localState.b;
        if (localBitmap != null
                && !localBitmap.isRecycled()) {
            localState.b.recycle();
            localState.b = null;
        }
        localState.a();
        localState.j = null;
        localState.k = null;
        localState.e = null;
        localState.h = null;
        localState.p = null;
        localState.o = null;
        localState.c = null;
        localState.g = null;
        if (null != chameleonCapture) {
            chameleonCapture.d();
            chameleonCapture = null;
        }
        try {
            LightSensorProbe localLightSensor = lightSensor;
            if (null != localLightSensor) {
                localLightSensor.reportAndStop();
            }
            PhotinusEncoder encoder = photinusEncoder;
            if (null != encoder) {
                encoder.release();
                photinusEncoder = null;
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        captureState = new d();
        if (null != faceSession) {
            faceSession.h();
            faceSession = null;
        }
        latestFrame = null;
        releaseVideoWhenIdle();

    }

    /**
     * Synchronized like the send helpers, so once it returns none of them can post to the old
     * handler.
     */
    public final synchronized void clearHandler() {
        Handler localHandler = handler;
        if (localHandler != null) {
            localHandler.removeCallbacks(null);
            localHandler.removeMessages(0);
            handler = null;
        }
    }

    /**
     * Runs on a worker thread. Both release and every finishing PairCollectTask call it, so
     * whichever comes last frees the video cache; earlier calls only log why they waited.
     */
    public void releaseVideoWhenIdle() {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                if (released && pendingUploads.get() == 0) {
                    ReleaseHelper.release(ReleaseHelper.videoCache);
                } else {
                    RecordService.getInstance().recordEvent(2, "videoReleaseWait",
                            "hasRelease", String.valueOf(released),
                            "badCaseCount", String.valueOf(pendingUploads.get()));
                }
            }
        });
    }

    public l getChameleon() {
        return chameleonCapture;
    }

    /**
     * Accepts null and only clears a non-empty list.
     */
    public final void clearList(List<CameraFrame> frameBuffer) {
        if (frameBuffer != null && frameBuffer.size() > 0) {
            frameBuffer.clear();
        }
    }

    /**
     * Posts 911, prepares the encoder for the frame size, current rotation, photinus type and
     * exposure, and on success records the rotation and start time, attaches the listener and
     * starts it. Returns false without an encoder or when prepare fails.
     */
    public final boolean startPhotinusCapture(int colorWidth, int colorHeight) {
        if (null == photinusEncoder) {
            return false;
        }
        sendEmptyMessageSafe(911);
        int rotation = FaceVerifyController.getInstance().getCameraRotation();
        boolean prepared = photinusEncoder.prepare(FaceVerifyManager.getInstance().getAppContext(), colorWidth,
                colorHeight, rotation, photinusType, 5, 2, smoothTransition, exposureLevel);
        if (prepared) {
            lastRotation = cameraSource.getCameraViewRotation();
            startTimeMillis = System.currentTimeMillis();
            photinusEncoder.setListener(new PhotinusCallback(this));
            photinusEncoder.start();
            RecordService.getInstance().recordEvent(2, "photinusStart", "usePhotinus", String.valueOf(photinusVideoEnabled));
        }
        return prepared;
    }

    /**
     * The three send helpers share the object lock with clearHandler, so a check for null and the
     * send cannot be split by a concurrent release.
     */
    public final synchronized void sendEmptyMessageSafe(int what) {
        if (null == handler) {
            return;
        }
        handler.sendEmptyMessage(what);
    }

    public final synchronized void sendMessageSafe(Message msg) {
        if (null == handler) {
            return;
        }
        handler.sendMessage(msg);
    }

    public final synchronized void postToHandler(final Runnable runnable) {
        if (null == handler) {
            return;
        }
        handler.post(runnable);
    }

    /**
     * Message 903 carries the given text in obj.
     */
    public final void sendResultMessage(String msg) {
        Message message = Message.obtain();
        message.what = 903;
        message.obj = msg;
        sendMessageSafe(message);
    }

    public final void sendColorMessage(int color) {
        Message message = Message.obtain();
        message.what = 912;
        message.arg1 = color;
        sendMessageSafe(message);
    }

    /**
     * Both values are truncated to int for message 901, so 89.7 becomes 89.
     */
    @Override
    public void onSurfaceChanged(final double rotation, final double total) {
        Message message = Message.obtain();
        message.what = 901;
        message.arg1 = (int) rotation;
        message.arg2 = (int) total;
        sendMessageSafe(message);
    }

    /**
     * Forwards encoder events to its owning controller: color changes become message 912, and a
     * finished file has its paths stored, the photinus run ended and its ids passed to the
     * service's collect-info signature.
     */
    public static final class PhotinusCallback implements PhotinusListener {

        public FaceVerifyController owner;

        public PhotinusCallback(FaceVerifyController owner) {
            this.owner = owner;
        }

        @Override
        public void onColorChange(int color) {
            sendColorMessageTo(owner, color);
        }

        @Override
        public void onFileReady(final Uri video, Uri metaData, final String colorNames, String metadataFileId, String videoFileId_info) {
            // Unboxes owner.startTimeMillis, which startPhotinusCapture sets when the encoder
            // starts.
            RecordService.getInstance().recordEvent(2, "photinusFileReady",
                    "elapsedTime", Long.toString(System.currentTimeMillis() - owner.startTimeMillis));
            if (video != null) {
                owner.captureState.n = video.getPath();
            }
            if (metaData != null) {
                owner.captureState.m = metaData.getPath();
            }
            FaceVerifyController.setPhotinusActive(owner, false);
            h session = owner.faceSession;
            // Starts from the face session's JSON when one exists, else an empty object, then adds
            // the photinus colors and file ids.
            JSONObject sessionJson = session != null ? session.a() : new JSONObject();
            sessionJson.put("photinus_colours", colorNames);
            sessionJson.put("photinusMetadataFileId", metadataFileId);
            if (video != null) {
                String videoPath = video.getPath();
                if (!TextUtils.isEmpty(videoPath)) {
                    // The video file id is derived from the file's bytes, read fully into memory.
                    byte[] videoBytes = FileUtil.readFile(videoPath);
                    String videoId = FileUtil.buildFileId(videoBytes);
                    sessionJson.put("photinusVideoFileId", videoId);
                }
            }
            sessionJson.put("photinusVideoFileId_info", videoFileId_info);
            ToygerFaceService service = owner.faceService;
            if (service != null) {
                service.updateCollectInfoSig(sessionJson.toString());
            }
        }

        @Override
        public void onCaptureEnd() {
            ToygerFaceService service = owner.faceService;
            if (service != null) {
                service.updateNativeState(99, "");
            }
        }

        @Override
        public void onException(Throwable throwable) {
            RecordService.getInstance().recordException(throwable);
        }

        @Override
        public void onEncoderError(String reason) {
            RecordService.getInstance().recordEvent(4, "photinusEncoderError",
                    "reason", reason);
        }

        @Override
        public void onLockCameraRequest() {
            CameraSource cameraSource = owner.cameraSource;
            if (cameraSource != null) {
                cameraSource.lockCameraWhiteBalanceAndExposure();
            }
        }

        @Override
        public void onTakePictureError(String reason) {
            RecordService.getInstance().recordEvent(4, "photinusTakePicture",
                    "reason", reason);
        }
    }

    public static void sendColorMessageTo(FaceVerifyController controller, int color) {
        controller.sendColorMessage(color);
    }

    /**
     * Static helper for the callback; returns the value it set.
     */
    public static boolean setPhotinusActive(FaceVerifyController controller, boolean photinusActive) {
        controller.photinusActive = photinusActive;
        return photinusActive;
    }

}
