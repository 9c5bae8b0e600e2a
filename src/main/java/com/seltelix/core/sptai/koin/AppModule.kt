/*
 * Declares the Koin module that builds the app's objects. Each contract interface gets one shared
 * implementation, and each view model gets its dependency by interface type, so callers never name
 * the concrete classes.
 */
package com.seltelix.core.sptai.koin

import androidx.annotation.Keep
import com.seltelix.core.sptai.koin.contract.CameraRepository
import com.seltelix.core.sptai.koin.contract.LinkRepository
import com.seltelix.core.sptai.koin.contract.TextRecognizer
import com.seltelix.core.sptai.koin.recognition.CameraRepositoryImpl
import com.seltelix.core.sptai.koin.recognition.MlKitTextRecognizer
import com.seltelix.core.sptai.koin.recognition.SplashImpl
import com.seltelix.core.sptai.koin.viewmodel.CameraViewModel
import com.seltelix.core.sptai.koin.viewmodel.LinkViewModel
import com.seltelix.core.sptai.koin.viewmodel.RecognitionViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel

@Keep
object AppModule {
    fun getModule() = org.koin.dsl.module {
        // androidContext() only works if the Koin start-up registered an Android context.
        single<LinkRepository> { SplashImpl(androidContext()) }
        single<CameraRepository> { CameraRepositoryImpl(androidContext()) }
        single<TextRecognizer> { MlKitTextRecognizer() }

        // get() finds the single bound to LinkRepository above, and the cast fixes which type it
        // looks up.
        viewModel { LinkViewModel(get() as LinkRepository) }
        viewModel { CameraViewModel(get() as CameraRepository) }
        viewModel { RecognitionViewModel(get() as TextRecognizer) }
    }

}
