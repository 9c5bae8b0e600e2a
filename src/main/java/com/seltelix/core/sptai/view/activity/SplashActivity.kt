package com.seltelix.core.sptai.view.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.seltelix.core.sptai.data.PrefKey
import com.seltelix.core.sptai.databinding.SplashBinding
import com.seltelix.core.sptai.koin.viewmodel.LinkViewModel
import com.seltelix.core.sptai.util.CommonUtils
import h.a.b.a.a

class SplashActivity : BaseActivity() {

    // lazy는 처음 사용할 때 초기화된다.
    // LazyThreadSafetyMode - synchronized 동작방식을 정할 수 있다.
    // factory패턴 객체 생성을 캡슐화 한다.
    // ViewModel Factory
    private val viewModel by lazy(
        LazyThreadSafetyMode.NONE, ViewModelFactory(
            this
            , scopeProvider = ScopeProvider(this)
        )
    )

    private lateinit var binding: SplashBinding

    private class ViewModelFactory(
        private val activity: ComponentActivity,
        private val qualifier: h.a.c.k.a? = null,
        private val extras: (() -> Any?)? = null,
        private val scopeProvider: () -> a,
        private val parameters: (() -> Any?)? = null
    ) : () -> LinkViewModel {
        override fun invoke(): LinkViewModel {
            // scopeProvider - ViewModel 소유자(activity)를 제공하는 함수
            // qualifier - KClass에 해당되는 식별정보 (약속)
            // params - 생성자의 인자를 대체하는 클러져 - 팩토리 퍼턴
            return h.a.b.a.e.a.a.a(
                this.activity,
                qualifier,
                extras,
                scopeProvider,
                LinkViewModel::class,
                parameters
            )
        }
    }

    // activity를 ViewModel의 소유자로 지정한다.
    private class ScopeProvider(private val activity: ComponentActivity) : () -> a {
        override fun invoke(): a {
            return a.a(activity, activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SplashBinding.inflate(layoutInflater)

        /* view binding */
        binding.viewModel = viewModel
        setContentView(binding.root)

        // 비전 텍스트 길이 제한(3000자) 값을 오늘 날짜와 함께 저장
        prefUtil.put(PrefKey.PREF_CHECK_VISION_TEXT_LENGTH.key,
            "${CommonUtils.getTodayDate()}|3000")

        viewModel.openLink(this)
    }

}
