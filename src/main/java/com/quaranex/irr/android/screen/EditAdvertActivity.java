/*
 * Loads an existing advert by id, shows it in the editor fragment and saves the edited form back
 * to the server. The id comes from the ADVERT_ID extra; without it the screen closes at once, and
 * a failed or empty load also closes it. The loaded advert is kept in a field that gates saving.
 * Both the save menu item and the fragment's onSaveAdvert callback do nothing until that field is
 * set. After that, a save sends the advert's id with the fragment's current form fields and closes
 * the screen after a success message.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRREditAdvertFragment;
import com.quaranex.irr.android.net.cmd.adverts.ApiAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvert;
import com.quaranex.irr.android.net.cmd.adverts.IRRCmdGetAdvertResult;
import com.quaranex.irr.android.net.cmd.post.IRRCmdEditAd;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

public class EditAdvertActivity extends BaseActivity implements IRREditAdvertFragment.SubmitAdvertFragmentActionListener {

    /**
     * Intent extra key; loadIntent reads its value with getLongExtra, so callers must put a long.
     */
    public static final String ADVERT_ID = "id";

    private IRREditAdvertFragment advertFragment;
    /**
     * Null until the load task fills it, and set back to null when the load fails.
     */
    private ApiAdvert advert;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        loadIntent();
    }

    private void loadIntent() {
        if (getIntent().hasExtra(ADVERT_ID)) {
            // getLongExtra yields the default 0 if the extra is present but not stored as a long.
            final long id = getIntent().getLongExtra(ADVERT_ID, 0);

            new UIAsyncTask(this){

                @Override
                protected boolean onUITaskFailed(final Throwable error) {
                    // Clearing the field makes setAdvert take its closing branch, so a failed load
                    // ends the screen.
                    advert = null;
                    setAdvert();
                    return true;
                }

                @Override
                protected Object onUITaskBody(final Object[] objects) throws Exception {
                    final IRRCmdGetAdvertResult result = (IRRCmdGetAdvertResult) new IRRCmdGetAdvert(id, "").execute();
                    // The advert is stored from the body. The returned true is not read by
                    // onUITaskFinished.
                    advert = result.getAdvert();
                    return true;
                }

                @Override
                protected void onUITaskFinished(final Object o) {
                    setAdvert();
                }

                // Shared by the success and failure paths. If result.getAdvert() returned null,
                // the success path also ends up closing the screen.
                private void setAdvert() {
                    if (advert != null) {
                        advertFragment.setAdvert(advert);
                    } else {
                        finish();
                    }
                }

                @Override
                protected void onUITaskCancelled() {

                }
            }.executeAsync();
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_edit_advert;
    }

    @Override
    public void initializeViews() {
        advertFragment = (IRREditAdvertFragment) getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        advertFragment.setSubmitAdvertFragmentActionListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
        setTitle(R.string.edit_ad_screen_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.irr_menu_adverteditor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Home goes through onBackPressed rather than finish, so it behaves exactly like the
            // back key.
            case android.R.id.home: onBackPressed();
                break;

            case R.id.irr_mnu_save: onSaveAdvert();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveAdvert() {
        // Ignores a save made before the load has produced an advert, or after the load failed.
        if (advert == null) {
            return;
        }
        new UIAsyncTask<Void,Void,Void>(this) {

            @Override
            protected boolean onUITaskFailed(final Throwable error) {
                return false;
            }

            @Override
            protected Void onUITaskBody(final Void... voids) {
                // Form fields are read from the fragment when the task body runs, not at the
                // moment save was tapped. The command's result is discarded.
                new IRRCmdEditAd(advert.getId(), advertFragment.getFormFields()).execute();
                return null;
            }

            @Override
            protected void onUITaskFinished(final Void aVoid) {
                showMessage(R.string.ad_posting_success, new RTDialogs.RTModalDialogResultListener() {
                    @Override
                    public void onDialogClosed() {
                        finish();
                    }
                });
            }

            @Override
            protected void onUITaskCancelled() {
            }
        }.executeAsync();
    }
}
