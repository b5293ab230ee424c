/*
 * Builds the profile's advert pager: each page is a new ListView whose ProfileAdvertListAdapter
 * gets the status for that page, and a tap on a row opens AdvertActivity with that row's advert.
 * The ListView is also the page's key object, so adding, removing and matching a page all work on
 * the same view.
 */
package com.quaranex.irr.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaranex.irr.android.activity.AdvertActivity;
import com.quaranex.irr.android.activity.BaseActivity;
import com.quaranex.irr.android.api.response.advertisements.model.IrrAdvertisementModel;

/**
 * The two pages of the user's adverts, in tab order: active (status 2), then inactive (status 3).
 */
public class ProfileAdvertPageAdapter extends PagerAdapter {
    /**
     * Page index maps to status by position in this array, so the page count and the tab order
     * both follow it.
     */
    private static final int[] STATUSES = {2, 3};
    private final BaseActivity activity;

    public ProfileAdvertPageAdapter(BaseActivity _activity) {
        activity = _activity;
    }

    @Override
    public int getCount() {
        return STATUSES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = new ListView(activity);
        list.setAdapter(new ProfileAdvertListAdapter(activity, STATUSES[position]));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the tapped row, shadowing the page position; the item comes
                // from the list's own adapter and is cast to IrrAdvertisementModel.
                AdvertActivity.start(activity, (IrrAdvertisementModel) parent.getAdapter().getItem(position));
            }
        });
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
