/*
 * Runs one of several deferred actions chosen by an integer kind fixed at construction, so one
 * Runnable type can be posted to handlers, executors or views. The two untyped fields carry that
 * action's inputs, and run() casts them to the types its kind expects, so a kind paired with the
 * wrong objects fails with a ClassCastException. Kinds cover sending the current screen to a bound
 * service, handling service disconnects and connection failures, queuing work on the measurement
 * service, finishing a job, replaying a list diff, rechecking a swipe recovery, task continuations
 * and listener callbacks, running a Callable into a task, and delivering a queued post.
 */
package app.measurement

import android.app.Service
import android.app.job.JobParameters
import android.content.ComponentName
import android.os.RemoteException
import android.util.Log

import androidx.recyclerview.widget.BatchingListUpdateCallback

import app.blockstore.TaggedDelegate

import com.google.android.gms.common.internal.Preconditions

import com.google.android.gms.common.ConnectionResult

import events.PostDispatcher

import queue.PostQueue

import recycler.DeferredUpdate
import recycler.DiffOutcome
import recycler.ListDiffer
import recycler.MatchRun
import recycler.SwipeRecovery
import recycler.TouchHelper

import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.RuntimeExecutionException
import tasks.ContinuationListener
import tasks.DirectExecutors
import tasks.ListenerEntry
import tasks.TaskImpl

class DispatchTask : Runnable {
  /**
   * Selects the branch in run(). Values 0 to 11 have their own branches, and every other value,
   * including 12, takes the else branch.
   */
  private val kind: Int
  /**
   * Meaning depends on kind: for example the screen for 0, the DiffOutcome for 5, the finished
   * Task for 7 to 10 and the TaskImpl for 11.
   */
  internal val first: Any?
  internal val second: Any?

  constructor(data: Any?, data1: Any?, kind: Int, straightenBridge: Boolean) {
    this.second = data1
    this.first = data
    this.kind = kind
  }

  /**
   * Note the order: data1 becomes second and data2 becomes first, the reverse of the constructor
   * above.
   */
  constructor(data1: Any?, kind: Int, data2: Any?) {
    this.second = data1
    this.first = data2
    this.kind = kind
  }

  constructor(delegate: TaggedDelegate, service: MeasurementService, task: Runnable) {
    this.kind = 3
    this.first = service
    this.second = task
  }

  constructor(client: ServiceClient, screen: ScreenInfo?) {
    this.kind = 0
    this.first = screen
    this.second = client
  }

  constructor(dispatcher: PostDispatcher) {
    this.kind = 12
    this.second = dispatcher
    this.first = PostQueue(7)
  }

  constructor(helper: TouchHelper, recovery: SwipeRecovery, marker: Int) {
    this.kind = 6
    this.second = helper
    this.first = recovery
  }

