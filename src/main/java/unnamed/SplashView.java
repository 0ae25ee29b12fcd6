package unnamed;

import android.view.ViewGroup;

/**
 * The splash screen's content, whose slots components fill.
 */
public interface SplashView {
    ViewGroup getView();

    ViewGroup getViewAt(int slot);
}
