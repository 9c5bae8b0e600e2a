/*
 * Runs the main translation screen. onCreate binds the views, registers MainHandler with AppState
 * and repairs the language pair. AppState is the shared store of the pair, the last source and
 * translated text, the database and the capture choice, and the click listeners read and write it.
 * A translation posts a form to the server on the IO dispatcher, then shows the result, records it
 * in AppState and in history, and refreshes the favorite star. The star also follows tbl_favorite
 * through a Room observer that lives from onResume to onPause, and speech lives from onStart to
 * onStop.
 */
package com.seltelix.core.sptai.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.room.InvalidationTracker
import com.gun0912.tedpermission.PermissionListener
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.adapter.DrawerListAdapter
import com.seltelix.core.sptai.adapter.LanguageAdapter
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.constants.LanguageItem
import com.seltelix.core.sptai.constants.LanguageRegistry
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.database.TranslatorDB
import com.seltelix.core.sptai.dialog.CaptureDialog
import com.seltelix.core.sptai.dialog.NativeAdDialog
import com.seltelix.core.sptai.handler.WeakHandler
import com.seltelix.core.sptai.koin.viewmodel.LinkViewModel
import com.seltelix.core.sptai.network.ApiClient
import com.seltelix.core.sptai.util.CaptureNavigator
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.info.AdsActivity
import com.seltelix.core.sptai.view.activity.info.FavoriteActivity
import com.seltelix.core.sptai.view.activity.info.HistoryActivity
import com.seltelix.core.sptai.view.activity.info.LicenseActivity
import com.seltelix.core.sptai.view.activity.info.SettingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.core.util.ErrorLogger
import lib.core.util.LoadingIndicator
import me.drakeet.support.toast.ToastCompat
import okhttp3.FormBody
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: languages, translation, history and favorite, copy/share/speech, text capture,
 * the side menu, the banner and the exit dialog.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Request code of the capture screen; onActivityResult reads the recognized text only for
         * this code.
         */
        const val REQUEST_CAPTURE = 100
    }

    /**
     * Supplies linkViewModel.link, the address that the share action and the menu rows send or
     * open.
     */
    private val linkViewModel: LinkViewModel by viewModel()
    private lateinit var mainHandler: MainHandler
    /**
     * Created anew in every onStart and shut down in onStop, so it can only be used while the
     * screen is started.
     */
    private lateinit var textToSpeech: TextToSpeech

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var tvSourceLang: TextView
    private lateinit var tvTargetLang: TextView
    private lateinit var ivSourceFlag: ImageView
    private lateinit var ivTargetFlag: ImageView
    private lateinit var etInput: EditText
    private lateinit var tvResult: TextView
    private lateinit var ivCamera: ImageView
    private lateinit var ivFavorite: ImageView
    private lateinit var adViewContainer: FrameLayout

    // saveFavorite and the Favorites screen write on other threads: the star follows tbl_favorite.
    private var observedDb: TranslatorDB? = null
    private val favoriteObserver = object : InvalidationTracker.Observer("tbl_favorite") {
        // Room calls this when tbl_favorite changes, and refreshFavorite then redraws the star for
        // the current source text.
        override fun onInvalidated(tables: Set<String>) = refreshFavorite()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawerLayout = findViewById(R.id.drawerLayout)
        tvSourceLang = findViewById(R.id.tvSourceLang)
        tvTargetLang = findViewById(R.id.tvTargetLang)
        ivSourceFlag = findViewById(R.id.ivSourceFlag)
        ivTargetFlag = findViewById(R.id.ivTargetFlag)
        etInput = findViewById(R.id.etInput)
        tvResult = findViewById(R.id.tvResult)
        ivCamera = findViewById(R.id.ivCamera)
        ivFavorite = findViewById(R.id.ivFavorite)
        adViewContainer = findViewById(R.id.adViewContainer)

        // The handler is registered before any listener runs; the exit dialog later gets this same
        // handler in onBackPressed.
        mainHandler = MainHandler(this)
        AppState.instance.setMainHandler(mainHandler)

        // The app translates between the languages of AppState.languages, in their order.
        AppState.instance.apply {
            // A stored pair that is not fully inside AppState.languages falls back to the first
            // two entries, so that list needs at least two languages. E.g. with languages [ko, en,
            // es] and a stored pair (fr, en), fr is missing and the pair becomes (ko, en); both
            // sides reset even though en was valid.
            if (sourceLang !in languages || targetLang !in languages) {
                sourceLang = languages[0]
                targetLang = languages[1]
            }
        }
        showLanguages()
        setupDrawer()
        setListeners()
    }

    override fun onStart() {
        // Created before super.onStart. The empty listener ignores the init status, so the speech
        // button relies on setTtsLanguage's answer instead.
        textToSpeech = TextToSpeech(this) { }
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The saved size wins, and AppState.fontSize is only the default. It is read on every
        // resume, so a size saved while the screen was away shows on return, applied in dp: a
        // stored 18 gives 18 dp.
        val fontSize = prefUtil.getInt(PrefKey.PREF_FONT_SIZE.key, AppState.instance.fontSize).toFloat()
        etInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        tvResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        // The database is kept in observedDb, so onPause removes the observer from the same
        // instance it was added to. The refresh that follows catches changes made while the screen
        // was paused.
        observedDb = AppState.instance.database.also { it.invalidationTracker.addObserver(favoriteObserver) }
        refreshFavorite()
        // Ads load only when AppConfig reports debug mode and the container is not visible yet.
        if (AppConfig.instance.isDebugMode && adViewContainer.visibility != View.VISIBLE) {
            CommonUtils.loadAds(this, createAdView(), AppConfig.instance.apiKey,
                CommonUtils.getAdSize(this, windowManager, adViewContainer), lifecycle, adViewContainer)
        }
    }

    override fun onPause() {
        // The safe call covers a pause before any resume, when observedDb is still null.
        observedDb?.invalidationTracker?.removeObserver(favoriteObserver)
        super.onPause()
    }

    private fun refreshFavorite() {
        // Without a translation there is nothing to mark, so the star is left as it is; otherwise
        // CommonUtils looks up AppState.sourceText to set ivFavorite.
        if (AppState.instance.translatedText.isNotEmpty()) {
            CommonUtils.refreshFavoriteIcon(this, AppState.instance.database, AppState.instance.sourceText, ivFavorite)
        }
    }

    override fun onStop() {
        // stop then shutdown releases the engine; the next onStart builds a new one.
        textToSpeech.stop()
        textToSpeech.shutdown()
        super.onStop()
    }

    private fun showLanguages() {
        // A code missing from languageMap shows an empty label, and the flag is chosen by that
        // label, not by the code.
        val sourceLabel = LanguageRegistry.languageMap[AppState.instance.sourceLang].orEmpty()
        val targetLabel = LanguageRegistry.languageMap[AppState.instance.targetLang].orEmpty()
        tvSourceLang.text = sourceLabel
        tvTargetLang.text = targetLabel
        ivSourceFlag.setImageResource(CommonUtils.getFlagResId(sourceLabel))
        ivTargetFlag.setImageResource(CommonUtils.getFlagResId(targetLabel))
        // Runs after every pair change, so the camera button is updated together with the labels.
        CommonUtils.updateCameraVisibility(ivCamera)
    }

    private fun showLanguageDialog(isSource: Boolean) {
        val state = AppState.instance
        // Codes in AppState.languages that have no LanguageItem are dropped, so the dialog's which
        // indexes items, not languages.
        val items = ArrayList(state.languages.mapNotNull { code -> LanguageItem.values().firstOrNull { it.code == code } })
        val current = if (isSource) state.sourceLang else state.targetLang
        // The current code's position marks the checked row; it is -1 when the current code is not
        // in the list.
        val adapter = LanguageAdapter(this, items, items.indexOfFirst { it.code == current })
        AlertDialog.Builder(this)
            .setAdapter(adapter) { _, which ->
                if (isSource) state.sourceLang = items[which].code else state.targetLang = items[which].code
                showLanguages()
            }
            .show()
    }

    private fun setupDrawer() {
        val drawerList = findViewById<ListView>(R.id.drawerList)
        drawerList.adapter = DrawerListAdapter(this)
        drawerList.setOnItemClickListener { _, _, position, _ -> onMenuClick(position) }
        findViewById<View>(R.id.btnMenu).setOnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
    }

    /** Rows as in side_menu_array; side_menu_upload_array lacks Recommended apps (row 5). */
    private fun onMenuClick(position: Int) {
        // While the date has not expired, positions from 5 upward shift by one, which skips row 5:
        // position 5 opens the link (row 6). After expiry the position is the row, so position 5
        // opens AdsActivity.
        val row = if (!CommonUtils.isExpiredDate() && position >= 5) position + 1 else position
        when (row) {
            0 -> startActivity(Intent(this, HistoryActivity::class.java))
            1 -> startActivity(Intent(this, FavoriteActivity::class.java))
            2 -> startActivity(Intent(this, SettingActivity::class.java))
            3 -> startActivity(Intent(this, LicenseActivity::class.java))
            // Shares linkViewModel.link as plain text through the system chooser.
            4 -> startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, linkViewModel.link), getString(R.string.share_title)))
            5 -> startActivity(Intent(this, AdsActivity::class.java))
            6 -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(linkViewModel.link)))
            else -> return
        }
        // Reached only for rows 0 to 6; any other row returns early and leaves the drawer open.
        drawerLayout.closeDrawers()
    }

    private fun setListeners() {
        findViewById<View>(R.id.layoutSource).setOnClickListener { showLanguageDialog(true) }
        findViewById<View>(R.id.layoutTarget).setOnClickListener { showLanguageDialog(false) }
        // Swaps through a temporary, so both sides change before the labels are redrawn.
        findViewById<View>(R.id.btnSwap).setOnClickListener {
            AppState.instance.apply {
                val source = sourceLang
                sourceLang = targetLang
                targetLang = source
            }
            showLanguages()
        }
        findViewById<View>(R.id.btnTranslate).setOnClickListener { translate() }
        // Saves the last translated pair from AppState, not the current input, so text typed after
        // translating is not what gets saved.
        ivFavorite.setOnClickListener {
            val state = AppState.instance
            if (state.translatedText.isNotEmpty()) {
                CommonUtils.saveFavorite(state.database, state.sourceText, state.translatedText, state.sourceLang, state.targetLang)
            }
        }
        findViewById<View>(R.id.btnCopy).setOnClickListener {
            val result = tvResult.text.toString()
            // An empty result gets the no-text message; otherwise the toast tells whether the
            // clipboard took the text.
            val message = when {
                result.isEmpty() -> getString(R.string.msg_clipboard_copy_no_string)
                LoadingIndicator.copyToClipboard(this, result) -> getString(R.string.msg_clipboard_copy)
                else -> getString(R.string.error_clipboard_copy)
            }
            ToastCompat.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        findViewById<View>(R.id.btnShare).setOnClickListener {
            val result = tvResult.text.toString()
            if (result.isEmpty()) {
                ToastCompat.makeText(this, R.string.msg_clipboard_copy_no_string, Toast.LENGTH_SHORT).show()
            } else {
                // The shared text is the header line, the link, a blank line, then the result,
                // e.g. "header\nlink\n\nHola".
                val shareText = getString(R.string.share_header) + "\n" + linkViewModel.link + "\n\n" + result
                startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, shareText), getString(R.string.share_title)))
            }
        }
        findViewById<View>(R.id.btnTts).setOnClickListener {
            val result = tvResult.text.toString()
            if (result.isEmpty()) {
                ToastCompat.makeText(this, R.string.msg_clipboard_copy_no_string, Toast.LENGTH_SHORT).show()
            } else if (CommonUtils.setTtsLanguage(AppState.instance.targetLang, textToSpeech)) {
                textToSpeech.speak(result, TextToSpeech.QUEUE_FLUSH, null, null)
            } else {
                CommonUtils.installTtsData(this)
            }
        }
        ivCamera.setOnClickListener {
            // openCapture runs on every dismissal and acts only on the choice that the dialog
            // stored.
            CaptureDialog(this).apply { setOnDismissListener { openCapture() } }.show()
        }
    }

    /** CaptureDialog stored the choice in AppState: 1 camera (after the permission), 2 gallery. */
    private fun openCapture() {
        // Any other value, such as a dialog closed without a choice, opens nothing; a denied
        // camera permission also ends without a message.
        when (AppState.instance.selectedIndex) {
            1 -> CaptureNavigator.instance.requestCameraPermission(this, object : PermissionListener {
                override fun onPermissionGranted() = startCapture()
                override fun onPermissionDenied(deniedPermissions: List<String>) = Unit
            })
            2 -> startCapture()
        }
    }

    private fun startCapture() {
        // CaptureNavigator builds the intent, and the result comes back to onActivityResult under
        // REQUEST_CAPTURE.
        startActivityForResult(CaptureNavigator.instance.createCaptureIntent(this), REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // Recognized text replaces the input but is not translated until the user taps
            // translate; a missing extra leaves the input as it was.
            data?.getStringExtra("STRING_OCR_RESULT")?.let { etInput.setText(it) }
        }
    }

    private fun translate() {
        // The input is trimmed, so whitespace-only text counts as empty, and the trimmed text is
        // what gets sent and stored.
        val text = etInput.text.toString().trim()
        if (text.isEmpty()) {
            ToastCompat.makeText(this, R.string.msg_input_text, Toast.LENGTH_SHORT).show()
            return
        }
        val state = AppState.instance
        // The pair is read before the request, so history records the languages actually sent even
        // if the user changes them meanwhile.
        val source = state.sourceLang
        val target = state.targetLang
        val body = FormBody.Builder().add("source", source).add("target", target).add("text", text).build()
        lifecycleScope.launch {
            // The blocking execute runs on the IO dispatcher; any exception is logged and then
            // handled like an empty body.
            val response = try {
                withContext(Dispatchers.IO) { ApiClient.INSTANCE.translateApi.translate(body).execute().body() }
            } catch (e: Exception) {
                ErrorLogger.error(e)
                null
            }
            // A null body, from a failed call or an error, only shows a toast; the previous result
            // and AppState stay as they were.
            if (response == null) {
                ToastCompat.makeText(this@MainActivity, R.string.error_translate, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The server's answer is converted from HTML before it is shown and saved.
            val result = CommonUtils.htmlToText(response)
            tvResult.text = result
            // sourceText and translatedText are updated together, because the star and the
            // favorite button both read them as a pair.
            state.sourceText = text
            state.translatedText = result
            CommonUtils.saveHistory(prefUtil, state.database, text, result, source, target)
            // Redraws the star for the new source text.
            refreshFavorite()
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; only a later back press opens the exit dialog.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
            return
        }
        NativeAdDialog(this).apply { setExitHandler(mainHandler) }.show()
    }

    /** Receives NativeAdDialog's exit message (what 0): the app closes. */
    class MainHandler(activity: MainActivity) : WeakHandler<MainActivity>(activity) {
        override fun onMessage(activity: MainActivity?, msg: Message) {
            // activity can be null, and then nothing happens; any what other than 0 is ignored.
            if (msg.what == 0) activity?.finishAffinity()
        }
    }
}
