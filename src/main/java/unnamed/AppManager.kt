/*
 * Holds process-wide state that init fills once: the application, its configuration, the event
 * reporter, the page and lifecycle listeners, and a random session id. Before init runs, the
 * lateinit getters throw and the report methods quietly drop their input. countUrl keeps hit
 * counts per query-free URL in a bounded cache under the object's lock.
 */
package unnamed

import android.app.Application
import android.util.LruCache
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object AppManager {
    lateinit var mApplication: Application
    lateinit var mConfig: AppConfig

    val application: Application get() = mApplication

    val netConfig get() = mConfig.netConfig
    val isDebug2 get() = mConfig.commonConfig.isDebug()

    /**
     * Cuts at the first '?', so "a/b?x=1" gives "a/b"; with no '?' or a '?' at index 0, the string
     * comes back unchanged.
     */
    fun stripQuery(urlWithQuery: String): String {
        val queryIndex = urlWithQuery.indexOf('?')
        return if (queryIndex > 0) {
            urlWithQuery.substring(0, queryIndex)
        } else {
            urlWithQuery
        }
    }

    var eventReporter: EventReporter? = null
    var pageListener: PageListener? = null
    var appLifecycleListener: AppLifecycleListener2? = null
    val trackConfig get() = mConfig.trackConfig
    val logConfig get() = mConfig.logConfig

    /**
     * Made once when the object loads, so it stays the same for the whole process.
     */
    val sessionId: String = UUID.randomUUID().toString()
    private val initialized = AtomicBoolean(false)
    val isInitialized get() = initialized.get()
    fun init(
        application: Application, config: AppConfig
    ) {
        // Only the first call does any work; later calls change nothing, even with another config.
        if (initialized.compareAndSet(false, true)) {
            mApplication = application
            mConfig = config
            eventReporter = DefaultReporter()
            mConfig.commonConfig.uploadConfig?.let {
                UploadManager.setConfig(it)
            }
            ProcessMonitor.start()
            val serviceHost = ServiceLocator.getService(ServiceHost::class.java)
            appLifecycleListener = AppLifecycleListener2()
            appLifecycleListener?.let { serviceHost.lifecycle().addListener(it) }
            pageListener = PageListener()
            pageListener?.let { serviceHost.pages().addListener(it) }
            SessionRegistry.register(sessionId)
        }
    }

    /**
     * Holds at most 1000 keys; evicting the least recently used key drops its count.
     */
    private val urlCountCache by lazy { LruCache<String, Int>(1000) }

    /**
     * The read and the put are separate steps, so the lock keeps two concurrent calls from losing
     * a count.
     */
    @Synchronized
    fun countUrl(url: String) {
        val key = stripQuery(url)
        val count = urlCountCache[key] ?: 0
        urlCountCache.put(key, count + 1)
    }


    fun reportJson(json: String) {
        if (!AppManager.isInitialized) return
        AppManager.eventReporter?.reportJson(json)
    }

    fun reportData(data: ReportData) {
        if (!AppManager.isInitialized) return
        AppManager.eventReporter?.reportData(data)
    }

    fun reportEvent(data: EventData) {
        if (!AppManager.isInitialized) return
        AppManager.eventReporter?.reportEvent(data)
    }
}
