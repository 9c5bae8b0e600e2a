// Stand-in for TedPermission (its core library is not served on Maven Central): answers at once
// when the permissions are already granted, otherwise asks through TedPermissionActivity.
package com.gun0912.tedpermission.normal;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.PermissionListener;

import splitties.init.AppCtxKt;

public class TedPermission {
    static PermissionListener pending;

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private PermissionListener listener;
        private String deniedMessage;
        private String[] permissions = new String[0];

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(String message) {
            deniedMessage = message;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * With no permissions set, granted stays true and the listener hears at once; the library
         * throws IllegalArgumentException in that case.
         */
        public void check() {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= AppCtxKt.getAppCtx().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                listener.onPermissionGranted();
                return;
            }
            pending = listener;
            AppCtxKt.getAppCtx().startActivity(new Intent(AppCtxKt.getAppCtx(), TedPermissionActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("permissions", permissions)
                    .putExtra("denied_message", deniedMessage));
        }
    }
}
