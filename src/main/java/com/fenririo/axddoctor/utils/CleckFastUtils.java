package com.fenririo.axddoctor.utils;

/** Debounces clicks: a click within MIN_DELAY_TIME of the last accepted one is dropped. */
public class CleckFastUtils {

    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean flag = currentClickTime - lastClickTime >= MIN_DELAY_TIME;
        if (flag) {
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}
