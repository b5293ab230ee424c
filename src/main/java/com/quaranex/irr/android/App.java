/*
 * Application subclass that holds process-wide state and the app's session and settings store.
 * onCreate runs first: it publishes the instance for the static accessors, then sets up cookies,
 * crash reporting, analytics and the shared image loader. Token, profile, region and first-run
 * flag live as strings and ints in one private preferences file, with model objects stored as Gson
 * JSON. Two sets of visible-activity bookkeeping run side by side, and static helpers wrap image
 * loading and price formatting.
 */
package com.quaranex.irr.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.response.account.model.IrrUserInfoModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.view.AppNavigationView;
import com.pelteno.insider.Insider;

import io.fabric.sdk.android.Fabric;

import java.net.CookieHandler;
import java.net.CookieManager;

public class App extends Application {
    private int loadingCount = 0;
    private boolean firstRun = true;
    private static App instance;
    public static final String[] currenciesKeys = new String[]{
            "руб.",
            "€",
            "$"
    };
    public static final int[] currencyStringIds = new int[]{
            R.string.currency_rur,
            R.string.currency_euro,
            R.string.currency_dollar
    };
    /**
     * Only the activity that last reported itself visible; null when none is.
     */
    private BaseActivity visibleActivity;

    public static App shared() {
        return instance;
    }

    public BaseActivity getVisibleActivity() {
        return visibleActivity;
    }

    public void activityBecameVisible(BaseActivity activity) {
        visibleActivity = activity;
    }

    public void activityBecameHidden(BaseActivity activity) {
        // The equality check keeps a late hide from an older screen from clearing a newer one: if
        // B becomes visible before A is hidden, visibleActivity stays B.
        if (activity.equals(visibleActivity)) {
            visibleActivity = null;
        }
    }

    public boolean requireSession() {
        return false;
    }

    public boolean hasSession() {
        // Putting a null string removes the key from SharedPreferences, so after invalidateToken
        // this returns false.
        return getToken() != null;
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        putString("token", token);
    }

    public void invalidateToken() {
        setToken(null);
        setProfileInfo(null);
    }

    public IrrUserInfoModel getProfileInfo() {
        return getObject("profileInfo", IrrUserInfoModel.class);
    }

    public void setProfileInfo(IrrUserInfoModel profileInfo) {
        // Gson writes a null model as the text "null", which getObject parses back to null.
        putObject("profileInfo", profileInfo);

        // Pushes the new profile to the navigation drawer of the screen on display, if any, so it
        // changes without a reload.
        BaseActivity activity = App.shared().getVisibleActivity();
        if (activity != null) {
            AppNavigationView nav = activity.getNavigationView();
            if (nav != null) nav.setProfileInfo(profileInfo);
        }
    }

    public IrrRegionModel getRegion() {
        return getObject("region", IrrRegionModel.class);
    }

    public void setRegion(IrrRegionModel region) {
        putObject("region", region);
    }

    public boolean hasRegion() {
        return getString("region") != null;
    }

    public boolean getFirstRun() {
        // A missing key reads as 0, so this is true until setFirstRun(false) stores 1.
        return getInt("firstRun") == 0;
    }

    public void setFirstRun(boolean isFirst) {
        putInt("firstRun", (isFirst ? 0 : 1));
    }

