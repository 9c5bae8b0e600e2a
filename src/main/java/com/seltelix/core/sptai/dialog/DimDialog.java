/*
 * Base for the app's dialogs. It uses the full-screen dialog style and, in the constructor,
 * removes the title, dims the content behind by 0.8 and makes the window background transparent.
 * The result is that only the subclass's inflated content is drawn.
 */
package com.seltelix.core.sptai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.seltelix.core.sptai.R;

/**
 * Base dialog with dimmed background. Subclasses inflate their own content.
 */
public class DimDialog extends Dialog {

    public DimDialog(@NonNull Context context) {
        super(context, R.style.dialog_fullscreen);
        applyWindowParams();
    }

    private void applyWindowParams() {
        // The title feature has to be requested before any content is set, which holds because
        // this runs before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        // A ColorDrawable of 0 is fully transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
