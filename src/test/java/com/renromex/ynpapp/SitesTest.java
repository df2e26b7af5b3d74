/*
 * Drives the park-sites screens under Robolectric: it starts SiteActivity, picks a list mode with
 * its radio buttons, taps rows and follows each started activity into the detail, search and map
 * screens, then checks the rows, views and saved file they leave. The helpers at the end do the
 * shared steps: shown idles the main looper and checks which list fragment fills frameContent,
 * rows renders every adapter row to text, and openSite and openSearch repeat the usual navigation.
 * type and add wait through idleUntil, because filtering and saving finish off the main thread.
 * add and read work on the app's itin_sites.json within one test.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.next;
import static com.renromex.ynpapp.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.renromex.ynpapp.fragment.SitesAllFragment;
import com.renromex.ynpapp.fragment.SitesAreaCompdFragment;
import com.renromex.ynpapp.fragment.SitesTopTenFragment;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.ListItemObj;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    @Test
    public void areaListGroupsSitesUnderAreaHeadersAndRowOpensSite() {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        ListFragment list = shown(sites, SitesAreaCompdFragment.class);
        List<String> rows = rows(list);
        // Only the first row of an area shows its header: row 0 opens Yosemite Valley, row 1 has
        // no header, and row 6 starts Glacier Point Road.
        assertEquals(14, rows.size());
        assertEquals(Arrays.asList("Yosemite Valley / Tunnel View", "Yosemite Falls"), rows.subList(0, 2));
        assertEquals("Glacier Point Road / Glacier Point", rows.get(6));
        // The detail screen's title shows which site the tapped position led to.
        tapRow(list.getListView(), 6);
        assertEquals("Glacier Point", title(next(sites, SitesDetailActivity.class)));
    }

    @Test
    public void topTenRadioListsTopTenSitesAndDisablesSearch() {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        // The radio click swaps the fragment, and shown idles the looper so that swap commits
        // before the lookup.
        sites.findViewById(R.id.topten).performClick();
        ListFragment list = shown(sites, SitesTopTenFragment.class);
        assertEquals(Arrays.asList("Tunnel View", "Yosemite Falls", "Half Dome", "Glacier Point",
                "Tuolumne Meadows", "Mariposa Grove of Giant Sequoias"), rows(list));
        assertFalse(sites.findViewById(R.id.search_btn).isEnabled());
        tapRow(list.getListView(), 2);
        assertEquals("Half Dome", title(next(sites, SitesDetailActivity.class)));
    }

    @Test
    public void allRadioListsEverySiteAndReenablesSearch() {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        // Passing through top ten first shows that choosing all turns search back on, rather than
        // search merely starting out enabled.
        sites.findViewById(R.id.topten).performClick();
        sites.findViewById(R.id.all).performClick();
        ListFragment list = shown(sites, SitesAllFragment.class);
        assertEquals("Tunnel View", rows(list).get(0));
        assertTrue(sites.findViewById(R.id.search_btn).isEnabled());
        tapRow(list.getListView(), 13);
        assertEquals("Hetch Hetchy Reservoir", title(next(sites, SitesDetailActivity.class)));
    }

    @Test
    public void aRecycledRowOfASiteWithoutAThumbnailDropsTheEarlierPicture() {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        sites.findViewById(R.id.all).performClick();
        ListFragment list = shown(sites, SitesAllFragment.class);
        // A null convertView makes the adapter build a fresh row, and site 0 gives its logo a
        // picture.
        View row = list.getListAdapter().getView(0, null, list.getListView());
        ImageView picture = row.findViewById(R.id.logo);
        assertNotNull(picture.getDrawable());
        ((ListItemObj) list.getListAdapter().getItem(1)).setImg_thumb("");
        assertSame(row, list.getListAdapter().getView(1, row, list.getListView()));
        assertNull(picture.getDrawable());
    }

    @Test
    public void searchButtonOpensAreaSearchThatFiltersAndOpensSite() throws Exception {
        // Passing false keeps area mode, so matches keep their area headers.
        SiteSearchActivity search = openSearch(false);
        // Filtering ends off the main thread, so type waits until the adapter holds the 2 expected
        // rows.
        ListFragment list = type(search, "dome", 2);
        assertEquals(Arrays.asList("Yosemite Valley / Half Dome", "Glacier Point Road / Sentinel Dome"),
                rows(list));
        tapRow(list.getListView(), 1);
        assertEquals("Sentinel Dome", title(next(search, SitesDetailActivity.class)));
    }

    @Test
    public void detailShowsSiteAndMapButtonAsAsked() {
        SitesDetailActivity detail = openSite(6);
        assertEquals("Glacier Point", title(detail));
        assertEquals("Glacier Point", text(detail.findViewById(R.id.siteDetailTitle2)));
        ImageView image = detail.findViewById(R.id.siteDetailImageView1);
        assertEquals(R.drawable.glacier_point, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The page is read from the last loadDataWithBaseURL call that Robolectric's WebView
        // shadow recorded.
        String page = shadowOf((WebView) detail.findViewById(R.id.siteDetailWebView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<p>Glacier Point sits 3,214 feet") && page.contains("Photo: NPS Photo"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.site_map_btn).getVisibility());

        // Reusing the detail's own intent with isMapBtnVisible set to false hides the button as
        // INVISIBLE, not GONE.
        Intent fromMap = detail.getIntent().putExtra("isMapBtnVisible", false);
        detail = Robolectric.buildActivity(SitesDetailActivity.class, fromMap).setup().get();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.site_map_btn).getVisibility());
    }

    @Test
    public void addButtonSavesSiteToItineraryAndConfirms() throws Exception {
        SitesDetailActivity detail = openSite(6);
        AlertDialog dialog = add(detail);
        assertEquals("Added to My Itinerary", shadowOf(dialog).getTitle().toString());
        // A single add leaves exactly one entry in the file's "site" array.
        JSONArray saved = new JSONObject(read(detail)).getJSONArray("site");
        assertEquals(1, saved.length());
        assertEquals("Glacier Point", saved.getJSONObject(0).getString("title"));
    }

    @Test
    public void mapButtonShowsSiteMarkerOverBaseOverlays() throws Exception {
        SitesDetailActivity detail = openSite(6);
        detail.findViewById(R.id.site_map_btn).performClick();
        GoogleMap map = ((SupportMapFragment) next(detail, SiteMapActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The overlays arrive after background work, so the marker is checked only once all 5 are
        // on the map.
        idleUntil(() -> map.groundOverlays.size() == 5);
        assertEquals(1, map.markers.size());
        LatLng at = map.markers.get(0).options.position;
        // Coordinates are compared to within 1e-4 degrees.
        assertEquals(37.7307, at.latitude, 1e-4);
        assertEquals(-119.5736, at.longitude, 1e-4);
        // infoWindow is the view the app's adapter returned when the marker's info window was
        // shown.
        assertEquals("Glacier Point", text(map.infoWindow.findViewById(R.id.title)));
        assertEquals("Glacier Point Road", text(map.infoWindow.findViewById(R.id.area)));
    }

    @Test
    public void parserStopsAtBadRecordAndTopTenKeepsOnlyFlagOne() throws Exception {
        JSONArray site = new JSONArray();
        for (int nid = 1; nid <= 4; nid++) {
            // geolocation is a GeoJSON point stored as a string inside the record, so its
            // coordinates run longitude first, then latitude.
            site.put(new JSONObject("{title:S" + nid + ",area:A,photocredit:c,overview:o,img:i,img_t:t,"
                    + "geolocation:'{\"type\":\"Point\",\"coordinates\":[-119.5,37.7]}'}")
                    .put("nid", nid).put("topten", nid % 2));
        }
        // topten = nid % 2 gives flags 1, 0, 1, 0, and the third record (nid 3) now lacks topten.
        // The parser keeps only nid 1 and 2, so it stops at that record, and of those two only nid
        // 1 has flag 1.
        site.getJSONObject(2).remove("topten");
        List<ListItemObj> read = new StaticParser().readJSONData(new JSONObject().put("site", site).toString());
        assertEquals(2, read.size());
        assertEquals(Arrays.asList(read.get(0)), new StaticParser().getTopTenEntries(read));
    }

    @Test
    public void searchIgnoresCaseReheadsAreasAndEmptyTextRestoresList() throws Exception {
        // In all mode there are no headers, and "FALL" matches titles regardless of case.
        assertEquals(Arrays.asList("Yosemite Falls", "Bridalveil Fall"), rows(type(openSearch(true), "FALL", 2)));

        SiteSearchActivity area = openSearch(false);
        assertEquals(Arrays.asList("Yosemite Valley / Half Dome", "Glacier Point Road / Sentinel Dome"),
                rows(type(area, "DoMe", 2)));
        // Empty text brings back all 14 rows with their headers: row 0 is headed again, while Half
        // Dome (row 4) and Sentinel Dome (row 7) show bare.
        List<String> rows = rows(type(area, "", 14));
        assertEquals("Yosemite Valley / Tunnel View", rows.get(0));
        assertEquals("Half Dome", rows.get(4));
        assertEquals("Sentinel Dome", rows.get(7));
    }

    @Test
    public void addingSiteAlreadySavedLeavesFileUnchangedButConfirms() throws Exception {
        // Two different sites make two entries. The repeated add of site 7 must leave the file
        // byte-for-byte the same, while add still demands a new dialog.
        add(openSite(6));
        SitesDetailActivity detail = openSite(7);
        add(detail);
        String saved = read(detail);
        assertEquals(2, new JSONObject(saved).getJSONArray("site").length());
        add(detail);
        assertEquals(saved, read(detail));
    }

    private static ListFragment shown(FragmentActivity activity, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Object list = activity.getSupportFragmentManager().findFragmentById(R.id.frameContent);
        // The check is for the exact class, not for a subclass.
        assertEquals(type, list.getClass());
        return (ListFragment) list;
    }

    /** Rows as seen: "area / title" where the area header shows, else "title". */
    private static List<String> rows(ListFragment list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            View row = list.getListAdapter().getView(i, null, list.getListView());
            TextView header = row.findViewById(R.id.headerText);
            String label = text(row.findViewById(R.id.label));
            // A row counts as headed only when its layout has a header view and that view is
            // visible; otherwise only the label is kept.
            boolean headed = header != null && header.getVisibility() == View.VISIBLE;
            rows.add(headed ? header.getText() + " / " + label : label);
        }
        return rows;
    }

    private static String title(SitesDetailActivity detail) {
        return text(detail.findViewById(R.id.siteDetailTitle1));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * areaRow indexes the area-mode list, where row 6 is Glacier Point.
     */
    private static SitesDetailActivity openSite(int areaRow) {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        tapRow(shown(sites, SitesAreaCompdFragment.class).getListView(), areaRow);
        return next(sites, SitesDetailActivity.class);
    }

    private static SiteSearchActivity openSearch(boolean allSites) {
        SiteActivity sites = Robolectric.setupActivity(SiteActivity.class);
        if (allSites) sites.findViewById(R.id.all).performClick();
        sites.findViewById(R.id.search_btn).performClick();
        return next(sites, SiteSearchActivity.class);
    }

    private static ListFragment type(SiteSearchActivity search, String text, int rows) throws Exception {
        // Idling first lets the search screen finish setting up listFragment's adapter before the
        // text changes.
        shadowOf(Looper.getMainLooper()).idle();
        ListFragment list = search.listFragment;
        ((TextView) search.findViewById(R.id.search_box)).setText(text);
        // rows is the count the filter should reach; a wrong count fails through idleUntil's
        // 10-second timeout.
        idleUntil(() -> list.getListAdapter().getCount() == rows);
        return list;
    }

    /** Taps add and returns the new confirmation once the save ends. */
    private static AlertDialog add(SitesDetailActivity detail) throws Exception {
        // Remembering the latest dialog before the tap keeps a dialog left by an earlier add from
        // passing as the new one.
        AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.add_itin_btn).performClick();
        // The progress view going GONE marks the end of the save.
        idleUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(earlier, dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String read(SitesDetailActivity detail) throws Exception {
        // The file is read from the app's private storage and decoded with the platform's default
        // charset.
        try (InputStream in = detail.openFileInput("itin_sites.json")) {
            return new String(in.readAllBytes());
        }
    }
}
