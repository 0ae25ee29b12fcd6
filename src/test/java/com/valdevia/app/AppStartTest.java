/*
 * Robolectric test that boots the app as its manifest declares and starts the launcher activity
 * reported by the package manager. It prints the view tree, then asserts the app class and that
 * the content root is an empty SplashLayerManager. It also checks that the component manager's
 * action provider maps com.blm.main to MainActivity.
 */
package com.valdevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdevia.component.manager.layer.SplashLayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ComponentManager;
import unnamed.ServiceLocator;

/**
 * The start command: Robolectric creates the manifest's Application (TestApp attaches the
 * InitializationProvider first), then this launches the launcher activity and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchesTheAppFromItsManifest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is looked up by name from the launch intent, so the test follows
        // whatever the manifest marks as the launcher. setup() drives the activity to resumed and
        // visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // The first child of android.R.id.content is the view the activity set as its content.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + describe(content, ""));
        assertTrue(app instanceof App);
        assertTrue(content instanceof SplashLayerManager);
        assertEquals(0, ((ViewGroup) content).getChildCount());
        assertEquals(MainActivity.class, ServiceLocator.getService(ComponentManager.class)
                .getConfigHolder().getActionProvider().get("com.blm.main"));
    }

    /**
     * Builds one line per view, indented two spaces per depth level, with a TextView's text in
     * quotes. It then recurses into the children in their order.
     */
    private static String describe(View view, String indent) {
        StringBuilder text = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        text.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return text.toString();
    }
}
