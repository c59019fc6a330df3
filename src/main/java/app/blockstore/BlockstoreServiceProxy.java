/*
 * Wraps the Blockstore service's IBinder and sends parcels that are already filled, turning any
 * exception the service writes into the reply into a thrown exception.
 */
package app.blockstore;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class BlockstoreServiceProxy implements IInterface {
    public final IBinder remote;

    public BlockstoreServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Sends the parcel under the given code with flag 0, so the call is synchronous and waits for
     * the reply. The parcel is recycled here in every case, so callers must not touch it
     * afterwards.
     */
    public final void transactAndCheck(Parcel parcel, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, parcel, reply, 0);
                // Throws here if the remote side wrote an exception into the reply.
                reply.readException();
            } finally {
                parcel.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
