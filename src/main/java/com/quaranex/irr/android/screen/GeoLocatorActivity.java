/*
 * Lets the user choose a region, either by picking a city in the geo fragment or by accepting a
 * region the fragment detected automatically. Either choice stores the region with
 * IRRSettings.setMyRegion and closes the screen. The confirm menu item exists only while the
 * fragment reports an automatic region. onAutomaticRegionDetected invalidates the menu, so
 * onCreateOptionsMenu runs again and adds that item.
 */
package com.quaranex.irr.android.screen;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.fragment.IRRGeoLocatorFragment;
import com.quaranex.irr.android.net.cmd.geo.ApiRegion;
import com.quaranex.irr.android.net.cmd.listing.ApiItem;
import com.quaranex.irr.android.util.IRRSettings;
import com.quaranex.irr.android.widget.BaseActivity;

public class GeoLocatorActivity extends BaseActivity implements IRRGeoLocatorFragment.IRRGeoLocatorFragmentEventsListener {

    private IRRGeoLocatorFragment geoFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionbar();
        setTitle(R.string.region_selection_screen_title);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_geolocator;
    }

    @Override
    public void initializeViews() {
        geoFragment = (IRRGeoLocatorFragment) getSupportFragmentManager().findFragmentById(R.id.geo_fragment);
        geoFragment.setGeoLocatorFragmentEventsListener(this);
    }

    private void initActionbar() {
        setFrontActivityMode(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The null check covers a menu built while geoFragment is still unset; in that case no
        // confirm item is shown.
        if (geoFragment != null && geoFragment.getAutomaticRegion() != null) {
            getSupportMenuInflater().inflate(R.menu.irr_mnu_geo, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home: finish();
                break;

            // Confirming applies the automatically detected region through the same path as a
            // picked city.
            case R.id.irr_mnu_ack: onCitySelected(geoFragment.getAutomaticRegion());
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Opens the advert screen with the item's id and image URL under the keys "id" and
     * "pictureUrl".
     */
    public void onItemSelected(final ApiItem item) {
        startActivity(
                new Intent(this, AdvertActivity.class)
                        .putExtra("id", item.getId())
                        .putExtra("pictureUrl", item.getImageUrl())
        );
    }

    @Override
    public void onBackPressed() {
        // Back from any nested level jumps straight to the root level. Only back at the root
        // closes the screen, and it stores no region.
        if (geoFragment.isRootLevelOpen()) {
            finish();
        } else {
            geoFragment.openRootLevel();
        }
    }

    @Override
    public void onAutomaticRegionDetected(final ApiRegion region) {
        invalidateOptionsMenu();
    }

    @Override
    public void onCitySelected(final ApiRegion region) {
        IRRSettings.setMyRegion(region);
        finish();
    }
}
