/* Stand-in for the face SDK's scene environment; sysTime is the server's time in milliseconds. */
package com.dtf.face.config;

public class SceneEnv {
    public String sysTime;
}
