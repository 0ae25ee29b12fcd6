/*
 * Reads cloud config values as strings from the private "cloud_config" preferences file, opened
 * through App.context() on each call; a missing key returns the caller's default.
 */
package com.valdevia.app;

import android.content.Context;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.ConfigService;

/** The cloud config's values, kept in the app's "cloud_config" preferences. */
@RouterService(interfaces = ConfigService.class, singleton = true)
public class AppConfigService implements ConfigService {
    public static final String PREFERENCES = "cloud_config";

    @Override
    public String getString(String key, String defaultValue) {
        return App.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
