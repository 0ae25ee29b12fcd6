package unnamed;

import java.util.UUID;

/** A gathering session: its id, and whether its next report is its first. */
public final class ReportSession {
    /** The first report of a session carries the device's info. */
    public static final int ACCESS_FULL = 0;
    public static final int ACCESS_DELTA = 1;
    private static String sessionId;

    private ReportSession() {
    }

    public static synchronized void newSession() {
        sessionId = UUID.randomUUID().toString();
        synchronized (FeatureGate.class) {
            FeatureGate.count = 0;
        }
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static int getAccessMode() {
        synchronized (FeatureGate.class) {
            return FeatureGate.count == 0 ? ACCESS_FULL : ACCESS_DELTA;
        }
    }
}
