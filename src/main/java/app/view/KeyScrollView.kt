package app.view

import android.content.Context
import android.view.View
import android.widget.ScrollView
import app.listeners.KeyboardScrollListener

/**
 * The key area's scroll view: never taller than maxHeight, and tells its listener of each scroll.
 */
class KeyScrollView(context: Context, val maxHeight: Int) : ScrollView(context) {
    private var listener: KeyboardScrollListener? = null

    fun setListener(listener: KeyboardScrollListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onScroll(t - oldt)
    }
}
