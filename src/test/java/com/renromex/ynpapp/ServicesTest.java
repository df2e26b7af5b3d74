/*
 * Robolectric tests of the Services tab, built like the programs tests. A FeedServer serves the
 * stub feed, ServiceActivity downloads it and caches it as services.json, and helpers read the
 * ListFragment in R.id.frameContent. rows turns that list into strings: a group row gives its
 * label, and a service row gives "# header" before its title when the header is visible. Other
 * tests cover the cached and offline paths and taps during a refresh, plus the service detail, its
 * map and ServiceParser's header grouping. waitForDownload relies on the progress bar hiding once
 * loading ends.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.next;
import static com.renromex.ynpapp.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renromex.ynpapp.fragment.ServiceSortFragment;
import com.renromex.ynpapp.fragment.ServiceSortItemsFragment;
import com.renromex.ynpapp.jsonparser.ServiceParser;
import com.renromex.ynpapp.model.ServiceItem;

import feed.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Used as the feed URL when a test needs the download to fail.
     */
    private static final String FEED_DOWN = "http://127.0.0.1:1/snapshot/services?json";
    /**
     * Area rows in the order the tab lists them.
     */
    private static final List<String> AREAS = Arrays.asList(
            "Yosemite Valley", "Wawona", "Tuolumne Meadows", "Glacier Point", "Crane Flat");

    private FeedServer feed;

    @After
    public void stopFeed() {
        if (feed != null) feed.stop();
    }

    @Test
    public void listsTypesWithIconsThenAreasAfterDownloadingAndCachingTheFeed() throws Exception {
        feed = new FeedServer();
        ServiceActivity services = open();
        List<String> types = rows(services);
        // The type view has seventeen rows and each must carry an icon; the type label is the
        // failure message, so a missing icon names its row.
        assertEquals(17, types.size());
        assertEquals("Visitor / Wilderness Centers", types.get(0));
        ListView list = list(services);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(types.get(i), ((ImageView) row.findViewById(R.id.logo)).getDrawable());
        }
        // readAllLines drops the line endings, so the expected text is rebuilt with a newline
        // after every line; the cached body must match that form.
        String sent = String.join("\n", Files.readAllLines(Paths.get("stubs", "feed", "services.json"))) + "\n";
        try (InputStream cached = services.openFileInput("services.json")) {
            assertEquals(sent, new String(cached.readAllBytes()));
        }

        services.findViewById(R.id.area).performClick();
        assertEquals(AREAS, rows(services));
    }

    @Test
    public void aTypeOrAreaShowsOnlyItsServicesUnderHeadersAndBackReturns() throws Exception {
        feed = new FeedServer();
        ServiceActivity services = open();
        // Row 3 of the type view is Lodging. Its services are grouped by area, with a header only
        // on the first service of each area.
        tapRow(list(services), 3);
        assertEquals(Arrays.asList("# Tuolumne Meadows", "Tuolumne Meadows Lodge", "# Wawona",
                "Wawona Hotel", "# Yosemite Valley", "The Ahwahnee", "Curry Village"), rows(services));
        assertEquals("Lodging", text(services, R.id.siteDetailTitle1));
        assertEquals("Back", text(services, R.id.back_btn));
        // The sort bar is hidden while a service list is shown and comes back with the group list.
        assertEquals(View.GONE, services.findViewById(R.id.sortBar).getVisibility());
        services.findViewById(R.id.back_btn).performClick();
        assertEquals("Lodging", rows(services).get(3));
        assertEquals("Services", text(services, R.id.siteDetailTitle1));
        assertEquals("Home", text(services, R.id.back_btn));
        assertEquals(View.VISIBLE, services.findViewById(R.id.sortBar).getVisibility());

        services.findViewById(R.id.area).performClick();
        // Row 1 of the area view is Wawona, whose services are grouped by type instead.
        tapRow(list(services), 1);
        assertEquals(Arrays.asList("# Camping", "Wawona Campground", "# Gas and Service Stations",
                "Wawona Gas Station", "# Lodging", "Wawona Hotel"), rows(services));
        services.onBackPressed();
        assertEquals(AREAS, rows(services));
        services.findViewById(R.id.back_btn).performClick();
        assertTrue(services.isFinishing());
    }

    @Test
    public void aServiceOpensItsDetailAndItsMapMarksItsCoordinates() throws Exception {
        feed = new FeedServer();
        ServiceActivity services = open();
        // The first tap opens the first type; the second picks the second service of that list,
        // which opens the detail activity.
        tapRow(list(services), 0);
        tapRow(list(services), 1);
        ServiceDetailActivity detail = next(services, ServiceDetailActivity.class);
        assertEquals("Valley Visitor Center", text(detail, R.id.siteDetailTitle1));
        assertEquals("Visitor / Wilderness Centers", text(detail, R.id.serv_category));
        assertEquals("Yosemite Valley", text(detail, R.id.serv_area));
        assertNotNull(((ImageView) detail.findViewById(R.id.serviceDetailImage)).getDrawable());

        detail.findViewById(R.id.site_map_btn).performClick();
        ServiceMapActivity map = next(detail, ServiceMapActivity.class);
        MarkerOptions pin = ((SupportMapFragment) map.getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap().markers.get(0).options;
        assertEquals("Valley Visitor Center", pin.title);
        assertEquals("Yosemite Valley", pin.snippet);
        // The marker position comes from the service's coordinates, checked to within 1e-4
        // degrees.
        assertEquals(37.7488, pin.position.latitude, 1e-4);
        assertEquals(-119.5873, pin.position.longitude, 1e-4);
        map.findViewById(R.id.back_btn).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void feedDownUsesTheCacheElseShowsTheErrorBarWhoseRetryFillsTheList() throws Exception {
        System.setProperty("ynpapp.services.url", FEED_DOWN);
        // A one-record cache is written before opening, so with the feed down the tab must build
        // its lists from this file.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("services.json", Context.MODE_PRIVATE)) {
            out.write(("{\"services\":[" + record(1, "Hetch Hetchy Backpackers Camp", "Camping", "Hetch Hetchy")
                    + "]}").getBytes());
        }
        ServiceActivity cached = open();
        cached.findViewById(R.id.area).performClick();
        // The cached Hetch Hetchy area is listed after Yosemite Valley, even though the cache
        // holds no service in Yosemite Valley.
        assertEquals(Arrays.asList("Yosemite Valley", "Hetch Hetchy"), rows(cached));

        // With the cache gone and the feed still down, the next open has no source and must show
        // the error bar.
        cached.deleteFile("services.json");
        ServiceActivity neither = open();
        assertEquals(View.VISIBLE, neither.findViewById(R.id.errorBar).getVisibility());
        feed = new FeedServer();
        neither.findViewById(R.id.retry).performClick();
        // Retry hides the error bar at once, before the new download has finished.
        assertEquals(View.GONE, neither.findViewById(R.id.errorBar).getVisibility());
        waitForDownload(neither);
        neither.findViewById(R.id.area).performClick();
        assertEquals(AREAS, rows(neither));
    }

    @Test
    public void tapsAreIgnoredWhileTheRefreshIconsDownloadRuns() throws Exception {
        feed = new FeedServer();
        ServiceActivity services = open();
        ListView types = list(services);
        // Refresh shows the progress bar while it downloads again, and taps on the list are
        // ignored until it hides.
        services.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, services.findViewById(R.id.progressBar).getVisibility());
        tapRow(types, 3);
        assertTrue(content(services) instanceof ServiceSortFragment);
        waitForDownload(services);
        // The same list reference is reused: after the download the tap goes through and replaces
        // the sort fragment with the item list.
        tapRow(types, 3);
        assertTrue(content(services) instanceof ServiceSortItemsFragment);
    }

    @Test
    public void aServiceMapOnAThemeWithoutAnActionBarStillCreatesTheScreen() {
        ServiceItem item = new ServiceParser().readJSONData(
                "{\"services\":[" + record(1, "A", "Lodging", "Wawona") + "]}").get(0);
        ActivityController<ServiceMapActivity> map = Robolectric.buildActivity(ServiceMapActivity.class,
                new Intent().putExtra("ListObject", item));
        // Set before setup, because the theme must be in place when onCreate runs.
        map.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
        map.setup(); // throws "No host" when onCreate skips super.onCreate
    }

    @Test
    public void parserGroupsHeadersByAreaAndByTypeAndStopsAtABadRecord() {
        // Record 4 has only an nid, so parsing stops there and only A, B and C reach the grouping.
        String json = "{\"services\":[" + record(1, "A", "Lodging", "Wawona") + ","
                + record(2, "B", "Camping", "Crane Flat") + "," + record(3, "C", "Lodging", "Wawona") + ","
                + "{\"nid\":4}," + record(5, "E", "Camping", "Crane Flat") + "]}";
        ServiceParser parser = new ServiceParser();
        // By area, Crane Flat sorts before Wawona, and only the first item of each area carries a
        // header; C follows A under Wawona's header.
        assertEquals("B:Crane Flat A:Wawona C", flags(parser.setHeaderFlagByArea(parser.readJSONData(json))));
        assertEquals("B:Camping A:Lodging C", flags(parser.setHeaderFlagByType(parser.readJSONData(json))));
    }

    private static String record(int nid, String title, String category, String area) {
        // Builds one record with every field the parser reads. The geolocation is itself a JSON
        // string holding a GeoJSON point, longitude first.
        return "{\"nid\":" + nid + ",\"title\":\"" + title + "\",\"category\":\"" + category
                + "\",\"short-hours\":\"\",\"desc-stat\":\"\",\"desc-dyn\":\"\",\"area\":\"" + area
                + "\",\"sub-area\":\"\",\"img\":\"\",\"geo-name\":\"\",\"geolocation\":"
                + "\"{\\\"type\\\":\\\"Point\\\",\\\"coordinates\\\":[-119.6,37.7]}\"}";
    }

    private static String flags(List<ServiceItem> items) {
        StringBuilder s = new StringBuilder();
        for (ServiceItem item : items) {
            s.append(s.length() == 0 ? "" : " ").append(item.getTitle());
            // Headed items are written as "title:header", so both the flag and the header text are
            // checked in one string.
            if (item.isIs_header()) s.append(':').append(item.getHeaderText());
        }
        return s.toString();
    }

    private static ServiceActivity open() throws InterruptedException {
        ServiceActivity services = Robolectric.setupActivity(ServiceActivity.class);
        waitForDownload(services);
        return services;
    }

    private static void waitForDownload(ServiceActivity services) throws InterruptedException {
        idleUntil(() -> services.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private static Fragment content(ServiceActivity services) {
        // Idles first so a fragment replaced by a tap or button is read after its transaction
        // lands.
        shadowOf(Looper.getMainLooper()).idle();
        return services.getSupportFragmentManager().findFragmentById(R.id.frameContent);
    }

    private static ListView list(ServiceActivity services) {
        return ((ListFragment) content(services)).getListView();
    }

    private static List<String> rows(ServiceActivity services) {
        ListView list = list(services);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View header = row.findViewById(R.id.headerText);
            // Only service rows have R.id.headerText, and a header is listed only when visible,
            // i.e. on the first service of its group.
            if (header != null && header.getVisibility() == View.VISIBLE) {
                rows.add("# " + ((TextView) header).getText());
            }
            // Group rows have no header view and show their name in R.id.label; service rows use
            // R.id.serv_title.
            View title = row.findViewById(header == null ? R.id.label : R.id.serv_title);
            rows.add(((TextView) title).getText().toString());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
