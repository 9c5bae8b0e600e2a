/*
 * Checks that the test application is TranslatorApp with Koin already started, and that the splash
 * screen creates the shared database before opening MainActivity and finishing itself.
 */
package com.seltelix.sptaiES

import com.seltelix.core.sptai.config.AppState
import com.seltelix.core.sptai.view.activity.MainActivity
import com.seltelix.core.sptai.view.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun launcherStartsAndOpensMainScreen() {
        assert(RuntimeEnvironment.getApplication() is TranslatorApp)
        assertNotNull(GlobalContext.getOrNull())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNotNull(AppState.instance.database)
        // The main screen is not expected at once, so the test waits until some activity has been
        // started.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assert(splash.isFinishing)
    }
}
