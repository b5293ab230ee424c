// Stand-in for the Adjust SDK: logs tracked events to logcat only.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    public static void onCreate(AdjustConfig config) { }
    public static void onResume() { }
    public static void onPause() { }
    public static void trackEvent(AdjustEvent event) { Log.i("Adjust", "event " + event.token); }
}
