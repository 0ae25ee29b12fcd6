/*
 * Uploads one byte array with an HTTP PUT to endPoint/bucket/name and returns an UploadResult
 * holding success and the HTTP code. An I/O failure is logged and gives code -1.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stores files in object storage, by an HTTP PUT of the bytes to the bucket's object. */
public final class OssUploader {
    private OssUploader() {
    }

    public static class UploadResult {
        public final boolean success;
        public final int code;

        public UploadResult(boolean success, int code) {
            this.success = success;
            this.code = code;
        }
    }

    public static UploadResult upload(String endPoint, String keyId, String secret, String token, String bucket,
                                      String name, byte[] bytes) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endPoint + "/" + bucket + "/" + name).openConnection();
            try {
                connection.setRequestMethod("PUT");
                connection.setDoOutput(true);
                // The header is "OSS ", the key id, a colon, then FileUtil.buildFileId over the
                // bytes of the secret joined with the object name, using the platform's default
                // charset.
                connection.setRequestProperty("Authorization", "OSS " + keyId + ":" + FileUtil.buildFileId((secret + name).getBytes()));
                // A null token is sent as an empty header.
                connection.setRequestProperty("x-oss-security-token", token == null ? "" : token);
                // Null bytes upload an empty body.
                connection.getOutputStream().write(bytes == null ? new byte[0] : bytes);
                int code = connection.getResponseCode();
                // Only 2xx counts as success. For example, 204 gives (true, 204), and 403 gives
                // (false, 403).
                return new UploadResult(code >= 200 && code < 300, code);
            } finally {
                // The finally block disconnects after both a return and a thrown IOException.
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtils.error(e);
            // The -1 stands for no HTTP code, since the request failed before or while reading the
            // response.
            return new UploadResult(false, -1);
        }
    }
}
