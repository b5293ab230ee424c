package com.pelteno.insider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelteno.insider.bus.TestInappBus;
import com.pelteno.insider.experiments.ExperimentFactory;
import com.pelteno.insider.inapps.InappFactory;
import com.pelteno.insider.location.InsiderLocationProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's hub. init builds the parts and follows the app's activities: the first one started
 * opens a session (in-apps, experiments and location are fetched), the last one stopped closes it
 * (the session payload and any error log are posted).
 */
public enum Insider implements Application.ActivityLifecycleCallbacks {
    Instance;

    private Context mContext;
    private Utils mUtils;
    private InsiderModel mModel;
    private AnalyticsLoader mAnalyticsLoader;
    private InappFactory mInappFactory;
    private ExperimentFactory mExperimentFactory;
    private InsiderLocationProvider mLocationProvider;
    private Activity mCurrentActivity;
    private int mStartedActivities;
    private boolean mAnalyticsStarted;

    public void init(Application application) {
        try {
            mContext = application.getApplicationContext();
            mUtils = new Utils(mContext);
            mModel = new InsiderModel(mUtils);
            mAnalyticsLoader = new AnalyticsLoader();
            mInappFactory = new InappFactory();
            mExperimentFactory = new ExperimentFactory(mContext);
            mLocationProvider = new InsiderLocationProvider(mModel);
            mLocationProvider.startGeofencing();
            mCurrentActivity = null;
            mStartedActivities = 0;
            mAnalyticsStarted = false;
            mUtils.initGcmService();
            TestInappBus.subscribe(new TestInappBus.TestInappListener() {
                @Override
                public void subscribe(final String data, final String type) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentActivity != null) mInappFactory.directInapp(data, mCurrentActivity, type);
                        }
                    });
                }
            });
            application.registerActivityLifecycleCallbacks(this);
        } catch (Exception e) {
            putErrorLog(e);
        }
    }

    /**
     * Kept for the next error post; dropped before init.
     */
    public void putErrorLog(Exception e) {
        InsiderModel model = mModel;
        if (model != null) {
            synchronized (model) {
                model.putErrorLog(e);
            }
        }
    }

    public void tagEvent(Activity activity, String eventName) {
        try {
            mModel.putEvent(eventName);
            mAnalyticsLoader.recordEvent(eventName);
            mInappFactory.startInapp(eventName, activity);
        } catch (Exception e) {
            putErrorLog(e);
        }
    }

    /**
     * The extras of an opened push go out in the session's push_log.
     */
    void pushOpened(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) mModel.putPushLog(key, String.valueOf(extras.get(key)));
        }
    }

    private void sessionStart() {
        mModel.setCreatedAt(SystemClock.elapsedRealtime());
        JSONObject payload = mUtils.buildInAppPayload(StaticUtils.isFirstRun(mContext));
        post("insider_custom_inapps", "insider_get_inapps", payload, new Answer() {
            @Override
            public void answered(String response) throws Exception {
                mInappFactory.data(new JSONArray(response), mCurrentActivity);
            }
        });
        post("insider_custom_experiments", "insider_get_experiments", payload, new Answer() {
            @Override
            public void answered(String response) throws Exception {
                mExperimentFactory.loadExperiments(new JSONObject(response));
            }
        });
        mLocationProvider.startConnection();
    }

    private void sessionStop() {
        mModel.sessionStop();
        mModel.setInAppLogData(mInappFactory.stopInapp());
        mExperimentFactory.stopExperiment();
        post("insider_custom_session", "insider_get_session", mModel.getPostPayload(), null);
        JSONObject errors;
        synchronized (mModel) {
            errors = mModel.getExceptionPayload();
        }
        if (errors.length() > 0) post("insider_custom_error", "insider_get_error", errors, null);
        mModel.clearData();
        mModel.initDetails();
        mLocationProvider.stopConnection();
    }

    private void post(String customPath, String defaultUrl, final JSONObject payload, final Answer answer) {
        final String url = StaticUtils.getSessionUrl(mContext, "insider_custom_endpoint", customPath, defaultUrl);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return StaticUtils.startPosting(url, payload);
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    if (answer != null) answer.answered(response);
                } catch (Exception e) {
                    putErrorLog(e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private interface Answer {
        void answered(String response) throws Exception;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            mCurrentActivity = activity;
            if (!mAnalyticsStarted) {
                mAnalyticsStarted = true;
                mAnalyticsLoader.init(activity, !TextUtils.isEmpty(StaticUtils.getStringById(activity, "insider_analytics")));
            } else {
                mAnalyticsLoader.onStart(activity);
            }
            if (mStartedActivities++ == 0) sessionStart();
        } catch (Exception e) {
            putErrorLog(e);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            mCurrentActivity = activity;
            mInappFactory.check(activity);
            mExperimentFactory.startExperimenting(activity);
        } catch (Exception e) {
            putErrorLog(e);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            mAnalyticsLoader.onStop();
            if (--mStartedActivities == 0) sessionStop();
        } catch (Exception e) {
            putErrorLog(e);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A rotated activity keeps its in-app, which check() shows again on the new one.
        if (activity.isFinishing()) mInappFactory.destroyInapp(activity.getClass().getSimpleName());
        if (mCurrentActivity == activity) mCurrentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
