/*
 * Shows the license page bundled in the app assets inside a WebView. onCreate binds the layout,
 * configures the WebView and its two clients, wires the toolbar back button and then loads the
 * page. WebClient hands mailto and tel links to system apps and keeps all other links in the same
 * WebView. ChromeClient shows the loading indicator until progress reaches 100. Back first steps
 * through the WebView history before leaving the screen.
 */
package com.seltelix.core.sptai.view.activity.info

import com.seltelix.core.sptai.R
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.seltelix.core.sptai.databinding.LicenseBinding
import com.seltelix.core.sptai.view.activity.BaseActivity
import lib.core.util.LoadingIndicator

class LicenseActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.toolbar.tvTitle.text = getString(R.string.license_title)
        webView = binding.wvLicense
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.javaScriptEnabled = true
        // Overview mode together with a wide viewport fits the page to the screen width. Built-in
        // zoom is enabled but its on-screen buttons are hidden, so only pinch zoom works.
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.webViewClient = WebClient()
        webView.webChromeClient = ChromeClient()
    }

    private fun loadLicense() {
        webView.loadUrl("file:///android_asset/license.html")
    }

    private fun setupListeners() {
        binding.toolbar.btnBack.setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        // The toolbar back button also calls this, so both step back through pages opened in the
        // WebView before the activity closes.
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }

        super.onBackPressed()
    }

    private lateinit var binding: LicenseBinding
    /**
     * Assigned in setupWebView, which onCreate runs before loadLicense uses it.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_license)
        setupWebView()
        setupListeners()
        loadLicense()
    }

    private inner class WebClient : WebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // On a failed load, this hides the indicator that ChromeClient showed and stops the
            // page.
            LoadingIndicator.hide(binding.pbLoading, this@LicenseActivity)
            view.stopLoading()
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // ACTION_SENDTO opens an email composer and ACTION_DIAL opens the dialer without
            // placing a call. Returning true keeps the WebView from loading these schemes itself.
            if (url.startsWith("mailto:")) {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                return true
            } else if (url.startsWith("tel:")) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                return true
            }
            // Every other URL loads in this same WebView, so its back history applies. The method
            // returns true because the load is started here.
            view.loadUrl(url)
            return true
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            // For example, progress 40 shows the indicator and 100 hides it.
            if (progress < 100) {
                LoadingIndicator.show(binding.pbLoading, this@LicenseActivity)
            } else {
                LoadingIndicator.hide(binding.pbLoading, this@LicenseActivity)
            }
            super.onProgressChanged(view, progress)
        }
    }
}
