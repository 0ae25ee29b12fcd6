/* Stand-in for the face algorithm's info on one face frame. */
package com.dtf.toyger.base.face;

import com.dtf.toyger.base.ToygerBiometricInfo;
import com.dtf.toyger.base.algorithm.TGFrame;

public class ToygerFaceInfo extends ToygerBiometricInfo {
    public final TGFrame frame;
    public final ToygerFaceAttr attr;

    public ToygerFaceInfo(TGFrame frame, ToygerFaceAttr attr) {
        this.frame = frame;
        this.attr = attr;
    }
}
