/* Stand-in for the face algorithm's collected pair of face frames. */
package com.dtf.toyger.base.face;

import java.util.List;

public class ToygerPairFaceInfo {
    public final List<ToygerFaceInfo> faceInfos;

    public ToygerPairFaceInfo(List<ToygerFaceInfo> faceInfos) {
        this.faceInfos = faceInfos;
    }
}
