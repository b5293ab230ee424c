/*
 * A fragment with a search box above a category list, driven by an IRRCategoriesSearchListAdapter
 * to which category navigation, history and back are delegated. The fragment registers itself as
 * the adapter's list and filter event listener. It forwards those events, along with search
 * submits and row taps, to one optional CategoriesListFragmentListener. Refresh events also drive
 * the hosting BaseActivity's progress dialog and error display unless dialogs are suppressed. The
 * search field exists only after onCreateView, so getSearchPhrase and focusSearchField must wait
 * until then.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.categories.IRRCategoriesSearchListAdapter;
import com.quaranex.irr.android.data.model.IRRCatalogueFilterSection;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.widget.BaseActivity;
import com.quaranex.irr.android.widget.view.filter.api.IRRFilterField;
import com.quaranex.irr.android.widget.view.filter.ui.IRRFiltersList;
import com.quaranex.irr.android.widget.view.filter.ui.IRRUIFilterInlineField;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

/**
 * The search drawer: a search field over the category list, whose last row holds the filters.
 */
public class IRRCategoriesSearchModeFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        RTListAdapter.RTListAdapterEventListener, IRRFiltersList.FiltersListEventsListener
{
    /**
     * Everything the host hears from this fragment; each call is skipped when no listener is set.
     */
    public static interface CategoriesListFragmentListener
    {
        /** Return true to handle the tap yourself; false lets the list open that category. */
        boolean onCategoryTapped(IRRCatalogueSection category);
        /**
         * Called at the start of every data refresh, whether dialogs are suppressed or not.
         */
        void onCategoryHierarchyChanged();
        void onNewSearchInCategory(String text);
        void onOpenFilterEditor(IRRFilterField field);
        void onFilterApply();
        void onResetFilters();
    }

    private EditText searchField;
    private IRRCategoriesSearchListAdapter adapter;
    private CategoriesListFragmentListener categoriesListFragmentListener;
    /**
     * When true, refresh events neither show nor hide the progress dialog, and a failed refresh
     * shows no error.
     */
    private boolean supressProgressDialogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_categories_search, container, false);
        searchField = (EditText) rootView.findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action, not only the search key, submits the current phrase;
                // returning true consumes it.
                if (categoriesListFragmentListener != null) categoriesListFragmentListener.onNewSearchInCategory(getSearchPhrase());
                return true;
            }
        });
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) rootView.findViewById(R.id.cats_list);
        // A cache color hint of 0 makes the list draw over its background without a solid fill
        // while scrolling.
        list.setCacheColorHint(0);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);
        return rootView;
    }

    private IRRCategoriesSearchListAdapter getAdapter()
    {
        // Created on first use, so setCategory, back and the other delegating methods share the
        // same adapter that the list gets in onCreateView.
        if (adapter == null)
        {
            adapter = new IRRCategoriesSearchListAdapter(getActivity());
            adapter.addListAdapterEventListener(this);
            adapter.setFiltersListEventsListener(this);
        }
        return adapter;
    }

    public void setCategoriesListFragmentListener(CategoriesListFragmentListener listener)
    {
        this.categoriesListFragmentListener = listener;
    }

    public void setSupressProgressDialogs(boolean supressProgressDialogs)
    {
        this.supressProgressDialogs = supressProgressDialogs;
    }

    public void setCategory(IRRCatalogueSection category)
    {
        getAdapter().setCategory(category);
    }

    public IRRCatalogueSection getCurrentCategory()
    {
        return getAdapter().getParentCategory();
    }

    public int getHistorySize()
    {
        return getAdapter().getHistorySize();
    }

    public boolean back()
    {
        return getAdapter().back();
    }

    public String getSearchPhrase()
    {
        return searchField.getText().toString();
    }

    public void focusSearchField()
    {
        searchField.requestFocus();
    }

    public void updateFiltersDisplay()
    {
        getAdapter().updateFiltersDisplay();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final IRRCatalogueSection category = getAdapter().getItem(position);
        // Filter rows are not categories to open, so their taps are ignored here.
        if (category instanceof IRRCatalogueFilterSection) return;
        // With no listener, the list always opens the tapped category itself.
        if (categoriesListFragmentListener == null || !categoriesListFragmentListener.onCategoryTapped(category))
        {
            getAdapter().setCategory(category);
        }
    }

    @Override
    public void onInlineFieldClick(IRRUIFilterInlineField view)
    {
        if (categoriesListFragmentListener != null) categoriesListFragmentListener.onOpenFilterEditor(view.getField());
    }

    @Override
    public void onApplyFilters()
    {
        if (categoriesListFragmentListener != null) categoriesListFragmentListener.onFilterApply();
    }

    @Override
    public void onResetFilters()
    {
        if (categoriesListFragmentListener != null) categoriesListFragmentListener.onResetFilters();
    }

    @Override
    public void onDataRefreshStarted()
    {
        // The dialog is shown before the listener is notified, so it is already up while the
        // listener reacts to the new level.
        if (!supressProgressDialogs) ((BaseActivity) getSherlockActivity()).showProgressDialog();
        if (categoriesListFragmentListener != null) categoriesListFragmentListener.onCategoryHierarchyChanged();
    }

    @Override
    public void onDataRefreshEnded()
    {
        final BaseActivity activity = (BaseActivity) getSherlockActivity();
        // The null check covers a refresh that ends after the fragment has left its activity.
        if (!supressProgressDialogs && activity != null) activity.hideProgressDialog();
    }

    @Override
    public void onDataRefreshFailed(Throwable err)
    {
        final BaseActivity activity = (BaseActivity) getSherlockActivity();
        // A failed refresh reports its error only when dialogs are not suppressed; otherwise the
        // failure is silent.
        if (!supressProgressDialogs && activity != null)
        {
            activity.hideProgressDialog();
            activity.showError(err);
        }
    }
}
