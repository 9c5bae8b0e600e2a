/*
 * Lets the user pick an image from the device, decodes it into a Bitmap and hands it to
 * RecognitionViewModel, then returns the recognized text to the caller as the activity result.
 * Below Android R, ImagePicker picks, crops and compresses in one step, and its result arrives
 * under IMAGE_PICK_CODE. On R and above, the system document picker is used: the chosen image is
 * re-encoded into an external cache JPEG, cropped to 16:9 with UCrop, and the cropped file is
 * decoded before recognition. cropUri links starting the crop to reading its result. Recognition
 * output returns through viewModel.resultLive to onOcrResult.
 */
package com.seltelix.core.sptai.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.github.dhaval2404.imagepicker.ImagePicker
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.constants.IntentExtra
import com.seltelix.core.sptai.constants.LanguageRegistry
import com.seltelix.core.sptai.databinding.GalleryActivityBinding
import com.seltelix.core.sptai.koin.viewmodel.RecognitionViewModel
import com.seltelix.core.sptai.util.ImageUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.core.util.ErrorLogger
import lib.core.util.LoadingIndicator
import me.drakeet.support.toast.ToastCompat
import org.koin.androidx.viewmodel.ext.android.viewModel

class GalleryActivity : BaseActivity() {

    companion object {
        /**
         * All three request codes share one when in onActivityResult, so this value,
         * OPEN_DOCUMENT_REQUEST_CODE and UCrop.REQUEST_CROP must stay distinct.
         */
        const val IMAGE_PICK_CODE = 3000;

        const val OPEN_DOCUMENT_REQUEST_CODE = 201;
    }

    // UCrop
    private var cropUri : Uri? = null