  override fun run() {
    when (kind) {
      0 -> {
        val client = (this.second as ServiceClient)
        val service = client.service
        val hub = client.hub as AppServiceHub
        // With no bound service, the screen is only logged as undeliverable.
        if (service == null) {
          val log = hub.log
          AppServiceHub.checkComponent(log)
          log.errorLog.log("Failed to send current screen to service")
        } else {
          try {
            val screen = (this.first as ScreenInfo?)
            if (screen == null) {
              // A null screen is sent as id 0 with a null name and class.
              service.setCurrentScreen(0L, null, null, hub.context.packageName)
            } else {
              service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, hub.context.packageName)
            }
            // Only reached when the remote call did not throw.
            client.onServiceCall()
          } catch (e: RemoteException) {
            val log = (client.hub as AppServiceHub).log
            AppServiceHub.checkComponent(log)
            log.errorLog.logWith("Failed to send current screen to the service", e)
          }
        }
        return
      }
      1 -> {
        val handler = (this.second as ServiceConnectionHandler)
        handler.client.onServiceDisconnected(this.first as ComponentName?)
        return
      }
      2 -> {
        val handler = (this.second as ServiceConnectionHandler)
        val client = handler.client
        // The broken connection is dropped before deciding whether to retry.
        client.service = null
        val errorCode = (this.first as ConnectionResult).errorCode
        // Error code 7777 retries the connection after a configured delay.
        if (errorCode == 7777) {
          // The single-thread scheduler is created lazily and reused for later retries.
          if (client.executor == null) {
            client.executor = Executors.newScheduledThreadPool(1)
          }
          // The delay is read from ConfigFlags.serviceRetryDelay and taken as milliseconds.
          client.executor.schedule(
            ReconnectRunnable(23, this),
            (ConfigFlags.serviceRetryDelay.get(null) as Long).toLong(),
            TimeUnit.MILLISECONDS
          )
        } else {
          client.handleConnectionFailure()
        }
        return
      }
      3 -> {
        val service = (this.first as MeasurementService)
        service.ensureStarted()
        val task = (this.second as Runnable)
        // The task is appended only after ensureStarted and the scheduler's thread check, and
        // processPending then handles the list.
        service.scheduler().checkOnThread()
        if (service.pendingTasks == null) {
          service.pendingTasks = ArrayList()
        }
        service.pendingTasks.add(task)
        service.processPending()
        return
      }

      4 -> {
        val delegate = first as TaggedDelegate
        val params = second as JobParameters
        Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.")
        ((delegate.delegate as Service) as JobCallback).finishJob(params)
        return
      }

      5 -> {
        val pending = (this.second as PendingDiff)
        val differ = (pending.differ as ListDiffer)
        // Only the latest submitted list is applied; its diff is replayed onto the update callback.
        if (differ.generation == pending.generation) {
          val newList = (pending.newList as List<*>)
          val result = (this.first as DiffOutcome)
          // list and readOnlyList are replaced before any callback fires, so observers of
          // updateCallback see the new contents.
          differ.list = newList
          differ.readOnlyList = Collections.unmodifiableList(newList)
          val updateCallback = differ.updateCallback
          val oldFlags = result.oldFlags
          val diagonals = result.diagonals
          // currentSize tracks the list size as the callback sees it after each dispatched event.
          var currentSize = result.oldSize
          val itemCallback = result.itemCallback
          // Merges consecutive events of the same type into one. dispatchLastEvent at the end
          // flushes the event still held back.
          val batching = BatchingListUpdateCallback(updateCallback)
          val postponed = ArrayDeque<DeferredUpdate>()
          var posNew = result.newSize
          // Diagonals are walked from last to first, and each gap is handled from its end
          // backwards, so edits at higher positions never shift the lower positions still to be
          // visited.
          var index = diagonals.size - 1
          var posOld = currentSize
          while (index >= 0) {
            val diagonal = (diagonals[index] as MatchRun)
            val oldStart = diagonal.oldStart
            val size = diagonal.size
            val oldEnd = oldStart + size
            val newStart = diagonal.newStart
            val newEnd = newStart + size

            // Old items past this diagonal's end are either moves or removals. Example: oldSize 5
            // and a diagonal at oldStart 0 with size 3 give oldEnd 3, so positions 4 and then 3
            // are visited. If neither is flagged, onRemoved(4,1) and onRemoved(3,1) are sent and
            // currentSize falls from 5 to 3.
            while (posOld > oldEnd) {
              posOld--
              val flag = oldFlags[posOld]
              // Bits 0xc mark an item whose counterpart exists in the other list. The bits from 4
              // up hold that counterpart's position, and flag value 4 also asks for a change
              // event.
              if ((flag and 0xc) != 0) {
                val newPos = flag shr 4
                val update = DiffOutcome.findPostponed(postponed, newPos, false)
                if (update != null) {
                  // The parked distance from the end is turned back into a live position using the
                  // current size.
                  val updatedPos = currentSize - update.currentPos - 1
                  batching.onMoved(posOld, updatedPos)
                  if ((flag and 4) != 0) {
                    itemCallback.changePayload(posOld, newPos)
                    batching.onChanged(updatedPos, 1, null)
                  }
                } else {
                  // If the counterpart has not been reached yet, the item is parked with its
                  // distance from the end of the list. That distance stays valid while positions
                  // below it change.
                  postponed.add(DeferredUpdate(posOld, currentSize - posOld - 1, true))
                }
              } else {
                batching.onRemoved(posOld, 1)
                currentSize--
              }
            }

            // New items past this diagonal's end are either the other end of a move or insertions
            // at posOld.
            while (posNew > newEnd) {
              posNew--
              val flag = result.newFlags[posNew]
              if ((flag and 0xc) != 0) {
                val oldPos = flag shr 4
                val update = DiffOutcome.findPostponed(postponed, oldPos, true)
                if (update == null) {
                  postponed.add(DeferredUpdate(posNew, currentSize - posOld, false))
                } else {
                  batching.onMoved(currentSize - update.currentPos - 1, posOld)
                  if ((flag and 4) != 0) {
                    itemCallback.changePayload(oldPos, posNew)
                    batching.onChanged(posOld, 1, null)
                  }
                }
              } else {
                batching.onInserted(posOld, 1)
                currentSize++
              }
            }

            var newPos = newStart
            var oldPos = oldStart
            // Items inside a diagonal stay in place. A low nibble of 2 sends only a change event.
            for (offset in 0 until size) {
              if ((oldFlags[oldPos] and 0xf) == 2) {
                itemCallback.changePayload(oldPos, newPos)
                batching.onChanged(oldPos, 1, null)
              }
              oldPos++
              newPos++
            }
            index--
            posNew = newStart
            posOld = oldStart
          }

          batching.dispatchLastEvent()
          // Called only after every event has been flushed to the callback.
          differ.notifyListChanged()
        }
        return
      }

      6 -> {
        val recovery = (this.first as SwipeRecovery)
        val holder = recovery.holder
        val helper = (this.second as TouchHelper)
        val recyclerView = helper.recyclerView
        // Nothing happens once the view is detached, the recovery was overridden, or the holder
        // has no position (-1).
        if (recyclerView != null && recyclerView.isAttachedToWindow && !recovery.overridden && holder.position() != -1) {
          val itemAnimator = helper.recyclerView.itemAnimator
          // While the item animator runs, or any recovery in animations has not ended, the task
          // posts itself again to check on a later frame.
          if (itemAnimator == null || !itemAnimator.isRunning) {
            val animations = helper.animations
            val size = animations.size
            var i = 0
            while (true) {
              // Every recovery has ended: nothing is posted again.
              if (i >= size) {
                return
              }
              if (!(animations[i] as SwipeRecovery).ended) {
                break
              }
              i++
            }
          }

          helper.recyclerView.post(this)
        }

        return
      }

      7 -> {
        val listener = (this.second as ContinuationListener)
        // The continuation runs on the finished task. Any exception it throws completes resultTask
        // with that exception.
        val next = try {
          listener.continuation.then(this.first as Task<Any?>)
        } catch (failure: RuntimeExecutionException) {
          // A RuntimeExecutionException is unwrapped so resultTask gets the underlying Exception.
          // A cause that is not an Exception leaves the wrapper itself.
          if (failure.cause is Exception) {
            listener.resultTask.setException(failure.cause as Exception)
            return
          }

          listener.resultTask.setException(failure)
          return
        } catch (e: Exception) {
          listener.resultTask.setException(e)
          return
        }

        if (next == null) {
          // A null Task from the continuation is reported as a NullPointerException.
          listener.onFailure(NullPointerException("Continuation returned null"))
        } else {
          // The listener is registered for the returned task's success, failure and cancellation,
          // run by the immediate executor.
          val executor = DirectExecutors.immediate
          next.addOnSuccessListener(executor, listener)
          next.addOnFailureListener(executor, listener)
          next.addOnCanceledListener(executor, listener)
        }
        return
      }

      8 -> {
        val entry = (this.second as ListenerEntry)
        // The listener is called under the entry lock. A listener cleared to null is skipped, as
        // in cases 9 and 10.
        synchronized(entry.lock) {
          (entry.listener as OnCompleteListener<Any?>?)?.onComplete(this.first as Task<Any?>)
        }
        return
      }

      9 -> {
        val entry = (this.second as ListenerEntry)
        synchronized(entry.lock) {
          val listener = (entry.listener as OnFailureListener?)
          if (listener != null) {
            val error = (this.first as Task<*>).exception
            // checkNotNull throws if the task holds no exception.
            Preconditions.checkNotNull(error)
            listener.onFailure(error!!)
          }
        }
        return
      }

      10 -> {
        val entry = (this.second as ListenerEntry)
        synchronized(entry.lock) {
          val listener = (entry.listener as OnSuccessListener<Any?>?)
          if (listener != null) {
            listener.onSuccess((this.first as Task<*>).result)
          }
        }
        return
      }

      11 -> {
        val task = (this.first as TaskImpl)
        try {
          // The Callable's value, including null, becomes the task result.
          task.setResult((this.second as Callable<*>).call())
        } catch (exception: Exception) {
          task.setException(exception)
        } catch (throwable: Throwable) {
          // Throwables that are not Exceptions, such as Errors, are wrapped in a RuntimeException
          // before being set.
          task.setException(RuntimeException(throwable))
        }
        return
      }
      else -> {
        // Delivers exactly one post per run. An empty queue throws IllegalStateException.
        val post = (this.first as PostQueue).poll() ?: throw IllegalStateException("No pending post available")
        (this.second as PostDispatcher).deliver(post)
        return
      }
    }
  }
}
