/*
 * Stand-in for the ZIM face SDK's entry point, a face-verification service that can't be had here.
 * install remembers the application context; getMetaInfos describes this device and app as JSON,
 * and is empty before install, with no context, or when the app's package can't be read.
 */
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    private static Context installed;

    public static void install(Context context) {
        installed = context.getApplicationContext();
    }

    public static String getMetaInfos(Context context) {
        if (installed == null || context == null) {
            return "";
        }
        try {
            return new JSONObject()
                    .put("deviceType", "android")
                    .put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("appName", context.getPackageName())
                    .put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                    .toString();
        } catch (JSONException | android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
