package app.blockstore

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.EnumMap
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import m0.o0_2
import m0.q_2
import m0.x1_2
import m0.lastInsets
import m0.y_3
import app.blockstore.a_2
import app.blockstore.c_2
import app.blockstore.d_2
import app.blockstore.e_2
import app.blockstore.g_2
import app.measurement.e2_2
import app.measurement.m1_2
import app.measurement.o4_2
import app.measurement.t1_2
import app.measurement.EventLogger
import app.measurement.w0_2
import app.measurement.y0_2
import googleapi.ConnectedClient
import googleapi.RemoteCall
import javax.inject.Provider
import w1.i0_2
import w1.y1_2
import xb.n_2

/**
 * Shared implementation of several callbacks; [kind] selects which one [delegate] backs.
 */
class TaggedDelegate : RemoteCall, ib.e_2, Provider<Any>, EventLogger, i0_2, y1_2, q_2 {
    val kind: Int
    val delegate: Any

    public constructor(kind: Int, delegate: Any) {
        this.kind = kind
        this.delegate = delegate
    }

    public constructor(client: a_2, request: StoreBytesData) {
        // The client is not stored; only the request is kept, for accept.
        this.kind = 0
        this.delegate = request
    }

    public constructor(kind: Int) {
        this.kind = kind
        // The kind fixes the delegate type that later casts expect. Kind 5 is the consent map, 13
        // is the extension registry, and any other unlisted kind gets the t6.d_2 instance that
        // decodeInterleaved uses.
        this.delegate = when (kind) {
            5 -> EnumMap<e2_2, v3.h_2>(e2_2::class.java)
            13 -> ConcurrentHashMap<Any, Any>(16)
            17 -> z7.a_2.e
            else -> t6.d_2(23, m7.a_2.o)
        }
    }

    public constructor(enumMap: EnumMap<e2_2, v3.h_2>) {
        this.kind = 5
        // The map is copied, so later puts never change the caller's map.
        this.delegate =
                EnumMap<e2_2, v3.h_2>(e2_2::class.java).apply { putAll(enumMap) }
    }

    public constructor(atomicBoolean: Boolean) {
        this.kind = 12
        this.delegate = AtomicBoolean(atomicBoolean)
    }


    public override fun logEvent(appId: String?, name: String?, bundle: Bundle?) {
        val service = delegate as o4_2
        // A null or empty appId drops the event and only logs a warning, and only when the hub is
        // present.
        if (TextUtils.isEmpty(appId)) {
            val hub: t1_2? = service.v
            if (hub != null) {
                val logger: y0_2 = hub.p
                t1_2.l(logger)
                logger.p.b("AppId not known when logging event", name)
            }
        } else {
            service.f().B(l.e_2(this, appId, name, bundle, 9))
        }
    }


    public override fun accept(client: Any?, taskSource: Any?) {
        val gmsClient: ConnectedClient = client as d_2
        val completionSource = taskSource as TaskCompletionSource<Any?>
        val callback = g_2(1, completionSource)
        val service: e_2 = gmsClient.getService() as e_2
        val request: StoreBytesData = delegate as StoreBytesData
        val obtain: Parcel = Parcel.obtain()
        // The service reads fields in this order: token, callback binder, a 1 marking that a
        // parcelable follows, then the request. Reordering breaks the transaction.
        obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
        c_2.a
        obtain.writeStrongBinder(callback)
        obtain.writeInt(1)
        request.writeToParcel(obtain, 0)
        service.b(obtain, 12)
    }


    override fun b(i: Int, i2: Int) {
        (delegate as v8.g_2).a_3.f(i, i2)
    }

    override fun c(i: Int, i2: Int) {
        (delegate as v8.g_2).a_3.c(i, i2)
    }

    override fun d(i: Int, i2: Int) {
        (delegate as v8.g_2).a_3.d(i, i2)
    }

    override fun e(): Int {
        val layoutManager = delegate as androidx.recyclerview.widget.a_2
        return layoutManager.x - layoutManager.getPaddingRight()
    }

    override fun f(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.getLayoutParams() as w1.y0_2
        return androidx.recyclerview.widget.a_2.L(view) - layoutParams.leftMargin
    }

