/*
 * A bare WebView page; giving it a WebViewClient keeps followed links inside the WebView instead
 * of handing them to a browser.
 */
package app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zm.common.BaseFragment

/** `/qmdr_mine/secret`: shows the web page of the "url" argument. */
class SecretFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            // requireArguments throws when the route passed no arguments.
            loadUrl(requireArguments().getString("url") ?: "")
        }
}
