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

    /** The face algorithm's high-precision model data. */
    public static File getFaceHighDataFile(Context context) {
        return new File(getFaceFolder(context), "toyger.face.high.dat");
    }

    /** The face algorithm's model data. */
    public static File getFaceDataFile(Context context) {
        return new File(getFaceFolder(context), "toyger.face.dat");
    }

    /** The face algorithm's quality model data. */
    public static File getQualityDataFile(Context context) {
        return new File(getFaceFolder(context), "toyger.quality.dat");
    }

    /** Drops the quality data, which the algorithm found bad, so that it is fetched again. */
    public static void resetQualityData(Context context) {
        getQualityDataFile(context).delete();
    }

    /** Deletes every file that face verification kept. */
    public static void clearFiles(Context context) {
        if (context != null) {
            ReleaseHelper.release(getFaceFolder(context));
        }
    }
}
