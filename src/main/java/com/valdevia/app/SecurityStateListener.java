package com.valdevia.app;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.AppStateListener;
import unnamed.EventService;
import unnamed.SecuritySdkManager;
import unnamed.ServiceLocator;

/**
 * The security SDK's side of the privacy-gated app state: it tracks while the app is in the
 * foreground, and raises the login's success for the SDK's token request.
 */
@RouterService(interfaces = AppStateListener.class, singleton = true)
public class SecurityStateListener implements AppStateListener {

    @Override
    public void onAppForeground() {
        SecuritySdkManager.startTracking();
    }

    @Override
    public void onAppBackground() {
        SecuritySdkManager.stopTracking();
    }

    @Override
    public void onAction(String id, Bundle args) {
        if ("onLogin".equals(id)) {
            ServiceLocator.get(EventService.class).raiseSuccess(args == null ? null : args.getString("tag"));
        }
    }
}
