/*
 * Shows search results, with a listing fragment and a right-side drawer holding a categories and
 * filters fragment. All of them share App.getSearchState(): phrase, current category path and
 * filter fields. onCreate resets that state from the intent and calls performSearch. performSearch
 * resolves the category, loading it in the background when it is not cached, and then either
 * browses the category or runs a phrase or filter search. Home and back walk up the category
 * history, and tapping an item opens AdvertActivity for a result. A RESULT_OK from AdvertActivity
 * closes this screen too.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.data.model.MyRegion;
import com.quaranex.irr.android.fragment.IRRCategoriesSearchModeFragment;
import com.quaranex.irr.android.fragment.IRRListingFragment;
import com.quaranex.irr.android.logic.IRRController;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetCategoryFieldsForSearch;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.util.UIAsyncTask;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * User interface for displaying search results
 */
public class SearchActivity extends BaseActivity implements IRRListingFragment.ListingEventsListener, IRRCategoriesSearchModeFragment.CategoriesListFragmentListener {

    /**
     * Intent extra key holding a category path; MainActivity uses it to open a category directly.
     */
    public static final String SEARCH_CATEGORY_ID = "searchCategoryId";
    /**
     * Boolean extra key asking to open the drawer with focus in its search field; it is acted on
     * once, in onWindowFocusChanged.
     */
    public static final String FORCE_SEARCH_SIDEBAR = "forceShowSoearchSideBar";
    private IRRListingFragment listingFragment;
    private IRRCategoriesSearchModeFragment categoriesFragment;
    private String lastSearchKeywords;

