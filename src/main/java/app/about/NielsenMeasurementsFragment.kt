/*
 * Inflates a menu screen holding a web view and, once the view exists, loads into it the opt-out
 * address that the manager supplies.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import app.nielsen.NielsenManager

class NielsenMeasurementsFragment : BaseMenuFragment() {
    override fun getTitle(): String {
        return "About Nielsen Measurements"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clears the base menu fragment's default-focus-to-content flag before the layout is
        // inflated, so opening this screen does not hand focus to the content fragment.
        mDefaultFocusToContentFragment = false
        return inflater.inflate(R.layout.fragment_about_nielsen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView: WebView = view.findViewById<View>(R.id.webview_about_nielsen) as WebView
        val optOutUrl: String = NielsenManager.getOptOutUrl()
        webView.loadUrl(optOutUrl)
    }
}
