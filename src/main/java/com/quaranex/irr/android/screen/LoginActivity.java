/*
 * Signs the user in and routes to the cabinet, signup or password recovery. An already
 * authenticated user is sent straight to CabinetActivity from onCreate. Otherwise the login
 * fragment found in initializeViews calls back into this activity. onLogin runs IRRCmdLogin in a
 * UIAsyncTask and replaces this screen with the cabinet when the task finishes. onSignup replaces
 * it with SignupActivity. onPasswordRecoverRequest opens an input dialog whose confirmed value
 * goes to doRecoverPasswordNow.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRLoginFragment;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLogin;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdLoginResult;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdRecoverPassword;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdRecoverPasswordResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

public class LoginActivity extends BaseActivity implements IRRLoginFragment.IRRLoginFragmentListener {

    private IRRLoginFragment loginFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Authenticated users skip the action bar setup entirely: this screen finishes and the
        // cabinet opens in its place.
        if (IRRSettings.isAuthenticated()) {
            finish();
            startActivity(new Intent(this, CabinetActivity.class));
        } else {
            initActionbar();
            setTitle(R.string.login_screen_title);
            setFrontActivityMode(false);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    public void initializeViews() {
        loginFragment = (IRRLoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        loginFragment.setLoginFragmentEventsListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onLogin(final String login, final String password) {
        // login and password reach the body as strings[0] and strings[1]. The returned result is
        // not inspected here, and the cabinet opens whenever the task finishes.
        new UIAsyncTask<String,Void,IRRCmdLoginResult>(this) {

            @Override
            protected boolean onUITaskFailed(final Throwable error) {
                return false;
            }

            @Override
            protected IRRCmdLoginResult onUITaskBody(final String... strings) {
                return (IRRCmdLoginResult) new IRRCmdLogin(strings[0], strings[1]).execute();
            }

            @Override
            protected void onUITaskFinished(final IRRCmdLoginResult irrCmdLoginResult) {
                // Because this screen is finished, back from the cabinet does not return to it.
                finish();
                startActivity(new Intent(LoginActivity.this, CabinetActivity.class));
            }

            @Override
            protected void onUITaskCancelled() {
            }
        }.executeAsync(login, password);
    }

    @Override
    public void onSignup() {
        // Signup replaces this screen rather than opening on top of it.
        finish();
        startActivity(new Intent(this, SignupActivity.class));
    }

    @Override
    public void onPasswordRecoverRequest() {
        // The dialog is prefilled with whatever the login field holds, so an email already typed
        // there need not be entered again.
        new RTDialogs.RTInputDialogBuilder(this)
                .title(R.string.lost_password)
                .message(R.string.lost_password_message)
                .value(loginFragment.getLogin())
                .positiveButton(R.string.recover_password)
                .negativeButton(R.string.cancel)
                .build(new RTDialogs.RTInputDialogResultListener() {
                    @Override
                    public void onInputConfirmed(final String s) {
                        doRecoverPasswordNow(s);
                    }

                    @Override
                    public void onInputCancelled() {
                    }
                });
    }

    private void doRecoverPasswordNow(final String email) {

        // TextUtils.isEmpty treats null and "" alike. Either case shows an error, then reopens the
        // recovery dialog when the error is closed. This repeats until the user cancels or enters
        // some text.
        if (TextUtils.isEmpty(email)) {
            showMessage(R.string.bad_email_for_recover, new RTDialogs.RTModalDialogResultListener() {
                @Override
                public void onDialogClosed() {
                    onPasswordRecoverRequest();
                }
            });
        } else {
            // Any non-empty text is sent as it is; no format check is made here.
            new UIAsyncTask<String,Void,IRRCmdRecoverPasswordResult>(this) {

                @Override
                protected boolean onUITaskFailed(final Throwable error) {
                    return false;
                }

                @Override
                protected IRRCmdRecoverPasswordResult onUITaskBody(final String... strings) {
                    return (IRRCmdRecoverPasswordResult) new IRRCmdRecoverPassword(strings[0]).execute();
                }

                @Override
                protected void onUITaskFinished(final IRRCmdRecoverPasswordResult result) {
                    // Once the confirmation is dismissed, the whole login screen closes, not just
                    // the dialog.
                    showMessage(R.string.password_link_resent, new RTDialogs.RTModalDialogResultListener() {

                        @Override
                        public void onDialogClosed() {
                            finish();
                        }
                    });
                }

                @Override
                protected void onUITaskCancelled() {
                }
            }.executeAsync(email);
        }
    }
}
