package com.quaranex.irr.android.data.adapters.listings;

import android.content.Context;
import android.view.View;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetMineAds;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetMineAdsResult;

import eu.branebex.labs.android.robotools.ui.lists.RTListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.Collection;

/**
 * Own ads list adapter. Gets the user's own ads and displays them inside the list.
 */
public class IRRMineAdsAdapter extends RTListAdapter<ApiItem>
{


    /**
     * refresh() runs from the constructor, so loading starts as soon as the adapter exists and
     * callers need no separate call.
     */
    public IRRMineAdsAdapter(Context ctx)
    {
        super(ctx);
        refresh();
    }

    @Override
    protected RTListHolder<ApiItem> createListHolder(int item)
    {
        return new IRRListingItemViewHolder(); // returns a holder for new list item instances
    }

    /**
     * Nothing is caught here, so a failing command propagates out of this method to the base
     * adapter.
     */
    @Override
    protected Collection<ApiItem> loadDataInBackgroundThread()
    {
        // is called on the background to load the user's own ads
        return ((IRRCmdGetMineAdsResult) new IRRCmdGetMineAds().execute()).getAds();
    }

    @Override
    protected int getListItemLayoutResource(int itemViewType)
    {
        // defines a resource ID for the row layout
        return R.layout.irr_list_listing_item;
    }

    @Override
    protected View createListItemView(int itemViewType)
    {
        return null; // rows are built from the layout resource through the holder
    }

}
