/*
 * Tests the probe that tracks light-sensor readings and answers photo requests through an
 * APICallback with a JSON string. The answers list collects each success result, or an "error"
 * message, so a test can count answers and confirm there is one per request. The before-method
 * drops the verification singleton, so each test sees a default protocol unless it sets one
 * itself. A shadow camera that ignores takePicture lets one test reach the timeout path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dtf.face.config.Protocol;
import com.dtf.face.network.APICallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSensorProbeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final APICallback<String> callback = new APICallback<String>() {
        @Override
        public void onSuccess(String result) {
            answers.add(result);
        }

        @Override
        public void onError(String code, String message, String extra) {
            answers.add("error " + message);
        }
    };

    /** A camera that never takes the picture. */
    @Implements(Camera.class)
    public static class SilentCamera extends ShadowCamera {
        /**
         * Does nothing, so no picture callback ever fires.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        }
    }

    @Before
    public void noProtocol() {
        // With no manager instance the probe works from default upload settings.
        FaceVerifyManager.instance = null;
    }

    @Test
    public void luxZeroAndOutOfRangeReadingsAreTracked() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        LightSensorProbe without = new LightSensorProbe(app);
        // With no light sensor the probe reports ready, and its last lux stays at the initial
        // -1000000.
        assertTrue(without.isSensorReady());
        assertEquals(-1000000f, without.getLastLux(), 0);

        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setMaximumRange(100);
        shadowOf(sensors).addSensor(light);
        LightSensorProbe probe = new LightSensorProbe(app);
        assertFalse(probe.isSensorReady());
        // Readings of 50, 0, 150 and 200 against a maximum range of 100: the last value is kept,
        // the single zero is counted, and the two readings above range are kept in arrival order.
        for (float lux : new float[]{50, 0, 150, 200}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{lux}).build());
        }
        assertEquals(200f, probe.getLastLux(), 0);
        assertEquals(1, probe.zeroCount);
        assertEquals(Arrays.asList(150f, 200f), probe.outOfRangeValues);
        probe.onAccuracyChanged(light, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        // MAX_RANGE in the config JSON is the sensor's maximum range written as a string.
        assertEquals("100.0", JSON.parseObject(probe.getLightSensorConfig()).getString("MAX_RANGE"));
        // reportAndStop empties the out-of-range list and unregisters the sensor listener.
        probe.reportAndStop();
        assertTrue(probe.outOfRangeValues.isEmpty());
        assertFalse(shadowOf(sensors).hasListener(probe));
    }

    @Test
    public void withUploadsOffTheAnswerComesAtOnceWithoutThePhoto() {
        // With picture upload off, the callback fires at once with a three-key JSON that includes
        // sdkVersion, without taking the photo.
        FaceVerifyManager.getInstance().setProtocol(JSON.parseObject(
                "{\"protocolContent\":{\"androidClientConfig\":{\"upload\":{\"photinusPicture\":false}}}}", Protocol.class));
        new LightSensorProbe(app).takePhoto(Camera.open(), callback);
        JSONObject answer = JSON.parseObject(answers.get(0));
        assertEquals(3, answer.size());
        assertEquals("2.3.35", answer.getString("sdkVersion"));
    }

    @Test
    public void aTakenPictureAnswersOnceWithItsExifOrItsError() {
        Camera camera = Camera.open();
        // Before any view-angle parameters are set, the probe answers exactly once, with an error.
        new LightSensorProbe(app).takePhoto(camera, callback);
        assertEquals(1, answers.size());
        assertTrue(answers.remove(0).startsWith("error "));
        Camera.Parameters parameters = camera.getParameters();
        // Once the view angles are set, the answer carries them as floats, along with the light
        // sensor config and an EXIF DateTime in yyyy:MM:dd HH:mm:ss form.
        parameters.set("horizontal-view-angle", "62.5");
        parameters.set("vertical-view-angle", "48");
        camera.setParameters(parameters);
        new LightSensorProbe(app).takePhoto(camera, callback);
        assertEquals(1, answers.size());
        JSONObject answer = JSON.parseObject(answers.get(0));
        assertEquals(62.5f, answer.getFloatValue("horizontal-view-angle"), 0);
        assertTrue(answer.getString("light-sensor-config").contains("SUNLIGHT_MAX"));
        assertTrue(answer.getJSONObject("extra-exif").getString("DateTime").matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Advancing past the timeout adds no second answer, so a request that was answered by its
        // picture is not answered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, answers.size());
    }

    @Test
    @Config(shadows = SilentCamera.class)
    public void withoutAPictureTheTimeoutAnswersAfter800Ms() {
        LightSensorProbe probe = new LightSensorProbe(app);
        probe.takePhoto(Camera.open(), callback);
        // The timeout fires at exactly 800 ms: 799 ms gives nothing, and one more millisecond
        // delivers the three-key answer, after which the probe drops its callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertTrue(answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, JSON.parseObject(answers.get(0)).size());
        assertEquals(null, probe.callback);
    }
}
