// Stands in for Firebase Storage's stream download task: once queued (tryChangeState) and run, it fetches the
// object storageRef through the sender, hands the stream to the processor, then calls the success or failure
// listeners.
package com.google.firebase.storage

import app.raltavo.WrapperHolder
import backoff.BackoffSender
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.BufferedInputStream
import java.io.InputStream

class StreamDownloadTask {
    @JvmField var storageRef: StorageReference? = null
    @JvmField var sender: BackoffSender? = null
    @JvmField var inputStream: InputStream? = null
    @JvmField var bytesDownloaded: Long = 0
    @JvmField var processor: WrapperHolder? = null
    @JvmField val successManager = ListenerQueue<OnSuccessListener<Any?>>()
    @JvmField val failureManager = ListenerQueue<OnFailureListener>()
    private var state = 1

    /** Moves a new task to [newState] (2: queued); false if it already left the new state. */
    fun tryChangeState(newState: Int): Boolean {
        if (state != 1) return false
        state = newState
        return true
    }

    fun run() {
        try {
            inputStream = sender!!.send(storageRef!!)
            processor!!.readStreamBytes(BufferedInputStream(inputStream))
            state = 128
            successManager.listeners.forEach { it.onSuccess(this) }
        } catch (e: Exception) {
            state = 64
            failureManager.listeners.forEach { it.onFailure(e) }
        }
    }

    class ListenerQueue<T> {
        val listeners = mutableListOf<T>()

        /** Adds [listener]; an [activity] would limit it to the activity's life, null keeps it. */
        fun addListener(activity: Any?, listener: T) {
            listeners += listener
        }
    }
}
