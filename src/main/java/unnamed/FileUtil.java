package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

public final class FileUtil {
    private FileUtil() {
    }

    /** The map as a JSON object's text. */
    public static String mapToString(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** The file's bytes, or null when it can't be read. */
    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The asset's UTF-8 text, or null when it can't be read. */
    public static String readAssetText(Context context, String name) {
        try {
            return StreamUtils.stringFromInputStream(context.getAssets().open(name));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A new unique name: prefix, name, a random id, and the extension when there is one. */
    public static String buildFileName(String prefix, String name, String extension) {
        String fileName = (prefix == null ? "" : prefix) + name + "_" + UUID.randomUUID().toString().replace("-", "");
        return extension == null || extension.isEmpty() ? fileName : fileName + "." + extension;
    }

    /** The content's id: its MD5 in hex, or "" for no content. */
    public static String buildFileId(byte[] content) {
        if (content == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
