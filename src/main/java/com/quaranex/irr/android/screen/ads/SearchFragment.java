/*
 * Shows advert search results for a query, narrowed by an optional category, the user's region,
 * filters and a sort order, and lets the user save that search as a favourite. The factories put
 * the category, query and filter JSON in the arguments, and onCreate reads them back. checkHash
 * derives isFave from the category, query and filters, so every path that changes one of these
 * calls it again. obtainData sends the adapter's first-page request; its callback fills mData and
 * mFounded and ends in invalidate, which syncs the list, progress, not-found state and fave button
 * with the fields.
 */
package com.quaranex.irr.android.screen.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.GetFilters;
import com.quaranex.irr.android.api.adverts.Search;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.api.models.SearchCategory;
import com.quaranex.irr.android.api.models.SearchParams;
import com.quaranex.irr.android.screen.generic.AdvertsAdapter;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.ActivityResult;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectContent(R.layout.fragment_search)
public class SearchFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CategorySelector, ActivityResult, FiltersFragment.Listener {

    /**
     * Argument keys read back in onCreate; the filters travel as a JSON string.
     */
    private static final String EXTRA_CATEGORY = "category";
    private static final String EXTRA_QUERY = "query";
    private static final String EXTRA_FILTERS = "filters";

    @InjectView(R.id.explain)
    @Handle(Handle.Type.CLICK)
    private View mExplain;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    @InjectView(R.id.fave)
    @Handle(Handle.Type.CLICK)
    private View mFaveButton;

    @InjectView(R.id.not_found)
    private View not_found;

    /**
     * Category the search is limited to; null when none was given, or when a favourite search was
     * saved with the "/" category.
     */
    private Category mCategory;

    @InjectView(android.R.id.list)
    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    private ListView mListView;

    @Listener
    private AdvertsAdapter mAdapter = new AdvertsAdapter() {

        // Builds the request for each page from the current query, category, region, filters and
        // sort index. mActiveSortType is used as an index into Search.Order.values(), so it must
        // stay within that enum's range. obtainData asks for position 0.
        @Override
        public RestRequest<? extends List<AdvertShort>> getLoadRequest(int lastLoadedPosition) {
            return new Search(getSearchQuery(), mCategory, mRegion, mFilters, Search.Order.values()[mActiveSortType], lastLoadedPosition);
        }
    };

    /**
     * Sent with every search and part of the favourite hash; set to null when the category or
     * region changes.
     */
    private GetFilters.Result mFilters;

    private boolean mFiltersActivated = false;

    /**
     * Read from settings when the fragment object is built, and replaced only in onActivityResult.
     */
    private Region mRegion = Settings.getMyRegion();

    private String[] mSortOptions = App.getContext().getResources().getStringArray(R.array.search_sort);

    /**
     * Taken from the tag of the result list on success and handed to FiltersFragment.
     */
    private RTList<SearchCategory> mFounded;
    private List<AdvertShort> mData;

    private boolean isFave;

    /**
     * True from onAdded to onPostExecute of a load; while set, the filters screen cannot be
     * opened.
     */
    private boolean mLoadLock = false;

    private int mActiveSortType = 0;

    public static SearchFragment newInstance(Category parentCategory, CharSequence query) {
        SearchFragment result = new SearchFragment();
        final Bundle args = new Bundle();

        args.putParcelable(EXTRA_CATEGORY, parentCategory);
        args.putCharSequence(EXTRA_QUERY, query);

        result.setArguments(args);
        return result;
    }

    public static SearchFragment newInstance(CharSequence query) {
        return newInstance(null, query);
    }

