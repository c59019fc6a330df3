package com.zero.raltavo.view

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.zero.raltavo.R

/**
 * Hides the loader of a RawHtmlFragment once its page has loaded.
 */
class LoaderHidingChromeClient(private val fragment: RawHtmlFragment) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress == 100) {
            fragment.view?.findViewById<View>(R.id.loader_view)?.visibility = View.GONE
        }
    }
}
