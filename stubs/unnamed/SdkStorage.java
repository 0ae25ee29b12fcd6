/* Stand-in for the security SDK's SdkStorage callback type, which the app hands to the SDK. */
package unnamed;

public interface SdkStorage {
    String getRootDir();

    void put(String key, String value);

    void remove(String key);

    java.util.Map<String, ?> getAll();
}
