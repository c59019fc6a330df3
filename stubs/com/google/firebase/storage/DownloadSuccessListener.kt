// Stands in for Firebase Storage's success listener of a bytes download: a download that ends without
// handing over its bytes fails the pending result.
package com.google.firebase.storage

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource

class DownloadSuccessListener(private val source: TaskCompletionSource<Any?>) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        if (!source.task.isComplete) source.setException(StorageException(0, "The download ended without its content."))
    }
}
