/*
 * Fans the host app's lifecycle out to a list of Component instances chosen for the current
 * process, and serves as the ComponentManager that other code looks up through ServiceLocator.
 * init must run first: it builds the AppEnvironment, registers the splash and main activity
 * classes, hooks process foreground and background events, loads the components and calls their
 * onAppCreate. Every dispatch method iterates the components field, which is unset until init has
 * run. Splash and main-screen callbacks receive a ComponentContext wrapping the config and
 * activity, and the main one is kept in activityContext from main view create until destroy.
 */
package com.valdevia.component.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Collections;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.ActionProvider;
import unnamed.ActivityHolder;
import unnamed.AppContextProvider;
import unnamed.AppLifecycleListener;
import unnamed.AppStateListener;
import unnamed.Component;
import unnamed.ComponentContext;
import unnamed.ComponentManager;
import unnamed.ProcessInitializer;
import unnamed.ProcessUtils;
import unnamed.ServiceLocator;
import unnamed.SplashView;
import unnamed.ViewFactory;

/**
 * 组件调度服务
 */
@RouterService(
        interfaces = {AppLifecycleListener.class, ComponentManager.class},
        singleton = true,
        isMultiProcess = true
)
public class ComponentDispatcher implements AppLifecycleListener, ComponentManager {

    // Components for this process, in the order ServiceLocator returned them; every dispatch walks
    // them in this order. Only init assigns it.
    public List<Component> components;
    // Environment built in init; it is also what getConfigHolder returns and what the static
    // privacy check reads.
    public AppEnvironment config;
    // Holds the main screen's context only between dispatchMainViewCreate and
    // dispatchMainViewDestroy, and is null otherwise.
    public ActivityHolder activityContext;

    public static boolean isPrivacyAgreed() {
        return readPrivacyAgreed();
    }

    // Resolves the registered ComponentManager rather than this instance, so it works from static
    // code such as ApplicationObserver. It reads the "isAgreePrivacy" flag, treating a missing
    // value as not agreed, and needs init to have set the config first.
    public static boolean readPrivacyAgreed() {
        ComponentManager manager = ServiceLocator.getService(ComponentManager.class);
        return manager.getConfigHolder().getConfig().get("isAgreePrivacy", false);
    }

    // Picks the component tag by process. The main process uses tag "main". The three remote
    // service processes are matched by process-name suffix and use that suffix as the tag. Any
    // other process gets the empty list, so every dispatch there does nothing.
    public final List<Component> loadComponents(Application context) {
        List<Component> result = Collections.emptyList();
        if (ProcessUtils.isMainProcess(context)) {
            // In the main process a stored flag can turn multi-process routing off; it defaults to
            // on when it was never written.
            SharedPreferences multiProcess = context.getSharedPreferences("routerMultiProcess", Context.MODE_PRIVATE);
            ServiceLocator.setMultiProcessSupport(multiProcess.getBoolean("isSupport", true));
            result = ServiceLocator.getServices(Component.class, "main");
        } else {
            if (ProcessUtils.getProcessName(context).endsWith("blmRemoteRecordService")) {
                // Remote processes always force multi-process support on and ignore the stored
                // flag.
                ServiceLocator.setMultiProcessSupport(true);
                result = ServiceLocator.getServices(Component.class, "blmRemoteRecordService");
            } else if (ProcessUtils.getProcessName(context).endsWith("blmRemoteTTSService")) {
                ServiceLocator.setMultiProcessSupport(true);
                result = ServiceLocator.getServices(Component.class, "blmRemoteTTSService");
            } else if (ProcessUtils.getProcessName(context).endsWith("blmRemoteIMService")) {
                ServiceLocator.setMultiProcessSupport(true);
                result = ServiceLocator.getServices(Component.class, "blmRemoteIMService");
            }
        }
        return result;
    }

    @Override
    public void dispatchLowMemory() {
        for (Component component : components) {
            component.onLowMemory();
        }
    }

    @Override
    public void dispatchTrimMemory(int level) {
        for (Component component : components) {
            component.onTrimMemory(level);
        }
    }

    @Override
    public void dispatchMainViewPause() {
        for (Component component : components) {
            component.onMainViewPause();
        }
    }

    @Override
    public void dispatchMainViewCreate(Activity activity, Bundle savedInstanceState) {
        // Built before the loop so all components share one context; the splash view is null
        // because the main screen has none.
        activityContext = new ComponentContext(config, activity, null, savedInstanceState);

        for (Component component : components) {
            component.onMainViewCreate(activityContext);
        }
    }

    @Override
    public void dispatchComponentAction(Component component, String id, Bundle args) {
        // The broadcast goes to every component, including the one that raised the action.
        for (Component c : components) {
            c.onComponentAction(component, id, args);
        }

        // Only the "onLogin" action is also forwarded to AppStateListener services; other ids stay
        // within the components.
        if ("onLogin".equals(id)) {
            for (AppStateListener listener : ServiceLocator.getServices(AppStateListener.class)) {
                listener.onAction(id, args);
            }
        }
    }

