/*
 * Covers the history and favorite lists, the detail screen and the database migration against the
 * app's own TranslatorDB. Rows are saved through CommonUtils, every database read runs on a
 * separate thread through bg, and awaitDb polls until the writes show up. rows measures and lays
 * out the RecyclerView at 1920 by 1920 so that every adapter position has a bound view holder to
 * inspect. tearDown closes the database and clears the cached instance so the next test opens it
 * afresh, and the migration test relies on this to reach its hand-built file.
 */
package com.seltelix.sptaiES

import android.app.Activity
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.database.TranslatorDB
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.info.DetailActivity
import com.seltelix.core.sptai.view.activity.info.FavoriteActivity
import com.seltelix.core.sptai.view.activity.info.HistoryActivity
import java.util.Locale
import java.util.concurrent.FutureTask
import lib.core.util.PrefStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the database opens on first use, after the migration test has written its version-1
     * file.
     */
    private val db by lazy { TranslatorDB.getDatabase(app)!! }

    @After
    fun tearDown() {
        stopKoin()
        // The database is closed before its cached instance is cleared.
        TranslatorDB.getDatabase(app)!!.close()
        TranslatorDB.clearInstance()
    }

    /**
     * Runs f on a new thread and blocks until it returns. A failure in f surfaces as an
     * ExecutionException.
     */
    private fun <T> bg(f: () -> T): T = FutureTask { f() }.also { Thread(it).start() }.get()

    /**
     * Polls every 20 ms for up to 10000 ms and fails the test once the limit passes.
     */
    private fun awaitDb(c: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!bg(c)) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20) }
    }

    /**
     * Saves "uno" and then "dos", waiting after each until the count reaches n + 1. This fixes
     * their order, with "dos" as the newest.
     */
    private fun saveTwo(fav: Boolean) = listOf("uno", "dos").forEachIndexed { n, t ->
        if (fav) CommonUtils.saveFavorite(db, t, "[es] $t", "ko", "es")
        else CommonUtils.saveHistory(PrefStore.getInstance(app, PrefKey.PREF_NAME.key), db, t, "[es] $t", "ko", "es")
        awaitDb { (if (fav) db.favoriteDao().all else db.historyDao().all).size == n + 1 }
    }

    private fun rows(rv: RecyclerView): List<View> {
        val spec = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 1920, 1920)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    private fun flags(a: Activity) = listOf(R.id.ivSourceFlag, R.id.ivTargetFlag).map { shadowOf(a.findViewById<ImageView>(it).drawable).createdFromResId }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun assertToast(a: Activity, id: Int) = assertEquals(a.getString(id), ShadowToast.getTextOfLatestToast())

    /**
     * Waits until the adapter holds n rows, because the list fills from the database after setup.
     */
    private fun <A : Activity> open(cls: Class<A>, rvId: Int, n: Int): Pair<A, RecyclerView> {
        val a = Robolectric.buildActivity(cls).setup().get()
        val rv = a.findViewById<RecyclerView>(rvId)
        idleUntil { rv.adapter?.itemCount == n }
        return a to rv
    }

    /**
     * Confirms the clear-all dialog with its positive button, then waits for the empty view to
     * show.
     */
    private fun clearAll(a: Activity) {
        a.click(R.id.btnDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { a.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }

    /**
     * Builds the same extras the list screens pass to Detail, with a fixed request text.
     */
    private fun detail(res: String, src: String, tgt: String): DetailActivity {
        val i = Intent(app, DetailActivity::class.java).putExtra("IN_TITLE", "History")
            .putExtra("IN_REQUEST_TXT", "안녕하세요").putExtra("IN_RESPONSE_TXT", res)
            .putExtra("IN_REQUEST_LANG", src).putExtra("IN_RESPONSE_LANG", tgt)
        return Robolectric.buildActivity(DetailActivity::class.java, i).setup().get()
    }

    /** History lists newest first, opens a row in Detail, deletes by the icon, clears on confirm. */
    @Test
    fun historyListsOpensDeletesAndClears() {
        saveTwo(false)
        val (a, rv) = open(HistoryActivity::class.java, R.id.rvHistory, 2)
        val ids = intArrayOf(R.id.requestHistory, R.id.responseHistory, R.id.languagePairHistory)
        // Newest first: row 0 is "dos" with its result and the pair "ko → es", and row 1 is "uno".
        assertEquals(listOf("dos", "[es] dos", "ko → es", "uno"), rows(rv)[0].text(*ids) + rows(rv)[1].text(ids[0]))
        // Clicking a row opens Detail with the row's texts and both codes, under the title
        // History.
        rows(rv)[0].performClick()
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, i.component!!.className)
        assertEquals(listOf("History", "dos", "[es] dos", "ko", "es"),
            listOf("IN_TITLE", "IN_REQUEST_TXT", "IN_RESPONSE_TXT", "IN_REQUEST_LANG", "IN_RESPONSE_LANG").map { i.getStringExtra(it) })
        // Clicking favoriteBtn on the first row removes "dos", which leaves only "uno".
        rows(rv)[0].findViewById<View>(R.id.favoriteBtn).performClick()
        idleUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("uno"), rows(rv)[0].text(R.id.requestHistory))
        clearAll(a)
    }

    /** Favorites list rows, the star follows whether a text is saved, the icon deletes, clear empties. */
    @Test
    fun favoritesListDeleteClearAndStar() {
        saveTwo(true)
        val (a, rv) = open(FavoriteActivity::class.java, R.id.recyclerView, 2)
        assertEquals(listOf("dos", "[es] dos", "ko → es", "uno"),
            rows(rv)[0].text(R.id.request, R.id.response, R.id.languagePair) + rows(rv)[1].text(R.id.request))
        // A detached ImageView checks refreshFavoriteIcon on its own. It is cleared first so the
        // wait can see the new drawable arrive.
        val star = ImageView(a)
        fun starOf(t: String): Int {
            star.setImageDrawable(null)
            CommonUtils.refreshFavoriteIcon(a, db, t, star)
            idleUntil { star.drawable != null }
            return shadowOf(star.drawable).createdFromResId
        }
        assertEquals(R.drawable.ic_star_on, starOf("dos"))
        rows(rv)[0].findViewById<View>(R.id.deleteBtn).performClick()
        idleUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("uno"), rows(rv)[0].text(R.id.request))
        // After "dos" is deleted, the same check gives the off star.
        assertEquals(R.drawable.ic_star_off, starOf("dos"))
        clearAll(a)
    }

    /** Detail shows texts, labels, flags, saved font size; copies, shares and speaks the result. */
    @Test
    fun detailShowsCopiesSharesAndSpeaks() {
        // Font size 30 is stored before Detail opens, and the response is then expected at 30 dip
        // converted to pixels.
        app.getSharedPreferences(PrefKey.PREF_NAME.key, 0).edit().putInt(PrefKey.PREF_FONT_SIZE.key, 30).commit()
        val res = "[es] 안녕하세요"
        val a = detail(res, "ko", "es")
        // The title is IN_TITLE with " Detail" appended.
        assertEquals(listOf("History Detail", "안녕하세요", res, "한국어\n(Korean)", "스페인어\n(Spanish)"),
            a.window.decorView.text(R.id.tvTitle, R.id.tvRequest, R.id.tvResponse, R.id.tvSourceLang, R.id.tvTargetLang))
        assertEquals(listOf(R.drawable.flag_korean, R.drawable.flag_spanish), flags(a))
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, a.resources.displayMetrics), a.findViewById<TextView>(R.id.tvResponse).textSize, 0.01f)
        a.click(R.id.btnCopy)
        assertEquals(res, a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        assertToast(a, R.string.msg_clipboard_copy)
        a.click(R.id.btnShare)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent is nested in the chooser, and its text ends with two line breaks
        // followed by the result.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n\n$res"))
        // Before es-ES is available, speaking shows the unsupported-language toast instead.
        a.click(R.id.btnTts)
        assertToast(a, R.string.error_not_supported_language)
        ShadowTextToSpeech.addLanguageAvailability(Locale("es", "ES"))
        a.click(R.id.btnTts)
        assertEquals(res, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    /** Unknown codes show UNKNOWN with the Korean flag; an empty response is neither copied nor shared. */
    @Test
    fun detailUnknownLanguagesAndEmptyResponse() {
        val a = detail("", "xx", "yy")
        // xx and yy are not known codes, so both labels read UNKNOWN and both flags fall back to
        // Korean.
        assertEquals(listOf("UNKNOWN", "UNKNOWN"), a.window.decorView.text(R.id.tvSourceLang, R.id.tvTargetLang))
        assertEquals(listOf(R.drawable.flag_korean, R.drawable.flag_korean), flags(a))
        // The response is empty, so copy shows the no-string toast and share starts nothing.
        a.click(R.id.btnCopy)
        assertToast(a, R.string.msg_clipboard_copy_no_string)
        a.click(R.id.btnShare)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** A version-1 database migrates to version 3 keeping its rows, with the default languages. */
    @Test
    fun version1DatabaseMigratesKeepingRows() {
        // Dropping the cached instance makes the next getDatabase open the hand-made file and
        // migrate it.
        TranslatorDB.clearInstance()
        val file = app.getDatabasePath("translator.db").also { it.parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            for (t in listOf("tbl_history", "tbl_favorite")) {
                // These version-1 tables have no language columns, and each one gets the same
                // single row.
                execSQL("CREATE TABLE $t (id INTEGER PRIMARY KEY AUTOINCREMENT, request_text TEXT NOT NULL, response_text TEXT NOT NULL, date TEXT NOT NULL)")
                execSQL("INSERT INTO $t (request_text, response_text, date) VALUES ('hola', 'x', '2020')")
            }
            // Sets the file's SQLite user_version to 1, which is the version read when the
            // database is next opened.
            version = 1
            close()
        }
        val h = bg { db.historyDao().all }.single()
        val f = bg { db.favoriteDao().all }.single()
        // After migration the language columns hold defaults, source "unknown" and target "en",
        // while text and date keep their old values.
        val want = listOf("hola", "x", "unknown", "en", "2020")
        assertEquals(want, h.run { listOf(requestText, responseText, sourceLang, targetLang, date) })
        assertEquals(want, f.run { listOf(requestText, responseText, sourceLang, targetLang, date) })
    }
}
