package unnamed;

/** How soon a load runs. */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
