// Stands in for the Play services Tasks API's read side of a finished task.
package tasks;

public interface ResultTask<T> {
    boolean isSuccessful();

    T getResult();

    Exception getException();
}
