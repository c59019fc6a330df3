/*
 * Wraps one of many unrelated helper objects in a single class: the chosen constructor sets
 * `value` and a `kind` code, and each method casts `value` to the type it needs. Callers must
 * therefore call only the methods that fit what they built. Preference-backed instances keep board
 * keys, connected-device history, dark mode and the desktop password as strings or Gson JSON in
 * SharedPreferences. Other instances write HTTP request lines and encoded parameters, send binder
 * parcels and complete a TaskCompletionSource, route toolbar menu clicks and hover delays, fling a
 * NestedScrollView, build ContentInfo, collect view-model initializers and correct Reed-Solomon
 * codewords in place over a Galois field.
 */
package app.raltavo

import android.content.ClipData
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.core.view.ViewConfigurationCompat
import android.view.ViewConfiguration
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.zero.raltavo.MainApplication
import com.zero.raltavo.R
import com.zero.raltavo.entity.ConnectedDevice
import com.zero.raltavo.entity.LocalDevice
import androidx.core.view.MenuProvider
import app.ui.MenuClicker
import org.json.JSONArray
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import app.keyboard.KeyListJson
import app.billing.AnalyticsEvent
import app.billing.ProManager
import com.google.zxing.common.reedsolomon.ReedSolomonException
import reedsolomon.GaloisField
import reedsolomon.GaloisFieldPoly
import app.blockstore.RetrieveBytesRequest
import app.lists.ListCopies
import androidx.lifecycle.viewmodel.CreationExtras
import lifecycle.InitializerViewModelFactory
import lifecycle.ViewModelInitializer
import menus.ActionMenuState
import menus.MenuItemHoverListener
import menus.MenuPresenter
import menus.ToolbarState
import scanner.DecoderThread
import ui.AppCompatTextHelper
import ui.ContentInfoBuilderCompat
import ui.DifferentialMotionFlingTarget
import ui.InsetPadding
import com.google.gson.reflect.TypeToken
import httpclient.ParameterNames
import httpclient.StringValuesAppender
import io.ktor.http.HttpMethod
import io.ktor.http.ParametersBuilder
import io.ktor.http.encodeURLParameter
import dagger.internal.InstanceFactory
import datatransport.CreationContext
import datatransport.UptimeClock
import datatransport.WallTimeClock
import googleapi.RemoteCall
import googleapi.TelemetryClient
import googleapi.TelemetryData
import googleapi.TelemetryServiceProxy
import javax.inject.Provider
import com.zero.raltavo.entity.BoardKey

/**
 * Holds one of several helper objects in [value]; [kind] tells which role the instance plays.
 */
class WrapperHolder : OnApplyWindowInsetsListener, StringValuesAppender, RemoteCall, ParameterNames, MenuItemHoverListener, l.MenuBuilderCallback, MenuPresenter, ContentInfoBuilderCompat, Provider<Any>, DifferentialMotionFlingTarget {

    /**
     * Only `accept` branches on this code (12 versus anything else); every other method just casts
     * `value`, so a mismatched instance fails with ClassCastException rather than being rejected
     * by kind.
     */
    @JvmField
    val kind: Int

    /**
     * Its runtime type is fixed by the constructor used, for example SharedPreferences for kind 15
     * or ContentInfo.Builder for kind 21.
     */
    @JvmField
    var value: Any? = null

    constructor(kind: Int, value: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * `value` stays null here, so any method that casts `value` to a non-null type will throw on
     * this instance.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int, value2: Any?) {
        this.kind = kind
        this.value = value
    }

    /**
     * Kind 29 takes the non-12 branch of `accept`, which reads `value` as the RetrieveBytesRequest
     * stored here.
     */
    constructor(client: q3.a_2, options: RetrieveBytesRequest?) {
        this.kind = 29
        this.value = options
    }

    /**
     * Builds a list for kind 13; a null array gives an empty list, and entries that are not JSON
     * objects are skipped, so [{...}, 5, {...}] yields two items.
     */
    constructor(value: JSONArray?) {
        this.kind = 13
        val items = ArrayList<j2.p_2>()
        if (value != null) {
            for (i in 0..<value.length()) {
                value.optJSONObject(i)?.let {
                    items.add(j2.p_2(it))
                }
            }
        }
        this.value = items
    }

