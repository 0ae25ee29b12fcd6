/* Stand-in for the face SDK's verification result callback, which ends the flow with a code. */
package com.dtf.face.verify;

public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String message);
}
