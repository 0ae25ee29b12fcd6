package unnamed;

/** Records the outcome of a component's face verification, by type and code, with its JSON. */
public interface FaceMonitor {
    void recordResult(String component, String type, String code, String json);
}
