/*
 * Shows a paged list of adverts fetched from the API, filtered by category, region, keywords, sort
 * order and extra filter fields. A change of keywords, filter fields, refreshed results, category
 * or the app's region resets offset to 0 and calls search(false), which replaces the adapter.
 * Scrolling near the end adds limit to offset and calls search(true), which appends a page. The
 * scroll and refresh listeners set isLoading before searching, and gotResponse or gotException
 * clear it, so that overlapping requests are avoided. Region and category can also come back from
 * chooser activities through onActivityResult, with request codes 0 and 1.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.adapter.AdvertListCellAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.advertisements.IrrAdvertListRequest;
import com.quaranex.irr.android.api.request.advertisements.IrrBaseAdvertListRequest;
import com.quaranex.irr.android.api.response.advertisements.IrrAdvertListResponse;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;
import com.quaranex.irr.android.api.response.categories.model.IrrCategoryModel;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.IntentUtil;
import com.quaranex.irr.android.util.LogUtil;
import com.quaranex.irr.android.view.AppActionBarSearch;
import com.quaranex.irr.android.view.AppAdvertFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing both handler interfaces lets the toolbar search bar and the filter drawer call the
 * same keyword, field, sort and region methods.
 */
public class BrowseActivity extends BaseActivity implements
        AppActionBarSearch.ISearchHandler,
        AppAdvertFilterView.ISearchHandler {

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    AppActionBarSearch searchBar;
    @BindView(R.id.filterView)
    AppAdvertFilterView filterView;
    @BindView(R.id.filterButton)
    ImageView filterButton;
    @BindView(R.id.drawer_layout)
    DrawerLayout layout;

    /**
     * Null until the first response arrives; afterwards it is replaced whenever a fresh search
     * completes or the list layout is toggled.
     */
    AdvertListCellAdapter adapter;

    private IrrCategoryModel category;
    private IrrRegionModel region;
    private String searchKeywords;
    private boolean isBookmarked;
    private boolean isListLarge;

    private boolean isLoading;

    private String sortBy = AppAdvertFilterView.sortByChoices[0]; //default
    /**
     * limit is the page size and offset the start of the next requested page; after two appended
     * pages offset is 40.
     */
    private int limit = 20;
    private int offset = 0;

    private Map<String, String> searchFieldValues = new HashMap<>();
    /**
     * Set when an appended page comes back empty; it stops scroll paging until the next non-append
     * search clears it.
     */
    private boolean noMoreItems = false;
    /**
     * Keeps the list's original divider while the list is empty, so that it can be restored once
     * adverts appear.
     */
    private Drawable divider = null;

    /**
     * The extras are written under the keys "category" and "searchKeywords", which onCreate reads
     * back.
     */
    public static void start(Activity activity,  IrrCategoryModel category, String searchKeywords)
    {
        new IntentBuilder(BrowseActivity.class)
                .putObject("category", category)
                .putString("searchKeywords", searchKeywords)
                .start(activity);
    }

    @Override
    public void setSearchKeywords(String newKeywords) {
        this.searchKeywords = newKeywords;

        searchBar.setSearchKeywords(this.searchKeywords);

        this.offset = 0; //start paging from beginning
        search(false);
    }

    @Override
    public void setSearchFields(Map<String, String> newFieldValues) {
        // Closes the right-hand drawer, which holds the filter view opened by filterButton, before
        // the new search runs.
        getDrawerLayout().closeDrawer(Gravity.RIGHT);

        searchFieldValues = newFieldValues;

        this.offset = 0; //start paging from beginning
        search(false);
    }

    /**
     * Only stores the value; no search starts, so the new order applies to the next request.
     */
    @Override
    public void setSortBy(String sortBy) {
        //set new sort by
        this.sortBy = sortBy;
    }

    @Override
    public void requestRegion() {
        // Request code 0 is handled in onActivityResult as a region selection.
        LocationChooserActivity.startForRegion(BrowseActivity.this, 0);
    }

    @Override
    public void onBookmarkClicked() {
        isBookmarked = !isBookmarked; //toggle
        searchBar.setBookmarkSelected(isBookmarked);
    }

    /**
     * The large flag is passed only to the adapter constructor, so toggling it rebuilds the
     * adapter over the same advert list and then restores the first visible position.
     */
    @Override
    public void onListLayoutClicked() {
        //remember scroll position
        final int pos = list.getFirstVisiblePosition();

        //swap value
        isListLarge = !isListLarge;
        searchBar.setListLayoutDrawable(getResources().getDrawable(isListLarge ? 2130837643 : 2130837642));

        if(adapter != null) {
            //update the data
            List<IrrAdvertisementModel> prevAdverts = adapter.getList();
            adapter = new AdvertListCellAdapter(prevAdverts, isListLarge);
            list.setAdapter(adapter);
        }

        //restore scroll position
        list.setSelection(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up each required
        // view and throws if one is missing.
        setContentView(2130968605);

        ButterKnife.bind(this);

        filterView.setBaseActivity(this);
        filterView.setSearchHandler(this);
        searchBar.setSearchHandler(this);

        //reset assumptions
        searchBar.setListLayoutVisibility(View.VISIBLE);

        // A pull-to-refresh is honoured only when no request is running; in that case the spinner
        // is hidden at once and paging restarts from offset 0.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading)
                {
                    swipeRefreshLayout.setRefreshing(false);

                    isLoading = true;
                    offset = 0; //restart
                    search(false);
                }
            }
        });

        list.setBackgroundColor(getResources().getColor(android.R.color.white));

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging is skipped while the first row is visible and after the last page, so a
                // list that has just been shown or is short never triggers an append.
                if ( firstVisibleItem == 0 || noMoreItems) {
                    return; //ignore
                }

                // With firstVisibleItem 15, 4 visible rows and 20 total rows, 15 + 4 + 2 = 21 >=
                // 20, so the next page at offset 20 is requested.
                boolean isEnd = firstVisibleItem + visibleItemCount + 2 >= totalItemCount; //watch ahead 2

                if(!isLoading && isEnd) {
                    isLoading = true;
                    offset = offset + limit;
                    search(true); //append
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IrrAdvertisementModel advert = (IrrAdvertisementModel)(parent.getAdapter().getItem(position));
                AdvertActivity.start(BrowseActivity.this, advert);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check if category has been guaranteed
                if(category != null && category.isLeaf()) {
                    getDrawerLayout().openDrawer(Gravity.RIGHT);
                } else {
                    //send to user to choose category before showing the filter view
                    CategoryActivity.startForCategory(BrowseActivity.this, 1);
                }
            }
        });

        // The region is read here so that the first onResume finds it unchanged and does not
        // repeat the search below.
        region = App.shared().getRegion();
        category = getObjectExtra("category", IrrCategoryModel.class);
        filterView.setCategoryRegion(category, region);

        // When no keywords extra was supplied this stays null, and no keywords filter is sent.
        searchKeywords = getStringExtra("searchKeywords");
        searchBar.setSearchKeywords(searchKeywords);

        isBookmarked = false;
        isListLarge = false;

        //perform the initial search once fields are setup, reapply keywords if search criteria changes
        search(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //only decide if we need to redo a fresh search if the region changes

        String newRegion = null;
        IrrRegionModel newRegionModel = App.shared().getRegion();
        if (newRegionModel != null) {
            newRegion = newRegionModel.getRegion();
        }

        String oldRegion = region != null ? region.getRegion() : null;
        // TextUtils.equals counts two nulls as equal, so having no region both before and after
        // does not restart the search.
        if(!TextUtils.equals(newRegion, oldRegion)) {
            region = newRegionModel;
            offset = 0; //start paging from beginning
            search(false);  //region criteria has changed, perform search from beginning
        }
    }

    private void search(final boolean append)
    {
        // A fresh search may have more pages again, so the end-of-list flag is cleared; appends
        // keep it.
        if(!append) {
            //reset to false, whenever a new search is preformed
            noMoreItems = false;
        }

        // The colours are resolved here and captured by the anonymous request for use in
        // gotResponse.
        final int whiteColor = getResources().getColor(android.R.color.white);
        final int grayColor = getResources().getColor(2131558423);

        new ApiRequest<IrrAdvertListResponse>(this) {

            @Override
            protected IrrAdvertListResponse makeRequest(IApi api) throws ApiException, NetworkException {
                IrrAdvertListRequest params = new IrrAdvertListRequest();

                String token = App.shared().getToken();
                if(token != null)
                {
                    params.setAuthToken(token);
                }

                //adjust region or category
                params.setCategory(category != null ? category.getCategory() : "/");
                if(region != null) {
                    params.setRegion(region.getRegion());
                }

                if(sortBy != null) {
                    params.setSortBy(sortBy);
                }

                //reset - in case new region or category present
                params.setOffset(offset);
                params.setLimit(limit);

                IrrBaseAdvertListRequest.FilterNameValueContainer container = new IrrBaseAdvertListRequest.FilterNameValueContainer();

                //set filters
                if(searchFieldValues != null) {
                    // A "region" entry in the filter fields replaces the region set above; every
                    // other key is added to the URL filter container.
                    for (String key : searchFieldValues.keySet()) {
                        if(key.equals("region")) {
                            //set the region on a field that is sent as a standalone entity
                            //overrides the region set above
                            params.setRegion(searchFieldValues.get("region"));
                        } else {
                            //send through as URL filter params
                            container.put(key, searchFieldValues.get(key));
                        }
                    }
                }

                //set search keywords
                if(searchKeywords != null) {
                    container.put("keywords", searchKeywords);
                }

                // If encoding the filters fails, the stack trace is printed and the request is
                // sent without filters.
                try {
                    String filterParam = container.asUrlParamValue();
                    LogUtil.i("Filter Params: " + filterParam);
                    params.setFilters(filterParam);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                return api.advertisements().list(params);
            }

            @Override
            protected void gotResponse(IrrAdvertListResponse response) {
                List<IrrAdvertisementModel> adverts = response.getAdvertisements();

                // A null advert list is treated as empty, so the size checks below never see null.
                if(adverts == null)
                {
                    adverts = new ArrayList<>();
                }

                // An append only adds to an existing adapter; with no adapter, even an appended
                // page replaces the list.
                if(append && BrowseActivity.this.adapter != null)
                {
                    BrowseActivity.this.adapter.append(adverts);
                    BrowseActivity.this.list.requestLayout();

                    // An empty appended page marks the end, and the scroll listener stops
                    // requesting further pages.
                    if(adverts.size() == 0) {
                        noMoreItems = true;
                    }
                }
                else {
                    BrowseActivity.this.adapter = new AdvertListCellAdapter(adverts, isListLarge);
                    BrowseActivity.this.list.setAdapter(BrowseActivity.this.adapter);

                    if(adverts.size() == 0) {
                        BrowseActivity.this.showMessage(2131230925);
                    }
                }

                // An empty list gets the gray background and a transparent divider, with the
                // original divider stored once; a non-empty list restores both.
                if(BrowseActivity.this.adapter.getItemCount() == 0) {
                    BrowseActivity.this.list.setBackgroundColor(grayColor);
                    if(divider == null) {
                        BrowseActivity.this.divider = list.getDivider();
                    }
                    list.setDivider(new ColorDrawable(0x00000000));
                } else {
                    BrowseActivity.this.list.setBackgroundColor(whiteColor);
                    if(divider != null) {
                        list.setDivider(divider);
                        divider = null;
                    }
                }

                //loading complete
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }

            @Override
            protected void gotException(Exception ex, int exType) {
                super.gotException(ex, exType);

                if(append) {
                    // Rolls back the page step, so a failed load at offset 40 returns offset to 20
                    // and the next scroll asks for 40 again.
                    offset = offset - limit; //page was not loaded, request it again next time
                }

                //loading complete
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);

        // Codes 0 and 1 match the region chooser started by requestRegion and the category chooser
        // started by filterButton.
        if(requestCode == 0)        //select region
        {
            if (resultCode == Activity.RESULT_OK && result != null) {
                region = IntentUtil.getObjectExtra(result, "region", IrrRegionModel.class);
                filterView.setCategoryRegion(category, region);
            } else {
                filterView.setCategoryRegion(category, null);
            }
        }
        else if(requestCode == 1)   //select category
        {
            if (resultCode == Activity.RESULT_OK && result != null) {
                // Only a new category triggers a fresh search here; a new region updates the
                // filter view without searching.
                category = IntentUtil.getObjectExtra(result, "category", IrrCategoryModel.class);
                filterView.setCategoryRegion(category, region);

                //leaf has been selected, start search
                offset = 0; //start paging from beginning
                search(false);
            } else {
                showMessage(2131230851);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first and leaves the activity only when that drawer is
        // closed.
        if(this.getDrawerLayout().isDrawerOpen(Gravity.RIGHT))
        {
            this.getDrawerLayout().closeDrawer(Gravity.RIGHT);
        }
        else
        {
            super.onBackPressed();
        }
    }
}
