/*
 * A store of string values grouped into named sections, each read taking a default value.
 */
package unnamed;

import java.util.Map;

/** A key/value store by section. */
public interface SecurePreferences {
    String getString(String section, String key, String defaultValue);

    void putString(String section, String key, String value);

    void remove(String section, String key);

    Map<String, ?> getAll(String section);
}
