/*
 * Builds MainActivity from a launcher intent with a FeedServer created first, advances three
 * seconds of virtual main-looper time, then draws the window's decor view into a bitmap and writes
 * it as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.renromex.ynpapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: `mvn -B test -Dtest=AppStart` runs the feed stand-in, launches MainActivity as
 * the launcher would, lets 3 s pass and saves a picture of the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServer feed = new FeedServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and visible, so the decor view has been laid out
        // before it is drawn below.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs every main-looper task due within 3 s, such as the delayed tab bar HomeTest checks
        // at 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View window = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen saved to " + file);
        feed.stop();
    }
}
