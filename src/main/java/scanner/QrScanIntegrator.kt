package scanner

import android.app.Activity
import com.google.zxing.integration.android.IntentIntegrator
import fragment.BaseFragment

/**
 * A scan request for zxing-android-embedded's scanner: the extras it is started with, its capture screen,
 * and who gets the result (the fragment when set, else the activity) under [requestCode].
 */
class QrScanIntegrator(activity: Activity?) {
    val activity: Activity = activity!!
    var fragment: BaseFragment? = null
    val extras: MutableMap<String, Any> = HashMap()
    var captureActivity: Class<*>? = null
    val requestCode = IntentIntegrator.REQUEST_CODE
}
