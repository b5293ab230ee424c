/*
 * Provides the shared screen for choosing a region from a list, which subclasses fill by setting
 * mData and calling mAdapter.notifyDataSetChanged. Clicks on the home and auto-locate views come
 * to onClick. Home closes the screen, and auto-locate runs a GetLocation request while spinning
 * the locate icon. Every path that picks a region ends in invokeCallback, which finishes this
 * fragment and then passes the region and whether it was detected automatically to the target
 * fragment, if that target is a RegionSelector.
 */
package com.quaranex.irr.android.screen.splash;

import android.animation.ObjectAnimator;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.geo.GetLocation;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.util.Fonts;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;

import java.util.List;

@InjectContent(R.layout.fragment_geo_select)
public abstract class GeoSelectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the chosen region; isAuto is true only when the region came from the GetLocation
     * request.
     */
    public interface RegionSelector {
        void onRegionSelected(Region region, boolean isAuto);
    }

    @InjectView(android.R.id.title)
    protected TextView title;

    @InjectView(R.id.progress)
    protected View progress;

    @InjectView(R.id.status)
    protected TextView status;

    /**
     * Clicks on this view and on home are routed to onClick, which tells them apart by view id.
     */
    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.geo_auto)
    private ImageView geo_auto;

    @Handle(Handle.Type.CLICK)
    @InjectView(android.R.id.home)
    private View home;

    @Handle({Handle.Type.ADAPTER, Handle.Type.ITEM_CLICK})
    @InjectView(android.R.id.list)
    private ListView list;

    /**
     * Rows map to mData with a divider after the first entry. With regions A, B and C, getCount is
     * 4, and the rows are 0 for A, 1 for the divider, 2 for B and 3 for C. Any position from 2 up
     * reads mData at position minus 1.
     */
    @Listener
    protected BaseAdapter mAdapter = new BaseAdapter() {

        static final int
            TYPE_ITEM = 0,
            TYPE_DIVIDER = 1;

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list check isEnabled row by row, which keeps the divider
            // from being clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) != TYPE_DIVIDER;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 1 ? TYPE_DIVIDER : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so a lone divider is never shown.
            return mData != null && !mData.isEmpty()
                    ? mData.size() + 1
                    : 0;
        }

        @Override
        public Region getItem(int position) {
            // Position 0 reads index 0, position 1 is the divider and yields null, and later
            // positions shift back by one.
            return position == 0
                    ? mData.get(position)
                    : position == 1 ? null : mData.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            switch (getItemViewType(position)) {
                case TYPE_DIVIDER:
                    // getViewTypeCount reports two types, so a reused convertView passed in for a
                    // divider row is always a divider view and can be returned as it is.
                    view = convertView == null
                            ? getLayoutInflater().inflate(R.layout.list_item_space, parent, false)
                            : convertView;
                    break;
                case TYPE_ITEM:
                    view = convertView;
                    if (view == null)
                        view = getLayoutInflater().inflate(R.layout.list_item_geo, parent, false);
                    ((TextView) view).setText(getItem(position).full_name);
                    break;
            }
            return view;
        }
    };
    /**
     * Set in onViewCreated from geo_auto's drawable. Its level drives the rotation used as the
     * spinner during auto-location.
     */
    private RotateDrawable mGeoDrawable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setTypeface(Fonts.RobotoCondensed());
        mGeoDrawable = (RotateDrawable) geo_auto.getDrawable();
    }

    /**
     * Stays null until a subclass loads data. A null value gives an empty list.
     */
    protected List<Region> mData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.geo_auto:
                findGeoAuto();
                break;
        }
    }

    /**
     * While GetLocation runs, the icon turns as its level goes from 0 to 10000 every 3000 ms at a
     * steady rate, repeating until stopped. A found region is passed on with isAuto true. An error
     * shows a toast and leaves the screen open.
     */
    private void findGeoAuto() {
        getRestLoader().exec(new GetLocation(), new IRRCallback<Region>() {
            ObjectAnimator animator;
            @Override
            public void onAdded(RequestQueue queue) {
                animator = ObjectAnimator
                        .ofInt(mGeoDrawable, "level", new int[] {0, 10000});
                animator.setDuration(3000);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.start();
            }

            @Override
            public void onPostExecute(RequestQueue queue) {
                // The animator is created in onAdded, so this step relies on onAdded having run
                // for the same request. Resetting the level to 0 puts the icon back at rest.
                animator.cancel();
                mGeoDrawable.setLevel(0);
            }

            @Override
            public void onError(RequestQueue queue, Throwable t) {
                showToast(IRRCallback.makeText(t));
            }

            @Override
            public void onSuccess(RequestQueue queue, Region data) {
                invokeCallback(data, true);
            }
        });
    }

    protected void invokeCallback(Region data, boolean isAuto) {
        // The fragment finishes before the target is told. A target that does not implement
        // RegionSelector never receives the region.
        finish();
        if (getTargetFragment() instanceof RegionSelector)
            ((RegionSelector) getTargetFragment()).onRegionSelected(data, isAuto);
    }

}
