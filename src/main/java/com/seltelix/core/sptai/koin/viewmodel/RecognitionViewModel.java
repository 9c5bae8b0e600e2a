/*
 * Keeps the chosen source and target languages and passes bitmaps to a TextRecognizer. The
 * recognizer posts the recognized text into resultLive asynchronously.
 */
package com.seltelix.core.sptai.koin.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltelix.core.sptai.koin.contract.TextRecognizer;

public final class RecognitionViewModel extends ViewModel {

    private final TextRecognizer repo;
    /**
     * Both languages start empty, and recognize passes whatever sourceLanguage holds at call time,
     * so setSourceLanguage should run first.
     */
    private String sourceLanguage = "";
    private String targetLanguage = "";
    private String fallbackText = "";
    private MutableLiveData<String> resultLive = new MutableLiveData<>();

    public RecognitionViewModel(TextRecognizer repo) {
        super();
        this.repo = repo;
    }

    public final MutableLiveData<String> getResultLive() {
        return resultLive;
    }

    public final String getSourceLanguage() {
        return sourceLanguage;
    }

    public final String getTargetLanguage() {
        return targetLanguage;
    }

    public final void recognize(Bitmap bitmap) {
        // With MlKitTextRecognizer, a null bitmap throws a checked Exception out of this
        // undeclared method. A failed task posts an empty string to resultLive.
        repo.recognize(bitmap, sourceLanguage, resultLive);
    }

    public final void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    public final void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public final void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
