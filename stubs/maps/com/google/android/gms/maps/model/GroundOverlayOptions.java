/* Part of the Google Maps stand-in (see com.google.android.gms.maps.GoogleMap): an image laid on the map. */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    public BitmapDescriptor image;
    public LatLngBounds bounds;
    public float transparency;
    public float zIndex;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    /**
     * Transparency is stored unchecked here; the real options reject values outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
