package unnamed

/** App reporting's settings, built from the app's config at process start. */
class AppConfig(
    val netConfig: NetConfig,
    val commonConfig: CommonConfig,
    val trackConfig: TrackConfig,
    val logConfig: LogConfig
)

/** How long an upload may take to connect and to read, in milliseconds. */
class NetConfig(val timeoutMillis: Int)

/** Whether the app is a debug build, and where reports are uploaded; no upload config, no upload. */
class CommonConfig(private val debug: Boolean, val uploadConfig: UploadConfig?) {
    fun isDebug() = debug
}

class UploadConfig(val url: String)

/** Whether events are reported. */
class TrackConfig(val enabled: Boolean)

/** Whether reports are also written to the log. */
class LogConfig(val enabled: Boolean)
