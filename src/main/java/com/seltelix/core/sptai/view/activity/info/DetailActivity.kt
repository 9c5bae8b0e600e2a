/*
 * Shows a request text and its translated response side by side, with language names and flags,
 * and lets the user copy, share or hear the response. onCreate reads the texts and language codes
 * from the launching intent and resolves them to labels and flags. It then wires the buttons and
 * fills the views. A TextToSpeech engine is created in onStart and shut down in onStop, so the TTS
 * button relies on the activity being started. Each resume applies the saved font size and, in
 * debug mode, loads a banner ad.
 */
package com.seltelix.core.sptai.view.activity.info

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.constants.LanguageItem
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.databinding.DetailBinding
import com.seltelix.core.sptai.dialog.TtsGuideDialog
import com.seltelix.core.sptai.util.CommonUtils
import com.seltelix.core.sptai.view.activity.BaseActivity
import java.io.FileNotFoundException
import lib.core.util.ErrorLogger
import lib.core.util.LoadingIndicator
import me.drakeet.support.toast.ToastCompat

class DetailActivity : BaseActivity() {
    private val self = this
    /**
     * Created anew in every onStart and shut down in every onStop.
     */
    private lateinit var textToSpeech: TextToSpeech

    // initialized on onCreate()
    private lateinit var binding: DetailBinding

    // loaded from onCreate()
    private var requestText = ""
    private var responseText = ""
    private var requestLang = ""
    private var responseLang = ""
    /**
     * The labels stay "UNKNOWN" when a code matches no entry in the language list, and the flags
     * are then looked up with that label.
     */
    private var sourceLabel = "UNKNOWN"
    private var targetLabel = "UNKNOWN"
    private var sourceFlag = R.drawable.ic_flag_source
    private var targetFlag = R.drawable.ic_flag_target

    @SuppressLint("SetTextI18n")
    private fun loadIntentData() {

        //set title text
        binding.layoutTitle.tvTitle.text =
            "${intent.getStringExtra("IN_TITLE") ?: ""} ${getString(R.string.title_detail)}"

        // Missing extras become empty strings, so the fields below are never null.
        requestText = intent.getStringExtra("IN_REQUEST_TXT") ?: ""
        responseText = intent.getStringExtra("IN_RESPONSE_TXT") ?: ""
        requestLang = intent.getStringExtra("IN_REQUEST_LANG") ?: ""
        responseLang = intent.getStringExtra("IN_RESPONSE_LANG") ?: ""

        val languageList = LanguageItem.getLanguageList()
        val languageListSize = languageList.size

        // The first entry whose code equals requestLang supplies the source label. An empty
        // requestLang matches nothing unless the list contains an empty code.
        if (languageListSize > 0) {
            for (i in 0 until languageListSize) {
                val langCode = requestLang
                ErrorLogger.debug("Detail source : $langCode, listValue : ${languageList[i].code}, " +
                        "listLang : ${languageList[i].lang}")
                if (langCode == languageList[i].code) {
                    sourceLabel = languageList[i].lang
                    break
                }
            }
        }

        // An empty response language falls back to "en-US". That code is then used for the target
        // label and for the TTS language.
        if (TextUtils.isEmpty(responseLang)) {
            responseLang = "en-US"
        }

        if (languageList.size > 0) {
            for (i in 0 until languageList.size) {
                ErrorLogger.debug("Detail target : $responseLang, listValue : ${languageList[i].code}, " +
                        "listLang : ${languageList[i].lang}")
                if (responseLang == languageList[i].code) {
                    targetLabel = languageList[i].lang
                    break
                }
            }
        }

        ErrorLogger.debug("Detail tvSource : $sourceLabel, tvTarget : $targetLabel")

        // Flags come from the labels rather than the codes, so an unmatched code gives the flag
        // for "UNKNOWN".
        sourceFlag = CommonUtils.getFlagResId(sourceLabel)
        targetFlag = CommonUtils.getFlagResId(targetLabel)
    }

    private fun bindViews() {
        with(binding) {
            // set flag, text
            ivSourceFlag.setImageResource(sourceFlag)
            ivTargetFlag.setImageResource(targetFlag)
            tvSourceLang.text = sourceLabel
            tvTargetLang.text = targetLabel

            // scrollable textView
            tvRequest.text = requestText
            tvResponse.text = responseText
            // ScrollingMovementMethod lets each text view scroll its own long text inside a fixed
            // height.
            tvRequest.movementMethod = ScrollingMovementMethod()
            tvResponse.movementMethod = ScrollingMovementMethod()
        }
    }

