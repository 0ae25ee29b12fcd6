/*
 * Turns each fix of the GPS provider, whose updates LocationCollector requests and removes, into
 * one record tagged "gps" with six values.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.amap.location.support.handler.AmapLooper;

/** Collects the GPS fixes: latitude, longitude, altitude, accuracy, speed and bearing. */
public class GpsCollector extends LocationCollector {
    public GpsCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The platform reports 0 for speed or bearing when the fix lacks them.
        add("gps", location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(),
                location.getSpeed(), location.getBearing());
    }
}
