// Stands in for the Play services Tasks API SuccessListener.
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
