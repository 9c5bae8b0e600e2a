/*
 * Runs the gallery and camera OCR screens on real images and checks the text they hand back or the
 * error they show. Each gallery test goes pick, crop, recognize. pickImage answers the document
 * picker with a cached file and returns the crop intent that follows. cropAndReturn runs the crop
 * screen, presses its first button and relays its result to the gallery. assertOcrResult waits
 * until the screen finishes with a STRING_OCR_RESULT that contains HELLO. helloFile copies a test
 * image with printed words, blankFile writes a white bitmap with none, and start passes Korean and
 * Spanish as the languages.
 */
package com.seltelix.sptaiES

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.constants.IntentExtra
import com.seltelix.core.sptai.koin.viewmodel.CameraViewModel
import com.seltelix.core.sptai.util.CameraSizes
import com.seltelix.core.sptai.view.activity.CaptureActivity
import com.seltelix.core.sptai.view.activity.GalleryActivity
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class OcrTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun helloFile() = File(app.cacheDir, "hello.png").apply {
        OcrTest::class.java.getResourceAsStream("/ocr/hello.png")!!.use { input -> outputStream().use { input.copyTo(it) } }
    }

    private fun blankFile() = File(app.cacheDir, "blank.png").apply {
        // The size is about 16:9 (600 / 338 ≈ 1.78) and the image is pure white, so there is
        // nothing to recognize.
        val b = Bitmap.createBitmap(600, 338, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun <T : Activity> start(cls: Class<T>) = Robolectric.buildActivity(cls, Intent(app, cls)
        .putExtra(IntentExtra.IN_SOURCE_LANG.key, "ko").putExtra(IntentExtra.IN_TARGET_LANG.key, "es")).setup().get()

    /**
     * Launches for a result are recorded in the plain started queue as well. The plain queue is
     * drained first so that later peekNextStartedActivity checks start empty.
     */
    private fun nextForResult(a: Activity): Intent {
        idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        shadowOf(a).nextStartedActivity
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    private fun pickImage(gallery: GalleryActivity, file: File): Intent {
        gallery.findViewById<View>(R.id.btnGallery).performClick()
        val pick = nextForResult(gallery)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
        // The picked file comes back as a file URI, and the gallery must then start the uCrop
        // screen.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return nextForResult(gallery).also { assertEquals(UCropActivity::class.java.name, it.component!!.className) }
    }

    private fun cropAndReturn(gallery: GalleryActivity, cropIntent: Intent) {
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        // Depth-first search for the first Button in the crop screen's view tree. Pressing it must
        // finish the crop with a result.
        fun find(v: View): Button? = v as? Button ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(crop.window.decorView)!!.performClick()
        assertTrue(crop.isFinishing)
        // The crop's result code and data are relayed to the gallery as the answer to the crop
        // intent.
        shadowOf(gallery).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun assertOcrResult(a: Activity) {
        // Recognition can be slow, so this wait gets a longer limit of 60000.
        idleUntil(60000) { shadowOf(a).resultIntent?.hasExtra("STRING_OCR_RESULT") == true }
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        // Upper-casing keeps the check independent of the letter case the recognizer returns.
        assertTrue(shadowOf(a).resultIntent.getStringExtra("STRING_OCR_RESULT")!!.uppercase().contains("HELLO"))
    }

    /** Gallery job: pick, crop 16:9, recognize, and return the printed words as STRING_OCR_RESULT. */
    @Test
    fun galleryReturnsRecognizedText() {
        val gallery = start(GalleryActivity::class.java)
        cropAndReturn(gallery, pickImage(gallery, helloFile()))
        assertOcrResult(gallery)
    }

    /** Gallery branches: an image without text shows a toast and a cancelled crop starts nothing; both stay open. */
    @Test
    fun galleryBlankImageOrCancelledCropStaysOpen() {
        val blank = start(GalleryActivity::class.java)
        cropAndReturn(blank, pickImage(blank, blankFile()))
        val empty = app.getString(R.string.error_msg_empty_text_capture)
        // The white image yields no text, so the empty-capture message appears and the gallery
        // stays open.
        idleUntil(60000) { ShadowToast.getTextOfLatestToast() == empty }
        assertFalse(blank.isFinishing)

        val cancelled = start(GalleryActivity::class.java)
        // The crop is answered with RESULT_CANCELED and no data, so nothing starts and the gallery
        // stays open.
        shadowOf(cancelled).receiveResult(pickImage(cancelled, helloFile()), Activity.RESULT_CANCELED, null)
        idleUntil { true }
        assertFalse(cancelled.isFinishing)
        assertNull(shadowOf(cancelled).peekNextStartedActivity())
        assertNull(shadowOf(cancelled).peekNextStartedActivityForResult())
    }

    /** Gallery failures: a crop after recreation still returns the text; an unreadable crop shows a message and stays open. */
    @Test
    fun galleryRecreatedOrUnreadableImage() {
        val controller = Robolectric.buildActivity(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java)
            .putExtra(IntentExtra.IN_SOURCE_LANG.key, "ko").putExtra(IntentExtra.IN_TARGET_LANG.key, "es")).setup()
        val cropIntent = pickImage(controller.get(), helloFile())
        // recreate destroys and rebuilds the gallery between launching the crop and receiving its
        // result, and the new instance must still produce the text.
        controller.recreate()
        cropAndReturn(controller.get(), cropIntent)
        assertOcrResult(controller.get())

        // Without tolerance for invalid image data, decoding the overwritten file fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val unreadable = start(GalleryActivity::class.java)
        val crop = pickImage(unreadable, helloFile())
        // The crop output path comes from the uCrop OutputUri extra. Overwriting that file with
        // text makes it unreadable.
        File(crop.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")!!.path!!).writeText("not an image")
        shadowOf(unreadable).receiveResult(crop, Activity.RESULT_OK, Intent())
        // The failure toast is the camera-image failure string with GAL-OAR-E formatted in.
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.error_camera_image_failure).format("GAL-OAR-E") }
        assertFalse(unreadable.isFinishing)
    }

    /** Camera job: without a camera the screen reports BPE and closes; a crop result is recognized and returned. */
    @Test
    fun cameraReportsMissingCameraAndReturnsCropText() {
        val capture = start(CaptureActivity::class.java)
        // With no camera in the test environment, the screen finishes on its own and shows the
        // configure error with BPE.
        idleUntil(30000) { capture.isFinishing }
        assertEquals(app.getString(R.string.error_camera_configure).format("BPE"), ShadowToast.getTextOfLatestToast())
        // Next a crop result is simulated. The view model gets the image URI, and the protected
        // onActivityResult is called through reflection with request code 69 and RESULT_OK.
        capture.getViewModel<CameraViewModel>().imageUri = Uri.parse(helloFile().path)
        ReflectionHelpers.callInstanceMethod<Unit>(capture, "onActivityResult",
            ClassParameter.from(Int::class.javaPrimitiveType, 69),
            ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, Intent()))
        assertOcrResult(capture)
    }

    /** Camera branches: E803 for a missing bitmap, line breaks stripped from the prompt, preview sizes by width. */
    @Test
    fun cameraErrorPromptAndPreviewSize() {
        // The view model is taken straight from Koin, with no activity involved.
        val vm = GlobalContext.get().get<CameraViewModel>()
        // A null bitmap is reported with code E803, followed by the update-title string.
        vm.recognize(null)
        assertEquals("[E803] " + app.getString(R.string.common_google_play_services_update_title), ShadowToast.getTextOfLatestToast())
        // The line break in the label is removed before the label goes into the capture prompt.
        vm.setLanguage("한국어\n(Korean)")
        assertTrue(vm.captureMessage.contains("한국어(Korean)"))
        // Width 1080 gives a preview of 1080 by 2340, and width 1000 gives 1000 by 2560.
        assertEquals(Size(1080, 2340), CameraSizes.instance.getPreviewSize(1080))
        assertEquals(Size(1000, 2560), CameraSizes.instance.getPreviewSize(1000))
    }
}
