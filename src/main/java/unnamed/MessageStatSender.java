package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

/** Hands message statistics to the push service, by a broadcast to its package. */
public final class MessageStatSender {
    public static final String PUSH_SERVICE_PACKAGE = "com.heytap.mcs";
    public static final String ACTION_STATISTIC = "com.heytap.mcs.action.STATISTIC";
    public static final String EXTRA_APP_PACKAGE = "appPackage";
    public static final String EXTRA_STATISTICS = "statistics";

    private MessageStatSender() {
    }

    /** Whether the stats were handed over: false when the push service isn't installed. */
    public static boolean send(Context context, List<MessageStat> stats) {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(ACTION_STATISTIC).setPackage(PUSH_SERVICE_PACKAGE)
                .putExtra(EXTRA_APP_PACKAGE, context.getPackageName())
                .putExtra(EXTRA_STATISTICS, new ArrayList<>(stats));
        context.sendBroadcast(intent);
        return true;
    }
}
