/*
 * Logs throwables at error level under one tag, and String.valueOf turns a null message into
 * "null".
 */
package unnamed;

import android.util.Log;

public final class LogUtils {
    public static final String TAG = "Valdevia";

    private LogUtils() {
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
