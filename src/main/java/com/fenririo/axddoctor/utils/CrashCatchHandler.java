/*
 * Installs one process-wide handler for uncaught exceptions. On each crash it appends a
 * timestamped device line and the stack trace to a log file under external storage. It then passes
 * the exception on to the default handler that was set before init.
 */
package com.fenririo.axddoctor.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把未捕获的异常追加写入 mFolder + "AndroidAXDLog.txt"，
 * MainActivity 下次启动时上传该文件。
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Public and non-final, and read at each crash rather than at init, so a new value applies to
     * the next crash.
     */
    public static String mFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + "AXDDoctor" + File.separator;
    /**
     * A single shared instance, so init guards against registering twice.
     */
    private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();
    /**
     * The handler that was in place before init. It may be null.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean registered;

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        // The flag stops a second init from saving this object as its own previous handler, which
        // would make uncaughtException call itself without end.
        if (!registered) {
            registered = true;
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before delegating, because the platform's default handler ends the
        // process.
        saveLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveLog(Throwable ex) {
        File folder = new File(mFolder);
        // The result of mkdirs is ignored. If the folder still doesn't exist, the FileWriter
        // throws and the catch below logs it.
        folder.mkdirs();
        // Opens the file in append mode (true), so each crash adds to it. Try-with-resources
        // closes the writer even if writing fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, "AndroidAXDLog.txt"), true))) {
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashCatchHandler", "写入异常日志失败", e);
        }
    }
}
