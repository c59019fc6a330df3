// Stands in for the Play services Blockstore client internals: the connected client, the service proxy,
// the reply callback binder, the parcel helper and the Blockstore feature list.
package app.blockstore

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource
import googleapi.ConnectedClient

/** The API's client key holder (not stored by the call). */
class a_2

/** The connected client: its service interface talks to [remote]. */
class d_2(private val remote: IBinder) : ConnectedClient() {
    override fun getService(): Any = e_2(remote)
}

/** The service proxy: sends a parcel as a transaction and checks the reply. */
class e_2(remote: IBinder) {
    private val proxy = BlockstoreServiceProxy(remote)

    fun b(parcel: Parcel, code: Int) = proxy.transactAndCheck(parcel, code)
}

/** The reply callback: a status code (0 = success), then the result bytes, completes the task source. */
class g_2(private val kind: Int, private val source: TaskCompletionSource<Any?>) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        val status = data.readInt()
        if (status == 0) source.setResult(data.createByteArray()) else source.setException(ApiException(Status(status)))
        return true
    }
}

object c_2 {
    @JvmField
    val a: ClassLoader? = c_2::class.java.classLoader
}

object BlockstoreFeatures {
    @JvmField
    val FEATURES = arrayOf(Feature("auth_blockstore", 3L), Feature("blockstore_data_transfer", 1L))
}