    /**
     * Kind 11 gets the insertion-ordered map that `addInitializer` and `buildInitializers` expect,
     * kind 18 gets the buffer type that `appendHeader` and `writeRequestLine` write into, and
     * every other kind gets an empty HashSet.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                this.value = LinkedHashMap<Any?, Any?>()
            }
            18 -> {
                this.value = ob.a_2()
            }
            else -> {
                this.value = HashSet<Any?>()
            }
        }
    }

    /**
     * Kind 15; the private preferences file opened here backs the board-key, device, dark-mode and
     * password methods below.
     */
    constructor(value: Context) {
        this.kind = 15
        this.value = value.getSharedPreferences("com.zero.board.keys", Context.MODE_PRIVATE)
    }

    /**
     * Kind 24; `logEvent` depends on this analytics instance.
     */
    constructor(value: MainApplication) {
        this.kind = 24
        val instance: FirebaseAnalytics = FirebaseAnalytics.getInstance(value)
        this.value = instance
    }

    constructor(value: TextView) {
        this.kind = 1
        this.value = AppCompatTextHelper(value)
    }

    /**
     * Kind 21; `build`, `c`, `h` and `setExtras` all modify or read this same builder, so flags,
     * link and extras must be set before `build`.
     */
    constructor(value: ClipData, value2: Int) {
        this.kind = 21
        this.value = ContentInfo.Builder(value, value2)
    }

    /**
     * Builds a fresh Parameters snapshot on each call only to read its names; the builder keeps
     * accepting appends afterwards.
     */
    override fun names(): Set<*> {
        return (value as ParametersBuilder).build().names()
    }

    override fun accept(t: Any?, u: Any?) {
        when (kind) {
            12 -> {
                // `t` is the connected client and `u` the completion source; both are cast without
                // checks.
                val tsC = u as TaskCompletionSource<Any?>
                val tsA = (t as TelemetryClient).getService() as TelemetryServiceProxy
                val tsB = value as TelemetryData?
                val parcel = Parcel.obtain()
                // The parcel layout is the interface token, then a 0/1 presence flag, then the
                // TelemetryData only when the flag is 1, so the receiver can tell a null payload
                // apart.
                parcel.writeInterfaceToken(tsA.d)
                if (tsB == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    tsB.writeToParcel(parcel, 0)
                }
                try {
                    // One-way call
                    tsA.c.transact(1, parcel, null, 1)
                } finally {
                    // Recycling in `finally` returns the parcel to the pool even if `transact`
                    // throws; in that case `setResult` below is skipped and the task stays
                    // incomplete.
                    parcel.recycle()
                }
                // Because the call is one-way with no reply parcel, the task is completed with
                // null as soon as the transaction is sent.
                tsC.setResult(null)
            }

            else -> {
                val tsA = t as q3.d_2
                val tsC = u as TaskCompletionSource<Any?>
                // The completion source goes into the callback object that is written as a strong
                // binder below; this branch never sets the task's result itself, unlike kind 12.
                val callback = q3.g_2(2, tsC)
                val tsB = tsA.getService() as q3.e_2
                val tsD = value as RetrieveBytesRequest?
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.auth.blockstore.internal.IBlockstoreService")
                parcel.writeStrongBinder(callback)
                if (tsD == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    tsD.writeToParcel(parcel, 0)
                }
                // The parcel is handed off here and is not recycled in this method.
                tsB.b(parcel, 13)
            }
        }
    }

    /**
     * A zero velocity returns false without touching the view; otherwise `g()` runs first and the
     * velocity is truncated, so 1500.9 flings with 1500.
     */
    override fun b(p1: Float): Boolean {
        return if (p1 != 0.0f) {
            g()
            (value as NestedScrollView).fling(p1.toInt())
            true
        } else false
    }

    override fun build(): ContentInfoCompat {
        return ContentInfoCompat.toContentInfoCompat((value as ContentInfo.Builder).build())
    }

