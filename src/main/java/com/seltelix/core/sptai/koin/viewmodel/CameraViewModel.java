/*
 * Holds camera session state for a screen and passes capture-text work to a CameraRepository. The
 * CameraX objects, the executor, the image URI and the lens facing are stored through setters and
 * read back by callers. Within this class the stored provider is read by hasBackCamera and
 * hasFrontCamera. recognize hands recognizedLive to the repository, which fills it later, and
 * turns a synchronous failure into a toast. setLanguage must run before getCaptureMessage for the
 * prompt to name a language.
 */
package com.seltelix.core.sptai.koin.viewmodel;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.seltelix.core.sptai.koin.contract.CameraRepository;

import androidx.camera.core.Camera;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;

import com.google.common.util.concurrent.ListenableFuture;

import me.drakeet.support.toast.ToastCompat;

import splitties.init.AppCtxKt;

import java.util.concurrent.ExecutorService;

public final class CameraViewModel extends ViewModel {

    private final CameraRepository repo;

    /**
     * The same LiveData is passed to the repository on every recognize call, so one observer sees
     * each result.
     */
    private MutableLiveData<String> recognizedLive = new MutableLiveData<>();
    public ExecutorService cameraExecutor;

    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private ProcessCameraProvider cameraProvider;
    private ImageAnalysis imageAnalysis;
    private Preview preview;

    private Camera camera;
    private int cameraLensFacing = 1;
    private ImageCapture imageCapture;

    private Uri imageUri;

    /**
     * Starts empty, so getCaptureMessage before setLanguage formats an empty language name.
     */
    private String language = "";

    public CameraViewModel(CameraRepository repo) {
        super();
        this.repo = repo;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getCaptureMessage() {
        return repo.getCaptureMessage(language);
    }

    private String resultText = "";
    private String sourceText = "";
    private String fallbackText = "";

    public final String getResultText() {
        return resultText;
    }

    public final void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public final void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public final String getFallbackText() {
        return fallbackText;
    }

    public final void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    public final void setCameraExecutor(ExecutorService executor) {
        cameraExecutor = executor;
    }

    public final ExecutorService getCameraExecutor() {
        return cameraExecutor;
    }

    public final void setCameraProviderFuture(ListenableFuture<ProcessCameraProvider> future) {
        cameraProviderFuture = future;
    }

    public final ListenableFuture<ProcessCameraProvider> getCameraProviderFuture() {
        return cameraProviderFuture;
    }

    public final void setCameraProvider(ProcessCameraProvider provider) {
        cameraProvider = provider;
    }

    public final ProcessCameraProvider getCameraProvider() {
        return cameraProvider;
    }

    public final ImageAnalysis getImageAnalysis() {
        return imageAnalysis;
    }

    public final void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    public final void setPreview(Preview previewUseCase) {
        preview = previewUseCase;
    }

    public final Preview getPreview() {
        return preview;
    }

    public final void setCamera(Camera cam) {
        camera = cam;
    }

    public final int getCameraLensFacing() {
        return cameraLensFacing;
    }

    public final void setCameraLensFacing(int lensFacing) {
        cameraLensFacing = lensFacing;
    }

    public final void setImageCapture(ImageCapture capture) {
        imageCapture = capture;
    }

    public final ImageCapture getImageCapture() {
        return imageCapture;
    }

    public final MutableLiveData<String> getRecognizedLive() {
        return recognizedLive;
    }

    public final MutableLiveData<String> getResultLive() {
        return resultLive;
    }

    /**
     * Field initializers run at construction whatever their position, so getResultLive always
     * returns this one instance; nothing in this class posts a value to it.
     */
    private MutableLiveData<String> resultLive = new MutableLiveData<>();

    public final boolean hasBackCamera() {
        // With CameraRepositoryImpl, a provider not yet set gives false instead of an exception.
        return repo.hasBackCamera(cameraProvider);
    }

    public final boolean hasFrontCamera() {
        return repo.hasFrontCamera(cameraProvider);
    }

    public final void recognize(Bitmap bitmap) {
        try {
            // Only synchronous exceptions reach the catch, such as CameraRepositoryImpl's E803 for
            // a null bitmap; results and errors from the recognition task arrive after this call
            // returns.
            repo.recognize(bitmap, recognizedLive);
        } catch (Exception e) {
            String message = e.getMessage();
            // A null message falls back to fallbackText, which is the empty string until
            // setFallbackText is called, so that toast can be blank.
            ToastCompat.makeText(
                    AppCtxKt.getAppCtx(), message == null ? fallbackText : message, Toast.LENGTH_SHORT
            ).show();
        }

    }
}
