package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the accelerometer. */
public class AccelerometerCollector extends SensorCollector {
    public AccelerometerCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_ACCELEROMETER);
    }

    /** Stops for good, dropping what it holds. */
    public void release() {
        stopCollecting();
    }
}
