// Stands in for the Play services Tasks API's OnCompleteListener.
package tasks;

public interface CompletionListener<T> {
    void onComplete(ResultTask<T> task);
}
