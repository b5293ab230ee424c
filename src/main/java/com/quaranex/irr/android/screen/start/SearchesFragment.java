/*
 * Shows the user's saved searches in a list, loads them off the UI thread, and lets the user open
 * a search or delete it. obtainData runs a pooled AsyncTask that fetches Favorites and keeps only
 * its searches. The result is stored in mData, and invalidate then refreshes the adapter and the
 * progress and status views. The adapter reads mData directly, so loading, drawing, item clicks
 * and the context menu all work on that one list. A long-press stores the pressed row in
 * mContextItem, and onContextItemSelected later reads it to delete that search.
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
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.screen.ads.SearchFragment;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.generic.SearchHolder;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.os.AsyncTask;

import java.util.List;

@InjectContent(R.layout.fragment_cat_select)
public class SearchesFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Handle({Handle.Type.ITEM_CLICK, Handle.Type.ADAPTER})
    @InjectView(android.R.id.list)
    private ListView mList;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    @Listener
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns 0 until the first load sets mData, so the list draws empty instead of
            // failing before data arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles rows: a null view gets a newly inflated SearchHolder row, otherwise the
            // holder kept in the view's tag is reused. Either way, set binds the search, and its
            // return value is the row shown.
            return ((view == null ? new SearchHolder().inflate(viewGroup)
                    : ((SearchHolder) view.getTag())).set((Favorites.Search)getItem(i)));
        }
    };

    /**
     * Null means nothing has loaded yet, and it is the same list object the delete path removes
     * from.
     */
    private List<Favorites.Search> mData;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.saved_searches);

        // Registers this fragment to build the list's context menu, so long-presses reach
        // onCreateContextMenu.
        mList.setOnCreateContextMenuListener(SearchesFragment.this);
    }


    /**
     * Holds the row picked at long-press time, because onContextItemSelected receives only the
     * menu item and not the position.
     */
    private Object mContextItem;

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The position comes from the adapter menu info that ListView supplies for the
        // long-pressed row.
        mContextItem = mAdapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (mContextItem instanceof Favorites.Search) {
            menu.setHeaderTitle(R.string.faves_category);
            menu.add(0, R.string.delete, 0, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        if (item.getItemId() == R.string.delete && mContextItem instanceof Favorites.Search) {
            Favorites.getInstance().deleteSearch(((Favorites.Search) mContextItem).hash);
            // The search is also removed from mData, so the row disappears without a refetch.
            mData.remove(mContextItem);
            mAdapter.notifyDataSetChanged();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh instance has no data and starts a load. When the fragment already holds data
        // from an earlier view, only the new views are refreshed.
        if (mData == null) {
            obtainData();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onHomePressed() {
        finish();
    }

    private void obtainData() {
        new AsyncTask<Void, Void, List<Favorites.Search>>() {
            @Override
            protected void onPreExecute() {
                // The spinner is shown only for a first load, so a reload does not cover a list
                // that is already on screen.
                if (mData == null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mStatus.setVisibility(View.INVISIBLE);
            }

            @Override
            protected List<Favorites.Search> doInBackground(final Void... voids) throws Throwable {
                return Favorites.getInstance().fetch().searches;
            }

            @Override
            public void onError(final Throwable e) {
                mStatus.setText(IRRCallback.makeText(e));
                // With data already shown, the error text is set but stays hidden.
                if (mData == null) {
                    mStatus.setVisibility(View.VISIBLE);
                }
                mProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPostExecute(final List<Favorites.Search> search) {
                mData = search;
                // The invalidate call right after this line hides the progress view again.
                mProgress.setVisibility(View.VISIBLE);
                invalidate();
            }
        }.execPool();
    }

    private void invalidate() {
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.INVISIBLE);
        // The placeholder appears only when the load finished with an empty list; while mData is
        // null the status view is left as it is.
        if (mData != null && mData.isEmpty()) {
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(R.string.faves_empty_placeholder);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // The cast holds because every row in this adapter is a Favorites.Search.
        startFragment(SearchFragment.newInstance((Favorites.Search) mAdapter.getItem(i)));
    }
}
