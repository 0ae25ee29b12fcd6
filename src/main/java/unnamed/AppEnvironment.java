package unnamed;

import android.content.Context;

/**
 * What the app hands its components: the application context, the app's config and the
 * ActionProvider.
 */
public interface AppEnvironment {
    Context getContext();

    HostConfig getConfig();

    ActionProvider getActionProvider();
}
