/*
 * Supplies the dashboard ViewPager with a promoted-items page at position 0 and a categories page
 * at every other position, and keeps references to the fragments actually shown so callers can
 * reach them through the getters. FragmentStatePagerAdapter may hand back a fragment restored from
 * saved state rather than the one getItem returns, so instantiateItem swaps the fields to whatever
 * the pager produced.
 */
package com.quaranex.irr.android.data.adapters.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRCategoriesListFragment;
import com.quaranex.irr.android.fragment.IRRPromotedItemsFragment;

/**
 * The dashboard's two fixed pages: promoted blocks first, then the category list.
 */
public class IRRDashboardPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Created with the adapter; getItem returns them only when the pager has no saved fragment for
     * that position.
     */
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

    /**
     * Keeps the fields on the fragments the pager shows, restored ones included, so the getters
     * return them; a restored fragment takes over the listener set on the instance it replaces.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Object item = super.instantiateItem(container, position);

        if (position == 0)
        {
            ((IRRPromotedItemsFragment) item).setPromotedFragmentEventsListener(promotedFragment.getPromotedFragmentEventsListener());
            promotedFragment = (IRRPromotedItemsFragment) item;
        } else
        {
            ((IRRCategoriesListFragment) item).setCategoriesListFragmentListener(categoriesFragment.getCategoriesListFragmentListener());
            categoriesFragment = (IRRCategoriesListFragment) item;
        }

        return item;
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
