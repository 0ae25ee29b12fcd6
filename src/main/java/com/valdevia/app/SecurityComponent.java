package com.valdevia.app;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.AppEnvironment;
import unnamed.AppStateListener;
import unnamed.Component;
import unnamed.EventService;
import unnamed.SecuritySdkManager;
import unnamed.ServiceLocator;

/**
 * Joins the security SDK to the app: it starts the SDK when the app is created, tracks while the
 * app is in the foreground, and raises the login's success for the SDK's token request.
 */
@RouterService(interfaces = {Component.class, AppStateListener.class}, key = "main", singleton = true)
public class SecurityComponent implements Component, AppStateListener {

    @Override
    public void onAppCreate(AppEnvironment environment) {
        SecuritySdkManager.init3(environment);
    }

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
