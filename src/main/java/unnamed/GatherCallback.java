package unnamed;

/** Told when gathering ends at its limit. */
public interface GatherCallback {
    void onFinished();
}
