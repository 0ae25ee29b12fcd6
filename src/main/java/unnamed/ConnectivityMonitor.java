package unnamed;

/** Watches the device's connectivity while its lifecycle is started. */
public interface ConnectivityMonitor extends LifecycleListener {

    /** Told whether the device is connected, each time that changes. */
    interface ConnectivityChangeListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
