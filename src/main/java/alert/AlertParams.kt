package alert

import android.view.View

/**
 * What a DialogBuilder shows; Java callers set the fields directly.
 */
class AlertParams {
    @JvmField var title: CharSequence? = null
    @JvmField var message: CharSequence? = null
    @JvmField var view: View? = null
    @JvmField var customView: View? = null
    @JvmField var negativeButtonText: CharSequence? = null
}

typealias DialogParams = AlertParams
