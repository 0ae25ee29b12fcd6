/*
 * Tests the FaceService registered with ServiceLocator. Each verification result must reach the
 * caller's callback and also be reported to an upload endpoint that each test points at its own
 * path on the local server. The static resultCode on ZIMFacadeBuilder chooses the outcome of the
 * next verification. reported builds on AppManagerTest.awaitBody to find the uploaded record for
 * one event and id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.AppManagerTest.awaitBody;

import android.app.Application;
import android.content.ContextWrapper;

import com.alipay.face.api.ZIMFacadeBuilder;
import com.valdevia.app.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Looked up per test instance, so the test exercises whatever implementation is registered for
     * FaceService.
     */
    private final FaceService service = ServiceLocator.getService(FaceService.class);

    @After
    public void interruptedByDefault() {
        // Restoring the static code keeps the outcome one test chose from leaking into the next.
        ZIMFacadeBuilder.resultCode = ZIMFacadeBuilder.CODE_INTERRUPTED;
    }

    /** The params of the event of this name that was reported for the certifyId. */
    private static JSONObject reported(String path, String event, String certifyId) throws Exception {
        // awaitBody returns every body on the path once any of them mentions the id. Each body is
        // parsed as one JSON record, and both the event name and the id are checked again to pick
        // the right one.
        for (String body : awaitBody(path, certifyId)) {
            JSONObject record = new JSONObject(body);
            if (event.equals(record.optString("event")) && body.contains(certifyId)) {
                return record.getJSONObject("params");
            }
        }
        throw new AssertionError(event + " " + certifyId);
    }

    @Test
    public void eachVerificationGoesToTheCallerThenToTheMonitor() throws Exception {
        UploadManager.INSTANCE.setConfig(new UploadConfig(TestApp.server + "/face"));
        List<FaceVerifyResult> results = new ArrayList<>();
        // 1000 is expected as a success, 1003 as an interruption carrying subcode Z1003 and a
        // message naming the id, and 2006 as a failure. Results are read right after the loop with
        // no wait, so each callback must have run before startFaceVerify returns.
        for (int code : new int[]{1000, 1003, 2006}) {
            ZIMFacadeBuilder.resultCode = code;
            service.startFaceVerify(app, "cid" + code, results::add);
        }
        assertTrue(results.get(0).isSuccess());
        assertEquals("1003", results.get(1).getCode());
        assertEquals("Z1003", results.get(1).getSubCode());
        assertEquals("interrupted cid1003", results.get(1).getMessage());

        // The success record's data is the certify id wrapped as a JSON object in text form, under
        // a fixed component name.
        JSONObject success = reported("/face", "faceScanSucc", "cid1000");
        assertEquals("aliyunFin", success.getString("component"));
        assertEquals("{\"certifyId\":\"cid1000\"}", success.getString("data"));
        // For an interruption the data field is itself JSON text, so it is parsed a second time to
        // read subCode and message.
        JSONObject out = new JSONObject(reported("/face", "faceScanOut", "cid1003").getString("data"));
        assertEquals("Z1003", out.getString("subCode"));
        assertEquals("interrupted cid1003", out.getString("message"));
        assertEquals("2006", reported("/face", "faceScanFail", "cid2006").getString("code"));
    }

    @Test
    public void metaInfoIsGivenAndAnEmptyOneIsRecordedAs400() throws Exception {
        UploadManager.INSTANCE.setConfig(new UploadConfig(TestApp.server + "/meta"));
        // The app's own package gives meta info that contains its package name. A package the
        // package manager does not know, or a null context, gives empty text.
        assertTrue(service.getMetaInfo(app).contains(app.getPackageName()));
        ContextWrapper unknownPackage = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.valdevia.missing";
            }
        };
        assertEquals("", service.getMetaInfo(unknownPackage));
        assertEquals("", service.getMetaInfo(null));
        // An empty result is reported as faceScanFail with code "400" and empty data. The quoted
        // "400" serves as the search text because awaitBody matches on the raw body.
        JSONObject failure = reported("/meta", "faceScanFail", "\"400\"");
        assertEquals("", failure.getString("data"));
    }
}
