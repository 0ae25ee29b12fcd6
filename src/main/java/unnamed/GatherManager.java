/*
 * Keeps a set of per-signal collectors and periodically packs their data into one FlatBuffers
 * record. The record is gzip-compressed, Base64-encoded and handed to the upload tunnel, and to an
 * optional secondary uploader. Reports are triggered in two ways: a self-reposting task on the
 * handler, and a passive location listener that reports when a fix passes the time, distance and
 * speed filters. Collectors are created on first use, on the handler's looper, and cached in
 * fields, so start, stop and reporting all work on the same instances. When FeatureGate says
 * gatherLimit is reached, collection stops, the manager stops and the callback is told.
 */
package unnamed;

import android.util.Log;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

public class GatherManager {

    /**
     * Static, and overwritten by each constructor with GatherConfig.getLogTag(), so all instances
     * log with the tag set by the latest construction.
     */
    public static String logTag = "ice_gather";

    /**
     * Makes start and stop run their bodies only on a real state change, so the listener is
     * registered once and the periodic task is posted once; periodicTask also reads it to end its
     * repost chain.
     */
    public boolean isRunning = false;
    public GatherCallback callback;

    /**
     * Runs on the handler. Each run reports, then either finishes when the limit is reached or
     * reposts itself after reportInterval ms. Because start posts it without delay, the first
     * report happens at start; with reportInterval 60000 the reports fall at 0 s, 60 s, 120 s and
     * so on until a location report moves the timer.
     */
    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            // A run that was already dequeued when stop removed the callbacks can still execute;
            // returning here ends the chain without reporting.
            if (!isRunning) {
                return;
            }
            reportCollectedData();

