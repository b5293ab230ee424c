/*
 * Builds the cabinet screen's three pager pages: profile, own ads and favourites. The constructor
 * flushes the fragment manager before paging starts. The base adapter calls getItem only when it
 * has no saved fragment for a page. Whatever fragment it ends up attaching, new or restored,
 * passes through instantiateItem, which moves the old instance's listener onto it and stores it in
 * the field. Callers who set listeners on the getters' results before the pages appear therefore
 * keep them after a restore.
 */
package com.quaranex.irr.android.data.adapters.cabinet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCabinetFavsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetMineAdsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetProfileFragment;

/**
 * Three fixed pages. getItem hands out the instance held for each page, and instantiateItem keeps
 * those fields on the fragments the pager shows, restored ones included, so the getters return them.
 * A restored fragment takes over the listener set on the instance it replaces.
 */
public class IRRCabinetPagerAdapter extends FragmentStatePagerAdapter
{
    private IRRCabinetProfileFragment mainProfileFragment = new IRRCabinetProfileFragment();
    private IRRCabinetMineAdsFragment mineAdsFragment = new IRRCabinetMineAdsFragment();
    private IRRCabinetFavsFragment mineFavsFragment = new IRRCabinetFavsFragment();

    public IRRCabinetPagerAdapter(FragmentManager fm)
    {
        super(fm);
        // Runs queued fragment transactions at once, so they are applied before the pager first
        // asks this adapter for pages.
        fm.executePendingTransactions();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
        Fragment rv = null;

        switch (position)
        {
            case 0:

                rv = mainProfileFragment;
                break;

            case 1:

                rv = mineAdsFragment;
                break;

            case 2:

                rv = mineFavsFragment;
                break;
        }

        return rv;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The base adapter may return a fragment restored from saved state rather than the one
        // getItem would give.
        Object item = super.instantiateItem(container, position);

        switch (position)
        {
            case 0:

                ((IRRCabinetProfileFragment) item).setCabinetProfileFragmentListener(mainProfileFragment.getCabinetProfileFragmentListener());
                // The listener is read from the old field before the field is overwritten; in the
                // other order the new fragment would be handed its own listener.
                mainProfileFragment = (IRRCabinetProfileFragment) item;
                break;

            case 1:

                ((IRRCabinetMineAdsFragment) item).setMineAdsListEventsListener(mineAdsFragment.getMineAdsListEventsListener());
                mineAdsFragment = (IRRCabinetMineAdsFragment) item;
                break;

            case 2:

                ((IRRCabinetFavsFragment) item).setFavsListEventsListener(mineFavsFragment.getFavsListEventsListener());
                mineFavsFragment = (IRRCabinetFavsFragment) item;
                break;
        }

        return item;
    }

    @Override
    public int getCount()
    {
        // Must match the cases in getItem, instantiateItem and getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        switch (position)
        {
            case 0:

                return App.getContext().getString(R.string.cabinet_title_main);

            case 1:

                return App.getContext().getString(R.string.cabinet_title_ads);

            case 2:

                return App.getContext().getString(R.string.cabinet_title_favs);

            default:

                // Fallback title for a position with no case, such as 3, which would show "XXX 3".
                return "XXX " + position;
        }
    }

    /**
     * Each getter returns the instance last stored by instantiateItem, or the one built with the
     * adapter if that page has not been instantiated yet.
     */
    public IRRCabinetProfileFragment getMainProfileFragment()
    {
        return mainProfileFragment;
    }

    public IRRCabinetFavsFragment getFavsFragment()
    {
        return mineFavsFragment;
    }

    public IRRCabinetMineAdsFragment getMineAdsFragment()
    {
        return mineAdsFragment;
    }
}
