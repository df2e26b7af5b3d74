/*
 * Robolectric tests of the Programs tab. Most tests start a local FeedServer, open ProgramActivity
 * and wait for the progress bar to hide before reading the ListFragment in R.id.frameContent. rows
 * flattens that list into strings, so whole screens compare as lists. The tab writes the
 * downloaded feed to programs.json and the itinerary to itin_programs.json in the app's files dir,
 * and read checks both there. The parser test calls ProgramParser on an edited copy of the stub
 * snapshot. The offline test sets the feed URL through a system property, and stopFeed stops
 * whatever server a test started.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.next;
import static com.renromex.ynpapp.TestSupport.tapRow;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renromex.ynpapp.jsonparser.ProgramParser;
import com.renromex.ynpapp.model.ProgramItem;

import feed.FeedServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ProgramsTest {
    /**
     * Group labels in the order the tab lists them for the type and area views.
     */
    private static final List<String> TYPES = asList("Walks and Hikes", "Talks and Presentations",
            "Evening Programs", "Children's Programs", "Art Classes", "Tours", "Photography");
    private static final List<String> AREAS =
            asList("Yosemite Valley", "Wawona", "Tuolumne Meadows", "Glacier Point");
    /**
     * Stays null in tests that run without a server, which is why stopFeed checks it.
     */
    private FeedServer feed;

    @After
    public void stopFeed() {
        if (feed != null) {
            feed.stop();
        }
    }

    @Test
    public void programsTabDownloadsCachesAndListsByTypeAreaAndDate() throws Exception {
        feed = new FeedServer();
        ProgramActivity tab = openProgramsTab();
        // The cache must equal the stub feed exactly, so the tab stores the body as received.
        assertEquals(snapshot(), read(tab, "programs.json"));
        assertEquals(TYPES, rows(list(tab)));
        tab.findViewById(R.id.area).performClick();
        assertEquals(AREAS, rows(list(tab)));
        tab.findViewById(R.id.date).performClick();
        assertEquals(asList("Thursday, June 11", "Friday, June 12", "Saturday, June 13",
                "Sunday, June 14"), rows(list(tab)));
        // Switching back to type after area and date must rebuild the first grouping, not keep the
        // last one.
        tab.findViewById(R.id.type).performClick();
        assertEquals(TYPES, rows(list(tab)));
    }

    /**
     * A program row shows its date header only on the first program of that date. Both Sunday
     * photography programs therefore sit under one header, and the bracketed letters are the
     * access, children and fee icons.
     */
    @Test
    public void typeAreaAndDateShowTheirProgramsInDateOrderUnderDateHeaders() throws Exception {
        feed = new FeedServer();
        ProgramActivity tab = openProgramsTab();
        tapRow(list(tab), TYPES.indexOf("Photography"));
        assertEquals("Photography", text(tab, R.id.siteDetailTitle1));
        assertEquals("Back", text(tab, R.id.back_btn));
        assertEquals(asList("Thursday, June 11 > Half Dome Morning Light Workshop [F]",
                "Sunday, June 14 > Free Camera Walk []",
                "High Country Landscape Photography [F]"), rows(list(tab)));

        // The Back button pops the program list and restores the group list's title and Home
        // label.
        tab.findViewById(R.id.back_btn).performClick();
        assertEquals(TYPES, rows(list(tab)));
        assertEquals("Programs", text(tab, R.id.siteDetailTitle1));
        assertEquals("Home", text(tab, R.id.back_btn));
        tab.findViewById(R.id.area).performClick();
        tapRow(list(tab), AREAS.indexOf("Wawona"));
        assertEquals(asList("Thursday, June 11 > Grizzly Giant Walk [C]",
                "Friday, June 12 > Sketching the Covered Bridge [F]",
                "Saturday, June 13 > Big Trees for Little Rangers [AC]",
                "Sunday, June 14 > Pioneer Yosemite History Walk [C]"), rows(list(tab)));

        tab.onBackPressed();
        tab.findViewById(R.id.date).performClick();
        // Row 1 of the date view is the second date, Friday.
        tapRow(list(tab), 1);
        assertEquals(asList("Friday, June 12 > Sketching the Covered Bridge [F]",
                "Valley Floor Walk [AC]", "Tuolumne Meadows Stroll [C]",
                "Native Cultures of Yosemite [AC]", "Sentinel Dome Sunset Hike []",
                "Bears of Yosemite [AC]"), rows(list(tab)));
        tab.onBackPressed();
        tab.findViewById(R.id.back_btn).performClick();
        // Back on a group list has nothing to pop, so it finishes the tab.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void detailAddsToItineraryOnceKeepsASecondProgramAndShowsItsMap() throws Exception {
        feed = new FeedServer();
        ProgramActivity tab = openProgramsTab();
        tapRow(list(tab), TYPES.indexOf("Photography"));
        ListView photography = list(tab);
        tapRow(photography, 0);
        ProgramDetailActivity detail = next(tab, ProgramDetailActivity.class);
        assertEquals("Half Dome Morning Light Workshop", text(detail, R.id.siteDetailTitle2));
        assertEquals("6:00 AM to 9:00 AM (3 hours)", text(detail, R.id.progDuration));
        // These visibilities mirror the "[F]" icons the list showed for this workshop: fee only.
        assertEquals(GONE, detail.findViewById(R.id.progAccess).getVisibility());
        assertEquals(GONE, detail.findViewById(R.id.progChildren).getVisibility());
        assertEquals(VISIBLE, detail.findViewById(R.id.progFee).getVisibility());

        addToItinerary(detail);
        String saved = read(detail, "itin_programs.json");
        // The itinerary is stored as a "program" array of objects keyed by id, read back by
        // savedIds.
        assertEquals(asList(509), savedIds(saved));
        addToItinerary(detail);
        // A second add of the same program leaves the file byte-for-byte unchanged, so duplicates
        // are not appended.
        assertEquals(saved, read(detail, "itin_programs.json"));

        detail.findViewById(R.id.site_map_btn).performClick();
        ProgramMapActivity map = next(detail, ProgramMapActivity.class);
        GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // The overlays arrive through work that is not done after a single idle, so the test polls
        // for all five before reading the first marker.
        idleUntil(() -> googleMap.groundOverlays.size() == 5);
        MarkerOptions marker = googleMap.markers.get(0).options;
        assertEquals("Half Dome Morning Light Workshop", marker.title);
        assertEquals("Yosemite Valley", marker.snippet);
        assertEquals(37.7445, marker.position.latitude, 1e-4);
        assertEquals(-119.589, marker.position.longitude, 1e-4);

        // Finishing the detail keeps next from returning it again. The photography list reference
        // still belongs to the tab, so its second row can be tapped without navigating back.
        detail.finish();
        tapRow(photography, 1);
        addToItinerary(next(tab, ProgramDetailActivity.class));
        // A second program is appended after the first, so the saved order is the order of adding.
        assertEquals(asList(509, 505), savedIds(read(tab, "itin_programs.json")));
    }

    @Test
    public void parserFiltersSortsFlagsHeadersAndStopsAtABadRecord() throws Exception {
        ProgramParser parser = new ProgramParser();
        JSONObject json = new JSONObject(snapshot());
        JSONArray records = json.getJSONArray("programs");
        // A trailing space on one record's area must not create a fifth area; the area list below
        // still has four names.
        records.getJSONObject(12).put("area", "Wawona ");
        for (int thursday : new int[] {1, 3, 8, 12, 16, 20}) { // a day-only stamp: time orders the day
            // All six records share this stamp, so their order within Thursday depends only on
            // each program's time.
            records.getJSONObject(thursday).put("date-unix", 1781136000);
        }
        List<ProgramItem> all = parser.readJSONData(json.toString());
        assertEquals(AREAS, parser.getAreaEntries(all).stream().map(ProgramItem::getTitle)
                .collect(Collectors.toList()));

        assertEquals(asList(509, 513, 502, 504, 517, 521),
                ids(parser.getSortedEntries(all, "date", "Thursday, June 11")));
        assertEquals(asList(513, 515, 514, 512), ids(parser.getSortedEntries(all, "area", "Wawona")));
        List<ProgramItem> saturday = parser.getSortedEntries(all, "date", "Saturday, June 13");
        assertEquals(asList(511, 518, 503, 514, 506), ids(saturday));
        // Every Saturday entry has the same date, so only the first carries the header flag that
        // the list uses to draw a date header.
        assertEquals(asList(true, false, false, false, false),
                saturday.stream().map(ProgramItem::isIs_header).collect(Collectors.toList()));

        // Dropping a required field from the third record makes parsing stop there: the records
        // before it are kept and none after it.
        records.getJSONObject(2).remove("fee");
        assertEquals(asList(501, 502), ids(parser.readJSONData(json.toString())));
        // A body that is not JSON yields an empty list rather than an exception.
        assertTrue(parser.readJSONData("<html>down</html>").isEmpty());
    }

    @Test
    public void offlineUsesTheCacheElseErrorBarRetryAndRefreshDownloadAgain() throws Exception {
        // Points the download at a URL that this test expects to fail; with no cache yet, the tab
        // has nothing to show.
        System.setProperty("ynpapp.programs.url", "http://127.0.0.1:1/snapshot/programs?json");
        ProgramActivity tab = openProgramsTab();
        View errorBar = tab.findViewById(R.id.errorBar);
        assertEquals(VISIBLE, errorBar.getVisibility());
        assertEquals(VISIBLE, tab.findViewById(R.id.refresh).getVisibility());
        // With no programs loaded, tapping a type leaves the group list in place.
        tapRow(list(tab), 0);
        assertEquals(TYPES, rows(list(tab)));

        JSONObject grizzly = new JSONObject(snapshot()).getJSONArray("programs").getJSONObject(12);
        // Writes a one-program cache, here the Wawona walk from the snapshot, so that retry has a
        // cache to fall back on while the feed is still down.
        Files.write(new File(tab.getFilesDir(), "programs.json").toPath(),
                new JSONObject().put("programs", new JSONArray().put(grizzly)).toString().getBytes());
        tab.findViewById(R.id.retry).performClick();
        waitForDownload(tab);
        assertEquals(GONE, errorBar.getVisibility());
        tab.findViewById(R.id.area).performClick();
        assertEquals(asList("Wawona"), rows(list(tab))); // the cache: Grizzly Giant Walk only

        // Once a server is running, refresh downloads the full feed and replaces the one-program
        // cache in the list.
        feed = new FeedServer();
        tab.findViewById(R.id.refresh).performClick();
        waitForDownload(tab);
        assertEquals(AREAS, rows(list(tab)));
    }

    private static ProgramActivity openProgramsTab() throws InterruptedException {
        ProgramActivity tab = Robolectric.setupActivity(ProgramActivity.class);
        waitForDownload(tab);
        return tab;
    }

    private static void waitForDownload(ProgramActivity tab) throws InterruptedException {
        // The progress bar hides once loading ends, whether it succeeded, used the cache or
        // failed, so every caller waits on it.
        idleUntil(() -> tab.findViewById(R.id.progressBar).getVisibility() == GONE);
    }

    private static void addToItinerary(ProgramDetailActivity detail) throws InterruptedException {
        // The previous dialog is remembered so the wait below ends only when the click has shown a
        // new one, not on a dialog left over from an earlier add.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        detail.findViewById(R.id.add_itin_btn).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Added to My Itinerary", shadowOf(dialog).getTitle().toString());
        // Pressing the positive button dismisses the confirmation, so the next add starts with no
        // dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static ListView list(ProgramActivity tab) {
        // Idles first, so a list replaced by a tap or button is read after its transaction lands.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListFragment) tab.getSupportFragmentManager()
                .findFragmentById(R.id.frameContent)).getListView();
    }

    /** A group row's label, or a program row as "header > title [icons]". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A view with R.id.label is a group row. Otherwise the date header is prefixed only
            // when visible, and letters follow for each visible icon, e.g. "Sunday, June 14 > Free
            // Camera Walk []".
            rows.add(row.findViewById(R.id.label) != null ? text(row, R.id.label)
                    : (shown(row, R.id.headerText) ? text(row, R.id.headerText) + " > " : "")
                    + text(row, R.id.prog_title) + " [" + (shown(row, R.id.prog_acc_img) ? "A" : "")
                    + (shown(row, R.id.prog_child_img) ? "C" : "") + (shown(row, R.id.prog_fee_img) ? "F" : "") + "]");
        }
        return rows;
    }

    private static boolean shown(View row, int id) {
        // The id must exist in the row, or the lookup returns null and this throws.
        return row.findViewById(id).getVisibility() == VISIBLE;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Goes through the decor view so the shared View-based lookup can serve whole screens.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String snapshot() throws Exception {
        // Read relative to the working directory, the same stub file the FeedServer is expected to
        // serve.
        return new String(Files.readAllBytes(Paths.get("stubs", "feed", "programs.json")));
    }

    private static String read(Context context, String name) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()));
    }

    private static List<Integer> savedIds(String itinerary) throws Exception {
        JSONArray saved = new JSONObject(itinerary).getJSONArray("program");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < saved.length(); i++) {
            ids.add(saved.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    private static List<Integer> ids(List<ProgramItem> items) {
        return items.stream().map(ProgramItem::getId).collect(Collectors.toList());
    }
}
