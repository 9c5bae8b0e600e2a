/*
 * Provides stateless helpers for the translator screens. They save history and favorite entries,
 * show favorite state in a star icon, size and load a banner ad, pick text-to-speech locales, and
 * map language labels and the current date. Database inserts and the favorite lookup each run on a
 * newly started Thread, and any view change from such a thread goes back through
 * Activity.runOnUiThread. History saving depends on a preference, but favorites are always saved.
 * isExpiredDate depends on the compact date string that getTodayDate builds.
 */
package com.seltelix.core.sptai.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.speech.tts.TextToSpeech
import android.text.Html
import android.util.DisplayMetrics
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.constants.LanguageItem
import com.seltelix.core.sptai.constants.LanguageRegistry
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.database.TranslatorDB
import com.seltelix.core.sptai.database.entity.FavoriteVo
import com.seltelix.core.sptai.database.entity.HistoryVo
import lib.core.util.ErrorLogger
import lib.core.util.LoadingIndicator
import lib.core.util.PrefStore
import me.drakeet.support.toast.ToastCompat
import splitties.init.appCtx
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds no fields of its own; members work on their arguments plus app-wide singletons such as
 * AppState, AppConfig and appCtx.
 */
object CommonUtils {

    /**
     * Called only from the background thread that saveFavorite starts, so the insert never runs on
     * the caller's thread.
     */
    private fun insertFavorite(db: TranslatorDB, favoriteVo: FavoriteVo) {
        db.favoriteDao().insert(favoriteVo)
    }

    /**
     * Called only from the background thread that saveHistory starts.
     */
    private fun insertHistory(db: TranslatorDB, historyVo: HistoryVo) {
        db.historyDao().insert(historyVo)
    }

    private fun updateFavoriteIcon(db: TranslatorDB, reqTxt: String, activity: Activity, iv: ImageView) {
        // Runs on the thread from refreshFavoriteIcon; a match on request text alone gives the
        // filled star, whatever the languages of the stored row.
        if (db.favoriteDao().countByRequestText(reqTxt) > 0) {
            // Views may only be changed on the main thread, so the icon update is posted there
            // instead of being applied on the worker thread.
            activity.runOnUiThread { setFilledIcon(iv) }
        } else {
            activity.runOnUiThread { setOutlinedIcon(iv) }
        }
    }

    private fun setFilledIcon(iv: ImageView) {
        iv.setImageResource(R.drawable.ic_star_on)
    }

    private fun setOutlinedIcon(iv: ImageView) {
        iv.setImageResource(R.drawable.ic_star_off)
    }

