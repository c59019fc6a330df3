// Stands in for Firebase Storage (not served): each object is a file in a local folder (system property
// firebase.storage.dir, else <java.io.tmpdir>/firebase-storage) at <bucket>/<path> of its gs:// URL.
package com.google.firebase.storage

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.inject.Provider
import common.ListCopies
import java.io.File

class FirebaseStorage private constructor(@JvmField val app: FirebaseApp) {
    /** The auth and App Check providers: none is registered. */
    @JvmField val authProvider: Provider<*>? = null
    @JvmField val appCheckProvider: Provider<*>? = null

    val reference: StorageReference
        get() = StorageReference(this, DEFAULT_BUCKET, "")

    fun getReferenceFromUrl(url: String): StorageReference {
        require(url.startsWith("gs://")) { "The storage Uri could not be parsed." }
        val location = url.removePrefix("gs://")
        return StorageReference(this, location.substringBefore('/'), location.substringAfter('/', ""))
    }

    companion object {
        const val DEFAULT_BUCKET = "raltavo-keys.appspot.com"

        @JvmStatic
        fun getInstance() = FirebaseStorage(FirebaseApp.getInstance())

        internal val folder: File
            get() = File(System.getProperty("firebase.storage.dir")
                ?: File(System.getProperty("java.io.tmpdir"), "firebase-storage").path)
    }
}

class StorageReference internal constructor(@JvmField val storage: FirebaseStorage, val bucket: String, val path: String) {
    internal val file: File
        get() = File(FirebaseStorage.folder, "$bucket/$path")

    fun child(pathString: String) = StorageReference(storage, bucket, if (path.isEmpty()) pathString else "$path/$pathString")

    /**
     * Writes a local file and completes with this reference; Firebase's putBytes uploads and
     * returns an UploadTask completing with a TaskSnapshot.
     */
    fun putBytes(bytes: ByteArray): Task<StorageReference> = Tasks.call(ListCopies.executor) {
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        this
    }

    override fun toString() = "gs://$bucket/$path"
}
