package com.seltelix.core.sptai.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.seltelix.core.sptai.R
import com.seltelix.core.sptai.constants.IntentExtra
import com.seltelix.core.sptai.constants.LanguageRegistry
import com.seltelix.core.sptai.databinding.CaptureBinding
import com.seltelix.core.sptai.koin.viewmodel.CameraViewModel
import com.seltelix.core.sptai.util.CameraSizes
import com.seltelix.core.sptai.util.ImageUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import lib.core.util.ErrorLogger
import me.drakeet.support.toast.ToastCompat
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Captures a photo with CameraX, lets the user crop it and starts text recognition on the cropped image.
 */
class CaptureActivity : BaseActivity() {

    private val viewModel: CameraViewModel by viewModel()

    private val hostActivity = this
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    private lateinit var binding: CaptureBinding

    private lateinit var captureContainer: RelativeLayout
    private lateinit var previewView: PreviewView

    /** Updates the target rotation of the use cases when the display changes */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Called on the main thread, because the listener is registered with a null handler from
        // onStart.
        override fun onDisplayChanged(displayId: Int) = binding.cameraContainer.let { view ->
            viewModel.imageCapture?.targetRotation = view.display.rotation
            viewModel.imageAnalysis?.targetRotation = view.display.rotation
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Databinding
        binding = CaptureBinding.inflate(layoutInflater)
        binding.setViewModel(viewModel)
        // Without a lifecycle owner, LiveData used in the layout would not update the views.
        binding.lifecycleOwner = this@CaptureActivity
        setContentView(binding.root)

        // set default fallbackMessage
        viewModel.fallbackText = getString(R.string.error_recognize_task_failure)
    }

    /**
     * setupApp runs on every start, before the base class's onStart.
     */
    override fun onStart() {
        setupApp()
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Make sure we release our DisplayManager.DisplayListener
        displayManager.unregisterDisplayListener(displayListener)
        viewModel.cameraExecutor?.shutdown()
    }


