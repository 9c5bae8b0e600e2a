/*
 * Runs the splash-screen flow. openLink stores the activity, starts loading an interstitial ad and
 * then checks ad-consent status. Most consent outcomes end in showAds, which waits briefly for the
 * ad and then either shows it or opens MainActivity. The ad and consent steps run side by side
 * through callbacks and share the interstitialAd and act fields. Once an ad is shown, its dismiss
 * or show-failure callback is what opens MainActivity. Users in the EEA or of unknown location
 * without a stored personalized choice see a consent form, and choosing neither ad option closes
 * the app.
 */
package com.seltelix.core.sptai.koin.recognition

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

import lib.core.util.ErrorLogger
import lib.core.util.LoadingIndicator
import lib.core.util.PrefStore

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.koin.contract.LinkRepository
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.MainActivity

import java.net.MalformedURLException
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.drakeet.support.toast.ToastCompat

class SplashImpl(private val ctx: Context) : LinkRepository {

    private lateinit var consentForm: ConsentForm

    private var interstitialAd: InterstitialAd? = null

    /**
     * Must be set by openLink before any callback or showAds runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: Activity

    val prefs = PrefStore.getInstance(ctx, PrefKey.PREF_NAME.key)

    /**
     * CLEAR_TOP and finish() remove the splash, so Back from MainActivity does not return here.
     */
    private fun openMainActivity(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Loads an ad only when isExpiredDate is true, debug mode is on and the network is up.
     * AppConfig.instance.baseUrl is passed as the ad unit id. Otherwise interstitialAd stays null,
     * and showAds waits its full time before opening MainActivity.
     */
    private fun loadInterstitialAd() {
        if (CommonUtils.isExpiredDate()) {
            if (AppConfig.instance.isDebugMode && LoadingIndicator.isNetworkAvailable(ctx)) {
                InterstitialAd.load(
                    act,
                    AppConfig.instance.baseUrl,
                    AdRequest.Builder().build(),
                    object :
                        InterstitialAdLoadCallback() {

                        // interstitialAd stays null, so showAds goes to MainActivity once the
                        // consent check has passed and its wait runs out.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            ErrorLogger.debug("onAdFailedToLoad adError = ${adError.message}")
                        }

                        override fun onAdLoaded(ad: InterstitialAd) {
                            // Setting the field ends the polling loop in showAds on its next
                            // check.
                            interstitialAd = ad

                            // Registered before show() is called, so whichever way the ad ends,
                            // the user still reaches MainActivity.
                            interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    openMainActivity(act)
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    ErrorLogger.debug("onAdFailedToShowFullScreenContent adError = ${adError.message}")
                                    openMainActivity(act)
                                }
                            })
                        }
                    }
                )
            }
        }
    }

    private fun showAds() {
        // Runs on Main so show() and startActivity happen on the UI thread. The polling runs on
        // Default, and await suspends without blocking the UI.
        CoroutineScope(Dispatchers.Main).launch {
            // Give the interstitial ad a short time to finish loading.
            val delayJob = async(Dispatchers.Default) {
                val maxCount = 10
                var count = 0
                // count is pre-incremented, so the loop sleeps for counts 1 through 9 and stops at
                // 10: at most 9 × 300 ms = 2700 ms, or less once the ad arrives.
                while (interstitialAd == null && maxCount != ++count) {
                    delay(300)
                }
            }
            delayJob.await()

            // When an ad is shown, MainActivity is opened by its FullScreenContentCallback instead
            // of here.
            if (interstitialAd != null) {
                interstitialAd!!.show(act)
            } else {
                openMainActivity(act)
            }
        }
    }

    override fun getLink(): String {
        // Throws NullPointerException if LoadingIndicator.getLink returns null.
        return LoadingIndicator.getLink(ctx)!!
    }

    override fun openLink(act: Activity) {
        this.act = act
        // Ad loading starts before the consent check, so its load time overlaps the consent round
        // trip and the wait in showAds.
        loadInterstitialAd()
        loadConsentForm()
    }

    private fun loadConsentForm() {
        // AppConfig.instance.versionName is sent as the only publisher id.
        val publisherIds = arrayOf(AppConfig.instance.versionName)

        val consentInformation = ConsentInformation.getInstance(ctx)
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            consentInformation.requestConsentInfoUpdate(
                publisherIds,
                object : ConsentInfoUpdateListener {

                    override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                        when (consentStatus) {
                            ConsentStatus.UNKNOWN, ConsentStatus.NON_PERSONALIZED -> {
                                // The page is linked from the form as its privacy policy. If the
                                // URL cannot be built, null is passed to the builder.
                                val url: URL? = try {
                                    URL("https://policies.google.com/technologies/partner-sites")
                                } catch (e: MalformedURLException) {
                                    ErrorLogger.error(e)
                                    null
                                }

                                // Initialize a consent form.
                                val builder = ConsentForm.Builder(ctx, url)
                                    .withListener(object : ConsentFormListener() {

                                        override fun onConsentFormOpened() {
                                            //nothing to do
                                        }

                                        override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                                            // Either explicit ad choice proceeds. Any other
                                            // result, such as the ad-free preference or a null
                                            // status, shows a toast and closes every activity in
                                            // the task.
                                            if (ConsentStatus.PERSONALIZED == consentStatus ||
                                                ConsentStatus.NON_PERSONALIZED == consentStatus
                                            ) {
                                                showAds()
                                            } else {
                                                ToastCompat.makeText(
                                                    ctx,
                                                    ctx.getString(R.string.msg_gdpr_consent),
                                                    Toast.LENGTH_SHORT
                                                ).show()

                                                act.finishAffinity()
                                            }
                                        }

                                        override fun onConsentFormError(error: String?) {
                                            showAds()
                                        }

                                        // Reads the consentForm field, which is why build() must
                                        // assign it before load() is called.
                                        override fun onConsentFormLoaded() {
                                            consentForm.show()
                                        }
                                    })
                                    .withPersonalizedAdsOption()
                                    .withNonPersonalizedAdsOption()

                                consentForm = builder.build()
                                consentForm.load()
                            }

                            // Only this status is saved to prefs. A stored NON_PERSONALIZED result
                            // sends the user through the form again on each launch.
                            ConsentStatus.PERSONALIZED -> {
                                prefs.putString(PrefKey.PREF_EU_CONSENT.key, consentStatus.toString())
                                showAds()
                            }

                            else -> {
                                //nothing to do
                            }
                        }
                    }

                    override fun onFailedToUpdateConsentInfo(reason: String?) {
                        // A failed status lookup does not block the user; the flow continues to
                        // the ad.
                        showAds()
                    }

                }
            )
        } else {
            // Outside the EEA, no consent is requested.
            showAds()
        }

    }

}
