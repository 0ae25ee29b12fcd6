/*
 * Holds page arguments in a map; each put replaces the earlier value under that key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A page's arguments, by key; values of any type. */
public class Bundle2 {
    private final Map<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // A value of another type under the key, such as a Long or a String, returns the default
        // instead of throwing.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public Object get(String key) {
        return values.get(key);
    }
}
