/* Stand-in for the push SDK's statistic of a message event, which the push service collects. */
package com.heytap.msp.push.mode;

import java.io.Serializable;

public class MessageStat implements Serializable {
    public final int type;
    public final String packageName;
    public final String globalId;
    public final String taskId;
    public final String event;
    public final String property;
    public final String statisticsExtra;
    public final String dataExtra;

    public MessageStat(String packageName, String event) {
        this(0, packageName, null, null, event, null, null, null);
    }

    public MessageStat(int type, String packageName, String globalId, String taskId, String event, String property,
                       String statisticsExtra, String dataExtra) {
        this.type = type;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskId = taskId;
        this.event = event;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }
}
