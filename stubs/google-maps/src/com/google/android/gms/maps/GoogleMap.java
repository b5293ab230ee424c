// Stand-in for Google Maps' GoogleMap: keeps the markers and the camera it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraPosition camera;

    public void addMarker(MarkerOptions options) { markers.add(options); }

    public void moveCamera(CameraUpdate update) { camera = update.position; }
}
