/*
 * Lets the user pick a category from a list and hands its id back to the screen that asked for it.
 * A caller starts it with openCategorySelector and a request code; initializeViews finds the list
 * fragment, registers this activity as its listener, sets the light theme and asks the fragment to
 * refresh. A tap on a leaf category ends the screen with RESULT_OK and the id under
 * Result.SelectedCategoryId. Every other way out, including home and back at the top of the list,
 * keeps the RESULT_CANCELED set in onCreate.
 */
package com.quaranex.irr.android.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.categories.IRRCategoriesListAdapter;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.fragment.IRRCategoriesListFragment;
import com.quaranex.irr.android.widget.BaseActivity;

public class CategorySelectorActivity extends BaseActivity implements IRRCategoriesListFragment.CategoriesListFragmentListener {

    /**
     * Because the screen is started for a result, the caller's onActivityResult receives the
     * chosen id with this same requestCode.
     */
    public static void openCategorySelector(final Activity caller, final int requestCode) {
        caller.startActivityForResult(new Intent(caller, CategorySelectorActivity.class), requestCode);
    }

    private IRRCategoriesListFragment categoriesFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        // Set first so that closing by home or back reports a cancel; only a leaf tap replaces it
        // with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_category_selector;
    }

    @Override
    public void initializeViews() {
        categoriesFragment = (IRRCategoriesListFragment) getSupportFragmentManager().findFragmentById(R.id.listing_fragment);
        // The listener is registered before refresh, so taps on the loaded list are already routed
        // to onCategoryTapped.
        categoriesFragment.setCategoriesListFragmentListener(this);
        categoriesFragment.setListTheme(IRRCategoriesListAdapter.CategoriesListTheme.Light);
        categoriesFragment.refresh();
    }

    private void initActionbar() {
        setFrontActivityMode(false);
        setTitle(R.string.select_category);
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
    public boolean onCategoryTapped(final IRRCatalogueSection category) {
        boolean handled = false;

        // A non-leaf tap returns false and leaves both the screen and its result untouched.
        if (category.isLeaf()) {
            // For a leaf whose getCategoryId() gives 15, the returned Intent carries 15 under the
            // key "category".
            final Intent data = new Intent().putExtra(Result.SelectedCategoryId, category.getCategoryId());
            setResult(RESULT_OK, data);
            finish();
            handled = true;
        }

        return handled;
    }

    @Override
    public void onCategoryHierarchyChanged() {

    }

    @Override
    public void onBackPressed() {
        // back() reports whether the fragment handled the press itself. Only when it returns false
        // does the default handling close the screen, still with the cancel result.
        if (!categoriesFragment.back()) {
            super.onBackPressed();
        }
    }

    /**
     * Keys for the result Intent, which the caller reads in onActivityResult.
     */
    public static final class Result
    {
        public static final String SelectedCategoryId = "category";
    }
}
