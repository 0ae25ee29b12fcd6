/*
 * Exercises the singleton verification manager under Robolectric. Each test starts from a freshly
 * built instance bound to the test application and feeds it protocol JSON built by a small helper.
 * The tests then check what the manager derives from that protocol: the cached token, simple-flag
 * detection, OSS config, expiry time and capture frame count. They also check how error codes
 * translate, how tokens are merged into the extra JSON, how error callbacks reach the main thread,
 * and which state reset keeps and which it drops.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FaceVerifyManager manager;

    @Before
    public void freshManager() {
        // Nulling the static instance makes getInstance build a new manager, so protocol,
        // callbacks and custom params from an earlier test cannot carry over into this one.
        FaceVerifyManager.instance = null;
        manager = FaceVerifyManager.getInstance().withAppContext(app);
    }

    /**
     * Wraps the given JSON text as the protocolContent member and parses it into a Protocol, so
     * each test writes only the fields it needs; content must itself be valid JSON.
     */
    private static Protocol protocol(String content) {
        return JSON.parseObject("{\"protocolContent\":" + content + "}", Protocol.class);
    }

    @Test
    public void setProtocolTakesTheTokenAndTheSimpleFlags() {
        // A non-empty client-config token wins over the content token, and an explicit
        // enable:false switches simple-flag detection off.
        manager.setProtocol(protocol("{\"token\":\"content\",\"androidClientConfig\":{\"token\":\"client\",\"simpleFlags\":{\"enable\":false}}}"));
        assertEquals("client", FaceDataFrameInfo.info_cache);
        assertFalse(SgomInfoManager.isSimpleFlagsDetect());
        // An empty client token falls back to the content token, and with no simpleFlags block
        // detection is back on, so the flag is re-derived from each protocol rather than kept.
        manager.setProtocol(protocol("{\"token\":\"content\",\"androidClientConfig\":{\"token\":\"\"}}"));
        assertEquals("content", FaceDataFrameInfo.info_cache);
        assertTrue(SgomInfoManager.isSimpleFlagsDetect());
        // A Protocol with no content leaves the cached token as it was instead of clearing it.
        manager.setProtocol(new Protocol());
        assertEquals("content", FaceDataFrameInfo.info_cache);
    }

    @Test
    public void theSetOssConfigWinsOverTheProtocols() {
        manager.setProtocol(protocol("{\"dtOSSConfig\":{\"BucketName\":\"from-protocol\"}}"));
        // Until a config is set explicitly, it is loaded from the protocol's dtOSSConfig, and the
        // bucket-name getter reads through the same source.
        assertEquals("from-protocol", manager.getOssConfigOrLoad().BucketName);
        assertEquals("from-protocol", manager.getBucketName());
        OSSConfig set = new OSSConfig();
        set.BucketName = "set";
        manager.setOssConfig(set);
        // The explicitly set object comes back as the very same instance and wins over the
        // protocol's config.
        assertSame(set, manager.getOssConfigOrLoad());
    }

    @Test
    public void expiresAtIsFifteenMinutesPastTheServerTimeAndRetriedWhenBad() {
        manager.setProtocol(protocol("{\"androidClientConfig\":{\"sceneEnv\":{\"sysTime\":\"1000000\"}}}"));
        // sysTime is read as milliseconds and the result is in seconds: 1000000 ms is 1000 s, plus
        // 15 minutes (900 s) gives 1900.
        assertEquals(1900, manager.getExpiresAt());
        // Zero and a non-numeric time both yield -1 instead of throwing.
        for (String bad : new String[]{"0", "soon"}) {
            manager.setProtocol(protocol("{\"androidClientConfig\":{\"sceneEnv\":{\"sysTime\":\"" + bad + "\"}}}"));
            assertEquals(-1, manager.getExpiresAt());
        }
        // Editing sysTime in place after a bad value gives a fresh answer (2000000 ms is 2000 s,
        // plus 900 is 2900), so a -1 result is not cached.
        manager.getAndroidClientConfig().getSceneEnv().sysTime = "2000000";
        assertEquals(2900, manager.getExpiresAt());
    }

    @Test
    public void captureFrameCountIsAtLeastTenAndThirtyByDefault() {
        // Pairs of configured limit and expected count: 4 is raised to the floor of 10, 25 is
        // kept, and 0 counts as unset and gives the default 30.
        int[][] cases = {{4, 10}, {25, 25}, {0, 30}};
        for (int[] c : cases) {
            manager.setProtocol(protocol("{\"androidClientConfig\":{\"coll\":{\"captureFrameLimit\":" + c[0] + "}}}"));
            assertEquals(c[1], manager.getCaptureFrameCount());
        }
        // A client config with no coll block also gives the default of 30.
        manager.setProtocol(protocol("{\"androidClientConfig\":{}}"));
        assertEquals(30, manager.getCaptureFrameCount());
    }

    @Test
    public void errorCodesTranslateFromCustomParamsThenTheAsset() {
        manager.putCustomParam("Z1", "custom text");
        // A custom param keyed by the code wins, and the prefix up to '|' is stripped before the
        // lookup.
        assertEquals("custom text", manager.translateErrorCode("VerifyError|Z1"));
        // Without a custom param the built-in message is used, with the code appended in
        // parentheses; the same text comes back whether or not the '|' prefix is present.
        assertEquals("The verification's files could not be kept, please try again（Z1040)", manager.translateErrorCode("Z1040"));
        assertEquals("The verification lost its app context, please try again（Z1045)", manager.translateErrorCode("VerifyError|Z1045"));
        // An unknown code gives null rather than echoing the code.
        assertNull(manager.translateErrorCode("Z9999"));
    }

    @Test
    public void tokensGoIntoExtraJsonByBizType() {
        manager.setTokenSeed("seed");
        manager.withExtraJson("{\"a\":1}");
        String guard = manager.appendTokenAndGet();
        // With the default biz type, the guard token derived from the seed is returned and also
        // written into extraJson under guardToken.
        assertEquals(TokenHelper.getGuardToken("seed"), guard);
        assertEquals(guard, JSON.parseObject(manager.extraJson).getString("guardToken"));
        // The EKYC biz type switches to a different token stored under apdidToken.
        manager.bizType = "EKYC";
        String apdid = manager.appendTokenAndGet();
        assertNotEquals(guard, apdid);
        assertEquals(apdid, JSON.parseObject(manager.extraJson).getString("apdidToken"));
        // When extraJson is not parseable JSON, it is left untouched and the call does not throw.
        manager.withExtraJson("not json");
        manager.appendTokenAndGet();
        assertEquals("not json", manager.extraJson);
    }

    @Test
    public void sendErrorCodeClearsFilesForZ1040AndCallsBackOnTheMainThread() throws Exception {
        // A file placed in the face folder lets the test see that Z1040 deletes what is kept
        // there.
        File kept = new File(FilePathHelper.getFaceFolder(app), "frame.bin");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        List<String> calls = new ArrayList<>();
        manager.withVerifyCallback((code, msg) -> calls.add(code + " " + msg + " " + (Looper.myLooper() == Looper.getMainLooper())));
        // Calling from a worker thread shows that the file is deleted before the call returns,
        // while the callback is only posted to the main looper: the list stays empty until the
        // looper is idled, and then the callback reports it ran on the main thread.
        Thread worker = new Thread(() -> manager.sendErrorCode("Z1040", "m"));
        worker.start();
        worker.join();
        assertFalse(kept.exists());
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Z1040 m true", calls.get(0));
    }

    @Test
    public void resetClearsTheSessionAndKeepsTheSetup() {
        manager.setProtocol(protocol("{\"androidClientConfig\":{\"sceneEnv\":{\"sysTime\":\"1000000\"}}}"));
        manager.setSessionId("s");
        manager.withExtraJson("{}").withAuthenticated(true).withTraceId("t").withVerifyCallback((c, m) -> {
        });
        manager.setTokenSeed("seed");
        manager.setCertifyScene("scene");
        manager.putCustomParam("k", "v");
        manager.getExpiresAt();
        // reset drops the per-verification values (authentication, callback, custom params, token
        // seed, scene and trace id) but keeps the session id, extraJson, app context and protocol.
        manager.reset();
        assertEquals("s", manager.getSessionId());
        assertEquals("{}", manager.extraJson);
        assertSame(app, manager.getAppContext());
        // The expiry is still derived from the protocol set before reset, so reset does not drop
        // the protocol.
        assertEquals(1900, manager.getExpiresAt());
        assertFalse(manager.isAuthenticated());
        assertNull(manager.verifyCallback);
        assertNull(manager.getCustomParam("k"));
        assertEquals("", manager.getTokenSeed());
        assertNull(manager.getCertifyScene());
        // After reset the trace id falls back to the device language tag rather than null.
        assertEquals(DeviceInfoUtils.getLanguageTag(), manager.getTraceId());
    }
}
