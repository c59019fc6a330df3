// Stands in for the Play services GoogleApi (play-services-base is not served): the API and its options.
package googleapi;

import android.content.Context;
import api.ApiDescriptor;

public class GoogleApiBase {
    protected final Context context;
    protected final ApiDescriptor api;
    protected final ApiOptions options;
    protected final ApiSettings settings;

    public GoogleApiBase(Context context, ApiDescriptor api, ApiOptions options, ApiSettings settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.settings = settings;
    }
}
