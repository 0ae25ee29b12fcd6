/*
 * Checks how scope names map to Android permission arrays, including scopes whose answer depends
 * on the API level. One test changes Build.VERSION.SDK_INT by reflection, and the after-method
 * restores the value that was saved when the test object was built.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * Captured when each test instance is created, before any test changes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void scopesMapToTheirPermissions() {
        // Empty and unknown scopes give null, while a known scope that needs no permission gives
        // an empty array, so callers must handle both.
        assertNull(PermissionUtils.getPermissionsForScope(""));
        assertNull(PermissionUtils.getPermissionsForScope("unknown"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PermissionUtils.getPermissionsForScope("photo"));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.getPermissionsForScope("readStorage"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, PermissionUtils.getPermissionsForScope("camera"));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, PermissionUtils.getPermissionsForScope("callPhone"));
        assertArrayEquals(new String[0], PermissionUtils.getPermissionsForScope("readContacts"));
        // location asks for coarse then fine, in that order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PermissionUtils.getPermissionsForScope("location"));
        assertTrue(PermissionUtils.isLocationPermission("location"));
        assertTrue(PermissionUtils.isRecordAudioPermission("recordAudio"));
        assertFalse(PermissionUtils.isRecordAudioPermission("camera"));
    }

    @Test
    public void phoneStateAndBackgroundLocationFollowTheApiLevel() {
        // At the default Robolectric level, phoneState needs nothing and backgroundLocation maps
        // to its permission; at P (API 28) it is the other way round.
        assertArrayEquals(new String[0], PermissionUtils.getPermissionsForScope("phoneState"));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                PermissionUtils.getPermissionsForScope("backgroundLocation"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtils.getPermissionsForScope("phoneState"));
        assertArrayEquals(new String[0], PermissionUtils.getPermissionsForScope("backgroundLocation"));
    }
}
