// Stands in for the analytics ("scion") client side of the bound measurement service.
package app.measurement;

import android.content.ComponentName;
import java.util.concurrent.ScheduledExecutorService;

public class ServiceClient {
    public MeasurementBinder service;
    public final Object hub;
    public ScheduledExecutorService executor;
    /** The bind attempt that a retry repeats. */
    public Runnable connector;
    public long lastCallMs;

    public ServiceClient(AppServiceHub hub) {
        this.hub = hub;
    }

    public void onServiceCall() {
        lastCallMs = System.currentTimeMillis();
    }

    public void onServiceDisconnected(ComponentName name) {
        service = null;
        ((AppServiceHub) hub).log.verboseLog.logWith("Service disconnected", name);
    }

    public void handleConnectionFailure() {
        ((AppServiceHub) hub).log.errorLog.log("Failed to connect to the measurement service");
    }

    public void reconnect() {
        if (connector != null) {
            connector.run();
        }
    }
}
