package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the device's rotation vector. */
public class OrientationCollector extends SensorCollector {
    public OrientationCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_ROTATION_VECTOR);
    }
}
