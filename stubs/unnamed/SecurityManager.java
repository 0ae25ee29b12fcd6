/*
 * Stand-in for the security SDK's engine, which can't be had here. It drives each callback of the
 * config it is given: init runs the InitCallback, reads the depend string (whose "server" is the
 * SDK's server address), asks for a token and sets the result callback. Starting to track logs how
 * many entries SdkStorage holds. While tracking, each round reads the order and the last location,
 * keeps the record through SdkStorage and a file under its root dir, reports it, and exchanges with
 * the server: it GETs its config, POSTs the record and uploads the record file, whose success
 * removes the kept record.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class SecurityManager {
    private static final SecurityManager INSTANCE = new SecurityManager();

    private SecuritySdkConfig config;
    private String server = "";
    private String token;
    private boolean tracking;
    private Location lastLocation;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, SecuritySdkConfig config) {
        this.config = config;
        tracking = false;
        config.initCallback.onInit(context);
        String depend = config.sdkDependProvider.getSdkDepend();
        try {
            server = depend.isEmpty() ? "" : new JSONObject(depend).optString("server");
        } catch (JSONException e) {
            server = "";
        }
        config.locationCallbackProvider.requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String tag) {
                token = tag;
            }

            @Override
            public void onFailure(String error) {
                token = null;
                log("token failed: " + error);
            }
        });
        config.locationCallbackProvider.setResultCallback((result, code) -> log("result " + code + ": " + result));
    }

    public synchronized void start() {
        tracking = true;
        log("kept " + config.sdkStorage.getAll().size() + " entries");
        track();
    }

    public synchronized void stop() {
        tracking = false;
        log("tracking stopped");
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public synchronized String getServer() {
        return server;
    }

    public synchronized void onLocationChanged(Location location) {
        lastLocation = location;
        if (tracking) {
            track();
        }
    }

    private void log(String message) {
        config.securityReporter.onLog(message);
    }

    private void track() {
        OrderInfoProvider order = config.orderInfoProvider;
        Map<String, String> record = new LinkedHashMap<>();
        record.put("orderState", String.valueOf(order.getOrderState()));
        record.put("orderId", order.getOrderId());
        record.put("cityCode", order.getCityCode());
        record.put("loggedIn", String.valueOf(order.isLoggedIn()));
        record.put("token", String.valueOf(token));
        if (lastLocation != null) {
            record.put("latitude", String.valueOf(lastLocation.getLatitude()));
            record.put("longitude", String.valueOf(lastLocation.getLongitude()));
        }
        String json = new JSONObject(record).toString();
        config.sdkStorage.put("last_record", json);
        File file = new File(config.sdkStorage.getRootDir(), "records.log");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(json + "\n");
        } catch (IOException e) {
            log("record not kept: " + e.getMessage());
        }
        config.securityReporter.onReport(record);
        log("tracked " + record.get("orderId"));
        if (server.isEmpty()) {
            return;
        }
        SdkNetwork network = config.sdkNetwork;
        network.get(new RequestParams(server + "/config").put("orderId", record.get("orderId")), new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                config.sdkStorage.put("server_config", body);
            }

            @Override
            public void onFailure(String error) {
                log("config failed: " + error);
            }
        });
        network.post(server + "/track", "track", json, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                config.sdkStorage.put("last_track_answer", body);
            }

            @Override
            public void onFailure(String error) {
                log("track failed: " + error);
            }
        });
        network.upload(server + "/upload", file, new UploadCallback() {
            @Override
            public void onSuccess(String body) {
                config.sdkStorage.put("last_upload_answer", body);
                config.sdkStorage.remove("last_record");
            }

            @Override
            public void onFailure(String error) {
                log("upload failed: " + error);
            }
        });
    }
}
