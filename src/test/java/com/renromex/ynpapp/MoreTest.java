/*
 * Robolectric tests that drive the More tab by tapping rows of the list fragment held in
 * R.id.frameContentMore and checking what follows. The next screen is either a sub-list swapped
 * into that same frame or a detail activity, which TestSupport.next takes from the activities that
 * MoreActivity started. Every helper that reads the frame first idles the main looper, because
 * fragment transactions only take effect once queued work runs. assertMenuShown sets out what
 * counts as "back at the menu": a MoreFragment, an empty back stack, and the menu's own title and
 * button text. Web pages are checked through what the WebView shadow recorded, not through
 * rendered content.
 */
package com.renromex.ynpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renromex.ynpapp.fragment.MoreFragment;
import com.renromex.ynpapp.fragment.MoreGeneralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    // Rows of the More menu, as MoreFragment lists them.
    private static final int GENERAL = 0, POSTCARDS = 2, HIKING = 3, NEWS = 4, OUTSIDE = 5,
            PARTNERS = 6, CONTACT = 7;

    /**
     * The General row keeps the user in MoreActivity with a six-topic list and a Back button, and
     * the second topic opens a detail screen whose body was passed in as HTML data.
     */
    @Test
    public void generalInformationShowsATopicsBody() {
        MoreActivity more = openMore();
        ListView topics = tapMenu(more, GENERAL);
        assertEquals("General Information", text(more, R.id.moreTitle));
        assertEquals("Back", text(more, R.id.back_btn));
        assertEquals(6, topics.getAdapter().getCount());

        TestSupport.tapRow(topics, 1);
        GeneralDetailActivity detail = TestSupport.next(more, GeneralDetailActivity.class);
        assertEquals("Park Hours and Seasons", text(detail, R.id.siteDetailTitle1));
        assertTrue(html(detail).contains("Yosemite is open 24 hours a day"));
    }

    /**
     * A postcard tap must start a chooser that wraps an ACTION_SEND intent, with the site's title
     * as text and a resource Uri to its drawable as the stream.
     */
    @Test
    public void picturePostcardSendsThePictureWithTheSitesTitle() {
        MoreActivity more = openMore();
        tapMenu(more, POSTCARDS);
        PicturePostcardActivity postcards = TestSupport.next(more, PicturePostcardActivity.class);

        TestSupport.tapRow(postcards.findViewById(R.id.postcardList), 1);
        Intent chooser = shadowOf(postcards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Yosemite Falls", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("android.resource://com.renromex.ynpapp/drawable/yosemite_falls",
                picture.toString());
        // getIdentifier returns 0 when no drawable by that name is packaged, so this proves the
        // Uri's last segment names a real resource and not just a well-formed string.
        assertNotEquals(0, postcards.getResources().getIdentifier(
                picture.getLastPathSegment(), "drawable", postcards.getPackageName()));
    }

    /**
     * Each of the four rows opens TwitterBlogActivity with its title and URL, and the
     * WebViewClient must dismiss its dialogs even when a redirect interleaves two page loads.
     */
    @Test
    public void newsAndWeatherRowsOpenTheirPages() {
        MoreActivity more = openMore();
        ListView rows = tapMenu(more, NEWS);
        assertEquals("News & Weather", text(more, R.id.moreTitle));
        String[][] pages = {
                {"Twitter", "https://twitter.com/YosemiteNPS"},
                {"Blog", "http://www.nps.gov/yose/parknews/blogs.htm"},
                {"Weather in Yosemite Valley",
                        "http://forecast.weather.gov/MapClick.php?lat=37.74876630200049&lon=-119.58845714399968"},
                {"Weather in Tuolumne Meadows",
                        "http://forecast.weather.gov/MapClick.php?lat=37.877148907000446&lon=-119.37765985399972"}};
        assertEquals(pages.length, rows.getAdapter().getCount());
        // Kept from the last loop pass, so the redirect check below uses the page opened for the
        // final row.
        WebView web = null;
        for (int i = 0; i < pages.length; i++) {
            TestSupport.tapRow(rows, i);
            // next takes the newest activity started from more, so each pass checks the page that
            // its own tap opened.
            TwitterBlogActivity page = TestSupport.next(more, TwitterBlogActivity.class);
            assertEquals(pages[i][0], text(page, R.id.siteDetailTitle1));
            web = page.findViewById(R.id.siteDetailWebView1);
            assertEquals(pages[i][1], shadowOf(web).getLastLoadedUrl());
        }

        // A redirect starts a second page before the first one finishes.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Starts on the http address, restarts on the https one, and finishes only the second
        // load; the first onPageStarted never gets a matching onPageFinished.
        client.onPageStarted(web, pages[1][1], null);
        client.onPageStarted(web, pages[1][1].replace("http:", "https:"), null);
        client.onPageFinished(web, pages[1][1].replace("http:", "https:"));
        // getShownDialogs lists every dialog shown so far, so any dialog the client opened for
        // either start must be closed after the single finish.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * This row opens a detail activity directly, without a sub-list in the frame.
     */
    @Test
    public void servicesOutsideYosemiteShowsItsPage() {
        MoreActivity more = openMore();
        tapMenu(more, OUTSIDE);
        GeneralDetailActivity detail = TestSupport.next(more, GeneralDetailActivity.class);
        assertEquals("Services Outside Yosemite", text(detail, R.id.siteDetailTitle1));
        assertTrue(html(detail).contains("<b>Mariposa</b> (Highway 140)"));
    }

    @Test
    public void parkPartnerShowsItsBodyAndLogo() {
        MoreActivity more = openMore();
        ListView partners = tapMenu(more, PARTNERS);
        assertEquals("Park Partners", text(more, R.id.moreTitle));
        assertEquals(5, partners.getAdapter().getCount());

        TestSupport.tapRow(partners, 1);
        PartnerDetailActivity detail = TestSupport.next(more, PartnerDetailActivity.class);
        assertEquals("Yosemite Hospitality (Aramark)", text(detail, R.id.siteDetailTitle1));
        assertTrue(html(detail).contains("primary concessioner"));
        ImageView logo = detail.findViewById(R.id.siteDetailImageView1);
        // The shadow records which resource id a drawable was loaded from, so this pins the exact
        // logo rather than any image.
        assertEquals(R.drawable.logo_aramark,
                shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactYosemiteShowsItsPage() {
        MoreActivity more = openMore();
        tapMenu(more, CONTACT);
        GeneralDetailActivity detail = TestSupport.next(more, GeneralDetailActivity.class);
        assertEquals("Contact Yosemite National Park", text(detail, R.id.siteDetailTitle1));
        assertTrue(html(detail).contains("PO Box 577"));
    }

    /**
     * The Back button and the system back key both pop a sub-list. Backing out of a deeper hiking
     * row also lands on the menu with an empty back stack.
     */
    @Test
    public void backButtonAndBackKeyReturnToTheMenu() {
        MoreActivity more = openMore();
        Button back = more.findViewById(R.id.back_btn);

        tapMenu(more, GENERAL);
        back.performClick();
        assertMenuShown(more);

        tapMenu(more, PARTNERS);
        more.onBackPressed();
        assertMenuShown(more);

        TestSupport.tapRow(tapMenu(more, HIKING), 0); // Day Hikes
        back.performClick();
        assertMenuShown(more);

        // On the menu itself the button leaves the More tab.
        back.performClick();
        // With nothing left to pop, Back finishes MoreActivity instead of changing the frame.
        assertTrue(more.isFinishing());
    }

    /**
     * After recreation the fragment manager must restore the sub-list and its single back-stack
     * entry. The title must be restored too, and back must still pop to the menu.
     */
    @Test
    public void aRecreatedMoreScreenKeepsItsSubScreenAndBackStillReturnsToTheMenu() {
        ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tapMenu(screen.get(), GENERAL);
        screen.recreate();
        // recreate replaces the activity instance, so the reference is fetched again; the one held
        // before would be the destroyed activity.
        MoreActivity more = screen.get();
        assertTrue(shown(more) instanceof MoreGeneralFragment);
        assertEquals(1, more.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("General Information", text(more, R.id.moreTitle));
        more.onBackPressed();
        assertMenuShown(more);
    }

    private static MoreActivity openMore() {
        // setupActivity runs create, start and resume; the idle that follows lets the menu
        // fragment's transaction land before any test reads the frame.
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return more;
    }

    /** Taps a row of the menu and returns the list shown in the More frame afterwards. */
    private static ListView tapMenu(MoreActivity more, int row) {
        // The frame must hold a ListFragment, or the cast throws. The second shown call idles
        // again, so it returns the list that the tap's transaction put in place.
        TestSupport.tapRow(((ListFragment) shown(more)).getListView(), row);
        return ((ListFragment) shown(more)).getListView();
    }

    private static Fragment shown(MoreActivity more) {
        // Without this idle, a just-committed transaction would not be applied yet and the old
        // fragment would come back.
        shadowOf(Looper.getMainLooper()).idle();
        return more.getSupportFragmentManager().findFragmentById(R.id.frameContentMore);
    }

    private static void assertMenuShown(MoreActivity more) {
        assertTrue(shown(more) instanceof MoreFragment);
        assertEquals(0, more.getSupportFragmentManager().getBackStackEntryCount());
        // Compared with string resources, so the check follows the app's own menu title and Home
        // label.
        assertEquals(more.getString(R.string.more_txt_details), text(more, R.id.moreTitle));
        assertEquals(more.getString(R.string.home), text(more, R.id.back_btn));
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView in the activity's layout, or the cast or the lookup fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(Activity detail) {
        WebView web = detail.findViewById(R.id.siteDetailWebView1);
        // Only content passed through loadDataWithBaseURL is seen here; pages loaded by URL are
        // checked through getLastLoadedUrl instead.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
