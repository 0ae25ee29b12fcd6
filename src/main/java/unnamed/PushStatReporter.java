/*
 * Wraps one push statistics event in a single-item list and hands it to MessageStatSender,
 * returning its result. Without a message, only the package name and event string are recorded.
 * Otherwise the message's type, ids and extras are copied in.
 */
package unnamed;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

public class PushStatReporter {
    public static boolean reportMessageStat(Context context, String str, DataMessage dataMessage) {
        List<MessageStat> arrayList = new ArrayList<>();
        String packageName = context.getPackageName();
        if (dataMessage == null) {
            arrayList.add(new MessageStat(packageName, str));
        } else {
            arrayList.add(new MessageStat(dataMessage.getMessageType(), packageName, dataMessage.getGlobalId(), dataMessage.getTaskID(), str, null, dataMessage.getStatisticsExtra(), dataMessage.getDataExtra()));
        }
        return MessageStatSender.send(context, arrayList);
    }
}
