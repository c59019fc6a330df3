// Stands in for Firebase's app handle (firebase-common is not served): the default app the storage stand-in uses.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    /** Set by [initializeApp]; the storage stand-in needs no context. */
    var applicationContext: Context? = null
        private set

    /** This app is never deleted, so it never fails. */
    fun checkNotDeleted() {}

    companion object {
        private val default = FirebaseApp()

        @JvmStatic
        fun getInstance() = default

        @JvmStatic
        fun initializeApp(context: Context) = default.also { it.applicationContext = context.applicationContext }
    }
}
