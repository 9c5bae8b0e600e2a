// Stand-in for the uCrop builder: starts UCropActivity with the source, destination and aspect ratio.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String SOURCE = "com.yalantis.ucrop.InputUri";
    static final String OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String ERROR = "com.yalantis.ucrop.Error";
    static final String RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop u = new UCrop();
        u.intent.putExtra(SOURCE, source).putExtra(OUTPUT, destination);
        return u;
    }

    public UCrop withOptions(Options options) {
        // Only this option is passed on, unlike the library, which copies every set option into
        // the intent.
        intent.putExtra("com.yalantis.ucrop.HideBottomControls", options.hideBottomControls);
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(RATIO_X, x).putExtra(RATIO_Y, y);
        return this;
    }

    public void start(Activity a) {
        a.startActivityForResult(intent.setClass(a, UCropActivity.class), REQUEST_CROP);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(ERROR);
    }

    public static class Options {
        boolean hideBottomControls;

        public Options() {
        }

        public void setHideBottomControls(boolean hide) {
            hideBottomControls = hide;
        }
    }
}
