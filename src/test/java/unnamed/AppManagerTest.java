/*
 * Tests AppManager against the local server that TestApp starts: the report sent at app start,
 * init taking effect only once, and URL counting. awaitBody polls the server's stored bodies for a
 * path until one matches. Other test classes import it to wait for their own asynchronous uploads.
 * The counting test reaches the lazily built cache through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.LruCache;

import com.valdevia.app.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kotlin.Lazy;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** The bodies sent to the path, once one containing the text has arrived (or after 5 s). */
    public static List<String> awaitBody(String path, String text) throws InterruptedException {
        // Each pass re-reads every body received on the path and decodes it as UTF-8. The returned
        // list therefore also holds the bodies that do not contain the text, and callers search it
        // further.
        for (int i = 0; i < 100; i++) {
            List<String> bodies = LocalServer.received(path).stream()
                    .map(b -> new String(b, StandardCharsets.UTF_8)).collect(Collectors.toList());
            if (bodies.stream().anyMatch(b -> b.contains(text))) {
                return bodies;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing with " + text + " reached " + path);
    }

    private static AppConfig config(String path) {
        // Only the upload URL differs between calls, so the path that receives bodies shows which
        // config took effect.
        return new AppConfig(new NetConfig(5000), new CommonConfig(false, new UploadConfig(TestApp.server + path)),
                new TrackConfig(true), new LogConfig(false));
    }

    @Test
    public void theAppStartReportsToTheUploadEndpoint() throws Exception {
        // There is no init call here. The application's own start must already have initialized
        // AppManager and sent both start events to /report.
        assertTrue(AppManager.INSTANCE.isInitialized());
        assertTrue(awaitBody("/report", "process_start").stream().anyMatch(b -> b.contains("session_start")));
    }

    @Test
    public void initTakesEffectOnceAndReportsBeforeItAreDropped() throws Exception {
        // Clearing the static flag lets init run again in this test. The event reported while the
        // flag is false must reach neither the new endpoint nor the /report endpoint set at
        // startup.
        ReflectionHelpers.<AtomicBoolean>getStaticField(AppManager.class, "initialized").set(false);
        AppManager.INSTANCE.reportEvent(new EventData("before_init", java.util.Collections.emptyMap()));
        Application app = RuntimeEnvironment.getApplication();
        AppManager.INSTANCE.init(app, config("/first"));
        // This second init must be ignored: /second stays empty, uploads keep going to /first, and
        // getApplication still returns the first app.
        AppManager.INSTANCE.init(app, config("/second"));
        AppManager.INSTANCE.reportEvent(new EventData("after_init", java.util.Collections.emptyMap()));

        List<String> first = awaitBody("/first", "after_init");
        assertFalse(first.stream().anyMatch(b -> b.contains("before_init")));
        assertFalse(LocalServer.received("/report").stream().anyMatch(b -> new String(b).contains("before_init")));
        assertTrue(LocalServer.received("/second").isEmpty());
        assertEquals(app, AppManager.INSTANCE.getApplication());
    }

    @Test
    public void countUrlCountsEachUrlWithoutItsQuery() {
        AppManager.INSTANCE.countUrl("https://host/a/b?x=1");
        AppManager.INSTANCE.countUrl("https://host/a/b?y=2");
        AppManager.INSTANCE.countUrl("?only=query");
        // The cache sits behind a Kotlin lazy delegate. The static field holds a Lazy, and
        // getValue returns the cache, building it on first use.
        LruCache<String, Integer> counts = (LruCache<String, Integer>)
                ReflectionHelpers.<Lazy<?>>getStaticField(AppManager.class, "urlCountCache$delegate").getValue();
        assertEquals(Integer.valueOf(2), counts.get("https://host/a/b"));
        assertNull(counts.get("https://host/a/b?x=1"));
        assertEquals(Integer.valueOf(1), counts.get("?only=query"));
    }
}