    override fun c(p1: Uri) {
        (value as ContentInfo.Builder).setLinkUri(p1)
    }

    /**
     * Returns false when the menu state has no click listener; that listener must itself be a
     * WrapperHolder whose `value` is the ToolbarState.
     */
    override fun d(menu: l.m_2, menuItem: MenuItem): Boolean {
        val actionView = (value as ActionMenuState).onMenuItemClickListener
        if (actionView == null) return false

        val toolbar = (actionView as WrapperHolder).value as ToolbarState
        // Offer the item to the registered menu providers first, then to the toolbar callback
        var handled = false
        // The list is copy-on-write, so providers added or removed during dispatch do not disturb
        // this iteration; the first provider returning true stops the loop.
        val iterator = (toolbar.Q.m_3 as CopyOnWriteArrayList<*>).iterator()
        while (iterator.hasNext()) {
            if ((iterator.next() as MenuProvider).onMenuItemSelected(menuItem)) {
                handled = true
                break
            }
        }
        if (!handled) {
            val callback = toolbar.S
            if (callback != null) {
                // The fallback passes feature id 0 to the action bar's window callback, and its
                // result becomes the return value.
                handled = (callback as MenuClicker).actionBar.windowCallback.onMenuItemSelected(0, menuItem)
            }
        }
        return handled
    }

    override fun appendEncoded(name: String, values: List<String>) {
        val builder = value as ParametersBuilder
        // In Ktor, the flag controls whether spaces become '+': the name "a b" becomes "a%20b",
        // while each value "a b" becomes "a+b".
        val encodedName = name.encodeURLParameter(false)
        val destination = ArrayList<String>(values.size)
        for (item in values) {
            destination += item.encodeURLParameter(true)
        }
        builder.appendAll(encodedName, destination)
    }

    /**
     * Negated so that the scroll factor's sign matches the direction this fling target expects; it
     * is recomputed from the view's context on each call.
     */
    override fun f(): Float {
        return -(ViewConfigurationCompat.getScaledVerticalScrollFactor(ViewConfiguration.get((value as NestedScrollView).context), (value as NestedScrollView).context))
    }

    override fun g() {
        (value as NestedScrollView).fling(0)
    }

    /**
     * Each call builds a new CreationContext from the context held in the factory, with new clock
     * objects.
     */
    override fun get(): Any {
        val context = (value as InstanceFactory).instance as Context
        return CreationContext(context, WallTimeClock(6), UptimeClock(6), 26)
    }

    /**
     * Replaces the builder's flags rather than OR-ing them in.
     */
    override fun h(i: Int) {
        (value as ContentInfo.Builder).setFlags(i)
    }

    /**
     * Loads the stored list newest first and keeps at most 30 entries, then merges up to 10 local
     * devices. The result can therefore reach 40: with 30 stored and 2 unseen devices, 32 are
     * saved.
     */
    fun saveConnectedDevices(localDevices: List<LocalDevice>) {
        // Truncating after the sort in `loadConnectedDevices` drops the least recently connected
        // entries first.
        val devices = loadConnectedDevices().toMutableList().take(30).toMutableList()
        localDevices.take(10).forEach { localDevice ->
            val time = System.currentTimeMillis()
            val connectedDevice = ConnectedDevice(localDevice)
            val oldDevice = devices.firstOrNull { it.isEqual(connectedDevice) }
            // `ip!!` throws if a local device has no IP, aborting the whole save before anything
            // is written.
            val newDevice = ConnectedDevice(
                localDevice.ip!!,
                time,
                localDevice.hostName,
                // Take the password from the old device if available
                oldDevice?.password,
                localDevice.operatingSystem,
                localDevice.version,
                localDevice.buildNumber,
                localDevice.passwordEnabled
            )
            // Removing before adding keeps one entry per device. Order doesn't matter because
            // loadConnectedDevices re-sorts by lastConnectionTime.
            devices.removeAll { it.isEqual(connectedDevice) }
            devices.add(newDevice)
        }
        // The full list is written back under one key with `apply`, so the write is asynchronous
        // and the last save wins.
        val data = KeyListJson.gson.toJson(devices)
        val editor = (value as SharedPreferences).edit()
        editor.putString("connectedDevicesKey", data)
        editor.apply()
    }

