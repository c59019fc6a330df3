// Stands in for the Play services Tasks API FailureListener.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
