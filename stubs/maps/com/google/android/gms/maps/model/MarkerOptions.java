/* Part of the Google Maps stand-in (see com.google.android.gms.maps.GoogleMap). */
package com.google.android.gms.maps.model;

/**
 * Fields are public here; the real class exposes getters only.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