    /**
     * Forwards only when a menu builder callback is set; otherwise the call does nothing.
     */
    override fun j(menu: l.m_2) {
        (value as ActionMenuState).menuBuilderCallback?.j(menu)
    }

    fun addInitializer(clazz: kotlin.reflect.KClass<*>, initializer: (CreationExtras) -> Any?) {
        @Suppress("UNCHECKED_CAST")
        val initializers = value as LinkedHashMap<kotlin.reflect.KClass<*>, ViewModelInitializer>
        // A second initializer for the same class throws IllegalArgumentException instead of
        // replacing the first.
        require(!initializers.containsKey(clazz)) { "A `initializer` with the same `clazz` has already been added: ${clazz.qualifiedName}." }
        initializers[clazz] = ViewModelInitializer(clazz, initializer)
    }

    /**
     * Schedules hover handling for `menu` after a 200 ms delay, which `n` can cancel.
     */
    override fun l(menu: l.m_2, item: l.o_2) {
        val helper = value as l.g_2
        val handler = helper.p
        // A null token clears every pending callback, so only the latest hovered menu has a
        // pending task.
        handler.removeCallbacksAndMessages(null)
        val list = helper.r
        // Entries are matched by identity; a menu that is not in the list returns early, with the
        // pending callbacks already cleared.
        val index = list.indexOfFirst { (it as l.f_2).b === menu }
        if (index == -1) return
        // The entry after the hovered menu is passed along, or null when the menu is last: with 3
        // entries and the menu at index 2, `next` is null.
        val next = if ((index + 1) < list.size) list[index + 1] as l.f_2 else null
        // `menu` is posted as the token so that `n` can remove exactly this runnable by calling
        // removeCallbacksAndMessages(menu).
        handler.postAtTime(
            l.e_2(this, next, item, menu, 0), menu,
            SystemClock.uptimeMillis() + 200
        )
    }

    override fun n(menu: l.m_2, item: MenuItem) {
        (value as l.g_2).p.removeCallbacksAndMessages(menu)
    }

    /**
     * The factory receives the initializers in the order they were added, because the backing map
     * is a LinkedHashMap.
     */
    fun buildInitializers(): InitializerViewModelFactory {
        @Suppress("UNCHECKED_CAST")
        val initializers = (value as LinkedHashMap<Any?, ViewModelInitializer>).values
        return InitializerViewModelFactory(*initializers.toTypedArray())
    }

