/*
 * Reads the device's last known position through Google Play location services, stores it in the
 * InsiderModel with a reverse-geocoded admin area and country, and can then start geofence
 * tracking. Callers drive it with startConnection and stopConnection, and the real work happens in
 * onConnected once the client connects. Geofencing goes ahead only after startGeofencing has set
 * the enabled flag, while no geofence list has been received yet and once the model holds a
 * location. In that case it starts InsiderPollService, posts the model's coordinates and partner
 * name, and stores the returned geofence array through LocationDatabaseHelper. Otherwise it stops
 * the poll service.
 */
package com.pelteno.insider.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.pelteno.insider.Insider;
import com.pelteno.insider.InsiderModel;
import com.pelteno.insider.StaticUtils;
import com.pelteno.insider.services.InsiderPollService;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsiderLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    /**
     * Taken from the model and used for permission checks, the Geocoder, resource lookups and
     * starting or stopping the poll service.
     */
    private Context mApplicationContext;
    private GoogleApiClient googleApiClient;
    private InsiderModel mInsiderModel;
    /**
     * Set only by startGeofencing; while it is false, initializeGeofencing only stops the poll
     * service.
     */
    private boolean isGeofencingEnabled = false;
    /**
     * Set true as soon as a geofence response comes back, which keeps later connections from
     * fetching the list again until setGeofenceInitialized(false) is called.
     */
    private boolean isGeofenceInitialized = false;

    /**
     * Builds the client but does not connect it. If building fails, the error is logged and
     * googleApiClient stays null, which is why startConnection and stopConnection check for null.
     */
    public InsiderLocationProvider(InsiderModel insiderModel) {
        try{
            mApplicationContext = insiderModel.getContext();
            mInsiderModel = insiderModel;
            googleApiClient = new GoogleApiClient.Builder(mApplicationContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        }catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * connect() returns at once; the outcome arrives later in onConnected, or in
     * onConnectionFailed, which does nothing.
     */
    public void startConnection(){
        try{
            if(googleApiClient != null){
                googleApiClient.connect();
            }
        }catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    public void stopConnection(){
        try{
            if(googleApiClient != null){
                googleApiClient.disconnect();
            }
        }catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try{
            // Either fine or coarse permission is enough. With neither granted, nothing is looked
            // up and the geofencing step is skipped too.
            if (ActivityCompat.checkSelfPermission(mApplicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mApplicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // A location is looked up only when the resource flag is on and the model has no
                // location yet. Otherwise control goes straight to geofencing with whatever
                // location the model already holds.
                if(StaticUtils.getBooleanById(mApplicationContext, "insider_device_location_enabled") && mInsiderModel.getLocationSize() == 0){
                    // getLastLocation can return null when there is no cached fix. In that case
                    // nothing is stored and geofencing is not attempted during this connection.
                    final Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    if(lastLocation != null){
                        // Copied into final strings so the anonymous task below can pass the raw
                        // coordinates to putLocation.
                        final String lattitude = String.valueOf(lastLocation.getLatitude());
                        final String longitude = String.valueOf(lastLocation.getLongitude());

                        // The Geocoder lookup runs in doInBackground because it can block on the
                        // network; onPostExecute then updates the model on the main thread.
                        new AsyncTask<Void, Void, List<Address>>() {
                            @Override
                            protected List<Address> doInBackground(Void... params) {
                                List<Address> addressesList = null;
                                try {
                                    Geocoder geocoder = new Geocoder(mApplicationContext, Locale.getDefault());
                                    try {
                                        // Asks for at most one address. Any failure is logged and
                                        // leaves the list null.
                                        addressesList = geocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                                    }catch (Exception e2){
                                        Insider.Instance.putErrorLog(e2);
                                    }
                                } catch (Exception e) {
                                    Insider.Instance.putErrorLog(e);
                                }
                                return addressesList;
                            }

                            @Override
                            protected void onPostExecute(List<Address> addresses) {
                                super.onPostExecute(addresses);
                                // A null or empty result stores nothing and skips geofencing.
                                if(addresses != null){
                                    try{
                                        if(addresses.size() > 0){
                                            if(addresses.get(0) != null){
                                                // The admin area is stored as the city. Either value
                                                // may be null and is passed on unchanged.
                                                String city = addresses.get(0).getAdminArea();
                                                String country = addresses.get(0).getCountryName();
                                                mInsiderModel.putLocation(lattitude, longitude, city, country);
                                                // Called after putLocation, so the getLocationSize()
                                                // > 0 check inside initializeGeofencing can pass.
                                                initializeGeofencing();
                                            }
                                        }
                                    }catch (Exception e){
                                        Insider.Instance.putErrorLog(e);
                                    }
                                }
                            }
                        }.execute();
                    }
                } else{
                    try{
                        // Reached when the location flag is off or a location was already stored.
                        initializeGeofencing();
                    }catch (Exception e){
                        Insider.Instance.putErrorLog(e);
                    }
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Only sets the flag. It takes effect the next time onConnected runs, because
     * initializeGeofencing is only called from there.
     */
    public void startGeofencing(){
        isGeofencingEnabled = true;
    }

    public void setGeofenceInitialized(boolean geofenceInitialized){
        isGeofenceInitialized = geofenceInitialized;
    }

    private void initializeGeofencing() {
        try{
            // All three conditions must hold: enabled, not yet initialized, and at least one
            // stored location.
            if(isGeofencingEnabled && (!isGeofenceInitialized) && mInsiderModel.getLocationSize() > 0){ // Geofencing Enabled
                // The poll service is started before the geofence list arrives; it reads whatever
                // locations the database holds on each update.
                mApplicationContext.startService(new Intent(mApplicationContext, InsiderPollService.class));

                // If building the JSON fails, the error is logged and the partly filled object is
                // still posted.
                JSONObject geofenceJson = new JSONObject();
                try{
                    JSONObject locationJson = new JSONObject();
                    locationJson.put("latitude", mInsiderModel.getLatitude());
                    locationJson.put("longitude", mInsiderModel.getLongitude());

                    geofenceJson.put("user_location", locationJson);
                    geofenceJson.put("partner_name", StaticUtils.getStringById(mApplicationContext, "insider_partner_name"));
                }catch (Exception e){
                    Insider.Instance.putErrorLog(e);
                }

                new AsyncTask<JSONObject, Void, String>(){
                    @Override
                    protected String doInBackground(JSONObject... params) {
                        // The request URL is resolved from resources on the background thread, and
                        // the response body is returned to onPostExecute as a string.
                        String insiderCustomUrl = StaticUtils.getSessionUrl(mApplicationContext, "insider_custom_endpoint", "insider_custom_geofences", "insider_get_geofences");
                        return StaticUtils.startPosting(insiderCustomUrl, params[0]);
                    }

                    @Override
                    protected void onPostExecute(String geofenceListToTrack) {
                        super.onPostExecute(geofenceListToTrack);
                        try{
                            // The flag is set before parsing, so a malformed response also blocks
                            // further fetch attempts.
                            setGeofenceInitialized(true);
                            JSONObject geofenceObject = new JSONObject(geofenceListToTrack);
                            // The response must be a JSON object with a "geofences" array;
                            // otherwise a JSONException is logged and nothing is stored.
                            JSONArray geofenceJsonList = geofenceObject.getJSONArray("geofences");
                            populateGeofence(geofenceJsonList);
                        }catch(JSONException e) {
                            Insider.Instance.putErrorLog(e);
                        }
                    }
                }.execute(geofenceJson);
            } else {
                try{
                    // Reached when geofencing is disabled, already initialized or has no location.
                    mApplicationContext.stopService(new Intent(mApplicationContext, InsiderPollService.class));
                }catch (Exception e){
                    Insider.Instance.putErrorLog(e);
                }
            }
        }catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Creates a fresh helper on each call and hands the array to it for storage.
     */
    private void populateGeofence(JSONArray geofenceJsonList) {
        try{
            LocationDatabaseHelper locationDatabaseHelper = new LocationDatabaseHelper(mApplicationContext);
            locationDatabaseHelper.populateLocation(geofenceJsonList);
        }catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onResult(Status status) {

    }
}
