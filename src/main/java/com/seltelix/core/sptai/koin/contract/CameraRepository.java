/*
 * Contract for checking whether a back or front camera is available, for recognizing text in a
 * bitmap into a LiveData, and for building a capture prompt for a language.
 */
package com.seltelix.core.sptai.koin.contract;

import android.graphics.Bitmap;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.MutableLiveData;

public interface CameraRepository {
    boolean hasBackCamera(ProcessCameraProvider cameraProvider);

    boolean hasFrontCamera(ProcessCameraProvider cameraProvider);

    void recognize(Bitmap bitmap, MutableLiveData<String> recognizedText) throws Exception;

    String getCaptureMessage(String language);
}
