/* Stand-in for the face SDK's device-signal manager: whether simple flags are detected. */
package com.alipay.zoloz.toyger;

public class SgomInfoManager {
    private static volatile boolean simpleFlagsDetect = true;

    public static void setSimpleFlagsDetect(boolean detect) {
        simpleFlagsDetect = detect;
    }

    public static boolean isSimpleFlagsDetect() {
        return simpleFlagsDetect;
    }
}
