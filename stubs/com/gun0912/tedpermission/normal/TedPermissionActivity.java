// Stand-in for TedPermission's screen: asks for the permissions, tells the listener, and shows
// the denied message when any is refused.
package com.gun0912.tedpermission.normal;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class TedPermissionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        if (denied.isEmpty()) {
            TedPermission.pending.onPermissionGranted();
        } else {
            // A short toast here; the library shows the denied message in a dialog offering the
            // app settings.
            Toast.makeText(this, getIntent().getStringExtra("denied_message"), Toast.LENGTH_SHORT).show();
            TedPermission.pending.onPermissionDenied(denied);
        }
        finish();
    }
}
