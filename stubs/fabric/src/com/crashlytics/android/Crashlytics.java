// Stand-in for the Crashlytics kit: reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public static void start(Context context) { }
}
