/*
 * Receives process-wide events: App forwards low memory, trim memory with its level, configuration
 * changes and terminate here.
 */
package unnamed;

import android.content.res.Configuration;

/**
 * Takes the application's process-wide events.
 */
public interface AppLifecycleListener {
    void dispatchLowMemory();

    void dispatchTrimMemory(int level);

    void dispatchConfigurationChanged(Configuration newConfig);

    void dispatchTerminate();

    void dispatchAppForeground();

    void dispatchAppBackground();
}
