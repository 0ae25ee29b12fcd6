/*
 * Holds two listener registries and fans framework callbacks out to them. As a process-wide
 * DefaultLifecycleObserver, its onStart and onStop become onForeground and onBackground for every
 * lifecycle listener. As ActivityLifecycleCallbacks, each activity's resume and pause become
 * onPageShow and onPageHide with that activity. App registers it for both in onCreate; the
 * remaining activity callbacks do nothing.
 */
package com.valdevia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.AppLifecycleListener2;
import unnamed.Listeners;
import unnamed.PageListener;
import unnamed.ServiceHost;

/**
 * The app's ServiceHost. The app feeds it the process's foreground and background, and each
 * activity shown and hidden, which it hands to the listeners.
 */
@RouterService(interfaces = ServiceHost.class, singleton = true)
public class AppServiceHost implements ServiceHost, Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * lifecycle() returns this object as is, so callers add listeners to the same registry that
     * the callbacks below iterate.
     */
    private final Listeners<AppLifecycleListener2> lifecycle = new Listeners<>();
    private final Listeners<PageListener> pages = new Listeners<>();

    @NonNull
    @Override
    public Listeners<AppLifecycleListener2> lifecycle() {
        return lifecycle;
    }

    @NonNull
    @Override
    public Listeners<PageListener> pages() {
        return pages;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // ProcessLifecycleOwner sends onStart when the first activity starts and onStop only after
        // a short delay once the last one stops, so rotating an activity does not report a trip to
        // the background.
        for (AppLifecycleListener2 listener : lifecycle.all()) {
            listener.onForeground();
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        for (AppLifecycleListener2 listener : lifecycle.all()) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume and pause, not start and stop, mark a page as shown and hidden, so an activity
        // that another activity partly covers already counts as hidden.
        for (PageListener listener : pages.all()) {
            listener.onPageShow(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        for (PageListener listener : pages.all()) {
            listener.onPageHide(activity);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
