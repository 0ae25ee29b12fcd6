/*
 * Registers a GNSS status callback when the collector starts and, for each status update, adds one
 * record per satellite through the inherited add. The callback field links start and stop: it
 * stays null when the platform is too old or registration is refused, so stop then has nothing to
 * unregister.
 */
package unnamed;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.amap.location.support.handler.AmapLooper;

/** Collects the satellites of each GNSS status: "constellation:svid", with C/N0, used in fix, elevation and azimuth. */
public class GnssCollector extends CollectorBase {
    private GnssStatus.Callback callback;

    public GnssCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onStart() {
        // GnssStatus and its callback exist only from API 24 (N), so below that nothing is
        // registered and callback stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        callback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
                // Each index is one satellite of this status, so a status of 12 satellites gives
                // 12 add calls, with usedInFix passed as 1 or 0.
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    add(status.getConstellationType(i) + ":" + status.getSvid(i), status.getCn0DbHz(i),
                            status.usedInFix(i) ? 1 : 0, status.getElevationDegrees(i), status.getAzimuthDegrees(i));
                }
            }
        };
        try {
            // Passing the inherited handler makes the updates arrive on that handler's thread.
            locationManager().registerGnssStatusCallback(callback, handler);
        } catch (SecurityException e) {
            // Registration throws SecurityException without location permission, and clearing the
            // field keeps onStop from unregistering a callback that was never registered.
            callback = null;
        }
    }

    @Override
    protected void onStop() {
        if (callback != null) {
            locationManager().unregisterGnssStatusCallback(callback);
            // Clearing the field makes a second stop a no-op.
            callback = null;
        }
    }
}
