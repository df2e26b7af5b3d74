/*
 * Tests My Itinerary end to end. Items are parsed from the app's bundled assets, or from a
 * programs JSON file on disk, and then added through their detail screens as a user would. The
 * tests then open the list from More > Itineraries and check its three radio tabs, edit mode with
 * select-all and per-row checkboxes, and delete confirmed with OK or Cancel, comparing what each
 * itin_*.json file holds afterwards. Other tests cover unreadable stored entries, leaving a hike
 * while it saves, recycled rows without a thumbnail, and the one-day plans.
 */
package com.renromex.ynpapp;

import static com.renromex.ynpapp.TestSupport.idleUntil;
import static com.renromex.ynpapp.TestSupport.next;
import static com.renromex.ynpapp.TestSupport.tapRow;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renromex.ynpapp.jsonparser.HikeParser;
import com.renromex.ynpapp.jsonparser.ProgramParser;
import com.renromex.ynpapp.jsonparser.StaticParser;
import com.renromex.ynpapp.model.HikeItem;
import com.renromex.ynpapp.model.ListItemObj;
import com.renromex.ynpapp.model.ProgramItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItineraryTest {

    @Test
    public void myItineraryShowsWhatWasAddedFromTheSitesProgramsAndHikesScreens() throws Exception {
        ListItemObj site = sites().get(0);
        ProgramItem program = programs().get(0);
        HikeItem hike = hikes().get(0);
        add(SitesDetailActivity.class, site);
        add(ProgramDetailActivity.class, program);
        add(HikeDetailActivity.class, hike);

        // Row 0 of the Itineraries menu is "My Itinerary".
        MyItineraryActivity my = next(itineraries(0), MyItineraryActivity.class);
        int[] radios = {R.id.sites, R.id.programs, R.id.hikes};
        int[] texts = {R.id.label, R.id.prog_title, R.id.hike_title};
        String[] titles = {site.getTitle(), program.getTitle(), hike.getTitle()};
        List<Class<? extends Activity>> details = asList(
                SitesDetailActivity.class, ProgramDetailActivity.class, HikeDetailActivity.class);
        // radios, texts, titles and details are parallel. Entry i picks the radio, the text id its
        // rows use, the title expected, and the detail screen a row tap opens.
        for (int i = 0; i < 3; i++) {
            my.findViewById(radios[i]).performClick();
            // The list is fetched again after each radio click, because the click puts a new
            // fragment in frameContent.
            ListFragment list = list(my);
            assertEquals(singletonList(titles[i]), rows(list, texts[i]));
            tapRow(list.getListView(), 0);
            assertEquals(titles[i], title(next(my, details.get(i))));
        }
    }

    @Test
    public void editSelectAllAndDeleteWithOkRewritesTheFileWhileCancelKeepsAll() throws Exception {
        List<ListItemObj> sites = sites();
        add(SitesDetailActivity.class, sites.get(0));
        add(SitesDetailActivity.class, sites.get(1));
        MyItineraryActivity my = next(itineraries(0), MyItineraryActivity.class);
        ListFragment list = list(my);
        List<String> both = asList(sites.get(0).getTitle(), sites.get(1).getTitle());
        assertEquals(both, rows(list, R.id.label));
        // Checkboxes stay hidden until Edit is tapped.
        assertEquals(View.GONE, box(list, 0).getVisibility());

        Button edit = my.findViewById(R.id.edit_btn);
        edit.performClick();
        assertEquals("Done", edit.getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.editBar).getVisibility());
        assertEquals(View.VISIBLE, box(list, 0).getVisibility());
        CheckBox all = my.findViewById(R.id.selectAll);
        // Select-all checks every row, here rows 0 and 1.
        all.performClick();
        assertTrue(box(list, 0).isChecked() && box(list, 1).isChecked());

        String saved = read("itin_sites.json");
        // Cancel must leave both rows and the file's exact bytes untouched.
        delete(my, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(both, rows(list, R.id.label));
        assertEquals(saved, read("itin_sites.json"));

        // OK removes both rows. The toast counts them, select-all is cleared, and the file is
        // rewritten as an empty "site" array.
        delete(my, DialogInterface.BUTTON_POSITIVE);
        assertEquals(emptyList(), rows(list, R.id.label));
        assertEquals("2 items deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(all.isChecked());
        assertEquals("{\"site\":[]}", read("itin_sites.json"));
    }

    @Test
    public void uncheckingOneRowClearsSelectAllAndDoneForgetsTheSelection() throws Exception {
        List<HikeItem> hikes = hikes();
        add(HikeDetailActivity.class, hikes.get(0));
        add(HikeDetailActivity.class, hikes.get(1));
        List<String> kept = singletonList(hikes.get(0).getTitle());
        MyItineraryActivity my = next(itineraries(0), MyItineraryActivity.class);
        my.findViewById(R.id.hikes).performClick();
        ListFragment list = list(my);
        Button edit = my.findViewById(R.id.edit_btn);
        CheckBox all = my.findViewById(R.id.selectAll);

        edit.performClick();
        // Select-all followed by unchecking row 0 leaves only row 1 checked and clears select-all.
        // The delete then removes the second hike and keeps the first.
        all.performClick();
        box(list, 0).performClick();
        assertFalse(all.isChecked());
        delete(my, DialogInterface.BUTTON_POSITIVE);
        assertEquals(kept, rows(list, R.id.hike_title));
        my.findViewById(R.id.hikes).performClick(); // a new list, read back from the file
        list = list(my);
        assertEquals(kept, rows(list, R.id.hike_title));

        // Checks row 0, then taps Done and Edit again. The box must come back unchecked, and the
        // next delete then leaves both rows and the file unchanged.
        edit.performClick();
        box(list, 0).performClick();
        assertTrue(box(list, 0).isChecked());
        edit.performClick();
        assertEquals("Edit", edit.getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.editBar).getVisibility());
        assertEquals(View.GONE, box(list, 0).getVisibility());
        edit.performClick();
        assertFalse(box(list, 0).isChecked());
        String saved = read("itin_hikes.json");
        delete(my, DialogInterface.BUTTON_POSITIVE);
        assertEquals(kept, rows(list, R.id.hike_title));
        assertEquals(saved, read("itin_hikes.json"));
    }

    @Test
    public void deletingOneOfTwoProgramsSharingATitleKeepsTheOtherAndASecondDeleteDoesNothing()
            throws Exception {
        ProgramItem first = programs().get(0);
        // A second parse gives a separate object with the same data. Adding 100 to its id makes
        // two entries that differ only in id, e.g. 5 and 105.
        ProgramItem twin = programs().get(0);
        twin.setId(first.getId() + 100);
        add(ProgramDetailActivity.class, first);
        add(ProgramDetailActivity.class, twin);
        MyItineraryActivity my = next(itineraries(0), MyItineraryActivity.class);
        my.findViewById(R.id.programs).performClick();
        ListFragment list = list(my);
        assertEquals(asList(first.getTitle(), first.getTitle()), rows(list, R.id.prog_title));

        my.findViewById(R.id.edit_btn).performClick();
        box(list, 0).performClick();
        // Only the tapped row is checked even though row 1 has the same title, so selection is per
        // row.
        assertFalse(box(list, 1).isChecked());
        delete(my, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1 items deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(singletonList(first.getTitle()), rows(list, R.id.prog_title));
        String saved = read("itin_programs.json");
        // The file keeps the twin's id and loses the first's, so the delete matched by id, not by
        // title.
        assertTrue(saved.contains("\"id\":" + twin.getId()) && !saved.contains("\"id\":" + first.getId()));

        // With nothing left checked, a second delete shows no toast and leaves the file as it was.
        int toasts = ShadowToast.shownToastCount();
        delete(my, DialogInterface.BUTTON_POSITIVE);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(saved, read("itin_programs.json"));
    }

    @Test
    public void aStoredEntryThatCantBeReadIsKeptAndTheAddSaysItFailed() throws Exception {
        String[] files = {"itin_sites.json", "itin_programs.json", "itin_hikes.json"};
        // files[i] is pre-filled with stored[i], an entry with fewer fields than a parsed item.
        // After the add, that file must be unchanged, a failure toast must show, and across all
        // three adds no alert dialog may appear.
        String[] stored = {"{\"site\":[{\"id\":1,\"title\":\"Old\",\"area\":\"A\"}]}",
                "{\"program\":[{\"id\":1,\"title\":\"Old\"}]}", "{\"hike\":[{\"id\":1,\"title\":\"Old\"}]}"};
        List<Class<? extends Activity>> details = asList(
                SitesDetailActivity.class, ProgramDetailActivity.class, HikeDetailActivity.class);
        List<Serializable> items = asList(sites().get(0), programs().get(0), hikes().get(0));
        for (int i = 0; i < 3; i++) {
            // Mode 0 is MODE_PRIVATE, which replaces any earlier content.
            try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput(files[i], 0)) {
                out.write(stored[i].getBytes(StandardCharsets.UTF_8));
            }
            add(details.get(i), items.get(i));
            assertEquals(stored[i], read(files[i]));
            assertEquals("Could not add to My Itinerary.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingAHikeWhileItIsSavedKeepsTheHikeAndShowsNoDialogOnTheClosedScreen() throws Exception {
        HikeItem hike = hikes().get(0);
        // Unlike add(), this intent has no isMapBtnVisible extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HikeDetailActivity.class)
                .putExtra("ListObject", hike);
        HikeDetailActivity detail = Robolectric.buildActivity(HikeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.add_itin_btn).performClick();
        // Back is pressed right after the tap, while the save is still pending, so the save
        // completes on a finishing activity.
        detail.onBackPressed();
        idleUntil(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // a device throws showing it
        // The hike is saved even though its screen was left.
        assertTrue(read("itin_hikes.json").contains(hike.getTitle()));
    }

    @Test
    public void aRecycledRowOfASavedSiteWithoutAThumbnailDropsTheEarlierPicture() throws Exception {
        List<ListItemObj> sites = sites();
        add(SitesDetailActivity.class, sites.get(0));
        add(SitesDetailActivity.class, sites.get(1));
        ListAdapter adapter = list(next(itineraries(0), MyItineraryActivity.class)).getListAdapter();
        // With two sites saved, row 0 is drawn fresh and its logo holds a drawable.
        View row = adapter.getView(0, null, null);
        ImageView picture = row.findViewById(R.id.logo);
        assertNotNull(picture.getDrawable());
        ((ListItemObj) adapter.getItem(1)).setImg_thumb("");
        assertSame(row, adapter.getView(1, row, null));
        assertNull(picture.getDrawable());
    }

    @Test
    public void oneDayItinerariesListThePlansAndAPlanOpensWithItsMapButton() {
        // Row 1 of the Itineraries menu is "One Day Itineraries".
        OneDayItineraryActivity oneDay = next(itineraries(1), OneDayItineraryActivity.class);
        ListFragment list = list(oneDay);
        assertEquals(asList("Yosemite Valley in a Day", "Glacier Point and Wawona",
                "Tioga Road and Tuolumne Meadows"), rows(list, R.id.label));
        tapRow(list.getListView(), 1);
        OneDayDetailActivity plan = next(oneDay, OneDayDetailActivity.class);
        assertEquals("Glacier Point and Wawona", title(plan));

        View map = plan.findViewById(R.id.site_map_btn);
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        // The map button starts SiteMapActivity with the plan itself as the "ListObject" extra.
        Intent started = shadowOf(plan).getNextStartedActivity();
        assertEquals(SiteMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Glacier Point and Wawona",
                ((ListItemObj) started.getSerializableExtra("ListObject")).getTitle());
    }

    /** Opens Itineraries from the More tab, checks its menu and taps the given row. */
    private static ItineraryActivity itineraries(int row) {
        // Each call sets up a fresh MoreActivity. "Itineraries" is found by its label; indexOf
        // gives -1 when the label is absent.
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        ListFragment menu = list(more, R.id.frameContentMore);
        tapRow(menu.getListView(), rows(menu, R.id.label).indexOf("Itineraries"));
        ItineraryActivity itin = next(more, ItineraryActivity.class);
        ListFragment main = list(itin);
        assertEquals(asList("My Itinerary", "One Day Itineraries"), rows(main, R.id.label));
        tapRow(main.getListView(), row);
        return itin;
    }

    /** Adds the item to My Itinerary from its detail screen, as the user does. */
    private static void add(Class<? extends Activity> detail, Serializable item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), detail)
                .putExtra("ListObject", item).putExtra("isMapBtnVisible", true);
        Activity screen = Robolectric.buildActivity(detail, intent).setup().get();
        screen.findViewById(R.id.add_itin_btn).performClick();
        View progress = screen.findViewById(R.id.progress);
        // The progress view must be showing right after the tap, so the save is still pending when
        // performClick returns. The wait ends once it hides again.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> progress.getVisibility() == View.GONE);
    }

    /**
     * Taps delete, then the given button of the latest alert dialog, and idles so that whatever
     * the button posts gets to run.
     */
    private static void delete(MyItineraryActivity my, int button) {
        my.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screens other than More keep their list in frameContent.
     */
    private static ListFragment list(FragmentActivity activity) {
        return list(activity, R.id.frameContent);
    }

    private static ListFragment list(FragmentActivity activity, int frame) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListFragment) activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /** The texts the rows show, each row drawn as the list draws it. */
    private static List<String> rows(ListFragment list, int textId) {
        // Each row is inflated with a null convertView, so no recycled view can supply stale text.
        ListAdapter adapter = list.getListAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.getListView());
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Each call inflates a new row, so its checked state comes from the adapter's binding. A click
     * on it is seen by later calls only if it updates that state.
     */
    private static CheckBox box(ListFragment list, int position) {
        return list.getListAdapter().getView(position, null, list.getListView())
                .findViewById(R.id.chkbox);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.siteDetailTitle1)).getText().toString();
    }

    private static String read(String file) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String asset(String name) throws IOException {
        // Assets are read from jsondata/ inside the app's bundled assets.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("jsondata/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<ListItemObj> sites() throws IOException {
        return new StaticParser().readJSONData(asset("sites.json"));
    }

    private static List<ProgramItem> programs() throws IOException {
        // Programs come from stubs/feed/programs.json relative to the working directory, not from
        // the assets.
        return new ProgramParser().readJSONData(new String(
                Files.readAllBytes(Paths.get("stubs/feed/programs.json")), StandardCharsets.UTF_8));
    }

    private static List<HikeItem> hikes() throws IOException {
        return new HikeParser().readJSONData(asset("dayhikes.json"));
    }
}
