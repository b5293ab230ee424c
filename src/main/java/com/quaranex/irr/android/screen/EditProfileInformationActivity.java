/*
 * Shows the profile editor fragment and saves the edited profile to the server. A save starts
 * either from the confirm menu item, which reads the profile from the fragment, or from the
 * fragment's onProfileCommit callback. Both paths go through doSaveProfile, which runs
 * IRRCmdUpdateProfile in a UIAsyncTask. When that task finishes, the profile is stored in
 * IRRSettings and the screen closes.
 */
package com.quaranex.irr.android.screen;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCabinetProfileEditorFragment;
import com.quaranex.irr.android.net.cmd.cabinet.ApiUserInfo;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdUpdateProfile;
import com.quaranex.irr.android.net.cmd.cabinet.IRRCmdUpdateProfileResult;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

public class EditProfileInformationActivity extends BaseActivity implements IRRCabinetProfileEditorFragment.CabinetProfileEditorFragmentListener{

    private IRRCabinetProfileEditorFragment profileEditorFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setTitle(R.string.cabinet_screen_editinfo);
        setFrontActivityMode(false);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_cabinet_editinfo;
    }

    @Override
    public void initializeViews() {
        profileEditorFragment = (IRRCabinetProfileEditorFragment) getSupportFragmentManager().findFragmentById(R.id.profile_editor_fragment);
        profileEditorFragment.setCabinetProfileEditorFragmentListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.irr_menu_profileditor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: finish();
                break;

            // Reads the fragment's current values at tap time and takes the same save path as
            // onProfileCommit.
            case R.id.irr_mnu_ack: doSaveProfile(profileEditorFragment.getUserInfo());
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Sends the profile with the stored auth token. On success the stored profile becomes the one
     * sent and the screen closes with no message and no result set.
     */
    private void doSaveProfile(final ApiUserInfo profile) {
        new UIAsyncTask<ApiUserInfo,Void,IRRCmdUpdateProfileResult>(this) {

            @Override
            protected boolean onUITaskFailed(final Throwable error) {
                return false;
            }

            @Override
            protected IRRCmdUpdateProfileResult onUITaskBody(final ApiUserInfo... profiles) {
                // The auth token is read when the body runs; profiles[0] is the single profile
                // passed to executeAsync.
                return (IRRCmdUpdateProfileResult) new IRRCmdUpdateProfile(IRRSettings.getAuthToken(), profiles[0]).execute();
            }

            @Override
            protected void onUITaskFinished(final IRRCmdUpdateProfileResult result) {
                // The token is read again here and stored together with the profile captured by
                // doSaveProfile. Nothing is taken from result.
                IRRSettings.setUser(IRRSettings.getAuthToken(), profile);
                finish();
            }

            @Override
            protected void onUITaskCancelled() {
            }
        }.executeAsync(profile);
    }

    @Override
    public void onProfileCommit(final ApiUserInfo profile) {
        doSaveProfile(profile);
    }
}
