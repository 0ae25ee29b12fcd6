/*
 * Translates scope names into the Android runtime permissions to request, and answers whether a
 * name is the location or record-audio scope. Name checks use TextUtils.equals, so a null name
 * gives false.
 */
package unnamed;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtils {

    public static boolean isLocationPermission(String name) {
        return TextUtils.equals("location", name);
    }

    /**
     * A null, empty or unknown name gives null. A known scope that needs no permission on this
     * release gives an empty array, as readContacts always does. So null means an unknown scope
     * and an empty array means nothing to request.
     */
    public static String[] getPermissionsForScope(String name) {
        String[] permissions = null;
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        switch (name) {
            // Both names map to the same write-storage permission.
            case "writeStorage":
            case "photo":
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                break;
            case "readStorage":
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
                break;
            case "camera":
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                };
                break;
            case "recordAudio":
                permissions = new String[]{
                        Manifest.permission.RECORD_AUDIO,
                };
                break;
            case "callPhone":
                permissions = new String[]{
                        Manifest.permission.CALL_PHONE,
                };
                break;
            case "readContacts":
                permissions = new String[]{

                };
                break;
            case "phoneState":
                // From Android 10 (Q) this scope asks for nothing, while earlier releases need
                // READ_PHONE_STATE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[]{

                    };
                } else {
                    permissions = new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    };
                }
                break;
            case "backgroundLocation":
                // The reverse holds here: ACCESS_BACKGROUND_LOCATION exists only from Q, so older
                // releases get an empty array.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[]{
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    };
                } else {
                    permissions = new String[]{

                    };
                }
                break;
            case "location":
                // Coarse and fine location are requested together.
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                };
                break;
        }

        return permissions;
    }

    public static boolean isRecordAudioPermission(String name) {
        return TextUtils.equals("recordAudio", name);
    }


}
