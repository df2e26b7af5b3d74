/* Part of the Google Maps stand-in (see com.google.android.gms.maps.GoogleMap): a pin on the map. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    public final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Asks the map's adapter for the window's view, its contents when it gives no window. */
    public void showInfoWindow() {
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(this);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(this);
            }
        }
        map.infoWindowMarker = this;
        map.infoWindow = window;
    }
}
