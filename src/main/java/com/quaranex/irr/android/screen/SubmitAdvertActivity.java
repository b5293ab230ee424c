/*
 * Takes the user through posting an advert. On first start it opens the category selector, and the
 * chosen category is loaded into the form fragment. If nothing is chosen, the activity closes.
 * Submitting first checks authentication. A user who is not signed in is sent to a login screen
 * for a result, and a successful login retries the submit. The upload runs IRRCmdSubmitAd in a
 * UIAsyncTask with the stored region, the category and the fragment's fields and images, then
 * shows a success dialog and finishes. The chosen category is the shared state. Only its id is
 * saved under "category", and it is looked up again through IRRController on re-creation.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.fragment.IRRSubmitAdvertFragment;
import com.quaranex.irr.android.logic.IRRController;
import com.quaranex.irr.android.net.cmd.post.IRRCmdSubmitAd;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.RTDialogs;

public class SubmitAdvertActivity extends BaseActivity implements IRRSubmitAdvertFragment.SubmitAdvertFragmentActionListener
{

    /**
     * These request codes tell onActivityResult which child screen, the category selector or the
     * login screen, is returning.
     */
    public static final class RequestCode
    {
        public static final int CategorySelector = 1;
        public static final int Login = 2;
    }

    private IRRSubmitAdvertFragment advertFragment;
    /**
     * Null until the selector returns a category or one is restored from saved state. A null value
     * after the selector closes ends the activity.
     */
    private IRRCatalogueSection category;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // This key must match the one written in onSaveInstanceState.
            final String categoryKey = savedInstanceState.getString("category");
            if (categoryKey != null)
            {
                category = IRRController.getCategory(categoryKey);
                if (category != null)
                {
                    // The form fragment comes back empty, so its fields are requested again.
                    advertFragment.loadCategory(category);
                }
            }
        }

        initActionbar();
        // category is null unless one was restored from saved state, so the selector opens only
        // when no category has been chosen yet.
        selectCategoryIfEmpty();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the category id is stored. A null category stores a null string, which onCreate
        // treats as nothing to restore.
        outState.putString("category", category != null ? category.getCategoryId() : null);
    }

    private void selectCategoryIfEmpty()
    {
        if (category == null)
        {
            // The chosen category comes back through onActivityResult under
            // RequestCode.CategorySelector.
            CategorySelectorActivity.openCategorySelector(this, RequestCode.CategorySelector);
        }
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.activity_submit_advert;
    }

    @Override
    public void initializeViews()
    {
        advertFragment = (IRRSubmitAdvertFragment) getSupportFragmentManager().findFragmentById(R.id.advert_fragment);
        advertFragment.setSubmitAdvertFragmentActionListener(this);
    }

    private void initActionbar()
    {
        setFrontActivityMode(false);
        setTitle(R.string.submit_new_ad_screen_title);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.irr_menu_advert, menu);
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
                // Home behaves like the Back key instead of navigating up to a parent screen.
                onBackPressed();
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            case RequestCode.CategorySelector:
            {
                processSelectedCategory(resultCode, data);
                break;
            }

            case RequestCode.Login:
            {
                // Submission is retried only when the user is now authenticated.
                if (IRRSettings.isAuthenticated())
                {
                    onSubmitAdvert();
                }
                break;
            }
            default:
            {
                // Any other request code is left to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    private void processSelectedCategory(final int resultCode, final Intent data)
    {
        // If the user backs out (a result other than RESULT_OK), category keeps its previous
        // value. For example, on first launch it is still null, so the check below closes the
        // activity.
        if (resultCode == Activity.RESULT_OK)
        {
            // The selector returns the category id in the "category" extra, which is resolved to a
            // section through IRRController.
            category = IRRController.getCategory(data.getStringExtra("category"));
            advertFragment.loadCategory(category);
        }

        if (category == null)
        {
            finish();
        }
    }

    @Override
    public void onSubmitAdvert()
    {
        if (!IRRSettings.isAuthenticated())
        {
            // The login result comes back under RequestCode.Login, which triggers another submit
            // attempt once the user is authenticated.
            startActivityForResult(new Intent(this, NewAdLoginActivity.class), RequestCode.Login);
        }
        else
        {
            new UIAsyncTask<Void, Void, Void>(this)
            {
                @Override
                protected boolean onUITaskFailed(Throwable error)
                {
                    return false;
                }

                @Override
                protected Void onUITaskBody(Void... parameters)
                {
                    // The region id comes from the stored region. Form fields and selected images
                    // are read from the fragment when the task body runs, not when submit was
                    // pressed.
                    new IRRCmdSubmitAd(IRRSettings.getMyRegion().getRegionId(), category.getCategoryId(), category.getAdvertType(), advertFragment.getFormFields(), advertFragment.getSelectedImages()).execute();
                    return null;
                }

                @Override
                protected void onUITaskFinished(Void aVoid)
                {
                    showMessage(R.string.ad_posting_success, new RTDialogs.RTModalDialogResultListener()
                    {
                        @Override
                        public void onDialogClosed()
                        {
                            // The screen closes only after the user dismisses the success dialog.
                            finish();
                        }
                    });
                }

                @Override
                protected void onUITaskCancelled()
                {
                }
            }.executeAsync();
        }
    }

}
