package unnamed;

/** Something that tracks while started. */
public interface LifecycleTracker {
    void start();

    void stop();
}
