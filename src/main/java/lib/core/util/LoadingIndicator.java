/*
 * Holds static helpers shared by the screens; none of them keeps state between calls.
 */
package lib.core.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Small helpers of the screens: loading indicator, network state, store link, version, clipboard. */
public final class LoadingIndicator {
    private LoadingIndicator() {
    }

    public static void show(View progress, Activity act) {
        // Posted to the UI thread, so a background task may call show and hide. GONE in hide also
        // frees the view's space in the layout.
        act.runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
    }

    public static void hide(View progress, Activity act) {
        act.runOnUiThread(() -> progress.setVisibility(View.GONE));
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a lack of any active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's page in the store, for sharing and rating the app. */
    public static String getLink(Context ctx) {
        // Built from the package name, so each build of the app links to its own store page.
        return "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package is not found.
            return "";
        }
    }

    public static CharSequence getColoredText(Context ctx, String text, int colorRes, int start, int end) {
        SpannableString result = new SpannableString(text);
        // start and end must lie within the text, or setSpan throws, and the span flags are 0.
        // E.g. "Hello world" with start 0 and end 5 colors only "Hello".
        result.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes)), start, end, 0);
        return result;
    }

    /** Copies the text to the clipboard; false when there is no clipboard. */
    public static boolean copyToClipboard(Context ctx, String text) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return false;
        // The clip's label is "text", and the copy replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}
