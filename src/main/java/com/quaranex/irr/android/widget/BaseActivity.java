/*
 * Base screen for the app's activities, combining a side drawer menu, action-bar home handling, a
 * shared progress dialog and message boxes. onCreate builds the drawer menu, wraps the subclass
 * layout in the drawer, lets the subclass bind its views and then marks the screen as a front
 * screen. The home icon and the back key both check the front flag: front screens toggle or close
 * the drawer, and other screens go back. Drawer menu events arrive through the listener methods at
 * the end. The screen is registered with the App instance from resume until stop.
 */
package com.quaranex.irr.android.widget;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.IRRInternetError;
import com.quaranex.irr.android.screen.GeoLocatorActivity;
import com.quaranex.irr.android.screen.LoginActivity;
import com.quaranex.irr.android.screen.MainActivity;
import com.quaranex.irr.android.screen.SettingsActivity;
import com.quaranex.irr.android.screen.SubmitAdvertActivity;
import com.quaranex.irr.android.widget.view.menu.IRRMenuDrawer;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

import net.simonvt.menudrawer.MenuDrawer;

public abstract class BaseActivity extends SherlockFragmentActivity implements IRRMenuDrawer.MenuDrawerEventListener {

    /**
     * Shared by every showProgressDialog overload and hideProgressDialog, and read or written only
     * inside runnables posted with runOnUiThread; null means no dialog is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * When true the home icon toggles the drawer and back closes an open drawer first; when false
     * both go back.
     */
    private boolean frontActivity;

    /**
     * Set by MenuDrawer.attach in initMenu, so the drawer methods below must not run before
     * onCreate.
     */
    protected MenuDrawer drawerView;

    /**
     * Built in initUI before initMenu hands it to the drawer as its menu view; refreshed on every
     * resume.
     */
    protected IRRMenuDrawer mainDrawerMenu;

    public interface ProgressDialogResult {
        void onProgressDialogCancelled();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initUI must create mainDrawerMenu before initMenu passes it to the
        // drawer, and initMenu calls initializeViews. Because setFrontActivityMode(true) runs
        // last, a subclass that wants up-navigation must call setFrontActivityMode(false) after
        // super.onCreate, not inside initializeViews.
        super.onCreate(savedInstanceState);
        initUI();
        initMenu();
        configureActionBar();
        setFrontActivityMode(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onStop.
        App.getInstance().registerCurrentActivity(this);
        if (mainDrawerMenu != null) {
            mainDrawerMenu.refresh();
        }
    }

    @Override
    protected void onStop() {
        App.getInstance().unregisterCurrentActivity(this);
        super.onStop();
    }

    private void initUI() {
        mainDrawerMenu = new IRRMenuDrawer(this);
        mainDrawerMenu.setMenuDrawerEventListener(this);
    }

    /**
     * Layout id that initMenu places inside the drawer's content area instead of passing it to
     * setContentView.
     */
    public abstract int getLayoutResource();

    /**
     * Called once from initMenu after the layout is in place, so views can be looked up here; runs
     * before the action bar is configured.
     */
    public abstract void initializeViews();

    public void setFrontActivityMode(final boolean front) {
        this.frontActivity = front;
        ActionBar ab = getSupportActionBar();
        // Front screens hide the up arrow, but home stays enabled either way, so a tap on the icon
        // still reaches onOptionsItemSelected as android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(!front);
        ab.setHomeButtonEnabled(true);
    }


    public void setTitle(final String s) {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(s);
    }

    public void setTitle(final int string) {
        ActionBar ab = getSupportActionBar();
        ab.setTitle(string);
    }

    public boolean isFrontActivity() {
        return frontActivity;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:
            onProcessHomeIcon();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public synchronized void showProgressDialog() {
        showProgressDialog(getString(R.string.plase_wait), false, null);
    }

    public synchronized void showProgressDialog(final boolean cancellable) {
        showProgressDialog(getString(R.string.plase_wait), cancellable, null);
    }

    /**
     * The synchronized keyword guards only the posting; the work runs later on the UI thread. If a
     * dialog is already open, only its message changes and the new cancellable flag and listener
     * are ignored.
     */
    public synchronized void showProgressDialog(final String message, final boolean cancellable,
            final ProgressDialogResult listener) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(BaseActivity.this, getString(R.string.app_name_irr), message);
                    // A null or empty message falls back to the plase_wait string.
                    progressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.plase_wait) : message);
                    progressDialog.setIcon(R.drawable.ic_launcher);
                    progressDialog.setCancelable(cancellable);

