/*
 * Works only by passing the gyroscope sensor type to SensorCollector, which does all the
 * collecting.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the gyroscope. */
public class GyroCollector extends SensorCollector {
    public GyroCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_GYROSCOPE);
    }
}
