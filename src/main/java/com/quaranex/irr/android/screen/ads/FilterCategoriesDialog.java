/*
 * Lets the user walk a category tree passed in through the arguments and pick a category that has
 * no children. onCreate opens the level that holds the given category, or the top level if that
 * category is absent. Tapping a category with children pushes the current level onto a stack and
 * lists the children; Back pops one level before it would close the dialog. A childless pick goes
 * to the target fragment as a CategorySelector, and then the dialog closes. The adapter puts a
 * spacer row at position 1 of every non-empty level.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.SearchCategory;
import com.quaranex.irr.android.screen.generic.Fragment;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.widget.ListHolder;

import java.util.Stack;

public class FilterCategoriesDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String EXTRA_CATEGORIES = "categories";
    private static final String EXTRA_CATEGORY = "category";
    /**
     * Levels above the one shown, pushed on each descent. The stack starts empty even when
     * onCreate opens a nested level, so Back from that level closes the dialog instead of
     * climbing.
     */
    private Stack<RTList<SearchCategory>> mHistory = new Stack<RTList<SearchCategory>>();
    private RTList<SearchCategory> mData;
    /**
     * The level currently listed. Each change must be followed by invalidate so the adapter
     * recomputes hasDivider.
     */
    private RTList<SearchCategory> mActiveData;
    private BaseAdapter mAdapter = new BaseAdapter() {

        static final int TYPE_ITEM = 0;
        static final int TYPE_DIVIDER = 1;
        private boolean hasDivider = false;

        @Override
        public void notifyDataSetChanged() {
            // hasDivider is computed only here, so getCount and getItem keep the previous value
            // until the next notify.
            hasDivider = mActiveData != null && !mActiveData.isEmpty();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) != TYPE_DIVIDER;
        }

        @Override
        public int getItemViewType(int position) {

            // Position 1 is the spacer whenever a level is set. An empty level has no rows, so
            // that position is never asked for.
            return mActiveData == null || position != 1 ? TYPE_ITEM : TYPE_DIVIDER;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            if (mActiveData == null) return 0;
            // Example: a level of 3 categories gives 4 rows. Row 0 is category 0, row 1 is the
            // spacer, and rows 2 and 3 are categories 1 and 2.
            return hasDivider ? mActiveData.size() + 1 : mActiveData.size();
        }

        @Override
        public SearchCategory getItem(int position) {
            if (position == 0) return mActiveData.get(position);
            // Rows after the spacer shift back by one index. The spacer itself yields null, and
            // isEnabled keeps it from being tapped.
            return position == 1 && hasDivider ? null : mActiveData.get(hasDivider ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {

                case TYPE_ITEM:

                    // A recycled view's tag holds its holder, which is reused instead of inflating
                    // the row again.
                    CategoryHolder holder = convertView == null ? new CategoryHolder().inflate(parent) : (CategoryHolder) convertView.getTag();

                    convertView = holder.set(getItem(position));
                    break;

                case TYPE_DIVIDER:
                    convertView = convertView == null ? getActivity().getLayoutInflater().inflate(R.layout.list_item_space, parent, false) : convertView;
                    break;

                default:
                    convertView = null;
            }

            return convertView;
        }
    };

    /**
     * Categories and the starting category travel as arguments, so they survive recreation. The
     * bounded type ensures the target fragment can be cast to CategorySelector when a pick is
     * made.
     */
    public static <T extends Fragment & CategorySelector> void show(RTList<SearchCategory> categories, T callback, SearchCategory category,
                                                                    FragmentManager fr) {

        DialogFragment result = new FilterCategoriesDialog();
        Bundle             args = new Bundle();
        result.setArguments(args);

        args.putParcelable(EXTRA_CATEGORIES, categories);
        args.putParcelable(EXTRA_CATEGORY, category);

        result.setTargetFragment(callback, 0);
        result.show(fr, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_category, null);

        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        Dialog dialog = new Dialog(getActivity()) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only the release of Back is intercepted. When interceptBackEvent pops a level it
                // consumes the event, so super, which would close the dialog, is skipped. Any
                // other key goes through as usual.
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && interceptBackEvent() || super.dispatchKeyEvent(event);
            }
        };
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mData = getArguments().getParcelable(EXTRA_CATEGORIES);
        SearchCategory category = getArguments().getParcelable(EXTRA_CATEGORY);

        // Falls back to the top level when no category was given or it is nowhere in the tree.
        if (category == null || !findActiveCategory(mData, category))
            mActiveData = mData;
    }

    /**
     * Searches depth-first, checking each entry and then its children. On a match it stores the
     * list that contains the match, so the found category is shown with its siblings. Example: if
     * the category is a child of the third top-level entry, mActiveData becomes that entry's
     * children. Matching uses SearchCategory.equals.
     */
    private boolean findActiveCategory(final RTList<SearchCategory> categories, final SearchCategory lookingFor) {
        for (SearchCategory category : categories) {

            if (category.equals(lookingFor)) {
                mActiveData = categories;
                return true;
            }

            if (category.children != null && !category.children.isEmpty()) {
                if (findActiveCategory(category.children, lookingFor))
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        invalidate();
    }

    private void invalidate() {

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        SearchCategory category = (SearchCategory) mAdapter.getItem(position);

        // Categories with children are descended into; only a childless category is reported.
        if (category.children.isEmpty()) {

            // When the first top-level entry is a leaf, it is cloned onto the pick as its
            // parent_category. A failed clone is only logged, and the pick is still reported.
            Category parentCategory = mData.get(0);
            if (parentCategory != null && parentCategory.is_leaf) {

                try {
                    category.parent_category = parentCategory.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            ((CategorySelector) getTargetFragment()).onCategorySelected(this, category);
            dismiss();
        } else {
            // The current level is saved first so Back can restore it.
            mHistory.push(mActiveData);
            mActiveData = category.children;
            invalidate();
        }
    }

    /**
     * Returns true when a level was popped, which tells dispatchKeyEvent to consume Back.
     */
    public boolean interceptBackEvent() {
        boolean result = false;
        if (!mHistory.isEmpty()) {
            mActiveData = mHistory.pop();
            invalidate();
            result = true;
        }
        return result;
    }

    @InjectContent(R.layout.list_item_category_search)
    public static class CategoryHolder extends ListHolder<SearchCategory> {

        @InjectView(R.id.title)
        private TextView title;

        @InjectView(R.id.subtitle)
        private TextView subtitle;

        @Override
        public View set(SearchCategory data) {
            title.setText(data.category_name);
            // A negative advert count leaves the subtitle empty.
            subtitle.setText(data.advert_count >= 0 ? String.valueOf(data.advert_count) : null);

            return mRootView;
        }
    }
}
