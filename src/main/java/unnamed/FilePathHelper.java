package unnamed;

import android.content.Context;

import java.io.File;

/** Where face verification keeps its files: one folder under the app's files. */
public final class FilePathHelper {
    public static final String FOLDER = "dtf_face";

    private FilePathHelper() {
    }

    public static File getFaceFolder(Context context) {
        return new File(context.getFilesDir(), FOLDER);
    }

    /** Deletes every file that face verification kept. */
    public static void clearFiles(Context context) {
        if (context != null) {
            delete(getFaceFolder(context));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
