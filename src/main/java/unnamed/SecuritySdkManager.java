/*
 * Connects a security SDK to the host app and keeps the shared state it needs. init3 stores the
 * host, creates the location receiver and hands SecurityManager a config from
 * buildSecuritySdkConfig, whose providers look up app services through ServiceLocator. A
 * successful token request registers the location receiver and creates the tracker; a failed one
 * unregisters the receiver and stops and drops the tracker. init3 must run first, because logging,
 * the config providers and the receiver methods read host or locationReceiver without null checks.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SecuritySdkManager {

    /**
     * One Date shared by all log lines and overwritten with the current time by each
     * currentTimestamp call, which holds the class's lock while it sets and formats it.
     */
    public static final Date timestamp = new Date();

    /**
     * Null until ensureTracker runs and again after clearTracker, so startTracking and
     * stopTracking do nothing outside that window.
     */
    public static LifecycleTracker tracker;
    public static AppEnvironment host;
    public static LocationReceiver locationReceiver;
    /**
     * Guards against registering or unregistering the single receiver twice; only
     * registerLocationReceiver and unregisterLocationReceiver change it.
     */
    public static boolean registered = false;


    /**
     * The receiver is created before the config is built, so the token callbacks always find it
     * set.
     */
    public static void init3(AppEnvironment host) {
        SecuritySdkManager.host = host;

        locationReceiver = new LocationReceiver();
        SecurityManager.getInstance().init(host.getContext(), buildSecuritySdkConfig());
    }

    public static void startTracking() {
        if (tracker != null) {
            tracker.start();
        }
    }

    public static void stopTracking() {
        if (tracker != null) {
            tracker.stop();
        }
    }

    /**
     * Most providers look up their service on each call, so they see whatever ServiceLocator holds
     * at that moment; the storage provider is the exception.
     */
    public static SecuritySdkConfig buildSecuritySdkConfig() {
        SecuritySdkConfig.SecuritySdkBuilder builder = new SecuritySdkConfig.SecuritySdkBuilder();
        //sdk依赖配置
        builder.setSdkDependProvider(new SdkDependProvider() {
            @Override
            public String getSdkDepend() {
                // Yields the "securitySdk" entry of the cloud config, or an empty string if the
                // config or the entry is missing.
                return SecuritySdkManager.getSecuritySdkConfig();
            }
        });

        builder.setInitCallback(new InitCallback() {
            @Override
            public void onInit(Context context) {
                SdkInitializer sdkInitializer = ServiceLocator.get(SdkInitializer.class);
                sdkInitializer.init();
            }
        });

        //订单信息提供
        builder.setOrderInfoProvider(new OrderInfoProvider() {
            @Override
            public int getOrderState() {
                PreferenceStore preferenceStore = ServiceLocator.get(PreferenceStore.class);
                // Falls back to 0 when no order state has been saved.
                return preferenceStore.getInt("orderState", 0);
            }

            @Override
            public String getOrderId() {
                PreferenceStore preferenceStore = ServiceLocator.get(PreferenceStore.class);
                return preferenceStore.getString("orderId", "");
            }

            @Override
            public String getCityCode() {
                LocationService service = ServiceLocator.get(LocationService.class);
                return service.getCityCode();
            }

            @Override
            public boolean isLoggedIn() {
                String key = StorageType.SharedPreferences.toString();
                SecurePreferences sp = ServiceLocator.get(SecurePreferences.class);
                String tokenKey = "login_token_key";
                // Reads the token from the section named by the SharedPreferences storage type; an
                // empty or absent token means logged out.
                String token = sp.getString(key, tokenKey, "");
                return !TextUtils.isEmpty(token);
            }
        });

        builder.setSecurityReporter(new SecurityReporter() {
            @Override
            public void onReport(Map<String, String> data) {
                String key = "securitySdk";
                Logger logger = ServiceLocator.get(Logger.class);
                logger.report(key, data);
            }

            @Override
            public void onLog(String message) {
                if (SecuritySdkManager.getHost().getConfig().isLogEnabled()) {
                    // The SDK message is used as the log tag with no detail, so an empty message
                    // is dropped by logDebug.
                    SecuritySdkManager.log(message, null);
                }
            }
        });

        // Looked up once while the config is built, so later storage calls keep using this
        // instance even if ServiceLocator changes.
        final SecurePreferences preferences = ServiceLocator.get(SecurePreferences.class);
        builder.setSdkStorage(new SdkStorage() {
            @Override
            public String getRootDir() {
                // Resolves the directory from the host context and the host config's "sdRoot"
                // value on every call.
                return SdkFileUtils.getSdkDirectory(SecuritySdkManager.getHost().getContext(), SecuritySdkManager.getHost().getConfig().getString("sdRoot"));
            }

            @Override
            public void put(String key, String value) {
                // Every SDK key lives in this one preferences section, so getAll returns exactly
                // what put stored and remove has not deleted.
                String section = "save_security_sdk_data";
                preferences.putString(section, key, value);
            }

            @Override
            public void remove(String key) {
                String section = "save_security_sdk_data";
                preferences.remove(section, key);
            }

            @Override
            public Map<String, ?> getAll() {
                String section = "save_security_sdk_data";
                return preferences.getAll(section);
            }
        });

        builder.setSdkNetwork(new SdkNetwork() {
            @Override
            public void get(RequestParams params, ResponseCallback callback) {
                SecurityRequests.get(getHost(), params, callback);
            }

            @Override
            public void post(String url, String action, String param, ResponseCallback callback) {
                SecurityRequests.post(getHost(), url, action, param, callback);
            }

            @Override
            public void upload(String url, File file, UploadCallback callback) {
                SecurityRequests.upload(url, file, callback);
            }
        });

        builder.setLocationCallbackProvider(new LocationCallbackProvider() {
            @Override
            public void requestToken(final TokenCallback callback) {
                EventService eventService = ServiceLocator.get(EventService.class);
                eventService.addListener(new EventListener() {
                    @Override
                    public void onSuccess(String tag) {
                        // With no callback the side effects below are skipped too, so the receiver
                        // is not registered and no tracker is created.
                        if (callback == null) {
                            return;
                        }

                        callback.onSuccess(tag);
                        // Only creates the tracker; tracking starts when startTracking is called.
                        SecuritySdkManager.registerLocation();
                        SecuritySdkManager.initTracker();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (callback == null) {
                            return;
                        }

                        callback.onFailure(error);
                        // Undoes the success path: the receiver stops getting updates, and a live
                        // tracker is stopped before it is dropped.
                        SecuritySdkManager.stopLocationReceiving();
                        SecuritySdkManager.releaseTracker();
                    }
                });
            }

            @Override
            public void setResultCallback(final ResultCallback2 callback) {
                EventService eventService = ServiceLocator.get(EventService.class);
                eventService.setResultListener((result, code) -> {
                    if (callback == null) {
                        return;
                    }

                    callback.onResult(result, code);
                });
            }
        });

        return builder.build();

    }

    /**
     * 打印调试日志
     *
     * @param tag  日志标签
     * @param info 日志内容
     */
    public static void log(String tag, String info) {
        logDebug(tag, info);
    }

    /**
     * Drops the line when logging is off or the tag is empty; with tag "init" and info "ok" the
     * text is the timestamp, two spaces, "init", two spaces, "(ok)".
     */
    public static void logDebug(String tag, String info) {
        if (!host.getConfig().isLogEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(currentTimestamp()).append("  ").append(tag);
        if (!TextUtils.isEmpty(info)) {
            builder.append("  (").append(info).append(")");
        }
        String text = builder.toString();
        Logger logger = ServiceLocator.get(Logger.class);
        String module = "paas.main";
        String folder = "native";
        logger.debug(module, folder, text);
    }

    /**
     * The class lock keeps one caller from overwriting the shared Date while another is formatting
     * it.
     */
    public static synchronized String currentTimestamp() {
        timestamp.setTime(System.currentTimeMillis());
        return formatTimestamp(timestamp);
    }

    public static String formatTimestamp(Date timestamp) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return formatter.format(timestamp);
    }

    public static void registerLocationReceiver() {
        if (registered) {
            return;
        }

        LocationService locService = ServiceLocator.get(LocationService.class);
        // The receiver's toString is its key, and unregisterLocationReceiver passes the same
        // object's toString, so both calls use the same key.
        locService.register(locationReceiver, locationReceiver.toString());
        registered = true;
    }

    public static void unregisterLocationReceiver() {
        if (!registered) {
            return;
        }

        LocationService locService = ServiceLocator.get(LocationService.class);
        locService.unregister(locationReceiver.toString());
        registered = false;
    }

    /**
     * Creates the tracker at most once; later calls keep the existing one.
     */
    public static void ensureTracker() {
        if (tracker == null) {
            tracker = new LifecycleTracker() {
                @Override
                public void start() {
                    SecurityManager.getInstance().start();
                }

                @Override
                public void stop() {
                    SecurityManager.getInstance().stop();
                }
            };
        }
    }

    public static void registerLocation() {
        registerLocationReceiver();
    }

    public static void initTracker() {
        ensureTracker();
    }

    public static void stopLocationReceiving() {
        unregisterLocationReceiver();
    }

    public static void releaseTracker() {
        clearTracker();
    }

    /**
     * Stops first so SecurityManager does not keep running after the reference is gone.
     */
    public static void clearTracker() {
        // Stops the tracking before the reference is dropped.
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }
    }

    public static class LocationReceiver extends BaseBundleReceiver {
        public LocationReceiver() {}

        @Override
        public void onReceive(Bundle bundle) {
            // getParcelable returns null if the bundle has no "location" entry, and that null is
            // passed on as is.
            Location location = bundle.getParcelable("location");
            SecurityManager.getInstance().onLocationChanged(location);
        }
    }

    public static String getSecuritySdkConfig() {
        return readSecuritySdkDepend();
    }

    /**
     * Returns "" when the config is missing or empty, is not valid JSON, or has no "securitySdk"
     * key; for {"securitySdk":"abc"} it returns "abc".
     */
    public static String readSecuritySdkDepend() {
        ConfigService service = ServiceLocator.get(ConfigService.class);
        String config = service.getString("ajx_cloud_nativeDepend", null);
        if (TextUtils.isEmpty(config)) {
            return "";
        }

        String key = "securitySdk";
        try {
            JSONObject json = new JSONObject(config);
            return json.optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static AppEnvironment getHost() {
        return host;
    }

}
