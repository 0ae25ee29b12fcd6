/*
 * Records the altitude of fixes from the passive provider, keyed by each fix's own provider name.
 */
package unnamed;

import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.amap.location.support.handler.AmapLooper;

/** Collects the altitude of every fix that any provider makes. */
public class AltitudeCollector extends LocationCollector {
    public AltitudeCollector(AmapLooper looper) {
        super(looper, new CollectConfig(15), LocationManager.PASSIVE_PROVIDER);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Fixes without an altitude are skipped rather than recorded as zero.
        if (location.hasAltitude()) {
            add(location.getProvider(), location.getAltitude());
        }
    }
}
