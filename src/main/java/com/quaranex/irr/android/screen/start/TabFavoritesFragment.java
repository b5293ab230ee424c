/*
 * Shows all favorites in one sectioned list: categories, saved searches and adverts, each section
 * led by a header row. At most five searches are shown, followed by a button row to the full list
 * when there are more. The adapter derives every row's type from the section sizes in mData, and
 * getItem, getView and onItemClick all go through getItemViewType, so that mapping keeps them in
 * step. onActivityCreated refreshes the list and then always reloads through a pooled AsyncTask.
 * Long-pressed data rows can be deleted from both Favorites and the local lists, and checkStatus
 * shows a placeholder when the data is empty.
 */
package com.quaranex.irr.android.screen.start;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.AdvertShort;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.screen.ads.AdvertFragment;
import com.quaranex.irr.android.screen.ads.ListingFragment;
import com.quaranex.irr.android.screen.ads.SearchFragment;
import com.quaranex.irr.android.screen.generic.AdvertHolder;
import com.quaranex.irr.android.screen.generic.CategoryHolder;
import com.quaranex.irr.android.screen.generic.SearchHolder;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.os.AsyncTask;

@InjectContent(R.layout.fragment_favorites)
public class TabFavoritesFragment extends eu.branebex.labs.android.robotools.app.Fragment implements AdapterView.OnItemClickListener {

    /**
     * Row types double as ListView recycler indexes, so they must stay within 0 to 4 to match
     * getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_SEARCH = 2;
    private static final int TYPE_SEARCH_BUTTON = 3;
    private static final int TYPE_ADVERT = 4;

    /**
     * Limits the search rows shown here; above this count, a button row to all searches follows
     * the fifth search.
     */
    private static final int SEARCHES_MAX_SIZE = 5;

