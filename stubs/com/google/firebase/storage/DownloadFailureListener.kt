// Stands in for Firebase Storage's failure listener of a bytes download: the failure becomes the pending result's.
package com.google.firebase.storage

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource

class DownloadFailureListener(private val source: TaskCompletionSource<Any?>) : OnFailureListener {
    override fun onFailure(e: Exception) = source.setException(e)
}
