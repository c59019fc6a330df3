// Stands in for the Play services Tasks API's registered-listener record (listener, its executor, its lock).
package tasks;

import java.util.concurrent.Executor;

public final class ListenerEntry {
    public final Object lock = new Object();
    public volatile Object listener;
    final Executor executor;
    final int kind;

    ListenerEntry(Executor executor, Object listener, int kind) {
        this.executor = executor;
        this.listener = listener;
        this.kind = kind;
    }
}
