/*
 * Walks the More tab down to Day Hikes through Robolectric, checking which fragment each tap puts
 * in frameContentMore. It also checks the hike rows and their area headers, the itinerary saves
 * read back from itin_hikes.json, and the hike map's overlays and trailhead marker. Two smaller
 * tests build HikeMapActivity straight from a parsed hike, to show that leaving early or using a
 * theme without an action bar does not throw, and that HikeParser keeps only the records before a
 * malformed one. The helpers idle the main looper before reading a fragment, so pending
 * transactions have run.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.leaveBeforeItsPicturesArrive;
import static com.renromex.ynpapp.TestSupport.next;
import static com.renromex.ynpapp.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renromex.ynpapp.fragment.DayHikeFragment;
import com.renromex.ynpapp.fragment.MoreActivitiesFragment;
import com.renromex.ynpapp.jsonparser.HikeParser;
import com.renromex.ynpapp.model.HikeItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HikesTest {

    /**
     * Idling first lets the transaction committed by the last tap run, so findFragmentById returns
     * the new list and not the one it replaced.
     */
    private static ListView shown(MoreActivity more) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListFragment) more.getSupportFragmentManager().findFragmentById(R.id.frameContentMore)).getListView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Inflates each row afresh, with no recycled view, and returns the first row whose text under
     * id equals label. An absent label fails the test and names the label.
     */
    private static int rowLabelled(ListView list, int id, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(text(list.getAdapter().getView(i, null, list), id))) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Reads the activity's private file. openFileInput throws FileNotFoundException if nothing has
     * been saved yet.
     */
    private static String itinerary(Activity screen) throws Exception {
        return new String(screen.openFileInput("itin_hikes.json").readAllBytes(), "UTF-8");
    }

    /** Taps "Add to My Itinerary" and waits for the save and its dialog. */
    private static void addToItinerary(HikeDetailActivity detail) throws Exception {
        View add = detail.findViewById(R.id.add_itin_btn);
        add.performClick();
        idleUntil(() -> add.getVisibility() == View.VISIBLE);
        // Checking the title confirms that the latest dialog is the success dialog.
        assertEquals("Added to My Itinerary",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void dayHikesByAreaDetailItineraryMapAndAnniversaryFromTheMoreTab() throws Exception {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        ListView menu = shown(more);
        // Rows are found by label, not by position, so reordering the menu keeps this test valid.
        tapRow(menu, rowLabelled(menu, R.id.label, "Hiking & Activities"));
        ListView activities = shown(more);
        assertEquals(MoreActivitiesFragment.class, more.getSupportFragmentManager()
                .findFragmentById(R.id.frameContentMore).getClass());

        // Anniversary Activities starts its own screen, while Day Hikes below replaces the list in
        // place. That is why the same activities list can be tapped again afterwards.
        tapRow(activities, rowLabelled(activities, R.id.label, "Anniversary Activities"));
        GeneralDetailActivity anniversary = next(more, GeneralDetailActivity.class);
        assertEquals("Anniversary Activities", text(anniversary.getWindow().getDecorView(), R.id.siteDetailTitle2));

        tapRow(activities, rowLabelled(activities, R.id.label, "Day Hikes"));
        ListView hikes = shown(more);
        assertEquals(DayHikeFragment.class, more.getSupportFragmentManager()
                .findFragmentById(R.id.frameContentMore).getClass());
        // A header is a row whose headerText view is visible. Collecting them in order checks both
        // the four areas and their order.
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < hikes.getAdapter().getCount(); i++) {
            View row = hikes.getAdapter().getView(i, null, hikes);
            if (row.findViewById(R.id.headerText).getVisibility() == View.VISIBLE) {
                headers.add(text(row, R.id.headerText));
            }
        }
        assertEquals(Arrays.asList("Yosemite Valley", "Glacier Point Road", "Tuolumne Meadows", "Wawona"), headers);
        // Row 0 carries both the first header and the first hike, so a header shares its row with
        // a hike rather than taking a row of its own.
        View mist = hikes.getAdapter().getView(0, null, hikes);
        assertEquals("Mist Trail to Vernal Fall", text(mist, R.id.hike_title));
        assertEquals("2.4 mi round trip", text(mist, R.id.distance));
        assertEquals("Strenuous", text(mist, R.id.difficulty));

        tapRow(hikes, 0);
        HikeDetailActivity detail = next(more, HikeDetailActivity.class);
        assertEquals("Mist Trail to Vernal Fall", text(detail.getWindow().getDecorView(), R.id.siteDetailTitle1));
        addToItinerary(detail);
        // A second add of the same hike must leave the file unchanged, so the hike is not stored
        // twice.
        String once = itinerary(detail);
        addToItinerary(detail);
        assertEquals(once, itinerary(detail));

        tapRow(hikes, rowLabelled(hikes, R.id.hike_title, "Lembert Dome"));
        HikeDetailActivity lembert = next(more, HikeDetailActivity.class);
        addToItinerary(lembert);
        // The file is an object with a "hike" array kept in the order of adding, so Lembert Dome,
        // added second, is at index 1.
        JSONArray saved = new JSONObject(itinerary(lembert)).getJSONArray("hike");
        assertEquals(2, saved.length());
        assertEquals("Mist Trail to Vernal Fall", saved.getJSONObject(0).getString("title"));
        assertEquals("Lembert Dome", saved.getJSONObject(1).getString("title"));

        lembert.findViewById(R.id.site_map_btn).performClick();
        HikeMapActivity mapScreen = next(lembert, HikeMapActivity.class);
        GoogleMap map = ((SupportMapFragment) mapScreen.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Five ground overlays show the map's pictures are in. Only after that are the marker and
        // the info window checked.
        idleUntil(() -> map.groundOverlays.size() == 5);
        assertEquals(1, map.markers.size());
        Marker trailhead = map.markers.get(0);
        assertEquals("Lembert Dome Trailhead", trailhead.getTitle());
        // A tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(37.8776, trailhead.options.position.latitude, 1e-4);
        assertEquals(-119.3548, trailhead.options.position.longitude, 1e-4);
        assertEquals("Lembert Dome Trailhead", text(map.infoWindow, R.id.title));
        mapScreen.findViewById(R.id.back_btn).performClick();
        assertTrue(mapScreen.isFinishing());
    }

    /**
     * Builds one hike record as JSON text with area Wawona, sub-area S and geo-name G. Geolocation
     * is itself a JSON string, hence the escaped quotes. Its coordinates are in [longitude,
     * latitude] order, so the latitude is 37.5.
     */
    private static String hike(int nid, String title) {
        return "{\"nid\":" + nid + ",\"title\":\"" + title + "\",\"area\":\"Wawona\",\"sub-area\":\"S\","
                + "\"short-dist\":\"1 mi\",\"short-difficulty\":\"Easy\",\"desc\":\"<p>d</p>\",\"geo-name\":\"G\","
                + "\"geolocation\":\"{\\\"type\\\":\\\"Point\\\",\\\"coordinates\\\":[-119.6,37.5]}\"}";
    }

    @Test
    public void aHikeMapClosedBeforeItsPicturesArriveOrOnAThemeWithoutAnActionBarDoesNotThrow()
            throws Exception {
        // The parsed HikeItem goes under the same "ListObject" key that the detail screens read.
        Intent intent = new Intent().putExtra("ListObject",
                new HikeParser().readJSONData("{\"hikes\":[" + hike(1, "First") + "]}").get(0));
        GoogleMap map = leaveBeforeItsPicturesArrive(Robolectric.buildActivity(HikeMapActivity.class, intent));
        // No ground overlay may appear on a map whose screen was closed first.
        assertEquals(0, map.groundOverlays.size());

        ActivityController<HikeMapActivity> noBar = Robolectric.buildActivity(HikeMapActivity.class, intent);
        // The theme must be set on the activity before setup runs onCreate, or it would not apply.
        noBar.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
        noBar.setup(); // throws "No host" when onCreate skips super.onCreate
    }

    @Test
    public void hikeParserStopsAtABadRecord() {
        // Unlike hike(), this record has no geolocation and no distance fields. The test expects
        // parsing to stop there, so the valid "Third" after it is dropped as well.
        String bad = "{\"nid\":2,\"title\":\"No trailhead\",\"area\":\"Wawona\"}";
        List<HikeItem> read = new HikeParser().readJSONData(
                "{\"hikes\":[" + hike(1, "First") + "," + bad + "," + hike(3, "Third") + "]}");
        assertEquals(1, read.size());
        HikeItem first = read.get(0);
        assertEquals("First", first.getTitle());
        assertEquals("S", first.getSub_area());
        assertEquals("G", first.getGeoname());
        // Index 1 of the coordinates is the latitude. A delta of 0 works because 37.5 is exact in
        // float.
        assertEquals(37.5f, first.getGeoLocation().getCoordinates()[1], 0);
        // An array under "hike" rather than "hikes" gives an empty list, not an exception.
        assertEquals(0, new HikeParser().readJSONData("{\"hike\":[]}").size());
    }
}
