/*
 * Drives the gathering manager against Robolectric's shadowed Wi‑Fi, sensor and location services
 * and decodes the blocks it uploads. The before-method rewrites the static GatherConfig fields and
 * clears the UpTunnel block and event lists, so values set by one test do not reach the next.
 * Uploaded blocks are Base64 text of a gzipped FlatBuffers buffer: decode unpacks them, and the
 * nested T class reads fields by slot index. The manager runs on the main looper, so tests idle
 * that looper to let its posted collection and reporting work run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppManagerTest.awaitBody;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.uptunnel.UpTunnel;
import com.google.flatbuffers.Table;
import com.valdevia.app.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class GatherManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A FlatBuffers table read by slot. */
    static final class T extends Table {
        /**
         * Points the table at an absolute position in the buffer, and every getter below resolves
         * its field through this table's vtable.
         */
        T(ByteBuffer bb, int pos) {
            __reset(pos, bb);
        }

        /**
         * Vtable entries start after two 16-bit size fields and take 2 bytes each, so slot n sits
         * at byte 4 + 2n; __offset gives 0 when the field is absent.
         */
        private int at(int slot) {
            return __offset(4 + 2 * slot);
        }

        /**
         * Absent numeric fields read as 0.
         */
        long l(int slot) {
            return at(slot) == 0 ? 0 : bb.getLong(bb_pos + at(slot));
        }

        int i(int slot) {
            return at(slot) == 0 ? 0 : bb.getInt(bb_pos + at(slot));
        }

        /**
         * Absent strings and sub-tables read as null, which lets a test assert that a field was
         * left out.
         */
        String s(int slot) {
            return at(slot) == 0 ? null : __string(bb_pos + at(slot));
        }

        T t(int slot) {
            return at(slot) == 0 ? null : new T(bb, __indirect(bb_pos + at(slot)));
        }

        /**
         * Reads element j of a vector of tables, where each element is a 4-byte offset that
         * __indirect follows; the slot must be present.
         */
        T item(int slot, int j) {
            return new T(bb, __indirect(__vector(at(slot)) + j * 4));
        }

        /**
         * Reads element j of a vector of doubles, 8 bytes each.
         */
        double d(int slot, int j) {
            return bb.getDouble(__vector(at(slot)) + j * 8);
        }
    }

    /**
     * Reverses the upload encoding: Base64 with default flags, then gzip, then a little-endian
     * buffer whose first int is the offset of the root table.
     */
    static T decode(byte[] base64) throws Exception {
        InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(android.util.Base64.decode(base64, 0)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        ByteBuffer bb = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return new T(bb, bb.getInt(0));
    }

    @Before
    public void config() {
        AmapContext.init(app);
        UpTunnel.blocks.clear();
        UpTunnel.events.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GatherConfig.collectConfigs = new ArrayList<>();
        // The collect types enabled for every test in this class.
        for (int type : new int[]{1, 2, 6, 8, 17}) {
            GatherConfig.collectConfigs.add(new CollectConfig(type));
        }
        GatherConfig.reportInterval = 1000;
        // A limit of 2 means the manager finishes after its second report, which the first test
        // relies on.
        GatherConfig.gatherLimit = 2;
        GatherConfig.minDistance = 10;
        GatherConfig.minInterval = 0;
        // A maxSpeed of 0 switches off the upper speed bound, as the filter test shows.
        GatherConfig.maxSpeed = 0;
        GatherConfig.minSpeed = 0;
        GatherConfig.configId = "cfg-1";
        GatherConfig.blockDataType = 7;
        // Blocks are also posted to the test server's /gather path, which the first test reads
        // back.
        GatherConfig.secondaryUploadConfig = new SecondaryUploadConfig(TestApp.server + "/gather");
    }

    private GatherManager manager(GatherCallback callback) {
        // Running on the main looper means Robolectric idling executes the manager's scheduled
        // work.
        return new GatherManager(new AmapLooper(Looper.getMainLooper()), callback);
    }

    @Test
    public void gathersReportsPeriodicallyAndOnAFixThenStopsAtTheLimit() throws Exception {
        ScanResult wifi = new ScanResult();
        wifi.BSSID = "aa:bb:cc:dd:ee:ff";
        wifi.level = -50;
        wifi.frequency = 2412;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(wifi));
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensors).addSensor(magnetic);
        shadowOf(sensors).addSensor(temperature);
        boolean[] finished = {false};
        GatherManager manager = manager(() -> finished[0] = true);

        manager.start();
        // Sensor events are delivered before idling, so the first report already includes magnetic
        // and temperature readings.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{1, 2, 3}).build(), magnetic);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(temperature).setValues(new float[]{21.5f}).build(), temperature);
        shadowOf(Looper.getMainLooper()).idle();
        // The first report is a full one. It carries the config id, session id, full access mode
        // and a device block with manufacturer and SDK level, plus the Wi‑Fi, magnetic, traffic
        // and temperature lists.
        assertEquals(1, UpTunnel.blocks.size());
        assertEquals(7, UpTunnel.blocks.get(0).type);
        T first = decode(UpTunnel.blocks.get(0).data);
        assertEquals("cfg-1", first.s(2));
        assertEquals(ReportSession.getSessionId(), first.s(3));
        assertEquals(ReportSession.ACCESS_FULL, first.i(4));
        assertEquals(Build.MANUFACTURER, first.t(5).s(1));
        assertEquals(Build.VERSION.SDK_INT, first.t(5).i(3));
        T wifiItem = first.t(6).item(1, 0);
        assertEquals("aa:bb:cc:dd:ee:ff", wifiItem.s(0));
        // Each Wi‑Fi item stores its signal values as doubles: level -50 first, frequency 2412
        // second.
        assertEquals(-50, wifiItem.d(2, 0), 0);
        assertEquals(2412, wifiItem.d(2, 1), 0);
        // The third value of the first magnetic item is the z component 3 from the event.
        assertEquals(3, first.t(12).item(1, 0).d(2, 2), 0);
        assertEquals("total", first.t(13).item(1, 0).s(0));
        assertEquals(21.5, first.t(19).item(1, 0).d(2, 0), 0);
        // The same bytes are also sent to the secondary upload endpoint.
        assertTrue(awaitBody("/gather", "").contains(new String(UpTunnel.blocks.get(0).data)));

        // A fresh GPS fix triggers an immediate report on top of the periodic one.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, UpTunnel.blocks.size());
        T second = decode(UpTunnel.blocks.get(1).data);
        // The second report is a delta, so the device block sent in the full report is left out.
        assertEquals(ReportSession.ACCESS_DELTA, second.i(4));
        assertNull(second.t(5));
        // Reaching the limit of 2 reports calls the finish callback and clears isRunning.
        assertTrue(finished[0]);
        assertFalse(manager.isRunning);
    }

    /**
     * Builds a GPS fix at the given latitude and speed with a fixed longitude, wrapped for the
     * filter under test.
     */
    private static AmapLocation at(double latitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(120);
        location.setSpeed(speed);
        return new AmapLocation(location);
    }

    @Test
    public void fixesPassOnlyTheConfiguredFilters() {
        GatherConfig.minDistance = 0;
        // A manager with no prior fix rejects this fix even with the distance, interval and speed
        // limits all at zero.
        assertFalse(manager(null).isCollectNeeded(5000, at(30, 5)));

        GatherConfig.minInterval = 1000;
        GatherManager byInterval = manager(null);
        // The interval is measured from lastFixTime: 5000 - 4500 = 500 ms is under 1000 and is
        // rejected, while 5500 - 4500 = 1000 passes, so the bound is inclusive.
        byInterval.lastFixTime = 4500;
        assertFalse(byInterval.isCollectNeeded(5000, at(30, 5)));
        assertTrue(byInterval.isCollectNeeded(5500, at(30, 5)));

        GatherConfig.minInterval = 0;
        GatherConfig.minDistance = 100;
        GatherManager byDistance = manager(null);
        byDistance.lastLocation = at(30, 5);
        // 0.0001° of latitude is about 11 m, under the 100 m minimum; 0.01° is about 1.1 km and
        // passes.
        assertFalse(byDistance.isCollectNeeded(5000, at(30.0001, 5)));
        assertTrue(byDistance.isCollectNeeded(5000, at(30.01, 5)));

        GatherConfig.minDistance = 0;
        GatherConfig.maxSpeed = 10;
        GatherConfig.minSpeed = 1;
        GatherManager bySpeed = manager(null);
        // Speeds outside [minSpeed, maxSpeed] are rejected: 20 is above 10 and 0.5 is below 1,
        // while 5 passes.
        assertFalse(bySpeed.isCollectNeeded(5000, at(30, 20)));
        assertFalse(bySpeed.isCollectNeeded(5000, at(30, 0.5f)));
        assertTrue(bySpeed.isCollectNeeded(5000, at(30, 5)));
        // With maxSpeed at 0 the upper bound is off, so 20 passes again.
        GatherConfig.maxSpeed = 0;
        assertTrue(manager(null).isCollectNeeded(5000, at(30, 20)));
    }

    @Test
    public void aFailedReportIsAnEventAndIsNotCounted() {
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer is used to make building the report fail; the finally block restores
        // it for the remaining tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", null);
        try {
            ReportSession.newSession();
            manager(null).reportCollectedData();
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
        assertTrue(UpTunnel.blocks.isEmpty());
        // Instead of a block, one event of type 190001 is logged, and the session stays in full
        // mode because the failed report is not counted.
        assertEquals(190001, UpTunnel.events.get(0).type);
        assertEquals(ReportSession.ACCESS_FULL, ReportSession.getAccessMode());
    }

    @Test
    public void typesWithoutACollectorAreSkippedAndResetDropsTheCollectors() {
        GatherManager manager = manager(null);
        // Type 2 is configured but gets no collector, so the lookup gives null.
        assertNull(manager.getCollector(new CollectConfig(2)));
        manager.startCollecting();
        CollectorBase traffic = manager.getCollector(new CollectConfig(8));
        manager.getCollector(new CollectConfig(7));
        assertNotNull(manager.magneticCollector);
        manager.stop();
        // reset after stop nulls every collector field, so the next lookup builds a new traffic
        // collector instead of returning the old one.
        manager.reset();
        assertNull(manager.magneticCollector);
        assertNull(manager.trafficCollector);
        assertNull(manager.accelerometerCollector);
        assertNull(manager.wifiCollector);
        assertNull(manager.sensorTempCollector);
        assertNotSame(traffic, manager.getCollector(new CollectConfig(8)));
        // None of these steps logs an event.
        assertEquals(Arrays.asList(), UpTunnel.events);
    }
}
