package com.valdevia.app;

import com.valdevia.router.interfaces.annotation.RouterService;

import unnamed.AppEnvironment;
import unnamed.Component;
import unnamed.SecuritySdkManager;

/** Joins the security SDK to the app: it starts the SDK when the app is created. */
@RouterService(interfaces = Component.class, key = "main", singleton = true)
public class SecurityComponent implements Component {

    @Override
    public void onAppCreate(AppEnvironment environment) {
        SecuritySdkManager.init3(environment);
    }
}
