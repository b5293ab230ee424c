/*
 * Shows the ApiItem rows supplied by IRRFavsAdapter and reports a tapped row to a listener.
 * getAdapter creates the adapter on its first call, which onCreateView makes when it attaches the
 * list, and registers the fragment for its refresh events, which are all ignored. refresh only
 * reloads an adapter that already exists.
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
import com.quaranex.irr.android.data.adapters.listings.IRRFavsAdapter;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

public class IRRCabinetFavsFragment extends SherlockFragment implements AdapterView.OnItemClickListener, RTListAdapter
        .RTListAdapterEventListener
{

    public static interface FavsListEventsListener
    {

        public void onFavoriteAdSelected(ApiItem item);
    }

    private ListView               list;
    private IRRFavsAdapter         adapter;
    private FavsListEventsListener favsListEventsListener;

    public IRRCabinetFavsFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_cabinet_favs, container, false);
        list = (ListView) rootView.findViewById(R.id.items_list);
        // A cache color hint of 0 (transparent) keeps the list background visible while scrolling
        // instead of a solid cache color.
        list.setCacheColorHint(0);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);
        return rootView;
    }

    public FavsListEventsListener getFavsListEventsListener()
    {
        return favsListEventsListener;
    }

    public void setFavsListEventsListener(final FavsListEventsListener favsListEventsListener)
    {
        this.favsListEventsListener = favsListEventsListener;
    }

    /**
     * The position indexes the adapter directly. With no listener set, a tap is ignored and the
     * adapter is not read.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if (favsListEventsListener != null)
        {
            final ApiItem item = getAdapter().getItem(position);
            favsListEventsListener.onFavoriteAdSelected(item);
        }
    }

    /**
     * The first call builds the adapter for the current activity and subscribes this fragment to
     * its refresh events. Later calls return that same instance.
     */
    protected IRRFavsAdapter getAdapter()
    {
        if (adapter == null)
        {
            adapter = new IRRFavsAdapter(getSherlockActivity());
            adapter.addListAdapterEventListener(this);
        }

        return adapter;
    }

    /**
     * The three refresh callbacks are required by the interface and left empty. Loading,
     * completion and failure therefore show nothing here.
     */
    @Override
    public void onDataRefreshStarted()
    {
    }

    @Override
    public void onDataRefreshEnded()
    {
    }

    @Override
    public void onDataRefreshFailed(final Throwable err)
    {
    }

    /**
     * The null check avoids creating an adapter just to refresh it, so a call before onCreateView
     * does nothing.
     */
    public void refresh()
    {
        if (adapter != null) adapter.refresh();
    }
}
