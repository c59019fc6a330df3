package o8

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zero.raltavo.R
import com.zero.raltavo.view.RawHtmlFragment

/**
 * Hides the loader of a RawHtmlFragment once its page has loaded.
 */
class WebChromeClientImpl(private val fragment: RawHtmlFragment) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            fragment.view?.findViewById<View>(R.id.loader_view)?.visibility = View.GONE
        }
    }
}
