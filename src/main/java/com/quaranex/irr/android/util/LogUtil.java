/*
 * Thin wrappers over android.util.Log; the forms without a tag log under the fixed one.
 */
package com.quaranex.irr.android.util;

import android.util.Log;

/**
 * The app's log, under one tag unless a caller names its own.
 */
public class LogUtil {

    private static final String TAG = "IRR";

    /**
     * Reports whether the tag is loggable at INFO; the logging methods do not check it.
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.INFO);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg, null);
    }

    public static void e(String msg) {
        e(TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * A null tr logs the message without a stack trace.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
