/*
 * Sends every message from this class to android.util.Log under the single TAG, so all of them can
 * be filtered together.
 */
package eu.branebex.labs.android.sorm.core.log;

import android.util.Log;

public class Logger
{

    public static final String TAG = "Mojorm";

    public static void e(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable err)
    {
        Log.e(TAG, msg, err);
    }

    public static void e(final Throwable err)
    {
        Log.e(TAG, err.getMessage(), err);
    }

    public static void i(String msg, Object ... params)
    {
        // String.format runs only when arguments are given, so a message containing "%" with no
        // arguments is logged verbatim.
        if (params == null || params.length == 0)
        {
            Log.i(TAG, msg);
        } else
        {
            Log.i(TAG, String.format(msg, params));
        }
    }

    public static void d(String msg)
    {
        // Debug output is dropped unless the DEBUG level is enabled for TAG.
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable err)
    {
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, msg, err);
        }
    }
}
