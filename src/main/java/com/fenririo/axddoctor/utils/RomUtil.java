package com.fenririo.axddoctor.utils;

import android.os.Build;

/** Tells whether the device runs Huawei's EMUI (Huawei and Honor phones). */
public class RomUtil {

    public static boolean isEmui() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        return manufacturer.contains("HUAWEI") || manufacturer.contains("HONOR");
    }
}
