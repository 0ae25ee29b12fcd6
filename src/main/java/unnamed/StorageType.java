package unnamed;

/** Where a value is stored; its name is the section of SecurePreferences that holds it. */
public enum StorageType {
    SharedPreferences
}
