/*
 * Supplies a ViewPager with one wide promo view per ApiPromo, built by refresh(list) and held in
 * pages until the next refresh. instantiateItem attaches a page to the pager and records it in
 * register, and destroyItem detaches and forgets it, so a view sits in the pager at most once.
 * getItemPosition reports POSITION_NONE for views no longer in pages, which lets
 * notifyDataSetChanged after a refresh drop the old pages. A click on any page goes through
 * onPromoClick to the optional BannerAdapterEventsListener as a category-open request.
 */
package com.quaranex.irr.android.data.adapters.promo;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.net.cmd.promo.ApiPromo;
import com.quaranex.irr.android.widget.view.promo.PromoView;
import com.quaranex.irr.android.widget.view.promo.PromoViewWide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoBlocksPagerAdapter extends PagerAdapter implements PromoView.PromoClickListener
{
    private volatile boolean syncInProgress;


    List<PromoView> pages = new ArrayList<>();
    /**
     * Views currently added to the pager; only the key matters, since the value stored is always
     * true.
     */
    Map<View, Boolean> register = new HashMap<>();
    private BannerAdapterEventsListener bannerAdapterEventsListener;


    public PromoBlocksPagerAdapter()
    {
        refresh();
    }

    public PromoBlocksPagerAdapter(final List<ApiPromo> initial)
    {
        refresh(initial);
    }


    public BannerAdapterEventsListener getBannerAdapterEventsListener()
    {
        return bannerAdapterEventsListener;
    }

    public void setBannerAdapterEventsListener(final BannerAdapterEventsListener bannerAdapterEventsListener)
    {
        this.bannerAdapterEventsListener = bannerAdapterEventsListener;
    }

    public synchronized void refresh()
    {
        register.clear();
        pages.clear();

        notifyDataSetChanged();
    }

    /**
     * Rebuilds every page from newPromos in list order and makes this adapter each page's click
     * listener; a null list throws NullPointerException after the old pages are already cleared.
     */
    public void refresh(final List<ApiPromo> newPromos)
    {
        register.clear();
        pages.clear();

        for (ApiPromo promo : newPromos)
        {
            PromoViewWide p = new PromoViewWide(App.getContext());
            p.setPromo(promo);
            p.setPromoClickListener(this);

            pages.add(p);
        }

        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(View collection, int position)
    {
        // position comes from the pager and must be below getCount(), otherwise get throws.
        View v = pages.get(position);

        // only attach a page view once, even if the pager asks for it again
        if (!register.containsKey(v))
        {
            ((ViewPager)collection).addView(v, 0);
            register.put(v, true);
        }

        return v;
    }


    @Override
    public void destroyItem(View collection, int position, Object view)
    {
        ((ViewPager)collection).removeView((View) view);
        register.remove(view);
    }


    @Override
    public int getCount()
    {
        return pages.size();
    }


    @Override
    public int getItemPosition(Object object)
    {
        // Example: after a refresh replaces all views, an old view gives -1, so POSITION_NONE
        // tells the pager to destroy it; a view still held gets its current index.
        int index = pages.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The object returned by instantiateItem is the page view itself, so comparing view and
        // object matches them.
        return view.equals(object);
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        ;
    }


    @Override
    public Parcelable saveState()
    {
        // No pager state is saved and restoreState ignores what it is given, so pages come only
        // from refresh.
        return null;
    }



    public View getItemAt(final int index)
    {
        return pages.get(index);
    }


    @Override
    public void onPromoClick(String categoryId)
    {
        // Clicks are dropped when no listener is set.
        if (bannerAdapterEventsListener != null)
        {
            bannerAdapterEventsListener.onPromoCategoryOpenRequest(categoryId);
        }
    }


    public static interface BannerAdapterEventsListener
    {
        public void onPromoCategoryOpenRequest(String categoryId);
    }
}
