/*
 * Sticky background service that detects geofence crossings itself by measuring distances. On
 * creation it connects a GoogleApiClient, and once connected with location permission it requests
 * periodic location updates. Each update is compared against every geofence stored by
 * LocationDatabaseHelper. A change of side flips the stored entered flag and reports enter or
 * exit, using the same 24-hour throttle and "geofences" preferences as
 * InsiderGeofenceTransitionsService. onDestroy removes the updates and disconnects.
 */
package com.pelteno.insider.services;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;
import com.pelteno.insider.location.LocationDatabaseHelper;
import com.pelteno.insider.models.LocationModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class InsiderPollService extends Service implements GoogleApiClient.ConnectionCallbacks {

    private Context applicationContext;
    private GoogleApiClient googleApiClient;
    private LocationDatabaseHelper locationDatabaseHelper;
    private SharedPreferences sharedPreferences;

    /**
     * Relies on locationDatabaseHelper, which onCreate sets.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try{
                Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
                ArrayList<LocationModel> locations = locationDatabaseHelper.getAllLocations();
                for (LocationModel locationModel : locations) {
                    // A Location with an empty provider serves only as a point for distanceTo.
                    Location geofencedLocation = new Location("");
                    geofencedLocation.setLatitude(locationModel.getLatitude());
                    geofencedLocation.setLongitude(locationModel.getLongitude());

                    // The distance is in metres and is compared with the stored radius.
                    float dist = location.distanceTo(geofencedLocation);
                    // Only changes of side are reported. For example, with entered = 1, a distance
                    // of 150 and a radius of 100, doExit runs and "exit" is posted once; the flag
                    // is updated, so later updates that are still outside report nothing.
                    if (dist > locationModel.getRadius()) {
                        if (locationModel.isEntered() == 1) {
                            locationDatabaseHelper.doExit(locationModel.getIdentifier());
                            logGeofence(locationModel.getIdentifier(), "exit", timeStamp);
                        }
                    } else {
                        if (locationModel.isEntered() == 0) {
                            locationDatabaseHelper.doEnter(locationModel.getIdentifier());
                            logGeofence(locationModel.getIdentifier(), "enter", timeStamp);
                        }
                    }
                }
                // Stale throttle entries are pruned on every update.
                removeOldGeofences(timeStamp);
            }catch (Exception e){
                Insider.Instance.putErrorLog(e);
            }
        }
    };

    private void removeOldGeofences(Timestamp timeStamp) {
        try{
            Map<String,?> maps = getSharedPreferences().getAll();
            for (String mapKey:maps.keySet()) {
                if ((timeStamp.getTime() - getSharedPreferences().getLong(mapKey, 0)) > 86400000) {
                    getSharedPreferences().edit().remove(mapKey).apply();
                }
            }
        }catch(Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences("geofences", MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private void logGeofence(final String identifier, final String status, Timestamp timeStamp) {
        JSONObject geofenceObject = new JSONObject();
        try {
            boolean eligibility = false;
            String dateKey = identifier + "-" + status;
            // Same throttle as the transitions service: eligible only if more than 86,400,000 ms
            // have passed since the last eligible report for this identifier and status.
            if ((timeStamp.getTime() - getSharedPreferences().getLong(dateKey, 0)) > 86400000) {
                eligibility = true;
                getSharedPreferences().edit().putLong(dateKey, timeStamp.getTime()).apply();
            }

            geofenceObject.put("partner_name", StaticUtils.getStringById(this, "insider_partner_name"));
            geofenceObject.put("udid", StaticUtils.getAndroidId(this));
            geofenceObject.put("identifier", identifier);
            geofenceObject.put("status", status);
            geofenceObject.put("eligible_for_push", eligibility);
            // The network post runs in an AsyncTask so the location callback does not block; the
            // result is ignored.
            new AsyncTask<JSONObject, Void, String>() {
                @Override
                protected String doInBackground(JSONObject... params) {
                    // Uses the applicationContext field set in onCreate; the endpoint is chosen
                    // the same way as in the transitions service.
                    String insiderUrl = StaticUtils.getStringById(InsiderPollService.this.applicationContext, "insider_custom_endpoint");
                    if (!TextUtils.isEmpty(insiderUrl)) {
                        insiderUrl = insiderUrl + StaticUtils.getStringById(InsiderPollService.this.applicationContext, "insider_custom_geofences_notify");
                    } else {
                        insiderUrl = StaticUtils.getStringById(InsiderPollService.this.applicationContext, "insider_get_geofences_notify");
                    }
                    return StaticUtils.startPosting(insiderUrl, params[0]);
                }
            }.execute(geofenceObject);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // connects again. The intent itself is not used.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            applicationContext = getApplicationContext();

            googleApiClient = new GoogleApiClient.Builder(applicationContext)
                    .addConnectionCallbacks(this)
                    .addApi(LocationServices.API)
                    .build();

            // Connects asynchronously; updates are requested only in onConnected.
            googleApiClient.connect();

            locationDatabaseHelper = new LocationDatabaseHelper(applicationContext);

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (googleApiClient != null) {
                // Updates are removed only while the client is still connected, because the API
                // call needs a connected client.
                if (googleApiClient.isConnected())
                    LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
                googleApiClient.disconnect();
            }
        }catch(Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try{
            // Without fine or coarse permission, no updates are requested and the service stays
            // idle.
            if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), locationListener);
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * The integer resource is in seconds and is multiplied by 1000. For example, 60 gives 60,000
     * ms for both the interval and the fastest interval. If it is 0 or missing, the request keeps
     * its defaults and no priority is set.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();
        try {
            int insiderGeofence = StaticUtils.getIntegerById(applicationContext, "insider_geofence_interval");
            if (insiderGeofence > 0) {
                mLocationRequest.setInterval(insiderGeofence * 1000);
                mLocationRequest.setFastestInterval(insiderGeofence * 1000);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            }

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return mLocationRequest;
    }
}
