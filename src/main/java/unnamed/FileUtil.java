package unnamed;

import org.json.JSONObject;

import java.util.Map;

public final class FileUtil {
    private FileUtil() {
    }

    /** The map as a JSON object's text. */
    public static String mapToString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
