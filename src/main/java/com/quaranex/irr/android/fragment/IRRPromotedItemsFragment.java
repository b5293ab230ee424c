/*
 * Fills a promotional screen with four fixed promo tiles and a paged carousel with a dot
 * indicator. The carousel first gets an empty adapter, then a background request loads the promo
 * list. The first promo of type 2 is taken out for full-screen display. The first two and last two
 * of the rest go to the tiles, and whatever remains fills the carousel. The full-screen promo is
 * announced to the app through a local broadcast. Clicks from tiles and carousel pages all end in
 * onPromoClick, which sends web addresses and category ids to different listener methods.
 */
package com.quaranex.irr.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.data.adapters.promo.PromoBlocksPagerAdapter;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.net.cmd.promo.IRRCmdGetPromo;
import com.quaranex.irr.android.net.cmd.promo.IRRCmdGetPromoResult;
import com.quaranex.irr.android.widget.view.promo.PromoView;
import com.viewpagerindicator.CirclePageIndicator;

import eu.branebex.labs.android.robotools.async.RTAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class IRRPromotedItemsFragment extends SherlockFragment implements PromoView.PromoClickListener, PromoBlocksPagerAdapter.BannerAdapterEventsListener
{
    public interface PromotedFragmentEventsListener
    {
        public void onPromoCategoryOpen(final String categoryId);
        public void onPromoUrlOpen(final String url);
    }

    private PromoView promo1, promo2, promo3, promo4;
    private ViewPager centerPromoPager;
    private CirclePageIndicator centerPromoPagerIndicator;

    private PromotedFragmentEventsListener promotedFragmentEventsListener;

    public PromotedFragmentEventsListener getPromotedFragmentEventsListener()
    {
        return promotedFragmentEventsListener;
    }

    public void setPromotedFragmentEventsListener(PromotedFragmentEventsListener promotedFragmentEventsListener)
    {
        this.promotedFragmentEventsListener = promotedFragmentEventsListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_promoted, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        promo1=(PromoView)view.findViewById(R.id.promo1);
        promo2=(PromoView)view.findViewById(R.id.promo2);
        promo3=(PromoView)view.findViewById(R.id.promo3);
        promo4=(PromoView)view.findViewById(R.id.promo4);

        centerPromoPager=(ViewPager)view.findViewById(R.id.center_promo_pager);
        centerPromoPagerIndicator=(CirclePageIndicator)view.findViewById(R.id.center_promo_pager_indicator);

        promo1.setPromoClickListener(this);
        promo2.setPromoClickListener(this);
        promo3.setPromoClickListener(this);
        promo4.setPromoClickListener(this);

        // The placeholder gives the indicator a pager with an adapter before the promos arrive; it
        // is replaced once loading yields enough promos.
        final PromoBlocksPagerAdapter adapter = new PromoBlocksPagerAdapter();
        adapter.setBannerAdapterEventsListener(this);
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // while swiping.
        centerPromoPager.setOffscreenPageLimit(5);
        centerPromoPager.setAdapter(adapter);
        centerPromoPagerIndicator.setViewPager(centerPromoPager);

        loadPromoImages();
    }

    private void loadPromoImages()
    {
        loadDynamicImages();
    }

    private void loadDynamicImages()
    {
        new RTAsyncTask()
        {
            // Both fields are written on the worker thread and read in onExecutionFinished. promos
            // starts empty, so a failed request leaves a list of size 0.
            List<ApiPromo> promos=new ArrayList<ApiPromo>();
            ApiPromo fullscreenPromo=null;

            @Override
            public Object performExecutionThread(Object[] parameters)
            {
                try
                {
                    final IRRCmdGetPromoResult result=(IRRCmdGetPromoResult) new IRRCmdGetPromo().execute();
                    promos=result.getPromos();

                    // Only the first matching promo is taken; the break right after the removal
                    // ends the loop before the iterator steps over the changed list.
                    for(ApiPromo promo:promos)
                    {
                        if (promo.getType()==2)
                        {
                            fullscreenPromo=promo;
                            promos.remove(promo);
                            break;
                        }
                    }
                }
                catch (Throwable err)
                {
                    // Errors are swallowed here, so performExecutionThread returns normally with
                    // promos in whatever state it reached.
                    err.printStackTrace();
                }
                return null;
            }

            @Override
            public void onExecutionStarted()
            {

            }

            @Override
            public void onExecutionFinished(Object result)
            {
                // At least five promos are needed so the carousel keeps at least one. With four or
                // fewer, nothing on screen changes and the full-screen promo is not broadcast.
                if (promos.size()>4)
                {
                    // For seven promos (indexes 0 to 6), the tiles get indexes 0, 1, 5 and 6.
                    final ApiPromo promo1 = promos.get(0);
                    final ApiPromo promo2 = promos.get(1);
                    final ApiPromo promo3 = promos.get(promos.size() - 2);
                    final ApiPromo promo4 = promos.get(promos.size() - 1);

                    // Each tile gets its target category, or its target URL when the category is
                    // empty, as the value later passed to onPromoClick, plus its title and
                    // picture.
                    IRRPromotedItemsFragment.this.promo1.setPromo(TextUtils.isEmpty(promo1.getTarget_category()) ? promo1.getTarget_url() : promo1.getTarget_category(), promo1.getTitle(), promo1.getPicture());
                    IRRPromotedItemsFragment.this.promo2.setPromo(TextUtils.isEmpty(promo2.getTarget_category()) ? promo2.getTarget_url() : promo2.getTarget_category(), promo2.getTitle(), promo2.getPicture());
                    IRRPromotedItemsFragment.this.promo3.setPromo(TextUtils.isEmpty(promo3.getTarget_category()) ? promo3.getTarget_url() : promo3.getTarget_category(), promo3.getTitle(), promo3.getPicture());
                    IRRPromotedItemsFragment.this.promo4.setPromo(TextUtils.isEmpty(promo4.getTarget_category()) ? promo4.getTarget_url() : promo4.getTarget_category(), promo4.getTitle(), promo4.getPicture());

                    // Drops the tile promos from the list. Two removals at index 0 take off the
                    // first two, and two at the end take off the last two; in the seven-promo
                    // example, 2, 3 and 4 are left for the carousel.
                    promos.remove(0);
                    promos.remove(0);
                    promos.remove(promos.size() - 1);
                    promos.remove(promos.size() - 1);

                    PromoBlocksPagerAdapter adapter = new PromoBlocksPagerAdapter(promos);
                    adapter.setBannerAdapterEventsListener(IRRPromotedItemsFragment.this);
                    // A new adapter is set rather than filling the placeholder, and the indicator
                    // is rebound so its dots match the new page count.
                    centerPromoPager.setAdapter(adapter);
                    centerPromoPager.requestLayout();
                    centerPromoPagerIndicator.setViewPager(centerPromoPager);
                    centerPromoPagerIndicator.requestLayout();

                    if (fullscreenPromo != null)
                    {
                        // Sent within the app with the "FullscreenPromo" action and the promo under
                        // "promo", so receivers must register for that action with the same manager.
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("FullscreenPromo").putExtra("promo", fullscreenPromo));
                    }
                }
            }

            @Override
            public void onExecutionError(Throwable throwable)
            {
            }

            @Override
            public void onExecutionAborted()
            {

            }
        }.execute();
    }

    @Override
    public void onPromoClick(final String categoryId)
    {
        if (promotedFragmentEventsListener!=null)
        {
            // Values starting with "http" in any letter case are opened as URLs. Everything else,
            // including an empty or null value, goes unchanged to onPromoCategoryOpen.
            if (!TextUtils.isEmpty(categoryId) && categoryId.toLowerCase().startsWith("http"))
            {
                promotedFragmentEventsListener.onPromoUrlOpen(categoryId);
            }
            else
            {
                promotedFragmentEventsListener.onPromoCategoryOpen(categoryId);
            }
        }
    }

    public ViewPager getAdsPager()
    {
        return centerPromoPager;
    }

    @Override
    public void onPromoCategoryOpenRequest(String categoryID)
    {
        // Carousel pages reach the same URL-or-category dispatch as the tiles.
        onPromoClick(categoryID);
    }
}
