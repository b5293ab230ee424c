/*
 * Shows the login screen, or goes straight to CabinetActivity when the user is already
 * authenticated. The login fragment reports events here. onLogin sends the credentials through
 * IRRCmdLogin on a UIAsyncTask and closes the screen once the task finishes. Sign-up opens
 * NewAdSignupActivity, and a password recovery request just closes this screen.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRLoginFragment;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLoginResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

/**
 * User interface activity for handling login
 */
public class NewAdLoginActivity extends BaseActivity implements IRRLoginFragment.IRRLoginFragmentListener {

    private IRRLoginFragment loginFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When already logged in, this screen is closed and replaced by the cabinet, so the user
        // never sees the form.
        if (IRRSettings.isAuthenticated()) {
            finish();
            startActivity(new Intent(this, CabinetActivity.class));
        } else {
            initActionbar();
            setTitle(R.string.login_screen_title);
            setFrontActivityMode(false);
        }
    }


    /**
     * Returns layout for this activity
     */
    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }


    /**
     * Initializes user interface views
     */
    @Override
    public void initializeViews() {
        loginFragment = (IRRLoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        // The fragment comes from the layout, so this relies on the layout having been set before
        // initializeViews runs.
        loginFragment.setLoginFragmentEventsListener(this);
    }


    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true still lets the action bar handle the home button
        // below.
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
    public void onLogin(final String login, final String password) {
        // The network call runs in onUITaskBody off the UI thread; onUITaskFinished runs on
        // completion and closes the screen.
        new UIAsyncTask<String, Void, IRRCmdLoginResult>(this) {

            @Override
            protected boolean onUITaskFailed(Throwable error) {
                return false;
            }

            @Override
            protected IRRCmdLoginResult onUITaskBody(String... params) {
                // params[0] and params[1] are login and password, in the order passed to
                // executeAsync below.
                return (IRRCmdLoginResult) new IRRCmdLogin(params[0], params[1]).execute();
            }

            @Override
            protected void onUITaskFinished(IRRCmdLoginResult irrCmdLoginResult) {
                finish();
            }

            @Override
            protected void onUITaskCancelled() {

            }
        }.executeAsync(login, password);

    }

    @Override
    public void onSignup() {
        startActivity(new Intent(this, NewAdSignupActivity.class));
    }

    @Override
    public void onPasswordRecoverRequest() {
        finish();
    }

}