    private lateinit var binding: GalleryActivityBinding
    private val viewModel: RecognitionViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // fullscreen
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the display awake while picking, cropping and recognition run.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery)
        // Restores the crop target so a crop result delivered after recreation can still find the
        // cropped file; it is null on a first launch.
        cropUri = savedInstanceState?.getParcelable("cropUri")

        // Languages and the result observer are set up before the pick button is wired, so any
        // recognition the user starts already has both.
        setupApp()
        setListener()
    }


    // cropUri outlives a recreation while the crop screen is open.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onCreate.
        outState.putParcelable("cropUri", cropUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){

            IMAGE_PICK_CODE -> {
                // A cancelled pick does nothing and leaves the button visible.
                if (resultCode == Activity.RESULT_OK){
                    var inputStream: InputStream? = null
                    try {

                        val imageUri: Uri? = data?.data

                        // A missing Uri leaves inputStream null instead of throwing here.
                        inputStream = imageUri?.let { contentResolver.openInputStream(it) }
                        val bitmap = BitmapFactory.decodeStream(inputStream)

                        // The button is hidden while recognition runs, so a second pick cannot
                        // start.
                        binding.btnGallery.visibility = View.INVISIBLE
                        LoadingIndicator.show(binding.pbLoading, this)

                        showToast(getString(R.string.msg_loading_recognize))
                        viewModel.recognize(bitmap)

                    } catch (e: Exception) {

                        ErrorLogger.error(e)
                        val toastText = getString(R.string.error_camera_image_failure)
                        // The error string takes one format argument, and "GAL-OAR-E" is inserted
                        // to mark this failure path in the message.
                        ToastCompat.makeText(this, String.format(toastText, "GAL-OAR-E"), Toast.LENGTH_SHORT).show()

                    } finally {
                        // Runs whether decoding succeeded or threw, so the stream is always
                        // released.
                        inputStream?.close()
                    }
                }
            }

            OPEN_DOCUMENT_REQUEST_CODE -> {
                // Only the presence of data is checked, not resultCode; without data nothing
                // happens and the button stays visible.
                if (data != null) {
                    data.data?.also { documentUri ->

                        contentResolver.takePersistableUriPermission(documentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)


                        ErrorLogger.debug("OPEN_DOCUMENT_REQUEST_CODE documentUri = $documentUri")


                        binding.btnGallery.visibility = View.GONE

                        // documentUri to Cache file

                        lifecycleScope.launch(Dispatchers.IO) {

                            // Declared outside try so the finally block can close whichever
                            // streams were opened.
                            var inputStream: InputStream? = null
                            var outputStream: OutputStream? = null

                            try {
                                // The !! throws when no external cache directory is available, and
                                // the catch below then cancels the screen.
                                val cacheSendFile = File("${getExternalCacheDir()!!.absolutePath}")

                                inputStream = contentResolver.openInputStream(documentUri)
                                // The document is decoded and re-compressed to JPEG at quality
                                // 100, so UCrop gets a plain file Uri rather than the document
                                // Uri.
                                val bitmap = BitmapFactory.decodeStream(inputStream)


                                // The file name is fixed, so each pick reuses it: createNewFile
                                // leaves an existing file in place and FileOutputStream truncates
                                // it.
                                val cacheCaptureUri: Uri = Uri.parse("$cacheSendFile/cacheCaptureFile.jpg")
                                val cacheSendUri = File(cacheCaptureUri.toString())
                                cacheSendUri.createNewFile()

                                outputStream = FileOutputStream(cacheSendUri)

                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)


                                // This local shadows the field, and it is copied into the field so
                                // the REQUEST_CROP branch and onSaveInstanceState can see it.
                                val cropUri = Uri.parse("$cacheSendFile/cropFile.jpg")
                                this@GalleryActivity.cropUri = cropUri

                                val options = UCrop.Options()
                                options.setHideBottomControls(true)


                                // Opens the crop screen with hidden bottom controls and a fixed
                                // 16:9 ratio; its outcome returns under UCrop.REQUEST_CROP.
                                UCrop.of(Uri.fromFile(cacheSendUri), this@GalleryActivity.cropUri!!)
                                    .withOptions(options)
                                    .withAspectRatio(16f, 9f)
                                    .start(this@GalleryActivity)

                            } catch (e: Exception){

                                e.printStackTrace()
                                ErrorLogger.error(e)

                                // setResult and onBackPressed touch the activity, so they are
                                // moved off the IO thread.
                                withContext(Dispatchers.Main) {
                                    setResult(RESULT_CANCELED)
                                    onBackPressed()
                                }

                            } finally {

                                // finally runs on the IO dispatcher, so the view change is posted
                                // to Main through a new launch.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    binding.pbLoading.visibility = View.GONE
                                }

                                inputStream?.close()
                                // Buffered bytes are flushed before the stream is closed.
                                outputStream?.flush()
                                outputStream?.close()

                            }
                        }
                    }
                }
            }

            UCrop.REQUEST_CROP -> {
                when(resultCode){
                    Activity.RESULT_OK -> {

                        // The coroutine runs on the main thread by default; only decoding is moved
                        // to IO through async and await, and the view updates happen back on Main.
                        lifecycleScope.launch {

                            val bitmap = async(Dispatchers.IO) {
                                // Reads the crop output at the location recorded before the crop
                                // started.
                                ImageUtils.convertUriToBitmap(cropUri.toString())
                            }.await()

                            // A failed decode shows the same error message format as the pick path
                            // and stops without recognizing.
                            if (bitmap == null) {
                                ToastCompat.makeText(this@GalleryActivity, String.format(getString(R.string.error_camera_image_failure), "GAL-OAR-E"), Toast.LENGTH_SHORT).show()
                                return@launch
                            }

                            binding.pbLoading.visibility = View.VISIBLE

                            viewModel.recognize(bitmap)
                        }

                    }

                    else -> {
                        // After a cancelled or failed crop the button is shown again, so the user
                        // can pick once more.
                        binding.btnGallery.visibility = View.VISIBLE
                        // Without result data there is nothing to read the crop error from, so
                        // cropError stays null.
                        val cropError = data?.let { UCrop.getError(it) }

                        if (cropError != null) {
                            ErrorLogger.warning(cropError.stackTraceToString())
                        } else {
                            ErrorLogger.warning("cropError is null!")
                        }
                    }
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)

        }
    }


    private fun setupApp(){

        val languageMap = LanguageRegistry.languageMap


        // Missing extras become empty strings, so the ViewModel never receives null languages.
        viewModel.sourceLanguage = intent.getStringExtra(IntentExtra.IN_SOURCE_LANG.key).orEmpty()
        viewModel.targetLanguage = intent.getStringExtra(IntentExtra.IN_TARGET_LANG.key).orEmpty()

        ErrorLogger.debug("GalleryActivity source = ${viewModel.sourceLanguage}, target = ${viewModel.targetLanguage}")


        // The source language code is looked up in LanguageRegistry; an unknown code gives an
        // empty fallback text.
        viewModel.setFallbackText(languageMap[viewModel.sourceLanguage].orEmpty())

        // The observer is bound to this activity's lifecycle, and every emitted text goes to
        // onOcrResult.
        viewModel.resultLive.observe(this) { onOcrResult(it) }
    }


    private fun onOcrResult(text: String){
        // Non-empty text ends the screen with RESULT_OK and the STRING_OCR_RESULT extra; empty
        // text keeps the user here with a toast.
        if (text.isNotEmpty()){
            Intent().apply {
                putExtra("STRING_OCR_RESULT", text)
                setResult(RESULT_OK, this)

                // setResult has already run, so the result is in place before onBackPressed is
                // called.
                onBackPressed()
            }
        }else{
            ToastCompat.makeText(this, getString(R.string.error_msg_empty_text_capture), Toast.LENGTH_SHORT).show()
        }
    }

    private fun setListener(){
        binding.btnGallery.setOnClickListener { onPickClick(it) }
    }


    private fun onPickClick(view: View) {

        // Below R, ImagePicker does picking, cropping and compressing itself and reports under
        // IMAGE_PICK_CODE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            ImagePicker.with(this)
                .galleryOnly()
                .crop()
                .compress(2048)
                .start(IMAGE_PICK_CODE)

        } else {

            lifecycleScope.launch {

                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "image/*"
                    // Asks for a persistable grant, which takePersistableUriPermission in the
                    // result handler depends on.
                    flags = Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                }

                try {
                    // If no app handles ACTION_OPEN_DOCUMENT for images, this throws
                    // ActivityNotFoundException; it is caught and shown as a toast instead of
                    // crashing.
                    startActivityForResult(intent, OPEN_DOCUMENT_REQUEST_CODE)

                } catch (e: ActivityNotFoundException) {
                    ErrorLogger.error(e)
                    // There is no program that can open the file
                    withContext(Dispatchers.Main) {
                        ToastCompat.makeText(this@GalleryActivity, "There is no program that can open the file.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

    }


}
