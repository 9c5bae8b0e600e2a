package com.seltelix.core.sptai.koin.viewmodel;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.b0;
import androidx.lifecycle.t;

import com.seltelix.core.sptai.koin.contract.CameraRepository;

import d.d.a.f2;
import d.d.a.g2;
import d.d.a.p1;
import d.d.a.r2;

import java.util.concurrent.ExecutorService;

/**
 * Holds camera setup state and recognition output between calls from the screen.
 */
public final class CameraViewModel extends b0 {

    private final CameraRepository repo;

    private t<String> recognizedLive = new t<>();
    public ExecutorService cameraExecutor;

    private e.a.c.a.a.a<ProcessCameraProvider> cameraProviderFuture;
    private ProcessCameraProvider cameraProvider;
    private f2 imageAnalysis;
    private g2 preview;

    private p1 camera;
    private int cameraLensFacing = 1;
    private r2 imageCapture;

    private Uri imageUri;

    /**
     * Empty until setLanguage is called; getCaptureMessage passes it through as is.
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
    /**
     * Shown instead of the exception message when that message is null.
     */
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

    public final void setFallbackText(String fallbackText) {
        this.fallbackText = fallbackText;
    }

    public final void setCameraExecutor(ExecutorService executor) {
        cameraExecutor = executor;
    }

    public final ExecutorService getCameraExecutor() {
        return cameraExecutor;
    }

    public final void setCameraProviderFuture(e.a.c.a.a.a<ProcessCameraProvider> future) {
        cameraProviderFuture = future;
    }

    public final e.a.c.a.a.a<ProcessCameraProvider> getCameraProviderFuture() {
        return cameraProviderFuture;
    }

    public final void setCameraProvider(ProcessCameraProvider provider) {
        cameraProvider = provider;
    }

    public final ProcessCameraProvider getCameraProvider() {
        return cameraProvider;
    }

    public final f2 getImageAnalysis() {
        return imageAnalysis;
    }

    public final void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    public final void setPreview(g2 previewUseCase) {
        preview = previewUseCase;
    }

    public final g2 getPreview() {
        return preview;
    }

    public final void setCamera(p1 cam) {
        camera = cam;
    }

    public final int getCameraLensFacing() {
        return cameraLensFacing;
    }

    public final void setCameraLensFacing(int lensFacing) {
        cameraLensFacing = lensFacing;
    }

    public final void setImageCapture(r2 capture) {
        imageCapture = capture;
    }

    public final r2 getImageCapture() {
        return imageCapture;
    }

    public final t<String> getRecognizedLive() {
        return recognizedLive;
    }

    /**
     * Field initializers run before the constructor body whatever their position, so resultLive is
     * never null here.
     */
    public final t<String> getResultLive() {
        return resultLive;
    }

    private t<String> resultLive = new t<>();

    /**
     * False while cameraProvider is unset, because the repository treats a null provider as no
     * camera.
     */
    public final boolean hasBackCamera() {
        return repo.hasBackCamera(cameraProvider);
    }

    public final boolean hasFrontCamera() {
        return repo.hasFrontCamera(cameraProvider);
    }

    /**
     * Only synchronous failures are caught here, such as the E803 null-bitmap error. Recognized
     * text arrives later in recognizedLive.
     */
    public final void recognize(Bitmap bitmap) {
        try {
            repo.recognize(bitmap, recognizedLive);
        } catch (Exception e) {
            String message = e.getMessage();
            // Uses the tagged message from the repository, for example "[E803] ...". It falls back
            // to fallbackText only when that message is null.
            j.g.b.b(
                    splitties.init.a.b(), message == null ? fallbackText : message, 0
            ).show();
        }

    }
}
