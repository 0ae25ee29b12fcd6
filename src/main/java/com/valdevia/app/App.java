/*
 * Connects the process to the component framework. At creation it takes the AppServiceHost that
 * ServiceLocator serves for ServiceHost and registers it for every activity's callbacks and for
 * the whole process's lifecycle, then initializes the ComponentManager with the application and
 * the splash and main activity classes. Afterwards it hands each low-memory, trim, configuration
 * and terminate callback to the AppLifecycleListener service, after the framework's own handling.
 * context() reads the application context back from the ComponentManager's config holder.
 */
package com.valdevia.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AppLifecycleListener;
import unnamed.ComponentManager;
import unnamed.ServiceHost;
import unnamed.ServiceLocator;

/**
 * The app: it feeds the ServiceHost, starts the components and hands them the process's events.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast holds only while the ServiceHost service is this app's AppServiceHost; any
        // other implementation throws ClassCastException here.
        AppServiceHost host = (AppServiceHost) ServiceLocator.getService(ServiceHost.class);
        registerActivityLifecycleCallbacks(host);
        // ProcessLifecycleOwner gives the host onStart and onStop for the whole process, which it
        // turns into foreground and background events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(host);
        ServiceLocator.getService(ComponentManager.class).init(this, SplashActivity.class, MainActivity.class);
    }

    /** The application context, from the environment that the components were started with. */
    public static Context context() {
        return ServiceLocator.getService(ComponentManager.class).getConfigHolder().getContext();
    }

    private static AppLifecycleListener lifecycleListener() {
        return ServiceLocator.getService(AppLifecycleListener.class);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        lifecycleListener().dispatchLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        lifecycleListener().dispatchTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lifecycleListener().dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        lifecycleListener().dispatchTerminate();
    }
}
