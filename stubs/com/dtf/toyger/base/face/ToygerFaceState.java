/* Stand-in for the face algorithm's state of a frame: the prompt's code and the capture stage. */
package com.dtf.toyger.base.face;

import faceverify.s;

public class ToygerFaceState extends s {
    public final int messageCode;
    public final int staticMessage;

    public ToygerFaceState(int messageCode, int staticMessage) {
        this.messageCode = messageCode;
        this.staticMessage = staticMessage;
    }
}