    @Override
    public void dispatchMainViewStop() {
        for (Component component : components) {
            component.onMainViewStop();
        }
    }

    @Override
    public void dispatchMainViewResume() {
        for (Component component : components) {
            component.onMainViewResume();
        }
    }

    @Override
    public void dispatchAppForeground() {
        for (Component component : components) {
            component.onAppForeground();
        }
    }

    @Override
    public void dispatchAppBackground() {
        for (Component component : components) {
            component.onAppBackground();
        }
    }

    @Override
    public ActivityHolder getActivityContext() {
        return activityContext;
    }

    @Override
    public void dispatchMainViewDestroy() {
        for (Component component : components) {
            component.onMainViewDestroy();
        }

        // Cleared after the components have run their destroy callbacks, so they can still read
        // getActivityContext during them.
        activityContext = null;
    }

    @Override
    public void dispatchAgreePrivacy() {
        for (Component component : components) {
            component.onAgreePrivacy();
        }
    }

    @Override
    public void dispatchTerminate() {
        for (Component component : components) {
            component.onTerminate();
        }
    }

    @Override
    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (Component component : components) {
            component.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void dispatchMainViewResult(int requestCode, int resultCode, @Nullable Intent data) {
        for (Component component : components) {
            component.onMainViewResult(requestCode, resultCode, data);
        }
    }

    @Override
    public AppEnvironment getConfigHolder() {
        return config;
    }

    @Override
    public boolean dispatchMainViewBackPressed() {
        // The first component that returns true consumes the press and the rest are not asked, so
        // list order sets priority. If none intercepts, false lets the activity handle it.
        for (Component component : components) {
            boolean intercept = component.onMainViewBackPressed();
            if (intercept) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void dispatchSplashDestroy() {
        for (Component component : components) {
            component.onSplashDestroy();
        }
    }

    @Override
    public void dispatchMainViewNewIntent(Intent intent) {
        for (Component component : components) {
            component.onMainViewNewIntent(intent);
        }
    }

    @Override
    public void dispatchRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (Component component : components) {
            component.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void dispatchSplashCreate(Activity activity, Bundle savedInstanceState) {
        // The splash view is set as the activity content before components run, so onSplashCreate
        // can fill a view that is already on screen.
        final SplashView splashView = ViewFactory.createView(activity, 0);
        activity.setContentView(splashView.getView());

        ComponentContext context = new ComponentContext(config, activity, splashView, savedInstanceState);
        for (Component component : components) {
            component.onSplashCreate(context);
        }
    }

    @Override
    public void init(Application application, Class<?> splashActivity, Class<?> mainActivity) {
        // The config must exist before anything else here, since action registration and
        // onAppCreate both use it.
        config = new AppContextProvider(application);
        config.getConfig();

        ActionProvider actionProvider = config.getActionProvider();
        // Maps action names to the activity classes passed in, for later lookup through the
        // ActionProvider.
        actionProvider.register("com.blm.splash", splashActivity);
        actionProvider.register("com.blm.main", mainActivity);

        // The observer is registered before components load and ties process-wide foreground and
        // background events to this dispatcher.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());

        components = loadComponents(application);
        for (Component component : components) {
            component.onAppCreate(config);
        }

        // Runs only after every component's onAppCreate has returned.
        ProcessInitializer.initialize();
    }

    // Reacts to process-wide start and stop. Components always get the foreground or background
    // dispatch, but AppStateListener services are told only once privacy has been agreed. It
    // reaches the dispatcher through ServiceLocator, not through a stored reference.
    public static class ApplicationObserver implements LifecycleObserver {

        private ApplicationObserver() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(@NonNull LifecycleOwner owner) {
            ServiceLocator.getService(AppLifecycleListener.class).dispatchAppForeground();

            //同意协议后才分发
            if (isPrivacyAgreed()) {
                for (AppStateListener listener : ServiceLocator.getServices(AppStateListener.class)) {
                    listener.onAppForeground();
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(@NonNull LifecycleOwner owner) {
            ServiceLocator.getService(AppLifecycleListener.class).dispatchAppBackground();

            //同意协议后才分发
            if (isPrivacyAgreed()) {
                for (AppStateListener listener : ServiceLocator.getServices(AppStateListener.class)) {
                    listener.onAppBackground();
                }
            }
        }
    }

    @Override
    public void dispatchMainViewStart() {
        for (Component component : components) {
            component.onMainViewStart();
        }
    }

    @Override
    public boolean dispatchSplashBackPressed() {
        // Same first-true-wins rule as dispatchMainViewBackPressed, applied to the splash screen.
        for (Component component : components) {
            boolean intercept = component.onSplashBackPressed();
            if (intercept) {
                return true;
            }
        }

        return false;
    }
}
