/*
 * Shows a native ad above an exit button and a cancel button in a dialog that back presses and
 * outside touches cannot close. The constructor inflates dialog_ads, wires the buttons and starts
 * the ad request right away, so loading begins before the dialog is shown. When an ad arrives,
 * loadAd inflates a native_ad_view, populateAdView registers and fills its asset views, and the
 * result replaces whatever adContainer held. The exit button sends message 0 to the handler passed
 * to setExitHandler and then dismisses, while cancel only dismisses. If setExitHandler was never
 * called, reading the lateinit field throws, sendExitMessage logs that, and the dialog still
 * closes.
 */
package com.seltelix.core.sptai.dialog

import com.seltelix.core.sptai.R
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.databinding.DialogAdsBinding
import com.seltelix.core.sptai.databinding.NativeAdViewBinding
import lib.core.util.ErrorLogger

class NativeAdDialog(ctx: Context) : DimDialog(ctx) {
    /**
     * Set only through setExitHandler and read only in sendExitMessage.
     */
    private lateinit var exitHandler: Handler
    private val context: Context
    private var binding: DialogAdsBinding
    private lateinit var inflater: LayoutInflater

    init {
        context = ctx
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(getContext()),
            R.layout.dialog_ads,
            null,
            false
        ) as DialogAdsBinding
        setContentView(binding.root)
        // With both calls, the dialog closes only through the exit and cancel buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initInflater()
        bindClicks()
        initAds()
    }

    fun setExitHandler(exitHandler: Handler) {
        this.exitHandler = exitHandler
    }

    /**
     * Sends an empty message with what = 0. Any exception, including an unset handler, is logged
     * rather than thrown, so the dismiss that follows still runs.
     */
    private fun sendExitMessage() {
        try {
            exitHandler.sendEmptyMessage(0)
        } catch (e: Exception) {
            ErrorLogger.error(e)
        }
    }

    /**
     * Registers every asset view with the NativeAdView, then fills it from the ad. A null asset
     * hides its view with INVISIBLE, which keeps its space, except the icon, which uses GONE to
     * collapse it.
     */
    private fun populateAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media))
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))
        adView.setPriceView(adView.findViewById(R.id.ad_price))
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars))
        adView.setStoreView(adView.findViewById(R.id.ad_store))
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser))

        (adView.getHeadlineView() as TextView).text = nativeAd.headline

        if (nativeAd.body == null) {
            // Each `!!` assumes native_ad_view contains the id registered above; if an id is
            // missing, this throws.
            adView.getBodyView()!!.visibility = View.INVISIBLE
        } else {
            adView.getBodyView()!!.visibility = View.VISIBLE
            (adView.getBodyView() as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.getCallToActionView()!!.visibility = View.INVISIBLE
        } else {
            adView.getCallToActionView()!!.visibility = View.VISIBLE
            (adView.getCallToActionView() as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.getIconView()!!.visibility = View.GONE
        } else {
            (adView.getIconView() as ImageView).setImageDrawable(nativeAd.icon!!.drawable)
            adView.getIconView()!!.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.getPriceView()!!.visibility = View.INVISIBLE
        } else {
            adView.getPriceView()!!.visibility = View.VISIBLE
            (adView.getPriceView() as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.getStoreView()!!.visibility = View.INVISIBLE
        } else {
            adView.getStoreView()!!.visibility = View.VISIBLE
            (adView.getStoreView() as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.getStarRatingView()!!.visibility = View.INVISIBLE
        } else {
            (adView.getStarRatingView() as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.getStarRatingView()!!.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.getAdvertiserView()!!.visibility = View.INVISIBLE
        } else {
            (adView.getAdvertiserView() as TextView).text = nativeAd.advertiser
            adView.getAdvertiserView()!!.visibility = View.VISIBLE
        }

        // Called last, after every asset view is registered and filled, so the SDK sees the
        // finished views.
        adView.setNativeAd(nativeAd)
    }

    private fun loadAd() {
        // The second argument, AppConfig.instance.locale, is passed as the ad unit id.
        val builder = AdLoader.Builder(getContext(), AppConfig.instance.locale)

        builder.forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
            override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
                // Each loaded ad gets a freshly inflated view; removeAllViews below keeps the
                // container at one ad even if this callback runs more than once.
                val binding = DataBindingUtil.inflate(
                    LayoutInflater.from(
                        getContext()
                    ), R.layout.native_ad_view, null, false
                ) as NativeAdViewBinding
                populateAdView(unifiedNativeAd, binding.adView)

                binding.let {
                    this@NativeAdDialog.binding.adContainer.removeAllViews()
                    this@NativeAdDialog.binding.adContainer.addView(it.adView)
                }
            }
        })

        // Video ads in the native ad start muted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        builder.withNativeAdOptions(
            NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        )

        // Load failures reach this listener and are ignored, so the container keeps whatever
        // dialog_ads put there.
        builder.withAdListener(object : AdLoadListener() {}).build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Catches only exceptions thrown while the request is built and started; failures during
     * loading go to the listener.
     */
    private fun initAds() {
        try {
            loadAd()
        } catch (e: Exception) {
            ErrorLogger.error(e)
        }
    }

    private fun initInflater() {
        inflater = LayoutInflater.from(getContext())
    }

    private fun bindClicks() {
        // The message is sent before dismiss, so the handler is told of the exit even though the
        // dialog closes right after.
        binding.exitButton.setOnClickListener {
            sendExitMessage()
            dismiss()
        }

        binding.cancelButton.setOnClickListener { dismiss() }
    }

    private open class AdLoadListener : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            // Load failures are ignored
        }
    }
}
