/* Stand-in for the face SDK's face info, sent with the capture's result. */
package com.dtf.face.network.model;

public class FaceInfo {
    public float quality;
}
