/*
 * Stores string values by section, each section in its own private preferences file named
 * "secure_" plus the section name, so section "auth" lives in "secure_auth". Writes use apply,
 * which updates the in-memory copy at once and writes the file in the background, so a read right
 * after a put already sees the new value.
 */
package com.valdevia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Map;

import unnamed.SecurePreferences;

/** A key/value store by section, each section a preferences file of the app's own. */
@RouterService(interfaces = SecurePreferences.class, singleton = true)
public class AppSecurePreferences implements SecurePreferences {

    private static SharedPreferences section(String section) {
        return App.context().getSharedPreferences("secure_" + section, Context.MODE_PRIVATE);
    }

    @Override
    public String getString(String section, String key, String defaultValue) {
        return section(section).getString(key, defaultValue);
    }

    @Override
    public void putString(String section, String key, String value) {
        section(section).edit().putString(key, value).apply();
    }

    @Override
    public void remove(String section, String key) {
        section(section).edit().remove(key).apply();
    }

    @Override
    public Map<String, ?> getAll(String section) {
        // Returns every entry in the section's file, whatever its type, not only strings.
        return section(section).getAll();
    }
}
