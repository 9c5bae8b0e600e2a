/*
 * The application class fills global singletons before any screen runs. It installs multidex,
 * makes itself the splitties app context, and seeds AppState and AppConfig. It then starts Koin
 * with the app module, last, so anything Koin creates afterwards sees those values. It also gives
 * CameraX the Camera2 default configuration.
 */
package com.seltelix.sptaiES

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.seltelix.core.sptai.config.AppConfig
import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.koin.AppModule
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import splitties.init.injectAsAppCtx

class TranslatorApp : MultiDexApplication(), CameraXConfig.Provider {
    override fun onCreate() {
        super.onCreate()

        MultiDex.install(this)
        // App Startup fills splitties' appCtx only when its provider starts; this does it for any host.
        injectAsAppCtx()

        // lastQuery starts out as the app name.
        AppState.instance.lastQuery = getString(R.string.app_name)

        configureAdsKeys()
        configureTranslationLanguages()
        startKoinInstance()
    }

    private fun configureAdsKeys() {
        AppConfig.instance.apply {
            secret = "20210622"
            license = "20210623"

            // Each field takes a string resource, so values change through resource files without
            // code edits.
            versionName = getString(R.string.admob_pub_id)
            setToken(getString(R.string.admob_app_id))
            baseUrl = getString(R.string.admob_fullscreen_key)
            apiKey = getString(R.string.admob_banner_bottom_key)
            deviceId = getString(R.string.admob_banner_favorite_key)
            appId = getString(R.string.admob_banner_history_key)
            userId = getString(R.string.admob_banner_detail_key)
            sessionToken = getString(R.string.admob_local_ads_banner_key)
            region = getString(R.string.admob_reward_key)
            locale = getString(R.string.admob_native_key)
        }
    }

    private fun configureTranslationLanguages() {
        AppState.instance.apply {
            // A fresh list replaces any earlier one, leaving exactly "ko" then "es" after startup.
            languages = ArrayList()

            languages!!.apply {
                add("ko")
                add("es")
            }
        }
    }

    private fun startKoinInstance() {
        startKoin {
            androidLogger()
            androidContext(this@TranslatorApp)

            // Modules load inside the start block, so they are ready once startKoin returns.
            koin.loadModules(listOf(AppModule.getModule()))
        }
    }

    /**
     * CameraX asks for this when it initializes, so the app needs no camera setup of its own.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }
}
