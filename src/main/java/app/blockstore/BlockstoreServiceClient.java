/*
 * Supplies the settings GmsClientBase needs to bind the Blockstore service: the advertised
 * features, a minimum APK version, the intent action that starts the service, and the interface
 * descriptor. After binding, createServiceInterface wraps the returned binder in a
 * BlockstoreServiceProxy that carries the transactions.
 */
package app.blockstore;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.internal.measurement.mb_2;

import client.GmsClientBase;

import com.google.android.gms.common.Feature;

import googleapi.ConnectionCallbacks;
import googleapi.ConnectionFailedListener;

public final class BlockstoreServiceClient extends GmsClientBase {
    @Override
    public final Feature[] getApiFeatures() {
        return BlockstoreFeatures.FEATURES;
    }

    @Override
    public final int getMinApkVersion() {
        return 17895000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.blockstore.internal.IBlockstoreService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.blockstore.service.START";
    }

    @Override
    public final boolean usesClientTelemetry() {
        return true;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        // A null binder gives null rather than a proxy with no remote behind it.
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns non-null only when the service object lives in this process.
        // If that object is already a BlockstoreServiceProxy, it is reused instead of being
        // wrapped again.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.blockstore.internal.IBlockstoreService");
        if (localInterface instanceof BlockstoreServiceProxy) {
            return (BlockstoreServiceProxy) localInterface;
        }
        // For a remote binder, a new proxy is made so that calls go through Parcel transactions.
        return new BlockstoreServiceProxy(binder);
    }

    public BlockstoreServiceClient(Context context, Looper looper, int i, mb_2 clientSettings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, i, clientSettings, callbacks, failedListener);
    }
}
