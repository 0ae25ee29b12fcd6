package unnamed;

/** Told of a lifecycle's start, stop and destroy. */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
