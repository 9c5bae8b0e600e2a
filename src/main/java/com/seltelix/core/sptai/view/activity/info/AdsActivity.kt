package com.seltelix.core.sptai.view.activity.info

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.databinding.AdsBinding
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.BaseActivity
import lib.core.util.ErrorLogger

class AdsActivity : BaseActivity() {
    private val activity = this

    /**
     * Path appended to the fixed host in loadAdsPage.
     */
    private val adsUrl = "/site/ads-app"

    private lateinit var binding: AdsBinding
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // apply makes binding.wvAds the receiver, so the clients, settings and bridge all attach
        // to it before it is kept in webView.
        binding.wvAds.apply {
            webViewClient = AdsWebViewClient()
            webChromeClient = ProgressChromeClient()

            settings.apply {
                // enable java script...
                javaScriptEnabled = true

                // enable indexedDB, webSQL Storage.
                domStorageEnabled = true
            }


            // Page script reaches JsBridge as window.SeltelixAds, for example SeltelixAds.execApp
            // with a package name.
            addJavascriptInterface(JsBridge(), "SeltelixAds")

            webView = this
        }
    }

    private fun setupCloseButton() {
        binding.layoutTitle.btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun loadAdsPage() {
        binding.layoutTitle.tvTitle.text = getString(R.string.title_ads)
        webView.loadUrl("http://www.service.example:14080$adsUrl")
    }

    private fun setupApp() {
        // setupWebView must run first, because loadAdsPage and onDestroy use the lateinit webView
        // that it assigns.
        setupWebView()
        setupCloseButton()
        loadAdsPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ads)
        setupApp()
    }

    override fun onResume() {
        super.onResume()

        val appConfig = AppConfig.instance
        if (appConfig.isDebugMode) {
            // Ads are requested only when the container is not yet visible, which skips the
            // request on a resume where the banner is already shown.
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                CommonUtils.loadAds(activity,
                    createAdView(),
                    appConfig.sessionToken,
                    CommonUtils.getAdSize(activity, windowManager, binding.adViewContainer),
                    lifecycle,
                    binding.adViewContainer)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the cache, history and form data leaves no page state from this screen in the
        // WebView.
        webView.apply {
            clearCache(true)
            clearHistory()
            clearFormData()
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        // It provides getting progress while site loading...
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            try {
                // Progress values below 100 show the bar at that value, and 100 hides it.
                // INVISIBLE keeps the bar's layout space, so the page does not shift.
                if (newProgress < 100) {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.progressBar.progress = newProgress
                } else {
                    binding.progressBar.visibility = View.INVISIBLE
                }
            } catch (e: Exception) {
                ErrorLogger.error(e)
            }

            super.onProgressChanged(view, newProgress)
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun execApp(packageNm: String) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("market://details?id=${packageNm}")
            startActivity(i)
        }
    }

    inner class AdsWebViewClient : WebViewClient() {
        private val INTENT_PROTOCOL_START = "intent://"
        private val MARKET_PROTOCOL_START = "market://"

        // It will be executed when page loading was finished...
        override fun onPageFinished(view: WebView?, url: String?) {
            // Writes the page's cookies to persistent storage once each page finishes loading.
            CookieManager.getInstance().flush()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            var intent: Intent

            // Every branch returns true, so the WebView never loads a URL by itself: intent links
            // go to apps, market links go to the store, and other URLs are reloaded explicitly
            // through view.loadUrl.
            if (url.startsWith(INTENT_PROTOCOL_START)) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null

                    val scheme = intent.getPackage()
                    var resolveApp: Intent? = if (scheme != null) {
                        packageManager.getLaunchIntentForPackage(scheme)
                    } else {
                        null
                    }

                    // With no launch intent, either because the package is not installed or
                    // because none was named, the user is sent to that package's store page.
                    if (resolveApp == null) {
                        resolveApp = Intent(Intent.ACTION_VIEW)
                        resolveApp.data = Uri.parse("market://details?id=" + intent.getPackage())
                        startActivity(resolveApp)
                        return true
                    } else {
                        // The app is installed, so the parsed intent itself is started, not its
                        // launch intent.
                        startActivity(intent)
                        return true
                    }
                } catch (e: java.lang.Exception) {
                    // Parse failures, or a missing handler when starting, are logged and the link
                    // is still consumed.
                    ErrorLogger.error(e)
                    return true
                }
            } else if (url.startsWith(MARKET_PROTOCOL_START)) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    startActivity(intent)
                    return true
                } catch (e: java.lang.Exception) {
                    ErrorLogger.error(e)
                }
            } else if (view != null) {
                // Plain links, such as http pages, load in this same WebView.
                view.loadUrl(url)
            }

            return true
        }
    }
}
