/*
 * Shows a screen of ad search filters. It takes a filter model from the caller or loads one for
 * the current category and region, and builds one row per filter into a standard container and an
 * extended container. Each row stores its filter object as the view tag. Each click listener reads
 * the filter back from the clicked view, writes the user's choice into it, and then either
 * refreshes that row's subtitle or rebuilds every row through invalidate when resetChilds returns
 * true. The category and the sort index are kept next to the model and passed to the host's
 * onFiltersChanged when the user confirms or clears the category. Rendering needs mData to be set,
 * so invalidate runs only after data is passed in or arrives.
 */
package com.quaranex.irr.android.screen.ads;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.adverts.GetFilters;
import com.quaranex.irr.android.api.models.Category;
import com.quaranex.irr.android.api.models.SearchCategory;
import com.quaranex.irr.android.api.models.filter.Checkbox;
import com.quaranex.irr.android.api.models.filter.Expandable;
import com.quaranex.irr.android.api.models.filter.Filter;
import com.quaranex.irr.android.api.models.filter.Group;
import com.quaranex.irr.android.api.models.filter.Multiselect;
import com.quaranex.irr.android.api.models.filter.Price;
import com.quaranex.irr.android.api.models.filter.RadioButtons;
import com.quaranex.irr.android.api.models.filter.Range;
import com.quaranex.irr.android.api.models.filter.RangeAge;
import com.quaranex.irr.android.api.models.filter.RentPeriod;
import com.quaranex.irr.android.api.models.filter.Select;
import com.quaranex.irr.android.api.models.filter.Text;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.Dialogs;
import com.quaranex.irr.android.util.IRRCallback;
import com.quaranex.irr.android.util.Settings;

import eu.branebex.labs.android.robotools.content.RTList;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

import java.util.Arrays;

