/*
 * Lets the user browse categories one level at a time and pick a leaf, loading each level with a
 * GetCategories request for its parent category. mParentCategory names the level shown and mData
 * holds its entries. Both change together only when a request succeeds, so a failed request leaves
 * the previous level on screen under an error line. Tapping a branch loads its children and Back
 * loads the level above until the top is reached. A leaf goes to the target fragment as a
 * CategorySelector, and then the dialog closes.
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
import com.quaranex.irr.android.api.categories.GetCategories;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;
import eu.branebex.labs.android.robotools.injector.InjectView;

public class FilterRootCategoryDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    static final String EXTRA_CATEGORY = "category";

    /**
     * Category whose children are listed; null means the top level.
     */
    private Category  mParentCategory;
    private RTList<Category> mData;
    @InjectView(R.id.progress)
    private View mProgress;
    @InjectView(R.id.status)
    private TextView mStatus;

    protected BaseAdapter mAdapter = new BaseAdapter() {

        static final int TYPE_ITEM = 0;
        static final int TYPE_DIVIDER = 1;
        private boolean hasDivider = false;

        @Override
        public void notifyDataSetChanged() {
            // A divider is used only when the loaded list is tagged with Boolean true. Any other
            // tag, or no tag, means no divider.
            hasDivider = mData != null && mData.getTag() instanceof Boolean && (Boolean) mData.getTag();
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

            // A row counts as a spacer when the entry before it is a service entry. Example: in a
            // tagged list whose first entry is a service one, row 0 shows that entry and row 1
            // shows the spacer.
            return mData == null || position <= 0 || !mData.get(position-1).isService ? TYPE_ITEM : TYPE_DIVIDER;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {

            if (mData == null) return 0;
            return hasDivider ? mData.size() + 1 : mData.size();
        }

        @Override
        public Category getItem(int position) {
            if (position == 0) return mData.get(position);
            // Past the spacer, each row maps to the entry one index lower. Without a divider, rows
            // map one to one.
            return position == 1 && hasDivider ? null : mData.get(hasDivider ? position-1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View result;

            switch (getItemViewType(position)) {

                case TYPE_ITEM:
                    result = convertView == null ? getActivity().getLayoutInflater().inflate(R.layout.list_item_category_short, parent, false) : convertView;
                    ((TextView) result).setText(getItem(position).category_name);
                    break;

                case TYPE_DIVIDER:
                    result = convertView == null ? getActivity().getLayoutInflater().inflate(R.layout.list_item_space, parent, false) : convertView;
                    break;

                default:
                    result = null;
            }

            return result;
        }
    };

    /**
     * The starting level is the given category's parent_category, not the category itself. With no
     * category no argument is stored, so getParcelable returns null and the top level loads.
     */
    public static <T extends Fragment & CategorySelector> void show(Category parent, T callback, FragmentManager fr) {

        DialogFragment result = new FilterRootCategoryDialog();
        Bundle         args   = new Bundle();
        result.setArguments(args);

        if (parent != null)
            args.putParcelable(EXTRA_CATEGORY, parent.parent_category);

        result.setTargetFragment(callback, 0);
        result.show(fr, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentCategory = getArguments().getParcelable(EXTRA_CATEGORY);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_category, null);

        ListView list = (ListView) view.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        // Looked up here because invalidate and the request callbacks use them, and onCreateDialog
        // runs before onActivityCreated.
        mProgress = view.findViewById(R.id.progress);
        mStatus   = (TextView) view.findViewById(R.id.status);

        Dialog dialog = new Dialog(getActivity()) {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Consumes the release of Back whenever a parent level is being loaded. When
                // interceptBackEvent declines, the default handling closes the dialog.
                return event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && interceptBackEvent() || super.dispatchKeyEvent(event);
            }
        };
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view);

        return dialog;
    }

    // Back goes up one category level while there is a parent, instead of closing the dialog
    public boolean interceptBackEvent() {
        boolean result = false;

        if (mParentCategory != null) {
            // The upper level becomes current only when its request succeeds. At the root, Back
            // falls through and closes the dialog.
            Category upper = mParentCategory.parent_category;
            invalidate();
            // mParentCategory is unchanged until this request succeeds, so a second Back before
            // then asks for the same upper level again.
            obtainData(upper);
            result = true;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        invalidate();

        // A list that is already loaded is only redrawn. Otherwise the starting level is
        // requested.
        if (mData == null)
            obtainData(mParentCategory);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Category category = (Category) mAdapter.getItem(position);

        if (category.is_leaf) {

            // When the leaf equals the listed parent, the stored parent object is reported in
            // place of the list entry.
            category = mParentCategory != null && category.equals(mParentCategory) ? mParentCategory : category;

            invokeCallback(category);
        } else {
            // A branch loads its children, and the current list stays on screen until that request
            // succeeds.
            invalidate();
            obtainData(category);
        }
    }

    private void invokeCallback(Category result) {
        // If the target fragment is not a CategorySelector, nothing is reported and the dialog
        // stays open.
        if (getTargetFragment() instanceof CategorySelector) {
            ((CategorySelector) getTargetFragment()).onCategorySelected(this, result);
            dismiss();
        }
    }

    private void obtainData(final Category parentCategory) {

        RequestQueue.with(getActivity())
                .exec(new GetCategories(parentCategory), new SimpleCallback<RTList<Category>>() {

                @Override
                public void onAdded(RequestQueue queue) {
                    mStatus.setVisibility(View.INVISIBLE);

                    // The spinner appears only on the first load. Later loads keep the previous
                    // level visible while the request runs.
                    if (mData == null)
                        mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(RequestQueue queue, RTList<Category> data) {
                    mData           = data;
                    // Setting both fields together keeps mParentCategory naming the level held in
                    // mData.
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
                    mProgress.setVisibility(View.INVISIBLE);
                }
            });
    }

    /**
     * Also resets the progress and status views, so it needs the views found in onCreateDialog.
     */
    private void invalidate() {

        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.INVISIBLE);
        mStatus.setVisibility(View.INVISIBLE);
    }
}
