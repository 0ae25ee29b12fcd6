/* Stand-in for the face SDK's network environment: the host its calls go to. */
package com.dtf.face.network.model;

public class NetworkEnv {
    public String host;
}
