// Stands in for the Play services connection callbacks.
package googleapi;

import com.google.android.gms.common.internal.BaseGmsClient;

public interface ConnectionCallbacks extends BaseGmsClient.BaseConnectionCallbacks {
}
