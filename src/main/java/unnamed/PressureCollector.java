/*
 * Works only by passing the pressure sensor type to SensorCollector, which does all the
 * collecting.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the barometer. */
public class PressureCollector extends SensorCollector {
    public PressureCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_PRESSURE);
    }
}