    private fun setupListeners() = with(binding) {
        // back button
        layoutTitle.btnBack.setOnClickListener { onBackPressed() }

        // copy button
        btnCopy.setOnClickListener {
            // Copy, share and TTS read the text from tvResponse at click time, so they act on
            // whatever bindViews put there.
            val result = tvResponse.text.toString()
            val toast = if (result.isNotEmpty()) {

                // When copyToClipboard returns false, the failure message is shown with a "[882]"
                // prefix.
                val message = if (LoadingIndicator.copyToClipboard(self, result)) {
                    getString(R.string.msg_clipboard_copy)
                } else {
                    "[882] ${getString(R.string.error_clipboard_copy)}"
                }
                ToastCompat.makeText(self, message, Toast.LENGTH_SHORT)
            } else {
                ToastCompat.makeText(self, R.string.msg_clipboard_copy_no_string, Toast.LENGTH_SHORT)
            }
            toast.show()
        }

        // share button
        btnShare.setOnClickListener {
            // The shared text is the share header, the endpoint and a blank line, followed by the
            // response.
            val preShareText = getString(R.string.share_header) + "\n" +
                    AppConfig.instance.getEndpoint() + "\n\n"
            val shareText = tvResponse.text.toString()

            if (!TextUtils.isEmpty(shareText)) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "$preShareText$shareText")
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
            } else {
                ToastCompat.makeText(self, R.string.msg_clipboard_copy_no_string, Toast.LENGTH_SHORT).show()
            }
        }

        //TTS button
        btnTts.setOnClickListener {
            val result = tvResponse.text.toString()
            val toast = if (!TextUtils.isEmpty(result)) {
                // When setTtsLanguage returns false, control falls through to the
                // unsupported-language toast. A successful speak returns early, so no toast is
                // shown.
                if (CommonUtils.setTtsLanguage(responseLang, textToSpeech)) {
                    try {
                        // API 21 and above use the four-argument speak, and older versions use the
                        // legacy overload. QUEUE_FLUSH drops any speech still playing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            textToSpeech.speak(result, TextToSpeech.QUEUE_FLUSH, null, null)
                            return@setOnClickListener
                        } else {
                            textToSpeech.speak(result, TextToSpeech.QUEUE_FLUSH, null)
                            return@setOnClickListener
                        }
                    } catch (e: FileNotFoundException) {
                        TtsGuideDialog(self).show()
                        return@setOnClickListener
                    }
                }
                ToastCompat.makeText(self, getString(R.string.error_not_supported_language), Toast.LENGTH_SHORT)
            } else {
                ToastCompat.makeText(self, getString(R.string.msg_clipboard_copy_no_string), Toast.LENGTH_SHORT)
            }
            toast.show()
        }
    }

    private fun onTtsInit(status: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail)
        // loadIntentData must run before bindViews, because bindViews copies the fields it sets.
        // The listeners read the views only when clicked.
        loadIntentData()
        setupListeners()
        bindViews()
    }

    override fun onResume() {
        super.onResume()

        // Load Text font size
        val fontSize = prefUtil.getInt(PrefKey.PREF_FONT_SIZE.key,
            AppState.instance.fontSize).toFloat()
        // The font size is read again on each resume, so a changed preference applies when the
        // user returns. AppState's fontSize is used when nothing is saved, and the size is applied
        // in dip units.
        binding.tvRequest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
        binding.tvResponse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)

        val appConfig = AppConfig.instance
        if (appConfig.isDebugMode) {
            // Ads load only in debug mode and only while the container is not visible. The user id
            // is passed as the third argument.
            if (binding.adViewContainer.visibility != View.VISIBLE) {
                CommonUtils.loadAds(self,
                    createAdView(),
                    appConfig.getUserId(),
                    CommonUtils.getAdSize(self, windowManager, binding.adViewContainer),
                    lifecycle,
                    binding.adViewContainer)
            }
        }
    }

    override fun onStart() {
        // The engine is built before super.onStart, and onTtsInit receives its init status. The
        // speech rate is set slightly below normal, at 0.9.
        textToSpeech = TextToSpeech(this) { status -> onTtsInit(status) }
        textToSpeech.setSpeechRate(0.9f)
        super.onStart()
    }

    override fun onStop() {
        // Stopping and then shutting down releases this engine. The next onStart creates a
        // replacement.
        textToSpeech.stop()
        textToSpeech.shutdown()
        super.onStop()
    }
}
