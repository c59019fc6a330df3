package com.zero.raltavo.databinding

import android.webkit.WebView
import android.widget.FrameLayout

/**
 * View binding of fragment_json_format (RawHtmlFragment). The last argument is not used.
 */
class FragmentJsonFormatBinding(
    val root: FrameLayout,
    val loaderView: FrameLayout,
    val webview: WebView,
    kind: Int,
)
