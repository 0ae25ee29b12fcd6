/*
 * Builds the AppConfig from the host config and starts AppManager with it. The net timeout is
 * fixed at 10 s, debug defaults to off, tracking to on, and logging follows isLogEnabled.
 */
package unnamed;

import android.app.Application;

/**
 * Runs once the components are created, and starts the process's app reporting.
 */
public final class ProcessInitializer {
    public static final int NET_TIMEOUT_MILLIS = 10000;

    private ProcessInitializer() {
    }

    public static void initialize() {
        AppEnvironment environment = ServiceLocator.getService(ComponentManager.class).getConfigHolder();
        HostConfig config = environment.getConfig();
        String uploadUrl = config.getString("reportUploadUrl");
        // HostConfig.getString returns "" for a key never written, so a missing upload URL gives a
        // null UploadConfig.
        AppConfig appConfig = new AppConfig(
                new NetConfig(NET_TIMEOUT_MILLIS),
                new CommonConfig(config.get("isDebug", false), uploadUrl.isEmpty() ? null : new UploadConfig(uploadUrl)),
                new TrackConfig(config.get("isTrackEnabled", true)),
                new LogConfig(config.isLogEnabled()));
        // The environment's context must be the Application, or this cast throws
        // ClassCastException.
        AppManager.INSTANCE.init((Application) environment.getContext(), appConfig);
    }
}
