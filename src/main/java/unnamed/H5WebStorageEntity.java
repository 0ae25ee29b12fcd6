package unnamed;

/** One H5 web storage item: its namespace, key and value. */
public class H5WebStorageEntity {
    public String namespace;
    public String key;
    public String value;
}
