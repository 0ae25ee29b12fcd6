/* Stand-in for the face SDK's callback of an asynchronous call. */
package com.dtf.face.network;

public interface APICallback<T> {
    void onSuccess(T result);

    void onError(String code, String message, String extra);
}
