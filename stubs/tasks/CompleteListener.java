// Stands in for the Play services Tasks API CompleteListener.
package tasks;

public interface CompleteListener {
    void onComplete(Task task);
}
