package unnamed;

import java.util.Hashtable;

/**
 * String-keyed bag of untyped values backed by a synchronized Hashtable.
 */
public class ValueStore {
    public Hashtable<String, Object> store;

    public ValueStore() {
        this.store = new Hashtable<String, Object>();
    }

    /**
     * put value
     *
     * @param key
     * @param val
     */
    public void put(String key, Object val) {

        this.store.put(key, val);
    }

    /**
     * get value
     *
     * @param key
     * @param <T>
     */
    public <T extends Object> T get(String key) {

        // Unchecked cast. A wrong T fails with ClassCastException at the caller, not here.
        return (T) this.store.get(key);
    }
}
