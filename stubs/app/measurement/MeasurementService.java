// Stands in for the analytics upload/storage service: runnables queue until it has started.
package app.measurement;

import java.util.List;

public class MeasurementService {
    public List<Runnable> pendingTasks;
    public final ConfigStore store;
    private final Scheduler scheduler = new Scheduler();
    private boolean started;

    public MeasurementService(ConfigStore store) {
        this.store = store;
    }

    /** Starts the service on the calling thread, which becomes its worker thread. */
    public void start() {
        scheduler.worker = Thread.currentThread();
        started = true;
    }

    public void ensureStarted() {
        if (!started) {
            throw new IllegalStateException("UploadController is not initialized");
        }
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public void processPending() {
        List<Runnable> tasks = pendingTasks;
        pendingTasks = null;
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static final class Scheduler {
        Thread worker;

        public void checkOnThread() {
            if (Thread.currentThread() != worker) {
                throw new IllegalStateException("Call expected from worker thread");
            }
        }
    }
}
