/* Stand-in for the location SDK's location, over Android's Location. */
package com.amap.location.support.bean.location;

import android.location.Location;

public class AmapLocation {
    private final Location location;

    public AmapLocation(Location location) {
        this.location = location;
    }

    /** The distance to the other location, in metres. */
    public float distanceTo(AmapLocation other) {
        return location.distanceTo(other.location);
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public long getTime() {
        return location.getTime();
    }
}