    /**
     * Public entry that switches to a category path and reruns the search with the current phrase
     * and filters.
     */
    public void listCategory(String categoryId) {
        App.getSearchState().setCurrentCategoryPath(categoryId);
        performSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        // Because the search state is shared, each new search screen clears the category and
        // filters left by earlier ones and takes its phrase from the "query" extra.
        App.getSearchState().setSearchPhrase(getIntent().getStringExtra("query"));
        App.getSearchState().setCurrentCategoryPath(null);
        App.getSearchState().getFilterFields().clear();
        if (getIntent().hasExtra(SEARCH_CATEGORY_ID)) {
            App.getSearchState().setCurrentCategoryPath(getIntent().getStringExtra(SEARCH_CATEGORY_ID));
        }
        performSearch();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (categoriesFragment != null) {
            // Refreshes the filter summary, for example after FilterFieldEditorActivity has
            // changed a field and returned here.
            categoriesFragment.updateFiltersDisplay();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The extra is removed after use, so later focus changes do not open the drawer again.
        if (hasFocus && getIntent().hasExtra(FORCE_SEARCH_SIDEBAR)) {
            openDrawerMenu();
            categoriesFragment.focusSearchField();
            getIntent().removeExtra(FORCE_SEARCH_SIDEBAR);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // RESULT_OK from an advert opened with ShowAdvert closes this screen as well; other
        // results go to the default handling.
        if (resultCode == RESULT_OK && requestCode == RequestCodes.ShowAdvert) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initMenu() {
        // Replaces the base drawer setup: the drawer is attached on the right, the screen layout
        // becomes its content and the categories layout its menu. initializeViews runs only after
        // both are inflated, so both fragments can be found.
        drawerView = MenuDrawer.attach(this, Position.RIGHT);
        drawerView.setContentView(getLayoutResource());
        drawerView.setMenuView(R.layout.irr_view_search_categories_menu_drawer);
        initializeViews();
    }

    private void performSearch() {
        // An empty or null path means the root "/".
        final String searchCategory = TextUtils.isEmpty(App.getSearchState().getCurrentCategoryPath()) ? "/" : App.getSearchState().getCurrentCategoryPath();
        IRRCatalogueSection cat = IRRController.getCategory(searchCategory);
        // A non-root category missing from the cache is fetched first; the root needs no lookup
        // and gets a synthetic section below.
        if (cat == null && !"/".equals(searchCategory)) {
            final String categoryPath = searchCategory;
            // category is not cached yet: load its parent's children, then search again
            new UIAsyncTask(this) {

                IRRCatalogueSection sec = null;

                @Override
                protected boolean onUITaskFailed(final Throwable error) {
                    return true;
                }

                @Override
                protected Object onUITaskBody(final Object[] params) throws Exception {
                    String path;

                    // Drops one trailing slash, then loads the children of the parent path:
                    // "/cars/used/" becomes "/cars/used", so "/cars" is loaded; for "/cars" the
                    // parent is the empty string.
                    if (categoryPath.endsWith("/")) {
                        path = categoryPath.substring(0, categoryPath.length() - 1);
                    } else {
                        path = categoryPath;
                    }

                    IRRController.getCategories(path.substring(0, path.lastIndexOf("/")));
                    sec = IRRController.getCategory(categoryPath);
                    return true;
                }

                @Override
                protected void onUITaskFinished(final Object result) {
                    // If the category is still unknown, the path is cleared, so the retry resolves
                    // to "/" and takes the root branch instead of fetching again.
                    if (sec == null) {
                        App.getSearchState().setCurrentCategoryPath(null);
                    }
                    performSearch();
                }

                @Override
                protected void onUITaskCancelled() {
                }
            }.executeAsync();
        } else {
            if (cat == null) {
                // Synthetic root section named with the all_categories string, id "/" and no
                // parent, so the fragments always get a section.
                cat = new IRRCatalogueSection();
                cat.setName(getString(R.string.all_categories));
                cat.setCategoryId("/");
                cat.setParentId(null);
            }

            // With no phrase and no filter parameters, the category is browsed; otherwise findAds
            // runs with the category and phrase.
            if (TextUtils.isEmpty(App.getSearchState().getSearchPhrase()) && App.getSearchState().getSearchCommandParameters().length() <= 0) {
                setTitle(cat != null ? cat.getName() : getString(R.string.all_categories));
                listingFragment.setCategoryId(searchCategory);
                categoriesFragment.setCategory(cat);
            } else {
                // Title: "you searched" with the phrase when one is set, otherwise the category
                // name, since only filters are active then.
                setTitle(TextUtils.isEmpty(App.getSearchState().getSearchPhrase()) ? (cat != null ? cat.getName() : searchCategory) : getString(R.string.you_searched, App.getSearchState().getSearchPhrase()));
                categoriesFragment.setCategory(cat);
                listingFragment.findAds(searchCategory, App.getSearchState().getSearchPhrase());
            }
        }
    }

    /**
     * Returns layout for this activity
     */
    @Override
    public int getLayoutResource() {
        return R.layout.activity_search;
    }

    /**
     * Initializes user interface views
     */
    @Override
    public void initializeViews() {
        listingFragment = (IRRListingFragment) getSupportFragmentManager().findFragmentById(R.id.listing_fragment);
        categoriesFragment = (IRRCategoriesSearchModeFragment) getSupportFragmentManager().findFragmentById(R.id.cats_fragment);
        listingFragment.setListingEventsListener(this);
        categoriesFragment.setCategoriesListFragmentListener(this);
        // The sidebar fragment's own progress dialogs are turned off on this screen.
        categoriesFragment.setSupressProgressDialogs(true);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.irr_menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                goBackInCategoryHierarchy();
                break;

            case R.id.irr_mnu_search:
                toggleCategoriesSidebar();
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    private void goBackInCategoryHierarchy() {
        closeDrawerMenu();
        // With a single history entry there is nowhere to go back to, so the path is cleared and
        // the screen closes.
        if (!(categoriesFragment.getHistorySize() == 1)) {
            if (categoriesFragment.back()) {
                // After a step back, the search follows the category now shown in the sidebar;
                // with none, the path becomes null, meaning root.
                App.getSearchState().setCurrentCategoryPath(categoriesFragment.getCurrentCategory() != null ? categoriesFragment.getCurrentCategory().getCategoryId() : null);
                performSearch();
                closeDrawerMenu();
            } else {
                App.getSearchState().setCurrentCategoryPath(null);
                finish();
            }
        } else {
            App.getSearchState().setCurrentCategoryPath(null);
            finish();
        }
    }

    private void toggleCategoriesSidebar() {
        if (isMenuDrawerOpen()) {
            // When closing, a non-empty phrase typed in the sidebar is applied and searched; an
            // empty one keeps the previous phrase.
            if (!TextUtils.isEmpty(categoriesFragment.getSearchPhrase())) {
                App.getSearchState().setSearchPhrase(categoriesFragment.getSearchPhrase());
                performSearch();
            }
            closeDrawerMenu();
        } else {
            openDrawerMenu();
        }
    }


    @Override
    public void onCategoryHierarchyChanged() {
    }

    @Override
    public void onItemSelected(final ApiItem item) {
        startActivityForResult(new Intent(this, AdvertActivity.class).putExtra("id", item.getId()).putExtra("pictureUrl", item.getImageUrl()), RequestCodes.ShowAdvert);
    }

    @Override
    public boolean onCategoryTapped(IRRCatalogueSection category) {
        // A sidebar tap switches the shared category and researches right away.
        App.getSearchState().setCurrentCategoryPath(category.getCategoryId());
        performSearch();
        closeDrawerMenu();
        return false;
    }

    @Override
    public void onNewSearchInCategory(final String text) {
        App.getSearchState().setSearchPhrase(text);
        performSearch();
        closeDrawerMenu();
    }

    @Override
    public void onOpenFilterEditor(final IRRFilterField field) {
        // The editor gets only the field id; onResume refreshes the filter display when it
        // returns.
        startActivity(new Intent(this, FilterFieldEditorActivity.class).putExtra("filterId", field.getId()));
    }

    @Override
    public void onFilterApply() {
        // Applies the sidebar phrase, even an empty one, together with the filters now in the
        // search state.
        App.getSearchState().setSearchPhrase(categoriesFragment.getSearchPhrase());
        performSearch();
        closeDrawerMenu();
    }

    @Override
    public void onResetFilters() {
        new UIAsyncTask(this) {
            @Override
            protected boolean onUITaskFailed(final Throwable error) {
                // The filter display is refreshed on failure too, so it matches whatever state the
                // fields were left in.
                categoriesFragment.updateFiltersDisplay();
                return true;
            }

            @Override
            protected Object onUITaskBody(final Object[] params) throws Exception {
                // Fields are reloaded for the current category, or "/" for none, and for the
                // stored region, or "/" when none is saved.
                final String searchCategory = TextUtils.isEmpty(App.getSearchState().getCurrentCategoryPath()) ? "/" : App.getSearchState().getCurrentCategoryPath();
                MyRegion region = IRRSettings.getMyRegion();
                new IRRCmdGetCategoryFieldsForSearch(searchCategory, region != null ? region.getRegionId() : "/").execute();
                return true;
            }

            @Override
            protected void onUITaskFinished(final Object result) {
                categoriesFragment.updateFiltersDisplay();
            }

            @Override
            protected void onUITaskCancelled() {

            }
        }.executeAsync();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back first steps back in the sidebar's category history, and only
        // when that fails does the default back run.
        if (isMenuDrawerOpen()) {
            if (!categoriesFragment.back()) {
                super.onBackPressed();
            }
        } else {
            // Clears the shared path before closing, so the next search screen does not inherit
            // it.
            App.getSearchState().setCurrentCategoryPath(null);
            finish();
        }
    }

    public static final class RequestCodes {
        /**
         * Request code passed with AdvertActivity and matched in onActivityResult.
         */
        public static final int ShowAdvert = 1;
    }

}
