/*
 * Contract for recognizing text in a bitmap, given a source-language code, with the result posted
 * to a LiveData.
 */
package com.seltelix.core.sptai.koin.contract;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

public interface TextRecognizer {
    void recognize(Bitmap bitmap, String sourceCode, MutableLiveData<String> recognizedText);
}
