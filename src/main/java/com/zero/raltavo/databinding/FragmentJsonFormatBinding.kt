package m0

import android.webkit.WebView
import android.widget.FrameLayout

/**
 * View binding of fragment_json_format (RawHtmlFragment). The last argument is not used.
 */
class InstructionsBinding(
    val root: FrameLayout,
    val loaderView: FrameLayout,
    val webview: WebView,
    kind: Int,
)
