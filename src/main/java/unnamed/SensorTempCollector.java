package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the ambient temperature. */
public class SensorTempCollector extends SensorCollector {
    public SensorTempCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }
}
