/*
 * Shows a pick list whose entries come from a dictionary request, for a filter field that depends
 * on the choice made in its parent field. onCreate takes the title of the parent's selected value
 * as the request key and, for multiselect, seeds the checked positions. onActivityCreated starts
 * the request and fills the list when it succeeds. In single-select mode a tap reports the
 * position and closes the dialog; in multiselect mode taps toggle rows until OK sorts the
 * positions, stores the matching titles on the filter and reports them. The factories must be
 * used, because they supply the filter and listener that every later step reads.
 */
package com.quaranex.irr.android.screen.ads;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.filter.Filter;
import com.quaranex.irr.android.api.models.filter.Multiselect;
import com.quaranex.irr.android.api.models.filter.Select;
import com.quaranex.irr.android.api.publish.GetDictionary;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles both kinds of input itself: list taps arrive in onItemClick, and the OK and Cancel
 * buttons arrive in onClick.
 */
public class DependedFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Filter mFilter;
    private TextView mStatus;
    private View mProgress;
    private View mButtons;
    private ListView mList;
    /**
     * Entries returned by the dictionary request. The field is null until the request succeeds,
     * and that null also stops OK from acting before data exists.
     */
    private String[] mData;
    /**
     * Title of the selected value in the parent field, sent with the dictionary request. It stays
     * null if the parent has nothing selected or is neither a select nor a multiselect.
     */
    private String mValue;
    private Dialogs.OptionListener mSingeSelectListener;
    private Dialogs.OptionsListener mMultiselectListener;
    /**
     * Reads mData directly, so every change to mData has to be followed by notifyDataSetChanged.
     */
    protected BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.length;
        }

        @Override
        public String getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Both row layouts are cast to TextView below, so each must have a TextView as its
                // root. The factory fixes mMultiselect before any row is built, so recycled rows
                // come from the same layout.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        mMultiselect ? R.layout.list_item_dialog_checkbox : R.layout.list_item_geo,
                        parent,
                        false);
            }

            ((TextView) convertView).setText(getItem(position));
            return convertView;
        }
    };
    private boolean mMultiselect = false;
    /**
     * Checked positions in the order they were tapped, so they may be unsorted; onClick sorts them
     * before reporting.
     */
    private ArrayList<Integer> checkedItems = new ArrayList<Integer>();

    /**
     * The factories set fields directly rather than through arguments, so this state exists only
     * on this instance, and a dialog rebuilt by the system closes.
     */
    public static DependedFragment showMultiSelect(Multiselect field, Dialogs.OptionsListener listener) {

        DependedFragment result = new DependedFragment();
        result.mFilter = field;
        result.mMultiselect = true;
        result.mMultiselectListener = listener;
        return result;
    }

    public static DependedFragment showOptions(Select field, Dialogs.OptionListener listener) {

        DependedFragment result = new DependedFragment();
        result.mFilter = field;
        result.mMultiselect = false;
        result.mSingeSelectListener = listener;
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the system, the dialog has lost the filter and the listener that the factories
        // set, so it closes.
        if (mFilter == null) {
            dismiss();
            return;
        }

        // If several parent values are marked selected, the last one's title wins, because the
        // loop never breaks out early.
        if (mFilter.parent.type == Filter.Type.MultiSelect) {
            for (Multiselect.Value value : ((Multiselect) mFilter.parent).values) {
                if (value.selected)
                    mValue = value.title;
            }
        }

        if (mFilter.parent.type == Filter.Type.Select) {
            for (Select.Value value : ((Select) mFilter.parent).values) {
                if (value.selected)
                    mValue = value.title;
            }
        }

        // Seeds the checked positions from the filter's earlier choice, so pressing OK without any
        // taps reports that choice unchanged.
        if (mFilter instanceof Multiselect) {

            for (int position : ((Multiselect) mFilter).selectedItems)
                checkedItems.add(position);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dependency_field, null);

        mStatus = (TextView) content.findViewById(R.id.status);
        mProgress = content.findViewById(R.id.progress);
        mButtons = content.findViewById(R.id.buttons);
        mList = (ListView) content.findViewById(android.R.id.list);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        // Without multiple choice mode the list keeps no per-row checked state, and onItemClick
        // relies on that state.
        if (mMultiselect) {
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        content.findViewById(R.id.ok).setOnClickListener(this);
        content.findViewById(R.id.cancel).setOnClickListener(this);

        final Dialog dialog = new Dialog(getActivity());
        // The window feature is requested before setContentView because Android throws if a
        // feature is requested after content is set.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFilter == null) return; // closing, see onCreate

        // mData lives on this instance, so when only the dialog's views are rebuilt the loaded
        // list is shown again without a new request.
        if (mData == null) {

            RequestQueue.with(getActivity())
                .exec(new GetDictionary(mFilter.dictionary, mValue), new SimpleCallback<String[]>() {

                @Override
                public void onAdded(RequestQueue queue) {
                    // onAdded swaps the status line for the progress view. onPostExecute hides the
                    // progress view again, and onError leaves its message visible.
                    mProgress.setVisibility(View.VISIBLE);
                    mStatus.setVisibility(View.INVISIBLE);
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

                @Override
                public void onSuccess(RequestQueue queue, String[] data) {
                    mData = data;
                    // OK and Cancel matter only for multiselect, because a single-select tap
                    // closes the dialog by itself.
                    mButtons.setVisibility(mMultiselect ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();

                    // Rows can be checked only after the list has its data. The type test guards
                    // the cast to Multiselect.
                    if (mMultiselect && mFilter.type == Filter.Type.MultiSelect)
                        for (int position : ((Multiselect) mFilter).selectedItems)
                            mList.setItemChecked(position, true);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mMultiselect) {
            // ListView has already toggled the row before onItemClick runs, so isItemChecked gives
            // the new state. The Integer cast selects remove(Object) instead of remove(int index).
            if (mList.isItemChecked(position))
                checkedItems.add(position);
            else
                checkedItems.remove((Integer) position);
        } else {
            mSingeSelectListener.optionSelected(position);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // Cancel, or OK pressed before the list has loaded, only closes the dialog. onSuccess
        // makes the buttons visible only in multiselect mode, and the Multiselect casts below
        // depend on that.
        if (v.getId() == R.id.ok && mData != null) {

            // Example: taps on rows 3 and then 1 give [3, 1]. Sorting makes it [1, 3], so result
            // is {1, 3} and tempValues holds mData[1] followed by mData[3].
            Collections.sort(checkedItems);

            ((Multiselect) mFilter).tempValues = new String[checkedItems.size()];

            int[] result = new int[checkedItems.size()];
            for (int i=0; i<checkedItems.size(); i++) {
                result[i] = checkedItems.get(i);
                ((Multiselect) mFilter).tempValues[i] = mData[result[i]];
            }

            mMultiselectListener.optionSelected(result);
        }

        dismiss();
    }
}
