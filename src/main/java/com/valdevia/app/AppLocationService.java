/*
 * Bridges Android's passive location provider to keyed receivers. register stores a receiver under
 * its key and requests passive updates on the main looper. unregister drops the key and removes
 * the updates once no receiver is left. onLocationChanged packs each fix into a Bundle under
 * "location" for every receiver. getCityCode reads "cityCode" from the app's preferences file and
 * returns an empty string when it is unset.
 */
package com.valdevia.app;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BaseBundleReceiver;
import unnamed.LocationService;

/**
 * Hands each location from Android's LocationManager to the registered receivers, as a Bundle
 * under "location", while any is registered. The city code is the one the app last stored.
 */
@RouterService(interfaces = LocationService.class, singleton = true)
public class AppLocationService implements LocationService, LocationListener {
    /**
     * Receivers are keyed by the caller's key, so registering again under the same key replaces
     * that receiver. The map is concurrent, so register and unregister can run while a fix is
     * being dispatched.
     */
    private final Map<String, BaseBundleReceiver> receivers = new ConcurrentHashMap<>();

    private static LocationManager locationManager() {
        return (LocationManager) App.context().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public String getCityCode() {
        return App.context().getSharedPreferences(AppPreferenceStore.PREFERENCES, Context.MODE_PRIVATE)
                .getString("cityCode", "");
    }

    @Override
    public void register(BaseBundleReceiver receiver, String key) {
        receivers.put(key, receiver);
        try {
            // Runs on every register. Requesting again with the same listener replaces the earlier
            // request rather than adding one. With the passive provider and zero time and
            // distance, each fix that other requests obtain arrives here, on the main thread
            // because of the main looper.
            locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission the receivers get no location.
        }
    }

    @Override
    public void unregister(String key) {
        receivers.remove(key);
        if (receivers.isEmpty()) {
            locationManager().removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        for (BaseBundleReceiver receiver : receivers.values()) {
            receiver.onReceive(bundle);
        }
    }
}
