/*
 * Makes sure a region is set before the user moves on. Each resume reads the stored region. If one
 * exists, its full name is shown and Continue, which only finishes, is offered. If none exists,
 * Continue is hidden and the region is looked up from the IP address, then stored and shown; when
 * that lookup finds no region, the location chooser opens. Select location opens the chooser at
 * any time, and the next resume reads the region again.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.api.ApiException;
import com.quaranex.irr.android.api.ApiRequest;
import com.quaranex.irr.android.api.IApi;
import com.quaranex.irr.android.api.network.NetworkException;
import com.quaranex.irr.android.api.request.regions.IrrIpLocationRequest;
import com.quaranex.irr.android.api.response.regions.IrrIpLocationResponse;
import com.quaranex.irr.android.api.response.regions.model.IrrRegionModel;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppButton;

public class LocationActivity extends BaseActivity {
    @BindView(R.id.current_location_view) TextView currentLocationView;
    @BindView(R.id.select_location_button) LinearLayout selectLocationButton;
    @BindView(R.id.continue_button_button) AppButton continueButtonButton;

    public static void start(Activity from)
    {
        new IntentBuilder(LocationActivity.class).start(from);
    }

    /**
     * Overrides BaseActivity's requireLocation with false for this screen.
     */
    @Override
    protected boolean requireLocation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968608);
        ButterKnife.bind(this);

        selectLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationChooserActivity.start(LocationActivity.this);
            }
        });

        continueButtonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        IrrRegionModel region = App.shared().getRegion();

        // Continue is hidden here and shown only once a region is known.
        if(region == null){
            continueButtonButton.setVisibility(View.GONE);
            new ApiRequest<IrrIpLocationResponse>(this) {
                @Override
                protected IrrIpLocationResponse makeRequest(IApi api) throws ApiException, NetworkException {
                    return api.regions().iplocation(new IrrIpLocationRequest());
                }

                @Override
                protected void gotResponse(IrrIpLocationResponse response){
                    // Any exception while handling the response is printed and swallowed, leaving
                    // Continue hidden.
                    try {
                        IrrRegionModel ipRegion = response.getValue();
                        // A null value means the IP lookup found no region, so the user is sent to
                        // choose one.
                        if(ipRegion != null){
                            App.shared().setRegion(ipRegion);
                            currentLocationView.setText(ipRegion.getFullName());
                            continueButtonButton.setVisibility(View.VISIBLE);
                        } else {
                            LocationChooserActivity.start(LocationActivity.this);
                        }
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        } else {
            currentLocationView.setText(region.getFullName());
            continueButtonButton.setVisibility(View.VISIBLE);
        }
    }
}
