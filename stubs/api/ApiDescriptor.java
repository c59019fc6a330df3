// Stands in for the Play services Api descriptor: name, client builder, client key.
package api;

import com.google.android.gms.internal.measurement.ua;
import keys.ClientKey;

public final class ApiDescriptor {
    public final String name;
    public final ua builder;
    public final ClientKey key;

    public ApiDescriptor(String name, ua builder, ClientKey key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }
}
