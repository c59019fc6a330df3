// Stands in for the Play services Tasks API's Task (a result-or-failure future with listeners).
package tasks;

import java.util.concurrent.Executor;

public abstract class Task {
    public abstract boolean isDone();

    public abstract boolean wasSuccessful();

    public abstract boolean wasCancelled();

    public abstract Object result();

    public abstract Exception getError();

    public Object getValue() {
        return result();
    }

    public Throwable failure() {
        return getError();
    }

    public abstract Task addSuccessListener(Executor executor, SuccessListener listener);

    public abstract Task addFailureListener(Executor executor, FailureListener listener);

    public abstract Task addCompleteListener(Executor executor, CompleteListener listener);

    public abstract Task addCancelListener(Executor executor, CancelListener listener);
}