    fun getAdSize(ctx: Context, wm: WindowManager, adViewContainer: FrameLayout): AdSize {
        val display = wm.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density  = outMetrics.density

        var adWidthPixels  = adViewContainer.width.toFloat()
        // A container that has not been laid out yet reports width 0, so the full screen width is
        // used instead.
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        // The SDK expects dp, so pixels are divided by density; for example, 1080 px at density
        // 2.625 gives 411.43, truncated to 411.
        val adWidth = (adWidthPixels / density).toInt()
        // The SDK picks the banner height for this width in the current orientation.
        return  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ctx, adWidth)
    }

    fun htmlToText(str: String): String {
        // The two-argument fromHtml exists only from API 24, so older devices fall back to the
        // one-argument form.
        val result: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(str).toString()
        }

        return result
    }

    @SuppressLint("SimpleDateFormat")
    fun saveHistory(pref: PrefStore, db: TranslatorDB, reqTxt: String, resTxt: String, source: String, target: String) {
        // Defaults to true, so history is kept unless the option has been stored as false.
        val isKeepOption = pref.getBoolean(PrefKey.PREF_HISTORY_OPTION.key, true)
        if (isKeepOption) {
            // Device-local time, zero-padded and 24-hour, so stored strings sort in chronological
            // order when sorted as text.
            val date = SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Date())
            val historyVo = HistoryVo()
            historyVo.requestText = reqTxt
            historyVo.responseText = resTxt
            historyVo.sourceLang = source
            historyVo.targetLang = target
            historyVo.date = date

            ErrorLogger.debug("historyVo : $historyVo")

            // Returns before the row is written, so a read made right after this call may not see
            // the new entry yet.
            Thread { insertHistory(db, historyVo) }.start()
        }
    }

    fun refreshFavoriteIcon(activity: Activity, db: TranslatorDB, reqTxt: String, iv: ImageView) {
        // The count query runs off the caller's thread; the icon changes later, once the query
        // finishes.
        Thread { updateFavoriteIcon(db, reqTxt, activity, iv) }.start()
    }

    fun installTtsData(ctx: Context) {
        val text = ctx.getString(R.string.msg_not_supported_language)
        // The toast uses the application context, while the install screen is started from the
        // given context.
        ToastCompat.makeText(appCtx, text, Toast.LENGTH_SHORT).show()

        val installIntent = Intent()
        installIntent.action = "android.speech.tts.engine.INSTALL_TTS_DATA"
        ctx.startActivity(installIntent)
    }

    fun loadAds(ctx: Context, adView: AdView, adUnitId: String, adSize: AdSize, lifecycle: Lifecycle, adContainer: FrameLayout) {
        adView.setAdUnitId(adUnitId)
        adView.setAdSize(adSize)
        // The view is added to the container whether or not a request is sent; only the listener
        // makes the container visible.
        adContainer.addView(adView)

        // With no network, no request is made and the container keeps its current visibility.
        if (LoadingIndicator.isNetworkAvailable(ctx)) {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    adContainer.visibility = VISIBLE
                }
            })
        }

        // Registered regardless of network state, so the ad view follows the owner's pause, resume
        // and destroy events in every case.
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                adView.pause()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                adView.resume()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                adView.destroy()
            }
        })
    }

    fun updateCameraVisibility(cameraView: ImageView) {
        var isRegister = false
        val languages = LanguageRegistry.getCameraLanguages()
        // With an empty map the range 0..-1 is empty and the view ends up GONE; otherwise the
        // result depends only on whether the current source language is among the values.
        for (i in 0..languages.values.size - 1) {
            if (languages.values.contains(AppState.instance.sourceLang)) {
                isRegister = true
            }
        }

        if (isRegister) {
            cameraView.visibility = VISIBLE
        } else {
            cameraView.visibility = GONE
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun saveFavorite(db: TranslatorDB,
                     reqTxt: String,
                     resTxt: String,
                     reqLang: String,
                     resLang: String) {
        // Uses the same timestamp pattern as saveHistory, so both tables store dates in one form.
        val date = SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(Date())
        val favoriteVo = FavoriteVo()
        favoriteVo.requestText = reqTxt
        favoriteVo.responseText = resTxt
        favoriteVo.sourceLang = reqLang
        favoriteVo.targetLang = resLang
        favoriteVo.date = date

        ErrorLogger.debug("favoriteVo : $favoriteVo")

        Thread {
            insertFavorite(db, favoriteVo)
        }.start()
    }

    // Not expired only when today's date equals one of the configured dates.
    fun isExpiredDate(): Boolean {
        // Plain string equality, so the configured values must use the same eight-digit form as
        // getTodayDate; on every other day this returns true.
        return if (getTodayDate() == AppConfig.instance.secret
                || getTodayDate() == AppConfig.instance.license) {
            false
        } else true
    }

    fun setTtsLanguage(target: String, mTTS: TextToSpeech): Boolean {
        val locale: Locale
        // Starting at LANG_NOT_SUPPORTED means an unrecognised code returns false without calling
        // the engine.
        var result: Int = TextToSpeech.LANG_NOT_SUPPORTED
        when (target) {
            LanguageItem.LANG_KO.code -> {
                locale = Locale.KOREA
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_EN.code -> {
                locale = Locale.US
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_CN.code -> {
                locale = Locale.SIMPLIFIED_CHINESE
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_JA.code -> {
                locale = Locale.JAPAN
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_TH.code -> {
                locale = Locale("th", "TH")
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_VI.code -> {
                locale = Locale("vi", "VN")
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_ES.code -> {
                locale = Locale("es", "ES") // ES 국가 코드가 없다.
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_ID.code -> {
                locale = Locale("id", "ID")
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_FR.code -> {
                locale = Locale.FRANCE
                result = mTTS.setLanguage(locale)
            }
            LanguageItem.LANG_IT.code -> {
                locale = Locale.ITALY
                result = mTTS.setLanguage(locale)
            }
        }

        // Only LANG_NOT_SUPPORTED counts as failure; LANG_MISSING_DATA and the available results
        // all return true.
        return result != TextToSpeech.LANG_NOT_SUPPORTED
    }

    // Returns the flag drawable for a language label; Korean is the default.
    fun getFlagResId(label: String): Int {
        var resId = R.drawable.flag_korean
        when (label) {
            "한국어\n(Korean)" -> { resId = R.drawable.flag_korean }
            "영어\n(English)" -> { resId = R.drawable.flag_english }
            "중국어 간체\n(Chinese Simplified)" -> { resId = R.drawable.flag_chinese }
            "일본어\n(Japanese)" -> { resId = R.drawable.flag_japanese }
            "태국어\n(Thai)" -> { resId = R.drawable.flag_thai }
            "베트남어\n(Vietnamese)" -> { resId = R.drawable.flag_vietnamese }
            "스페인어\n(Spanish)" -> { resId = R.drawable.flag_spanish }
            "인도네시아어\n(Indonesian)" -> { resId = R.drawable.flag_indonesian }
            "프랑스어\n(French)" -> { resId = R.drawable.flag_french }
            "이탈리아어\n(Italian)" -> { resId = R.drawable.flag_italian }
        }

        return resId
    }

    @SuppressLint("SimpleDateFormat")
    fun getTodayDate(): String {
        // Uses the device's default time zone, giving eight digits with zero-padded month and day
        // and no separators.
        val sdf = SimpleDateFormat("yyyyMMdd")
        val calendar = Calendar.getInstance().time

        return sdf.format(calendar)
    }
}
