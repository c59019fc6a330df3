// Stands in for the Play services Tasks API's completable task (set once, listeners run on their executors).
package tasks;

import android.os.Handler;
import android.os.Looper;
import app.measurement.DispatchTask;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class TaskImpl extends Task implements ResultTask<Object> {
    private final Object lock = new Object();
    private final List<ListenerEntry> entries = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Exception error;

    @Override
    public boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public boolean wasSuccessful() {
        synchronized (lock) {
            return done && !cancelled && error == null;
        }
    }

    @Override
    public boolean wasCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public Object result() {
        synchronized (lock) {
            if (!done) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (cancelled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (error != null) {
                throw new RuntimeException(error);
            }
            return value;
        }
    }

    @Override
    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    @Override
    public boolean isSuccessful() {
        return wasSuccessful();
    }

    @Override
    public Object getResult() {
        return result();
    }

    @Override
    public Exception getException() {
        return getError();
    }

    public void setResult(Object result) {
        synchronized (lock) {
            if (done) {
                throw new IllegalStateException("Task is already complete");
            }
            done = true;
            value = result;
        }
        flush();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (done) {
                throw new IllegalStateException("Task is already complete");
            }
            done = true;
            error = exception;
        }
        flush();
    }

    public boolean cancel() {
        synchronized (lock) {
            if (done) {
                return false;
            }
            done = true;
            cancelled = true;
        }
        flush();
        return true;
    }

    /** Runs the continuation on the executor once this task completes; the returned task mirrors its outcome. */
    public Task continueWithTask(Executor executor, Continuation continuation) {
        ContinuationListener listener = new ContinuationListener(executor, continuation, new TaskImpl());
        addCompleteListener(DirectExecutors.immediate, listener);
        return listener.resultTask;
    }

    @Override
    public Task addSuccessListener(Executor executor, SuccessListener listener) {
        return add(new ListenerEntry(executor, listener, 10));
    }

    @Override
    public Task addFailureListener(Executor executor, FailureListener listener) {
        return add(new ListenerEntry(executor, listener, 9));
    }

    @Override
    public Task addCompleteListener(Executor executor, CompleteListener listener) {
        return add(new ListenerEntry(executor, listener, 8));
    }

    @Override
    public Task addCancelListener(Executor executor, CancelListener listener) {
        return add(new ListenerEntry(executor, listener, 0));
    }

    /** Calls listener on the main thread once the task completes, whatever the outcome. */
    public Task addOnCompleteListener(CompletionListener<Object> listener) {
        return addCompleteListener(mainThread(), task -> listener.onComplete(this));
    }

    private static Executor mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }

    private Task add(ListenerEntry entry) {
        synchronized (lock) {
            entries.add(entry);
            if (!done) {
                return this;
            }
        }
        flush();
        return this;
    }

    private void flush() {
        List<ListenerEntry> pending;
        synchronized (lock) {
            if (!done) {
                return;
            }
            pending = new ArrayList<>(entries);
            entries.clear();
        }
        for (ListenerEntry entry : pending) {
            if (entry.kind == 0) {
                if (cancelled) {
                    entry.executor.execute(() -> ((CancelListener) entry.listener).onCanceled());
                }
            } else if (entry.kind == 8 || (entry.kind == 9 && !cancelled && error != null)
                    || (entry.kind == 10 && wasSuccessful())) {
                entry.executor.execute(new DispatchTask(this, entry, entry.kind, false));
            }
        }
    }
}
