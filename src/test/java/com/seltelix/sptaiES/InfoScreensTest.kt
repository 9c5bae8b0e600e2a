/*
 * Drives the Settings, Licence and recommended-apps screens under Robolectric and checks what each
 * one stores, loads and launches. Each test builds a fresh activity through open and reads its web
 * views through their Robolectric shadow. follow simulates a link tap: it hands a main-frame GET
 * request to the page's WebViewClient, then returns whatever activity that tap started.
 * Preferences are read straight from the file named by PrefKey.PREF_NAME, so a value written by
 * one activity is visible to the next one opened. Koin is stopped after each test so the next
 * test's application can start it again.
 */
package com.seltelix.sptaiES

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.view.activity.info.AdsActivity
import com.seltelix.core.sptai.view.activity.info.LicenseActivity
import com.seltelix.core.sptai.view.activity.info.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {
    /**
     * These are getters rather than stored values, so each access resolves against the application
     * of the current test run.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences(PrefKey.PREF_NAME.key, Context.MODE_PRIVATE)

    @After
    fun tearDown() = stopKoin()

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist by the time this returns.
     */
    private fun <T : Activity> open(c: Class<T>) = Robolectric.buildActivity(c).setup().get()

    private fun web(a: Activity, id: Int) = shadowOf(a.findViewById<WebView>(id))

    /**
     * The client must claim the URL by returning true. The next started activity is then popped,
     * and null means the screen handled the link itself without launching anything.
     */
    private fun follow(a: Activity, id: Int, url: String): Intent? {
        val wv = a.findViewById<WebView>(id)
        assertTrue(shadowOf(wv).webViewClient.shouldOverrideUrlLoading(wv, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        return shadowOf(a).nextStartedActivity
    }

    /**
     * Compares only the action and the data string. Because of the !!, a null intent fails with an
     * exception rather than an assertion message.
     */
    private fun assertStarted(action: String, uri: String, i: Intent?) {
        assertEquals(action, i!!.action)
        assertEquals(uri, i.dataString)
    }

    /** Settings: a size above 11 is saved and shown at once, 11 is refused, the history toggle is saved, and reopening shows both. */
    @Test
    fun settingsSaveFontSizeAndHistoryAtOnce() {
        val a = open(SettingActivity::class.java)
        val bar = a.findViewById<SeekBar>(R.id.seekBarFontSize)
        // Setting progress fires the seek bar listener, so the preference and the label change
        // with no further action.
        bar.progress = 12
        assertEquals(12, prefs.getInt(PrefKey.PREF_FONT_SIZE.key, 0))
        assertEquals("12", a.findViewById<TextView>(R.id.tvFontSize).text.toString())
        // The expected preview size is 12 sp converted to pixels with the test display metrics,
        // compared with a tolerance of 0.01.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, a.resources.displayMetrics)
        assertEquals(px, a.findViewById<TextView>(R.id.tvPreview).textSize, 0.01f)
        // 11 is below the accepted range, so the bar snaps back to 12 and the stored value stays
        // 12.
        bar.progress = 11
        assertEquals(12, bar.progress)
        assertEquals(12, prefs.getInt(PrefKey.PREF_FONT_SIZE.key, 0))
        // The preference is read with a default of true, so a false result proves that this click
        // wrote the toggle off.
        a.findViewById<CompoundButton>(R.id.toggleHistory).performClick()
        assertFalse(prefs.getBoolean(PrefKey.PREF_HISTORY_OPTION.key, true))
        // A second instance reads the saved values back, which shows they persisted beyond the
        // first activity.
        val b = open(SettingActivity::class.java)
        assertEquals(12, b.findViewById<SeekBar>(R.id.seekBarFontSize).progress)
        assertFalse(b.findViewById<CompoundButton>(R.id.toggleHistory).isChecked)
    }

    /** Licences: the bundled page loads, back walks the page history first and then leaves. */
    @Test
    fun licencesShowBundledPageAndBackWalksHistory() {
        val a = open(LicenseActivity::class.java)
        val wv = web(a, R.id.wvLicense)
        assertEquals("file:///android_asset/license.html", wv.lastLoadedUrl)
        // The asset is read directly to check its text, because lastLoadedUrl only shows which URL
        // was requested.
        val page = app.assets.open("license.html").bufferedReader().readText()
        assertTrue(page.contains("Apache License 2.0") && page.contains("mailto:"))
        val back = a.findViewById<View>(R.id.btnBack)
        // canGoBack is forced on the shadow. When it is true, back must call goBack and keep the
        // screen open; when it is false, the same button finishes the activity and goBack stays at
        // 1 invocation.
        wv.setCanGoBack(true)
        back.performClick()
        assertEquals(1, wv.goBackInvocations)
        assertFalse(a.isFinishing)
        wv.setCanGoBack(false)
        back.performClick()
        assertEquals(1, wv.goBackInvocations)
        assertTrue(a.isFinishing)
    }

    /** Licences links: mailto goes to SENDTO, tel to DIAL, others load in the page. */
    @Test
    fun licenceLinksGoOutOrLoadInPage() {
        val a = open(LicenseActivity::class.java)
        // mailto and tel links become SENDTO and DIAL intents that carry the same URI.
        assertStarted(Intent.ACTION_SENDTO, "mailto:support@service.example", follow(a, R.id.wvLicense, "mailto:support@service.example"))
        assertStarted(Intent.ACTION_DIAL, "tel:123", follow(a, R.id.wvLicense, "tel:123"))
        val apache = "https://www.apache.org/licenses/LICENSE-2.0"
        // An https link starts no activity; instead the same WebView loads it, as lastLoadedUrl
        // shows.
        assertNull(follow(a, R.id.wvLicense, apache))
        assertEquals(apache, web(a, R.id.wvLicense).lastLoadedUrl)
    }

    /** Recommended apps: the page loads and its execApp bridge opens the store page of the app. */
    @Test
    fun recommendedAppsLoadPageAndBridgeOpensStore() {
        val a = open(AdsActivity::class.java)
        val wv = web(a, R.id.wvAds)
        assertEquals("http://www.service.example:14080/site/ads-app", wv.lastLoadedUrl)
        // The bridge is registered under the name SeltelixAds. Casting it to AdsActivity.JsBridge
        // lets the test call execApp the way page script would.
        val bridge = wv.getJavascriptInterface("SeltelixAds") as AdsActivity.JsBridge
        bridge.execApp("com.example.app")
        // execApp turns a package name into a market details URI sent with ACTION_VIEW.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.app", shadowOf(a).nextStartedActivity)
    }

    /** Recommended apps links: intent:// opens an installed app or its store page, market:// goes to the store, if there is one. */
    @Test
    fun recommendedAppLinksOpenAppOrStore() {
        val a = open(AdsActivity::class.java)
        val link = { pkg: String -> "intent://scan/#Intent;scheme=zxing;package=$pkg;end" }
        // Nothing is installed yet, so the intent link falls back to the store page for the
        // package.
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.app", follow(a, R.id.wvAds, link("com.example.app")))
        val c = ComponentName("com.example.app", "com.example.app.Main")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(c)
        pm.addIntentFilterForActivity(c, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val opened = follow(a, R.id.wvAds, link("com.example.app"))
        assertStarted(Intent.ACTION_VIEW, "zxing://scan/", opened)
        assertEquals("com.example.app", opened!!.`package`)
        assertStarted(Intent.ACTION_VIEW, "market://details?id=com.example.other", follow(a, R.id.wvAds, "market://details?id=com.example.other"))
        // checkActivities(true) makes starting an unresolvable intent fail. With no store app
        // present, the market link then starts nothing.
        shadowOf(app).checkActivities(true)
        assertNull(follow(a, R.id.wvAds, "market://details?id=com.example.other"))
    }
}
