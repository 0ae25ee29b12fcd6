package unnamed;

import android.content.Context;

import com.valdevia.component.manager.layer.SplashLayerManager;

public final class ViewFactory {
    private ViewFactory() {
    }

    /** Builds the splash screen's view; the type is kept for callers, and each gets the SplashLayerManager. */
    public static SplashView createView(Context context, int type) {
        return new SplashLayerManager(context);
    }
}
