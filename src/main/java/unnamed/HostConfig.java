package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's config, kept in the app's preferences: flags such as "isAgreePrivacy" and values such
 * as "sdRoot".
 */
public class HostConfig {
    public static final String PREFERENCES = "app_config";

    private final SharedPreferences preferences;

    public HostConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /** The value, or "" when it was never written. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean isLogEnabled() {
        return get("isLogEnabled", false);
    }
}