    public override fun get(): Any {
        return ((delegate as Provider<*>).get() as Context).getPackageName()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    override fun h(i: Int, i2: Int) {
        (delegate as v8.g_2).a_3.e(i, i2)
    }


    /**
     * Mode 0 decodes every codeword; mode 1 or 2 decodes only the even or odd positions, halving
     * both the value count and ecCount. For example, dataCount 10, ecCount 6 and mode 2 take
     * positions 1, 3, …, 15 into 8 values and correct them with 3 error-correction values. A
     * failure from the corrector is rethrown as d7.c_2.
     */
    @Throws(d7.c_2::class)
    public fun decodeInterleaved(codewords: ByteArray, offset: Int, dataCount: Int, ecCount: Int, mode: Int) {
        val total = dataCount + ecCount
        val stride = if (mode == 0) 1 else 2
        val values = IntArray(total / stride)
        var written = 0
        for (index in 0 until total) {
            // index % 2 == mode - 1 keeps even indices for mode 1 and odd indices for mode 2.
            if (mode == 0 || index % 2 == mode - 1) {
                values[index / stride] = codewords[index + offset].toInt() and 255
            }
        }
        try {
            (delegate as t6.d_2).p(values, ecCount / stride)
            // Only the first dataCount positions are written back, so the error-correction bytes
            // in the buffer are left as they were.
            while (written < dataCount) {
                if (mode == 0 || written % 2 == mode - 1) {
                    codewords[written + offset] = values[written / stride].toByte()
                }
                written++
            }
        } catch (e: m7.c_2) {
            throw d7.c_2.getChecksumInstance()
        }
    }

    fun findExtension(descriptor: tb.f_2, extension: n_2?): Any? {
        // This returns null when the descriptor has no registered extensions.
        return ((delegate as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?)?.get(extension)
    }

    public override fun k(index: Int): View {
        return (delegate as androidx.recyclerview.widget.a_2).F(index)
    }

    public override fun l(collector: ib.f_2, continuation: la.c_2): Any {
        val result = (delegate as b0.h_2).l(ib.p_2(1, collector), continuation)
        // The suspension marker is returned unchanged so the caller suspends.
        if (result === ma.a_2.COROUTINE_SUSPENDED) return result
        return ha.v_2.a
    }

    public override fun m(): Int {
        return (delegate as androidx.recyclerview.widget.a_2).getPaddingLeft()
    }

    override fun n(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.getLayoutParams() as w1.y0_2
        return androidx.recyclerview.widget.a_2.O(view) + layoutParams.rightMargin
    }


    override fun o(view: View, insets: x1_2): x1_2 {
        val insetsImpl = insets.a
        val layout = delegate as CoordinatorLayout
        // Equal insets skip the update and the relayout.
        if (!Objects.equals(layout.lastInsets, insets)) {
            layout.lastInsets = insets
            val hasInset = insets.d() > 0
            layout.y_3 = hasInset
            // Drawing is skipped only when there is no inset and no background.
            layout.setWillNotDraw(!hasInset && layout.background == null)
            if (!insetsImpl.q()) {
                val childCount = layout.childCount
                var i = 0
                while (true) {
                    if (i >= childCount) {
                        break
                    }
                    val childAt = layout.getChildAt(i)
                    val weakMap: WeakHashMap<*, *> = o0_2.a
                    if (childAt.fitsSystemWindows && (childAt.getLayoutParams() as z.e_2).behavior != null && insetsImpl.q()) {
                        break
                    }
                    i += 1
                }
            }
            layout.requestLayout()
        }
        return insets
    }

    fun logWithParams(level: Int, message: String?, list: List<*>, isPrimary: Boolean, isSecondary: Boolean) {
        val hub: d1.l_2 = delegate as m1_2
        // Level 1 uses w, level 4 uses x, levels 2 and 5 depend on the flags with isPrimary
        // checked first, and every other level uses v.
        val index = level - 1
        val formatted: w0_2
        if (index != 0) {
            if (index != 1) {
                if (index != 3) {
                    if (index != 4) {
                        val logger: y0_2 = (hub.k as t1_2).p
                        t1_2.l(logger)
                        formatted = logger.v
                    } else if (isPrimary) {
                        val logger: y0_2 = (hub.k as t1_2).p
                        t1_2.l(logger)
                        formatted = logger.t
                    } else if (!isSecondary) {
                        val logger: y0_2 = (hub.k as t1_2).p
                        t1_2.l(logger)
                        formatted = logger.u
                    } else {
                        val logger: y0_2 = (hub.k as t1_2).p
                        t1_2.l(logger)
                        formatted = logger.s
                    }
                } else {
                    val logger: y0_2 = (hub.k as t1_2).p
                    t1_2.l(logger)
                    formatted = logger.x
                }
            } else if (isPrimary) {
                val logger: y0_2 = (hub.k as t1_2).p
                t1_2.l(logger)
                formatted = logger.q
            } else if (!isSecondary) {
                val logger: y0_2 = (hub.k as t1_2).p
                t1_2.l(logger)
                formatted = logger.r
            } else {
                val logger: y0_2 = (hub.k as t1_2).p
                t1_2.l(logger)
                formatted = logger.p
            }
        } else {
            val logger: y0_2 = (hub.k as t1_2).p
            t1_2.l(logger)
            formatted = logger.w
        }
        // Up to three arguments are passed; with any other count only the message is logged.
        when (list.size) {
            1 -> formatted.b(message, list[0])
            2 -> formatted.c(list[0], list[1], message)
            3 -> formatted.d(message, list[0], list[1], list[2])
            else -> formatted.a(message)
        }
    }

    fun setConsentFromCode(purpose: e2_2, code: Int) {
        // Both -20 and 0 map to API, and any unlisted code records UNSET.
        val source = when (code) {
            -30 -> v3.h_2.TCF
            -20 -> v3.h_2.API
            -10 -> v3.h_2.MANIFEST
            0 -> v3.h_2.API
            30 -> v3.h_2.INITIALIZATION
            else -> v3.h_2.UNSET
        }
        (delegate as EnumMap<e2_2, v3.h_2>).put(purpose, source)
    }


    fun setConsentStatus(purpose: e2_2, source: v3.h_2) {
        (delegate as EnumMap<e2_2, v3.h_2>).put(purpose, source)
    }


    public override fun toString(): String {
        when (kind) {
            5 -> {
                // The result is a leading "1" plus one character per purpose, in enum order, with
                // UNSET standing in for absent entries.
                val sb = StringBuilder("1")
                for (purpose in e2_2.values()) {
                    val source = (delegate as EnumMap<e2_2, v3.h_2>).get(purpose)
                            ?: v3.h_2.UNSET
                    sb.append(source.k)
                }
                return sb.toString()
            }
            else -> return super.toString()
        }
    }
}
