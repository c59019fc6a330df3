// Stands in for the Play services Tasks API's continueWithTask glue.
package tasks;

import app.measurement.DispatchTask;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.util.concurrent.Executor;

public final class ContinuationListener
        implements OnCompleteListener<Object>, OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {
    private final Executor executor;
    public final Continuation<Object, Task<Object>> continuation;
    public final TaskImpl resultTask;

    public ContinuationListener(Executor executor, Continuation<Object, Task<Object>> continuation, TaskImpl resultTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.resultTask = resultTask;
    }

    @Override
    public void onComplete(Task<Object> task) {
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