    /**
     * Null until the first fetch. getCount returns 0 for null, so the other adapter methods run
     * only after data exists.
     */
    private Favorites.Result mData;

    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView mList;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    @Listener
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes ListView consult isEnabled, which turns off header rows only.
            return false;
        }

        @Override
        public boolean isEnabled(final int position) {
            return getItemViewType(position) != TYPE_HEADER;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // Worked layout for 2 categories, 7 searches and 3 adverts: row 0 is a header, rows
            // 1-2 are categories, row 3 is a header, rows 4-8 are searches, row 9 is the button,
            // row 10 is a header and rows 11-13 are adverts. That gives 14 rows, matching
            // getCount.
            if (!mData.categories.isEmpty() && position > 0 && position <= mData.categories.size()) {
                return TYPE_CATEGORY;
            }

            // Shifts the position so 0 is the searches header; in the example, row 9 becomes 6.
            position -= (mData.categories.isEmpty() ? 0 : mData.categories.size() + 1);

            if (!mData.searches.isEmpty() && position > 0 && position <= Math.min(mData.searches.size(), SEARCHES_MAX_SIZE)) {
                return TYPE_SEARCH;
            } else if (!mData.isEmpty() && mData.searches.size() > SEARCHES_MAX_SIZE && position == Math.min(mData.searches.size(), SEARCHES_MAX_SIZE) + 1) {
                return TYPE_SEARCH_BUTTON;
            }

            // A searches section holds a header plus its rows, with 5 rows and a button once the
            // count passes the cap. In the example it takes 7 rows, so row 11 shifts to 1.
            position -= (mData.searches.isEmpty() ? 0 : (mData.searches.size() > SEARCHES_MAX_SIZE ? 2 + SEARCHES_MAX_SIZE: mData.searches.size() + 1));

            if (!mData.adverts.isEmpty() && position > 0 && position <= mData.adverts.size()) {
                return TYPE_ADVERT;
            }

            // Position 0 of any section falls through to here, and so does any position past the
            // adverts.
            return TYPE_HEADER;
        }

        @Override
        public int getCount() {
            if (mData == null) {
                return 0;
            }
            // Each non-empty section adds one header row. For example, 2 categories, 7 searches
            // and 3 adverts give 3 + 7 + 4 = 14.
            return (mData.categories.isEmpty() ? 0 : mData.categories.size() + 1) +
                    (mData.searches.isEmpty() ? 0 : (mData.searches.size() > SEARCHES_MAX_SIZE ? 2 + SEARCHES_MAX_SIZE: mData.searches.size() + 1)) +
                    (mData.adverts.isEmpty() ? 0 : mData.adverts.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            Object res = null;
            switch (getItemViewType(position)) {
                case TYPE_CATEGORY:
                    // Category rows exist only when categories come first, starting at row 1, so
                    // position - 1 is the list index.
                    res = mData.categories.get(position - 1);
                    break;
                case TYPE_SEARCH:
                    position -= (mData.categories.isEmpty() ? 0 : mData.categories.size() + 1);
                    // Subtracting 1 skips the searches header; only the first five searches get
                    // this type, so the index stays within 0 to 4.
                    position -= 1;
                    res = mData.searches.get(position);
                    break;
                case TYPE_ADVERT:
                    position -= (mData.categories.isEmpty() ? 0 : mData.categories.size() + 1);
                    position -= (mData.searches.isEmpty() ? 0 : (mData.searches.size() > SEARCHES_MAX_SIZE ? 2 + SEARCHES_MAX_SIZE: mData.searches.size() + 1));
                    // In the example, row 11 gives 11 - 3 - 7 - 1 = 0, the first advert; header
                    // and button rows fall through and return null.
                    position -= 1;

                    res = mData.adverts.get(position);
                    break;
            }
            return res;
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup viewGroup) {
            View res = null;
            switch (getItemViewType(position)) {
                case TYPE_CATEGORY:
                    res = (view == null ? new CategoryHolder().inflate(viewGroup) : ((CategoryHolder) view.getTag())).set((Category) getItem(position));
                    break;
                case TYPE_SEARCH:
                    res = (view == null ? new SearchHolder().inflate(viewGroup) : ((SearchHolder) view.getTag())).set((Favorites.Search) getItem(position));
                    break;
                case TYPE_ADVERT:
                    res = (view == null ? new AdvertHolder().inflate(viewGroup) : ((AdvertHolder) view.getTag())).set((AdvertShort) getItem(position));
                    break;
                case TYPE_SEARCH_BUTTON:
                    // Button and header rows are plain inflated layouts. A recycled view of the
                    // same type is reused as is.
                    res = view == null ? getLayoutInflater().inflate(R.layout.list_item_all_searches, viewGroup, false) : view;
                    break;
                case TYPE_HEADER:
                    res = view == null ? getLayoutInflater().inflate(R.layout.list_section_title, viewGroup, false) : view;
                    String title = null;
                    // A header takes its title from the type of the row below it, which is the
                    // first row of its section.
                    switch (getItemViewType(position + 1)) {
                        case TYPE_CATEGORY:
                            title = getString(R.string.faves_categories);
                            break;
                        case TYPE_SEARCH:
                            title = getString(R.string.faves_search);
                            break;
                        case TYPE_ADVERT:
                            title = getString(R.string.faves_adverts);
                            break;
                    }
                    ((TextView) res).setText(title);
                    break;
            }
            return res;
        }
    };

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers this fragment to build the list's context menu, so long-presses reach
        // onCreateContextMenu.
        mList.setOnCreateContextMenuListener(TabFavoritesFragment.this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshing first shows any data the instance already holds. obtainData then reloads on
        // every activity creation, not only the first.
        invalidate();
        obtainData();
    }

    /**
     * Remembers the long-pressed row for onContextItemSelected, which does not receive its
     * position.
     */
    private Object mContextItem;

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        mContextItem = mAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        // Header and button rows give a null item, so only data rows get the delete menu.
        if ((mContextItem instanceof Category) || (mContextItem instanceof AdvertShort) || (mContextItem instanceof Favorites.Search)) {
            menu.setHeaderTitle(R.string.faves_category);
            menu.add(0, R.string.delete, 0, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (item.getItemId() == R.string.delete) {
            // Each branch deletes from the Favorites store and from the matching local list, so
            // the row counts change at once without a refetch.
            if (mContextItem instanceof Category) {
                Favorites.getInstance().delete((Category)mContextItem);
                mData.categories.remove(mContextItem);
                mAdapter.notifyDataSetChanged();
            } else if (mContextItem instanceof AdvertShort) {
                Favorites.getInstance().delete((AdvertShort) mContextItem);
                mData.adverts.remove(mContextItem);
                mAdapter.notifyDataSetChanged();
            } else if (mContextItem instanceof Favorites.Search) {
                Favorites.getInstance().deleteSearch(((Favorites.Search) mContextItem).hash);
                mData.searches.remove(mContextItem);
                mAdapter.notifyDataSetChanged();
            }
            // Shows the empty placeholder once the last favorite has been deleted.
            checkStatus();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        final Object object = mAdapter.getItem(i);
        // Dispatches by row type. Header rows are disabled, and the button opens the full
        // saved-searches screen.
        switch (mAdapter.getItemViewType(i)) {
            case TYPE_CATEGORY:
                ((Fragment) getParentFragment()).startFragment(ListingFragment.newInstance((Category) object));
                break;
            case TYPE_SEARCH:
                ((Fragment)getParentFragment()).startFragment(SearchFragment.newInstance((Favorites.Search) object));
                break;
            case TYPE_ADVERT:
                ((Fragment)getParentFragment()).startFragment(AdvertFragment.newInstance((AdvertShort) object));
                break;
            case TYPE_SEARCH_BUTTON:
                ((Fragment)getParentFragment()).startFragment(new SearchesFragment());
                break;
        }
    }

    private void obtainData() {
        new AsyncTask<Void, Void, Favorites.Result>() {
            @Override
            protected void onPreExecute() {
                // Each view is null-checked before use in this callback.
                if (mData == null && mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                if (mStatus != null) {
                    mStatus.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            protected Favorites.Result doInBackground(final Void... voids) throws Throwable {
                return Favorites.getInstance().fetch();
            }

            @Override
            public void onError(final Throwable e) {
                // Any failure while updating the views is swallowed, so this callback cannot
                // throw.
                try {
                    mStatus.setText(IRRCallback.makeText(e));
                    // With data already shown, the error text is set but stays hidden.
                    if (mData == null) {
                        mStatus.setVisibility(View.VISIBLE);
                    }
                    mProgress.setVisibility(View.INVISIBLE);
                } catch (final Throwable ignored) {}
            }

            @Override
            public void onPostExecute(final Favorites.Result result) {
                try {
                    mData = result;
                    // The invalidate call right after this line hides the progress view again.
                    mProgress.setVisibility(View.VISIBLE);
                    invalidate();
                } catch (final Throwable ignored) {}

            }
        }.execPool();
    }

    private void invalidate() {
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.INVISIBLE);
        checkStatus();
    }

    private void checkStatus() {
        // Shows the placeholder only once data has loaded and reports itself empty. The status
        // view is never hidden here, and invalidate does not hide it either.
        if (mData != null && mData.isEmpty()) {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.faves_empty_placeholder);
        }
    }

}
