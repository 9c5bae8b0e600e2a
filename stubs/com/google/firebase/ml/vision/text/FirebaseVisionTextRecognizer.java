// Stand-in for Firebase ML Vision text recognition: hands the bitmap's grey pixels to Tesseract (tess4j) on a background thread.
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import java.awt.image.BufferedImage;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.util.ImageIOHelper;

public class FirebaseVisionTextRecognizer {
    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        return new Task<>(() -> {
            Bitmap b = image.getBitmap();
            int w = b.getWidth(), h = b.getHeight();
            int[] px = new int[w * h];
            b.getPixels(px, 0, w, 0, 0, w, h);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
            img.setRGB(0, 0, w, h, px, 0, w);
            Tesseract t = new Tesseract();
            t.setDatapath("/usr/share/tesseract-ocr/5/tessdata");
            // Reads Korean, Spanish and English through Tesseract; the library's on-device
            // recognizer reads Latin script only.
            t.setLanguage("kor+spa+eng");
            return new FirebaseVisionText(t.doOCR(w, h, ImageIOHelper.convertImageData(img), 8, null, null));
        });
    }
}
