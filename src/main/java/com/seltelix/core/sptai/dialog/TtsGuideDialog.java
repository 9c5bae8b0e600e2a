/*
 * Shows a guide dialog that closes only through its confirm button. Back presses and outside
 * touches are disabled, and the confirm handler just dismisses. The layout is inflated through
 * data binding and its root is set as the content, the same way CaptureDialog does it.
 */
package com.seltelix.core.sptai.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltelix.core.sptai.R;
import com.seltelix.core.sptai.databinding.TtsGuideDialogBinding;

public final class TtsGuideDialog extends DimDialog {

    private TtsGuideDialogBinding binding;

    public TtsGuideDialog(@NonNull Context context) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewDataBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_tts_guide, null, false);
        this.binding = (TtsGuideDialogBinding) dataBinding;

        setContentView(binding.getRoot());
        // With both flags false, neither the back key nor a tap outside the window closes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        binding.confirmButton.setOnClickListener(view -> onCheckClick(this, view));
    }

    private static void onCheckClick(TtsGuideDialog dialog, View view) {
        dialog.dismiss();
    }
}