    /**
     * Only the left, top and right system-window insets are copied into the target before `e()`
     * applies them; the insets are returned unconsumed, so child views still receive them.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val target = value as InsetPadding
        target.left = insets.systemWindowInsetLeft
        target.top = insets.systemWindowInsetTop
        target.right = insets.systemWindowInsetRight
        target.e()
        return insets
    }

    /**
     * Corrects `received` in place and returns nothing; with no errors the array is left
     * unchanged, and uncorrectable input throws ReedSolomonException. `twoS` is the number of
     * check symbols.
     */
    @Throws(ReedSolomonException::class)
    fun decodeReedSolomon(received: IntArray, twoS: Int) {
        val field = value as GaloisField
        // An empty codeword has no polynomial and is rejected with IllegalArgumentException.
        if (received.isEmpty()) {
            throw IllegalArgumentException()
        }
        var coefficients = received
        val length = received.size
        // For example, [0, 0, 5, 3] becomes [5, 3] and [0, 0, 0] becomes [0]; `received` itself
        // keeps its full length for the position arithmetic at the end.
        if (length > 1 && received[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            var firstNonZero = 1
            while (firstNonZero < length && received[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == length) {
                coefficients = intArrayOf(0)
            } else {
                coefficients = IntArray(length - firstNonZero)
                System.arraycopy(received, firstNonZero, coefficients, 0, coefficients.size)
            }
        }
        // Evaluate the received polynomial at the generator powers to get the syndrome
        val syndrome = IntArray(twoS)
        var noError = true
        for (i in 0..<twoS) {
            // Evaluation points are successive generator powers, starting at the field's
            // generatorBase.
            val evalAt = field.expTable[field.generatorBase + i]
            var r: Int
            // Each case is a shortcut: at 0 only the constant term (the last coefficient)
            // survives, at 1 the sum is the XOR of all coefficients, and otherwise Horner's rule
            // is used.
            if (evalAt == 0) {
                r = coefficients[coefficients.size - 1]
            } else if (evalAt == 1) {
                r = 0
                for (coefficient in coefficients) {
                    r = r xor coefficient
                }
            } else {
                r = coefficients[0]
                for (j in 1..<coefficients.size) {
                    r = field.multiply(evalAt, r) xor coefficients[j]
                }
            }
            // Stored in reverse so that index 0 holds the highest-degree coefficient, which is the
            // order GaloisFieldPoly takes.
            syndrome[twoS - 1 - i] = r
            if (r != 0) {
                noError = false
            }
        }
        // All syndromes being zero means the codeword is already valid.
        if (noError) {
            return
        }
        // Extended Euclidean algorithm on x^twoS and the syndrome polynomial
        val syndromePoly = GaloisFieldPoly(field, syndrome)
        val monomial = field.buildMonomial(twoS, 1)
        var rLast: GaloisFieldPoly
        var r: GaloisFieldPoly
        // The polynomial of higher degree becomes the dividend, so that the first division step is
        // well formed.
        if (monomial.degree >= syndromePoly.degree) {
            rLast = monomial
            r = syndromePoly
        } else {
            rLast = syndromePoly
            r = monomial
        }
        var tLast = field.zero
        var t = field.one
        // The loop stops once the remainder's degree falls below half the check count; with twoS =
        // 4 it stops when the degree is below 2.
        while (r.degree >= twoS / 2) {
            // A zero divisor means the syndromes admit no valid locator.
            if (r.isZero) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            // The inverse of the leading coefficient is computed once per step so that each
            // quotient term needs only one multiply.
            val dltInverse = field.inverse(r.getCoefficient(r.degree))
            var q = field.zero
            var remainder = rLast
            // Long division: each pass cancels the remainder's leading term and records the
            // matching monomial in q.
            while (remainder.degree >= r.degree && !remainder.isZero) {
                val degreeDiff = remainder.degree - r.degree
                val scale = field.multiply(remainder.getCoefficient(remainder.degree), dltInverse)
                q = q.addOrSubtract(field.buildMonomial(degreeDiff, scale))
                remainder = remainder.addOrSubtract(r.multiplyByMonomial(degreeDiff, scale))
            }
            // Combines the new quotient with the previous two t values (previous times quotient,
            // plus the one before).
            val newT = q.multiply(t).addOrSubtract(tLast)
            if (remainder.degree >= r.degree) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
            // Shifts the (rLast, r) and (tLast, t) pairs forward for the next step.
            rLast = r
            r = remainder
            tLast = t
            t = newT
        }
        // Dividing by t(0) normalizes the locator so that its constant term is 1; a zero value
        // cannot be normalized and is reported as an error.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }
        val inverse = field.inverse(sigmaTildeAtZero)
        val sigma = t.multiply(inverse)
        val omega = r.multiply(inverse)

        // Error locations are the inverses of the roots of sigma
        val numErrors = sigma.degree
        val errorLocations: IntArray
        // A degree-1 locator 1 + a·x has its single error location equal to a, so no search is
        // needed.
        if (numErrors == 1) {
            errorLocations = intArrayOf(sigma.getCoefficient(1))
        } else {
            errorLocations = IntArray(numErrors)
            var found = 0
            var candidate = 1
            // Tries every nonzero field element as a root and stops early once `numErrors` roots
            // are found.
            while (candidate < field.size && found < numErrors) {
                if (sigma.evaluateAt(candidate) == 0) {
                    errorLocations[found] = field.inverse(candidate)
                    found++
                }
                candidate++
            }
            // Fewer roots than the degree means the errors exceed what the code can correct.
            if (found != numErrors) {
                throw ReedSolomonException("Error locator degree does not match number of roots")
            }
        }

        // Forney's formula for the error magnitudes
        val errorMagnitudes = IntArray(errorLocations.size)
        for (i in errorLocations.indices) {
            val xiInverse = field.inverse(errorLocations[i])
            var denominator = 1
            for (j in errorLocations.indices) {
                if (i != j) {
                    val term = field.multiply(errorLocations[j], xiInverse)
                    // In a characteristic-2 field, adding 1 flips the low bit, so 6 becomes 7 and
                    // 7 becomes 6; this computes 1 + X_j·X_i^-1.
                    val termPlus1 = if ((term and 1) == 0) term or 1 else term and 1.inv()
                    denominator = field.multiply(denominator, termPlus1)
                }
            }
            // The magnitude is omega evaluated at X_i^-1 divided by the product built above.
            errorMagnitudes[i] = field.multiply(omega.evaluateAt(xiInverse), field.inverse(denominator))
            // The extra factor applies only when the field's generatorBase is non-zero.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(errorMagnitudes[i], xiInverse)
            }
        }

        // The correction is applied only after every magnitude is known, so a failure partway
        // through leaves earlier positions already changed.
        for (i in errorLocations.indices) {
            val location = errorLocations[i]
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // The discrete log of a location counts positions from the end: with 10 symbols and a
            // log of 3, index 6 is corrected.
            val position = received.size - 1 - field.logTable[location]
            if (position < 0) {
                throw ReedSolomonException("Bad error location")
            }
            // Adding the magnitude by XOR cancels the error, since addition and subtraction
            // coincide in this field.
            received[position] = received[position] xor errorMagnitudes[i]
        }
    }

    /**
     * Reads the whole stream into memory and completes the TaskCompletionSource held in `value`
     * with the bytes.
     */
    @Throws(IOException::class)
    fun readStreamBytes(stream: BufferedInputStream) {
        try {
            val baos = ByteArrayOutputStream()
            // Reads in 16 KiB chunks; each read may return fewer bytes, and only `result` bytes
            // are copied.
            val bufferData = ByteArray(16384)
            var result = 0
            var bytesWritten = 0
            while ((stream.read(bufferData, 0, bufferData.size).also { result = it }) != -1) {
                bytesWritten += result
                if (bytesWritten > Long.MAX_VALUE) {
                    Log.e(
                        "StorageReference",
                        "the maximum allowed buffer size was exceeded."
                    )
                    throw IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.")
                }
                baos.write(bufferData, 0, result)
            }
            // Completes the task only after end of stream; an IOException skips `setResult`, but
            // the stream is still closed.
            baos.flush()
            (value as TaskCompletionSource<Any?>).setResult(baos.toByteArray())
        } finally {
            stream.close()
        }
    }

    /**
     * Non-pro users may add a board only while fewer than 5 counted keys are stored. With 4 stored
     * this returns true, saving the fifth passes `saveBoardKeys`'s <= 5 check, and afterwards this
     * returns false.
     */
    fun canAddBoard(): Boolean {
        return ProManager.shared.instantPro || ListCopies
            .countedKeys(loadBoardKeys()).size < 5
    }

    /**
     * Returns the list newest first by lastConnectionTime; a missing key or an empty stored string
     * gives an empty list.
     */
    fun loadConnectedDevices(): List<ConnectedDevice> {
        val data = (value as SharedPreferences)
            .getString("connectedDevicesKey", null)
            ?: return emptyList()
        if (data.isEmpty()) {
            return emptyList()
        }
        // The TypeToken keeps the generic element type, so Gson builds ConnectedDevice objects
        // rather than maps.
        val type = object : TypeToken<MutableList<ConnectedDevice>>() {}.type
        val list: MutableList<ConnectedDevice> =
            KeyListJson.gson.fromJson(data, type)
        list.sortByDescending { it.lastConnectionTime }
        return list
    }

    override fun setExtras(bundle: Bundle) {
        (value as ContentInfo.Builder).setExtras(bundle)
    }

    /**
     * Reads the same key that `saveBoardKeys` writes; the empty-string default is what reaches the
     * parser when the key is absent.
     */
    fun loadBoardKeys(): List<BoardKey> {
        val json = (value as SharedPreferences).getString("boardKeys", "")
        return if (json == null) emptyList()
        else KeyListJson.parseKeyList(json)
    }

    /**
     * Writes one header line as name, colon and space, then value; it ends with the same two
     * line-ending bytes that `writeRequestLine` writes as '\r' and '\n'.
     */
    fun appendHeader(name: String, value: String) {
        val buffer = this.value as ob.a_2
        ca.a_2.a(buffer, name)
        ca.a_2.a(buffer, ": ")
        ca.a_2.a(buffer, value)
        // These two bytes end the header line.
        buffer.w(13.toByte())
        buffer.w(10.toByte())
    }

    fun saveDarkMode(isDarkMode: String) {
        (value as SharedPreferences)
            .edit().putString("darkModeKey", isDarkMode).apply()
    }

    /**
     * Posts a preview-failed message to the result handler, but only while the decoder is running.
     */
    fun sendPreviewFailed() {
        // Checking `running` and sending under the decoder's lock keeps a stop that holds the same
        // lock from interleaving, so no message is queued after the decoder has stopped.
        synchronized((value as DecoderThread).lock) {
            val decoder = value as DecoderThread
            if (decoder.running) {
                decoder.resultHandler.obtainMessage(R.id.zxing_preview_failed).sendToTarget()
            }
        }
    }

    /**
     * Produces a line such as "GET /path HTTP/1.1" followed by CR LF, with single spaces between
     * the three parts.
     */
    fun writeRequestLine(method: HttpMethod, uri: String, version: String) {
        val buffer = value as ob.a_2
        ca.a_2.g(buffer, method.value, 0, 14)
        buffer.w(' '.code.toByte())
        ca.a_2.g(buffer, uri, 0, 14)
        buffer.w(' '.code.toByte())
        ca.a_2.g(buffer, version, 0, 14)
        buffer.w('\r'.code.toByte())
        buffer.w('\n'.code.toByte())
    }

    /**
     * Returns false without writing when a non-pro list has more than 5 counted keys; otherwise it
     * writes asynchronously with `apply` and returns true.
     */
    fun saveBoardKeys(keys: List<*>?): Boolean {
        val sp = value as SharedPreferences
        // A null list clears the saved keys
        if (keys == null) {
            // Clearing succeeds even for non-pro users and skips the limit check.
            sp.edit().putString("boardKeys", null).apply()
            return true
        }
        // Pro users bypass the limit entirely; the check uses counted keys, so the raw list may be
        // longer than 5.
        return if (ProManager.shared.instantPro ||
            ListCopies.countedKeys(keys).size <= 5
        ) {
            val json = KeyListJson.gson.toJson(keys)
            sp.edit().putString("boardKeys", json).apply()
            true
        } else {
            false
        }
    }

    /**
     * Throws ClassCastException on any instance not built from a Context.
     */
    val preferences: SharedPreferences
        get() = value as SharedPreferences

    /** The password typed for the desktop app, sent with its commands. */
    var desktopPassword: String?
        get() = preferences.getString("desktopPasswordKey", null)
        set(password) = preferences.edit().putString("desktopPasswordKey", password).apply()

    /**
     * Same result as `loadBoardKeys`.
     */
    fun loadKeys() = loadBoardKeys()

    /**
     * Same limits and return value as `saveBoardKeys`.
     */
    fun saveKeys(keys: List<BoardKey>?) = saveBoardKeys(keys)

    /**
     * Logs the enum constant's name with no parameters.
     */
    fun logEvent(name: AnalyticsEvent) {
        (value as FirebaseAnalytics).logEvent(name.name, null)
    }

    companion object {
        /**
         * Volatile so that an instance assigned on one thread is seen by reads on other threads.
         */
        @JvmField
        @Volatile
        var instance: WrapperHolder? = null
    }

}
