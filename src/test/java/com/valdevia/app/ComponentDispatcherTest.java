/*
 * Robolectric tests of the dispatcher behind ComponentManager. They drive the splash and main
 * activities and the app's actions, then compare the ordered entries that the test components
 * append to a shared list. Before each test the list and the intercept flag are reset, and the
 * dispatcher's components are replaced by First and Second. The last test checks that the
 * components loaded, and the multi-process flag, follow the process name.
 */
package com.valdevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevia.component.manager.ComponentDispatcher;
import com.valdevia.component.manager.layer.SplashLayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.Component;
import unnamed.ComponentManager;
import unnamed.HostConfig;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ComponentDispatcherTest {
    /**
     * The list is static in TestComponents and outlives each test, so it is cleared before every
     * one.
     */
    private final List<String> calls = TestComponents.calls;

    @Before
    public void clear() {
        calls.clear();
        // intercept starts off in every test; the tests switch it on where a back press should be
        // consumed.
        TestComponents.intercept = false;
        ((ComponentDispatcher) manager()).components = Arrays.asList(new TestComponents.First(), new TestComponents.Second());
    }

    private static ComponentManager manager() {
        return ServiceLocator.getService(ComponentManager.class);
    }

    @Test
    public void splashScreenIsFilledByComponentsAndPassesBackAndDestroy() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewGroup content = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof SplashLayerManager);
        assertEquals("splash", ((TextView) content.getChildAt(0)).getText().toString());

        TestComponents.intercept = true;
        // With intercept on, the press is consumed and the splash stays open; with it off, the
        // activity finishes.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        TestComponents.intercept = false;
        splash.onBackPressed();
        assertTrue(splash.isFinishing());

        controller.destroy();
        // Only First's splash entries are expected: one for each back press, then one for the
        // destroy.
        assertEquals(Arrays.asList("First.onSplashBackPressed", "First.onSplashBackPressed", "First.onSplashDestroy"),
                calls.stream().filter(c -> c.contains("Splash")).collect(Collectors.toList()));
    }

    @Test
    public void mainScreenFansOutEachCallbackAndTheFirstInterceptorTakesBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // While MainActivity lives, the manager exposes it as the current activity; after destroy
        // this becomes null, as the final assertion checks.
        assertEquals(main, manager().getActivityContext().getActivity());
        controller.newIntent(new Intent("next"));
        main.startActivityForResult(new Intent("pick"), 5);
        // receiveResult delivers result code 7 for request 5, which reaches First as
        // onMainViewResult 5 7.
        shadowOf(main).receiveResult(new Intent("pick"), 7, null);
        main.onRequestPermissionsResult(3, new String[0], new int[0]);
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The second press, made with intercept on, is still recorded for First and then Second in
        // the expected list.
        TestComponents.intercept = true;
        main.onBackPressed();
        controller.pause().stop().destroy();

        // Entries containing App, such as the foreground and background calls, are left out. The
        // rest must match exactly, in content and in order.
        assertEquals(Arrays.asList("First.onMainViewCreate MainActivity", "First.onMainViewStart", "First.onMainViewResume",
                "First.onMainViewNewIntent next", "First.onMainViewResult 5 7", "First.onRequestPermissionsResult 3",
                "First.onMainViewBackPressed", "Second.onMainViewBackPressed",
                "First.onMainViewBackPressed", "Second.onMainViewBackPressed",
                "First.onMainViewPause", "First.onMainViewStop", "First.onMainViewDestroy"),
                calls.stream().filter(c -> !c.contains("App")).collect(Collectors.toList()));
        assertNull(manager().getActivityContext());
    }

    @Test
    public void foregroundAndBackgroundReachStateListenersOnlyOncePrivacyIsAgreed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        // Runs the main looper's tasks that fall due within the next 800 ms before the calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(calls.containsAll(Arrays.asList("First.onAppForeground", "First.onAppBackground")));
        // Before privacy is agreed, First receives foreground and background, but the state
        // listener receives neither.
        assertFalse(calls.contains("StateListener.onAppForeground"));
        assertFalse(calls.contains("StateListener.onAppBackground"));

        // After isAgreePrivacy is stored in the host preferences, a fresh activity makes both
        // First and the state listener receive foreground, then background. Each First entry comes
        // before the listener's.
        RuntimeEnvironment.getApplication().getSharedPreferences(HostConfig.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean("isAgreePrivacy", true).apply();
        calls.clear();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(Arrays.asList("First.onAppForeground", "StateListener.onAppForeground",
                "First.onAppBackground", "StateListener.onAppBackground"),
                calls.stream().filter(c -> c.contains("App")).collect(Collectors.toList()));
    }

    @Test
    public void onlyTheOnLoginActionIsForwardedToStateListeners() {
        Bundle args = new Bundle();
        args.putString("tag", "user");
        // The first argument is null here. Both actions reach First, but only onLogin reaches the
        // state listener, along with the args' tag value user.
        manager().dispatchComponentAction(null, "onLogout", args);
        manager().dispatchComponentAction(null, "onLogin", args);
        assertEquals(Arrays.asList("First.onComponentAction onLogout", "First.onComponentAction onLogin",
                "StateListener.onAction onLogin user"), calls);
    }

    @Test
    public void loadComponentsRoutesByProcessName() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentDispatcher dispatcher = (ComponentDispatcher) manager();
        // With isSupport stored as false, the main process loads only SecurityComponent and leaves
        // multi-process support off.
        app.getSharedPreferences("routerMultiProcess", Context.MODE_PRIVATE).edit().putBoolean("isSupport", false).apply();
        List<Component> main = dispatcher.loadComponents(app);
        assertEquals(1, main.size());
        assertTrue(main.get(0) instanceof SecurityComponent);
        assertFalse(ServiceLocator.isMultiProcessSupport());

        // In the :blmRemoteTTSService process only the Remote test component loads, and
        // multi-process support turns on.
        setProcessName(app.getPackageName() + ":blmRemoteTTSService");
        List<Component> remote = dispatcher.loadComponents(app);
        assertEquals(1, remote.size());
        assertTrue(remote.get(0) instanceof TestComponents.Remote);
        assertTrue(ServiceLocator.isMultiProcessSupport());

        setProcessName(app.getPackageName() + ":other");
        // Any other process suffix loads no components.
        assertEquals(Collections.emptyList(), dispatcher.loadComponents(app));
    }

    /**
     * Makes the shadow ActivityManager report a single running process with this name and the
     * current pid, so a process-name lookup for this pid sees it.
     */
    private static void setProcessName(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }
}
