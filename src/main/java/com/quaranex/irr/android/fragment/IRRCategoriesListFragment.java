/*
 * Shows a browsable category hierarchy backed by IRRCategoriesListAdapter. A tap first goes to the
 * listener; if it returns false, the adapter is switched to the tapped category's id. back and
 * getCurrentCategory delegate to the adapter. Refresh events from the adapter show and hide the
 * host BaseActivity's progress dialog and errors, unless suppressed, and tell the listener the
 * hierarchy changed when a refresh starts. getAdapter creates the adapter lazily; with
 * immediateDataRefresh it also starts loading then.
 */
package com.quaranex.irr.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.categories.IRRCategoriesListAdapter;
import com.quaranex.irr.android.data.model.IRRCatalogueSection;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

public class IRRCategoriesListFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        RTListAdapter.RTListAdapterEventListener
{

    public static interface CategoriesListFragmentListener
    {

        public boolean onCategoryTapped(IRRCatalogueSection category);

        public void onCategoryHierarchyChanged();
    }

    private ListView                     list;
    private IRRCategoriesListAdapter     adapter;
    private CategoriesListFragmentListener categoriesListFragmentListener;
    /**
     * Fixed at construction. It only matters the one time getAdapter creates the adapter.
     */
    private final boolean                immediateDataRefresh;
    /**
     * When true, refresh events skip the progress dialog and the error message. The
     * hierarchy-changed callback still fires on each start.
     */
    private boolean supressProgressDialogs;

    /**
     * Delegates with false, so creating the adapter does not start a refresh.
     */
    public IRRCategoriesListFragment()
    {
        this(false);
    }

    public boolean isSupressProgressDialogs()
    {
        return supressProgressDialogs;
    }

    public void setSupressProgressDialogs(final boolean supressProgressDialogs)
    {
        this.supressProgressDialogs = supressProgressDialogs;
    }

    public IRRCategoriesListFragment(boolean immediateDataRefresh)
    {
        super();
        this.immediateDataRefresh = immediateDataRefresh;

        // Installs a default listener that declines every tap, so taps navigate inside the adapter
        // until setCategoriesListFragmentListener replaces it.
        setCategoriesListFragmentListener(new CategoriesListFragmentListener()
        {
            @Override
            public boolean onCategoryTapped(final IRRCatalogueSection category)
            {
                return false;
            }

            @Override
            public void onCategoryHierarchyChanged()
            {

            }
        });
    }


    /**
     * Goes through getAdapter, so it may be called before onCreateView and will create the
     * adapter.
     */
    public void setListTheme(IRRCategoriesListAdapter.CategoriesListTheme theme)
    {
        getAdapter().setTheme(theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_categories_list, container, false);
        list = (ListView) rootView.findViewById(R.id.cats_list);
        list.setCacheColorHint(0);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);
        return rootView;
    }

    public CategoriesListFragmentListener getCategoriesListFragmentListener()
    {
        return categoriesListFragmentListener;
    }

    public void setCategoriesListFragmentListener(final CategoriesListFragmentListener categoriesListFragmentListener)
    {
        this.categoriesListFragmentListener = categoriesListFragmentListener;
    }

    public void setCategory(final String category)
    {
        getAdapter().setCategory(category);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // The position indexes the adapter directly.
        final IRRCatalogueSection category = getAdapter().getItem(position);

        // A true return means the listener handled the tap and the list stays where it is. A null
        // listener or false makes the adapter move to the tapped category. The field is non-null
        // here because getAdapter ran just above.
        if (categoriesListFragmentListener == null || !categoriesListFragmentListener.onCategoryTapped(category))
        {
            adapter.setCategory(category.getCategoryId());
        }
    }

    public boolean back()
    {
        return getAdapter().back();
    }

    /**
     * The first call builds the adapter, registers this fragment, and only then refreshes when
     * immediateDataRefresh is set. This order lets a start event raised during that call reach
     * onDataRefreshStarted.
     */
    protected IRRCategoriesListAdapter getAdapter()
    {
        if (adapter == null)
        {
            adapter = new IRRCategoriesListAdapter(getSherlockActivity());
            adapter.addListAdapterEventListener(this);
            if (immediateDataRefresh) adapter.refresh();
        }

        return adapter;
    }

    public boolean onCategoryTapped(final IRRCatalogueSection category)
    {
        return false;
    }

    @Override
    public void onDataRefreshStarted()
    {
        // The listener hears of every refresh start, whether or not dialogs are suppressed.
        if (!supressProgressDialogs) ((BaseActivity) getSherlockActivity()).showProgressDialog();
        if (categoriesListFragmentListener != null) categoriesListFragmentListener.onCategoryHierarchyChanged();
    }

    @Override
    public void onDataRefreshEnded()
    {
        // The activity may be null when loading finishes after the fragment has been detached, so
        // the dialog call is guarded.
        final BaseActivity activity = (BaseActivity) getSherlockActivity();
        if (!supressProgressDialogs && activity != null) activity.hideProgressDialog();
    }

    @Override
    public void onDataRefreshFailed(final Throwable err)
    {
        // With suppression on, or with no activity, a failure is swallowed without any message.
        final BaseActivity activity = (BaseActivity) getSherlockActivity();
        if (!supressProgressDialogs && activity != null)
        {
            activity.hideProgressDialog();
            activity.showError(err);
        }
    }

    /**
     * Unlike the list fragments' refresh, this creates the adapter if needed before reloading.
     */
    public void refresh()
    {
        getAdapter().refresh();
    }

    /**
     * Returns the adapter's parent category, creating the adapter first if it does not exist yet.
     */
    public String getCurrentCategory()
    {
        return getAdapter().getParentCategory();
    }
}
