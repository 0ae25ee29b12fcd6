/*
 * Queues each payload on one background thread, which POSTs it as UTF-8 to the configured URL, so
 * uploads run one at a time in submission order. An HTTP code of 400 or above becomes an
 * IOException, so it is logged the same way as a connection failure, and nothing is retried. After
 * shutdown() new payloads are dropped, while those already queued still run.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** POSTs each report once to a second endpoint, off the gathering looper; a failure is logged. */
public class SecondaryUploader {
    private final SecondaryUploadConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SecondaryUploader(AmapLooper looper, SecondaryUploadConfig config) {
        this.config = config;
    }

    public void upload(String payload) {
        // Returning here keeps the executor from being handed work after shutdown, which it would
        // reject.
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(config.url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
            } catch (IOException e) {
                ALLog.e(GatherConfig.getLogTag(), "secondary upload failed: " + e.getMessage());
            } finally {
                // connection stays null only if opening the URL threw; otherwise it is
                // disconnected on success and failure alike.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }
}
