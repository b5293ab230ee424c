/*
 * Lets the user drill down through categories: top-level categories appear as a grid, and deeper
 * levels appear as a list, as does every level when a caller waits for a picked category. A click
 * on a non-leaf category calls select, which fetches that category's children and pushes a
 * (category, children) pair onto a stack. updateViews always draws the top of that stack, and Back
 * pops it. A leaf click either returns the category to the caller or opens BrowseActivity, and
 * search keywords go to BrowseActivity together with the deepest opened category.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.adapter.CategoryGridCellAdapter;
import com.quaranex.irr.android.adapter.CategoryListCellAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.categories.IrrCategoriesRequest;
import com.quaranex.irr.android.api.response.categories.IrrCategoriesAndNavigationResponse;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;
import com.quaranex.irr.android.view.AppActionBarSearch;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity  extends BaseActivity implements AppActionBarSearch.ISearchHandler {
    @BindView(R.id.action_bar) AppActionBarSearch searchBar;
    @BindView(R.id.grid) GridView grid;
    @BindView(R.id.list) ListView list;
    @BindView(R.id.grid_layout) FrameLayout gridLayout;
    @BindView(R.id.alt_bar) AppActionBar altBar;
    @BindView(R.id.sell_your_stuff) LinearLayout sellYourStuff;

    /**
     * Navigation stack whose last entry is on screen; the first entry comes from select(null) in
     * onResume or resetSelection, so its category is null, and each later entry holds an opened
     * category and its children.
     */
    private ArrayList<Pair<IrrCategoryModel, List<IrrCategoryModel>>> categories;
    /**
     * Set in onCreate from getCallingActivity, so it is true only for launches through
     * startForCategory.
     */
    private boolean categoryPickerMode = false;

    public static void start(Activity from){
        new IntentBuilder(CategoryActivity.class).start(from);
    }
    public static void startForCategory(Activity from, int request){
        new IntentBuilder(CategoryActivity.class).startForResult(from, request);
    }

    /**
     * Empties the stack and requests the root level again; the views keep the old adapter until
     * that response arrives.
     */
    public void resetSelection() {
        categories = new ArrayList<Pair<IrrCategoryModel, List<IrrCategoryModel>>>();
        select(null);
    }

    @Override
    public void setSearchKeywords(String keywords) {
        // With an empty stack cat stays null; otherwise the category of the top entry is passed,
        // which is null at the root level.
        IrrCategoryModel cat = null;
        if(categories.size() > 0){
            cat = categories.get(categories.size()-1).first;
        }
        BrowseActivity.start(this, cat, keywords);
    }

    @Override
    public void onBookmarkClicked() {}

    @Override
    public void onListLayoutClicked() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968606);
        ButterKnife.bind(this);
        // getCallingActivity is non-null only for a startActivityForResult launch; picker mode
        // then hides the sell button and the search bar and shows the alternate bar.
        categoryPickerMode = getCallingActivity() != null;
        if(categoryPickerMode){
            sellYourStuff.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            altBar.setVisibility(View.VISIBLE);
        }
        categories = new ArrayList<Pair<IrrCategoryModel, List<IrrCategoryModel>>>();
        AdapterView.OnItemClickListener categoryClicked = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid and the list share this listener, so the item is read from whichever
                // adapter fired; a null item is ignored.
                IrrCategoryModel category = (IrrCategoryModel)parent.getAdapter().getItem(position);
                if(category != null){
                    if(!category.isLeaf()){
                        select(category);
                    } else {
                        if(categoryPickerMode) {
                            // The picked leaf is returned under the extra key "category" and the
                            // activity closes.
                            setResult(Activity.RESULT_OK, new IntentBuilder().putObject("category", category).getIntent());
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category.getCategory());
                            firebase().logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
                            BrowseActivity.start(CategoryActivity.this, category, null);
                        }
                    }
                }
            }
        };

        searchBar.setSearchHandler(this);
        grid.setOnItemClickListener(categoryClicked);
        list.setOnItemClickListener(categoryClicked);
        sellYourStuff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertEditActivity.start(CategoryActivity.this, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The root loads only while the stack is empty and is skipped only when the tutorial is
        // enabled on a first run; later resumes with a filled stack keep the current level.
        if((!App.shared().getTutorialEnabled() || !App.shared().getFirstRun()) && categories.size() == 0) {
            select(null);
        }
    }

    @Override
    public void onBackPressed() {
        // A depth of 0 or 1 means the root is showing, so Back leaves, cancelling the result in
        // picker mode. Deeper, the top is popped and redrawn without a new request. Example: root,
        // Cars, Sedans is depth 3; Back removes Sedans and shows Cars' children.
        int backDepth = categories.size();
        if(backDepth < 2){
            if(categoryPickerMode){
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            categories.remove(backDepth - 1);
            updateViews();
        }
    }

    /**
     * Requests the children of selected, or the root categories when it is null; the push onto the
     * stack happens only in gotResponse.
     */
    private void select(final IrrCategoryModel selected){
        final IrrCategoriesRequest request;
        if(selected == null) {
            request = new IrrCategoriesRequest();
        } else {
            request = new IrrCategoriesRequest(selected.getCategory());
        }

        new ApiRequest<IrrCategoriesAndNavigationResponse>(this) {
            @Override
            protected IrrCategoriesAndNavigationResponse makeRequest(IApi api) throws ApiException, NetworkException {
                return api.categories().categories(request);
            }

            @Override
            protected void gotResponse(IrrCategoriesAndNavigationResponse response) {
                List<IrrCategoryModel> validCategories = new ArrayList<IrrCategoryModel>();
                for(IrrCategoryModel category : response.getCategories()){
                    // Entries with a null or empty category value are dropped; that value is what
                    // a later select sends as the request argument.
                    if(category.getCategory() != null && !category.getCategory().equals("")){
                        validCategories.add(category);
                    }
                }
                categories.add(new Pair<IrrCategoryModel, List<IrrCategoryModel>>(selected, validCategories));
                updateViews();
            }
        };
    }

    /**
     * Needs at least one stack entry or get(-1) throws: gotResponse adds one before calling, and
     * onBackPressed pops only from a depth of 2 or more.
     */
    private void updateViews(){
        int backDepth = categories.size();
        Pair<IrrCategoryModel, List<IrrCategoryModel>> categorySelection = categories.get(backDepth - 1);

        // The grid is used only for the root level outside picker mode; in a picker even the root
        // is shown as a list.
        if(backDepth < 2 && !categoryPickerMode){
            grid.setAdapter(new CategoryGridCellAdapter(categorySelection.second));
            gridLayout.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            String categoryName = null;
            String iconUrl = null;
            // Walks the opened categories from index 1, skipping the root. The name ends as the
            // deepest one's, while the icon comes from the first category that has one, trying 3x,
            // then 2x, then default. Example: root, Cars (icon A), Sedans (icon B) gives name
            // Sedans and icon A.
            for(int i = 1; i < categories.size(); i++){
                IrrCategoryModel category = categories.get(i).first;
                if(category != null) {
                    categoryName = category.getCategoryName();
                    if(iconUrl == null) {
                        iconUrl = category.getIcon3x();
                        if (iconUrl == null) {
                            iconUrl = category.getIcon2x();
                        }
                        if (iconUrl == null) {
                            iconUrl = category.getIconUrlDefault();
                        }
                    }
                }
            }
            list.setAdapter(new CategoryListCellAdapter(categoryName, iconUrl, categorySelection.second));
            gridLayout.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }
}
