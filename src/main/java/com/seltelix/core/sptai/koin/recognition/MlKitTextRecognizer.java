package com.seltelix.core.sptai.koin.recognition;

import android.graphics.Bitmap;

import androidx.lifecycle.t;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.e.a;
import com.seltelix.core.sptai.koin.contract.TextRecognizer;

public final class MlKitTextRecognizer implements TextRecognizer {

    @Override
    public void recognize(Bitmap bitmap, String sourceCode, t<String> recognizedText) {

        // A null bitmap throws a checked Exception, even though the interface declares none.
        if (bitmap == null) throw sneakyThrow(new Exception("Bitmap is Null"));

        a image = a.a(bitmap);

        // Asynchronous: the text and any failure arrive after this method returns.
        FirebaseVision.b().a().a(image)
                .d(visionText -> {
                    try {
                        String result = "";

                        // Same join as the repository: each block is followed by one space.
                        for (Object block : visionText.a()) {
                            result = result + ((com.google.firebase.ml.vision.j.b.d) block).d() + " ";
                        }
                        recognizedText.n(result);
                    } catch (Exception e) {
                        throw e;
                    }
                })
                .b(e -> {
                    // The failure is rethrown unchanged from the listener.
                    throw sneakyThrow(e);
                });

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
