package unnamed;

/** The app's preferences, such as "orderState" and "orderId". */
public interface PreferenceStore {
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
