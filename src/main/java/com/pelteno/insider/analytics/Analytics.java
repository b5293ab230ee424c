package com.pelteno.insider.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Session analytics: events are kept while activities are visible and posted to the analytics
 * server, with the session's length, when the last one stops. User data is posted on save().
 * A crash is kept in prefs and sent with the next post.
 */
public class Analytics {
    private static final Analytics instance = new Analytics();
    public final UserData userData = new UserData();

    private Context mContext;
    private String mServerUrl;
    private String mAppKey;
    private int activityCount;
    private long startedAt;
    private JSONArray events = new JSONArray();

    public static Analytics sharedInstance() {
        return instance;
    }

    public synchronized void init(Context context, String serverUrl, String appKey) {
        mContext = context;
        mServerUrl = serverUrl;
        mAppKey = appKey;
    }

    public void enableCrashReporting() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                prefs().edit().putString("crash", sw.toString()).commit();
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    public synchronized void onStart(Activity activity) {
        if (activityCount++ == 0) startedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onStop() {
        if (activityCount > 0 && --activityCount == 0) {
            try {
                JSONObject payload = payload();
                payload.put("session_duration", (SystemClock.elapsedRealtime() - startedAt) / 1000);
                payload.put("events", events);
                events = new JSONArray();
                send(payload);
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            }
        }
    }

    public void recordEvent(String key) {
        recordEvent(key, null, 1, 0);
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count, int sum) {
        try {
            JSONObject event = new JSONObject().put("key", key).put("count", count).put("sum", sum);
            if (segmentation != null) event.put("segmentation", new JSONObject(segmentation));
            events.put(event);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    private JSONObject payload() throws Exception {
        JSONObject payload = new JSONObject().put("app_key", mAppKey).put("device_id", StaticUtils.getAndroidId(mContext));
        String crash = prefs().getString("crash", null);
        if (crash != null) {
            payload.put("crash", crash);
            prefs().edit().remove("crash").apply();
        }
        return payload;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("insider_analytics", Context.MODE_PRIVATE);
    }

    private void send(final JSONObject payload) {
        final String url = mServerUrl;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                StaticUtils.startPosting(url, payload);
            }
        });
    }

    public class UserData {
        private final Map<String, String> custom = new HashMap<>();

        public void setCustomUserData(Map<String, String> data) {
            synchronized (Analytics.this) {
                custom.putAll(data);
            }
        }

        public void save() {
            synchronized (Analytics.this) {
                try {
                    send(payload().put("user_details", new JSONObject().put("custom", new JSONObject(custom))));
                } catch (Exception e) {
                    Insider.Instance.putErrorLog(e);
                }
            }
        }
    }
}
