// Stand-in for Firebase Analytics: logs events to logcat only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    public static final class Param {
        public static final String ITEM_ID = "item_id", CONTENT_TYPE = "content_type", ITEM_CATEGORY = "item_category";
    }
    public static final class Event {
        public static final String SELECT_CONTENT = "select_content", VIEW_ITEM_LIST = "view_item_list";
    }
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    public void logEvent(String name, Bundle params) { Log.i("FirebaseAnalytics", name + " " + params); }
}
