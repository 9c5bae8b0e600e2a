// Stand-in for the Firebase ML Vision entry point: hands out the Tesseract-backed text recognizer.
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {
    public static FirebaseVision getInstance() {
        return new FirebaseVision();
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}
