/*
 * Prepares a Robolectric test application before the real app starts. It clears the static startup
 * and lifecycle state, starts a local server, and writes the server's address into the two
 * preference files that hold the upload and security endpoints. Only then does it attach the
 * startup provider and call super.onCreate.
 */
package com.valdevia.app;

import android.content.pm.ProviderInfo;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;

/**
 * The app as Robolectric starts it for each test, doing the host's part first: a fresh process's
 * androidx.startup and ProcessLifecycleOwner, the settings that point the app at the local server,
 * and the InitializationProvider attached before Application.onCreate.
 */
public class TestApp extends App {
    /**
     * Base address returned by LocalServer.start. Tests append paths such as /report or /face to
     * it, and each run of onCreate replaces it.
     */
    public static String server;

    @Override
    public void onCreate() {
        // Clearing the cached AppInitializer and the dispatcher's initialized flag makes the
        // InitializationProvider attached below run its initializers again, instead of finding
        // them already done.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(
                ReflectionHelpers.loadClass(getClassLoader(), "androidx.lifecycle.LifecycleDispatcher"), "initialized").set(false);
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // A new registry, zero counters and both sent flags set to true put the owner back to a
        // process with no started activity. Foreground and background changes then come only from
        // this test's own activities.
        ReflectionHelpers.setField(owner, "registry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        try {
            // IOException is wrapped because onCreate cannot declare it.
            server = LocalServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Both writes come before super.onCreate, and apply updates the in-memory preferences at
        // once, so reads made during startup already see the local endpoints.
        getSharedPreferences(unnamed.HostConfig.PREFERENCES, MODE_PRIVATE).edit()
                .putString("reportUploadUrl", server + "/report").apply();
        getSharedPreferences(AppConfigService.PREFERENCES, MODE_PRIVATE).edit()
                .putString("ajx_cloud_nativeDepend", "{\"securitySdk\":{\"server\":\"" + server + "/security\"}}").apply();
        // Attaching a ContentProvider runs its onCreate, which is how the startup initializers get
        // discovered and run here.
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".androidx-startup";
        new InitializationProvider().attachInfo(this, info);
        super.onCreate();
    }
}
