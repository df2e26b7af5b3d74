/*
 * Checks MainActivity's home screen: the header image height follows the screen width, and the tab
 * bar appears only after three seconds. It also checks that each of the five tabs starts its
 * screen, and that each social icon starts an app URI when its package is installed or a web page
 * otherwise.
 */
package com.renromex.ynpapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void headerIsSizedTabBarShowsAfterThreeSecondsAndTabsOpenTheirScreens() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        int width = home.getResources().getDisplayMetrics().widthPixels;
        // The height is width * 55 / 64 in integer math; a 320 px wide screen gives 275.
        assertEquals(width * 55 / 64, home.findViewById(R.id.homeImage).getLayoutParams().height);
        View tabBar = home.findViewById(R.id.tab_bar);
        assertEquals(View.GONE, tabBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, tabBar.getVisibility());

        int[] tabs = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
        Class<?>[] screens = {SiteActivity.class, ServiceActivity.class, ProgramActivity.class,
                MapActivity.class, MoreActivity.class};
        // tabs and screens are parallel arrays; tapping tab i must start screens[i], as read from
        // the next started intent.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void socialIconsOpenTheAppWhenInstalledElseTheWebPage() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Only Twitter is registered with the shadow package manager, so it alone gets an app URI.
        // Facebook and Instagram fall back to https pages.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(home.getPackageManager()).installPackage(twitter);

        home.findViewById(R.id.icon_twitter).performClick();
        assertEquals("twitter://user?user_id=18726942",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.icon_facebook).performClick();
        assertEquals("https://www.facebook.com/138795446168746",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.icon_insta).performClick();
        assertEquals("https://instagram.com/YosemiteNPS",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}