    public boolean getTutorialEnabled() {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before anything below, since images() and the static accessors go through
        // shared().
        App.instance = this;

        CookieHandler.setDefault(new CookieManager());
        android.webkit.CookieSyncManager.createInstance(getBaseContext());

        Fabric.with(this, new Crashlytics());

        Insider.Instance.init(this);

        AppsFlyerLib.getInstance().startTracking(this, getBaseContext().getResources().getString(R.string.apps_flyer_dev_key));

        String adJustAppToken = getBaseContext().getResources().getString(R.string.ad_just_token);
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, adJustAppToken, environment);
        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new AdjustLifecycle());
        // Initialises the image loader at startup so later static loads find it ready.
        images(); // generations B and C call ImageLoader.getInstance() directly
    }

    private String getString(String key) {
        return prefs().getString(key, null);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * The builder allows NaN and infinite doubles, which plain Gson rejects when serialising.
     */
    private <T> void putObject(String key, T valueObject) {
        Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following read sees the new value.
        prefs().edit().putString(key, gson.toJson(valueObject)).apply();
    }

    private <T> T getObject(String key, Class<T> valueClass) {
        String json = prefs().getString(key, null);
        // Empty or absent JSON gives null rather than a Gson parse.
        if (json != null && !json.equals("")) {
            return new Gson().fromJson(json, valueClass);
        } else {
            return null;
        }
    }

    private SharedPreferences mPrefs;

    /**
     * Opened lazily on first use and cached; every key shares the one file.
     */
    private SharedPreferences prefs() {
        if (mPrefs == null) {
            mPrefs = getSharedPreferences("sharedState", Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    /**
     * Forwards resume and pause to Adjust for session tracking; the other callbacks do nothing.
     */
    private static final class AdjustLifecycle implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
        @Override public void onActivityStarted(Activity activity) { }

        @Override public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    // Generations B and C (screen/, fragment/IRR*, widget/, data/) call these names.
    private static com.quaranex.irr.android.data.model.IRRSearchState searchState;
    private com.quaranex.irr.android.widget.BaseActivity currentActivity;

    public static App getInstance() { return shared(); }
    public static Context getContext() { return shared(); }
    /**
     * Synchronized lazy creation gives one search state for the whole process, kept in a static
     * field.
     */
    public static synchronized com.quaranex.irr.android.data.model.IRRSearchState getSearchState() {
        if (searchState == null) searchState = new com.quaranex.irr.android.data.model.IRRSearchState();
        return searchState;
    }
    public void registerCurrentActivity(com.quaranex.irr.android.widget.BaseActivity a) { currentActivity = a; }
    /**
     * Clears only if the caller is still the registered activity, using identity rather than
     * equals.
     */
    public void unregisterCurrentActivity(com.quaranex.irr.android.widget.BaseActivity a) { if (a == currentActivity) currentActivity = null; }
    public com.quaranex.irr.android.widget.BaseActivity getCurrentActivity() { return currentActivity; }
    public static int dp2pixels(int dp) { return com.quaranex.irr.android.util.ViewUtil.dp2px(dp); }
    public static String formatPrice(double price) {
        // Russian locale gives a comma decimal separator and at most three fraction digits; the
        // grouping separator is swapped for an ordinary space, so 1234567.5 becomes "1 234 567,5".
        java.text.DecimalFormat f = (java.text.DecimalFormat) java.text.DecimalFormat.getInstance(new java.util.Locale("ru"));
        java.text.DecimalFormatSymbols symbols = f.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        f.setDecimalFormatSymbols(symbols);
        return f.format(price);
    }
    public static void loadImage(String url, android.widget.ImageView view) { images().displayImage(url, view); }
    public static void loadIcon(String url, android.widget.ImageView view) { images().displayImage(url, view); }
    /**
     * Only successful completion reaches the listener; the loaded view is cast back to ImageView
     * because an ImageView was passed in.
     */
    public static void loadFullscreenImage(String url, android.widget.ImageView view,
            final eu.branebex.labs.android.robotools.imaging.RTAsyncImageLoader.ImageLoadListener listener) {
        images().displayImage(url, view, new com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener() {
            @Override public void onLoadingComplete(String u, android.view.View v, android.graphics.Bitmap b) {
                listener.onImageLoaded((android.widget.ImageView) v);
            }
        });
    }
    /**
     * Looks up the file that the disc cache associates with the URL.
     */
    public static java.io.File getCachedImage(String url) { return images().getDiscCache().get(url); }
    private static com.nostra13.universalimageloader.core.ImageLoader images() {
        com.nostra13.universalimageloader.core.ImageLoader l = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Configures the loader only once, with memory and disk caching on by default for every
        // display call.
        if (!l.isInited()) l.init(new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(shared())
                .defaultDisplayImageOptions(new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true).build()).build());
        return l;
    }
}
