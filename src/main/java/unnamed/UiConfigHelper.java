package unnamed;

import com.dtf.face.config.CustomUIConfig;

import java.util.HashMap;
import java.util.Map;

/** Builds the custom UI configs by type, keeping each until the reset. */
public final class UiConfigHelper {
    private static final Map<Integer, CustomUIConfig> configs = new HashMap<>();

    private UiConfigHelper() {
    }

    public static synchronized CustomUIConfig createCustomUiConfig(int type, String msg) {
        CustomUIConfig config = new CustomUIConfig(type, msg);
        configs.put(type, config);
        return config;
    }

    public static synchronized void reset() {
        configs.clear();
    }
}
