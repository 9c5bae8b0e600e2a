/*
 * Exercises the main translation screen against a local HTTP translation server: translation,
 * history and favorites, language selection, copy and speech, the side menu, the exit dialog, the
 * capture hand-off and the raw API calls. setUp starts the server and points both translator URL
 * system properties at its port before MainActivity is built. It also resets AppState so every
 * test starts with empty texts, Korean as source and Spanish as target. The server prefixes its
 * answer with the target code, so "hola" comes back as "[es] hola". Database reads go through db
 * on a worker thread, and tearDown stops the server, drops the cached database and stops Koin.
 */
package com.seltelix.sptaiES

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.database.TranslatorDB
import com.seltelix.core.sptai.network.ApiClient
import com.seltelix.core.sptai.view.activity.CaptureActivity
import com.seltelix.core.sptai.view.activity.GalleryActivity
import com.seltelix.core.sptai.view.activity.MainActivity
import com.seltelix.core.sptai.view.activity.info.AdsActivity
import com.seltelix.core.sptai.view.activity.info.FavoriteActivity
import com.seltelix.core.sptai.view.activity.info.HistoryActivity
import com.seltelix.core.sptai.view.activity.info.LicenseActivity
import com.seltelix.core.sptai.view.activity.info.SettingActivity
import com.sun.net.httpserver.HttpServer
import okhttp3.FormBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import server.TranslationServer
import java.util.Locale
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var server: HttpServer
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // The port actually bound is read back from server.address when the URLs are built.
        server = TranslationServer.start(0)
        System.setProperty("translator.api.url", "http://127.0.0.1:${server.address.port}/")
        System.setProperty("translator.papago.url", "http://127.0.0.1:${server.address.port}/")
        // These are reset before the activity is built, because the screen's labels, flags and
        // requests read these fields.
        AppState.instance.sourceText = ""
        AppState.instance.translatedText = ""
        AppState.instance.sourceLang = "ko"
        AppState.instance.targetLang = "es"
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop(0)
        TranslatorDB.clearInstance()
        stopKoin()
    }

    /**
     * Each query runs on a new single-thread executor, and the call blocks for its result, keeping
     * database access off the test thread.
     */
    private fun <T> db(query: (TranslatorDB) -> T): T =
        Executors.newSingleThreadExecutor().submit<T> { query(AppState.instance.database) }.get()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Sets the input and clicks translate. The result appears later, so every caller follows this
     * with idleUntil.
     */
    private fun translate(input: String) {
        activity.findViewById<EditText>(R.id.etInput).setText(input)
        activity.findViewById<View>(R.id.btnTranslate).performClick()
    }

    /**
     * Reads which drawable resource the favorite icon was created from, which tells the on star
     * and the off star apart.
     */
    private fun starIcon() = shadowOf(activity.findViewById<ImageView>(R.id.ivFavorite).drawable).createdFromResId

    /** A typed text goes to the translation server stand-in, is shown and saved to history. */
    @Test
    fun translationIsShownAndSavedToHistory() {
        translate("안녕하세요")
        idleUntil { text(R.id.tvResult) == "[es] 안녕하세요" }
        // The history row is awaited separately from the shown result, so the single() below sees
        // the finished write.
        idleUntil { db { it.historyDao().all }.isNotEmpty() }
        val row = db { it.historyDao().all }.single()
        // The row keeps the input, the result and both language codes as set in setUp.
        assertEquals(listOf("안녕하세요", "[es] 안녕하세요", "ko", "es"), listOf(row.requestText, row.responseText, row.sourceLang, row.targetLang))
        assertEquals("[es] 안녕하세요", AppState.instance.translatedText)
    }

    /** The Settings history toggle off keeps translations out of history; empty input sends nothing. */
    @Test
    fun historyOffAndEmptyInput() {
        // commit writes synchronously, so the preference is in place before translate runs.
        activity.getSharedPreferences(PrefKey.PREF_NAME.key, Context.MODE_PRIVATE).edit()
            .putBoolean(PrefKey.PREF_HISTORY_OPTION.key, false).commit()
        translate("hola")
        idleUntil { text(R.id.tvResult) == "[es] hola" }
        assertTrue(db { it.historyDao().all }.isEmpty())

        // Whitespace-only input is refused with a toast, and the previous result stays on screen.
        translate("   ")
        assertEquals(activity.getString(R.string.msg_input_text), ShadowToast.getTextOfLatestToast())
        assertEquals("[es] hola", text(R.id.tvResult))
    }

    /** The star saves the translation as a favorite and turns on; a new text shows it off. */
    @Test
    fun favoriteStar() {
        translate("hola")
        // The wait also covers the off star, so the icon check for this text has finished before
        // the click.
        idleUntil { text(R.id.tvResult) == "[es] hola" && starIcon() == R.drawable.ic_star_off }
        activity.findViewById<View>(R.id.ivFavorite).performClick()
        idleUntil { starIcon() == R.drawable.ic_star_on }
        // countByRequestText counts rows with that input, so 1 means the single click saved
        // exactly one favorite.
        assertEquals(1, db { it.favoriteDao().countByRequestText("hola") })

        translate("adios")
        // "adios" has no saved favorite, so the star goes back to off.
        idleUntil { text(R.id.tvResult) == "[es] adios" && starIcon() == R.drawable.ic_star_off }
    }

    /** Labels and flags follow AppState; swap and the language list change them. */
    @Test
    fun languagesSwapAndList() {
        // Each label puts the Korean name and the English name in parentheses on two lines.
        assertEquals("한국어\n(Korean)", text(R.id.tvSourceLang))
        assertEquals("스페인어\n(Spanish)", text(R.id.tvTargetLang))
        assertEquals(R.drawable.flag_korean, shadowOf(activity.findViewById<ImageView>(R.id.ivSourceFlag).drawable).createdFromResId)
        // Swap exchanges the two languages: the source becomes es and Korean moves to the target
        // label.
        activity.findViewById<View>(R.id.btnSwap).performClick()
        assertEquals("es", AppState.instance.sourceLang)
        assertEquals("한국어\n(Korean)", text(R.id.tvTargetLang))

        activity.findViewById<View>(R.id.layoutTarget).performClick()
        // The language picker is the latest AlertDialog, and its list holds two entries.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        assertEquals(2, list.adapter.count)
        // The target is Korean after the swap, and row 1 sets it back to es.
        shadowOf(list).performItemClick(1)
        assertEquals("es", AppState.instance.targetLang)
        assertEquals("스페인어\n(Spanish)", text(R.id.tvTargetLang))
    }

    /** Copy puts the result on the clipboard; speech without engine data asks to install it. */
    @Test
    fun copyAndSpeech() {
        translate("hola")
        idleUntil { text(R.id.tvResult) == "[es] hola" }
        activity.findViewById<View>(R.id.btnCopy).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("[es] hola", clipboard.primaryClip!!.getItemAt(0).text)

        activity.findViewById<View>(R.id.btnTts).performClick()
        // With no voice data available for the language, the button starts the engine's
        // install-data action instead of speaking.
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", shadowOf(activity).nextStartedActivity.action)
        // Once es-ES is marked available, the same button speaks the current result.
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "ES"))
        activity.findViewById<View>(R.id.btnTts).performClick()
        assertEquals("[es] hola", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    /** Each side-menu row opens its screen; share and rate use the app's store link. */
    @Test
    fun drawerRowsOpenScreens() {
        val list = activity.findViewById<ListView>(R.id.drawerList)
        // The drawer has eight rows. Rows 0 to 3 and row 5 open app screens, row 4 shares, row 6
        // opens the store page, and row 7 starts no activity.
        assertEquals(8, list.adapter.count)
        val screens = mapOf(0 to HistoryActivity::class.java, 1 to FavoriteActivity::class.java, 2 to SettingActivity::class.java,
            3 to LicenseActivity::class.java, 5 to AdsActivity::class.java)
        for ((row, screen) in screens) {
            shadowOf(list).performItemClick(row)
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        val link = "https://play.google.com/store/apps/details?id=com.seltelix.sptaiES"
        shadowOf(list).performItemClick(4)
        // Share wraps a send intent in another intent. The store link sits in the inner intent's
        // EXTRA_TEXT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(list).performItemClick(6)
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(list).performItemClick(7)
        assertNull(shadowOf(activity).nextStartedActivity)
        // Row 7's view is passed back as the convertView for row 0. This checks that a reused row
        // shows its icon again.
        val recycled = list.adapter.getView(0, list.adapter.getView(7, null, list), list)
        assertEquals(View.VISIBLE, recycled.findViewById<View>(R.id.drawer_item_icon).visibility)
    }

    /** Back opens the exit dialog: cancel keeps the app, exit closes it. */
    @Test
    fun exitDialog() {
        // Back does not finish at once; it shows a dialog whose buttons decide what happens.
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton).performClick()
        idleUntil { true }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.exitButton).performClick()
        idleUntil { activity.isFinishing }
    }

    /** The camera button's dialog leads to the capture screens; their OCR text fills the input. */
    @Test
    fun captureFillsInput() {
        // Camera permission is granted first, so choosing the camera can start the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        activity.findViewById<View>(R.id.ivCamera).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cameraButton).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val camera = shadowOf(activity).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, camera.component!!.className)
        // The capture screen receives the current source language as IN_SOURCE_LANG.
        assertEquals("ko", camera.getStringExtra("IN_SOURCE_LANG"))

        activity.findViewById<View>(R.id.ivCamera).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.galleryButton).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val gallery = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery.component!!.className)
        // A result delivered for the gallery intent mimics the OCR screen returning, and its
        // STRING_OCR_RESULT text replaces the input.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, Intent().putExtra("STRING_OCR_RESULT", "HELLO WORLD"))
        assertEquals("HELLO WORLD", activity.findViewById<EditText>(R.id.etInput).text.toString())
    }

    /** Each call TranslateApi declares answers through ApiClient. */
    @Test
    fun translateApiCalls() {
        // This is a lambda so that each call builds a fresh form body.
        val body = { FormBody.Builder().add("source", "ko").add("target", "es").add("text", "사과").build() }
        assertEquals("[es] 사과", ApiClient.INSTANCE.translateApi.translate(body()).execute().body())
        assertEquals("[es] 사과", ApiClient.INSTANCE.translateApi.transliterate(body()).execute().body())
        val form = hashMapOf("source" to "ko", "target" to "es", "text" to "사과")
        // translatePapago takes a plain map instead of a FormBody, and it gets the same server
        // answer.
        assertEquals("[es] 사과", ApiClient.INSTANCE.naverApi.translatePapago(form).execute().body())
    }
}
