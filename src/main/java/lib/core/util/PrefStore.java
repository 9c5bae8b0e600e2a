/*
 * Wraps one SharedPreferences file; a read returns the caller's default when the key is absent.
 */
package lib.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings: one shared preference file; every put is saved at once. */
public final class PrefStore {
    private final SharedPreferences prefs;

    private PrefStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefStore getInstance(Context ctx, String name) {
        // Makes a new wrapper on every call, but the platform returns the same preferences object
        // for the same name, so all instances share values.
        return new PrefStore(ctx.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
