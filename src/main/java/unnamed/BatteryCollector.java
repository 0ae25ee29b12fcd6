/*
 * Once started, listens for the battery-changed broadcast and records each one under "battery" as
 * percent level, °C temperature, voltage, plug source and status.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.amap.location.support.handler.AmapLooper;

/** Collects each battery change: level in percent, temperature in °C, voltage, plugged and status. */
public class BatteryCollector extends CollectorBase {
    public BatteryCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    protected void onStart() {
        listen(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Scale defaults to 100, and a zero or negative scale is also treated as 100, so
                // the division is never by zero.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The level becomes a percent: level 45 of scale 50 gives 45*100.0/50 = 90.0, and
                // a missing level gives -1. Temperature arrives in tenths of a degree, so 315
                // becomes 31.5.
                add("battery", intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100.0 / (scale <= 0 ? 100 : scale),
                        intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0,
                        intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0),
                        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0),
                        intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0));
            }
        }, Intent.ACTION_BATTERY_CHANGED);
    }
}
