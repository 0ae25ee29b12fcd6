/*
 * Starts, pauses or clears one load, and reports whether it is running or complete.
 */
package unnamed;

/** An image load. */
public interface Request {
    void begin();

    void pause();

    void clear();

    boolean isRunning();

    boolean isComplete();
}
