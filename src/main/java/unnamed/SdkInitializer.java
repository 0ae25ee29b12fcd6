package unnamed;

/** Prepares what the security SDK needs when it starts. */
public interface SdkInitializer {
    void init();
}
