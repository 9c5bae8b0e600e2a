// Stand-in for uCrop's crop screen: shows the source and, on "Crop", writes its largest centred area of the requested aspect ratio as JPEG.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        try {
            image.setImageBitmap(load());
        } catch (IOException ignored) {
        }
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button button = new Button(this);
        button.setText("Crop");
        button.setOnClickListener(v -> crop());
        layout.addView(button);
        setContentView(layout);
    }

    private Bitmap load() throws IOException {
        Uri src = getIntent().getParcelableExtra(UCrop.SOURCE);
        try (InputStream is = src.getScheme() == null ? new FileInputStream(src.getPath()) : getContentResolver().openInputStream(src)) {
            return BitmapFactory.decodeStream(is);
        }
    }

    private void crop() {
        Intent in = getIntent();
        try {
            Uri dst = in.getParcelableExtra(UCrop.OUTPUT);
            Bitmap b = load();
            float rx = in.getFloatExtra(UCrop.RATIO_X, 0), ry = in.getFloatExtra(UCrop.RATIO_Y, 0);
            int w = b.getWidth(), h = b.getHeight();
            if (rx > 0 && ry > 0) {
                // The ratio alone picks the crop, not the user's framing as in the library:
                // 4000x3000 at 1:1 gives w 3000, taken from x 500.
                if (w * ry > h * rx) w = Math.round(h * rx / ry); else h = Math.round(w * ry / rx);
            }
            Bitmap out = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
            try (OutputStream os = new FileOutputStream(dst.getPath())) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            // Only the output Uri is returned; the library's result also carries the crop's aspect
            // ratio, size and offset.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.OUTPUT, dst));
        } catch (Throwable t) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.ERROR, t));
        }
        finish();
    }
}
