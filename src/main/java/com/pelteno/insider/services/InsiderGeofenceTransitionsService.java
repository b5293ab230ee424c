/*
 * Receives geofence transition intents on an IntentService worker thread and reports each one to a
 * server. It takes the first triggering geofence and posts a JSON payload with the partner name,
 * device id, identifier, enter/exit status and an eligible_for_push flag. The flag is throttled
 * per identifier-and-status pair using timestamps in the "geofences" shared preferences, the same
 * file name InsiderPollService uses. Entries older than a day are pruned after every intent.
 */
package com.pelteno.insider.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.pelteno.insider.Insider;
import com.pelteno.insider.StaticUtils;

import java.sql.Timestamp;
import java.util.Map;

import org.json.JSONObject;

public class InsiderGeofenceTransitionsService extends IntentService {
    private SharedPreferences sharedPreferences;

    public InsiderGeofenceTransitionsService() {
        super("InsiderGeofenceTransitionsService");
    }

    /**
     * Loaded lazily because the application context is not available in the constructor.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = getApplicationContext().getSharedPreferences("geofences", MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            Timestamp timeStamp = new Timestamp(System.currentTimeMillis());

            JSONObject geofenceObject = new JSONObject();
            if (geofencingEvent != null && !geofencingEvent.hasError()) {
                String status = getTransitionType(geofencingEvent.getGeofenceTransition());
                // Only the first triggering geofence is reported; any others in the same event are
                // ignored.
                String identifier = geofencingEvent.getTriggeringGeofences().get(0).getRequestId();
                // Produces a key such as "store42-enter".
                String dateKey = identifier + "-" + status;
                boolean eligibility = false;
                // The event is eligible if the last eligible one was more than 86,400,000 ms (24
                // hours) ago, or never (default 0). For example, with last = T and now = T +
                // 3,600,000, it is not eligible and the stored time is kept, so the window runs
                // from the last eligible event. The event is still posted, with false.
                if ((timeStamp.getTime() - getSharedPreferences().getLong(dateKey, 0)) > 86400000) {
                    eligibility = true;
                    getSharedPreferences().edit().putLong(dateKey, timeStamp.getTime()).apply();
                }

                geofenceObject.put("partner_name", StaticUtils.getStringById(this, "insider_partner_name"));
                geofenceObject.put("udid", StaticUtils.getAndroidId(this));
                geofenceObject.put("identifier", identifier);
                geofenceObject.put("status", status);
                geofenceObject.put("eligible_for_push", eligibility);

                String insiderUrl = StaticUtils.getStringById(this, "insider_custom_endpoint");
                // A custom endpoint is combined with the custom path; otherwise the full default
                // URL is used.
                if (!TextUtils.isEmpty(insiderUrl)) {
                    insiderUrl = insiderUrl + StaticUtils.getStringById(this, "insider_custom_geofences_notify");
                } else {
                    insiderUrl = StaticUtils.getStringById(this, "insider_get_geofences_notify");
                }

                // Posted synchronously, since onHandleIntent already runs off the main thread; the
                // response is ignored.
                StaticUtils.startPosting(insiderUrl, geofenceObject);
            }

            // Pruning runs even when the event is null or has an error.
            this.removeOldGeofences(timeStamp);
        }catch(Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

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

    /**
     * Any transition other than enter or exit, such as dwell, maps to "none".
     */
    private String getTransitionType(int transition) {
        String status;
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                status = "enter";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                status = "exit";
                break;
            default:
                status = "none";
                break;
        }
        return status;
    }
}
