/*
 * Shows a disclaimer page in a full-screen WebView, loading its address from a string resource and
 * keeping every link the page follows inside that same WebView; the back handler just finishes the
 * activity.
 */
package com.ixvivia.southactress.wallpapers.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ixvivia.southactress.wallpapers.R

class DisclaimerActivity : BaseActivity() {

    internal lateinit var context: Context
    internal lateinit var webView: WebView
    internal lateinit var adRequest: AdRequest
    internal lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        context = this
        supportActionBar!!.hide()
        initDefine()
    }

    private fun initDefine() {

        webView = findViewById(R.id.webView)

        webView.getSettings().setJavaScriptEnabled(true)
        // Both MyBrowser overrides load the requested URL into this same view and return true, so
        // navigation stays in this WebView.
        webView.setWebViewClient(MyBrowser())

        webView.loadUrl(context.resources.getString(R.string.disclaimer_url))

    }

    /**
     * Public with a single View parameter, the shape an XML onClick handler needs; it only closes
     * the screen.
     */
    fun onClickBack(view: View) {
        finish()
    }

    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * Newer-API form taking a WebResourceRequest; both overloads are kept because the platform
         * calls one or the other depending on its version.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }
    }
}
