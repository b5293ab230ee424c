/*
 * Loads ad listings for a list that grows in batches. The first load picks its source from this
 * adapter's fields and the global search state. Later batches ask the server for the next page,
 * starting from an offset. showCategory and findAds set both fields before calling refresh, so the
 * background load reads the new values. In plain category browsing, the first load puts a
 * synthetic item holding the category's promos at the top, and the batch offset allows for that
 * extra row.
 */
package com.quaranex.irr.android.data.adapters.listings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdFindAds;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdFindAdsResult;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetAdsInCategory;
import com.quaranex.irr.android.net.cmd.listing.IRRCmdGetAdsInCategoryResult;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.net.cmd.promo.IRRCmdGetPromo;
import com.quaranex.irr.android.net.cmd.promo.IRRCmdGetPromoResult;

import eu.branebex.labs.android.robotools.ui.lists.RTEndlessListAdapter;
import eu.branebex.labs.android.robotools.ui.lists.RTListHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter for displaying ad listings, implements endless list version
 *
 */
public class IRRListingAdapter extends RTEndlessListAdapter<ApiItem>
{

    /**
     * Category path used by every load; showCategory and findAds store "/" when given an empty
     * one.
     */
    private String categoryId;
    /**
     * Search text; null or empty means browse the category, unless the global search state carries
     * parameters.
     */
    private String searchRequest;

    public IRRListingAdapter(Context ctx)
    {
        super(ctx);
    }

    @Override
    protected int getLoadingViewItemLayoutResource()
    {
        return R.layout.loading_list_item_view;
    }

    @Override
    protected Collection<ApiItem> loadEndlessBatchInBackground(int itemsInAdapterCount)
    {
        // tries to load new batch of data using server-side pagination
        List<ApiItem> list;

        try
        {

            if (TextUtils.isEmpty(searchRequest))
            {
                if (App.getSearchState().getSearchCommandParameters().length() > 0)
                {
                    // The server offset is the number of items held plus one, e.g. with 20 rows
                    // loaded the next batch is requested from 21.
                    list = ((IRRCmdFindAdsResult) new IRRCmdFindAds(categoryId, searchRequest, itemsInAdapterCount + 1).execute()).getAds();
                } else
                {
                    // The first item is the promo row when its promo list is non-empty; it is not
                    // an ad, so no one is added. With 20 ads plus a promo row (21 items) the
                    // offset is 21, the same as 20 ads without one (20 + 1). This reads
                    // data.get(0), so it relies on at least one item already being loaded.
                    list = ((IRRCmdGetAdsInCategoryResult) new IRRCmdGetAdsInCategory(categoryId, itemsInAdapterCount + (data.get(0).getInListingPromos().isEmpty() ? 1 : 0)).execute()).getAds();
                }
            } else
            {
                list = ((IRRCmdFindAdsResult) new IRRCmdFindAds(categoryId, searchRequest, itemsInAdapterCount + 1).execute()).getAds();
            }

        } catch (Throwable err)
        {
            // Any failure while loading a batch is caught here and turns into an empty batch
            // instead of propagating.
            err.printStackTrace();
            list = new ArrayList<ApiItem>();
        }

        return list;
    }

    @Override
    protected int getRealViewTypeCount()
    {
        // Every real row uses one view type; the holder switches between its promo and ad sections
        // inside the same layout.
        return 1;
    }

    @Override
    protected int getRealItemViewType(int index)
    {
        return 0;
    }

    @Override
    protected RTListHolder<ApiItem> createListHolder(int item)
    {
        return new IRRListingItemViewHolder();
    }

    @Override
    protected Collection<ApiItem> loadDataInBackgroundThread()
    {
        List<ApiItem> list;
        if (TextUtils.isEmpty(searchRequest))
        {
            list = new ArrayList<ApiItem>();
            if (App.getSearchState().getSearchCommandParameters().length() > 0)
            {
                // With global search parameters set, the search command runs even though there is
                // no search text.
                list = ((IRRCmdFindAdsResult) new IRRCmdFindAds(categoryId, searchRequest).execute()).getAds();
            } else
            {
                list = ((IRRCmdGetAdsInCategoryResult) new IRRCmdGetAdsInCategory(categoryId).execute()).getAds();

                // Promos are fetched for the category with -1 as the first argument; if any come
                // back they are wrapped in one otherwise empty ApiItem at index 0, and only this
                // branch does so.
                List<ApiPromo> promos = ((IRRCmdGetPromoResult) new IRRCmdGetPromo(-1, categoryId).execute()).getPromos();
                if (promos.size() > 0)
                {
                    ApiItem promoItem = new ApiItem();
                    promoItem.getInListingPromos().addAll(promos);
                    list.add(0, promoItem);
                }
            }
        } else
        {
            list = ((IRRCmdFindAdsResult) new IRRCmdFindAds(categoryId, searchRequest).execute()).getAds();
        }

        return list;
    }

    @Override
    protected int getListItemLayoutResource(int itemViewType)
    {
        return R.layout.irr_list_listing_item;
    }

    @Override
    protected View createListItemView(int itemViewType)
    {
        return null;
    }

    public void showCategory(String id)
    {
        // Clearing searchRequest switches the next load back to category browsing.
        categoryId = TextUtils.isEmpty(id) ? "/" : id;
        searchRequest = null;
        refresh();
    }

    public void findAds(String categoryId, String textPattern)
    {
        this.categoryId = TextUtils.isEmpty(categoryId) ? "/" : categoryId;
        // A null or empty textPattern makes this load the same way as showCategory, unless global
        // search parameters are set.
        this.searchRequest = textPattern;
        refresh();
    }
}
