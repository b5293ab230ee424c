/*
 * A view pager that turns off swiping in one horizontal band of the dashboard's first page, so
 * touches there reach an ads pager inside that page instead of flipping pages. Both touch entry
 * points ask isPagingEnabled first and report the event as unhandled when it returns false.
 */
package com.quaranex.irr.android.widget.view.pagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quaranex.irr.android.data.adapters.dashboard.IRRDashboardPagerAdapter;

public class MainActivityPager extends ViewPager
{
    public MainActivityPager(Context context)
    {
        super(context);
    }

    public MainActivityPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return isPagingEnabled(event) ? super.onTouchEvent(event) : false;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return isPagingEnabled(event) ? super.onInterceptTouchEvent(event) : false;
    }

    private boolean isPagingEnabled(MotionEvent event)
    {
        // Any failure while finding the ads pager is swallowed, and swiping stays enabled.
        try
        {
            if (getCurrentItem() == 0 && getAdapter() instanceof IRRDashboardPagerAdapter)
            {
                final IRRDashboardPagerAdapter adaper = ((IRRDashboardPagerAdapter) getAdapter());
                ViewPager adsPager = adaper.getPromotedFragment().getAdsPager();
                // The blocked band is one ads-pager height tall and starts two ads-pager heights
                // above this pager's bottom edge. For example, a height of 1000 with an ads pager
                // of 100 blocks y strictly between 800 and 900.
                if (event.getY() > getHeight() - adsPager.getHeight() * 2 && event.getY() < getHeight() - adsPager.getHeight())
                {
                    return false;
                }
            }
        } catch (Throwable ignored)
        {
        }

        return true;
    }
}
