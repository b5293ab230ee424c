package com.quaranex.irr.android.data.adapters.cabinet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCabinetFavsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetMineAdsFragment;
import com.quaranex.irr.android.fragment.IRRCabinetProfileFragment;

/**
 * Three fixed pages. Each fragment is created once with the adapter, and getItem hands out that
 * same instance, so the getters below return the fragments the pager shows.
 */
public class IRRCabinetPagerAdapter extends FragmentStatePagerAdapter
{
    private IRRCabinetProfileFragment mainProfileFragment = new IRRCabinetProfileFragment();
    private IRRCabinetMineAdsFragment mineAdsFragment = new IRRCabinetMineAdsFragment();
    private IRRCabinetFavsFragment mineFavsFragment = new IRRCabinetFavsFragment();

    public IRRCabinetPagerAdapter(FragmentManager fm)
    {
        super(fm);
        // Runs queued fragment transactions now, so the manager's state is current before the
        // pager adds its pages.
        fm.executePendingTransactions();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Stays null for any position outside 0..2; getCount keeps the pager inside that range.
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
    public int getCount()
    {
        // Must match the cases in getItem and getPageTitle.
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

                return "XXX " + position;
        }
    }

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
