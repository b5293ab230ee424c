/*
 * Hosts the start screen, a ViewPager with two tabs driven by a PagerSlidingTabStrip. The inner
 * Adapter holds one favorites tab and one categories tab and takes the tab titles from the
 * start_fragment string array. onViewCreated attaches an adapter, binds the tab strip to the
 * pager, sets a bold Roboto Condensed typeface and opens the categories tab. Pressing home toggles
 * the main menu instead of closing the screen.
 */
package com.quaranex.irr.android.screen.start;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.util.Fonts;

import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;

@InjectContent(R.layout.fragment_start)
public class StartFragment extends Fragment {

    @InjectView(R.id.tabs)
    private PagerSlidingTabStrip mTabs;

    @InjectView(R.id.pager)
    private ViewPager mPager;

    private Adapter mAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the child fragment manager, so the tab fragments are nested in this one and
        // reach it through getParentFragment.
        mAdapter = new Adapter(getChildFragmentManager());
    }

    @Override
    protected void onHomePressed() {
        toggleMainMenu();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPager.setAdapter(new Adapter(getChildFragmentManager()));
        mTabs.setViewPager(mPager);
        mTabs.setTypeface(Fonts.RobotoCondensed(), Typeface.BOLD);
        // Index 1 is the categories tab, so the screen opens there rather than on favorites.
        mPager.setCurrentItem(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter = null;
    }

    private class Adapter extends FragmentPagerAdapter {

        private final TabFavoritesFragment mFavoritesFragment = new TabFavoritesFragment();
        private final TabCategoriesFragment mCategoriesFragment = new TabCategoriesFragment();
        /**
         * Titles are read once, and getPageTitle indexes them by position, so the array needs at
         * least two entries.
         */
        private final String[] mTitles = App.getContext().getResources().getStringArray(R.array.start_fragment);

        public Adapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(final int i) {
            // Any index other than 0 yields the categories tab; getCount keeps indexes to 0 and 1.
            return (i == 0 ? mFavoritesFragment : mCategoriesFragment);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mTitles[position];
        }
    }

}
