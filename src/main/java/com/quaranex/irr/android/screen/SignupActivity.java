/*
 * Hosts the sign-up form fragment and reacts to its events through the fragment's listener
 * interface. On a sign-up request, onSignup runs an IRRCmdSignup command inside a UIAsyncTask.
 * When the task finishes, a confirmation dialog is shown, and closing it replaces this screen with
 * LoginActivity. Choosing login in the fragment goes straight to LoginActivity. The action-bar
 * home button just closes the screen.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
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

public class SignupActivity extends BaseActivity implements IRRSignupFragment.IRRSignupFragmentListener
{
    private IRRSignupFragment signupFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initActionbar();
        setTitle(R.string.signup_screen_title);
        setFrontActivityMode(false);
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_signup;
    }

    @Override
    public void initializeViews()
    {
        signupFragment = (IRRSignupFragment) getSupportFragmentManager().findFragmentById(R.id.signup_fragment);
        // The fragment reports sign-up and login actions back to this activity through this
        // listener.
        signupFragment.setSignupFragmentEventsListener(this);
    }

    private void initActionbar()
    {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // No menu is inflated, so the action bar gets no extra items; returning true still lets
        // the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                result = true;
                break;
            }
            default:
            {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    @Override
    public void onSignup(final String email, final String newPassword)
    {
        new UIAsyncTask<String, Void, IRRCmdSignupResult>(this)
        {
            @Override
            protected boolean onUITaskFailed(final Throwable error)
            {
                return false;
            }

            @Override
            protected IRRCmdSignupResult onUITaskBody(final String... parameters)
            {
                // The command uses the captured email and newPassword rather than the parameters
                // array. The cast relies on execute returning an IRRCmdSignupResult.
                return (IRRCmdSignupResult) (new IRRCmdSignup(email, newPassword)).execute();
            }

            @Override
            protected void onUITaskFinished(final IRRCmdSignupResult irrCmdSignupResult)
            {
                // The result object is not inspected; reaching this callback is treated as a
                // completed sign-up.
                showMessage(R.string.signup_completed, new RTDialogs.RTModalDialogResultListener()
                {
                    @Override
                    public void onDialogClosed()
                    {
                        // finish comes before starting login, so Back from the login screen does
                        // not return to the sign-up form.
                        finish();
                        startActivity(new Intent(SignupActivity.this, LoginActivity.class));
                    }
                });
            }

            @Override
            protected void onUITaskCancelled()
            {
            }
        }.executeAsync(email, newPassword);
    }

    @Override
    public void onLogin()
    {
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
}
