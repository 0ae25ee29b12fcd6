/*
 * Stand-in for the face SDK's client config flags. Each flag is read once from the "simpleFlags"
 * of the client config that the SDK holds, under the flag's own name, and kept until the reset.
 */
package com.dtf.face.utils;

import com.alibaba.fastjson.JSONObject;
import com.dtf.face.config.AndroidClientConfig;

import java.util.HashMap;
import java.util.Map;

import unnamed.FaceVerifyManager;

public class ClientConfigUtil {
    private static final Map<String, Boolean> flags = new HashMap<>();

    public static boolean o0o0o00o0ooo() {
        return flag("o0o0o00o0ooo");
    }

    public static boolean ooo0oo00o0() {
        return flag("ooo0oo00o0");
    }

    /** Forgets the flags read, so that the next reads follow the client config again. */
    public static synchronized void ooooo00() {
        flags.clear();
    }

    private static synchronized boolean flag(String name) {
        Boolean value = flags.get(name);
        if (value == null) {
            AndroidClientConfig config = FaceVerifyManager.getInstance().getAndroidClientConfig();
            JSONObject simpleFlags = config == null ? null : config.getSimpleFlags();
            value = simpleFlags != null && simpleFlags.getBooleanValue(name);
            flags.put(name, value);
        }
        return value;
    }
}
