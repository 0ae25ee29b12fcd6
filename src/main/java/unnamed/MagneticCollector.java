package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/** Collects the readings of the magnetic field. */
public class MagneticCollector extends SensorCollector {
    public MagneticCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, Sensor.TYPE_MAGNETIC_FIELD);
    }
}
