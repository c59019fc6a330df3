// Stands in for Firebase's app handle (firebase-common is not served): the default app the storage stand-in uses.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    /** Read by MoreFragment's download; the storage stand-in needs no context. */
    val applicationContext: Context? = null

    /** This app is never deleted, so it never fails. */
    fun checkNotDeleted() {}

    companion object {
        private val default = FirebaseApp()

        @JvmStatic
        fun getInstance() = default
    }
}
