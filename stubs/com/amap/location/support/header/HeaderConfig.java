/* Stand-in for the location SDK's request header: the device's and the app's identity. */
package com.amap.location.support.header;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amap.location.support.AmapContext;

public class HeaderConfig {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The platform and its release, such as "ANDROID15". */
    public static String getDiv() {
        return "ANDROID" + Build.VERSION.RELEASE;
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getProductVersion() {
        Context context = AmapContext.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
