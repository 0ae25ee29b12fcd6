/*
 * Finds the current process's name and tells whether it is the main process. The name comes from
 * matching this pid among the running app processes, with Application.getProcessName as the
 * fallback.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** The name of the process this code runs in. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both fall through to the fallback.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Application.getProcessName is available from API 28.
        return Application.getProcessName();
    }

    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Context context) {
        // A process named "pkg:remote" of package "pkg" is not the main process, because the names
        // must match exactly.
        return context.getPackageName().equals(getProcessName(context));
    }
}
