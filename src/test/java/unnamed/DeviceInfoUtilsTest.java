/*
 * Checks DeviceInfoUtils against Robolectric's shadow system services and settings. Each test sets
 * a device condition through a shadow, a secure setting or the default Locale, then reads the
 * helper's answer, including its fallback for a null context. The default Locale captured when the
 * test object is created is restored after every test, because the language test changes the
 * JVM-wide default. Display density comes from the Robolectric qualifiers, so dp conversion is
 * checked both with no context and at xxhdpi.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void appAndDeviceHelpersAnswerWithTheirFallbacks() {
        assertEquals("Valdevia", DeviceInfoUtils.getAppName(app));
        // A null context gives empty text rather than an exception. Once the shadow telephony
        // service has an operator name, the helper returns it.
        assertEquals("", DeviceInfoUtils.getSimOperatorName(null));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Operator");
        assertEquals("Operator", DeviceInfoUtils.getSimOperatorName(app));
        // "zh-CN" is split into language zh and country CN, and the new resources carry that
        // locale first. A null tag or a null context gives null instead of resources.
        assertEquals(new Locale("zh", "CN"), DeviceInfoUtils.createLocalizedResources(app, "zh-CN").getConfiguration().getLocales().get(0));
        assertNull(DeviceInfoUtils.createLocalizedResources(app, null));
        assertNull(DeviceInfoUtils.createLocalizedResources(null, "en"));
        // With no context, 16.7 becomes 16: the fraction is dropped rather than rounded up.
        assertEquals(16, DeviceInfoUtils.dpToPx(null, 16.7f));
        // The size is width, '*', then height, in pixels, for example "320*470" for a 320 by 470
        // display. A null context gives empty text.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels + "*" + app.getResources().getDisplayMetrics().heightPixels,
                DeviceInfoUtils.getScreenSize(app));
        assertEquals("", DeviceInfoUtils.getScreenSize(null));
        FaceVerifyManager.getInstance().withAppContext(app);
        assertTrue(DeviceInfoUtils.getMemoryInfo("page").getThreadCount() > 0);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByDensity() {
        // xxhdpi has a density of 3, so 16 dp gives 48 px.
        assertEquals(48, DeviceInfoUtils.dpToPx(app, 16));
    }

    @Test
    public void networkTypePrefersWifiThenTheMobileGeneration() {
        // A null context reports "None" rather than throwing.
        assertEquals("None", DeviceInfoUtils.getNetworkType(null));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // With no Wi-Fi info the telephony network type decides: LTE is reported as 4G and EDGE as
        // 2G.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("4G", DeviceInfoUtils.getNetworkType(app));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", DeviceInfoUtils.getNetworkType(app));
        // Wi-Fi wins over the mobile type even though this info is only connecting, so the helper
        // does not require a connected state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertEquals("WIFI", DeviceInfoUtils.getNetworkType(app));
        // With no active network the answer is "None", even though Wi-Fi info and a mobile type
        // are still set.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("None", DeviceInfoUtils.getNetworkType(app));
    }

    @Test
    public void screenReadersCountAsAccessibilityServices() {
        // The default settings list no enabled accessibility services, so the answer is false.
        assertFalse(DeviceInfoUtils.isAccessibilityServiceEnabled(app));
        // The setting is a colon-separated list of component names. The match is on the second
        // entry, so an entry after an unrelated one is still found.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.example/.Other:com.example/.TalkBackService");
        assertTrue(DeviceInfoUtils.isAccessibilityServiceEnabled(app));
    }

    @Test
    public void languageTagsDropAThirdPartAndTaiwanIsTw() {
        // The system tag keeps all three parts, while getLanguageTag stops after the second part,
        // giving zh-Hans.
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        assertEquals("zh-Hans-CN", DeviceInfoUtils.getSystemLanguageTag());
        assertEquals("zh-Hans", DeviceInfoUtils.getLanguageTag());
        // getLanguageCode reads the context's configuration, not the default Locale. Both a null
        // context and the app still give en here after the default changed to Chinese.
        assertEquals("en", DeviceInfoUtils.getLanguageCode(null));
        assertEquals("en", DeviceInfoUtils.getLanguageCode(app));
        // For Taiwan the helper returns the region TW rather than the language zh.
        app.getResources().getConfiguration().locale = Locale.TAIWAN;
        assertEquals("TW", DeviceInfoUtils.getLanguageCode(app));
    }
}
