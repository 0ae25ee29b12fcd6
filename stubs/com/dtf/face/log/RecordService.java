/*
 * Stand-in for the face SDK's record service. It keeps each event and exception as a line, and a
 * flush writes the kept lines to the log file when NEED_FILE_LOG is on, else to logcat under the
 * tag "RecordService". flush(false) waits until ten lines are kept; flush(true) writes at once.
 */
package com.dtf.face.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class RecordService {
    public static boolean NEED_FILE_LOG = false;
    public static File logFile = new File(System.getProperty("java.io.tmpdir"), "dtf_record.log");
    private static final int BATCH = 10;
    private static final RecordService INSTANCE = new RecordService();

    private final List<String> lines = new ArrayList<>();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /** Keeps an event of the level, with its key and value pairs. */
    public synchronized void recordEvent(int level, String name, String... keyValues) {
        StringBuilder line = new StringBuilder().append(level).append(' ').append(name);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        lines.add(line.toString());
    }

    public synchronized void recordException(Throwable throwable) {
        lines.add("exception " + getStackTraceString(throwable));
    }

    public synchronized void flush(boolean now) {
        if (!now && lines.size() < BATCH) {
            return;
        }
        if (NEED_FILE_LOG) {
            try (FileWriter writer = new FileWriter(logFile, true)) {
                for (String line : lines) {
                    writer.write(line + "\n");
                }
            } catch (IOException e) {
                Log.w("RecordService", "log file not written", e);
                return;
            }
        } else {
            for (String line : lines) {
                Log.i("RecordService", line);
            }
        }
        lines.clear();
    }
}
