/*
 * Subclasses supply the screen name used as the title, the arguments that hold the URL, and
 * onUpdate, which receives every navigateTo path. onCreateView wires a WebViewClient whose
 * onPageFinished hides the spinner, then loads the URL.
 */
package com.symerex.client.connect.mobile.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.mobile.BaseTabFragment

/**
 * Settings page that shows a web page: the "webViewUrl" of [webArguments], with a spinner until
 * it has loaded.
 */
abstract class BaseWebFragment : BaseTabFragment() {
    abstract val screenName: String
    abstract val webArguments: Bundle?

    var webView: WebView? = null

    abstract fun onUpdate(eventName: String?)

    override fun getTitle(): String = screenName

    /**
     * Paths aren't interpreted here; each subclass decides what onUpdate does with them.
     */
    override fun navigateTo(path: String?) {
        onUpdate(path)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        val spinner: ProgressBar = view.findViewById(R.id.web_view_spinner)
        val web: WebView = view.findViewById(R.id.web_view)
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                spinner.visibility = View.GONE
            }
        }
        webView = web
        val url = webArguments?.getString("webViewUrl")
        // With no URL nothing loads and onPageFinished never fires, so the spinner is hidden here
        // instead.
        if (url.isNullOrEmpty()) {
            spinner.visibility = View.GONE
        } else {
            web.loadUrl(url)
        }
        return view
    }

    override fun onDestroyView() {
        // Dropping the reference keeps the fragment from holding a WebView after its view
        // hierarchy is gone.
        webView = null
        super.onDestroyView()
    }
}
