package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class SdkFileUtils {
    public static final String SDK_DIRECTORY = "security_sdk";

    private SdkFileUtils() {
    }

    /** The security SDK's directory: under sdRoot when it is set, else under the app's files. */
    public static String getSdkDirectory(Context context, String sdRoot) {
        File root = TextUtils.isEmpty(sdRoot) ? context.getFilesDir() : new File(sdRoot);
        return new File(root, SDK_DIRECTORY).getAbsolutePath();
    }
}
