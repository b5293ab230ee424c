/*
 * Lists the ApiItem rows supplied by IRRMineAdsAdapter and passes a tapped row to a listener. The
 * adapter is created lazily by getAdapter, first from onCreateView, and the fragment subscribes to
 * its refresh events but handles none of them. refresh only reaches an adapter that has already
 * been built.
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
import com.quaranex.irr.android.data.adapters.listings.IRRMineAdsAdapter;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;

public class IRRCabinetMineAdsFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
        RTListAdapter.RTListAdapterEventListener
{

    public static interface MineAdsListEventsListener
    {

        public void onMineAdSelected(ApiItem item);
    }

    private ListView                list;
    private IRRMineAdsAdapter       adapter;
    private MineAdsListEventsListener mineAdsListEventsListener;

    public IRRCabinetMineAdsFragment()
    {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_cabinet_mineads, container, false);
        list = (ListView) rootView.findViewById(R.id.items_list);
        // Hint 0 is transparent, so scrolling draws over the real background rather than a solid
        // cache color.
        list.setCacheColorHint(0);
        list.setAdapter(getAdapter());
        list.setOnItemClickListener(this);
        return rootView;
    }

    public MineAdsListEventsListener getMineAdsListEventsListener()
    {
        return mineAdsListEventsListener;
    }

    public void setMineAdsListEventsListener(final MineAdsListEventsListener mineAdsListEventsListener)
    {
        this.mineAdsListEventsListener = mineAdsListEventsListener;
    }

    /**
     * Maps the tapped position straight to the adapter item. Taps are dropped when no listener is
     * set.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        if (mineAdsListEventsListener != null)
        {
            final ApiItem item = getAdapter().getItem(position);
            mineAdsListEventsListener.onMineAdSelected(item);
        }
    }

    /**
     * Creates the adapter once, bound to the current activity, and registers this fragment for its
     * events. Every later call returns the cached instance.
     */
    protected IRRMineAdsAdapter getAdapter()
    {
        if (adapter == null)
        {
            adapter = new IRRMineAdsAdapter(getSherlockActivity());
            adapter.addListAdapterEventListener(this);
        }

        return adapter;
    }

    /**
     * The refresh callbacks are empty, so a failed load is swallowed with no message and no
     * progress is shown.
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
     * Does nothing until the adapter exists; it never creates one just to reload it.
     */
    public void refresh()
    {
        if (adapter != null) adapter.refresh();
    }
}
