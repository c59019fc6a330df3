/*
 * Declares the Blockstore API descriptor and a client that passes its constructor arguments
 * straight to GoogleApiBase. The static descriptor is built once, when the class loads, and is the
 * value callers pass in as apiDescriptor.
 */
package app.blockstore;

import android.content.Context;

import api.ApiDescriptor;

import auth.BlockstoreApi;

import googleapi.ApiOptions;
import googleapi.ApiSettings;
import googleapi.GoogleApiBase;

import keys.ClientKey;

import com.google.android.gms.internal.measurement.ua;

public final class BlockstoreClient extends GoogleApiBase implements BlockstoreApi {
    public static final ApiDescriptor API;

    static {
        ClientKey clientKey = new ClientKey(8);
        // The descriptor pairs the name "Blockstore.API" with the builder and key created just
        // above.
        ApiDescriptor apiDescriptor = new ApiDescriptor("Blockstore.API", new ua(3), clientKey);
        API = apiDescriptor;
    }

    public BlockstoreClient(Context context, ApiDescriptor apiDescriptor, ApiOptions options, ApiSettings settings) {
        super(context, apiDescriptor, options, settings);
    }
}
