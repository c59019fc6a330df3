package app.ui

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem
import collection.MenuItemMap
import exceptions.ValueException
import exceptions.ValueStateException
import headers.HeaderChars
import io.ktor.http.HeaderValueParam as ParamPair
import helper.SourceHelper
import androidx.core.internal.view.SupportMenuItem
import parts.NamedPart
import parts.Part
import sources.Source
import androidx.core.math.MathUtils as MathHelper
import androidx.appcompat.view.menu.MenuItemWrapperICS as MenuItemWrapper

/**
 * Base type whose [value] and [extra] are used according to [kind], which records the
 * constructor that created the instance.
 */
abstract class ParameterizedValue {
    /**
     * 0 holds a ContextOwner in extra, 1 a header, 2 a menu context, 3 a part list, 4 a source;
     * members cast value and extra for one kind, so calling them on another throws
     * ClassCastException.
     */
    @JvmField
    val kind: Int

    @JvmField
    var value: Any? = null

    @JvmField
    var extra: Any? = null

    /** Creates a header value with its content and parameters. */
    constructor(value: String, parameters: List<ParamPair>) {
        kind = 1
        this.value = value
        extra = parameters
    }

    /** Creates an instance whose context is used to wrap menu items. */
    constructor(contextFactory: Context) {
        kind = 2
        value = contextFactory
    }

    /** Creates an instance whose list starts with a single [NamedPart]. */
    constructor() {
        kind = 3
        extra =
            ArrayList<Any?>()
                .apply { add(NamedPart()) }
    }

    /** Creates an instance from a [Source] together with its [SourceHelper]. */
    constructor(contextPair: Source) {
        kind = 4
        value = contextPair
        extra = SourceHelper(contextPair)
    }

    /** Creates an instance whose receiver is registered with the owner's context. */
    constructor(config: ContextOwner) {
        kind = 0
        extra = config
    }

    abstract fun getType(): Int

    @Throws(ValueException::class, ValueStateException::class)
    abstract fun getValue(): String

    abstract fun createIntentFilter(): IntentFilter

    abstract fun onStart()

    abstract fun onStop()

    abstract fun pause()

    abstract fun resume()

    abstract fun release()

    abstract fun update()

    abstract fun handle(part: Part)

    /**
     * Returns the cached wrapper of a [SupportMenuItem], creating it on first use; other items
     * are returned unchanged.
     */
    open fun wrapMenuItem(element: MenuItem): MenuItem =
        if (element is SupportMenuItem) {
            // extra starts null for kind 2, so the map is created on the first key.
            if (extra as MenuItemMap? == null) {
                extra = MenuItemMap(0)
            }
            val items = extra as MenuItemMap
            var item = items.get(element) as MenuItem?
            if (item == null) {
                item = MenuItemWrapper(value as Context, element)
                items.put(element, item)
            }
            item
        } else {
            element
        }

    /**
     * Re-registers the receiver for [createIntentFilter], unless the filter has no actions.
     */
    open fun register() {
        // Unregistering first keeps one receiver registered at most; a filter with no actions
        // leaves none registered.
        unregister()
        val filter = createIntentFilter()
        if (filter.countActions() == 0) {
            return
        }
        // The receiver is created once and reused across registrations.
        if (value as ParamReceiver? == null) {
            value = ParamReceiver(0, this)
        }
        (extra as ContextOwner).context.registerReceiver(value as ParamReceiver, filter)
    }

    /** Unregisters the current receiver, if any, and clears it. */
    open fun unregister() {
        val context = value as ParamReceiver?
        if (context != null) {
            try {
                (extra as ContextOwner).context.unregisterReceiver(context)
            } catch (e: IllegalArgumentException) {
                // Receiver was already unregistered or never registered.
            }
            // Cleared even when unregistering threw, so the next register creates a fresh
            // receiver.
            value = null
        }
    }

    /**
     * Returns the value of the first parameter whose name matches case-insensitively, or null.
     */
    open fun findParameter(key: String): String? =
        (extra as List<ParamPair>).firstNotNullOfOrNull { parameter ->
            parameter.value.takeIf { parameter.name.equals(key, ignoreCase = true) }
        }

    /**
     * Only kind 1 is formatted as a header; other kinds use the default.
     */
    override fun toString(): String =
        if (kind == 1) {
            val value = this.value as String
            val parameters = extra as List<ParamPair>
            when {
                parameters.isEmpty() -> value
                else -> {
                    // Value length + (name + value + separator) per parameter
                    val capacity =
                        value.length + parameters.sumOf { it.name.length + it.value.length + 3 }
                    // Exact when no value needs quoting: "text/plain" with charset=utf-8 gives 10
                    // + (7 + 5 + 3) = 25, the length of "text/plain; charset=utf-8".
                    val sb = StringBuilder(capacity)
                    sb.append(value)
                    parameters.forEach { parameter ->
                        val v = parameter.value
                        sb.append("; ").append(parameter.name).append("=")
                        // A value already in quotes, with every inner quote escaped, is kept as is.
                        var quoted = false
                        // Each inner quote is checked; one preceded by an even number of
                        // backslashes, zero included, is unescaped, so the value is quoted again.
                        if (v.length >= 2 && v.first() == '"' && v.last() == '"') {
                            quoted = true
                            var index = 1
                            do {
                                index = v.indexOf('"', index)
                                if (index == v.lastIndex) {
                                    break
                                }
                                var slashes = 0
                                var i = index - 1
                                // Stops at the latest at index 0, which holds the opening quote.
                                while (v[i] == '\\') {
                                    slashes++
                                    i--
                                }
                                if (slashes % 2 == 0) {
                                    quoted = false
                                    break
                                }
                                index++
                            } while (index < v.length)
                        }
                        // Empty values and values containing a separator are written quoted, e.g.
                        // a b becomes "a b".
                        if (v.isNotEmpty() && (quoted || v.none { it in HeaderChars.separators })) {
                            sb.append(v)
                        } else {
                            val escaped = StringBuilder("\"")
                            for (ch in v) {
                                when (ch) {
                                    '\t' -> escaped.append("\\t")
                                    '\n' -> escaped.append("\\n")
                                    '\r' -> escaped.append("\\r")
                                    '"' -> escaped.append("\\\"")
                                    '\\' -> escaped.append("\\\\")
                                    else -> escaped.append(ch)
                                }
                            }
                            sb.append(escaped.append("\"").toString())
                        }
                    }
                    sb.toString()
                }
            }
        } else {
            super.toString()
        }

    /**
     * fraction(150, 100, 200) is (150 - 100) / 200 = 0.25; values below mid give 0.
     */
    companion object {
        /** Returns `(first - mid) / second`, clamped to `[0, 1]`. */
        @JvmStatic
        fun fraction(
            first: Int,
            mid: Int,
            second: Int
        ): Float = MathHelper.clamp((first - mid).toFloat().div(second), 0f, 1f)
    }
}
