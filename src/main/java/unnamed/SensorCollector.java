/*
 * Registers for the default sensor of the given type when collection starts, with events delivered
 * on the base class's handler, and unregisters when it stops. Each event's float values are copied
 * into doubles and recorded under the sensor type number as a string. A device without that sensor
 * collects nothing.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;

/** Collects one sensor's readings, keyed by the sensor's type, at the config's interval. */
public class SensorCollector extends CollectorBase implements SensorEventListener {
    private final int sensorType;

    public SensorCollector(AmapLooper looper, CollectConfig config, int sensorType) {
        super(looper, config);
        this.sensorType = sensorType;
    }

    private SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onStart() {
        Sensor sensor = sensorManager().getDefaultSensor(sensorType);
        if (sensor != null) {
            // registerListener takes its period in microseconds, and the interval is multiplied by
            // 1000, so it reads as milliseconds. For example, 200 becomes 200000.
            sensorManager().registerListener(this, sensor, (int) (config.interval * 1000), handler);
        }
    }

    @Override
    protected void onStop() {
        sensorManager().unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double[] values = new double[event.values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = event.values[i];
        }
        add(String.valueOf(sensorType), values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
