package com.quaranex.irr.android.data.adapters.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCategoriesListFragment;
import com.quaranex.irr.android.fragment.IRRPromotedItemsFragment;

/**
 * The dashboard's two fixed pages: promoted blocks first, then the category list.
 */
public class IRRDashboardPagerAdapter extends FragmentStatePagerAdapter
{
    private IRRPromotedItemsFragment promotedFragment = new IRRPromotedItemsFragment();
    private IRRCategoriesListFragment categoriesFragment = new IRRCategoriesListFragment(true);

    public IRRDashboardPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        return position == 0 ? promotedFragment : categoriesFragment;
    }

    @Override
    public int getCount()
    {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        return App.getContext().getString(position == 0 ? R.string.dashboard_title_promoted : R.string.dashboard_title_categories);
    }

    public IRRPromotedItemsFragment getPromotedFragment()
    {
        return promotedFragment;
    }

    public IRRCategoriesListFragment getCategoriesFragment()
    {
        return categoriesFragment;
    }
}
