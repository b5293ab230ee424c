/*
 * Lets the user walk down a category tree one level at a time and act on the chosen leaf category.
 * The Target set by a factory decides which request loads a level, GetPublishCategories for
 * Publish and GetCategories otherwise, and what a leaf click does: open a listing, open the
 * publish screen, or report back to the target fragment and close. obtainData replaces mData and
 * mParentCategory only on success, and invalidate redraws the title and list from them. Back
 * presses reload the parent level while there is one to go to, and the adapter can insert a spacer
 * row at position 1.
 */
package com.quaranex.irr.android.screen.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.categories.GetCategories;
import com.quaranex.irr.android.api.categories.GetPublishCategories;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.screen.publish.PublishFragment;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;

@InjectContent(R.layout.fragment_cat_select)
public class SelectCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Kept in the arguments by ordinal, so onCreate maps the saved int back through the constant
     * order.
     */
    enum Target {
        Start,
        Listing,
        Publish,
    }

    static final String EXTRA_TARGET = "target";

    static final String EXTRA_CATEGORY = "category";

    @InjectView(android.R.id.list)
    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    private ListView mList;

    @InjectView(R.id.progress)
    private View mProgress;

    @InjectView(R.id.ab_progress)
    private View mAbProgress;

    @InjectView(R.id.status)
    private TextView mStatus;

    /**
     * Children of mParentCategory; its tag may hold a Boolean that turns on the adapter's spacer
     * row.
     */
    private RTList<Category> mData;

    private Target mTarget;

    /**
     * Level currently shown; null for the top level, whose title is the generic select text.
     */
    private Category mParentCategory;

    @Listener
    protected BaseAdapter mAdapter = new BaseAdapter() {


        /**
         * Type for regular list item
         */
        static final int TYPE_ITEM = 0;

        /**
         * Type for "space" instance in list
         */
        static final int TYPE_DIVIDER = 1;

        private boolean hasDivider = false;

        @Override
        public void notifyDataSetChanged() {
            // Recomputed on each refresh, so the spacer appears only when the loaded list's tag is
            // Boolean true.
            hasDivider = mData != null && mData.getTag() instanceof Boolean && (Boolean) mData.getTag();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Spacer rows cannot be clicked, which keeps onItemClick away from the null item at
            // that position.
            return getItemViewType(position) != TYPE_DIVIDER;
        }

        @Override
        public int getItemViewType(int position) {
            final int result;
            try {
                // A row is a spacer when the category before it in mData is a service one. Example
                // with mData [A service, B, C] and the flag on: position 1 looks at A and is a
                // spacer, position 2 looks at B and is an item. Any exception, such as an index
                // past the end, counts as a spacer.
                result = mData != null && position > 0 && mData.get(position - 1).isService ? TYPE_DIVIDER : TYPE_ITEM;
            } catch (Throwable e) {
                return TYPE_DIVIDER;
            }
            return result;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // The spacer adds one row, so in the example above getCount is 4.
            return mData == null ? 0 : hasDivider ? mData.size() + 1 : mData.size();
        }

        @Override
        public Category getItem(int position) {
            // Position 0 is the first category, position 1 is the spacer when present, and later
            // positions shift back by one in that case.
            if (position == 0) {
                return mData.get(position);
            } else if (position == 1 && hasDivider) {
                return null;
            } else {
                return mData.get(hasDivider ? position - 1 : position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // Two view types let the ListView recycle category rows and spacer rows separately, so
            // a convertView matches the row kind it is reused for.
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    view = convertView == null ? getLayoutInflater().inflate(R.layout.list_item_category_short, parent, false) : convertView;
                    ((TextView) view).setText(getItem(position).category_name);
                    break;
                case TYPE_DIVIDER:
                    view = convertView == null ? getLayoutInflater().inflate(R.layout.list_item_space, parent, false) : convertView;
                    break;
            }

            return view;
        }
    };

    @Override
    protected void onHomePressed() {
        finish();
    }

    public static SelectCategoryFragment forStart(Category parent) {
        SelectCategoryFragment result = new SelectCategoryFragment();
        final Bundle args = new Bundle();

        args.putInt(EXTRA_TARGET, Target.Start.ordinal());
        args.putParcelable(EXTRA_CATEGORY, parent);

        result.setArguments(args);
        return result;
    }

    /**
     * The arguments hold the parent of the given category, so the list opens on the level that
     * contains it; the caller is kept as target fragment and receives the pick in invokeCallback.
     */
    public static <T extends eu.branebex.labs.android.robotools.app.Fragment & CategorySelector> SelectCategoryFragment forListing(Category parent, T callback) {
        SelectCategoryFragment result = new SelectCategoryFragment();
        final Bundle args = new Bundle();

        result.setArguments(args);

        args.putInt(EXTRA_TARGET, Target.Listing.ordinal());
        if (parent != null) {
            args.putParcelable(EXTRA_CATEGORY, parent.parent_category);
        }

        result.setTargetFragment(callback, 0);

        return result;
    }

    public static SelectCategoryFragment forPublish() {
        SelectCategoryFragment result = new SelectCategoryFragment();
        final Bundle args = new Bundle();

        args.putInt(EXTRA_TARGET, Target.Publish.ordinal());

        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every factory sets arguments, so they are read without a null check; a missing target
        // int would read as 0, which is Start.
        mParentCategory = getArguments().getParcelable(EXTRA_CATEGORY);
        mTarget = Target.values()[getArguments().getInt(EXTRA_TARGET)];
    }

    @Override
    protected void finishSearching() {
        super.finishSearching();
        // Listing and Publish hide the search button; Start keeps it for startSearch.
        if (mTarget == Target.Publish || mTarget == Target.Listing) {
            mSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean interceptBackEvent() {
        boolean handled = false;
        // Back goes up a level whenever there is a current parent, except for Start when that
        // parent is a top-level category, where the event is left unhandled. The shown level and
        // title change only after the parent's list loads.
        if (mParentCategory != null && (mTarget != Target.Start || mParentCategory.parent_category != null)) {
            final Category parent = mParentCategory.parent_category;
            invalidate();
            obtainData(parent);

            handled = true;
        }
        return handled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        invalidate();
        if (mData == null) {
            obtainData(mParentCategory);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Category category = (Category) mAdapter.getItem(position);
        // Leaves end the walk; any other category loads its children as the next level.
        if (category.is_leaf) {
            invokeCallback(category);
        } else {
            invalidate();
            obtainData(category);
        }
    }

    private void invokeCallback(Category result) {
        switch (mTarget) {
            case Start:
                startFragment(ListingFragment.newInstance(result));
                break;
            case Publish:
                startFragment(PublishFragment.newInstance(result));
                break;
            case Listing:
                // If the target fragment is missing or not a CategorySelector, the click does
                // nothing and this screen stays open.
                if (getTargetFragment() instanceof CategorySelector) {
                    ((CategorySelector) getTargetFragment()).onCategorySelected(this, result);
                    finish();
                }
                break;
        }
    }

    private void obtainData(final Category parentCategory) {
        getRestLoader()
                .exec(mTarget == Target.Publish ? new GetPublishCategories(parentCategory) : new GetCategories(parentCategory),
                        new SimpleCallback<RTList<Category>>() {

                            // The full progress view covers the first load; later level changes
                            // show the action bar progress over the current list.
                            @Override
                            public void onAdded(RequestQueue queue) {
                                finishSearching();
                                mStatus.setVisibility(View.INVISIBLE);
                                if (mData == null) {
                                    mProgress.setVisibility(View.VISIBLE);
                                } else {
                                    mAbProgress.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onSuccess(RequestQueue queue, RTList<Category> data) {
                                mData = data;
                                // mParentCategory moves to the requested level only here, so a
                                // failed load keeps the previous level and its title.
                                mParentCategory = parentCategory;
                                invalidate();
                            }

                            @Override
                            public void onError(RequestQueue queue, Throwable t) {
                                mStatus.setVisibility(View.VISIBLE);
                                mStatus.setText(IRRCallback.makeText(t));
                            }

                            @Override
                            public void onPostExecute(RequestQueue queue) {
                                // Both indicators are hidden, whichever one onAdded showed.
                                mProgress.setVisibility(View.INVISIBLE);
                                mAbProgress.setVisibility(View.GONE);
                            }
                        });
    }

    private void invalidate() {
        if (mParentCategory != null) {
            setTitle(mParentCategory.category_name + "");
        } else {
            setTitle(R.string.categories_select_title);
        }
        // This also recomputes hasDivider from the current mData tag.
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.INVISIBLE);
        if (mAbProgress != null) {
            mAbProgress.setVisibility(View.GONE);
        }
        mStatus.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void startSearching() {
        // The action bar progress is hidden before the base class opens the search UI.
        mAbProgress.setVisibility(View.GONE);
        super.startSearching();
    }

    @Override
    protected void startSearch(CharSequence query) {
        // A query typed here searches within the level currently shown.
        startFragment(SearchFragment.newInstance(mParentCategory, query));
    }
}
