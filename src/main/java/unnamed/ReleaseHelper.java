package unnamed;

import java.io.File;

/** Frees what face capture leaves behind. */
public final class ReleaseHelper {
    /** Where the capture's videos are written until they are released. */
    public static final File videoCache = new File(System.getProperty("java.io.tmpdir"), "toyger_video");

    private ReleaseHelper() {
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void release(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                release(child);
            }
        }
        file.delete();
    }
}
