/*
 * Shows a raw HTML resource, picked by the rawResId navigation argument, in a WebView.
 * onCreateView inflates the layout and builds the binding by hand, throwing if the loader
 * container or WebView is missing. onViewCreated then reads the resource as UTF-8 and loads it.
 * onDestroyView drops the binding, so binding is usable only between those two calls.
 */
package com.zero.raltavo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zero.raltavo.R
import androidx.navigation.fragment.navArgs
import com.zero.raltavo.databinding.FragmentJsonFormatBinding
import app.lists.ListCopies

class RawHtmlFragment : Fragment() {

    private var _binding: FragmentJsonFormatBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModel by navArgs<RawHtmlFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_json_format, container, false)
        // Id reported if a required child view is missing
        var missingId = R.id.loader_view
        val loaderView = ListCopies.findChildViewById(view, R.id.loader_view) as FrameLayout?
        if (loaderView != null) {
            // The loader was found, so from here a failure can only mean the WebView is missing.
            missingId = R.id.webview
            val webView = ListCopies.findChildViewById(view, R.id.webview) as WebView?
            if (webView != null) {
                val root = view as FrameLayout
                _binding = FragmentJsonFormatBinding(root, loaderView, webView, 5)
                return root
            }
        }
        // missingId holds loader_view if the first lookup failed, or webview if the second did.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the view hierarchy be released while the fragment itself
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val webView = binding.webview
        webView.webChromeClient = LoaderHidingChromeClient(this)
        // use closes the stream after reading, even if reading throws.
        resources.openRawResource(viewModel.rawResId)
            .use { stream ->
                val htmlContent = String(stream.readBytes(), Charsets.UTF_8)
                with(webView) {
                    // post queues the load on the view's message queue instead of running it
                    // inline.
                    post {
                        // The string is decoded as UTF-8 above, so the same encoding is declared
                        // here; both base and history URLs are null.
                        loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
                    }
                }
            }
    }



}
