/* Stand-in for the face SDK's memory service: its MemoryInfo adds the page it was taken on and the thread count. */
package com.dtf.face.log;

import android.app.ActivityManager;

public class MemoryService {
    public static class MemoryInfo extends ActivityManager.MemoryInfo {
        public final String activityType;
        private int threadCount;

        public MemoryInfo(String activityType) {
            this.activityType = activityType;
        }

        public int getThreadCount() {
            return threadCount;
        }

        public void setThreadCount(int threadCount) {
            this.threadCount = threadCount;
        }
    }
}
