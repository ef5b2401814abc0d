/*
 * Base activity that checks permissions and requests them in one batch. It keeps the caller's
 * handler until the system answers, then reports onGranted or onDenied once and forgets the
 * handler.
 */
package com.fenririo.axddoctor.utils.permissions_utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** An Activity that asks for permissions and answers the request through a PermissionHandler. */
public class XPermissionActivity extends Activity {

    /**
     * A fixed request code, so results for other requests are ignored.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x1101;
    private PermissionHandler mHandler;

    public interface PermissionHandler {
        void onGranted();

        void onDenied();
    }

    /**
     * As soon as one permission is missing, the whole array is requested, and already-granted ones
     * pass without a prompt. When all are granted, or the array is empty, onGranted runs at once.
     */
    public void requestPermission(String[] permissions, PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Only one handler is kept, so a second request before the answer replaces the
                // first.
                mHandler = handler;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
                return;
            }
        }
        handler.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and answers that arrive when no request is waiting.
        if (requestCode != REQUEST_CODE_PERMISSION || mHandler == null) {
            return;
        }
        // The field is cleared before the callback, so a handler that starts a new request isn't
        // wiped afterwards.
        PermissionHandler handler = mHandler;
        mHandler = null;
        for (int result : grantResults) {
            // A single denial is enough to report onDenied.
            if (result != PackageManager.PERMISSION_GRANTED) {
                handler.onDenied();
                return;
            }
        }
        handler.onGranted();
    }
}
