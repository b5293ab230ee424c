/*
 * Shows the top-level region list and acts as a relay for city choices. It loads the regions once
 * per instance with GetRegions. A tapped region either completes the choice at once or opens a
 * GeoSelectCityFragment aimed back at this fragment. A city picked there comes back through
 * onRegionSelected and is passed on by invokeCallback to this fragment's own target. The choice
 * therefore travels from the city list to this fragment and then to whoever started it.
 */
package com.quaranex.irr.android.screen.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.geo.GetRegions;
import com.quaranex.irr.android.api.models.Region;
import com.quaranex.irr.android.util.IRRCallback;

import eu.branebex.labs.android.robotools.content.RequestQueue;
import eu.branebex.labs.android.robotools.content.SimpleCallback;

import java.util.List;

public class GeoSelectLocationFragment extends GeoSelectFragment implements GeoSelectFragment.RegionSelector {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setText(R.string.location);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same rule as the city list: a list already held by this instance is redrawn
        // instead of fetched again.
        if (mData == null)
            getRestLoader().exec(new GetRegions(), new SimpleCallback<List<Region>>() {
                @Override
                public void onAdded(RequestQueue queue) {
                    progress.setVisibility(View.VISIBLE);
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
        else mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Region region = (Region) mAdapter.getItem(position);
        // Only a region whose region field equals "russia/" is chosen directly, without a city
        // step. The literal is compared on the left, so a null field just leads to the city list.
        if ("russia/".equals(region.region)) {
            onRegionSelected(region, false);
        } else {
            startFragment(GeoSelectCityFragment.newInstance(region, this));
        }
    }

    @Override
    public void onRegionSelected(Region region, boolean isAuto) {
        invokeCallback(region, isAuto);
    }
}
