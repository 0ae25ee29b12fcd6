package unnamed;

import android.os.Bundle;

/**
 * A service told of the app's foreground and background, once privacy is agreed, and of the
 * "onLogin" component action.
 */
public interface AppStateListener {
    void onAppForeground();

    void onAppBackground();

    void onAction(String id, Bundle args);
}
