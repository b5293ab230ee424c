/*
 * Displays a list of ads from a lazily created adapter and reports taps to a listener. Callers
 * choose what is shown through setCategoryId, setCategory or findAds, and each of these goes
 * straight to the adapter. The adapter's refresh callbacks toggle the host activity's progress
 * dialog and show errors. A data set observer swaps a placeholder view and the list depending on
 * whether any items are loaded. After setCategoryId, the next refresh to end scrolls the list back
 * to its top.
 */
package com.quaranex.irr.android.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.listings.IRRListingAdapter;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.widget.BaseActivity;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

public class IRRListingFragment extends SherlockFragment implements AdapterView.OnItemClickListener, RTListAdapter.RTListAdapterEventListener
{
    public interface ListingEventsListener
    {
        public void onItemSelected(final ApiItem item);
    }

    private ListingEventsListener listingEventsListener;
    private IRRListingAdapter adapter;
    private ListView list;
    private View stub;
    /**
     * Set by setCategoryId and cleared by the next onDataRefreshEnded, which then resets the
     * scroll position.
     */
    private boolean newCategoryWasSet;


    public IRRListingFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view=inflater.inflate(R.layout.fragment_listing, container, false);
        list=(ListView)view.findViewById(R.id.items_list);
        stub=view.findViewById(R.id.items_stub);
        view.findViewById(R.id.ab).setVisibility(View.GONE); // generation B's bar in the shared layout
        list.setCacheColorHint(0);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);


        // Keeps the placeholder in step with every change or invalidation of the adapter's data.
        // Each onCreateView call registers another observer on the same adapter.
        getAdapter().registerDataSetObserver(new DataSetObserver()
        {
            @Override
            public void onChanged()
            {
                updateStub();
            }

            @Override
            public void onInvalidated()
            {
                updateStub();
            }
        });

        return view;
    }

    private void updateStub()
    {
        // With zero items the stub is shown and the list hidden; with one or more items it is the
        // other way round. INVISIBLE keeps both views in the layout.
        stub.setVisibility(getAdapter().getCount() > 0 ? View.INVISIBLE : View.VISIBLE);
        list.setVisibility(getAdapter().getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public ListingEventsListener getListingEventsListener()
    {
        return listingEventsListener;
    }

    public void setListingEventsListener(ListingEventsListener listingEventsListener)
    {
        this.listingEventsListener = listingEventsListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (listingEventsListener!=null)
        {
            final ApiItem item = getAdapter().getItem(position);
            listingEventsListener.onItemSelected(item);
        }
    }

    protected IRRListingAdapter getAdapter()
    {
        // Created on first use with the current activity and registered for refresh events. Later
        // calls return the same adapter, so it and its listeners outlive a recreated view.
        if (adapter==null)
        {
            adapter=new IRRListingAdapter(getSherlockActivity());
            adapter.addListAdapterEventListener(this);
        }

        return adapter;
    }

    public void setCategoryId(final String categoryId)
    {
        newCategoryWasSet=true;
        // Unlike setCategory, this marks the change so the list jumps to the first row when
        // loading ends.
        getAdapter().showCategory(categoryId);
    }

    public void setCategory(final String categoryId)
    {
        getAdapter().showCategory(categoryId);
    }

    @Override
    public void onDataRefreshStarted()
    {
        ((BaseActivity)getSherlockActivity()).showProgressDialog();
    }

    @Override
    public void onDataRefreshEnded()
    {
        if (newCategoryWasSet)
        {
            // The new rows are only in place once the refresh ends, so scrolling to row 0 here
            // lands on the new category's first item.
            list.setSelection(0);
            newCategoryWasSet=false;
        }
        final BaseActivity activity=(BaseActivity)getSherlockActivity();
        if (activity!=null) activity.hideProgressDialog();
    }

    @Override
    public void onDataRefreshFailed(Throwable err)
    {
        final BaseActivity activity=(BaseActivity)getSherlockActivity();
        if (activity==null) return;

        activity.hideProgressDialog();
        activity.showError(err);
    }

    public void findAds(final String category, final String query)
    {
        getAdapter().findAds(category, query);
    }
}
