/*
 * Checks MapActivity's Google Map through its map fragment. The map shows five base ground
 * overlays, four at z 999 and one at z 800, and one marker per site in sites.json with matching
 * title, area and position. An info window opens the site's detail screen. Extra overlays load as
 * the zoom grows, and a camera zoomed too far out is pulled back. settle lets the queued AsyncTask
 * loads finish before each assertion.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.leaveBeforeItsPicturesArrive;
import static com.renromex.ynpapp.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static GoogleMap mapOf(MapActivity screen) throws InterruptedException {
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Five overlays mean the base pictures have all been placed.
        idleUntil(() -> map.groundOverlays.size() == 5);
        return map;
    }

    /** Lets the map report the camera, then waits until every detail load queued so far is on the map. */
    private static void settle() throws InterruptedException {
        // The first idle delivers the camera change. The flag task on AsyncTask.SERIAL_EXECUTOR
        // runs only after every task queued before it, so it is set once their background work is
        // done. The last idle then runs their main-thread results, which place the overlays.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean drained = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        idleUntil(drained::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long overlaysAt(GoogleMap map, float zIndex) {
        // Comparing zIndex with == works because values like 999 and 1000 are exact in float.
        return map.groundOverlays.stream().filter(o -> o.zIndex == zIndex).count();
    }

    @Test
    public void baseOverlaysAndSiteMarkersShowAndAnInfoWindowOpensItsSite() throws Exception {
        MapActivity screen = Robolectric.setupActivity(MapActivity.class);
        GoogleMap map = mapOf(screen);
        assertEquals(4, overlaysAt(map, 999));
        assertEquals(1, overlaysAt(map, 800));

        JSONArray sites = new JSONObject(new String(screen.getAssets().open("jsondata/sites.json")
                .readAllBytes(), "UTF-8")).getJSONArray("site");
        // Markers are expected in the same order as the sites in the file.
        assertEquals(sites.length(), map.markers.size());
        for (int i = 0; i < sites.length(); i++) {
            JSONObject site = sites.getJSONObject(i);
            Marker marker = map.markers.get(i);
            assertEquals(site.getString("title"), marker.getTitle());
            assertEquals(site.getString("area"), marker.getSnippet());
            // geolocation is a JSON string inside the record, and its coordinates are [longitude,
            // latitude].
            JSONArray lngLat = new JSONObject(site.getString("geolocation")).getJSONArray("coordinates");
            assertEquals(lngLat.getDouble(1), marker.options.position.latitude, 1e-4);
            assertEquals(lngLat.getDouble(0), marker.options.position.longitude, 1e-4);
        }

        Marker marker = map.markers.get(1);
        marker.showInfoWindow();
        assertEquals(marker.getTitle(), ((TextView) map.infoWindow.findViewById(R.id.title)).getText().toString());
        assertEquals(marker.getSnippet(), ((TextView) map.infoWindow.findViewById(R.id.area)).getText().toString());
        // Calls the registered listener directly, as a tap on the window would. The detail screen
        // opened from the map hides its map button.
        map.onInfoWindowClickListener.onInfoWindowClick(marker);
        SitesDetailActivity detail = next(screen, SitesDetailActivity.class);
        assertEquals(marker.getTitle(), ((TextView) detail.findViewById(R.id.siteDetailTitle1)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.site_map_btn).getVisibility());
    }

    @Test
    public void closingTheMapBeforeItsPicturesAndItsFirstCameraReportArriveDoesNotThrow() throws Exception {
        GoogleMap map = leaveBeforeItsPicturesArrive(Robolectric.buildActivity(MapActivity.class));
        assertEquals(0, map.groundOverlays.size());
    }

    @Test
    public void detailOverlaysLoadOnceWhenZoomedInAndZoomingOutSpringsBack() throws Exception {
        GoogleMap map = mapOf(Robolectric.setupActivity(MapActivity.class));

        map.moveCamera(CameraUpdateFactory.zoomTo(11.9f));
        settle();
        // At zoom 11.9 nothing is added, so the count stays 5.
        assertEquals(5, map.groundOverlays.size());
        map.moveCamera(CameraUpdateFactory.zoomTo(12.5f));
        settle();
        map.moveCamera(CameraUpdateFactory.zoomTo(13.9f));
        settle();
        // After zooms 12.5 and 13.9, two overlays at z 1000 have been added, giving 5 + 2 = 7. Two
        // moves within that range must not load them twice.
        assertEquals(2, overlaysAt(map, 1000));
        assertEquals(7, map.groundOverlays.size());
        map.moveCamera(CameraUpdateFactory.zoomTo(14.5f));
        settle();
        map.moveCamera(CameraUpdateFactory.zoomTo(16f));
        settle();
        // After zooms 14.5 and 16, one overlay at z 1001 is added, giving 8.
        assertEquals(1, overlaysAt(map, 1001));
        assertEquals(8, map.groundOverlays.size());

        LatLng elsewhere = new LatLng(37.6, -119.8);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(elsewhere, 9.1f));
        settle();
        // Zoom 9.1 at another point is kept as it is.
        assertEquals(elsewhere, map.cameraPosition.target);
        assertEquals(9.1f, map.cameraPosition.zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(elsewhere, 8f));
        settle();
        // Zoom 8 sends the camera back to 37.833, -119.4695 at zoom 10, checked to 1e-9.
        assertEquals(37.833, map.cameraPosition.target.latitude, 1e-9);
        assertEquals(-119.4695, map.cameraPosition.target.longitude, 1e-9);
        assertEquals(10f, map.cameraPosition.zoom, 0);
    }
}
