// Stands in for the analytics ("scion") internals the measurement code talks to: service hub, logger,
// config store, screen info, connection handler, flags and the per-app config manager.
package app.measurement

import android.app.job.JobParameters
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import com.google.android.gms.internal.measurement.r6

/** The bound measurement service. */
interface MeasurementBinder {
    @Throws(RemoteException::class)
    fun setCurrentScreen(screenId: Long, screenName: String?, screenClass: String?, packageName: String)
}

class LogChannel(private val priority: Int) {
    fun log(message: String) {
        Log.println(priority, "FA", message)
    }

    fun logWith(message: String, arg: Any?) {
        Log.println(priority, "FA", "$message: $arg")
    }
}

class ServiceLog {
    @JvmField
    val errorLog = LogChannel(Log.ERROR)

    @JvmField
    val verboseLog = LogChannel(Log.VERBOSE)
}

class AppServiceHub(val context: Context) {
    @JvmField
    val log = ServiceLog()

    companion object {
        /** Throws when the component was never created. */
        @JvmStatic
        fun checkComponent(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}

class ScreenInfo(val screenId: Long, val screenName: String?, val screenClass: String?)

/** Posts disconnections (kind 1) and failed connections (kind 2) to the main thread. */
class ServiceConnectionHandler(val client: ServiceClient) : ServiceConnection {
    private val handler = Handler(Looper.getMainLooper())

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        client.service = binder as? MeasurementBinder
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        handler.post(DispatchTask(name, this, 1, false))
    }

    fun onConnectionFailed(result: com.google.android.gms.common.ConnectionResult) {
        handler.post(DispatchTask(result, this, 2, false))
    }
}

class ConfigFlag(private val defaultValue: Any?) {
    /** The override when given, else the default. */
    fun get(override: Any?): Any? = override ?: defaultValue
}

object ConfigFlags {
    @JvmField
    val serviceRetryDelay = ConfigFlag(5000L)
}

interface JobCallback {
    fun finishJob(params: JobParameters)
}

class ConfigRecord(val data: Any?)

/** The stored per-app configs (serialized). */
class ConfigStore {
    val rows = HashMap<String, ByteArray>()

    fun loadConfig(appId: String): ConfigRecord? = rows[appId]?.let { ConfigRecord(it) }
}

/** The per-app remote config manager: configs come from the store on a cache miss. */
class ServiceRequest(val service: MeasurementService, val hub: Any) {
    val configCache = MeasurementConfigCache(this)
    private var ready = false

    fun initialize() {
        ready = true
    }

    fun checkReady() {
        if (!ready) throw IllegalStateException("Not initialized")
    }

    fun parseConfig(appId: String, bytes: ByteArray): r6 = r6(appId, bytes)

    fun storeConfig(appId: String, config: r6) {
        configCache.put(appId, config)
    }
}

class PendingDiff(val differ: Any, val generation: Int, val newList: Any)
