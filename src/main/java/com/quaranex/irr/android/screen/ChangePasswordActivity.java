/*
 * Collects the old and new passwords through the change-password fragment and sends them to the
 * server. initializeViews looks up the fragment and registers this activity, so the fragment's
 * onChangePassword call starts a UIAsyncTask running IRRCmdChangePassword with the stored auth
 * token. When the task finishes, a confirmation is shown and the screen closes once it is
 * dismissed. Failure and cancel handlers do nothing further here.
 */
package com.quaranex.irr.android.screen;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCabinetChangePasswordFragment;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdChangePassword;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdChangePasswordResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

public class ChangePasswordActivity extends BaseActivity implements IRRCabinetChangePasswordFragment.IRRCabinetChangePasswordFragmentListener {

    private IRRCabinetChangePasswordFragment changePasswordFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setTitle(R.string.cabinet_screen_chpass);
        setFrontActivityMode(false);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_cabinet_chpass;
    }

    @Override
    public void initializeViews() {
        changePasswordFragment = (IRRCabinetChangePasswordFragment) getSupportFragmentManager().findFragmentById(R.id.chpass_fragment);
        changePasswordFragment.setChangePasswordFragmentEventsListener(this);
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
    public void onChangePassword(final String oldPassword, final String newPassword) {
        // The three values given to executeAsync arrive in order as strings[0], strings[1] and
        // strings[2]: token, old password, new password. That is the order the command constructor
        // takes them. The token is read when the task is started, not inside the body.
        new UIAsyncTask<String,Void,IRRCmdChangePasswordResult>(this) {

            @Override
            protected boolean onUITaskFailed(final Throwable error) {
                return false;
            }

            @Override
            protected IRRCmdChangePasswordResult onUITaskBody(final String... strings) {
                // The result is cast but its contents are never read; reaching onUITaskFinished is
                // what counts as success.
                return (IRRCmdChangePasswordResult) new IRRCmdChangePassword(strings[0], strings[1], strings[2]).execute();
            }

            @Override
            protected void onUITaskFinished(final IRRCmdChangePasswordResult result) {
                // finish is called only from the dialog's close callback, so the user sees the
                // confirmation before the screen goes away.
                showMessage(R.string.password_was_changed, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                        finish();
                    }
                });
            }

            @Override
            protected void onUITaskCancelled() {
            }
        }.executeAsync(IRRSettings.getAuthToken(), oldPassword, newPassword);
    }
}