@InjectContent(R.layout.fragment_filters)
public class FiltersFragment extends com.quaranex.irr.android.screen.generic.Fragment implements CategorySelector {
    /**
     * Key under which the factories store the category in the arguments bundle; onCreate reads it
     * back.
     */
    private static final String EXTRA_CATEGORY = "extra_category";
    /**
     * Confirm button. Its click hands the model, the category and the sort index to the host and
     * closes the screen.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.done)
    private View mDone;
    /**
     * Resets every standard and extended filter in place, then rebuilds the rows so their
     * subtitles show the reset values.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.reset)
    private View mResetButton;
    /**
     * Sort row. It opens a single-choice dialog over mSortOptions.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.sort)
    private View sort;
    /**
     * Clears the category and reports to the host at once; see doResetCategoryFilter.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.category_filter_reset)
    private View categoryResetBtn;

    /**
     * The type bound makes the host both a fragment and a Listener, so the done and category-reset
     * handlers can cast getTargetFragment to Listener. Only the category goes into the arguments
     * bundle. The model and the sort index are plain fields, and a null model makes
     * onActivityCreated load the filters itself. The host becomes the target fragment with request
     * code 0, and that is how results reach it.
     */
    public static <T extends Fragment & Listener> FiltersFragment newInstance(final T host, final Category category, final GetFilters.Result filters, final int activeSortType) {
        final FiltersFragment result = new FiltersFragment();
        result.mData = filters;
        result.mActiveSortType = activeSortType;
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY, category);
        result.setArguments(args);
        result.setTargetFragment(host, 0);
        return result;
    }

    /**
     * Same as the first factory, but it also keeps the categories found by a search. When that
     * list is non-empty, the category row can open a picker over it instead of the root category
     * picker.
     */
    public static <T extends Fragment & Listener> FiltersFragment newInstance(final T host, final Category category, final GetFilters.Result filters, RTList<SearchCategory> founded, final int activeSortType) {
        final FiltersFragment result = new FiltersFragment();
        result.mData = filters;
        result.mFounded = founded;
        result.mActiveSortType = activeSortType;
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_CATEGORY, category);
        result.setArguments(args);
        result.setTargetFragment(host, 0);
        return result;
    }

    /**
     * The model passed here is mData itself, so the host gets the same object that the dialogs
     * edited in place. A null category means all categories, and sortType is an index into
     * mSortOptions.
     */
    public interface Listener {
        void onFiltersChanged(GetFilters.Result filters, Category category, int sortType);
    }

    /**
     * Model whose standart and extended lists back the two row containers. It is null until the
     * factory passes it in or the request returns.
     */
    private GetFilters.Result mData;
    /**
     * Current category, where null means all categories. It comes from the arguments in onCreate
     * and is replaced by the pickers or cleared by the reset row.
     */
    private Category mCategory;
    /**
     * Labels for the sort dialog and the sort row; mActiveSortType must stay a valid index into
     * this array.
     */
    private String[] mSortOptions;
    private int mActiveSortType = 0;

    /**
     * Toggles mExpanded to show or hide the extended container. invalidate hides this button when
     * the model has no extended filters.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.expand)
    private TextView mExpandButton;
    /**
     * Shows the load error text, but only while no model is displayed.
     */
    @InjectView(R.id.status)
    private TextView mStatus;
    @InjectView(R.id.progress)
    private View mProgress;
    @InjectView(R.id.title)
    private View mExpandTitle;
    @InjectView(R.id.standart_root)
    private ViewGroup mStandartRoot;
    @InjectView(R.id.extended_root)
    private ViewGroup mExtendedRoot;
    @InjectView(R.id.category_value)
    private TextView categoryValue;
    @InjectView(R.id.sort_value)
    private TextView sortValue;
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.category)
    private View category;

    /**
     * Categories matched by a search, set only by the second factory; otherwise null.
     */
    private RTList<SearchCategory> mFounded;
    /**
     * Whether the extended container is visible. It survives rebuilds because invalidate calls
     * invalidateExpand, which reads this flag.
     */
    private boolean mExpanded = false;
    /**
     * One click handler for all views marked with click handles, dispatched by view id.
     */
    @eu.branebex.labs.android.robotools.injector.Listener
    private View.OnClickListener mButtonsCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.reset:
                    // Both lists are reset before the single rebuild. Resetting only mutates the
                    // filters, so invalidate is what redraws them.
                    for (Filter filter : mData.standart) {
                        filter.reset();
                    }
                    for (Filter filter : mData.extended) {
                        filter.reset();
                    }
                    invalidate();
                    break;
                case R.id.done:
                    ((Listener) getTargetFragment()).onFiltersChanged(mData, mCategory, mActiveSortType);
                    finish();
                    break;
                case R.id.expand:
                    mExpanded = !mExpanded;
                    invalidateExpand();
                    break;
                case R.id.sort:
                    // The dialog preselects the current index. Picking the same option again
                    // changes nothing.
                    Dialogs.showOptionDialog(getActivity(), mSortOptions, mActiveSortType, new Dialogs.OptionListener() {
                        @Override
                        public void optionSelected(int optionIndex) {
                            if (optionIndex != mActiveSortType) {
                                mActiveSortType = optionIndex;
                                invalidateSortType();
                            }
                        }
                    });
                    break;
                case R.id.category_filter_reset:
                    doResetCategoryFilter();
                    break;
                case R.id.category:
                    // The list of found categories is used when it is non-empty and the search has
                    // no category yet or one from that list. Otherwise the root category picker opens.
                    if (mFounded != null && !mFounded.isEmpty() && (mCategory == null || mCategory instanceof SearchCategory)) {
                        // This cast holds because the condition allows only null or a
                        // SearchCategory.
                        FilterCategoriesDialog.show(mFounded, FiltersFragment.this, (SearchCategory) mCategory, getFragmentManager());
                    } else {
                        FilterRootCategoryDialog.show(mCategory, FiltersFragment.this, getFragmentManager());
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = getArguments().getParcelable(EXTRA_CATEGORY);
        // Search hosts get the search sort labels and other hosts get the ad sort labels. The
        // index passed to the factory must therefore be valid for the array this host selects.
        mSortOptions = getResources().getStringArray(getTargetFragment() instanceof SearchFragment ? R.array.search_sort : R.array.adv_sort);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A model passed through the factory is drawn at once; otherwise the filters are
        // requested.
        if (mData == null) {
            obtainData();
        } else {
            invalidate();
        }
    }

    private void obtainData() {
        // Requests the filters for the current category and the region from Settings. The
        // callbacks below drive the progress indicator and the status text.
        getRestLoader().exec(new GetFilters(mCategory, Settings.getMyRegion()), new IRRCallback<GetFilters.Result>() {

            @Override
            public void onAdded(final RequestQueue queue) {
                // Progress shows only when nothing is on screen yet. Hiding the status clears any
                // earlier error text.
                if (mData == null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
                mStatus.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(final RequestQueue queue, final GetFilters.Result data) {
                mData = data;
                invalidate();
            }

            @Override
            public void onError(final RequestQueue queue, final Throwable t) {
                // With no model, the error takes the place of the content in the status view. With
                // a model already shown, it is only a toast, so the rows stay usable.
                final String text = makeText(t).toString();
                if (mData == null) {
                    mStatus.setText(text);
                    mStatus.setVisibility(View.VISIBLE);
                } else {
                    showToast(text);
                }
            }

            @Override
            public void onPostExecute(final RequestQueue queue) {
                // Hides the progress indicator that onAdded may have shown.
                mProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Rebuilds the whole screen from mData, which must be non-null. Both containers are emptied
     * and refilled, so every row view an earlier listener captured is dropped. The category row is
     * shown only when the host is a SearchFragment. The category label, sort label and expanded
     * state are reapplied from fields.
     */
    private void invalidate() {
        mDone.setVisibility(View.VISIBLE);
        mStandartRoot.removeAllViews();
        mExtendedRoot.removeAllViews();
        mExpandTitle.setVisibility(View.GONE);
        // For example, an extended list of size 0 hides the expand button, while a size of 3 shows
        // it.
        mExpandButton.setVisibility(mData.extended.size() > 0 ? View.VISIBLE : View.GONE);
        mResetButton.setVisibility(View.VISIBLE);
        category.setVisibility(getTargetFragment() instanceof SearchFragment ? View.VISIBLE : View.GONE);
        sort.setVisibility(View.VISIBLE);

        invalidateCategory();
        invalidateSortType();
        invalidateExpand();

        if (categoryValue != null) {
            categoryValue.setText(mCategory == null ? getString(R.string.all_categories) : mCategory.category_name);
        }

        if (sortValue != null) {
            sortValue.setText(mSortOptions[mActiveSortType]);
        }

        // Rows are added in list order, so the screen follows the model's order.
        for (Filter filter : mData.standart) {
            addFilter(filter, mStandartRoot);
        }

        for (Filter filter : mData.extended) {
            addFilter(filter, mExtendedRoot);
        }
    }

    /**
     * Null filters are skipped, so companion filters such as a price currency can be passed
     * without a check. Simple types set view and share the title and subtitle step after the
     * switch. Price, RangeAge, RentPeriod and Group add their own row inside their case and leave
     * view null; their companion filters then follow directly below in the same container. A type
     * without a case adds nothing.
     */
    private void addFilter(final Filter filter, final ViewGroup to) {
        if (filter != null) {
            View view = null;
            switch (filter.type) {
                case Checkbox:
                    // A checkbox with exactly one value gets the checkbox layout and toggles in
                    // place. With more values it gets the plain row and opens a multi-select
                    // dialog.
                    view = getLayoutInflater().inflate(((Checkbox) filter).values.size() == 1 ? R.layout.filter_checkbox : R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mCheckboxListener);

                    // The plain row layout may have no checkbox, hence the null check. The checked
                    // state is set before the listener is attached, so setting the initial value
                    // does not fire onCheckedChanged.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                    if (cb != null) {
                        cb.setChecked(((Checkbox) filter).values.get(0).selected);
                        cb.setTag(filter);
                        cb.setOnCheckedChangeListener(mCheckboxListener);
                    }
                    break;
                case MultiSelect:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mMultiselectListener);
                    break;

                case Price:
                    Price price = (Price) filter;
                    View v = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    v.setTag(filter);
                    v.setOnClickListener(mPriceListener);
                    ((TextView) v.findViewById(R.id.title)).setText(filter.title);
                    ((TextView) v.findViewById(R.id.subtitle)).setText(filter.value());
                    to.addView(v);
                    // The currency row goes right after the price row.
                    addFilter(price.currency, to);
                    break;
                case RadioButtons:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mRadioListener);
                    break;
                case Range:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mRangeListener);
                    break;
                case RangeAge:
                    v = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    v.setTag(filter);
                    v.setOnClickListener(mRangeAgeListener);
                    ((TextView) v.findViewById(R.id.title)).setText(filter.title);
                    ((TextView) v.findViewById(R.id.subtitle)).setText(filter.value());
                    to.addView(v);
                    // Each additional select field of the age range becomes its own row below it.
                    for (Select select : ((RangeAge) filter).additional_fields) {
                        addFilter(select, to);
                    }
                    break;
                case RentPeriod:
                    v = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    v.setTag(filter);
                    v.setOnClickListener(mRentListener);
                    ((TextView) v.findViewById(R.id.title)).setText(filter.title);
                    ((TextView) v.findViewById(R.id.subtitle)).setText(filter.value());
                    to.addView(v);
                    // Currency and then period each get their own row below the rent row.
                    addFilter(((RentPeriod) filter).currency, to);
                    addFilter(((RentPeriod) filter).rent_period, to);
                    break;
                case Select:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mSelectListener);
                    break;
                case Text:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mTextListener);
                    break;
                // These three types share the expandable dialog handler.
                case Highway:
                case Metro:
                case Locality:
                    view = getLayoutInflater().inflate(R.layout.filter_item, to, false);
                    view.setTag(filter);
                    view.setOnClickListener(mExpandableListener);
                   break;
                case Group:
                    // Children go recursively into the group's own child container before the
                    // group is appended, so nested groups are built the same way.
                    v = getLayoutInflater().inflate(R.layout.filter_group, to, false);
                    ((TextView) v.findViewById(R.id.title)).setText(filter.title);
                    ViewGroup root = (ViewGroup) v.findViewById(R.id.child_root);
                    for (Filter f : ((Group) filter).elements) {
                        addFilter(f, root);
                    }
                    to.addView(v);
            }

            // Shared title and subtitle step. The subtitle text comes from filter.value(), and the
            // subtitle view is optional in the layout.
            if (view != null) {
                ((TextView) view.findViewById(R.id.title)).setText(filter.title);
                TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
                if (subtitle != null) subtitle.setText(filter.value());
                to.addView(view);
            }
        }
    }

    /**
     * Unlike choosing a category, clearing it reports to the host and closes right away, without
     * waiting for the done button.
     */
    private void doResetCategoryFilter() {
        mCategory = null;
        invalidateCategory();
        ((Listener) getTargetFragment()).onFiltersChanged(mData, mCategory, mActiveSortType);
        finish();
    }

    /**
     * Guarded because the layout may have no sort value view.
     */
    private void invalidateSortType() {
        if (sortValue != null) sortValue.setText(mSortOptions[mActiveSortType]);
    }

    /**
     * Only records the choice and updates the label. The host learns of it when done is pressed,
     * and no filters are reloaded for the new category here.
     */
    @Override
    public void onCategorySelected(android.support.v4.app.Fragment fragment, Category category) {
        mCategory = category;
        invalidateCategory();
    }

    private void invalidateCategory() {
        if (categoryValue != null) {
            categoryValue.setText(mCategory == null ? getString(R.string.all_categories) : mCategory.category_name);
        }
    }

    /**
     * Applies mExpanded to the extended container and to the toggle's label.
     */
    public void invalidateExpand() {
        mExtendedRoot.setVisibility(mExpanded ? View.VISIBLE : View.GONE);
        mExpandButton.setText(mExpanded ? R.string.filter_collapse : R.string.filter_expand);
    }

    /**
     * Handles Highway, Metro and Locality rows. The unchecked cast of the tag relies on addFilter
     * having attached this listener only to those rows.
     */
    private class ExpandableListener<T extends Filter & Expandable> implements View.OnClickListener {

        @Override
        public void onClick(View clickedView) {
            final T field = (T) clickedView.getTag();
            Dialogs.showExpandableDialog(getActivity(), field, new Dialogs.ExpandableListener() {
                @Override
                public <T extends Filter & Expandable> void onExpandableSelected(T expandabe) {
                    // The callback's own argument is not read; the field captured from the tag is
                    // the one checked and shown.
                    if (field.resetChilds()) {
                        invalidate();
                    } else {
                        ((TextView) clickedView.findViewById(R.id.subtitle)).setText(field.value());
                    }

                }
            });
        }
    }

    /**
     * One instance serves both the click on a checkbox row and the state change of its inner
     * checkbox.
     */
    private class CheckBoxListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @Override
        public void onClick(View v) {
            final Checkbox field = (Checkbox) v.getTag();
            CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            // Toggling the box fires onCheckedChanged below, which stores the new state.
            if (field.values.size() == 1 && checkBox != null) {
                checkBox.toggle();
            } else {
                // selectedItems is sized from selectedItemCount, so that count must equal the
                // number of selected values. For example, values A, B and C with B and C selected
                // and a count of 2 give options A, B, C and selectedItems 1, 2.
                String[] options = new String[field.values.size()];
                int lastAddedIndex = 0;
                int[] selectedItems = new int[field.selectedItemCount];
                for (int i = 0; i < field.values.size(); i++) {
                    Checkbox.Value value = field.values.get(i);
                    options[i] = value.title;
                    if (value.selected) {
                        selectedItems[lastAddedIndex++] = i;
                    }
                }
                Dialogs.showMultiSelect(getActivity(), options, selectedItems, new Dialogs.OptionsListener() {
                    @Override
                    public void optionSelected(final int[] positions) {
                        // An exact match with the preselected indices changes nothing. Otherwise
                        // all values are cleared, the count becomes positions.length, and each
                        // returned index is marked.
                        if (!Arrays.equals(positions, selectedItems)) {
                            field.reset();
                            field.selectedItemCount = positions.length;
                            for (int position : positions) {
                                field.values.get(position).selected = true;
                            }
                            if (field.resetChilds()) {
                                invalidate();
                            } else {
                                ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                            }
                        }
                    }
                });


            }
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // The state goes into the first value, the only one a single-value checkbox row has. A
            // true result from resetChilds rebuilds every row.
            final Checkbox filter = (Checkbox) buttonView.getTag();
            filter.values.get(0).selected = isChecked;
            if (filter.resetChilds()) invalidate();
        }
    }

    /**
     * One listener instance per filter type serves every row of that type, because each reads its
     * filter from the clicked view's tag.
     */
    private CheckBoxListener mCheckboxListener = new CheckBoxListener();
    private View.OnClickListener mExpandableListener = new ExpandableListener<>();
    /**
     * Price rows edit min and max as strings. The update runs only if either bound differs; for
     * example, min "100" and max "" changed to min "100" and max "500" updates.
     */
    private View.OnClickListener mPriceListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Price field = (Price) v.getTag();
            Dialogs.showRangeDialog(getActivity(), field.min, field.max, new Dialogs.RangeListener() {
                @Override
                public void onRangeSelected(String min, String max) {
                    if (!min.equals(field.min) || !max.equals(field.max)) {
                        field.min = min;
                        field.max = max;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }
            });
        }
    };
    /**
     * Range rows edit only the left and right bounds of their first value.
     */
    private View.OnClickListener mRangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Range field = (Range) v.getTag();
            final Range.Value value = field.values.get(0);
            Dialogs.showRangeDialog(getActivity(), value.left, value.right, new Dialogs.RangeListener() {
                @Override
                public void onRangeSelected(String min, String max) {
                    if (!min.equals(value.left) || !max.equals(value.right)) {
                        value.left = min;
                        value.right = max;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }
            });
        }
    };
    /**
     * Age range rows edit min and max the same way; their additional select rows have their own
     * listeners.
     */
    private View.OnClickListener mRangeAgeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RangeAge field = (RangeAge) v.getTag();
            Dialogs.showRangeDialog(getActivity(), field.min, field.max, new Dialogs.RangeListener() {
                @Override
                public void onRangeSelected(String min, String max) {
                    if (!min.equals(field.min) || !max.equals(field.max)) {
                        field.min = min;
                        field.max = max;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }
            });
        }
    };
    /**
     * Rent rows edit min and max only; the currency and the period are separate rows.
     */
    private View.OnClickListener mRentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RentPeriod field = (RentPeriod) v.getTag();
            Dialogs.showRangeDialog(getActivity(), field.min, field.max, new Dialogs.RangeListener() {
                @Override
                public void onRangeSelected(String min, String max) {
                    if (!min.equals(field.min) || !max.equals(field.max)) {
                        field.min = min;
                        field.max = max;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }
            });
        }
    };
    /**
     * The preselected option is the last selected value, or 0 when none is selected. The choice is
     * applied without a change check: all values are cleared and the chosen one marked, so even
     * the current option runs resetChilds.
     */
    private View.OnClickListener mRadioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RadioButtons filed = (RadioButtons) v.getTag();
            String[] options = new String[filed.values.size()];
            int selected = 0;
            for (int i = 0; i < options.length; i++) {
                RadioButtons.Value value = filed.values.get(i);
                options[i] = value.title;
                if (value.selected) {
                    selected = i;
                }
            }
            Dialogs.showOptionDialog(getActivity(), options, selected, new Dialogs.OptionListener() {
                @Override
                public void optionSelected(int position) {
                    filed.reset();
                    filed.values.get(position).selected = true;
                    if (filed.resetChilds()) {
                        invalidate();
                    } else {
                        ((TextView) v.findViewById(R.id.subtitle)).setText(filed.value());
                    }
                }
            });
        }
    };
    /**
     * The prompt starts from the current text. An equal string leaves the filter untouched.
     */
    private View.OnClickListener mTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Text field = (Text) v.getTag();
            Dialogs.showPromptDialog(getActivity(), field.value, new Dialogs.TextListener() {
                @Override
                public void onTextSelected(String text) {
                    if (!text.equals(field.value)) {
                        field.value = text;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }
            });
        }
    };
    /**
     * The parent decides the path. With no parent, a plain dialog lists the values. With an empty
     * parent, an error names the parent and the field. Otherwise DependedFragment shows the
     * choices.
     */
    private View.OnClickListener mMultiselectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Multiselect field = (Multiselect) v.getTag();
            String[] options = new String[field.values.size()];
            for (int i = 0; i < options.length; i++) {
                Multiselect.Value value = field.values.get(i);
                options[i] = value.title;
            }
            if (field.parent == null) {
                Dialogs.showMultiSelect(getActivity(), options, field.selectedItems, new Dialogs.OptionsListener() {
                    @Override
                    public void optionSelected(final int[] positions) {
                        if (!Arrays.equals(positions, field.selectedItems)) {
                            field.reset();
                            field.selectedItems = positions;
                            for (int position : positions) {
                                field.values.get(position).selected = true;
                            }
                            if (field.resetChilds()) {
                                invalidate();
                            } else {
                                ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                            }
                        }
                    }
                });
            } else if (field.parent.isEmpty()) {
                Dialogs.showMessageBox(getActivity(), 0, getString(R.string.error), getString(R.string.filters_empty_parent, field.parent.title, field.title));
            } else {
                // In this dependent path the callback stores the positions only and does not touch
                // any value's selected flag.
                DependedFragment.showMultiSelect(field, new Dialogs.OptionsListener() {
                    @Override
                    public void optionSelected(final int[] positions) {
                        if (!Arrays.equals(positions, field.selectedItems)) {
                            field.selectedItems = positions;
                            if (field.resetChilds()) {
                                invalidate();
                            } else {
                                ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                            }
                        }
                    }
                }).show(getFragmentManager(), null);
            }
        }
    };
    /**
     * Same three paths as multiselect. Without a parent, the preselected option is the last
     * selected value or 0, and the choice is applied without a change check.
     */
    private View.OnClickListener mSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Select field = (Select) v.getTag();
            if (field.parent == null) {
                String[] options = new String[field.values.size()];
                int selectedOption = 0;
                for (int i = 0; i < options.length; i++) {
                    Select.Value value = field.values.get(i);
                    options[i] = value.title;
                    if (value.selected) {
                        selectedOption = i;
                    }
                }
                Dialogs.showOptionDialog(getActivity(), options, selectedOption, new Dialogs.OptionListener() {
                    @Override
                    public void optionSelected(int position) {
                        field.reset();
                        field.values.get(position).selected = true;
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                });
            } else if (field.parent.isEmpty()) {
                Dialogs.showMessageBox(getActivity(), 0, getString(R.string.error), getString(R.string.filters_empty_parent, field.parent.title, field.title));
            } else {
                // The dependent callback ignores the position and only refreshes from the field.
                DependedFragment.showOptions(field, new Dialogs.OptionListener() {
                    @Override
                    public void optionSelected(int position) {
                        if (field.resetChilds()) {
                            invalidate();
                        } else {
                            ((TextView) v.findViewById(R.id.subtitle)).setText(field.value());
                        }
                    }
                }).show(getFragmentManager(), null);
            }
        }
    };

    /**
     * Home closes without calling onFiltersChanged, though the in-place edits stay on the model
     * object given to newInstance.
     */
    @Override
    protected void onHomePressed() {
        finish();
    }
}