            // Checked after reporting because reportCollectedData increments the FeatureGate
            // counter only when a report succeeds.
            if (FeatureGate.isReached(GatherConfig.gatherLimit)) {
                stopCollecting();
                stop();
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            // A reportInterval of zero or less ends repetition, leaving only location-triggered
            // reports.
            if (handler != null && GatherConfig.reportInterval > 0) {
                handler.postDelayed(periodicTask, GatherConfig.reportInterval);
            }
        }
    };

    /**
     * With true, each collector gets stopCollecting (used by stopCollecting when the limit is
     * reached); with false, it gets stop (used by stop). Collectors are fetched through
     * getCollector, so stopping can create a collector that did not exist yet.
     */
    public final void stopCollectors(boolean isTotalStop) {
        for (CollectConfig config : GatherConfig.collectConfigs) {
            CollectorBase collector = getCollector(config);
            // getCollector returns null for type codes it has no case for, such as 2; those
            // configs are logged and skipped, not treated as errors.
            if (collector == null) {
                ALLog.d(logTag, "采集实例对象NULl stop" + config.type);
                continue;
            }
            if (isTotalStop) {
                collector.stopCollecting();
            } else {
                collector.stop();
            }
        }
    }

    /**
     * Mirror of stopCollectors: true calls startCollecting, false calls start, which is what
     * start() uses.
     */
    public final void startCollectors(boolean isTotalStart) {
        for (CollectConfig config : GatherConfig.collectConfigs) {
            CollectorBase collector = getCollector(config);
            if (collector == null) {
                ALLog.d(logTag, "采集实例对象NULl start " + config.type);
                continue;
            }
            if (isTotalStart) {
                collector.startCollecting();
            } else {
                collector.start();
            }
        }
    }

    /**
     * Maps config.type to a cached collector and creates it on first request with the handler's
     * looper and this config. A later config with the same type gets the existing instance, which
     * keeps its first config. Creation dereferences handler, so the constructor must have set it.
     * Unknown codes return null. The altitude collector is the only one built without the config.
     */
    public final CollectorBase getCollector(CollectConfig config) {
        CollectorBase collector = null;
        switch (config.type) {
            case 1: {
                if (wifiCollector == null) {
                    wifiCollector = new WifiCollector(handler.getLooper(), config);
                }
                collector = wifiCollector;
                break;
            }
            case 3:
                if (cellCollector == null) {
                    cellCollector = new CellCollector(handler.getLooper(), config);
                }
                collector = cellCollector;
                break;
            case 4:
                if (bluetoothCollector == null) {
                    bluetoothCollector = new BluetoothCollector(handler.getLooper(), config);
                }
                collector = bluetoothCollector;
                break;
            case 5:
                if (gnssCollector == null) {
                    gnssCollector = new GnssCollector(handler.getLooper(), config);
                }
                collector = gnssCollector;
                break;
            case 6:
                if (magneticCollector == null) {
                    magneticCollector = new MagneticCollector(handler.getLooper(), config);
                }
                collector = magneticCollector;
                break;
            case 7:
                if (accelerometerCollector == null) {
                    accelerometerCollector = new AccelerometerCollector(handler.getLooper(), config);
                }
                collector = accelerometerCollector;
                break;
            case 8:
                if (trafficCollector == null) {
                    trafficCollector = new TrafficCollector(handler.getLooper(), config);
                }
                collector = trafficCollector;
                break;
            case 9:
                if (cellInfoCollector == null) {
                    cellInfoCollector = new CellInfoCollector(handler.getLooper(), config);
                }
                collector = cellInfoCollector;
                break;

            case 10:
                if (gpsCollector == null) {
                    gpsCollector = new GpsCollector(handler.getLooper(), config);
                }
                collector = gpsCollector;
                break;
            case 11:
                if (scanCollector == null) {
                    scanCollector = new ScanCollector(handler.getLooper(), config);
                }
                collector = scanCollector;
                break;
            case 12:
                if (gyroCollector == null) {
                    gyroCollector = new GyroCollector(handler.getLooper(), config);
                }
                collector = gyroCollector;
                break;
            case 13:
                if (pressureCollector == null) {
                    pressureCollector = new PressureCollector(handler.getLooper(), config);
                }
                collector = pressureCollector;
                break;
            case 14:
                if (orientationCollector == null) {
                    orientationCollector = new OrientationCollector(handler.getLooper(), config);
                }
                collector = orientationCollector;
                break;
            case 15:
                if (altitudeCollector == null) {
                    altitudeCollector = new AltitudeCollector(handler.getLooper());
                }
                collector = altitudeCollector;
                break;
            case 16:
                if (batteryCollector == null) {
                    batteryCollector = new BatteryCollector(handler.getLooper(), config);
                }
                collector = batteryCollector;
                break;
            case 17:
                if (sensorTempCollector == null) {
                    sensorTempCollector = new SensorTempCollector(handler.getLooper(), config);
                }
                collector = sensorTempCollector;
                break;
        }
        return collector;
    }

    public WifiCollector wifiCollector;
    public PressureCollector pressureCollector;
    public GyroCollector gyroCollector;
    public OrientationCollector orientationCollector;
    public CellCollector cellCollector;
    public BluetoothCollector bluetoothCollector;
    public GnssCollector gnssCollector;
    public MagneticCollector magneticCollector;
    public TrafficCollector trafficCollector;
    public AccelerometerCollector accelerometerCollector;
    public CellInfoCollector cellInfoCollector;
    public GpsCollector gpsCollector;
    public ScanCollector scanCollector;
    public AltitudeCollector altitudeCollector;
    public BatteryCollector batteryCollector;
    public SensorTempCollector sensorTempCollector;

    /**
     * Set only when GatherConfig.secondaryUploadConfig exists; each successful report also sends
     * its Base64 payload here.
     */
    public SecondaryUploader secondaryUploader;
    /**
     * True when any of minDistance, maxSpeed, minSpeed or minInterval is positive. When false, the
     * passive listener is never registered and isCollectNeeded rejects every fix, so only the
     * periodic task reports.
     */
    public boolean filterEnabled;

    /**
     * Reads GatherConfig once, so filter settings changed later do not change filterEnabled. The
     * handler created here on the given looper is shared by all collectors, the periodic task and
     * the listener.
     */
    public GatherManager(AmapLooper looper, GatherCallback callback) {
        logTag = GatherConfig.getLogTag();
        this.callback = callback;
        handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        filterEnabled = GatherConfig.minDistance > 0 ||
                GatherConfig.maxSpeed > 0 || GatherConfig.minSpeed > 0 || GatherConfig.minInterval > 0;
        if (GatherConfig.secondaryUploadConfig != null) {
            secondaryUploader = new SecondaryUploader(looper, GatherConfig.secondaryUploadConfig);
        }
    }

    /**
     * Returns true only when every positive filter passes; a filter set to zero or less is
     * skipped. Example: minInterval 5000, lastFixTime 10000 and currentTime 13000 give 3000 <
     * 5000, so the fix is rejected. Because lastFixTime starts at 0, the first fix passes the time
     * check. The distance check is skipped until a baseline location exists. With maxSpeed 30 a
     * speed of 35 is rejected, and with minSpeed 1 a speed of 0.5 is rejected.
     */
    public final boolean isCollectNeeded(long currentTime, AmapLocation location) {
        if (!filterEnabled || location == null) {
            return false;
        }
        //时间过滤条件
        if (GatherConfig.minInterval > 0 && currentTime - lastFixTime < GatherConfig.minInterval) {
            return false;
        }
        //距离过滤条件
        if (GatherConfig.minDistance > 0 && lastLocation != null && lastLocation.distanceTo(location) < GatherConfig.minDistance) {
            return false;
        }
        //速度过滤条件
        if ((GatherConfig.maxSpeed > 0 && location.getSpeed() > GatherConfig.maxSpeed) || (GatherConfig.minSpeed > 0 && location.getSpeed() < GatherConfig.minSpeed)) {
            return false;
        }
        return true;
    }

    /**
     * 上一次的位置
     */
    public AmapLocation lastLocation;

    /**
     * 上一次获取到位置的时间
     */
    public long lastFixTime;

    /**
     * Registered in start only when filtering is enabled; provider and status callbacks are
     * ignored. Only fixes that pass both validity and filters update lastLocation and lastFixTime,
     * so intervals and distances are always measured from the last fix that triggered a report.
     */
    public AmapLocationListener passiveListener = new AmapLocationListener("Gather_ColManager") {
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }

        @Override
        public void onLocationChanged(AmapLocation location) {
            // Invalid fixes are dropped before filtering and leave the baseline untouched.
            if (!LocationFilter.isValid(location)) {
                return;
            }

            // The same platform clock is stored into lastFixTime below, so the interval comparison
            // uses one time source.
            long currentTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            if (!isCollectNeeded(currentTime, location)) {
                return;
            }

            reportCollectedData();

            lastLocation = location;
            lastFixTime = currentTime;
            if (GatherConfig.reportInterval > 0 && handler != null) {
                // Removing before posting keeps a single pending periodicTask and pushes the next
                // periodic report a full interval after this location-triggered one.
                handler.removeCallbacks(periodicTask);
                handler.postDelayed(periodicTask, GatherConfig.reportInterval);
            }

            // The same limit check as in periodicTask, since the report above may have been the
            // one that reached the limit.
            if (FeatureGate.isReached(GatherConfig.gatherLimit)) {
                stopCollecting();
                // 停止定位，采集结束
                stop();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        }
    };

    /**
     * getCollector uses it without a null check, while posting code checks it first.
     */
    public AmapHandler handler;

    /**
     * Only a call made while stopped does work. It registers the listener (if filtering), opens a
     * new ReportSession, starts collectors with their light start, and posts periodicTask for an
     * immediate first report. isRunning is set true either way.
     */
    public void start() {
        if (!isRunning) {
            if (handler != null && filterEnabled) {
                AmapContext.getSignalManager().getGnss().requestPassiveUpdates(passiveListener, handler.getLooper());
            }
            ReportSession.newSession();
            startCollectors(false);
            if (GatherConfig.reportInterval > 0 && handler != null) {
                handler.post(periodicTask);
            }
        }
        isRunning = true;
    }

    /**
     * Undoes start only when running: it drops the pending periodic task, unregisters the listener
     * and calls each collector's stop, not stopCollecting. Collector instances stay cached.
     */
    public void stop() {
        if (isRunning) {
            if (handler != null) {
                handler.removeCallbacks(periodicTask);
            }

            AmapContext.getSignalManager().getGnss().removePassiveUpdates(passiveListener);
            stopCollectors(false);
        }
        isRunning = false;

    }

    /**
     * Drops every cached collector so the next getCollector builds fresh ones. Only the traffic
     * and accelerometer collectors get explicit cleanup, and the secondary uploader is shut down
     * but its field is kept. It does not remove the listener or pending task itself, so stop is
     * the call that does that.
     */
    public void reset() {
        isRunning = false;
        wifiCollector = null;
        sensorTempCollector = null;
        orientationCollector = null;
        pressureCollector = null;
        gyroCollector = null;
        bluetoothCollector = null;
        gnssCollector = null;
        cellCollector = null;
        magneticCollector = null;
        gpsCollector = null;
        scanCollector = null;
        cellInfoCollector = null;

        if (trafficCollector != null) {
            trafficCollector.destroy();
            trafficCollector = null;
        }
        if (accelerometerCollector != null) {
            accelerometerCollector.release();
            accelerometerCollector = null;
        }
        if (secondaryUploader != null) {
            secondaryUploader.shutdown();
        }
        altitudeCollector = null;
        batteryCollector = null;
    }

    /**
     * Synchronized on the instance, so reports from the listener and the periodic task cannot
     * interleave on one builder sequence.
     */
    public final synchronized void reportCollectedData() {
        // -1 marks a section as absent; below, a section is added only when its offset is greater
        // than 0, so a collector returning 0 or less is left out too.
        int wifiInfo = -1;
        int gnss = -1;
        int bluetoothInfo = -1;
        int pressure = -1;
        int gyro = -1;
        int cellInfo = -1;
        int magnetic = -1;
        int temperature = -1;
        int accelerometer = -1;
        int station = -1;
        int gps = -1;
        int scan = -1;
        int orientation = -1;
        int ambientTemperature = -1;

        /**
         * 采集数据转成字节数组
         */
        try {
            // All nested objects (collector tables, strings, device info) are built before
            // startGather because a FlatBuffers table cannot be nested while another is under
            // construction; this forces the two passes over the collectors.
            FlatBufferBuilder builder = new FlatBufferBuilder();

            if (wifiCollector != null) {
                wifiInfo = wifiCollector.serialize(builder);
            }

            if (pressureCollector != null) {
                pressure = pressureCollector.serialize(builder);
            }

            if (gyroCollector != null) {
                gyro = gyroCollector.serialize(builder);
            }

            if (bluetoothCollector != null) {
                bluetoothInfo = bluetoothCollector.serialize(builder);
            }

            if (cellCollector != null) {
                cellInfo = cellCollector.serialize(builder);
            }

            if (gnssCollector != null) {
                gnss = gnssCollector.serialize(builder);
            }

            if (magneticCollector != null) {
                magnetic = magneticCollector.serialize(builder);
            }

            // The traffic collector's offset is stored in the temperature slot, and further down
            // the cell-info collector's goes into station.
            if (trafficCollector != null) {
                temperature = trafficCollector.serialize(builder);
            }

            if (accelerometerCollector != null) {
                accelerometer = accelerometerCollector.serialize(builder);
            }

            if (cellInfoCollector != null) {
                station = cellInfoCollector.serialize(builder);
            }

            if (gpsCollector != null) {
                gps = gpsCollector.serialize(builder);
            }

            if (scanCollector != null) {
                scan = scanCollector.serialize(builder);
            }

            if (orientationCollector != null) {
                orientation = orientationCollector.serialize(builder);
            }
            if (sensorTempCollector != null) {
                ambientTemperature = sensorTempCollector.serialize(builder);
            }
            // A null or empty config id or session id is written as an empty string, so both
            // string offsets are always valid.
            int config_id = builder.createString(TextUtils.isEmpty(GatherConfig.configId) ? "" : GatherConfig.configId);
            int report_id = builder.createString(TextUtils.isEmpty(ReportSession.getSessionId()) ? "" : ReportSession.getSessionId());
            int accessMode = ReportSession.getAccessMode();
            // Stays -1 unless the access mode is ReportSession.ACCESS_FULL, so other modes send no
            // device block.
            int deviceInfo = -1;

            //accessMode 为 0 时附带设备信息
            if (accessMode == ReportSession.ACCESS_FULL) {
                //初始化自定义设备信息：
                int version = builder.createString("V4");
                int manufacturer = builder.createString(HeaderConfig.getManufacturer());
                int deviceMode = builder.createString(HeaderConfig.getDeviceMode());
                int sdkVersion = HeaderConfig.getSystemVersionInt();
                int div = builder.createString(HeaderConfig.getDiv());
                int productVersion = builder.createString(HeaderConfig.getProductVersion());
                // The installer package is always written as an empty string.
                int installerPackage = builder.createString("");

                deviceInfo = DeviceInfoBuilder.createDeviceInfo(builder, version, manufacturer, deviceMode, sdkVersion, div, productVersion, installerPackage);
            }

            GatherFlatBuilder.startGather(builder);
            GatherFlatBuilder.addElapsedRealtime(builder, AmapContext.getPlatformStatus().getElapsedRealtime());
            GatherFlatBuilder.addTimestamp(builder, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            GatherFlatBuilder.addConfigId(builder, config_id);
            GatherFlatBuilder.addReportId(builder, report_id);
            GatherFlatBuilder.addAccessMode(builder, accessMode);
            if (deviceInfo > 0) {
                GatherFlatBuilder.addDeviceInfo(builder, deviceInfo);
            }

            if (wifiInfo > 0) {
                GatherFlatBuilder.addWifi(builder, wifiInfo);
            }
            if (pressure > 0) {
                GatherFlatBuilder.addPressure(builder, pressure);
            }
            if (gyro > 0) {
                GatherFlatBuilder.addGyro(builder, gyro);
            }
            if (bluetoothInfo > 0) {
                GatherFlatBuilder.addBluetooth(builder, bluetoothInfo);
            }
            if (cellInfo > 0) {
                GatherFlatBuilder.addCell(builder, cellInfo);
            }
            if (gnss > 0) {
                GatherFlatBuilder.addGnss(builder, gnss);
            }
            if (magnetic > 0) {
                GatherFlatBuilder.addMagnetic(builder, magnetic);
            }
            if (temperature > 0) {
                GatherFlatBuilder.addTemperature(builder, temperature);
            }
            if (accelerometer > 0) {
                GatherFlatBuilder.addAccelerometer(builder, accelerometer);
            }
            if (station > 0) {
                GatherFlatBuilder.addStation(builder, station);
            }
            if (gps > 0) {
                GatherFlatBuilder.addGps(builder, gps);
            }
            if (scan > 0) {
                GatherFlatBuilder.addScan(builder, scan);
            }
            if (orientation > 0) {
                GatherFlatBuilder.addOrientation(builder, orientation);
            }
            if (ambientTemperature > 0) {
                GatherFlatBuilder.addAmbientTemperature(builder, ambientTemperature);
            }

            // endGather closes the root table and finish marks it as the buffer root;
            // sizedByteArray then copies only the used bytes.
            int end = GatherFlatBuilder.endGather(builder);
            builder.finish(end);


            // The compressed bytes are Base64-encoded, and that text's bytes are what the tunnel
            // and secondary uploader receive.
            byte[] out = GZipUtils.compress(builder.sizedByteArray());
            String base64Format = Base64.encodeToString(out, 2);

            UpTunnel.reportBlockData(GatherConfig.blockDataType, base64Format.getBytes());

            if (secondaryUploader != null) {
                secondaryUploader.upload(base64Format);
            }
            // Reached only when nothing above threw, so failed reports do not count toward
            // gatherLimit.
            FeatureGate.increase();
        } catch (Throwable th) {
            String error = GatherConfig.gatherName + " col error:" + Log.getStackTraceString(th);
            UpTunnel.reportEvent(190001, error.getBytes());
            ALLog.e(logTag, error);
        }
    }

    /**
     * Full start of every configured collector, as opposed to the start used by start().
     */
    public void startCollecting() {
        startCollectors(true);
    }

    /**
     * Full stop of every configured collector; both limit paths call it before stop().
     */
    public void stopCollecting() {
        stopCollectors(true);
    }
}
