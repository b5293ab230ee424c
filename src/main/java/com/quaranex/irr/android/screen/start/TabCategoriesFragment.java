/*
 * Lists categories fetched with a GetCategories request through the rest loader and opens the next
 * screen when one is tapped. The callback drives the views in order: onAdded hides the status and
 * shows the spinner for a first load, onSuccess stores mData and refreshes, onError shows the
 * message, and onPostExecute hides the spinner. Navigation goes through the parent fragment's
 * startFragment, so this tab needs a robotools Fragment as its parent.
 */
package com.quaranex.irr.android.screen.start;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.categories.GetCategories;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.screen.ads.ListingFragment;
import com.quaranex.irr.android.screen.ads.SelectCategoryFragment;
import com.quaranex.irr.android.screen.generic.CategoryHolder;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;

import java.util.List;

@InjectContent(R.layout.fragment_categories)
public class TabCategoriesFragment extends eu.branebex.labs.android.robotools.app.Fragment implements AdapterView.OnItemClickListener {

    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView mList;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    @Listener
    protected BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Returns 0 while mData is null, so the list stays empty until the request succeeds.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Category getItem(final int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, final View view, final ViewGroup viewGroup) {
            // Reuses the CategoryHolder stored in a recycled view's tag, or inflates a new one,
            // then binds the category.
            return (view == null ? new CategoryHolder().inflate(viewGroup) : ((CategoryHolder) view.getTag())).set(getItem(i));
        }
    };

    /**
     * Null until the first successful load; kept across view rebuilds while the fragment instance
     * lives.
     */
    private List<Category> mData;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refreshing first clears the spinner and status left by an earlier view; the request is
        // then sent only if nothing has loaded yet.
        invalidate();
        if (mData == null) {
            obtainData();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, final long l) {
        // Ignores positions beyond the loaded data.
        if (i < mData.size()) {
            final Category category = mData.get(i);
            // Leaf categories open the ad listing directly, while others open category selection
            // starting from this category.
            if (category.is_leaf) {
                ((Fragment)getParentFragment()).startFragment(ListingFragment.newInstance(category));
            } else {
                ((Fragment)getParentFragment()).startFragment(SelectCategoryFragment.forStart(mData.get(i)));
            }
        }
    }

    private void obtainData() {
        getRestLoader().exec(new GetCategories(), new SimpleCallback<List<Category>>() {
            @Override
            public void onAdded(final RequestQueue queue) {
                mStatus.setVisibility(View.INVISIBLE);
                if (mData == null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(final RequestQueue queue, final List<Category> data) {
                mData = data;
                invalidate();
            }

            @Override
            public void onError(final RequestQueue queue, final Throwable t) {
                // The status stays visible after an error; nothing else here hides it until the
                // next invalidate.
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(IRRCallback.makeText(t));
            }

            @Override
            public void onPostExecute(final RequestQueue queue) {
                mProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void invalidate() {
        mAdapter.notifyDataSetChanged();
        // Unlike the favorites tabs, this refresh hides the status view and sets no empty
        // placeholder.
        mProgress.setVisibility(View.INVISIBLE);
        mStatus.setVisibility(View.INVISIBLE);
    }

}
