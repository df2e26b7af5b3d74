/*
 * Stand-in for Google Maps Android API v2 (not served by any registry here; a map renderer is not
 * rebuilt). It draws nothing: it keeps what a map holds in public fields, so a test can read them
 * and act as the user's tap.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    public int mapType = 1;
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<GroundOverlayOptions> groundOverlays = new ArrayList<GroundOverlayOptions>();
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    public final UiSettings uiSettings = new UiSettings();
    public InfoWindowAdapter infoWindowAdapter;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnCameraChangeListener onCameraChangeListener;
    /** The marker whose info window shows, and the view the adapter gave for it. */
    public Marker infoWindowMarker;
    public View infoWindow;

    /** Posts the map's reports; SupportMapFragment drops those still pending when it is destroyed. */
    final Handler handler = new Handler(Looper.getMainLooper());
    private boolean reportPending;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addGroundOverlay(GroundOverlayOptions options) {
        groundOverlays.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        cameraPosition = new CameraPosition(target, update.zoom);
        reportCamera();
    }

    /** The camera settles at once; the callback hears of it with the listener. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            handler.post(new Runnable() {
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /** Like the real map, the listener hears of the camera once the map is shown. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
        reportCamera();
    }

    public void clear() {
        markers.clear();
        groundOverlays.clear();
        infoWindowMarker = null;
        infoWindow = null;
    }

    /** Reports the settled position once, on the main looper, however many changes came first. */
    private void reportCamera() {
        if (reportPending) {
            return;
        }
        reportPending = true;
        handler.post(new Runnable() {
            public void run() {
                reportPending = false;
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }
}
