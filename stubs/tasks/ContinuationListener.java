// Stands in for the Play services Tasks API's continueWithTask glue.
package tasks;

import app.measurement.DispatchTask;
import java.util.concurrent.Executor;

public final class ContinuationListener implements CompleteListener, SuccessListener, FailureListener, CancelListener {
    private final Executor executor;
    public final Continuation continuation;
    public final TaskImpl resultTask;

    public ContinuationListener(Executor executor, Continuation continuation, TaskImpl resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onComplete(Task task) {
        executor.execute(new DispatchTask(task, this, 7, false));
    }

    @Override
    public void onSuccess(Object result) {
        resultTask.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        resultTask.setException(e);
    }

    @Override
    public void onCanceled() {
        resultTask.cancel();
    }
}
