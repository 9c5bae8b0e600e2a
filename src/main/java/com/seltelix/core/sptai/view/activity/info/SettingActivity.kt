/*
 * A settings screen that lets the user choose a preview font size and toggle history, storing both
 * through prefUtil. onCreate inflates the binding, reads saved values into fields, attaches
 * listeners, and then copies the fields into the views. Each accepted seek bar move saves the size
 * at once and refreshes the views.
 */
package com.seltelix.core.sptai.view.activity.info

import com.seltelix.core.sptai.R
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.databinding.ActivitySettingBinding
import com.seltelix.core.sptai.constants.PrefKey
import lib.core.util.ErrorLogger

class SettingActivity : com.seltelix.core.sptai.view.activity.BaseActivity() {

    private lateinit var binding: ActivitySettingBinding
    private var theme = 1;
    private var fontSize = 0

    private fun loadSettings() {
        binding.layoutToolbar.tvTitle.text = getString(R.string.title_setting)
        // Falls back to AppState.instance.fontSize when no size has been saved yet.
        fontSize = prefUtil.getInt(PrefKey.PREF_FONT_SIZE.key, AppState.instance.fontSize)
        // The theme defaults to 1 when nothing is stored.
        theme = prefUtil.getInt(PrefKey.PREF_MAIN_THEME.key, 1)
    }

    private fun bindListeners() {
        val activity = this

        binding.layoutToolbar.btnBack.setOnClickListener(
            View.OnClickListener { v: View? -> activity.onBackPressed() }
        )

        binding.seekBarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                try {
                    // sizes of 11 and below are rejected and the current size is restored
                    if (progress > 11) {
                        fontSize = progress
                        prefUtil.putInt(PrefKey.PREF_FONT_SIZE.key, fontSize)
                        // updateViews also reads the history flag again, so the toggle is
                        // refreshed on every size change.
                        updateViews()
                    } else {
                        seekBar.progress = fontSize
                    }
                } catch (e: Exception) {
                    ErrorLogger.error(e)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The toggle only stores the choice; nothing else on this screen reacts to it.
        binding.toggleHistory.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            prefUtil.putBoolean(PrefKey.PREF_HISTORY_OPTION.key, isChecked)
        })
    }

    private fun updateViews() {
        // Listeners are bound before the first call, so this assignment can fire onProgressChanged
        // and save fontSize again when it is above 11.
        binding.seekBarFontSize.progress = fontSize
        binding.tvFontSize.text = fontSize.toString()
        // Scaled pixels make the preview follow the system font scale as well as the chosen size.
        binding.tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        // History counts as on until the user turns it off.
        binding.toggleHistory.isChecked = prefUtil.getBoolean(PrefKey.PREF_HISTORY_OPTION.key, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        // loadSettings must run before updateViews, which displays the fields it fills.
        loadSettings()
        bindListeners()
        updateViews()
    }
}
