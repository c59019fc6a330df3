// Stands in for the Play services connection-failed listener.
package googleapi;

import com.google.android.gms.common.internal.BaseGmsClient;

public interface ConnectionFailedListener extends BaseGmsClient.BaseOnConnectionFailedListener {
}
