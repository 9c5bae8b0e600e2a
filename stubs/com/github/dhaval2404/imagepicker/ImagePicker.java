// Stand-in for dhaval2404 ImagePicker: opens the system picker for an image; the options are only kept.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean galleryOnly, crop;
        private int maxKb;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder galleryOnly() {
            galleryOnly = true;
            return this;
        }

        public Builder crop() {
            crop = true;
            return this;
        }

        public Builder compress(int maxKb) {
            this.maxKb = maxKb;
            return this;
        }

        /**
         * Crop, compress and galleryOnly are ignored here; the library's own picker applies them
         * before returning the image.
         */
        public void start(int requestCode) {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
        }
    }
}
