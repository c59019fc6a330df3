// Stands in for Ktor's map of suspended operations: one continuation slot per interest.
package app.selector

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation

class ContinuationSlots {
    @Volatile
    @JvmField
    var read: Continuation<Unit>? = null

    @Volatile
    @JvmField
    var write: Continuation<Unit>? = null

    @Volatile
    @JvmField
    var accept: Continuation<Unit>? = null

    @Volatile
    @JvmField
    var connect: Continuation<Unit>? = null

    companion object {
        /** Slot updaters, indexed by interest ordinal. */
        @Suppress("UNCHECKED_CAST")
        val updaters: Array<AtomicReferenceFieldUpdater<ContinuationSlots, Continuation<Unit>?>> =
            InterestOp.all.map {
                AtomicReferenceFieldUpdater.newUpdater(ContinuationSlots::class.java, Continuation::class.java, it.name.lowercase())
                    as AtomicReferenceFieldUpdater<ContinuationSlots, Continuation<Unit>?>
            }.toTypedArray()
    }
}
