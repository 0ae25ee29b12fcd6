/*
 * Environment built over the application context. It keeps a single ActionProvider for its whole
 * lifetime and makes its HostConfig on the first request.
 */
package unnamed;

import android.content.Context;

/**
 * The app's AppEnvironment, over the application it is built with.
 */
public class AppContextProvider implements AppEnvironment {
    private final Context context;
    private final ActionProvider actionProvider = new ActionProvider();
    private HostConfig config;

    public AppContextProvider(Context context) {
        // Keeps the application context where there is one, so holding it does not hold an
        // activity; when getApplicationContext is null, the given context is kept instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public synchronized HostConfig getConfig() {
        // Because the method is synchronized, threads that ask for the config at the same time all
        // get the one HostConfig.
        if (config == null) {
            config = new HostConfig(context);
        }
        return config;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }
}
