package app.review

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Repeats the view's click while it is held (the delete button). The first click still comes from
 * the view itself, as false is returned.
 */
class LongPressTouchListener : View.OnTouchListener {
    private var held: View? = null
    private val repeat: Runnable = object : Runnable {
        override fun run() {
            val view = held ?: return
            view.performClick()
            view.postDelayed(this, 50)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                held = v
                v.postDelayed(repeat, 400)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                v.removeCallbacks(repeat)
                held = null
            }
        }
        return false
    }
}
