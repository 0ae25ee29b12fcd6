package unnamed;

/** A lifecycle, such as a page's, that tells its listeners of its events. */
public interface Lifecycle2 {
    void addListener(LifecycleListener listener);

    void removeListener(LifecycleListener listener);
}
