/* Stand-in for the face algorithm's face attributes: whether a face is seen, and the action asked of it. */
package com.dtf.toyger.base.face;

import com.dtf.toyger.base.ToygerAttr;

public class ToygerFaceAttr extends ToygerAttr {
    public boolean hasFace;
    public String currentAction;

    public ToygerFaceAttr(boolean hasFace, float brightness) {
        this.hasFace = hasFace;
        this.brightness = brightness;
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }
}
