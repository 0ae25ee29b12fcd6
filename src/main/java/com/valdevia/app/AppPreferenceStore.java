/*
 * Reads ints and strings from the private "app_preferences" file, opened again through
 * App.context() on each call, and returns the caller's default when a key is missing.
 */
package com.valdevia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.PreferenceStore;

/** The app's preferences. */
@RouterService(interfaces = PreferenceStore.class, singleton = true)
public class AppPreferenceStore implements PreferenceStore {
    /**
     * Public so that AppLocationService can read "cityCode" from this same file.
     */
    public static final String PREFERENCES = "app_preferences";

    private static SharedPreferences preferences() {
        return App.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }
}
