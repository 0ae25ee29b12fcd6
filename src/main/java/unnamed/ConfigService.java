package unnamed;

/** The cloud config's values, kept on the device. */
public interface ConfigService {
    String getString(String key, String defaultValue);
}