                    // Without a listener a cancellable dialog can still be cancelled, but nothing
                    // is notified.
                    if (listener != null) {
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                listener.onProgressDialogCancelled();
                            }
                        });
                    }
                } else {
                    // This path sets the message as given, without the empty-message fallback used
                    // when the dialog is first created.
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * The null check runs and the field is cleared on the UI thread. Any failure from hide or
     * dismiss is swallowed, so the field is still cleared.
     */
    public synchronized void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    return;
                }
                try {
                    progressDialog.hide();
                    progressDialog.dismiss();
                } catch (Throwable th) {
                }
                progressDialog = null;
            }
        });
    }


    /**
     * On a front screen the icon toggles the drawer; elsewhere it calls the superclass back
     * handling directly, bypassing this class's onBackPressed.
     */
    private void onProcessHomeIcon() {
        if (isFrontActivity()) {
            if (isDrawerMenuVisible()) {
                closeDrawerMenu();
            } else {
                openDrawerMenu();
            }
        } else {
            super.onBackPressed();
        }
    }

    private boolean isDrawerMenuVisible() {
        return drawerView.isMenuVisible();
    }

    @Override
    public void onBackPressed() {
        // A front screen first closes an open drawer and leaves only when the drawer is already
        // closed; other screens go back at once.
        if (isFrontActivity()) {
            if (drawerView.isMenuVisible()) {
                closeDrawerMenu();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void configureActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.show();
    }

    protected void initMenu() {
        // The layout is set through drawerView rather than setContentView, because attach places
        // the drawer around the activity content.
        drawerView = MenuDrawer.attach(this);
        drawerView.setContentView(getLayoutResource());
        drawerView.setMenuView(mainDrawerMenu);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The menu is the screen width less 40 pixels, so on a 720-pixel-wide screen the drawer is
        // 680 pixels wide and a strip of content stays visible.
        drawerView.setMenuSize(metrics.widthPixels - 40);

        initializeViews();

    }

    public void closeDrawerMenu() {
        drawerView.closeMenu(true);
    }

    public void openDrawerMenu() {
        drawerView.openMenu(true);
    }

    public boolean isMenuDrawerOpen() {
        return drawerView.isMenuVisible();
    }

    @Override
    public void onMenuDrawerHome() {
        closeDrawerMenu();
        // MainActivity stays open; any other screen finishes, so the user returns to the screen
        // beneath it in the back stack.
        if (!(this instanceof MainActivity)) {
            finish();
        }
    }

    @Override
    public void onMenuDrawerSale() {
        closeDrawerMenu();
        startActivity(new Intent(this, SubmitAdvertActivity.class));
    }

    @Override
    public void onMenuDrawerAccount() {
        closeDrawerMenu();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onMenuDrawerSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    @Override
    public void onMenuDrawerHelp() {
        // Only MainActivity has showHelp; on other screens this item just closes the drawer.
        if (this instanceof MainActivity) {
            ((MainActivity) this).showHelp();
        }
        closeDrawerMenu();
    }

    @Override
    public void onMenuDrawerRegion() {
        startActivity(new Intent(this, GeoLocatorActivity.class));
    }

    public void showError(final Throwable error) {
        // The box shows error.getMessage(); once it is closed an IRRInternetError also finishes
        // the screen, while other errors leave it open.
        RTDialogs.showMessageBox(this, R.drawable.ic_launcher, getString(R.string.app_name_irr),
                error.getMessage(), new RTDialogs.RTModalDialogResultListener() {

                    @Override
                    public void onDialogClosed() {
                        if (error instanceof IRRInternetError) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Resolves the string resource id and delegates to the String overload with the same listener.
     */
    public void showMessage(final int messageClode, final RTDialogs.RTModalDialogResultListener rtModalDialogResultListener) {
        showMessage(getString(messageClode), rtModalDialogResultListener);
    }

    public void showMessage(final String message, final RTDialogs.RTModalDialogResultListener rtModalDialogResultListener) {
        RTDialogs.showMessageBox(this, R.drawable.ic_launcher, getString(R.string.app_name_irr),
                message, rtModalDialogResultListener);
    }
}