    public static SearchFragment newInstance(Favorites.Search data) {
        SearchFragment result = new SearchFragment();
        final Bundle args = new Bundle();

        // A favourite saved with the "/" category keeps no category, so mCategory stays null as
        // for a search without one.
        if (data.category != null && !"/".equals(data.category.category)) {
            args.putParcelable(EXTRA_CATEGORY, data.category);
        }
        args.putCharSequence(EXTRA_QUERY, data.request);
        // The filters are set on the instance, and their JSON goes in the arguments too, for a
        // fragment rebuilt from its arguments.
        result.mFilters = data.filters;
        // Empty filters do not count as activated.
        result.mFiltersActivated = data.filters != null && !data.filters.isEmpty();
        if (data.filters != null) {
            args.putString(EXTRA_FILTERS, data.filters.save().toString());
        }

        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
            setQuery(getArguments().getCharSequence(EXTRA_QUERY));
            final String filters = getArguments().getString(EXTRA_FILTERS);
            // Filters already set by newInstance take precedence; the JSON is parsed only while
            // the field is still null, as in a fragment rebuilt from its arguments. If parsing
            // fails the exception is printed and mFilters stays null.
            if (mFilters == null && filters != null) {
                try {
                    mFilters = new GetFilters.Result().restore(new JSONObject(filters));
                    mFilters.findFilters();
                    mFiltersActivated = !mFilters.isEmpty();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Must run after the arguments are read, since the hash depends on the category, query and
        // filters they set.
        checkHash();
    }

    private void checkHash() {
        isFave = Favorites.getInstance().containsSearch(SearchParams.hash(mCategory, getSearchQuery(), mFilters));
    }

    @Override
    protected void onHomePressed() {
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isFave is already known from onCreate, so the button shows it as soon as the view
        // exists.
        mFaveButton.setActivated(isFave);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        invalidate();
        // Adverts and found categories both come from one response, so a request is made if either
        // is missing.
        if (mData == null || mFounded == null) {
            obtainData();
        }
    }

    private void obtainData() {
        final RestRequest<? extends List<AdvertShort>> request = mAdapter.getLoadRequest(0);

        getRestLoader()
                .exec(request, new SimpleCallback<List<AdvertShort>>() {
                    @Override
                    public void onAdded(RequestQueue queue) {
                        // The full-screen progress shows only for the first load; with results
                        // already on screen it stays hidden.
                        mLoadLock = true;

                        if (mData == null) {
                            mProgress.setVisibility(View.VISIBLE);
                        }
                        mStatus.setVisibility(View.INVISIBLE);
                        not_found.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess(RequestQueue queue, List<AdvertShort> data) {
                        mData = data;
                        // The response list carries the found categories as its tag; the casts
                        // assume the Search request returns an RTList whose tag is an RTList of
                        // SearchCategory.
                        mFounded = (RTList<SearchCategory>) ((RTList<AdvertShort>) data).getTag();
                        mAdapter.setData(data);
                        mStatus.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(RequestQueue queue, Throwable t) {
                        mStatus.setText(IRRCallback.makeText(t));
                        // With results already on screen the error text is set but left hidden.
                        if (mData == null) {
                            mStatus.setVisibility(View.VISIBLE);
                            not_found.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPostExecute(RequestQueue queue) {
                        mLoadLock = false;
                        // The progress shown here is hidden again by invalidate on the next line.
                        mProgress.setVisibility(View.VISIBLE);
                        invalidate();
                    }
                });
    }

    private void invalidate() {
        if (mFaveButton != null) {
            mFaveButton.setActivated(isFave);
        }
        mAdapter.setData(mData);
        if (mProgress != null) {
            mProgress.setVisibility(View.INVISIBLE);
        }

        // Only an empty, non-null list shows the not-found message; a null list means nothing has
        // loaded yet.
        if (mData != null && mData.size() == 0) {
            if (mStatus != null && not_found != null) {
                mStatus.setVisibility(View.VISIBLE);
                not_found.setVisibility(View.VISIBLE);
                mStatus.setText(R.string.ads_not_found);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fave:
                toggleFave();
                break;
            case R.id.explain:
                // Ignored while a load runs, so the filters screen is not opened with mFounded
                // from an unfinished request.
                if (!mLoadLock) {
                    startFragment(FiltersFragment.newInstance(this, mCategory, mFilters, mFounded, mActiveSortType));
                }
                break;
        }
    }

    /**
     * Drops loaded results without starting a request; unlike startSearch it does not call
     * obtainData.
     */
    private void reset() {
        mData = null;
        mAdapter.setData(null);
    }

    @Override
    protected void startSearch(CharSequence query) {
        // A new query changes the favourite hash, so checkHash runs before the list is cleared and
        // reloaded from the first page.
        mData = null;
        mAdapter.setData(null);
        checkHash();
        invalidate();
        obtainData();
    }

    private void toggleFave() {
        // The state before the toggle decides both which call runs in the background and what
        // isFave becomes afterwards.
        final boolean wasFave = isFave;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... args) throws Throwable {
                // Removal goes by the hash of the current category, query and filters, adding by
                // those values themselves; a false result leaves isFave unchanged and shows an
                // error toast.
                return wasFave ? Favorites.getInstance().deleteSearch(SearchParams.hash(SearchFragment.this.mCategory, getSearchQuery(), SearchFragment.this.mFilters))
                        : Favorites.getInstance().addSearch(getSearchQuery(), SearchFragment.this.mCategory, mFilters);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    isFave = !wasFave;
                    mFaveButton.setActivated(isFave);
                    showToast(isFave ? R.string.fave_added : R.string.fave_removed);
                } else {
                    showToast(R.string.internal_error);
                }
            }
        }.execSerial();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AdvertShort preview = mAdapter.getItem(position);
        if (preview != null) {
            startFragment(AdvertFragment.newInstance(preview));
        } else if (mAdapter.getItemViewType(position) == -1) {
            mAdapter.obtainDataIfNecessary();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        if (requestCode == 42) {
            Region selectedRegion = Settings.getMyRegion();
            // Filters are cleared only for an OK result with a saved region that differs from the
            // current one; the results are then reloaded for the new region.
            if (resultCode == android.app.Activity.RESULT_OK && selectedRegion != null && !selectedRegion.equals(mRegion)) {
                mRegion = selectedRegion;
                mFilters = null;
                mFiltersActivated = false;
                checkHash();
                reset();
                invalidate();
                obtainData();
            }
        }
    }

    @Override
    public void onCategorySelected(android.support.v4.app.Fragment fragment, Category category) {
        // Selecting the current category again changes nothing; a new one drops the filters and
        // clears the results without starting a load here.
        if (!category.equals(mCategory)) {
            mCategory = category;
            mFilters = null;
            mFiltersActivated = false;
            checkHash();
            reset();
        }
    }

    @Override
    public void onFiltersChanged(GetFilters.Result newFilters, Category category, int selectedItem) {
        // The sort index and filters are taken first; a different non-null category then replaces
        // mCategory and discards the new filters.
        mFilters = newFilters;
        mActiveSortType = selectedItem;

        if (category != null && !category.equals(mCategory)) {
            mCategory = category;
            mFilters = null;
        }

        mFiltersActivated = newFilters != null && !newFilters.isEmpty();

        // checkHash runs once the final category and filters are set, then reset clears the old
        // results.
        checkHash();
        reset();
    }
}
