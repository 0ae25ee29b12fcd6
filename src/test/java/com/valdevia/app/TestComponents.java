/*
 * Test Component and AppStateListener classes whose callbacks append a line to the shared static
 * calls list. Tests read that list to see which callbacks ran, in what order and with which
 * argument. The static intercept flag sets what First's splash back press and Second's main-view
 * back press return. Every other callback keeps Component's default behaviour, since Second
 * overrides one method and Remote overrides none. Remote and StateListener carry RouterService
 * annotations; First and Second are handed over by the tests instead.
 */
package com.valdevia.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityHolder;
import unnamed.AppStateListener;
import unnamed.Component;
import unnamed.ComponentContext;

/**
 * Components that tests hand to the dispatcher themselves, and a remote component and a state
 * listener that only the tests register; each writes what it is told to calls.
 */
public final class TestComponents {
    /**
     * Every component here appends to this one list and nothing in this class clears it. A test
     * must clear it first, or allow for entries left by earlier callbacks.
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * Defaults to false, so neither back press intercepts unless a test sets it.
     */
    public static boolean intercept;

    public static class First implements Component {
        @Override
        public void onSplashCreate(ComponentContext context) {
            // Adds a visible marker to the first child of the splash view and writes nothing to
            // calls. Tests detect this callback through the view tree rather than the list.
            TextView text = new TextView(context.getActivity());
            text.setText("splash");
            context.getSplashView().getViewAt(0).addView(text);
        }

        @Override
        public boolean onSplashBackPressed() {
            calls.add("First.onSplashBackPressed");
            return intercept;
        }

        @Override
        public void onSplashDestroy() {
            calls.add("First.onSplashDestroy");
        }

        @Override
        public void onMainViewCreate(ActivityHolder context) {
            // Records the hosting activity's simple class name, for example
            // "First.onMainViewCreate MainActivity" for an activity class named MainActivity.
            calls.add("First.onMainViewCreate " + context.getActivity().getClass().getSimpleName());
        }

        @Override
        public void onMainViewStart() {
            calls.add("First.onMainViewStart");
        }

        @Override
        public void onMainViewResume() {
            calls.add("First.onMainViewResume");
        }

        @Override
        public void onMainViewPause() {
            calls.add("First.onMainViewPause");
        }

        @Override
        public void onMainViewStop() {
            calls.add("First.onMainViewStop");
        }

        @Override
        public void onMainViewDestroy() {
            calls.add("First.onMainViewDestroy");
        }

        @Override
        public void onMainViewNewIntent(Intent intent) {
            // Only the action is kept. An intent without one is recorded as
            // "First.onMainViewNewIntent null" through string concatenation.
            calls.add("First.onMainViewNewIntent " + intent.getAction());
        }

        @Override
        public void onMainViewResult(int requestCode, int resultCode, Intent data) {
            // The result intent is dropped and only the two codes are kept, for example
            // "First.onMainViewResult 7 -1".
            calls.add("First.onMainViewResult " + requestCode + " " + resultCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Permissions and grant results are not recorded; only the request code tells calls
            // apart.
            calls.add("First.onRequestPermissionsResult " + requestCode);
        }

        @Override
        public boolean onMainViewBackPressed() {
            calls.add("First.onMainViewBackPressed");
            // Always false whatever intercept holds, unlike the splash back press and Second's
            // back press.
            return false;
        }

        @Override
        public void onAppForeground() {
            calls.add("First.onAppForeground");
        }

        @Override
        public void onAppBackground() {
            calls.add("First.onAppBackground");
        }

        @Override
        public void onComponentAction(Component from, String id, Bundle args) {
            // The sender and the Bundle are not recorded, only the action id.
            calls.add("First.onComponentAction " + id);
        }
    }

    public static class Second implements Component {
        @Override
        public boolean onMainViewBackPressed() {
            calls.add("Second.onMainViewBackPressed");
            return intercept;
        }
    }

    @RouterService(interfaces = Component.class, key = "blmRemoteTTSService")
    public static class Remote implements Component {
    }

    @RouterService(interfaces = AppStateListener.class)
    public static class StateListener implements AppStateListener {
        @Override
        public void onAppForeground() {
            calls.add("StateListener.onAppForeground");
        }

        @Override
        public void onAppBackground() {
            calls.add("StateListener.onAppBackground");
        }

        @Override
        public void onAction(String id, Bundle args) {
            // Reads "tag" from args, so a null Bundle throws here. A Bundle without that key is
            // recorded with "null" as the tag.
            calls.add("StateListener.onAction " + id + " " + args.getString("tag"));
        }
    }
}
