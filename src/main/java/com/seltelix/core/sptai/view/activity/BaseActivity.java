/*
 * Common base for the app's activities. onCreate runs setupApp after super, which loads the
 * preference store, records in AppState whether the build is debuggable, turns ErrorLogger off for
 * non-debuggable builds, locks portrait and puts the database into AppState. onDestroy clears the
 * TranslatorDB instance, and the next onCreate fetches it again.
 */
package com.seltelix.core.sptai.view.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.seltelix.core.sptai.config.AppState;
import com.seltelix.core.sptai.constants.PrefKey;
import com.seltelix.core.sptai.database.TranslatorDB;

import lib.core.util.ErrorLogger;
import lib.core.util.PrefStore;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    private PrefStore prefUtil;

    /**
     * Stays null until onCreate has run setupApp.
     */
    protected final PrefStore getPrefUtil() {
        return prefUtil;
    }

    public final void showToast(@NonNull String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected final AdView createAdView() {
        return new AdView(this);
    }

    private void initDatabase() {
        AppState.instance.setDatabase(TranslatorDB.Companion.getDatabase(getApplicationContext()));
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void lockPortrait() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setupApp() {
        prefUtil = PrefStore.getInstance(this, PrefKey.PREF_NAME.getKey());
        // Tests the FLAG_DEBUGGABLE bit of the application flags.
        AppState.instance.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ErrorLogger.setTitle(AppState.instance.getAppTitle());
        // This must follow setDebuggable, because it reads the flag that was just stored.
        ErrorLogger.setDisabled(!AppState.instance.isDebuggable());

        lockPortrait();
        initDatabase();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupApp();
    }

    @Override
    protected void onDestroy() {
        // Every destroyed activity clears the database instance, including activities that are not
        // the last one.
        TranslatorDB.Companion.clearInstance();
        super.onDestroy();
    }
}
