/*
 * Stand-in for the location SDK's context: the app context it was initialised with, its handler
 * manager, the platform's clocks, and the GNSS passive updates, which come from Android's
 * LocationManager's passive provider.
 */
package com.amap.location.support;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AmapContext {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The app context; the SDK must have been initialised. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("AmapContext is not initialised");
        }
        return context;
    }

    public static HandlerThreadManager getHandlerThreadManager() {
        return new HandlerThreadManager();
    }

    public static PlatformStatus getPlatformStatus() {
        return new PlatformStatus();
    }

    public static SignalManager getSignalManager() {
        return new SignalManager();
    }

    public static class HandlerThreadManager {
        public AmapHandler createHandler(AmapLooper looper, Handler.Callback callback) {
            return new AmapHandler(looper, callback);
        }
    }

    public static class PlatformStatus {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long getElapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static class SignalManager {
        private static final Gnss GNSS = new Gnss();

        public Gnss getGnss() {
            return GNSS;
        }
    }

    public static class Gnss {
        private final Map<AmapLocationListener, LocationListener> listeners = new ConcurrentHashMap<>();

        public void requestPassiveUpdates(AmapLocationListener listener, AmapLooper looper) {
            LocationListener adapter = (Location location) -> listener.onLocationChanged(new AmapLocation(location));
            listeners.put(listener, adapter);
            try {
                locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, adapter, looper.getLooper());
            } catch (SecurityException e) {
                listener.onProviderDisabled(LocationManager.PASSIVE_PROVIDER);
            }
        }

        public void removePassiveUpdates(AmapLocationListener listener) {
            LocationListener adapter = listeners.remove(listener);
            if (adapter != null) {
                locationManager().removeUpdates(adapter);
            }
        }

        private static LocationManager locationManager() {
            return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
