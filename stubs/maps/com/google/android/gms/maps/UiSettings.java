/* Part of the Google Maps stand-in (see GoogleMap): the gestures and controls a map allows. */
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean rotateGesturesEnabled = true;
    public boolean compassEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
