/* Stand-in for the face SDK's wish config, the spoken-confirmation settings. */
package com.dtf.face.config;

public class WishConfig {
    public String wishContent;
}
