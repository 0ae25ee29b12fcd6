package unnamed;

/** Counts the reports of the current gathering session. */
public final class FeatureGate {
    static int count;

    private FeatureGate() {
    }

    /** Whether a positive limit has been reached. */
    public static synchronized boolean isReached(int limit) {
        return limit > 0 && count >= limit;
    }

    public static synchronized void increase() {
        count++;
    }
}
