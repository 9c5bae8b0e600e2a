/*
 * Drives the app in Robolectric against a local translation server, follows the splash to the
 * screen it starts, then prints and draws that screen.
 */
package com.seltelix.sptaiES

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seltelix.core.sptai.view.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.TranslationServer
import java.io.File

/**
 * The README's start command (not part of the test run): starts the app from its launcher
 * activity, lets the splash run, prints the screen that opens with its visible texts and saves a
 * picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
class AppScreen {
    @Test
    fun start() {
        // Port 0 lets the system pick a free port, and the property points the app at that port
        // before any activity exists.
        val server = TranslationServer.start(0)
        System.setProperty("translator.api.url", "http://127.0.0.1:${server.address.port}/")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits until the splash has asked to start another activity.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        // The next screen is built from the same intent the splash sent, so it receives its
        // extras.
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        idleUntil { true }
        println("Screen: " + screen.javaClass.simpleName)
        texts(screen.window.decorView).forEach { println("  " + it.replace("\n", " ")) }
        val root = screen.window.decorView
        // The size comes from the laid-out decor view under the configured qualifiers: 411×731 dp
        // at xxhdpi (3x) is about 1233×2193 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png")
        server.stop(0)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Invisible views and their children are skipped; a view with empty text shows its hint in
        // parentheses, and entries that are still empty are dropped.
        view is TextView -> listOf(view.text.toString().ifEmpty { view.hint?.let { "($it)" } ?: "" }).filter { it.isNotEmpty() }
        else -> emptyList()
    }
}
