/*
 * Keeps the state of a face-verification session in one lazily created shared instance: callbacks,
 * fragment classes, contexts, tokens and the server Protocol. Most readers walk Protocol →
 * ProtocolContent → AndroidClientConfig with null checks and fall back to fixed defaults when a
 * part is absent. livenessMode and expiresAt cache derived values, with -1 meaning "not yet
 * computed". setProtocol should run before the protocol-derived readers, because it clears
 * expiresAt, publishes a token to FaceDataFrameInfo and sets the simple-flags switch.
 * sendErrorCode hands a code to the verify callback on the main thread, and reset clears the
 * per-session callbacks and flags so the instance can be reused.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTLoadingFragment;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.SceneEnv;
import com.dtf.face.config.SolutionConfig;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IFlowCheck;
import com.dtf.face.verify.IOcrResultCallback;
import com.dtf.face.verify.IVerifyResultCallBack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile FaceVerifyManager instance;
    //保证 Z1045 只上报一次
    public AtomicBoolean initOnce = new AtomicBoolean(false);

    //默认的UI监听逻辑接口
    public DefaultUiListener defaultUiListener = new DefaultUiListener();

    //回调接口和界面跳转接口
    public IVerifyResultCallBack verifyCallback;

    /**
     * Class set by setReturnClass and handed back unchanged by getReturnClass; nothing else here
     * reads it.
     */
    public Class returnClass;
    public IOcrResultCallback ocrCallback;

    /**
     * Receives flow transitions through dispatchNextFlow; while it is null, dispatchNextFlow
     * returns false.
     */
    public IFlowCheck flowCheck;

    //根据协议，决定是否加密提交
    public boolean encryptUpload = true;

    /**
     * Set and read only through setStarted/isStarted; reset leaves it unchanged.
     */
    public boolean started;
    public String sessionTag;

    //用于标识本地检测方式
    public boolean localMode = false;

    public boolean faceModeOn;

    public boolean nfcMode;

    public boolean authenticated = false;
    public String apiHost;
    public String deviceId;
    public String bizType;
    public String certifyScene;
    public String tokenSeed;

    /**
     * Server protocol that most config getters read through; replace it only via setProtocol,
     * which also updates the dependent state.
     */
    public Protocol protocol;

    /**
     * JSON text that appendTokenAndGet rewrites in place to add a guardToken or apdidToken entry.
     */
    public String extraJson;

    public IDTUIListener uiListener;

    /**
     * Default 20; setCaptureCount ignores values of zero or below. It is separate from
     * getCaptureFrameCount, which reads the protocol.
     */
    public int captureCount = 20;

    /**
     * Default 20; setRetryLimit keeps this value when given zero or a negative count.
     */
    public int retryLimit = 20;
    public String traceId = DeviceInfoUtils.getLanguageTag();
    public JSONObject extraInfo;
    /** 上下文引用**/
    public Context appContext;
    /**
     * Weak so that holding a UI context here does not keep it alive; getContext returns null once
     * it has been collected.
     */
    public WeakReference<Context> contextRef;

    public WishConfig wishConfig;

    public NetworkEnv networkEnv;

    public Class<? extends IDTFragment> verifyFragment;
    public Class<? extends IDTFragment> livenessFragment;
    public Class<? extends IDTFragment> resultFragment;
    public Class<? extends IDTLoadingFragment> loadingFragment;
    /**
     * Overrides looked up first by translateErrorCode, keyed by the error code; reset empties it.
     */
    public Map<String, String> customParams = new HashMap<>();

    public boolean ocrEnabled = false;
    public String bucketName;
    public OSSConfig ossConfig;

    public String certifyEnv;

    /**
     * -1 means not yet decided, 1 means near-far liveness is configured, 0 means it is not; only
     * reset sets it back to -1.
     */
    public int livenessMode = -1;

    /**
     * Starts as an empty string, not null; reset leaves it unchanged.
     */
    public String sessionId = "";

    // oss 过期时间 单位（秒）
    public long expiresAt = -1;
    /**
     * Read through isKeepAlive and set only by setKeepAliveFlag; reset does not touch it.
     */
    public boolean keepAlive = false;

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessor, used by the main-thread Runnable in sendErrorCode to read the callback at
     * the moment it runs.
     */
    public static IVerifyResultCallBack getVerifyCallbackOf(FaceVerifyManager manager) {
        return manager.verifyCallback;
    }

    /**
     * True only when the doc config's collection opType is exactly "NFC" (case-sensitive); any
     * missing link in the chain gives false.
     */
    public boolean isNfcDoc() {
        if (protocol != null &&
                protocol.protocolContent != null &&
                protocol.protocolContent.docConfig != null &&
                protocol.protocolContent.docConfig.getColl() != null &&
                "NFC".equals(protocol.protocolContent.docConfig.getColl().opType)) {
            return true;
        }
        return false;
    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Returns the stored config if setOssConfig supplied one; otherwise it reads the protocol's
     * dtOSSConfig and copies its bucket name, without storing the config, so later calls read the
     * protocol again.
     */
    public OSSConfig getOssConfigOrLoad() {
        if (ossConfig != null) {
            return ossConfig;
        }
        OSSConfig oSSConfig = getOssConfigFromProtocol();
        if (oSSConfig != null) {
            this.bucketName = oSSConfig.BucketName;
        }
        return oSSConfig;
    }

    /**
     * True only when a client config exists and its ui value equals 993.
     */
    public boolean isSpecialUi() {
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig != null && clientConfig.getUi() == 993) {
            return true;
        }
        return false;
    }

    public void setFaceModeOn(boolean faceModeOn) {
        this.faceModeOn = faceModeOn;
    }

    public void setApiHost(String apiHost) {
        this.apiHost = apiHost;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isOssPreferred() {
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public Class getReturnClass() {
        return this.returnClass;
    }

    /**
     * Each call asks refreshDeviceId for a fresh guard token, so the result can change between
     * calls.
     */
    public String getDeviceId() {
        deviceId = refreshDeviceId();
        return deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Scans the client config's SDK action list for a name equal to "ocr" in any letter case; no
     * config or an empty list gives false.
     */
    public boolean hasOcrAction() {
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig == null) {
            return false;
        }

        ArrayList<SDKAction> actions = clientConfig.getSdkActionList();
        if (actions != null && actions.size() > 0) {
            for (SDKAction item : actions) {
                if ("ocr".equalsIgnoreCase(item.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public void setVerifyFragment(Class<? extends IDTFragment> verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public String getTokenSeed() {
        return tokenSeed;
    }

    public FaceVerifyManager withTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }


    /**
     * Records a customContent event of type ui, then builds the UI config from type and msg and
     * calls isValid before reading the error message it returns.
     */
    public String buildCustomUiError(int type, String msg) {
        RecordService.getInstance().recordEvent(2, "customContent",
                "type", "ui",
                "paramType", String.valueOf(type));
        CustomUIConfig customUiConfig = UiConfigHelper.createCustomUiConfig(type, msg);
        customUiConfig.isValid();
        return customUiConfig.getErrMsg();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Clears per-session callbacks, fragments, params and flags. appContext, protocol, ossConfig,
     * sessionId, deviceId, started, the verify, result and return classes, and initOnce are kept.
     * contextRef is emptied but the reference object itself stays.
     */
    public void reset() {
        this.flowCheck = null;
        this.ocrCallback = null;
        this.verifyCallback = null;
        this.uiListener = null;
        this.traceId = DeviceInfoUtils.getLanguageTag();
        this.extraInfo = null;
        this.loadingFragment = null;
        this.livenessFragment = null;
        this.wishConfig = null;
        UiConfigHelper.reset();
        this.customParams.clear();
        try {
            if (contextRef != null) {
                this.contextRef.clear();
            }
        } catch (Throwable t) {
            //do nothing
        }
        ClientConfigUtil.ooooo00();
        authenticated = false;
        ocrEnabled = false;
        tokenSeed = "";
        livenessMode = -1;
        expiresAt = -1;
        certifyScene = null;

    }

    /**
     * When appContext is null this falls back to the app environment's context and reports Z1045. That
     * report goes through sendErrorCode, which ends the flow via sendResAndExit if a callback is
     * set. If the holder's context is also null, null is returned.
     */
    public Context getAppContext() {
        if (appContext == null) {
            //如果为空，就拿全局的上下文
            withAppContext(ServiceLocator.getService(ComponentManager.class).getConfigHolder().getContext());
            // getAndSet makes the Z1045 report happen at most once for the life of this instance,
            // because reset never clears initOnce.
            if (!initOnce.getAndSet(true)) {
                //防止重复上传
                sendErrorCode("Z1045", null);
            }
        }
        return appContext;
    }

    public void setProtocol(Protocol protocol) {
        // Clearing the cached expiry makes getExpiresAt recompute it from the new protocol's
        // server time.
        this.expiresAt = -1;
        this.protocol = protocol;
        // A non-empty token in the Android client config wins; otherwise the content-level token
        // is used even if empty. A null protocol or content leaves info_cache as it was.
        if (this.protocol != null
                && this.protocol.protocolContent != null &&
                this.protocol.protocolContent.androidClientConfig != null
                && !TextUtils.isEmpty(this.protocol.protocolContent.androidClientConfig.token)) {
            FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
        } else if (this.protocol != null
                && this.protocol.protocolContent != null) {
            FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
        }
        // Runs last so the simple-flags switch matches the protocol just stored. livenessMode is
        // not cleared here, so a value cached from an earlier protocol remains.
        applySimpleFlags();
    }

    public void setOcrEnabled(boolean ocrEnabled) {
        this.ocrEnabled = ocrEnabled;
    }

    public void setLocalMode(boolean useLocalDetect) {
        this.localMode = useLocalDetect;
    }

    public Class<? extends IDTFragment> getVerifyFragment() {
        return verifyFragment;
    }

    /**
     * Requires a non-null config, since its bucket name is read first.
     */
    public void setOssConfig(OSSConfig ossConfig) {
        this.bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    public Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        } else {
            return null;
        }
    }

    /**
     * Gives the same result as getDocConfigOrNull: null when the protocol, its content or the doc
     * config is missing.
     */
    public AndroidDocConfig getDocConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    public ProtocolContent getProtocolContent() {
        if (protocol != null) {
            return protocol.protocolContent;
        }
        return null;
    }

    public boolean isFaceModeOn() {
        return faceModeOn;
    }

    public IOcrResultCallback getOcrCallback() {
        return this.ocrCallback;
    }

    public FaceVerifyManager withExtraJson(String extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    /**
     * Calls appendTokenAndGet first, so the returned JSON includes the current token when
     * extraJson was non-empty and parsed.
     */
    public String getExtraJsonWithTokens() {
        appendTokenAndGet();
        return extraJson;
    }

    public IDTUIListener getUiListenerValue() {
        return this.uiListener;
    }

    /**
     * Defaults to "0" when the config, its suitable map or the suitableType key is absent; a key
     * mapped to null still returns null.
     */
    public String getSuitableType() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig == null || androidClientConfig.suitable == null || !androidClientConfig.suitable.containsKey("suitableType")) {
            return "0";
        }
        return androidClientConfig.suitable.get("suitableType");
    }

    public void setCertifyScene(String certifyScene) {
        this.certifyScene = certifyScene;
    }

    /**
     * Null keys are dropped; null values are stored, and getCustomParam then returns null for them
     * just as it does for absent keys.
     */
    public void putCustomParam(String key, String value) {
        if (key != null) {
            customParams.put(key, value);
        }
    }

    /**
     * Does nothing without a client config, and needs that config's suitable map to be non-null.
     */
    public void setSuitableType(String suitableType) {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig != null) {
            androidClientConfig.suitable.put("suitableType", suitableType);
        }
    }

    public AndroidClientConfig getAndroidClientConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.androidClientConfig;
        }
        return null;
    }

    /**
     * Expired means a non-empty certifyId that differs from tokenSeed, ignoring case. With
     * tokenSeed "abc", "ABC" gives false and "abd" gives true, and an empty certifyId always gives
     * false. An empty oosValue is logged as "NULL".
     */
    public boolean checkAndReportExpired(String certifyId, String displayName, long exceedSecond, String oosValue) {
        boolean isExpired = false;
        if (!TextUtils.isEmpty(certifyId) && !certifyId.equalsIgnoreCase(getTokenSeed())) {
            isExpired = true;
            RecordService.getInstance().recordEvent(4, "expiredCertification", "certifyId", certifyId,
                    "actionName", displayName, "cost",
                    String.valueOf(exceedSecond), "errMsg", TextUtils.isEmpty(oosValue) ? "NULL" : oosValue
            );
        }
        return isExpired;
    }

    /**
     * Detection stays on in every case except one: the simpleFlags object contains "enable" and
     * its boolean value is false.
     */
    public void applySimpleFlags() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
        } else if (androidClientConfig.getSimpleFlags() == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
        } else if (androidClientConfig.getSimpleFlags().containsKey("enable")) {
            // fastjson's getBooleanValue yields false for a null value, so "enable": null also
            // switches detection off.
            boolean enable = androidClientConfig.getSimpleFlags().getBooleanValue("enable");
            if (!enable) {
                SgomInfoManager.setSimpleFlagsDetect(false);
            } else {
                SgomInfoManager.setSimpleFlagsDetect(true);
            }
        } else {
            SgomInfoManager.setSimpleFlagsDetect(true);
        }
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public boolean isNearFarLiveness() {
        // Computed once and cached. If the client config or its algorithm object is missing,
        // livenessMode stays -1 and the check runs again on the next call.
        if (livenessMode == -1) {
            AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
            if (androidClientConfig != null) {
                JSONObject algorithmConfigItemObject = androidClientConfig.getAlgorithm();
                if (algorithmConfigItemObject != null) {
                    JSONArray jsonArray = algorithmConfigItemObject.getJSONArray("liveness_combination");
                    // A liveness_combination array holding "NearFarLiveness" gives 1; a missing
                    // array or one without that entry gives 0.
                    if (jsonArray != null && jsonArray.contains("NearFarLiveness")) {
                        livenessMode = 1;
                    } else {
                        livenessMode = 0;
                    }
                }
            }
        }
        return (livenessMode == 1);
    }

    public String getCertifyScene() {
        return certifyScene;
    }

    public boolean isNfcMode() {
        return nfcMode;
    }

    public AndroidDocConfig getDocConfigOrNull() {
        if (protocol != null && protocol.protocolContent != null && protocol.protocolContent.docConfig != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    public long getExpiresAt() {
        // Any value other than -1 is treated as already computed and returned without rereading
        // the protocol.
        if (expiresAt != -1) {
            //返回已计算的值
            return expiresAt;
        }
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig != null) {
            SceneEnv sceneEnv = clientConfig.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    // sysTime is in milliseconds. For example "120000" becomes 120 seconds, plus
                    // 900, giving 1020. Zero logs an event and leaves -1; a null or non-numeric
                    // value throws, is logged, and also leaves -1, so the next call tries again.
                    long sysTimeStamp = Long.parseLong(sceneEnv.sysTime);
                    if (sysTimeStamp != 0) {
                        // 服务端时间换算为秒，再加 15 分钟
                        expiresAt = (sysTimeStamp / 1000) + 15 * 60;
                    } else {
                        RecordService.getInstance().recordEvent(3, "ossExpiresException",
                                "errMsg", "sysTime is null");
                    }
                } catch (Throwable throwable) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException",
                            "errMsg", RecordService.getStackTraceString(throwable));
                }
            }
        }
        return expiresAt;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragment() {
        return loadingFragment;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * Needs a non-null errorCode. A custom param wins. Otherwise the bundled dtf_code_config.json
     * asset is read and parsed again on every call. Null comes back when nothing matches or when
     * any step throws, including a null appContext.
     */
    public String translateErrorCode(String errorCode) {
        String customCodeMsg = null;
        // replace removes every occurrence of the prefix, but only when the code begins with it.
        if (errorCode.startsWith("VerifyError|")) {
            errorCode = errorCode.replace("VerifyError|", "");
        }

        customCodeMsg = getInstance().getCustomParam(errorCode);
        if (!TextUtils.isEmpty(customCodeMsg)) {
            return customCodeMsg;
        }
        try {
            String configJson = StreamUtils.stringFromInputStream(appContext.getResources().
                    getAssets().open("dtf_code_config.json"));
            // 解析json
            JSONObject configJsonObject = JSON.parseObject(configJson);
            // The exact code is tried before the code plus "-Android". A hit for "Z1001" mapped to
            // "msg" returns "msg（Z1001)".
            if (configJsonObject.containsKey(errorCode)) {
                customCodeMsg = configJsonObject.getString(errorCode) + "（" + errorCode + ")";
            } else if (configJsonObject.containsKey(errorCode + "-Android")) {
                customCodeMsg = configJsonObject.getString(errorCode + "-Android") + "（" + errorCode + ")";
            } else {
                RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", errorCode + "'s reason is not exist.");
            }
        } catch (Throwable throwable) {
            //do nothing
        }
        return customCodeMsg;
    }

    /**
     * Creates the object on first use; keys already present are overwritten by the incoming
     * values.
     */
    public void mergeExtraInfo(JSONObject jsonObject) {
        if (this.extraInfo == null) {
            this.extraInfo = new JSONObject();
        }
        this.extraInfo.putAll(jsonObject);
    }

    /**
     * A positive protocol limit is raised to at least 10, so 5 gives 10 and 25 gives 25; no
     * config, no coll section, or a limit of zero or below gives 30.
     */
    public int getCaptureFrameCount() {
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig != null &&
                clientConfig.getColl() != null) {
            int limit = clientConfig.getColl().getCaptureFrameLimit();
            if (limit > 0) {
                return Math.max(limit, 10);
            }
        }
        return 30;
    }

    public boolean dispatchNextFlow(Context context, String nextFlowPoint, String errCode, Map<String, Object> params) {
        if (this.flowCheck != null) {
            return this.flowCheck.gotoNextFlow(context, nextFlowPoint, errCode, params);
        }
        return false;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setNfcMode(boolean nfcMode) {
        this.nfcMode = nfcMode;
    }

    /**
     * Only the first non-null context is kept, and only its application context, so a later call
     * cannot replace it; reset does not clear it either.
     */
    public FaceVerifyManager withAppContext(Context ctx) {
        if (this.appContext == null && ctx != null) {
            this.appContext = ctx.getApplicationContext();
        }
        return this;
    }

    /**
     * Exact, case-sensitive match on bizType; it selects which token appendTokenAndGet adds.
     */
    public boolean isEkyc() {
        return "EKYC".equals(bizType);
    }

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    /**
     * Keeps the earlier deviceId when the guard token comes back null or empty, so one failed
     * lookup does not erase a known id.
     */
    public String refreshDeviceId() {
        String result = TokenHelper.getGuardToken(tokenSeed);
        if (result != null && !result.isEmpty()) {
            deviceId = result;
        }
        return deviceId;
    }

    public FaceVerifyManager withAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
        return this;
    }

    public void setResultFragment(Class<? extends IDTFragment> resultFragment) {
        this.resultFragment = resultFragment;
    }

    /**
     * encryptUpload becomes the inverse of encryptionDegrade; without an upload section it keeps
     * its current value, which is true by default.
     */
    public void applyUploadConfig() {
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig != null && clientConfig.getUpload() != null) {
            encryptUpload = !(clientConfig.getUpload().encryptionDegrade);
        }
    }

    /**
     * Passing null clears the class without recording an event.
     */
    public void setLivenessFragment(Class<? extends IDTFragment> livenessFragment) {
        this.livenessFragment = livenessFragment;
        if (livenessFragment != null) {
            RecordService.getInstance().recordEvent(2, "customContent",
                    "type", "liveness",
                    "msg", livenessFragment.getName());
        }
    }

    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public boolean isLocalOrAuthenticated() {
        return localMode || isAuthenticated();
    }

    /**
     * Only a non-null config resets UiConfigHelper before it is stored; passing null just clears
     * the field.
     */
    public void setWishConfig(WishConfig wishConfig) {
        if (wishConfig != null) {
            UiConfigHelper.reset();
        }
        this.wishConfig = wishConfig;
    }

    /**
     * Falls back to a fresh language tag if traceId was set to null through withTraceId.
     */
    public String getTraceId() {
        if (traceId == null) {
            traceId = DeviceInfoUtils.getLanguageTag();
        }
        return traceId;
    }

    public FaceVerifyManager withFlowCheck(IFlowCheck iverifyProcessCheck) {
        this.flowCheck = iverifyProcessCheck;
        return this;
    }

    public FaceVerifyManager withOcrCallback(IOcrResultCallback ocrCallback) {
        this.ocrCallback = ocrCallback;
        return this;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setKeepAliveFlag(boolean keepAliveFlag) {
        this.keepAlive = keepAliveFlag;
    }

    public void setTokenSeed(String tokenSeed) {
        this.tokenSeed = tokenSeed;
    }

    public FaceVerifyManager withVerifyCallback(IVerifyResultCallBack verifyCallback) {
        this.verifyCallback = verifyCallback;
        return this;
    }

    public void setCaptureCount(int captureCount) {
        if (captureCount > 0) {
            this.captureCount = captureCount;
        }
    }

    public IDTUIListener getDefaultUiListener() {
        return this.defaultUiListener;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public void setRetryLimit(int retryTimes) {
        if (retryTimes > 0) {
            this.retryLimit = retryTimes;
        }
    }

    public String getCustomParam(String key) {
        return customParams.get(key);
    }

    public int getCaptureCount() {
        return captureCount;
    }

    public boolean isEncryptUpload() {
        return encryptUpload;
    }

    /**
     * The flow is: clear files for Z1040, record the code, flush the log when file logging is off,
     * then deliver the code to the callback on the main thread. With no verify callback set, only
     * the logging steps take effect.
     */
    public void sendErrorCode(final String code, final String msg) {
        if ("Z1040".equals(code)) {
            // Goes through getAppContext, so a missing appContext also triggers the one-time Z1045
            // report before the files are cleared.
            FilePathHelper.clearFiles(FaceVerifyManager.getInstance().getAppContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", code);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        // Called off the main thread, delivery is posted and the callback is read only when the
        // Runnable runs; if reset clears it in between, nothing is delivered. On the main thread
        // it is called at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getVerifyCallbackOf(FaceVerifyManager.this) != null) {
                        getVerifyCallbackOf(FaceVerifyManager.this).sendResAndExit(code, msg);
                    }
                }
            });
        } else {
            if (verifyCallback != null) {
                verifyCallback.sendResAndExit(code, msg);
            }
        }
    }

    /**
     * Passes a null oosValue, so the expiry event is logged with errMsg "NULL".
     */
    public boolean reportExpiredCertify(String tokenSeed, String displayName, long exceedSeconds) {
        return checkAndReportExpired(tokenSeed, displayName, exceedSeconds, null);
    }

    public FaceVerifyManager withLoadingFragment(Class<? extends IDTLoadingFragment> loadingFragment) {
        this.loadingFragment = loadingFragment;
        if (loadingFragment != null) {
            RecordService.getInstance().recordEvent(2, "customContent",
                    "type", "guide",
                    "msg", loadingFragment.getName());
        }
        return this;
    }

    public void setReturnClass(Class returnClass) {
        this.returnClass = returnClass;
    }

    /**
     * Returns the token whether or not extraJson could be updated. Unparseable JSON is left as it
     * was; repeated calls overwrite the same key instead of adding a new one.
     */
    public String appendTokenAndGet() {
        // The non-EKYC path goes through getDeviceId and so updates deviceId; the EKYC path leaves
        // deviceId untouched.
        if (!isEkyc()) {
            String token = getDeviceId();
            if (!TextUtils.isEmpty(extraJson)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(extraJson);
                    jsonObject.put("guardToken", token);
                    extraJson = jsonObject.toJSONString();
                } catch (Throwable t) {
                    //do nothing
                }
            }
            return token;
        } else {
            String token = TokenHelper.getApdidToken(tokenSeed);
            if (!TextUtils.isEmpty(extraJson)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(extraJson);
                    jsonObject.put("apdidToken", token);
                    extraJson = jsonObject.toJSONString();
                } catch (Throwable t) {
                    //do nothing
                }
            }
            return token;

        }
    }

    public void setCertifyEnv(String environment) {
        this.certifyEnv = environment;
    }

    public String getCertifyEnv() {
        return certifyEnv;
    }

    /**
     * Reads the protocol directly and ignores any config stored by setOssConfig.
     */
    public OSSConfig getOssConfigFromProtocol() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.dtOSSConfig;
        }
        return null;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public Class<? extends IDTFragment> getResultFragment() {
        return resultFragment;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Empties the old weak reference before wrapping the new context; a null context is allowed
     * and makes getContext return null.
     */
    public void setContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        this.contextRef = new WeakReference<>(context);
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * The solution config's navigation page takes priority; the Android client config's page is
     * used only when that one is missing.
     */
    public NavigatePage getNavigatePage() {
        NavigatePage navigatePage = null;
        ProtocolContent protocolContent = getProtocolContent();
        SolutionConfig solutionConfig = null;
        if (protocolContent != null) {
            solutionConfig = protocolContent.solutionConfig;
        }
        if (solutionConfig != null) {
            navigatePage = solutionConfig.navi;
        }
        if (navigatePage == null) {
            AndroidClientConfig androidClientConfig = getAndroidClientConfig();
            if (androidClientConfig != null) {
                navigatePage = androidClientConfig.getNavi();
            }
        }
        return navigatePage;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    public Class<? extends IDTFragment> getLivenessFragment() {
        return livenessFragment;
    }

}
