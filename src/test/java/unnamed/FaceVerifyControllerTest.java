/*
 * Drives FaceVerifyController through whole capture flows with a simulated CameraDevice. Every
 * message the controller sends goes into a list through a main-looper Handler, and the tests check
 * uploads on the local server and entries RecordService writes to the log. Before each test the
 * manager and controller singletons are replaced, ClientConfigUtil.ooooo00 is called and
 * RecordService is flushed. start builds a protocol around the given client config, inits the
 * controller and attaches it to the camera. The flow tests then feed frames and poll, idling the
 * main looper, until message 902 has arrived and no upload is pending. The later tests call
 * controller fields and methods directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.config.Protocol;
import com.dtf.face.log.RecordService;
import com.dtf.face.utils.ClientConfigUtil;
import com.valdevia.app.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    /**
     * Message.obtain(m) copies each message, because the looper recycles a handled message and
     * clears its fields. Returning true from add marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m)));
    /**
     * One camera serves the whole test; each start call attaches the controller to it again.
     */
    private final CameraDevice camera = new CameraDevice(64, 48, 90, true);
    private FaceVerifyController controller;

    @Before
    public void freshFlow() {
        // Nulling the static manager makes getInstance in start build a new one. The controller is
        // replaced directly, so flags and buffers from an earlier test are not reused.
        FaceVerifyManager.instance = null;
        FaceVerifyController.instance = new FaceVerifyController();
        controller = FaceVerifyController.getInstance();
        ClientConfigUtil.ooooo00();
        RecordService.getInstance().flush(true);
    }

    private void start(String clientConfig) {
        // clientConfig is spliced in as raw JSON under androidClientConfig. The OSS settings send
        // uploads to /oss/bucket/ with names starting case/, so a file named case/x arrives at
        // /oss/bucket/case/x.
        FaceVerifyManager manager = FaceVerifyManager.getInstance().withAppContext(app).withAuthenticated(true);
        manager.setProtocol(JSON.parseObject("{\"protocolContent\":{\"androidClientConfig\":" + clientConfig
                + ",\"dtOSSConfig\":{\"OssEndPoint\":\"" + TestApp.server + "/oss\",\"BucketName\":\"bucket\",\"FileNamePrefix\":\"case/\"}}}", Protocol.class));
        // start may run more than once in a test, as in the rotation test. Each call re-inits the
        // controller on the same camera with the new config.
        assertTrue(controller.init2(app, handler, camera));
        camera.start(controller);
    }

    private List<Integer> whats() {
        return messages.stream().map(m -> m.what).collect(Collectors.toList());
    }

    /** The record of the collected case's upload, with its file names. */
    private static String caseRecord() {
        // Flushing makes RecordService write pending records to the log, where the case-collection
        // entry is searched. get() fails the test when no such entry was written.
        RecordService.getInstance().flush(true);
        return ShadowLog.getLogsForTag("RecordService").stream().map(l -> l.msg)
                .filter(l -> l.contains("faceCaseCollect")).findFirst().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs queued main-looper work before sleeping. After 100 passes, about 5 s, the
        // final assert fails if the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void framesRunTheCaptureUploadTheCollectedCaseAndRelease() throws Exception {
        // With photinusVideo false the plain capture runs: six frames are fed and the flow must
        // end with 902 after its uploads finish.
        start("{\"upload\":{\"photinusVideo\":false}}");
        camera.feed(6, 150, 40);
        await(() -> whats().contains(902) && controller.pendingUploads.get() == 0);

        Message state = messages.stream().filter(m -> m.what == 904).findFirst().get();
        assertEquals(0, state.arg1);
        // Message 904 must carry 0 in arg1 and hasFace set to true in its data; 923 and 913 must
        // also have been sent.
        assertTrue(state.getData().getBoolean("hasFace"));
        assertTrue(whats().containsAll(Arrays.asList(923, 913)));
        assertTrue(controller.getFaceCaptureState().o.endsWith("toyger_verify_video.video"));

        String record = caseRecord();
        assertTrue(record, record.contains("bucketName=bucket") && record.contains("isVideoSuccess=true")
                && record.contains("isMetaInfoSuccess=true"));
        // The record is one line of key=value pairs. Each regex keeps only the value after the
        // key, up to the next whitespace, and would return the whole text if the key were missing.
        String video = record.replaceAll(".*videoFileName=(\\S+).*", "$1");
        String meta = record.replaceAll(".*metaInfoFileName=(\\S+).*", "$1");
        // The prefix case/ comes from FileNamePrefix in start, and 270 equals the default rotation
        // that cameraRotationFollowsTheDeviceSettings expects.
        assertTrue(video, video.startsWith("case/faceCollect_270_"));
        assertEquals(1, LocalServer.received("/oss/bucket/" + video).size());
        // Exactly one video upload is expected, and the meta info must report 5 frames for the 6
        // fed.
        assertTrue(new String(LocalServer.received("/oss/bucket/" + meta).get(0)).contains("\"frames\":5"));

        // Release clears faceService at once, but the cached video file goes away later, so its
        // deletion is polled.
        controller.release();
        assertNull(controller.faceService);
        await(() -> !ReleaseHelper.videoCache.exists());
    }

    @Test
    public void theColourCaptureSendsItsColoursAndItsFilesReachTheSession() throws Exception {
        start("{\"upload\":{\"photinusVideo\":true},\"simpleFlags\":{\"ooo0oo00o0\":true}}");
        camera.feed(12, 150, 40);
        await(() -> whats().contains(902) && controller.pendingUploads.get() == 0);

        // Each 912 message carries one colour in arg1. They must be the first five PALETTE
        // entries, parsed to ints, in order.
        List<Integer> colours = messages.stream().filter(m -> m.what == 912).map(m -> m.arg1).collect(Collectors.toList());
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            expected.add(Color.parseColor(PhotinusEncoder.PALETTE[i]));
        }
        assertEquals(expected, colours);
        assertTrue(controller.getFaceCaptureState().n.endsWith(".video"));
        com.alibaba.fastjson.JSONObject session = controller.faceSession.a();
        // The session keeps the same five colours as hex strings joined by commas, in the order
        // they were sent.
        assertEquals("#FF0000,#00FF00,#0000FF,#FFFFFF,#FFFF00", session.getString("photinus_colours"));
        assertEquals(FileUtil.buildFileId(FileUtil.readFile(controller.getFaceCaptureState().n)), session.getString("photinusVideoFileId"));
        assertTrue(camera.locked);
        // The face service must have been given {"faces":1} as its check answer by the end of this
        // flow.
        assertEquals("{\"faces\":1}", controller.faceService.checkAnswer);
    }

    @Test
    public void withoutAFaceSessionTheColourCaptureStillSignsItsFiles() throws Exception {
        start("{\"upload\":{\"photinusVideo\":true}}");
        camera.feed(12, 150, 40);
        await(() -> whats().contains(902) && controller.pendingUploads.get() == 0);
        // Without the simpleFlags entry there is no face session, yet the collect-info signature
        // must still contain the first colour, #FF0000.
        assertNull(controller.faceSession);
        assertTrue(controller.faceService.collectInfoSig, controller.faceService.collectInfoSig.contains("#FF0000"));
    }

    @Test
    public void theLightSensorColourCaptureShowsItsColoursTakesThePhotoAndEnds() throws Exception {
        start("{\"upload\":{\"photinusVideo\":true},\"simpleFlags\":{\"o0o0o00o0ooo\":true}}");
        // With this flag no PhotinusEncoder exists right after start. The colours checked later
        // come from ToygerFaceService.COLOURS instead of PALETTE.
        assertNull(controller.photinusEncoder);
        android.hardware.Camera.Parameters parameters = camera.getCamera().getParameters();
        // The view angles are set on the camera parameters before any frame arrives. The photo's
        // JSON, stored under native state 111, must then carry an extra-exif key.
        parameters.set("horizontal-view-angle", "62.5");
        parameters.set("vertical-view-angle", "48");
        camera.getCamera().setParameters(parameters);
        camera.feed(6, 150, 40);
        await(() -> controller.faceService.nativeStates.containsKey(111));
        String photo = controller.faceService.nativeStates.get(111);
        assertTrue(photo, JSON.parseObject(photo).containsKey("extra-exif"));
        // The second batch of frames carries the flow on from the photo to its end.
        camera.feed(6, 150, 40);
        await(() -> whats().contains(902) && controller.pendingUploads.get() == 0);

        List<Integer> colours = messages.stream().filter(m -> m.what == 912).map(m -> m.arg1).collect(Collectors.toList());
        // The 912 colours must be exactly COLOURS, parsed and in their order.
        assertEquals(Arrays.stream(com.dtf.toyger.base.face.ToygerFaceService.COLOURS).map(Color::parseColor)
                .collect(Collectors.toList()), colours);
        String video = caseRecord().replaceAll(".*videoFileName=(\\S+).*", "$1");
        assertEquals(1, LocalServer.received("/oss/bucket/" + video).size());
    }

    @Test
    public void aCameraErrorEndsWithMessage903() {
        start("{}");
        // After a camera failure and one idle of the looper, 903 must be the last message sent.
        camera.fail(101, new RuntimeException("camera lost"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(903, messages.get(messages.size() - 1).what);
    }

    @Test
    public void faceCodesSetTheBadCaseFrames() {
        start("{}");
        // These two placeholder frames are the two that the video buffer must hold after code 902.
        controller.frameBuffer.addAll(Arrays.asList(new CameraFrame(null, 1, 1, null, 0, 0, 0, 0, 0, 0),
                new CameraFrame(null, 1, 1, null, 0, 0, 0, 0, 0, 0)));
        // Code 11 turns bad-case mode on with a countdown of 5. Code 1 later clears the mode, the
        // countdown and the video buffer.
        controller.handleFaceCode(11);
        assertTrue(controller.badCaseMode);
        assertEquals(5, controller.badCaseFrameCountdown);
        controller.handleFaceCode(902);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.videoFrameBuffer.size());
        // The static is set to a non-empty value so that code 1 resetting it to empty is visible.
        FaceDataFrameInfo.info_cache_bak = "kept";
        controller.handleFaceCode(1);
        assertFalse(controller.badCaseMode);
        assertEquals(0, controller.badCaseFrameCountdown);
        assertTrue(controller.videoFrameBuffer.isEmpty());
        assertEquals("", FaceDataFrameInfo.info_cache_bak);
    }

    @Test
    public void cameraRotationFollowsTheDeviceSettings() {
        start("{}");
        // The default config gives 270. algorithmAuto false uses algorithmAngle directly, giving
        // 180, and cameraAuto false with cameraID 0 gives 90.
        assertEquals(270, controller.getCameraRotation());
        start("{\"deviceSettings\":[{\"algorithmAuto\":false,\"algorithmAngle\":180}]}");
        assertEquals(180, controller.getCameraRotation());
        start("{\"deviceSettings\":[{\"cameraAuto\":false,\"cameraID\":0}]}");
        assertEquals(90, controller.getCameraRotation());
    }

    @Test
    public void sendErrorAndExitAnswersOnlyOnce() {
        start("{}");
        List<String> answers = new ArrayList<>();
        controller.setResultCallback((code, message) -> answers.add(code + ":" + message));
        // Only the first call reaches the callback; the second is ignored and the phase ends at
        // RET.
        controller.sendErrorAndExit("Z1040", "first");
        controller.sendErrorAndExit("Z1045", "second");
        assertEquals(Arrays.asList("Z1040:first"), answers);
        assertEquals(VerifyPhase.RET, controller.getPhase());
    }
}
