package com.quaranex.irr.android.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.util.LogUtil;
import com.quaranex.irr.android.view.AppNavigationView;

/**
 * Screen gating happens in onResume: the tutorial first, then the region, then the session.
 * Subclasses opt out of each check by overriding the matching require* method.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity instance shares this one count. Every loading(true) should be
     * paired with a loading(false).
     */
    private static int loadingCount = 0;

    private FirebaseAnalytics firebaseInstace;
    private FrameLayout loadingView;
    /** Requests of this activity still running; loadingCount also holds other activities'. */
    private int ownLoadingCount = 0;

    Object loadingLock = new Object();

    /**
     * Helper method to show a message to the user.
     */
    public void showMessage(String messageStr) {
        Toast.makeText(this, messageStr, Toast.LENGTH_LONG).show();
    }

    /**
     * Helper method to show a message to the user.
     */
    public void showMessage(int stringId) {
        Toast.makeText(this, this.getResources().getString(stringId), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // Up finishes this activity unless a subclass returns false here. If it does, the event
        // goes to the default handling.
        if (id == android.R.id.home && isActionBarHomeAsUpShouldFinishActivity()) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public DrawerLayout getDrawerLayout()
    {
        return (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Returns null when the layout has no drawer_layout, even if a navigation_view exists.
     */
    public AppNavigationView getNavigationView()
    {
        DrawerLayout layout = getDrawerLayout();
        if(layout != null) {
            return (AppNavigationView) findViewById(R.id.navigation_view);
        } else {
            return null;
        }
    }

    public void openNavigationDrawer()
    {
        DrawerLayout layout = getDrawerLayout();
        if(layout != null) {
            layout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeNavigationDrawer()
    {
        DrawerLayout layout = getDrawerLayout();
        if(layout != null) {
            layout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Helper method to get string extra value.
     */
    protected String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    /**
     * Helper method to get int extra value.
     */
    protected int getIntExtra(String name, int defaultVal) {
        return getIntent().getIntExtra(name, defaultVal);
    }

    /**
     * Helper method to get double extra value.
     */
    protected double getDoubleExtra(String name, double defaultVal) {
        return getIntent().getDoubleExtra(name, defaultVal);
    }

    /**
     * Helper method to get object extra value.
     */
    protected <T> T getObjectExtra(String name, Class<T> classObj) {
        return IntentUtil.getObjectExtra(getIntent(), name, classObj);
    }

    /**
     * Subclass can override this method to decide if clicking the actionbar up
     * button should finish the activity.
     */
    protected boolean isActionBarHomeAsUpShouldFinishActivity() {
        return true;
    }

    protected FirebaseAnalytics firebase()
    {
        return this.firebaseInstace;
    }

    /**
     * Subclass can override this method to decide if the activity requires a user session for
     * access.
     */
    protected boolean requireSession() {
        return true;
    }

    /**
     * Subclass can override this method to decide if the activity requires a user location for
     * access.
     */
    protected boolean requireLocation() {
        return true;
    }

    /**
     * Subclass can override this method to decide if the activity requires the app tutorial to be
     * shown.
     */
    protected boolean requireTutorial() {
        return true;
    }

    /**
     * true adds one to the shared count and false removes one.
     */
    public void loading(boolean isLoading)
    {
        loading(isLoading ? +1 : -1);
    }

    public void loading(int change)
    {
        synchronized (loadingLock) {
            // Clamped so that extra decrements cannot go negative. For example, a count of 0 with
            // a change of -1 stays 0.
            loadingCount = Math.max(loadingCount + change, 0);
            ownLoadingCount = Math.max(ownLoadingCount + change, 0);

            // The overlay appears only when the count goes from 0 to 1. On first use it is
            // inflated and added to the content root. After that it is only shown again.
            if (change > 0 && loadingCount == +1) {
                LogUtil.i("start loading...");
                if (loadingView == null) {
                    FrameLayout layout;
                    layout = (FrameLayout) getLayoutInflater().inflate(2130968643, null);

                    ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
                    parent.addView(layout);
                    loadingView = layout;
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else if (change < 1 && loadingCount == 0) {
                LogUtil.i("loading ended.");
                if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } else if (change == 0 && loadingCount > 0) {
                loadingCount = 0;
                LogUtil.i("loading dropped.");
                if(loadingView != null && ownLoadingCount == 0) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Log the details of the activity so we can debug in the log easier.
        LogUtil.i("Creating activity: " + getClass().getName());

        //must be called before the call to super.onCreate and setContentView
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(2131361939);

        super.onCreate(savedInstanceState);

        //cache instance
        firebaseInstace = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Set up the app bar.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // onPostCreate runs after the subclass's setContentView, so the toolbar view can be found
        // here.
        setSupportActionBar(toolbar);

        DrawerLayout layout = getDrawerLayout();
        if(layout != null) {
            layout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Brings the opened drawer to the front so it draws above the content.
                    drawerView.bringToFront();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i("Resuming activity: " + getClass().getName());

        // TutorialActivity is excluded so it never redirects to itself.
        if (!(this instanceof TutorialActivity)) {
            // At most one redirect per resume. The current activity stays open, so returning to it
            // runs these checks again.
            if(App.shared().getTutorialEnabled() && requireTutorial() && App.shared().getFirstRun()) {
                TutorialActivity.start(this);
            } else if (requireLocation() && !App.shared().hasRegion()) {
                LocationActivity.start(this);
            } else if (requireSession() && App.shared().requireSession() && !App.shared().hasSession()) {
                LoginActivity.start(this);
            } else {
                // The loading reset, the visibility notice, the drawer update and the screen event
                // run only when no redirect happened.
                loading(0); //reset loading

                App.shared().activityBecameVisible(this);

                AppNavigationView nav = getNavigationView();
                if(nav != null) {
                    nav.setProfileInfo(App.shared().getProfileInfo());
                    nav.setActivityClass(this.getClass());
                }

                //log
                Bundle bundle = new Bundle();
                // The class's simple name is used as the screen id in the analytics event.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getSimpleName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen");

                firebase().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Log the details of the activity so we can debug in the log easier.
        LogUtil.i("Pausing activity: " + getClass().getName());

        // Let the app know that the current activity is hidden.
        App.shared().activityBecameHidden(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Let the app know that the current activity is hidden.
        App.shared().activityBecameHidden(this);
    }
}
