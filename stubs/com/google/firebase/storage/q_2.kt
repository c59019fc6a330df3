// Stands in for Firebase Storage's stream download task: once queued (s) and run, it fetches the object k through
// the sender l, hands the stream to the processor o, then calls the success (b) or failure (c) listeners.
package com.google.firebase.storage

import app.raltavo.WrapperHolder
import backoff.BackoffSender
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import java.io.BufferedInputStream
import java.io.InputStream

class q_2 {
    @JvmField var k: StorageReference? = null
    @JvmField var l: BackoffSender? = null
    @JvmField var m: InputStream? = null
    @JvmField var n: Long = 0
    @JvmField var o: WrapperHolder? = null
    @JvmField val b = ListenerQueue<OnSuccessListener<Any?>>()
    @JvmField val c = ListenerQueue<OnFailureListener>()
    private var state = 1

    /** Moves a new task to [newState] (2: queued); false if it already left the new state. */
    fun s(newState: Int): Boolean {
        if (state != 1) return false
        state = newState
        return true
    }

    fun run() {
        try {
            m = l!!.send(k!!)
            o!!.readStreamBytes(BufferedInputStream(m))
            state = 128
            b.listeners.forEach { it.onSuccess(this) }
        } catch (e: Exception) {
            state = 64
            c.listeners.forEach { it.onFailure(e) }
        }
    }

    class ListenerQueue<T> {
        val listeners = mutableListOf<T>()

        /** Adds [listener]; an [activity] would limit it to the activity's life, null keeps it. */
        fun a(activity: Any?, listener: T) {
            listeners += listener
        }
    }
}
