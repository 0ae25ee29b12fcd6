/*
 * Each build() returns a monitor that registers a CONNECTIVITY_ACTION receiver in onStart,
 * unregisters it in onStop and keeps the last known connected state. On each broadcast the monitor
 * reads the active network again. It calls the listener only when the state differs, so repeated
 * broadcasts with no change stay silent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Builds monitors that listen to Android's connectivity broadcasts while started. */
public class ConnectivityMonitorFactory {

    public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityChangeListener listener) {
        return new ConnectivityMonitor() {
            private boolean isConnected;
            private boolean registered;
            private final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    boolean wasConnected = isConnected;
                    isConnected = isConnected();
                    if (wasConnected != isConnected) {
                        listener.onConnectivityChanged(isConnected);
                    }
                }
            };

            @SuppressWarnings("deprecation")
            private boolean isConnected() {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null service or no active network counts as disconnected.
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                return info != null && info.isConnected();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onStart() {
                if (!registered) {
                    // The state is read before registering. The first broadcast, which may arrive
                    // as soon as the receiver is registered, is then compared against the present
                    // state and reports only a real change.
                    isConnected = isConnected();
                    context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    registered = true;
                }
            }

            @Override
            public void onStop() {
                // The registered flag lets onStart and onStop be called more than once without
                // registering twice or unregistering a receiver that is not registered, which
                // throws.
                if (registered) {
                    context.unregisterReceiver(receiver);
                    registered = false;
                }
            }

            @Override
            public void onDestroy() {
            }
        };
    }
}
