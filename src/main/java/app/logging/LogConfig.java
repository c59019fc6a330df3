/*
 * Holds one process-wide AtomicBoolean, false when the class loads; the logger lookup keeps no
 * reference.
 */
package app.logging;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class LogConfig {
    public static final AtomicBoolean initialized;

    static {
        Logger.getLogger(LogConfig.class.getName());
        initialized = new AtomicBoolean(false);
    }
}
