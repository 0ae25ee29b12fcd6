/* Stand-in for the face SDK's OCR result callback. */
package com.dtf.face.verify;

public interface IOcrResultCallback {
    void onResult(String result);
}
