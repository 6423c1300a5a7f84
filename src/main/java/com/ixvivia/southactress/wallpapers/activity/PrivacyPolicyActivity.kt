/*
 * Shows the privacy policy page, whose address is a string resource, in a WebView with JavaScript
 * enabled and the action bar hidden; onClickBack simply finishes the screen.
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

class PrivacyPolicyActivity : BaseActivity() {
    internal lateinit var context: Context
    internal lateinit var webView: WebView
    internal lateinit var adRequest: AdRequest
    internal lateinit var adView: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        // Set before initDefine, which reads the URL resource through it.
        context = this@PrivacyPolicyActivity
        supportActionBar!!.hide()
        initDefine()

    }

    private fun initDefine() {
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // MyBrowser loads each link the page follows in this same WebView and returns true, so
        // navigation never leaves this screen.
        webView.webViewClient = MyBrowser()
        webView.loadUrl(
            context.resources.getString(R.string.privacy_policy_url)
        )



    }

    private inner class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            view.loadUrl(url)
            return true
        }

        /**
         * From API 24 the system calls this request-based overload; both overloads forward to
         * loadUrl in the same way.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }
    }

    fun onClickBack(view: View) {
        finish()
    }


}
