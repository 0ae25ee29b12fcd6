package unnamed;

/**
 * The device's location: the city code, and each location handed to the registered receivers as a
 * Bundle under "location".
 */
public interface LocationService {
    String getCityCode();

    void register(BaseBundleReceiver receiver, String key);

    void unregister(String key);
}
