// Stand-in for Play services' GeofencingEvent: read from the intent extras "transition" (int) and "geofence" (request id).
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class GeofencingEvent {
    private final int transition;
    private final String id;

    private GeofencingEvent(int transition, String id) {
        this.transition = transition;
        this.id = id;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra("transition", -1), intent.getStringExtra("geofence"));
    }

    /**
     * Only a missing id counts as an error; Play services reports an error code.
     */
    public boolean hasError() {
        return id == null;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return Collections.<Geofence>singletonList(new Geofence() {
            @Override
            public String getRequestId() {
                return id;
            }
        });
    }
}
