/*
 * Shows a single point on a map. The coordinates arrive as intent extras written by start, are
 * read in onCreate, and are used once the map fragment reports ready. The fields must be filled
 * before getMapAsync is called, since onMapReady reads them to place one marker and move the
 * camera there.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import com.quaranex.irr.android.R;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.view.AppActionBar;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    @BindView(R.id.action_bar)
    AppActionBar actionBar;

    private double latitude;
    private double longitude;


    public static void start(Activity activity, double latitude, double longitude) {
        new IntentBuilder(MapActivity.class)
                .putDouble("latitude", latitude)
                .putDouble("longitude", longitude)
                .start(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968611);

        ButterKnife.bind(this);

        // A missing extra falls back to 0, so a screen opened without coordinates centres on
        // latitude 0, longitude 0.
        latitude = getDoubleExtra("latitude", 0);
        longitude = getDoubleExtra("longitude", 0);

        actionBar.setLeftButtonDrawable(getResources().getDrawable(2130837615));
        // The left button behaves like the system back button.
        actionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(2131624080);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Zoom 14 is fixed. moveCamera jumps there without animation, after the marker is added at
        // the same point.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(14f).build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.moveCamera(cameraUpdate);
    }
}
