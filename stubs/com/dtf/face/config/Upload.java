/* Stand-in for the face SDK's upload settings, part of the client config. */
package com.dtf.face.config;

public class Upload {
    public boolean photinusPicture = true;
    public boolean photinusVideo;
    public int photinusType;
    public boolean enableSmoothTransition;
    public boolean chameleonFrameEnable;
    public boolean encryptionDegrade;
    public Boolean isMirror;
    public int desiredWidth;
}
