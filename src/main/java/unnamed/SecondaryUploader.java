package unnamed;

import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** POSTs each report to a second endpoint, off the gathering looper; a failed one is tried once more after RETRY_MS. */
public class SecondaryUploader {
    public static final long RETRY_MS = 5000;

    private final AmapHandler handler;
    private final SecondaryUploadConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SecondaryUploader(AmapLooper looper, SecondaryUploadConfig config) {
        this.handler = new AmapHandler(looper, null);
        this.config = config;
    }

    public void upload(String payload) {
        send(payload, true);
    }

    private void send(String payload, boolean retry) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(config.url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                connection.disconnect();
            } catch (IOException e) {
                ALLog.e(GatherConfig.getLogTag(), "secondary upload failed: " + e.getMessage());
                if (retry) {
                    handler.postDelayed(() -> send(payload, false), RETRY_MS);
                }
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }
}
