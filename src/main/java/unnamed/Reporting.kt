package unnamed

import android.app.Activity
import android.os.Process
import android.util.Log
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class ReportData(val type: String, val payload: String)

class EventData(val name: String, val params: Map<String, String> = emptyMap())

interface EventReporter {
    fun reportJson(json: String)
    fun reportData(data: ReportData)
    fun reportEvent(data: EventData)
}

/** Turns each report into a JSON record of this session and hands it to the UploadManager. */
class DefaultReporter : EventReporter {
    override fun reportJson(json: String) = send(json)

    override fun reportData(data: ReportData) = send(
        JSONObject().put("sessionId", AppManager.sessionId).put("type", data.type)
            .put("payload", data.payload).toString()
    )

    override fun reportEvent(data: EventData) {
        if (!AppManager.trackConfig.enabled) return
        send(
            JSONObject().put("sessionId", AppManager.sessionId).put("event", data.name)
                .put("params", JSONObject(data.params)).put("time", System.currentTimeMillis()).toString()
        )
    }

    private fun send(record: String) {
        if (AppManager.logConfig.enabled) Log.d("AppManager", record)
        UploadManager.upload(record)
    }
}

/** POSTs each report, one at a time off the caller's thread, to the endpoint of the upload config. */
object UploadManager {
    @Volatile
    private var config: UploadConfig? = null
    private val executor = Executors.newSingleThreadExecutor()

    fun setConfig(config: UploadConfig) {
        this.config = config
    }

    fun upload(record: String) {
        val url = config?.url ?: return
        executor.execute {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = AppManager.netConfig.timeoutMillis
                connection.readTimeout = AppManager.netConfig.timeoutMillis
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(record.toByteArray()) }
                connection.responseCode
                connection.disconnect()
            } catch (e: Exception) {
                Log.w("UploadManager", "upload failed", e)
            }
        }
    }
}

/** Reports the start of the process. */
object ProcessMonitor {
    fun start() {
        AppManager.reportEvent(
            EventData(
                "process_start",
                mapOf("pid" to Process.myPid().toString(), "process" to ProcessUtils.getProcessName(AppManager.application))
            )
        )
    }
}

/** Keeps the ids of the sessions started in this process, and reports each start. */
object SessionRegistry {
    val sessions: MutableSet<String> = LinkedHashSet()

    fun register(sessionId: String) {
        if (sessions.add(sessionId)) {
            AppManager.reportEvent(EventData("session_start", mapOf("sessionId" to sessionId)))
        }
    }
}

/** Reports the app going to the foreground and to the background. */
open class AppLifecycleListener2 {
    open fun onForeground() = AppManager.reportEvent(EventData("app_foreground"))

    open fun onBackground() = AppManager.reportEvent(EventData("app_background"))
}

/** Reports each page, that is each activity, shown and hidden. */
open class PageListener {
    open fun onPageShow(page: Activity) =
        AppManager.reportEvent(EventData("page_show", mapOf("page" to page.javaClass.name)))

    open fun onPageHide(page: Activity) =
        AppManager.reportEvent(EventData("page_hide", mapOf("page" to page.javaClass.name)))
}

class Listeners<T> {
    private val listeners = CopyOnWriteArrayList<T>()

    fun addListener(listener: T) {
        listeners.add(listener)
    }

    fun all(): List<T> = listeners
}

/** The app's hosts of lifecycle and page listeners, which the app feeds. */
interface ServiceHost {
    fun lifecycle(): Listeners<AppLifecycleListener2>
    fun pages(): Listeners<PageListener>
}
