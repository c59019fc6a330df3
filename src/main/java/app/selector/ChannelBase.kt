/*
 * Base channel that keeps its interest set as a bit mask and holds a continuation slot for each
 * InterestOp. Close runs only once: the first call clears the mask and resumes every waiting
 * continuation with ClosedChannelException.
 */
package app.selector

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.resumeWithException

abstract class ChannelBase : Channel {
  val closed = AtomicBoolean(false)
  val operations = ContinuationSlots()
  @Volatile private var _interestedOps = 0

  override fun shutdown() {
    close()
  }

  override fun close() {
    if (closed.compareAndSet(false, true)) {
      _interestedOps = 0
      // Fail every operation still waiting on this channel.
      for (interest in InterestOp.all) {
        // getAndSet empties each slot as it reads it, so this loop resumes each continuation at
        // most once.
        val k = ContinuationSlots.updaters[interest.ordinal].getAndSet(operations, null)
        k?.resumeWithException(ClosedChannelException("Closed channel."))
      }
    }
  }

  val interestedOps get() = _interestedOps

  fun updateInterest(interest: InterestOp, set: Boolean) {
    val mask = interest.value
    while (true) {
      val old = _interestedOps
      // Example: old 0b0101 with mask 0b0100 and set false gives 0b0001; a failed compare-and-set
      // rereads the mask and retries.
      val new = if (set) old or mask else old and mask.inv()
      if (interestedOpsUpdater.compareAndSet(this, old, new)) break
    }
  }

  companion object {
    @JvmField
    val interestedOpsUpdater: AtomicIntegerFieldUpdater<ChannelBase> =
      AtomicIntegerFieldUpdater.newUpdater(ChannelBase::class.java, "_interestedOps")
  }
}
