/*
 * A single class implements several unrelated callback interfaces and stores one delegate object;
 * each interface method casts that delegate to the one type it needs and forwards to it or
 * computes from it. The paths are: event logging handed to a measurement service, a Blockstore
 * request written into a Parcel and sent to a bound service, RecyclerView list updates and child
 * bounds, Reed-Solomon correction of interleaved codewords, extension lookup, flow collection,
 * CoordinatorLayout window insets, leveled log dispatch, and a consent map. The constructor must
 * pair a delegate with the methods later called, because a mismatch only fails as a
 * ClassCastException at call time.
 */
package app.blockstore

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.EnumMap
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import ui.ViewCompatState
import ui.drawStatusBarBackground
import ui.lastInsets
import app.blockstore.a_2
import app.blockstore.c_2
import app.blockstore.d_2
import app.blockstore.e_2
import app.blockstore.g_2
import app.measurement.AnalyticsComponent
import app.measurement.e2_2
import app.measurement.m1_2
import app.measurement.o4_2
import app.measurement.t1_2
import app.measurement.EventLogger
import app.measurement.w0_2
import app.measurement.y0_2
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import recycler.ViewBoundsCallback
import googleapi.ConnectedClient
import googleapi.RemoteCall
import holder.SharedInstance
import javax.inject.Provider
import serialization.ExtensionKey
import com.google.zxing.ChecksumException
import flow.CompiledFlow
import flow.DownstreamCollector
import flow.UpstreamFlow
import com.google.zxing.common.reedsolomon.ReedSolomonException
import reedsolomon.GaloisField
import reedsolomon.ReedSolomonDecoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Shared implementation of several callbacks; [kind] selects which one [delegate] backs.
 */
class TaggedDelegate : RemoteCall, CompiledFlow, Provider<Any>, EventLogger, ListUpdateCallback, ViewBoundsCallback, OnApplyWindowInsetsListener {
    /**
     * Within this class only toString reads kind; every other method casts delegate directly,
     * whatever kind holds.
     */
    val kind: Int
    val delegate: Any

    /**
     * The caller must supply a delegate whose type matches the methods that will be invoked on
     * this instance.
     */
    public constructor(kind: Int, delegate: Any) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * The client argument is not kept; accept later reads only the stored request.
     */
    public constructor(client: a_2, request: StoreBytesData) {
        this.kind = 0
        this.delegate = request
    }

    public constructor(kind: Int) {
        this.kind = kind
        // The kind fixes the delegate type that later casts expect. Kind 5 is the consent map, 13
        // is the extension registry, and any other unlisted kind gets the ReedSolomonDecoder instance that
        // decodeInterleaved uses.
        this.delegate = when (kind) {
            // The map starts empty, so toString reports UNSET for each purpose until one of the
            // setConsent methods writes it.
            5 -> EnumMap<e2_2, v3.h_2>(e2_2::class.java)
            // findExtension reads this map as descriptor to an inner map keyed by extension; 16 is
            // only the initial capacity.
            13 -> ConcurrentHashMap<Any, Any>(16)
            17 -> SharedInstance.INSTANCE
            else -> ReedSolomonDecoder(23, GaloisField.MAXICODE_FIELD_64)
        }
    }

    /**
     * The entries are copied into a new EnumMap, so later setConsent calls change this instance's
     * map and not the caller's.
     */
    public constructor(enumMap: EnumMap<e2_2, v3.h_2>) {
        this.kind = 5
        this.delegate =
                EnumMap<e2_2, v3.h_2>(e2_2::class.java).apply { putAll(enumMap) }
    }

    public constructor(atomicBoolean: Boolean) {
        this.kind = 12
        this.delegate = AtomicBoolean(atomicBoolean)
    }


