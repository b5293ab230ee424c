// Stand-in for Play services' LocationServices: the fused provider gives the location that the start or a test sets.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        private Location last;
        private final List<LocationListener> listeners = new ArrayList<>();

        /** Where the device is now: kept as the last location and reported to the listeners. */
        public void setLocation(Location location) {
            last = location;
            for (LocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(location);
        }

        public Location getLastLocation(GoogleApiClient client) {
            return last;
        }

        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            listeners.add(listener);
        }

        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            listeners.remove(listener);
        }
    }
}
