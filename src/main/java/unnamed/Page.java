package unnamed;

import android.app.Activity;

/** A native page, opened in an activity with its arguments. */
public interface Page {
    void onCreate(Activity activity, Bundle2 args);
}
