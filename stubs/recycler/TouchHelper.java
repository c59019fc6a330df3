// Stands in for RecyclerView's ItemTouchHelper state: the list and its pending swipe recoveries.
package recycler;

import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class TouchHelper {
    public RecyclerView recyclerView;
    public final List<SwipeRecovery> animations = new ArrayList<>();

    public TouchHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
