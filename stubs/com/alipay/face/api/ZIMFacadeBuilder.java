/*
 * Stand-in for the ZIM face SDK's verification, which needs a camera and a server that can't be
 * had here. verify answers each call at once through the callback for the certifyId it was given,
 * with the code that resultCode sets: 1000 is success, and 1003 (interrupted) is the default.
 */
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INTERRUPTED = 1003;
    public static int resultCode = CODE_INTERRUPTED;

    private ZIMFacadeBuilder() {
    }

    public static ZIMFacadeBuilder create(Context context) {
        return new ZIMFacadeBuilder();
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = resultCode;
        if (resultCode == CODE_SUCCESS) {
            response.reason = "verified " + certifyId;
        } else {
            response.reason = (resultCode == CODE_INTERRUPTED ? "interrupted " : "failed ") + certifyId;
            response.retMessageSub = "Z" + resultCode;
        }
        callback.response(response);
    }
}