    /**
     * A null or empty appId never reaches the service: a warning naming the event is logged if the
     * hub exists, and otherwise the event is dropped without a trace. A non-empty appId is wrapped
     * with its name and bundle into an l.e_2 tagged 9 and passed to B on the object returned by
     * f().
     */
    public override fun logEvent(appId: String?, name: String?, bundle: Bundle?) {
        val service = delegate as o4_2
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


    /**
     * The completion source is wrapped in a g_2 tagged 1 and written as the strong binder, so the
     * remote side receives it with the request. The int 1 is the usual AIDL marker that a non-null
     * parcelable follows, then the request writes itself and the parcel is sent with code 12.
     */
    public override fun accept(client: Any?, taskSource: Any?) {
        val gmsClient: ConnectedClient = client as d_2
        val completionSource = taskSource as TaskCompletionSource<Any?>
        val callback = g_2(1, completionSource)
        val service: e_2 = gmsClient.getService() as e_2
        val request: StoreBytesData = delegate as StoreBytesData
        val obtain: Parcel = Parcel.obtain()
        obtain.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
        c_2.a
        obtain.writeStrongBinder(callback)
        obtain.writeInt(1)
        request.writeToParcel(obtain, 0)
        service.b(obtain, 12)
    }


    /**
     * This and the other list-update methods forward their positions and counts unchanged to the
     * wrapped AdapterListUpdateCallback.
     */
    override fun onInserted(i: Int, i2: Int) {
        (delegate as AdapterListUpdateCallback).onInserted(i, i2)
    }

    override fun onRemoved(i: Int, i2: Int) {
        (delegate as AdapterListUpdateCallback).onRemoved(i, i2)
    }

    override fun onMoved(i: Int, i2: Int) {
        (delegate as AdapterListUpdateCallback).onMoved(i, i2)
    }

    /**
     * The end edge is inside the right padding; for example width 1080 and right padding 24 give
     * 1056.
     */
    override fun getParentEnd(): Int {
        val layoutManager = delegate as RecyclerView.LayoutManager
        return layoutManager.width - layoutManager.getPaddingRight()
    }

    /**
     * The child's start includes its decoration and its left margin; for example decorated left 40
     * and margin 8 give 32. The cast throws if the child's params are not
     * RecyclerView.LayoutParams.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
        return (delegate as RecyclerView.LayoutManager).getDecoratedLeft(view) - layoutParams.leftMargin
    }

    /**
     * The wrapped provider must yield a Context; a null package name is turned into the
     * NullPointerException that DI-provided values use.
     */
    public override fun get(): Any {
        return ((delegate as Provider<*>).get() as Context).getPackageName()
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    override fun onChanged(i: Int, i2: Int, payload: Any?) {
        (delegate as AdapterListUpdateCallback).onChanged(i, i2, payload)
    }


    /**
     * Mode 0 decodes every codeword; mode 1 or 2 decodes only the even or odd positions, halving
     * both the value count and ecCount. For example, dataCount 10, ecCount 6 and mode 2 take
     * positions 1, 3, …, 15 into 8 values and correct them with 3 error-correction values. A
     * failure from the corrector is rethrown as ChecksumException.
     */
    @Throws(ChecksumException::class)
    public fun decodeInterleaved(codewords: ByteArray, offset: Int, dataCount: Int, ecCount: Int, mode: Int) {
        val total = dataCount + ecCount
        val stride = if (mode == 0) 1 else 2
        val values = IntArray(total / stride)
        var written = 0
        for (index in 0 until total) {
            // Mode 1 keeps even indexes and mode 2 odd ones, and index / stride packs the kept
            // ones densely: in mode 2, index 5 goes to values[2].
            if (mode == 0 || index % 2 == mode - 1) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255.
                values[index / stride] = codewords[index + offset].toInt() and 255
            }
        }
        try {
            (delegate as ReedSolomonDecoder).decode(values, ecCount / stride)
            // Only the first dataCount positions are written back, so corrected error-correction
            // bytes stay uncopied in codewords; written / stride maps each position back to its
            // slot in values.
            while (written < dataCount) {
                if (mode == 0 || written % 2 == mode - 1) {
                    codewords[written + offset] = values[written / stride].toByte()
                }
                written++
            }
        } catch (e: ReedSolomonException) {
            throw ChecksumException.getChecksumInstance()
        }
    }

    /**
     * Safe calls make an unknown descriptor return null instead of throwing; the extension, even
     * when null, is used as the inner key.
     */
    fun findExtension(descriptor: SerialDescriptor, extension: ExtensionKey?): Any? {
        return ((delegate as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?)?.get(extension)
    }

    /**
     * The non-null assertion throws if no child exists at that index.
     */
    public override fun getChildAt(index: Int): View {
        return (delegate as RecyclerView.LayoutManager).getChildAt(index)!!
    }

    /**
     * The collector is wrapped in a DownstreamCollector tagged 1; a suspended upstream returns the
     * marker so the caller resumes later, and any other result is replaced by Unit.
     */
    public override fun collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any {
        val result = (delegate as UpstreamFlow).collect(DownstreamCollector(1, collector), continuation)
        if (result === COROUTINE_SUSPENDED) return result
        return Unit
    }

    /**
     * Only the left padding marks the start edge; scrolling and decorations are not counted.
     */
    public override fun getParentStart(): Int {
        return (delegate as RecyclerView.LayoutManager).getPaddingLeft()
    }

    /**
     * Mirrors getChildStart: decorated right 200 plus margin 8 gives 208.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams: ViewGroup.MarginLayoutParams = view.getLayoutParams() as RecyclerView.LayoutParams
        return (delegate as RecyclerView.LayoutManager).getDecoratedRight(view) + layoutParams.rightMargin
    }


    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = delegate as CoordinatorLayout
        // Equal insets skip all work, including the relayout, so repeated dispatches of the same
        // insets cost nothing.
        if (!Objects.equals(layout.lastInsets, insets)) {
            layout.lastInsets = insets
            // A top inset of 63 draws the status bar background; a top inset of 0 turns it off.
            val hasInset = insets.systemWindowInsetTop > 0
            layout.drawStatusBarBackground = hasInset
            // Drawing is skipped only when there is neither a status bar background nor a view
            // background to paint.
            layout.setWillNotDraw(!hasInset && layout.background == null)
            if (!insets.isConsumed) {
                val childCount = layout.childCount
                var i = 0
                while (true) {
                    if (i >= childCount) {
                        break
                    }
                    val childAt = layout.getChildAt(i)
                    val weakMap: WeakHashMap<*, *> = ViewCompatState.viewMap
                    if (childAt.fitsSystemWindows && (childAt.getLayoutParams() as CoordinatorLayout.LayoutParams).behavior != null && insets.isConsumed) {
                        break
                    }
                    i += 1
                }
            }
            // The relayout lets children be measured again with the new insets; the insets are
            // returned unconsumed.
            layout.requestLayout()
        }
        return insets
    }

    fun logWithParams(level: Int, message: String?, list: List<*>, isPrimary: Boolean, isSecondary: Boolean) {
        val hub: AnalyticsComponent = delegate as m1_2
        // Level 1 picks w, level 4 picks x, and levels 2 and 5 pick by flags: isPrimary wins, else
        // not isSecondary, else the third field. Levels 3, 6 and up, and below 1 fall back to v;
        // for example level 5, isPrimary false and isSecondary true picks s.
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
        // The argument count picks the overload, and c takes the message last; an empty list or
        // more than three arguments logs the message alone and drops the arguments.
        when (list.size) {
            1 -> formatted.b(message, list[0])
            2 -> formatted.c(list[0], list[1], message)
            3 -> formatted.d(message, list[0], list[1], list[2])
            else -> formatted.a(message)
        }
    }

    /**
     * Both -20 and 0 map to API, and any unlisted code, such as 10, stores UNSET; the put replaces
     * any earlier entry for the purpose.
     */
    fun setConsentFromCode(purpose: e2_2, code: Int) {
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


    /**
     * The source replaces any previous entry for this purpose.
     */
    fun setConsentStatus(purpose: e2_2, source: v3.h_2) {
        (delegate as EnumMap<e2_2, v3.h_2>).put(purpose, source)
    }


    public override fun toString(): String {
        // For kind 5 the string is "1" followed by the k value of each e2_2 constant in
        // declaration order, with UNSET used for missing purposes; other kinds use the default
        // Object string.
        when (kind) {
            5 -> {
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
