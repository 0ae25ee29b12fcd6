/* Stand-in for the face algorithm's attributes of what it sees in a frame. */
package com.dtf.toyger.base;

public class ToygerAttr {
    /** The frame's brightness where the face is, from 0 to 1. */
    public float brightness;
}
