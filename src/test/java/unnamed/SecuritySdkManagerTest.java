/*
 * Robolectric tests drive SecuritySdkManager through its start and stop of tracking, gated by
 * privacy consent and login, and through the SDK config it builds: order data, storage, network,
 * reporting and debug logging. The tests share static state on SecuritySdkManager, which @Before
 * resets. login() seeds the preferences and dispatches the login action that registers the SDK.
 * Requests reach the local server at TestApp.server, and awaitBody from AppManagerTest collects
 * the bodies it received, so assertions check what was actually sent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppManagerTest.awaitBody;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.valdevia.app.AppConfigService;
import com.valdevia.app.AppPreferenceStore;
import com.valdevia.app.MainActivity;
import com.valdevia.app.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SecuritySdkManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcessState() {
        // These statics would otherwise carry one test's registration and tracker into the next,
        // so each test starts as if nothing had logged in.
        SecuritySdkManager.registered = false;
        SecuritySdkManager.tracker = null;
        // aLocationReachesTheSdk depends on this grant, because it expects a simulated fix to
        // reach the track request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Writes order state 2, an order id and a city code to the app preferences, and a token to the
     * secure store. It then sends "onLogin" with tag "user-1" through ComponentManager. The first
     * test expects this to set registered and tracker, and expects the track body's token to be
     * the tag, not the stored "secret".
     */
    private void login() {
        app.getSharedPreferences(AppPreferenceStore.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("orderState", 2).putString("orderId", "order-1").putString("cityCode", "0571").apply();
        app.getSharedPreferences("secure_" + StorageType.SharedPreferences, Context.MODE_PRIVATE).edit()
                .putString("login_token_key", "secret").apply();
        Bundle args = new Bundle();
        args.putString("tag", "user-1");
        ServiceLocator.getService(ComponentManager.class).dispatchComponentAction(null, "onLogin", args);
    }

    @Test
    public void theAppStartTracksOnlyBehindThePrivacyGateOncePerForegroundAfterLogin() throws Exception {
        assertEquals(ServiceLocator.getService(ComponentManager.class).getConfigHolder(), SecuritySdkManager.getHost());
        assertEquals(TestApp.server + "/security", SecurityManager.getInstance().getServer());
        SharedPreferences host = app.getSharedPreferences(HostConfig.PREFERENCES, Context.MODE_PRIVATE);
        // Turns debug logging on so the "tracked" and "tracking stopped" lines counted at the end
        // are written.
        host.edit().putBoolean("isLogEnabled", true).apply();
        login();
        assertTrue(SecuritySdkManager.registered);
        assertNotNull(SecuritySdkManager.tracker);
        SharedPreferences order = app.getSharedPreferences(AppPreferenceStore.PREFERENCES, Context.MODE_PRIVATE);
        // Any track body carrying "order-gated" would show that tracking ran before privacy was
        // agreed; the test asserts none does.
        order.edit().putString("orderId", "order-gated").apply();

        // One full foreground and background cycle without consent; the test expects tracking not
        // to start.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertFalse(SecurityManager.getInstance().isTracking());
        // Runs the main looper 800 ms ahead so delayed work from the gated cycle finishes before
        // consent is given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        host.edit().putBoolean("isAgreePrivacy", true).apply();
        order.edit().putString("orderId", "order-agreed").apply();
        // The same cycle after consent is expected to start tracking and send the current order
        // id, "order-agreed".
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertTrue(SecurityManager.getInstance().isTracking());
        List<String> tracks = awaitBody("/security/track", "order-agreed");
        String track = tracks.stream().filter(b -> b.contains("order-agreed")).findFirst().get();
        // The body carries preference values as JSON strings: orderState 2 becomes "2", loggedIn
        // becomes "true", and token is the login tag.
        assertTrue(track, track.contains("\"orderState\":\"2\"") && track.contains("\"cityCode\":\"0571\"")
                && track.contains("\"loggedIn\":\"true\"") && track.contains("\"token\":\"user-1\""));
        assertTrue(awaitBody("/security/upload", "order-agreed").size() > 0);
        // After another 800 ms past the stop, tracking is expected to have ended on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(SecurityManager.getInstance().isTracking());

        // Fetches the bodies again to prove one track per foreground: exactly one for
        // "order-agreed" and none for "order-gated".
        tracks = awaitBody("/security/track", "order-agreed");
        assertEquals(1, tracks.stream().filter(b -> b.contains("order-agreed")).count());
        assertFalse(tracks.stream().anyMatch(b -> b.contains("order-gated")));
        // Each log line ends with its message, so "tracked <orderId>" and the stop line must each
        // appear exactly once.
        assertEquals(1, debugLines().stream().filter(l -> l.endsWith("tracked order-agreed")).count());
        assertEquals(1, debugLines().stream().filter(l -> l.endsWith("tracking stopped")).count());
    }

    @Test
    public void aLocationReachesTheSdk() throws Exception {
        login();
        // Starts tracking directly, without an activity lifecycle or the privacy flag.
        SecuritySdkManager.startTracking();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(120.5);
        // The shadow delivers the fix to listeners registered with LocationManager. Idling the
        // main looper then runs their callbacks, and both coordinates are expected in a track
        // body.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(awaitBody("/security/track", "30.25").stream().anyMatch(b -> b.contains("120.5")));
        SecuritySdkManager.stopTracking();
    }

    @Test
    public void orderInfoComesFromPreferencesAndLocationService() {
        // The same provider instance is queried before and after login. The test therefore expects
        // it to read the preferences on each call, giving 0, "" and false before login and the
        // stored values after.
        OrderInfoProvider order = SecuritySdkManager.buildSecuritySdkConfig().orderInfoProvider;
        assertEquals(0, order.getOrderState());
        assertEquals("", order.getOrderId());
        assertFalse(order.isLoggedIn());
        login();
        assertEquals(2, order.getOrderState());
        assertEquals("order-1", order.getOrderId());
        assertEquals("0571", order.getCityCode());
        assertTrue(order.isLoggedIn());
    }

    @Test
    public void storageKeepsTheSdkSectionUnderItsRootDir() {
        // Storage writes are expected in the preferences file "secure_save_security_sdk_data", and
        // the root dir is expected to be filesDir/security_sdk.
        SdkStorage storage = SecuritySdkManager.buildSecuritySdkConfig().sdkStorage;
        storage.put("k", "v");
        assertEquals("v", storage.getAll().get("k"));
        assertEquals("v", app.getSharedPreferences("secure_save_security_sdk_data", Context.MODE_PRIVATE).getString("k", null));
        storage.remove("k");
        assertFalse(storage.getAll().containsKey("k"));
        assertEquals(new File(app.getFilesDir(), "security_sdk").getAbsolutePath(), storage.getRootDir());
    }

    @Test
    public void networkCallbacksExchangeWithTheServer() throws Exception {
        SdkNetwork network = SecuritySdkManager.buildSecuritySdkConfig().sdkNetwork;
        // Each callback adds one answer, and the test waits for it before the next request, so the
        // capacity of 4 is never reached.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                answers.add("ok " + body);
            }

            @Override
            public void onFailure(String error) {
                answers.add("failed " + error);
            }
        };
        network.post(TestApp.server + "/net", "save", "{\"a\":1}", callback);
        // poll waits up to 5 s because the answer can arrive on another thread. If it times out,
        // poll gives null and the assertion fails.
        assertEquals("ok {\"code\":0}", answers.poll(5, TimeUnit.SECONDS));
        network.get(new RequestParams(TestApp.server + "/net").put("q", "1"), callback);
        assertEquals("ok {\"a\":1}", answers.poll(5, TimeUnit.SECONDS));
        network.get(new RequestParams(TestApp.server + "/missing"), callback);
        // A 404 from the server is expected to arrive through onFailure as "HTTP 404".
        assertEquals("failed HTTP 404", answers.poll(5, TimeUnit.SECONDS));

        File file = new File(app.getFilesDir(), "up.txt");
        Files.write(file.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
        network.upload(TestApp.server + "/up", file, new UploadCallback() {
            @Override
            public void onSuccess(String body) {
                answers.add("uploaded");
            }

            @Override
            public void onFailure(String error) {
                answers.add("upload failed");
            }
        });
        assertEquals("uploaded", answers.poll(5, TimeUnit.SECONDS));
        // LocalServer keeps the raw bytes it received, so the upload must send the file's content
        // unchanged.
        assertEquals("file body", new String(LocalServer.received("/up").get(0), StandardCharsets.UTF_8));
    }

    @Test
    public void reporterReachesTheLoggerAndLogDebugKeepsItsForm() throws Exception {
        UploadManager.INSTANCE.setConfig(new UploadConfig(TestApp.server + "/security-report"));
        SecurityReporter reporter = SecuritySdkManager.buildSecuritySdkConfig().securityReporter;
        // The report is expected at the UploadManager's configured URL, with the map serialised as
        // JSON next to "securitySdk".
        reporter.onReport(Collections.singletonMap("risk", "low"));
        assertTrue(awaitBody("/security-report", "securitySdk").stream().anyMatch(b -> b.contains("\"risk\":\"low\"")));

        // Both calls come before isLogEnabled is set, so neither may write a line.
        reporter.onLog("off");
        SecuritySdkManager.logDebug("tag", "info");
        assertTrue(debugLines().isEmpty());
        app.getSharedPreferences(HostConfig.PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("isLogEnabled", true).apply();
        // Four calls give three lines, so an empty tag writes nothing. A null message writes the
        // tag alone, and onLog writes its message as a bare line.
        SecuritySdkManager.logDebug("", "info");
        SecuritySdkManager.logDebug("tag", "info");
        SecuritySdkManager.logDebug("bare", null);
        reporter.onLog("message");
        List<String> lines = debugLines();
        assertEquals(3, lines.size());
        // The form is a millisecond timestamp, two spaces, the tag, two spaces and the message in
        // parentheses, for example "… 12:00:00.000  tag  (info)".
        assertTrue(lines.get(0), lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}  tag  \\(info\\)"));
        assertTrue(lines.get(1), lines.get(1).matches(".*\\d  bare"));
        assertTrue(lines.get(2), lines.get(2).matches(".*\\d  message"));
    }

    private static List<String> debugLines() {
        // Debug lines are read from Robolectric's captured log under the tag "paas.main/native",
        // keeping only their messages.
        return ShadowLog.getLogsForTag("paas.main/native").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void readSecuritySdkDependGivesEmptyForAnyBadConfig() {
        // LinkedHashMap keeps the cases in order. Each stored nativeDepend value maps to the
        // expected result: the securitySdk object as JSON, or "" for text that is not JSON or has
        // no such key.
        Map<String, String> cases = new java.util.LinkedHashMap<>();
        cases.put("{\"securitySdk\":{\"server\":\"s\"}}", "{\"server\":\"s\"}");
        cases.put("not json", "");
        cases.put("{\"other\":1}", "");
        for (Map.Entry<String, String> c : cases.entrySet()) {
            app.getSharedPreferences(AppConfigService.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString("ajx_cloud_nativeDepend", c.getKey()).apply();
            assertEquals(c.getValue(), SecuritySdkManager.readSecuritySdkDepend());
        }
        // Clearing the preferences covers the last bad case, where the key is absent altogether.
        app.getSharedPreferences(AppConfigService.PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
        assertEquals("", SecuritySdkManager.readSecuritySdkDepend());
    }
}
