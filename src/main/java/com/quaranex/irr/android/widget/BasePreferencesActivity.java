/*
 * Base for preference screens: it loads a preferences XML resource, shows the action bar with an
 * up arrow, and offers the same progress dialog and message helpers as the drawer-based screens,
 * but has no drawer menu. onCreate loads the preferences before initializeViews, so subclasses can
 * look up preference entries there. The home icon goes back only while the screen is not marked as
 * front.
 */
package com.quaranex.irr.android.widget;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

public abstract class BasePreferencesActivity extends SherlockPreferenceActivity {

    /**
     * Touched only inside runnables posted to the UI thread; null means no dialog is shown.
     */
    private ProgressDialog progressDialog;

    private boolean frontActivity;

    public interface ProgressDialogResult {
        void onProgressDialogCancelled();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the preference entries exist when initializeViews is called.
        addPreferencesFromResource(getPreferencesResource());
        configureActionBar();
        // Preference screens start as non-front, so the up arrow is shown and a home tap goes
        // back.
        setFrontActivityMode(false);
        initializeViews();
    }

    public abstract int getPreferencesResource();

    public abstract void initializeViews();

    public void setFrontActivityMode(final boolean front) {
        this.frontActivity = front;
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(!front);
        ab.setHomeButtonEnabled(true);
    }

    public void setTitle(final String s) {
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(s);
    }

    public void setTitle(final int string) {
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(string);
    }

    public boolean isFrontActivity() {
        return frontActivity;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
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
     * If a dialog is already showing, only its message is replaced. The cancellable flag and
     * listener apply only when a new dialog is created, and then an empty or null message falls
     * back to the plase_wait string.
     */
    public synchronized void showProgressDialog(final String message, final boolean cancellable,
            final ProgressDialogResult listener) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog =
                            ProgressDialog.show(BasePreferencesActivity.this, getString(R.string.app_name_irr),
                                    message);
                    progressDialog.setMessage(TextUtils.isEmpty(message) ? getString(R.string.plase_wait) : message);
                    progressDialog.setIcon(R.drawable.ic_launcher);
                    progressDialog.setCancelable(cancellable);

                    if (listener != null) {
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                listener.onProgressDialogCancelled();
                            }
                        });
                    }
                } else {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * Failures from hide or dismiss are ignored, so the field is still reset to null and the next
     * show call creates a new dialog.
     */
    public synchronized void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    return;
                }
                try {
                    progressDialog.hide();
                    progressDialog.dismiss();
                } catch (final Throwable th) {
                }
                progressDialog = null;
            }
        });
    }

    /**
     * With the front flag set there is no drawer to toggle, so the home tap is consumed by
     * onOptionsItemSelected and does nothing.
     */
    private void onProcessHomeIcon() {
        if (!isFrontActivity()) {
            super.onBackPressed();
        }
    }

    private void configureActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.show();
    }

    public void showError(final Throwable error) {
        // No close listener is passed, so the screen stays open after the error box whatever the
        // error type.
        RTDialogs.showMessageBox(this, R.drawable.ic_launcher, getString(R.string.app_name_irr),
                error.getMessage());
    }

    /**
     * Resolves the string resource id and delegates to the String overload.
     */
    public void showMessage(final int messageClode, final RTDialogs.RTModalDialogResultListener rtModalDialogResultListener) {
        showMessage(getString(messageClode), rtModalDialogResultListener);
    }

    public void showMessage(final String message, final RTDialogs.RTModalDialogResultListener rtModalDialogResultListener) {
        RTDialogs.showMessageBox(this, R.drawable.ic_launcher, getString(R.string.app_name_irr),
                message, rtModalDialogResultListener);
    }
}
