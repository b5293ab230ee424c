/*
 * Shows the cities of one parent region in the shared region list. newInstance stores the parent
 * in the arguments and sets the fragment that receives the choice, and onCreate reads the parent
 * back. onViewCreated puts the parent's full name in the title, and onActivityCreated fetches the
 * parent's cities unless this instance already holds a list. A tapped city goes back to the target
 * through invokeCallback with isAuto false.
 */
package com.quaranex.irr.android.screen.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranex.irr.android.api.geo.GetCitiesForRegion;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.app.Fragment;
import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;

import java.util.List;

public class GeoSelectCityFragment extends GeoSelectFragment {

    private static final String EXTRA_REGION = "region";
    private Region mParentRegion;

    /**
     * The bound makes the target both a framework Fragment and a RegionSelector, so invokeCallback
     * can deliver the picked city to it. The request code 0 is not read anywhere here.
     */
    static <T extends Fragment & RegionSelector> GeoSelectCityFragment newInstance(Region parent, T targetFragment) {
        GeoSelectCityFragment f = new GeoSelectCityFragment();
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_REGION, parent);
        f.setTargetFragment(targetFragment, 0);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so mParentRegion is set before the title is filled
        // from it.
        mParentRegion = getArguments().getParcelable(EXTRA_REGION);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(mParentRegion.full_name);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If this instance already has a list, for example when only its view was rebuilt, no
        // request is sent and the adapter just redraws the cached data.
        if (mData == null)
        getRestLoader().exec(new GetCitiesForRegion(mParentRegion), new SimpleCallback<List<Region>>() {
            @Override
            public void onAdded(RequestQueue queue) {
                progress.setVisibility(View.VISIBLE);
                // Hiding status clears any error text left from an earlier failed attempt while
                // the new request is pending.
                status.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPostExecute(RequestQueue queue) {
                progress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(RequestQueue queue, Throwable t) {
                status.setVisibility(View.VISIBLE);
                status.setText(IRRCallback.makeText(t));
            }

            @Override
            public void onSuccess(RequestQueue queue, List<Region> data) {
                mData = data;
                mAdapter.notifyDataSetChanged();
            }
        });
        else
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is the disabled divider row, so the list never reports a click there and
        // getItem does not return null here.
        Region region = (Region) mAdapter.getItem(position);
        invokeCallback(region, false);
    }
}