    private fun setupApp() {
        // set default result text
        viewModel.resultLive.setValue(getString(R.string.msg_default_result))

        // IntentExtra
        viewModel.setSourceText(intent.getStringExtra(IntentExtra.IN_SOURCE_LANG.key)!!)
        // Both language extras are required; a missing one, or a target language not in
        // LanguageRegistry.languageMap, throws NullPointerException here.
        viewModel.resultText = intent.getStringExtra(IntentExtra.IN_TARGET_LANG.key)!!

        // set recognize language.
        viewModel.setLanguage(LanguageRegistry.languageMap[viewModel.resultText]!!)

        // Bind for camera preview
        captureContainer = binding.rlCaptureContainer
        previewView = binding.viewFinder

        // Initialize our background executor, ending the one of the previous start
        viewModel.cameraExecutor?.shutdown()
        viewModel.cameraExecutor = Executors.newSingleThreadExecutor()

        // Every time the orientation of device changes, update rotation for use cases
        displayManager.registerDisplayListener(displayListener, null)

        // Initialize cameraProviderFuture
        viewModel.cameraProviderFuture = ProcessCameraProvider.getInstance(hostActivity)
        // The listener runs on the main executor once the future is complete, so get() does not
        // block and the camera is bound on the main thread.
        viewModel.cameraProviderFuture?.addListener({
            setupCamera()
        }, ContextCompat.getMainExecutor(hostActivity))

        // Observing the result of the recognized, once however often the screen starts
        viewModel.recognizedLive.removeObservers(this)
        viewModel.recognizedLive.observe(this) { recognizedText ->
            if (recognizedText.isNotEmpty()) {
                // Returning the recognized text to the caller
                val resultIntent = Intent()
                // The caller must read the result under this exact key.
                resultIntent.putExtra("STRING_OCR_RESULT", recognizedText)
                setResult(Activity.RESULT_OK, resultIntent)
                // Finishes the activity and delivers the RESULT_OK intent set above.
                onBackPressed()
            } else {
                // An empty result keeps the activity open and only shows the fallback message.
                ToastCompat.makeText(this, viewModel.fallbackText, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Declare and bind preview and capture use cases
     */
    private fun setupCamera() {
        // Inserted into error_camera_configure so the shown message identifies a camera setup
        // failure.
        val diType = "BPE" // setupCamera Error

        try {
            // CameraProvider
            viewModel.cameraProvider = viewModel.cameraProviderFuture?.get()

            // Select lensFacing depending on the available cameras
            viewModel.cameraLensFacing = when {
                // The back camera is preferred. With neither camera present, the exception ends
                // in the catch block below.
                viewModel.hasBackCamera() -> CameraSelector.LENS_FACING_BACK
                viewModel.hasFrontCamera() -> CameraSelector.LENS_FACING_FRONT
                else -> throw IllegalStateException("Back and Front camera are unavailable.")
            }

            val dm = applicationContext.resources.displayMetrics
            val dmWidth = dm.widthPixels
            val dmHeight = dm.heightPixels

            ErrorLogger.debug("[TEST] dmWidth = $dmWidth, dmHeight = $dmHeight")

            // checkout with rotation resource
            val rotation = try {
                when (previewView.display.rotation) {
                    Surface.ROTATION_90 -> 90
                    Surface.ROTATION_180 -> 180
                    Surface.ROTATION_270 -> 270
                    else -> 0
                }
            } catch (e: IllegalStateException) {
                // A failed rotation lookup falls back to 0 instead of aborting setup.
                ErrorLogger.error(e)
                0
            }

            // calculate preview size from the screen width
            val Screen = CameraSizes.instance.getPreviewSize(dmWidth)
            ErrorLogger.debug("[TEST] ScreenSize Width = ${Screen.width}, Height = ${Screen.height}")

            // A null provider ends in the catch block below, which shows the error and closes the
            // screen.
            val cameraProvider = viewModel.cameraProvider
                ?: throw IllegalStateException("Camera initialization failed.")

            val cameraSelector = CameraSelector.Builder().requireLensFacing(viewModel.cameraLensFacing).build()

            // preview settings
            viewModel.preview = Preview.Builder()
                .setTargetResolution(Screen)
                .setTargetRotation(rotation)
                .build()

            // Settings camera parameter
            viewModel.imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setTargetResolution(Screen)
                .setTargetRotation(rotation)
                .build()

            // Must unbind the use-cases before rebinding them
            cameraProvider.unbindAll()

            // Bound to this activity's lifecycle, so the camera stops and restarts with it.
            viewModel.setCamera(viewModel.cameraProvider?.bindToLifecycle(
                this, cameraSelector, viewModel.preview, viewModel.imageCapture))

            // set connect camera
            viewModel.preview?.setSurfaceProvider(previewView.surfaceProvider)

            // setup camera capture button
            setupCaptureButton()
        } catch (e: Exception) {
            // Show error message
            val errorMsg = getString(R.string.error_camera_configure)
            ToastCompat.makeText(this@CaptureActivity, String.format(errorMsg, diType), Toast.LENGTH_SHORT).show()

            // Show stack trace
            ErrorLogger.error(e)
            // Any setup failure closes the screen after the message is shown.
            onBackPressed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCaptureButton() {
        val captureBinding = binding
        val activity = this

        // Setup for button used to capture the current camera frame
        captureBinding.captureButton.setOnClickListener {
            captureBinding.progressBar.setVisibility(View.VISIBLE)
            // Blocks repeated taps while a capture is in progress.
            it.isClickable = false

            viewModel.imageCapture?.let { imageCapture ->
                // Create output file to hold the image
                val cacheDir = File(activity.externalCacheDir?.absolutePath!!)
                // Fixed file name, so each capture overwrites the previous one in the external
                // cache.
                val captureFile = File(cacheDir, "captureFile.jpg")

                // Setup image capture metadata depending on whether the front camera is used
                val metadata = ImageCapture.Metadata().apply {
                    isReversedHorizontal = viewModel.cameraLensFacing == CameraSelector.LENS_FACING_FRONT
                }

                // Create output options object which contains file + metadata
                val outputOptions = ImageCapture.OutputFileOptions.Builder(captureFile)
                    .setMetadata(metadata).build()

                // Setup image capture listener which is triggered after photo has been taken
                imageCapture.takePicture(outputOptions,
                    viewModel.cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                        // Runs on cameraExecutor, not the main thread, so the progress bar is
                        // hidden through lifecycleScope on Dispatchers.Main.
                        override fun onImageSaved(results: ImageCapture.OutputFileResults) {
                            // Fall back to the file uri when no saved uri is returned
                            val cacheUri = results.savedUri ?: Uri.fromFile(captureFile)

                            try {
                                // Image cropping
                                UCrop.Options().also { uCrop ->
                                    uCrop.setHideBottomControls(true)

                                    // 사진 저장 위치를 지정해 줍니다
                                    val destinationUri = Uri.parse("$cacheDir/cropFile.jpg")
                                    // Kept in the view model so onActivityResult can read the
                                    // cropped file once UCrop returns.
                                    viewModel.imageUri = destinationUri

                                    // Run the crop Activity
                                    UCrop.of(cacheUri, viewModel.imageUri!!)
                                        .withOptions(uCrop) // Option
                                        .withAspectRatio(16F, 9F)
                                        .start(activity)
                                }
                            } catch (e: Exception) {
                                // Showing log
                                ErrorLogger.error(e)

                                // Navigating to the Preview screen, on the main thread
                                activity.lifecycleScope.launch(Dispatchers.Main) {
                                    activity.setResult(Activity.RESULT_CANCELED)
                                    activity.onBackPressed()
                                }
                            } finally {
                                // Runs whether the crop screen was started or failed, so the
                                // progress bar never stays visible after a saved image.
                                activity.lifecycleScope.launch(Dispatchers.Main) {
                                    captureBinding.progressBar.setVisibility(View.GONE)
                                }
                            }
                        }

                        // Also called on cameraExecutor; all UI work is posted to the main thread.
                        override fun onError(exception: ImageCaptureException) {
                            activity.lifecycleScope.launch(Dispatchers.Main) {
                                captureBinding.progressBar.setVisibility(View.GONE)

                                // Showing log
                                ErrorLogger.error(exception)

                                // Navigating to the Preview screen
                                val errorMsg = "[E101] ${activity.getString(R.string.error_capture_failure)}"
                                ToastCompat.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                                activity.setResult(Activity.RESULT_CANCELED)
                                activity.onBackPressed()
                            }
                        }
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the UCrop activity
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                // lifecycleScope runs on the main thread; only the bitmap decoding is moved to IO,
                // and the views below are touched after it finishes.
                lifecycleScope.launch {
                    // Convert uri to bitmap
                    val deferred = async(Dispatchers.IO) {
                        ImageUtils.convertUriToBitmap(viewModel.imageUri.toString())
                    }
                    val bitmap = deferred.await()

                    // OCR View visibility
                    binding.rlCaptureContainer
                        .setVisibility(View.INVISIBLE)
                    binding.progressBar
                        .setVisibility(View.VISIBLE)

                    // Showing message to user
                    showToast(getString(R.string.msg_loading_recognize))

                    // OCR recognize
                    viewModel.recognize(bitmap)
                }
            } else {
                // A cancelled crop returns no error, so data may be null and only a log line is
                // written; the activity stays open.
                val cropError = data?.let { UCrop.getError(it) }
                if (cropError != null) {
                    ErrorLogger.warning(cropError.stackTraceToString())
                } else {
                    ErrorLogger.warning("cropError is null!")
                }
            }
        }
    }
}
