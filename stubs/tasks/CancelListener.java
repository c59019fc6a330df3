// Stands in for the Play services Tasks API CancelListener.
package tasks;

public interface CancelListener {
    void onCanceled();
}
