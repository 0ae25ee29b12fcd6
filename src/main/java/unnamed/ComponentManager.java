/*
 * Declares the entry points that the app's screens call: init once with the application and the
 * splash and main activity classes, then one dispatch call per lifecycle event. Each dispatch
 * method pairs with the Component callback of the same name.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the components and hands them the screens' events.
 */
public interface ComponentManager {
    void init(Application application, Class<?> splashActivity, Class<?> mainActivity);

    AppEnvironment getConfigHolder();

    ActivityHolder getActivityContext();

    void dispatchAgreePrivacy();

    void dispatchComponentAction(Component component, String id, Bundle args);

    void dispatchSplashCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Returns a boolean so the splash screen can learn whether the back press was consumed.
     */
    boolean dispatchSplashBackPressed();

    void dispatchSplashDestroy();

    void dispatchMainViewCreate(Activity activity, Bundle savedInstanceState);

    void dispatchMainViewStart();

    void dispatchMainViewResume();

    void dispatchMainViewPause();

    void dispatchMainViewStop();

    void dispatchMainViewDestroy();

    void dispatchMainViewNewIntent(Intent intent);

    void dispatchMainViewResult(int requestCode, int resultCode, Intent data);

    boolean dispatchMainViewBackPressed();

    void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
