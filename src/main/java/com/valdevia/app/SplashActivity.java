/*
 * Forwards the launcher's create, back press and destroy to the ComponentManager. On destroy the
 * components are told before the framework's own handling runs.
 */
package com.valdevia.app;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ComponentManager;
import unnamed.ServiceLocator;

/**
 * The launcher: the components fill its SplashLayerManager and may take its back press.
 */
public class SplashActivity extends Activity {

    private static ComponentManager manager() {
        return ServiceLocator.getService(ComponentManager.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager().dispatchSplashCreate(this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // A true result means a component took the back press, so the splash stays open.
        if (!manager().dispatchSplashBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        manager().dispatchSplashDestroy();
        super.onDestroy();
    }
}
