/*
 * Shows a dialog that asks the user to pick an image source and records the choice as the selected
 * index in the shared AppState before dismissing. The constructor inflates the layout through data
 * binding, sets its root as the content, fills the title bar, and then wires the buttons. The
 * camera, gallery, close and back paths each write an index (1, 2 or -1). CaptureNavigator later
 * reads that index to choose the camera or gallery flow.
 */
package com.seltelix.core.sptai.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltelix.core.sptai.R;
import com.seltelix.core.sptai.config.AppState;
import com.seltelix.core.sptai.databinding.CaptureDialogBinding;

public final class CaptureDialog extends DimDialog {

    private CaptureDialogBinding binding;

    public CaptureDialog(@NonNull Context context) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent and is not attached, because its root is handed to
        // setContentView afterwards.
        final ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_capture, null, false);
        this.binding = (CaptureDialogBinding) dataBinding;

        setContentView(binding.getRoot());

        // The binding must be assigned first, since both helpers dereference it.
        bindContent();
        bindClickListeners();
    }

    @SuppressLint("SetTextI18n")
    private void bindContent() {
        final CaptureDialogBinding dialogBinding = binding;
        dialogBinding.titleLayout.titleText.setText(getContext().getString(R.string.select_img_source));
        // The shared title layout hides its extra view here and shows the close button, which
        // onCloseClick depends on.
        dialogBinding.titleLayout.hiddenView.setVisibility(View.GONE);
        dialogBinding.titleLayout.closeButton.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        // Each lambda passes the dialog itself, so the static handlers can dismiss it.
        binding.cameraButton.setOnClickListener(view -> onCaptureClick(this, view));
        binding.galleryButton.setOnClickListener(view -> onGalleryClick(this, view));
        binding.titleLayout.closeButton.setOnClickListener(view -> onCloseClick(this, view));
    }

    private static void onCaptureClick(CaptureDialog dialog, View view) {
        // selectedIndex = 1 (camera)
        AppState.instance.setSelectedIndex(1);
        dialog.dismiss();
    }

    private static void onGalleryClick(CaptureDialog dialog, View view) {
        // selectedIndex = 2 (gallery)
        AppState.instance.setSelectedIndex(2);
        dialog.dismiss();
    }

    private static void onCloseClick(CaptureDialog dialog, View view) {
        // selectedIndex = -1 (nothing selected)
        AppState.instance.setSelectedIndex(-1);
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // selectedIndex = -1 (nothing selected)
        AppState.instance.setSelectedIndex(-1);
        // The index is reset before super runs, so it is already -1 when the dialog closes.
        super.onBackPressed();
    }
}
