/*
 * Shows the splash layout bound to a LinkViewModel, stores today's vision text length limit in
 * preferences, and then passes this activity to the view model's openLink.
 */
package com.seltelix.core.sptai.view.activity

import android.os.Bundle
import com.seltelix.core.sptai.constants.PrefKey
import com.seltelix.core.sptai.databinding.SplashBinding
import com.seltelix.core.sptai.koin.viewmodel.LinkViewModel
import com.seltelix.core.sptai.util.CommonUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {

    private val viewModel: LinkViewModel by viewModel()

    private lateinit var binding: SplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)

        /* view binding */
        binding.viewModel = viewModel
        setContentView(binding.root)

        // 비전 텍스트 길이 제한(3000자) 값을 오늘 날짜와 함께 저장
        prefUtil.putString(PrefKey.PREF_CHECK_VISION_TEXT_LENGTH.key,
            "${CommonUtils.getTodayDate()}|3000")

        // Called last, once the binding holds the view model and the content view is set.
        viewModel.openLink(this)
    }

}
