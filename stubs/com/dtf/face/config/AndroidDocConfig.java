/* Stand-in for the face SDK's document config, part of the protocol. */
package com.dtf.face.config;

public class AndroidDocConfig {
    private Coll coll;

    /** How the document is collected. */
    public static class Coll {
        public String opType;
    }

    public Coll getColl() {
        return coll;
    }

    public void setColl(Coll coll) {
        this.coll = coll;
    }
}
