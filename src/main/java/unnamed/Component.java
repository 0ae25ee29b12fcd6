package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A part of the app that the ComponentDispatcher tells of the app's and its screens' events. Each
 * callback does nothing unless the component overrides it; a back-press callback that returns true
 * consumes the press.
 */
public interface Component {
    default void onAppCreate(AppEnvironment environment) {
    }

    default void onLowMemory() {
    }

    default void onTrimMemory(int level) {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onTerminate() {
    }

    default void onAppForeground() {
    }

    default void onAppBackground() {
    }

    default void onAgreePrivacy() {
    }

    default void onComponentAction(Component from, String id, Bundle args) {
    }

    default void onSplashCreate(ComponentContext context) {
    }

    default boolean onSplashBackPressed() {
        return false;
    }

    default void onSplashDestroy() {
    }

    default void onMainViewCreate(ActivityHolder context) {
    }

    default void onMainViewStart() {
    }

    default void onMainViewResume() {
    }

    default void onMainViewPause() {
    }

    default void onMainViewStop() {
    }

    default void onMainViewDestroy() {
    }

    default void onMainViewNewIntent(Intent intent) {
    }

    default void onMainViewResult(int requestCode, int resultCode, Intent data) {
    }

    default boolean onMainViewBackPressed() {
        return false;
    }

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
