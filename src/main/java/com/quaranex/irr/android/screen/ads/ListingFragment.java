/*
 * Shows a paged list of adverts for one category in the user's region, using a Search request that
 * the adapter builds from the current category, region, filter result and sort index. obtainData
 * fetches the first page once the activity exists, and the adapter fetches later pages by offset
 * through the same getLoadRequest. A new filter choice from the filters screen, or a changed
 * region reported through onActivityResult, clears the list through reset, which refetches from
 * offset 0. A button adds the category to Favorites or removes it, in a background task, and
 * tapping an item opens that advert's screen.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.GetFilters;
import com.quaranex.irr.android.api.adverts.Search;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.screen.generic.AdvertsAdapter;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.main.ActivityResult;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.RestRequest;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.os.AsyncTask;

import java.util.List;

@InjectContent(R.layout.fragment_listing)
public class ListingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityResult, FiltersFragment.Listener
{
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String EXTRA_CATEGORY = "category";
    @InjectView(R.id.status)
    private TextView mStatus;
    @InjectView(R.id.progress)
    private View mProgress;
    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView mListView;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.ab)
    private View mAb;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.explain)
    private View mExplain;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.fave)
    private View mFaveButton;

    /**
     * Filter result last returned by the filters screen; null means no filters, and it is passed
     * unchanged into every Search request and back to FiltersFragment.
     */
    private GetFilters.Result mFilters;

    @Listener
    private AdvertsAdapter mAdapter = new AdvertsAdapter()
    {
        @Override
        public RestRequest<? extends List<AdvertShort>> getLoadRequest(int offset)
        {
            // The stored sort index is shifted by one before indexing Search.Order, so index 0
            // selects the second constant and the first constant is never chosen here; the search
            // text is always empty.
            return new Search("", mCategory, mRegion, mFilters, Search.Order.values()[mActiveSortType + 1], offset);
        }
    };
    /**
     * List from the last successful first-page load; null means nothing is loaded yet, which
     * decides whether the spinner and the error text are shown.
     */
    private List<AdvertShort> mData;
    private Category mCategory;
    private Region mRegion;
    private int mActiveSortType;
    private boolean mFiltersActivated;
    /**
     * Whether the current category is in Favorites; read in onCreate and flipped only after an add
     * or delete succeeds.
     */
    private boolean isFave;


    /**
     * The category travels in the fragment arguments so onCreate can read it back whenever the
     * fragment is created.
     */
    public static ListingFragment newInstance(Category parentCategory)
    {
        ListingFragment result = new ListingFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY, parentCategory);
        result.setArguments(args);
        return result;
    }

    public ListingFragment()
    {
        super();
        // The region starts as the one saved in Settings and the sort index as 0; the category is
        // only known once onCreate reads the arguments.
        mRegion = Settings.getMyRegion();
        mActiveSortType = 0;
        mFiltersActivated = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment has to be created through
        // newInstance.
        mCategory = getArguments().getParcelable(EXTRA_CATEGORY);

        isFave = Favorites.getInstance().contains(mCategory);
    }

    @Override
    protected void onHomePressed()
    {
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The title is empty when no category was passed.
        setTitle(mCategory != null ? "" + mCategory.category_name : "");

        mFaveButton.setActivated(isFave);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Refreshes the adapter and hides the spinner; when the list is already loaded, the
        // request is skipped.
        invalidate();

        if (mData == null)
        {
            obtainData();
        }
    }

    private void obtainData()
    {
        // Loads from offset 0; the spinner appears only when no data is shown yet, and the status
        // text is hidden while the request runs.
        getRestLoader().exec(mAdapter.getLoadRequest(0), new SimpleCallback<List<AdvertShort>>()
        {
            @Override
            public void onAdded(RequestQueue queue)
            {
                if (mData == null)
                {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mStatus.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(RequestQueue queue, List<AdvertShort> data)
            {
                mData = data;
                mAdapter.setData(data);
                mStatus.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(RequestQueue queue, Throwable t)
            {
                // The error text is always updated but made visible only when nothing is shown
                // yet, so a failed load leaves an existing list on screen.
                mStatus.setText(IRRCallback.makeText(t));
                if (mData == null)
                {
                    mStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPostExecute(RequestQueue queue)
            {
                // The invalidate call right after this hides the spinner again and shows the empty
                // message if the load returned zero adverts.
                mProgress.setVisibility(View.VISIBLE);
                invalidate();
            }
        });
    }

    private void invalidate()
    {
        mAdapter.notifyDataSetChanged();
        if (mProgress != null)
        {
            mProgress.setVisibility(View.INVISIBLE);
        }
        // A null list means still loading or failed, so the empty-category message appears only
        // after a successful load of zero adverts.
        if (mData != null && mData.size() == 0)
        {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.faves_empty_category_adverts);
        }

    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.ab:
                startSearching();
                break;

            case R.id.fave:
                // Captured at tap time so the background call and the result handler both act on
                // the same earlier state.
                final boolean wasFave = isFave;
                new AsyncTask<Void, Void, Boolean>()
                {

                    @Override
                    protected Boolean doInBackground(final Void... args) throws Throwable
                    {
                        // Deletes if the category was a favourite, otherwise adds it; the returned
                        // boolean decides the outcome shown to the user.
                        return wasFave ? Favorites.getInstance().delete(mCategory) : Favorites.getInstance().add(mCategory);
                    }

                    @Override
                    protected void onPostExecute(final Boolean aBoolean)
                    {
                        if (aBoolean)
                        {
                            // The state and button flip only when Favorites reports success;
                            // otherwise both stay as they were and an error toast is shown.
                            isFave = !wasFave;
                            mFaveButton.setActivated(isFave);
                            showToast(isFave ? R.string.fave_added : R.string.fave_removed);
                        }
                        else
                        {
                            showToast(R.string.internal_error);
                        }
                    }
                }.execPool();
                break;

            case R.id.explain:
                // Passes this fragment as the listener, so the filters screen reports back through
                // onFiltersChanged.
                startFragment(FiltersFragment.newInstance(this, mCategory, mFilters, mActiveSortType));
                break;
        }
    }

    @Override
    public void onFiltersChanged(GetFilters.Result newFilters, Category category, int sortType)
    {
        mFilters = newFilters;
        mCategory = category;
        mActiveSortType = sortType;
        // True only for a non-null, non-empty filter result; it is cleared again when the region
        // changes.
        mFiltersActivated = newFilters != null && !newFilters.isEmpty();
        reset();
    }

    private void reset()
    {
        // Clearing the data first makes obtainData show the spinner, and stops invalidate from
        // showing the empty message for the old list.
        mData = null;
        mAdapter.setData(null);
        invalidate();
        obtainData();
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Rows that hold no advert return null here.
        final AdvertShort preview = mAdapter.getItem(position);

        if (preview != null)
        {
            startFragment(AdvertFragment.newInstance(preview));
        }
        else if (mAdapter.getItemViewType(position) == -1)
        {
            // A row with no advert and view type -1 lets the adapter decide whether to load more.
            mAdapter.obtainDataIfNecessary();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the result for request code 42 is handled; the new region is read from Settings,
        // not from the Intent.
        if (requestCode == 42)
        {
            Region r = Settings.getMyRegion();
            // Reloads only on RESULT_OK with a non-null region that differs from the current one;
            // the existing filters are dropped and the list refetched from offset 0.
            if (resultCode == Activity.RESULT_OK && r != null && !r.equals(mRegion))
            {
                mRegion = r;
                mFilters = null;
                mFiltersActivated = false;
                reset();
            }
        }
    }

    @Override
    protected void startSearch(final CharSequence toSearch)
    {
        // The search starts in the current category.
        startFragment(SearchFragment.newInstance(mCategory, toSearch));
    }
}
