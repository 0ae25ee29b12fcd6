/* Stand-in for the location SDK's Base64, whose flags are Android's (2 is no line wrap). */
package com.amap.location.support.security;

public class Base64 {
    public static String encodeToString(byte[] data, int flags) {
        return android.util.Base64.encodeToString(data, flags);
    }
}
