/*
 * Wraps the Alipay ZIM face SDK behind FaceService. It installs the SDK once, fetches the device
 * meta info, and starts verification by certifyId. Each SDK response becomes a FaceVerifyResult
 * that goes to the caller and is then reported to FaceMonitor under the aliyunFin component. Both
 * public entry points call init lazily, so callers need not initialize first.
 */
package com.valdevia.face.jr.core;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FaceMonitor;
import unnamed.FaceService;
import unnamed.FaceVerifyCallback;
import unnamed.FaceVerifyResult;
import unnamed.LogUtils;
import unnamed.ServiceLocator;
import unnamed.ThreadPool;

@Keep
@RouterService(interfaces = FaceService.class, singleton = true)
public class AliJRFaceServiceImpl implements FaceService {

    private static final String MESSAGE = "message";
    private static final String CERTIFY_ID = "certifyId";
    private static final String SUB_CODE = "subCode";

    private static final String CODE_ERROR_INTERRUPT = "1003";
    /**
     * 获取到的metaInfo为空时上报的错误码
     */
    private static final String CODE_ERROR_META_INFO = "400";

    /**
     * 人脸识别结果的埋点类型
     */
    // 成功
    private static final String ERROR_TYPE_SUCCESS = "faceScanSucc";
    //失败
    private static final String ERROR_TYPE_FAIL = "faceScanFail";
    //中断
    private static final String ERROR_TYPE_OUT = "faceScanOut";
    private static final String COMPONENT_NAME = "aliyunFin";
    private static final int STATUS_SUCCESS = 1000;

    /**
     * Volatile so that the unlocked checks in init and in the public methods see an install that
     * finished on a pool thread.
     */
    private volatile boolean mHasInited = false;

    /**
     * Double-checked: the first test skips locking once the SDK is installed, and the second test
     * inside the lock stops two waiting threads from installing twice.
     */
    public void init(Context context) {
        if (mHasInited || context == null) return;
        synchronized (this) {
            if (mHasInited) return;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ZIMFacade.install(context);
                mHasInited = true;
            } else {
                // 非主线程时交给线程池安装，最多等待5秒
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // Off the main thread, the install runs on the pool while this thread waits up to
                // 5 seconds and still holds the lock, so other init callers block as well. If the
                // wait ends first, init returns and the pool task may set the flag later.
                ThreadPool.getInstance().execute(() -> installSdk(context, countDownLatch));
                try {
                    countDownLatch.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code above this call can still see it.
                    Thread.currentThread().interrupt();
                    LogUtils.error(e);
                }
            }
        }
    }

    @Override
    public void startFaceVerify(Context context, String certifyId,
                                FaceVerifyCallback faceVerifyCallback) {
        if (!mHasInited) {
            init(context);
        }
        startVerify(context, certifyId, faceVerifyCallback);
    }

    @Override
    public String getMetaInfo(Context context) {
        String metaInfo;
        if (!mHasInited) {
            init(context);
        }
        metaInfo = ZIMFacade.getMetaInfos(context);
        // A null or empty meta info is reported as a failure with code "400" and no extra data.
        // The value is still returned to the caller unchanged.
        if (TextUtils.isEmpty(metaInfo)) {
            ServiceLocator.getService(FaceMonitor.class).recordResult(
                    COMPONENT_NAME, ERROR_TYPE_FAIL, CODE_ERROR_META_INFO,
                    "");
        }
        return metaInfo;
    }

    private void installSdk(Context context, CountDownLatch countDownLatch) {
        try {
            // countDown sits in finally so a failing install releases the waiting thread at once
            // instead of after the full timeout. In that case the flag stays false.
            ZIMFacade.install(context);
            mHasInited = true;
        } finally {
            countDownLatch.countDown();
        }
    }

    private void startVerify(Context context, String certifyId, FaceVerifyCallback callback) {
        ZIMFacadeBuilder.create(context).verify(certifyId, true, response -> handleVerifyResponse(callback, certifyId, response));
    }

    private boolean handleVerifyResponse(FaceVerifyCallback callback, String certifyId, ZIMResponse response) {
        // 处理返回的结果.
        FaceVerifyResult faceVerifyResult = new FaceVerifyResult();
        // Only code 1000 counts as success. The numeric code is also stored as text, so 1003
        // becomes "1003".
        faceVerifyResult.setSuccess(STATUS_SUCCESS == response.code);
        faceVerifyResult.setCode(response.code + "");
        //内部错误码
        faceVerifyResult.setSubCode(response.retMessageSub);
        faceVerifyResult.setMessage(response.reason);
        // The caller gets the result before monitoring runs.
        callback.onResult(faceVerifyResult);
        addErrorMonitor(certifyId, faceVerifyResult);
        // Always returns true to the SDK listener, whatever the outcome.
        return true;
    }

    /**
     * certifyId always goes into the report, while subCode and message are added only on failure.
     * For example, code "1003" with success false is filed as faceScanOut, 1000 as faceScanSucc,
     * and any other code as faceScanFail.
     */
    private void addErrorMonitor(String certifyId, FaceVerifyResult resultLocation) {
        String internalErrorCode = resultLocation.getSubCode();
        String errorCode = resultLocation.getCode();
        boolean isSuccess = resultLocation.isSuccess();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(CERTIFY_ID, certifyId);
            if (!isSuccess) {
                jsonObj.put(SUB_CODE, internalErrorCode);
                jsonObj.put(MESSAGE, resultLocation.getMessage());
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the report is still sent with whatever fields were
            // already added.
            LogUtils.error(e);
        }
        if (isSuccess) {
            //成功
            ServiceLocator.getService(FaceMonitor.class).recordResult(
                    COMPONENT_NAME, ERROR_TYPE_SUCCESS, errorCode, jsonObj.toString());
        } else if (CODE_ERROR_INTERRUPT.equals(errorCode)) {
            //中断-1003
            ServiceLocator.getService(FaceMonitor.class).recordResult(
                    COMPONENT_NAME, ERROR_TYPE_OUT, errorCode, jsonObj.toString());
        } else {
            //失败
            ServiceLocator.getService(FaceMonitor.class).recordResult(
                    COMPONENT_NAME, ERROR_TYPE_FAIL, errorCode, jsonObj.toString());
        }
    }
}
