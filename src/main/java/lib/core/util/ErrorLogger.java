/*
 * Keeps one static tag and an off switch shared by every caller, and each method logs only while
 * logging is not disabled.
 */
package lib.core.util;

import android.util.Log;

/**
 * The app's debug log: writes to logcat under the app title, unless BaseActivity disabled it
 * (builds that are not debuggable).
 */
public final class ErrorLogger {
    private static String title = "ErrorLogger";
    /**
     * False by default, so logging stays on until setDisabled(true) is called.
     */
    private static boolean disabled;

    private ErrorLogger() {
    }

    public static void setTitle(String value) {
        title = value;
    }

    public static void setDisabled(boolean value) {
        disabled = value;
    }

    public static void debug(String msg) {
        if (!disabled) Log.d(title, msg);
    }

    public static void warning(String msg) {
        if (!disabled) Log.w(title, msg);
    }

    public static void error(Throwable e) {
        // String.valueOf turns a null message into "null", so Log.e still gets text, and the stack
        // trace is logged with it.
        if (!disabled) Log.e(title, String.valueOf(e.getMessage()), e);
    }
}
