// Stands in for the Play services GmsClient (play-services-base is not served); builds on the served BaseGmsClient.
package client;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.measurement.mb_2;
import googleapi.ConnectionCallbacks;
import googleapi.ConnectionFailedListener;

public abstract class GmsClientBase<T extends IInterface> extends BaseGmsClient<T> {
    protected GmsClientBase(Context context, Looper looper, int serviceId, mb_2 settings,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(context, looper, serviceId, callbacks, failedListener, settings == null ? null : settings.realClientClassName);
    }
}
