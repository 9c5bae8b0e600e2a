/*
 * Implements the camera contract with CameraX availability checks and Firebase on-device text
 * recognition. recognize rejects a null bitmap synchronously by throwing an E803 exception.
 * Otherwise it starts an asynchronous recognition task whose listeners report through the
 * LiveData, a toast or a rethrow. Every error message uses the same Play services update title
 * string resource. getCaptureMessage strips line breaks from a language name and formats it into a
 * string resource template.
 */
package com.seltelix.core.sptai.koin.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.seltelix.core.sptai.R;
import com.seltelix.core.sptai.koin.contract.CameraRepository;
import com.seltelix.core.sptai.constants.PrefKey;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;

import kotlin.text.Regex;

import lib.core.util.ErrorLogger;
import lib.core.util.PrefStore;

import me.drakeet.support.toast.ToastCompat;

public final class CameraRepositoryImpl implements CameraRepository {

    private final Context context;

    private final PrefStore prefs;

    public CameraRepositoryImpl(Context ctx) {
        context = ctx;
        prefs = PrefStore.getInstance(ctx, PrefKey.PREF_NAME.getKey());
    }

    @Override
    public boolean hasBackCamera(ProcessCameraProvider cameraProvider) {
        // A null provider gives false here instead of a NullPointerException from CameraX.
        return cameraProvider != null && hasCamera(cameraProvider, CameraSelector.DEFAULT_BACK_CAMERA);
    }

    @Override
    public boolean hasFrontCamera(ProcessCameraProvider cameraProvider) {
        return cameraProvider != null && hasCamera(cameraProvider, CameraSelector.DEFAULT_FRONT_CAMERA);
    }

    @Override
    public void recognize(Bitmap bitmap, MutableLiveData<String> recognizedText) throws Exception {
        // This E803 exception is synchronous, so CameraViewModel.recognize can catch it and show
        // its message in a toast.
        if (bitmap == null) {
            ErrorLogger.debug("Bitmap is Null");
            throw new Exception("[E803] " + context.getString(R.string.common_google_play_services_update_title));
        }

        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);

        // Recognition runs asynchronously and this method returns first. The E801 error is thrown
        // later, from the success listener; the E802 message is shown by the failure listener.
        FirebaseVision.getInstance().getOnDeviceTextRecognizer().processImage(image)
                .addOnSuccessListener(visionText -> {
                    try {
                        String result = "";

                        // Each block's text is followed by one space, so blocks "Hi" and "there"
                        // give "Hi there " with a trailing space, and no blocks give the empty
                        // string.
                        for (FirebaseVisionText.TextBlock block : visionText.getTextBlocks()) {
                            result = result + block.getText() + " ";
                        }
                        // LiveData.setValue must run on the main thread; listeners added to a Play
                        // services task without an executor are called there.
                        recognizedText.setValue(result);
                    } catch (Exception e) {
                        ErrorLogger.error(e);
                        // This throwable leaves the listener after recognize has returned, so the
                        // try/catch in CameraViewModel.recognize never sees it.
                        throw sneakyThrow(new Exception("[E801] " + context.getString(R.string.common_google_play_services_update_title)));
                    }
                })
                .addOnFailureListener(e -> {
                    ErrorLogger.error(e);
                    ToastCompat.makeText(context, "[E802] " + context.getString(R.string.common_google_play_services_update_title), Toast.LENGTH_SHORT).show();
                });

    }

    @Override
    public String getCaptureMessage(String language) {
        // line breaks are removed from the language name
        String langName = new Regex("(\r\n|\r|\n|\n\r)").replace(language, "");
        // For example, "Korean\n" becomes "Korean" before it fills the template's placeholder.
        return String.format(context.getString(R.string.msg_select_capture_text), langName);
    }

    // hasCamera declares CameraInfoUnavailableException; a camera whose info is unavailable counts as absent.
    private static boolean hasCamera(ProcessCameraProvider cameraProvider, CameraSelector selector) {
        try {
            return cameraProvider.hasCamera(selector);
        } catch (CameraInfoUnavailableException e) {
            return false;
        }
    }

    // rethrows a checked exception from a listener that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
