/*
 * Requests updates from one named provider while started and removes them when stopped, with this
 * object as the listener. Each subclass turns every fix it receives into records.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.amap.location.support.handler.AmapLooper;

/** Collects the fixes of one location provider. */
public abstract class LocationCollector extends CollectorBase implements LocationListener {
    private final String provider;

    protected LocationCollector(AmapLooper looper, CollectConfig config, String provider) {
        super(looper, config);
        this.provider = provider;
    }

    private LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        try {
            // Updates come at most every config.interval milliseconds. A minimum distance of 0
            // means movement never filters them. Passing the looper delivers them on that looper's
            // thread.
            locationManager().requestLocationUpdates(provider, config.interval, 0, this, looper.getLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider: nothing to collect.
        }
    }

    @Override
    protected void onStop() {
        // Removal runs even when the request was refused.
        locationManager().removeUpdates(this);
    }

    @Override
    public abstract void onLocationChanged(@NonNull Location location);
}
