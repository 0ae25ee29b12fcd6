/* Stand-in for the face SDK's device-signal manager: whether simple flags are detected, and the signals it was told of. */
package com.alipay.zoloz.toyger;

public class SgomInfoManager {
    private static volatile boolean simpleFlagsDetect = true;
    public static final java.util.Map<Integer, Object> signals = new java.util.concurrent.ConcurrentHashMap<>();

    /** Keeps the signal's value under its key; a null value removes it. */
    public static void updateSgomInfo(int key, Object value) {
        if (value == null) {
            signals.remove(key);
        } else {
            signals.put(key, value);
        }
    }

    public static void setSimpleFlagsDetect(boolean detect) {
        simpleFlagsDetect = detect;
    }

    public static boolean isSimpleFlagsDetect() {
        return simpleFlagsDetect;
    }
}
