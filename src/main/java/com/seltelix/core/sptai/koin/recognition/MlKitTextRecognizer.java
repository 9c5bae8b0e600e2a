/*
 * Runs Firebase on-device text recognition on a bitmap and posts the result to the given LiveData
 * from task listeners, after recognize has returned. A null bitmap is rejected at once, before any
 * task starts.
 */
package com.seltelix.core.sptai.koin.recognition;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.seltelix.core.sptai.koin.contract.TextRecognizer;

public final class MlKitTextRecognizer implements TextRecognizer {

    @Override
    public void recognize(Bitmap bitmap, String sourceCode, MutableLiveData<String> recognizedText) {

        // sneakyThrow lets a checked Exception leave a method that declares none, so the compiler
        // forces no caller to catch it; RecognitionViewModel.recognize does not catch it.
        if (bitmap == null) throw sneakyThrow(new Exception("Bitmap is Null"));

        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);

        FirebaseVision.getInstance().getOnDeviceTextRecognizer().processImage(image)
                .addOnSuccessListener(visionText -> {
                    try {
                        String result = "";

                        // As in CameraRepositoryImpl, each block's text gets a trailing space, so
                        // "A" and "B" join to "A B ".
                        for (FirebaseVisionText.TextBlock block : visionText.getTextBlocks()) {
                            result = result + block.getText() + " ";
                        }
                        recognizedText.setValue(result);
                    } catch (Exception e) {
                        throw e;
                    }
                })
                .addOnFailureListener(e -> {
                    // A failed task gives no text, so the caller shows its empty-text message.
                    recognizedText.setValue("");
                });

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
