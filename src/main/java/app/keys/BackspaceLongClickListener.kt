package app.keys

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The touch on a row's reorder handle: a press starts dragging the row.
 */
class BackspaceLongClickListener(
    private val adapter: KeysAdapter,
    position: Int,
    private val holder: RecyclerView.ViewHolder,
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.fragmentRef?.startDrag(holder)
        }
        return false
    }
}
