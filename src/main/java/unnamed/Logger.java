package unnamed;

import java.util.Map;

/** The app's reporting and debug log. */
public interface Logger {
    void report(String key, Map<String, String> data);

    void debug(String module, String folder, String text);
}
