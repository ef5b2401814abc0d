/*
 * Finds a permission's position in a fixed list by linear search.
 */
package com.fenririo.axddoctor.utils.permissionUtils;

import android.Manifest;

/**
 * 权限与 R.array.permission_name / R.array.permissions 下标的对应关系。
 */
public class Permission {

    /**
     * The order must match both resource arrays, since the returned index reads from them.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
    };

    /**
     * Returns the first match, for example CAMERA gives 3. Any permission not listed gives -1,
     * which is not a valid array index.
     */
    public static int getRequestCode(String permission) {
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (PERMISSIONS[i].equals(permission)) {
                return i;
            }
        }
        return -1;
    }
}
