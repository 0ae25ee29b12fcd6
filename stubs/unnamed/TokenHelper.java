/*
 * Stand-in for the device-token SDK. A token is derived from the seed and this device: a SHA-256
 * of the kind, the seed and the device's fingerprint, in hex. An empty seed gives no token.
 */
package unnamed;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenHelper {

    public static String getGuardToken(String seed) {
        return token("guard", seed);
    }

    public static String getApdidToken(String seed) {
        return token("apdid", seed);
    }

    private static String token(String kind, String seed) {
        if (seed == null || seed.isEmpty()) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (kind + "|" + seed + "|" + Build.FINGERPRINT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
