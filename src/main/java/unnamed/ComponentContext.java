package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * What a component gets for a screen: the app's environment, the activity, the splash view (null
 * on the main screen) and the saved state.
 */
public class ComponentContext implements ActivityHolder {
    private final AppEnvironment config;
    private final Activity activity;
    private final SplashView splashView;
    private final Bundle savedInstanceState;

    public ComponentContext(AppEnvironment config, Activity activity, SplashView splashView, Bundle savedInstanceState) {
        this.config = config;
        this.activity = activity;
        this.splashView = splashView;
        this.savedInstanceState = savedInstanceState;
    }

    public AppEnvironment getConfig() {
        return config;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public SplashView getSplashView() {
        return splashView;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }
}
