/*
 * All requests share one background thread, so they run one at a time in queue order and every
 * callback is invoked on that thread. get() appends the params as query parameters, post() adds an
 * action parameter and sends the body as UTF-8, and upload() PUTs a file's bytes. Each goes
 * through exchange(), which returns the response body, or throws on an I/O error or a code of 400
 * or above.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The security SDK's HTTP requests, made off the caller's thread; each outcome goes to the
 * callback: the answer's body, or the error.
 */
public final class SecurityRequests {
    /**
     * Shared by every method, so a slow request delays every request queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SecurityRequests() {
    }

    public static void get(AppEnvironment host, RequestParams params, ResponseCallback callback) {
        // Parameters are appended, so a query already in params.url is kept. For example, a URL
        // ending in ?a=1 with params {b:2} becomes ?a=1&b=2, with each value encoded by
        // Uri.Builder.
        Uri.Builder uri = Uri.parse(params.url).buildUpon();
        for (Map.Entry<String, String> param : params.params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        String url = uri.build().toString();
        executor.execute(() -> respond(host, url, "GET", null, callback));
    }

    public static void post(AppEnvironment host, String url, String action, String param, ResponseCallback callback) {
        String target = Uri.parse(url).buildUpon().appendQueryParameter("action", action).build().toString();
        executor.execute(() -> respond(host, target, "POST", param.getBytes(StandardCharsets.UTF_8), callback));
    }

    public static void upload(String url, File file, UploadCallback callback) {
        executor.execute(() -> {
            try {
                // The file is read inside the task, so a read failure reaches onFailure just like
                // an HTTP error. Passing a null host means no X-App header is sent.
                callback.onSuccess(exchange(null, url, "PUT", Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                callback.onFailure(e.getMessage());
            }
        });
    }

    private static void respond(AppEnvironment host, String url, String method, byte[] body, ResponseCallback callback) {
        try {
            callback.onSuccess(exchange(host, url, method, body));
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
        }
    }

    private static String exchange(AppEnvironment host, String url, String method, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            if (host != null) {
                connection.setRequestProperty("X-App", host.getContext().getPackageName());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // The error is thrown before the body is read, so onFailure gets only the text HTTP
            // plus the code, for example HTTP 404.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            return StreamUtils.stringFromInputStream(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
