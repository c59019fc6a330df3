// Stands in for the Play services Tasks API's completable task (set once, listeners run on their executors).
package tasks;

import android.app.Activity;
import app.measurement.DispatchTask;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

public class TaskImpl extends Task<Object> {
    private final Object lock = new Object();
    private final List<ListenerEntry> entries = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private Object value;
    private Exception error;

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return done && !cancelled && error == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public Object getResult() {
        synchronized (lock) {
            if (!done) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (cancelled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (error != null) {
                throw new RuntimeExecutionException(error);
            }
            return value;
        }
    }

    @Override
    public <X extends Throwable> Object getResult(Class<X> exceptionType) throws X {
        synchronized (lock) {
            if (exceptionType.isInstance(error)) {
                throw exceptionType.cast(error);
            }
        }
        return getResult();
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return error;
        }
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

    /**
     * A null exception is accepted here and leaves the task successful with a null result, whereas
     * Play services rejects a null exception with NullPointerException.
     */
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
    @Override
    @SuppressWarnings("unchecked")
    public <R> Task<R> continueWithTask(Executor executor, Continuation<Object, Task<R>> continuation) {
        ContinuationListener listener = new ContinuationListener(executor, (Continuation<Object, Task<Object>>) (Continuation<?, ?>) continuation, new TaskImpl());
        addOnCompleteListener(DirectExecutors.immediate, listener);
        return (Task<R>) (Task<?>) listener.resultTask;
    }

    @Override
    public Task<Object> addOnSuccessListener(Executor executor, OnSuccessListener<? super Object> listener) {
        return add(new ListenerEntry(executor, listener, 10));
    }

    @Override
    public Task<Object> addOnSuccessListener(OnSuccessListener<? super Object> listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<Object> addOnSuccessListener(Activity activity, OnSuccessListener<? super Object> listener) {
        // The activity is ignored here, so the listener stays until the task completes, whereas
        // Play services removes an activity-scoped listener when that activity stops.
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<Object> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return add(new ListenerEntry(executor, listener, 9));
    }

    @Override
    public Task<Object> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<Object> addOnFailureListener(Activity activity, OnFailureListener listener) {
        // As with the success variant, the activity is ignored, so the listener is not removed
        // when the activity stops.
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<Object> addOnCompleteListener(Executor executor, OnCompleteListener<Object> listener) {
        return add(new ListenerEntry(executor, listener, 8));
    }

    /** Calls listener on the main thread once the task completes, whatever the outcome. */
    @Override
    public Task<Object> addOnCompleteListener(OnCompleteListener<Object> listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public Task<Object> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return add(new ListenerEntry(executor, listener, 0));
    }

    private Task<Object> add(ListenerEntry entry) {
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
                    entry.executor.execute(() -> ((OnCanceledListener) entry.listener).onCanceled());
                }
            } else if (entry.kind == 8 || (entry.kind == 9 && !cancelled && error != null)
                    || (entry.kind == 10 && isSuccessful())) {
                entry.executor.execute(new DispatchTask(this, entry, entry.kind, false));
            }
        }
    }
}
