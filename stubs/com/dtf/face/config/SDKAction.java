/* Stand-in for one of the face SDK's protocol actions. */
package com.dtf.face.config;

public class SDKAction {
    public String actionName;
}
