package unnamed;

import android.app.Activity;

/**
 * Gives the activity of the screen that components are working in.
 */
public interface ActivityHolder {
    Activity getActivity();
}
