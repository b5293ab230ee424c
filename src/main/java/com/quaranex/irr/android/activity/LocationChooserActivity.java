/*
 * Lets the user pick a location in two levels: a list of regions, then the cities of the tapped
 * region. A toolbar button instead asks the server for a location based on the device's IP. The
 * region field is the only state that tells which level is shown: update() reads it both to choose
 * the request and to decide where the response goes, and onBackPressed clears it to climb back up.
 * A final choice is either returned to a caller that started this screen for a result, or stored
 * with App.shared().setRegion.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.adapter.LocationListCellAdapter;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.regions.IrrCitiesRequest;
import com.quaranex.irr.android.api.request.regions.IrrIpLocationRequest;
import com.quaranex.irr.android.api.request.regions.IrrRegionsRequest;
import com.quaranex.irr.android.api.response.regions.IrrIpLocationResponse;
import com.quaranex.irr.android.api.response.regions.IrrRegionsAndSearchResponse;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;

import java.util.List;

public class LocationChooserActivity extends BaseActivity {


    @BindView(R.id.action_bar)
    AppActionBar actionBar;
    @BindView(R.id.list)
    ListView list;

    /**
     * True only when the screen was started for a result, as startForRegion does, because
     * getCallingActivity returns null otherwise. It decides between returning the pick to the
     * caller and saving it globally.
     */
    private boolean locationPickerMode = false;

    private List<IrrRegionModel> regions;
    /**
     * Null while the region list is shown; set to the tapped region to switch the list to that
     * region's cities.
     */
    private IrrRegionModel region;
    private List<IrrRegionModel> cities;

    public static void start(Activity activity) {
        new IntentBuilder(LocationChooserActivity.class)
                .start(activity);
    }

    public static void startForRegion(Activity activity, int requestCode) {
        new IntentBuilder(LocationChooserActivity.class)
                .startForResult(activity, requestCode);
    }

    @Override
    protected boolean requireLocation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968609);

        ButterKnife.bind(this);

        locationPickerMode = getCallingActivity() != null;

        actionBar.setRightButtonDrawable(getResources().getDrawable(2130837631));
        actionBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ApiRequest<IrrIpLocationResponse>(LocationChooserActivity.this) {
                    @Override
                    protected IrrIpLocationResponse makeRequest(IApi api)
                            throws ApiException, NetworkException {
                        return api.regions().iplocation(new IrrIpLocationRequest());
                    }

                    @Override
                    protected void gotResponse(IrrIpLocationResponse response) {
                        IrrRegionModel ipRegion = response.getValue();
                        // No location came back, so the screen stays open and nothing is changed.
                        if(ipRegion == null) {
                            return;
                        }
                        if(locationPickerMode) {
                            setResult(RESULT_OK, new IntentBuilder()
                                    .putObject("region", ipRegion)
                                    .getIntent());
                            finish();
                        } else {
                            App.shared().setRegion(ipRegion);
                            finish();
                        }
                    }
                };
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap drills down only at the region level and past position 0. At the region
                // level, position 0 falls to the else branch and is returned as the final choice
                // just like a city, so tapping row 0 of the region list finishes the screen with
                // that item.
                if(region == null && position > 0) {
                    region = (IrrRegionModel) parent.getAdapter().getItem(position);
                    update();
                } else {
                    IrrRegionModel city = (IrrRegionModel) parent.getAdapter().getItem(position);

                    if(locationPickerMode) {
                        setResult(RESULT_OK, new IntentBuilder()
                                .putObject("region", city)
                                .getIntent());
                        finish();
                    } else {
                        App.shared().setRegion(city);
                        finish();
                    }
                }
            }
        });

        // region is still null here, so the first request is for the region list.
        update();
    }

    /**
     * Both callbacks branch on region, so the same null check picks the request (all regions, or
     * the cities of region.getRegion()) and the field and adapter that the answer goes into.
     */
    private void update() {
        new ApiRequest<IrrRegionsAndSearchResponse>(this) {
            @Override
            protected IrrRegionsAndSearchResponse makeRequest(IApi api)
                    throws ApiException, NetworkException {
                if(region == null) {
                    return api.regions().regions(new IrrRegionsRequest());
                } else {
                    return api.regions().cities(new IrrCitiesRequest(region.getRegion(), null));
                }
            }

            @Override
            protected void gotResponse(IrrRegionsAndSearchResponse response) {
                if(region == null) {
                    regions = response.getRegions();
                    list.setAdapter(new LocationListCellAdapter(regions));
                } else {
                    cities = response.getRegions();
                    list.setAdapter(new LocationListCellAdapter(cities));
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back first climbs from the city list to the region list by clearing region and
        // reloading, so leaving takes one extra press after drilling down.
        if(region != null) {
            region = null;
            update();
        } else if(locationPickerMode) {
            // In picker mode the caller gets RESULT_CANCELED with no data instead of a plain back
            // navigation.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
