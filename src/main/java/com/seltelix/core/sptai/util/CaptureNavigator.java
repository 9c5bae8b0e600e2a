/*
 * Turns the image-source choice stored in the AppState selected index into navigation.
 * createCaptureIntent builds an intent for the camera or gallery activity carrying the source and
 * target languages. requestCameraPermission asks for the camera permission only when the camera
 * was chosen. Both methods read the same index, so they agree only as long as it is not changed
 * between the calls.
 */
package com.seltelix.core.sptai.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.seltelix.core.sptai.R;
import com.seltelix.core.sptai.config.AppState;
import com.seltelix.core.sptai.constants.IntentExtra;
import com.seltelix.core.sptai.view.activity.CaptureActivity;
import com.seltelix.core.sptai.view.activity.GalleryActivity;

import lib.core.util.ErrorLogger;

public final class CaptureNavigator {

    public static final CaptureNavigator instance = new CaptureNavigator();

    private CaptureNavigator() { }

    /**
     * Builds the launch intent for the capture flow (camera or gallery) based on the currently
     * selected index, and logs the routing details. Returns null when no flow is selected.
     */
    public final Intent createCaptureIntent(Context ctx) {
        final AppState appState = AppState.instance;
        // The index is read once, so every branch tests the same value.
        final int selectedIndex = appState.getSelectedIndex();

        Intent intent;
        if (selectedIndex == 1) {
            intent = new Intent(ctx, CaptureActivity.class);
            // Both branches put the same two extras, so the camera and gallery activities read
            // identical keys.
            intent.putExtra(IntentExtra.IN_SOURCE_LANG.getKey(), appState.getSourceLang());
            intent.putExtra(IntentExtra.IN_TARGET_LANG.getKey(), appState.getTargetLang());
            ErrorLogger.debug("goCaptureActivity Camera source = " + appState.getSourceLang() + ", target = " + appState.getTargetLang());
        } else if (selectedIndex == 2) {
            intent = new Intent(ctx, GalleryActivity.class);
            intent.putExtra(IntentExtra.IN_SOURCE_LANG.getKey(), appState.getSourceLang());
            intent.putExtra(IntentExtra.IN_TARGET_LANG.getKey(), appState.getTargetLang());
            ErrorLogger.debug("goCaptureActivity Gallery source = " + appState.getSourceLang() + ", target = " + appState.getTargetLang());
        } else {
            // Any index other than 1 or 2, such as -1 after a close, gives null, and the caller
            // must check for it before starting an activity.
            intent = null;
        }

        return intent;
    }

    /** Requests the camera permission when the selected flow is the camera (index 1). */
    public final void requestCameraPermission(Context ctx, PermissionListener pmListener) {
        // For the gallery or no selection nothing is requested, and pmListener is never called.
        if (AppState.instance.getSelectedIndex() == 1) {
            // TedPermission reports the grant or denial to pmListener and shows the camera
            // permission text when the permission is refused.
            TedPermission.create()
                    .setPermissionListener(pmListener)
                    .setDeniedMessage(ctx.getString(R.string.permission_camera))
                    .setPermissions(Manifest.permission.CAMERA)
                    .check();
        }
    }

    /** Sets the visibility of the given view. */
    public final void setViewVisibility(View v, int visibility) {
        v.setVisibility(visibility);
    }
}
