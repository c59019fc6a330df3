package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerProvider {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Built eagerly for the main looper; a failure is swallowed and the result is not kept.
        runCatching { HandlerContext(createMainHandler(Looper.getMainLooper()), false) }.getOrNull()
    }

    /**
     * Creates an asynchronous [Handler] for [looper]: through `createAsync` on API 28+, else
     * through the hidden async constructor, falling back to a plain [Handler] without it.
     */
    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        // On API 28+, any reflection failure propagates instead of falling back.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor = try {
            Handler::class.java
                .getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                )
        } catch (_: NoSuchMethodException) {
            // Without the hidden constructor the handler is not asynchronous.
            return Handler(looper)
        }
        // The arguments are the looper, no callback and async set to true.
        return constructor.newInstance(looper, null, true)
    }
}
