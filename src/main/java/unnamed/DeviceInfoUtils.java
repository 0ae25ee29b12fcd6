/*
 * Static helpers that read device, locale, network, screen and accessibility state from Android
 * system services and return them as plain values for reporting. Methods that take a Context fall
 * back to a fixed value such as "", "None", "en", null or false when it is null, and several also
 * catch failures from the lookup itself. The methods share no state. getMemoryInfo takes no
 * Context and gets the application context from FaceVerifyManager.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dtf.face.log.MemoryService;
import com.dtf.face.log.RecordService;

import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * Looks up this app's own ApplicationInfo by package name and returns its user-visible label.
     * Any failure, including a null context, is recorded through RecordService and yields an empty
     * string.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                return packageManager.getApplicationLabel(applicationInfo).toString();
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        return "";
    }


    /**
     * Gives an empty string when the context or TelephonyManager is missing or the call throws.
     */
    public static String getSimOperatorName(Context context){

        if(context==null)
            return "";

        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){
            try {
                return telephonyManager.getSimOperatorName();
            }catch (Exception e){
                return "";
            }
        }
        return "";
    }



    /**
     * Splits a tag such as "zh-TW" at hyphens into language zh and country TW, while "fr" gives
     * language fr and an empty country. The current configuration is copied before the locale is
     * set, so the context's own configuration object is not changed.
     */
    public static Resources createLocalizedResources(Context context,String lpeExtend) {
        if (context == null) {
            return null;
        }
        try {
            String language = "";
            String country = "";
            if(lpeExtend.contains("-")){
                String[] lpeExtends = lpeExtend.split("-");
                language = lpeExtends[0];
                country = lpeExtends[1];
            }else{
                language = lpeExtend;
            }
            RecordService.getInstance().recordEvent(4,"zimLan","status","create","lan", language,"region", country);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language,country));
            Context localizedContext = context.createConfigurationContext(configuration);
            return localizedContext.getResources();
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * dp值转换成px值
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            try{
                Resources r = context.getResources();
                // densityDpi / 160 is pixels per dp. At 480 dpi, 10 dp gives 3.0 * 10 = 30 px,
                // rounded to the nearest int.
                return Math.round(r.getDisplayMetrics().densityDpi / 160.0f * dp);
            }catch (Throwable e){}
        }
        // Without a context, or when resources cannot be read, dp is returned unscaled and
        // truncated, so 2.7 becomes 2.
        return (int)dp;
    }

    /**
     * 获取网络类型
     *
     * @param context app context
     * @return {@link String} 网络类型
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {

        if (context == null)
            return "None";


        ConnectivityManager manager = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null){
            return "None";
        }


        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info == null){
            return "None";
        }
        if (!info.isAvailable()){
            return "None";
        }

        // Wi-Fi is checked apart from the active network. A Wi-Fi link that is connected or still
        // connecting reports "WIFI" before any cellular type is looked at.
        NetworkInfo wifiInfo = manager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null
                    && ((state == NetworkInfo.State.CONNECTED) || (state == NetworkInfo.State.CONNECTING))) {
                return "WIFI";
            }
        }
        TelephonyManager telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starts as unknown, so a missing TelephonyManager or a thrown call falls through to the
        // "Mobile" default.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if(telephonyManager!=null){
            try{
                networkType = telephonyManager.getNetworkType();
            }catch (Throwable e){}
        }

        // Maps the radio technology to a generation label: NETWORK_TYPE_HSPAP gives "3G" and
        // NETWORK_TYPE_LTE gives "4G". Any type not listed, including unknown, gives "Mobile".
        switch (networkType) {

            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";

            default:
                return "Mobile";
        }
    }

    /**
     * 获取内存信息
     */
    public static MemoryService.MemoryInfo getMemoryInfo(String activityType) {
        ActivityManager am = (ActivityManager) FaceVerifyManager.getInstance().getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        MemoryService.MemoryInfo memoryInfo = new MemoryService.MemoryInfo(activityType);
        // Fills the snapshot in place with the system memory figures, then adds the number of live
        // threads counted from Thread.getAllStackTraces().
        am.getMemoryInfo(memoryInfo);
        memoryInfo.setThreadCount(Thread.getAllStackTraces().size());
        return memoryInfo;
    }


    /**
     * Returns true when any entry in the colon-separated enabled-services setting contains
     * "TalkBackService" or "ScreenReaderService". A null setting means none are enabled.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        if(context==null)
            return false;
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        String enabledServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices != null) {
            colonSplitter.setString(enabledServices);
            while (colonSplitter.hasNext()) {
                String componentName = colonSplitter.next();
                if(componentName.contains("TalkBackService") || componentName.contains("ScreenReaderService")){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取系统默认语言
     */
    public static String getSystemLanguageTag() {
        String languageTag = "";
        try {

            // From Lollipop on this gives a hyphenated tag such as "en-US". Older releases use
            // Locale.toString, which joins parts with underscores, as in "en_US".
            languageTag = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                    ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString();

        } catch (Throwable e) {}
        return languageTag;
    }


    /*
     * 获取LanguageTag
     * */
    public static String getLanguageTag() {
        String languageTag = "";
        try {

            languageTag = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                    ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString();

        } catch (Throwable e) {}

        // Tags with three or more hyphen-separated parts lose only their last part. "zh-Hans-CN"
        // becomes "zh-Hans", while "en-US" is kept.
        if(!StringUtils.isEmpty(languageTag)
                && languageTag.split("-").length > 2){
            languageTag = languageTag.substring(0,languageTag.lastIndexOf("-"));
        }

        return languageTag;
    }


    /*
     * 获取默认语言的显示名称
     * */
    public static String getDisplayLanguage() {


        Locale locale = Locale.getDefault();
        if(locale!=null){
            return locale.getDisplayLanguage();
        }
        return "";
    }

    /**
     * 获取屏幕尺寸 0：宽 * 1：高
     */
    public static String getScreenSize(Context context){
        if(context == null){
            return "";
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Pixel size of the current display metrics, width first, e.g. "1080*2340".
        return dm.widthPixels+"*"+dm.heightPixels;
    }

    public static String getLanguageCode(Context context){
        if(context == null){
            return "en";
        }
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();

        // Needs toLanguageTag, so before Lollipop the plain language code is returned. The
        // upper-cased tag is tested for the substring TW, so both "zh-TW" and "zh-Hant-TW" give
        // "TW". A display country equal to the fixed name also gives "TW".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (locale.toLanguageTag().toUpperCase().contains("TW")
                || locale.getDisplayCountry().equalsIgnoreCase("中國"))){
            language = "TW";
        }
        return language;
    }

}
