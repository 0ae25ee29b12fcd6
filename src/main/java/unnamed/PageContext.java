package unnamed;

import android.app.Activity;

/** Opens pages over an activity. */
public class PageContext {
    private final Activity activity;

    public PageContext(Activity activity) {
        this.activity = activity;
    }

    /** Opens a new page of the class, with the arguments, on the activity's thread. */
    public void startPage(Class<? extends Page> pageClass, Bundle2 args) {
        Page page;
        try {
            page = pageClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot open " + pageClass.getName(), e);
        }
        activity.runOnUiThread(() -> page.onCreate(activity, args));
    }
}
