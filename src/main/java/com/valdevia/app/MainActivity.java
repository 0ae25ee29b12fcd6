/*
 * Forwards every lifecycle, new-intent, result, back and permission callback of the main screen to
 * the ComponentManager that ServiceLocator serves. On the way up (create, start, resume, new
 * intent, result, permissions) the framework's method runs first. On the way down (pause, stop,
 * destroy) the components are told first. Either way the components act while the activity is
 * still in its earlier state.
 */
package com.valdevia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import unnamed.ComponentManager;
import unnamed.ServiceLocator;

/**
 * The main screen: each of its callbacks goes to the components.
 */
public class MainActivity extends Activity {

    private static ComponentManager manager() {
        return ServiceLocator.getService(ComponentManager.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager().dispatchMainViewCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        manager().dispatchMainViewStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager().dispatchMainViewResume();
    }

    @Override
    protected void onPause() {
        manager().dispatchMainViewPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        manager().dispatchMainViewStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        manager().dispatchMainViewDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        manager().dispatchMainViewNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager().dispatchMainViewResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The components get the back press first. Only when none of them handles it, signalled by
        // false, does the default behaviour run and finish the activity.
        if (!manager().dispatchMainViewBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        manager().dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
