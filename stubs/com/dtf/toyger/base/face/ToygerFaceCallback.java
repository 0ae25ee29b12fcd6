/* Stand-in for the face algorithm's callback, which the capture flow implements. */
package com.dtf.toyger.base.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.dtf.face.network.APICallback;
import com.dtf.toyger.base.ToygerAttr;

import java.util.List;
import java.util.Map;

import faceverify.s;

public interface ToygerFaceCallback {
    /** A frame's state. */
    boolean a(s state, ToygerAttr attr, Map extraInfo);

    /** The depth image's point, from 0 to 1, for the colour image's point. */
    PointF a(PointF colorPoint);

    /** The best frame. */
    boolean a(int quality, byte[] rgb, byte[] depth, boolean faceInRect);

    /** The face's picture. */
    boolean a(Bitmap bitmap, ToygerFaceAttr faceAttr);

    /** What the capture produced. */
    void a(Map<String, Object> resultInfo);

    /** Face frames to check; the check's answer goes to the callback. */
    void a(List<ToygerFaceInfo> faceInfoList, APICallback<String> apiCallback);

    /** The collected pairs of face frames, with their meta info; code 100 is success. */
    void a(int code, List<ToygerPairFaceInfo> pairFaceInfoList, Map<String, String> metaInfo);

    /** A face came into view. */
    void a();

    /** An event of the algorithm, by its code. */
    boolean a(int retCode, Map<String, Object> params);
}
