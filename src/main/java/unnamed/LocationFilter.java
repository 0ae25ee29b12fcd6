package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

public final class LocationFilter {
    private LocationFilter() {
    }

    /** A fix with real coordinates: in range, not 0,0, and with a time. */
    public static boolean isValid(AmapLocation location) {
        return location != null
                && Math.abs(location.getLatitude()) <= 90 && Math.abs(location.getLongitude()) <= 180
                && (location.getLatitude() != 0 || location.getLongitude() != 0)
                && location.getTime() > 0;
    }
}
