/*
 * Acts as a one-argument completion callback whose behaviour is chosen by kind. For kind 0 it
 * passes the outcome to the Completer in target: a cancellation, another throwable, or the
 * completed value of the Deferred in scope. For any other kind it invokes the ActorCompletion,
 * calls i on the SimpleActor's message queue with the cause, and fails the acknowledgement of each
 * queued UpdateMessage.
 */
package app.datastore

import kotlinx.coroutines.Deferred
import channels.BufferedChannel
import hb.l_2
import kotlin.jvm.internal.Lambda
import futures.Completer
import java.util.concurrent.CancellationException

class DataStoreCancelHandler(
  val target: Any,
  val kind: Int,
  val scope: Any
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // kind picks the handler: 0 expects target as Completer and scope as Deferred, any other value
        // expects ActorCompletion and SimpleActor.
        if (kind == 0) {
            val t = p1
            val dataStoreFile = target as Completer
            if (t != null) {
                // A CancellationException goes to cancel(true) on b's l, and any other throwable
                // goes to l(t). Each branch sets d first, whether or not b is present.
                if (t is CancellationException) {
                    dataStoreFile.d = true
                    val jVar = dataStoreFile.b
                    // a, b and c are cleared only when the call on b's l returns true; a false
                    // result or a null b leaves them as they were.
                    if (jVar != null && jVar.l.cancel(true)) {
                        dataStoreFile.a = null
                        dataStoreFile.b = null
                        dataStoreFile.c = null
                    }
                } else {
                    dataStoreFile.d = true
                    val jVar2 = dataStoreFile.b
                    if (jVar2 != null && jVar2.l.l(t)) {
                        dataStoreFile.a = null
                        dataStoreFile.b = null
                        dataStoreFile.c = null
                    }
                }
            } else {
                // With no cause, the value from scope.getCompleted() is passed on instead.
                val tSourceOfDrop = (scope as Deferred<*>).getCompleted()
                dataStoreFile.d = true
                var jVar3 = dataStoreFile.b
                if (jVar3 != null && jVar3.l.k(tSourceOfDrop)) {
                    dataStoreFile.a = null
                    dataStoreFile.b = null
                    dataStoreFile.c = null
                }
            }
        } else {
            val t = p1
            val dataStoreFileName = target as ActorCompletion
            dataStoreFileName.invoke(t)
            // The casts expect scope to be a SimpleActor whose messageQueue is a BufferedChannel;
            // any other type throws ClassCastException.
            val sessionConfig = (scope as SimpleActor).messageQueue as BufferedChannel<*>
            sessionConfig.i(t, false)
            // Drain the remaining messages and fail each one's acknowledgement.
            while (true) {
                var pending = sessionConfig.A()
                // A result of type l_2 from A() counts as no message and ends the loop. When t is
                // null, each acknowledgement fails with a new CancellationException.
                if (pending is l_2) {
                    pending = null
                }
                if (pending == null) break
                (pending as UpdateMessage<*>).ack.completeExceptionally(
                    t ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                )
            }
        }
    }
}
