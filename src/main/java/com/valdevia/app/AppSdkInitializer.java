/*
 * Creates the security SDK's directory. It takes "sdRoot" from the host config that the
 * ComponentManager holds, asks SdkFileUtils for the directory under it, and makes that directory
 * with any missing parents.
 */
package com.valdevia.app;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.io.File;

import unnamed.HostConfig;
import unnamed.SdkFileUtils;
import unnamed.SdkInitializer;
import unnamed.ServiceLocator;
import unnamed.ComponentManager;

/** Makes the security SDK's directory when the SDK starts. */
@RouterService(interfaces = SdkInitializer.class, singleton = true)
public class AppSdkInitializer implements SdkInitializer {
    @Override
    public void init() {
        HostConfig config = ServiceLocator.getService(ComponentManager.class).getConfigHolder().getConfig();
        // mkdirs returns false both when the directory already exists and when it cannot be made;
        // the result is ignored, so either case passes silently.
        new File(SdkFileUtils.getSdkDirectory(App.context(), config.getString("sdRoot"))).mkdirs();
    }
}
