/*
 * Shows the account sign-up form hosted in a fragment that reports its events here. onSignup sends
 * the email and password through IRRCmdSignup on a UIAsyncTask. Once the task finishes, a "signup
 * completed" message is shown and the screen closes when the user dismisses it. Asking for login
 * instead just closes the screen.
 */
package com.quaranex.irr.android.screen;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRSignupFragment;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdSignup;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdSignupResult;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

/**
 * Activity for account signup
 */
public class NewAdSignupActivity extends BaseActivity implements IRRSignupFragment.IRRSignupFragmentListener {

    private IRRSignupFragment signupFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setTitle(R.string.signup_screen_title);
        setFrontActivityMode(false);
    }


    /**
     * Returns layout for this activity
     */
    @Override
    public int getLayoutResource() {
        return R.layout.activity_signup;
    }


    /**
     * Initializes user interface views
     */
    @Override
    public void initializeViews() {
        // The fragment comes from the layout, so the layout must be in place before
        // initializeViews runs.
        signupFragment = (IRRSignupFragment) getSupportFragmentManager().findFragmentById(R.id.signup_fragment);
        signupFragment.setSignupFragmentEventsListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items, so the menu is shown and the home button still reaches
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    public void onSignup(final String email, final String password) {
        new UIAsyncTask<String, Void, IRRCmdSignupResult>(this) {
            @Override
            protected boolean onUITaskFailed(Throwable error) {
                return false;
            }

            @Override
            protected IRRCmdSignupResult onUITaskBody(String... params) {
                // Uses the email and password captured from onSignup rather than params; both hold
                // the same values passed to executeAsync.
                return (IRRCmdSignupResult) new IRRCmdSignup(email, password).execute();
            }

            @Override
            protected void onUITaskFinished(IRRCmdSignupResult irrCmdSignupResult) {

                // finish is deferred to the dialog's close callback, so the confirmation stays
                // visible until dismissed.
                showMessage(R.string.signup_completed, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                        finish();
                    }
                });

            }

            @Override
            protected void onUITaskCancelled() {

            }


        }.executeAsync(email, password);
    }


    @Override
    public void onLogin() {
        // Closing this screen returns to whichever activity started sign-up.
        finish();
    }

}
