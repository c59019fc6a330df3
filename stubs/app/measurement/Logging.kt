// Stands in for the analytics ("scion") event logger, hub, leveled log and consent purposes.
package app.measurement

import android.os.Bundle
import android.util.Log
import java.util.concurrent.Executor

/** One log level: a message with up to three arguments. */
class w0_2(private val priority: Int) {
    fun a(message: String?) = write(message)

    fun b(message: String?, arg: Any?) = write(message, arg)

    fun c(arg1: Any?, arg2: Any?, message: String?) = write(message, arg1, arg2)

    fun d(message: String?, arg1: Any?, arg2: Any?, arg3: Any?) = write(message, arg1, arg2, arg3)

    private fun write(message: String?, vararg args: Any?) {
        Log.println(priority, "FA", if (args.isEmpty()) message.toString() else "$message: ${args.joinToString()}")
    }
}

/** Error (p, q, r), warning (s, t, u), info (v), debug (w) and verbose (x) channels. */
class y0_2 {
    val p = w0_2(Log.ERROR)
    val q = w0_2(Log.ERROR)
    val r = w0_2(Log.ERROR)
    val s = w0_2(Log.WARN)
    val t = w0_2(Log.WARN)
    val u = w0_2(Log.WARN)
    val v = w0_2(Log.INFO)
    val w = w0_2(Log.DEBUG)
    val x = w0_2(Log.VERBOSE)
}

/** The scion hub. */
class t1_2(val p: y0_2) {
    companion object {
        @JvmStatic
        fun l(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}

class m1_2(hub: t1_2) : AnalyticsComponent(hub)

interface EventLogger {
    fun logEvent(appId: String?, name: String?, bundle: Bundle?)
}

/** The worker that event logging is posted to. */
class Worker(private val executor: Executor) {
    fun B(task: Runnable) = executor.execute(task)
}

/** The event logger front: events are posted to the worker and recorded there. */
class o4_2(val v: t1_2?, executor: Executor) {
    private val worker = Worker(executor)
    val events = ArrayList<Triple<String?, String?, Bundle?>>()

    fun f(): Worker = worker

    fun logEvent(appId: String?, name: String?, bundle: Bundle?) {
        synchronized(events) { events.add(Triple(appId, name, bundle)) }
    }
}

enum class e2_2 { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
