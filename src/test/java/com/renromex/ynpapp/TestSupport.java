package com.renromex.ynpapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Steps the tests share: waiting for background work, following a started screen, tapping a row. */
final class TestSupport {

    /** Runs the main looper until done holds, for work that a real thread (AsyncTask, Filter) ends. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A cap of 10 s, so a condition that never holds fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10000;
        // Idles first so work that is already posted can satisfy done before any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The sleep gives the worker thread time. The idle then runs the results it posted to
            // the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen that from started last, checked for its type and created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing started, the intent is null and this throws a NullPointerException instead of
        // failing the equality.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the new screen sees its extras. setup runs it through
        // resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a map screen, leaves it before the main looper has run anything, and waits out its loads. */
    static GoogleMap leaveBeforeItsPicturesArrive(ActivityController<? extends FragmentActivity> screen)
            throws InterruptedException {
        screen.create().start().resume();
        GoogleMap map = ((SupportMapFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        // Left before the main looper runs, so loads started during create finish after destroy.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no AsyncTask runs or waits, and then idles so their main-thread results
        // arrive on the destroyed screen.
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    /** Taps a row the way the user does: the list's click listener gets the row's view. */
    static void tapRow(ListView list, int position) {
        // A new row view is built for the click, so no recycled view is involved.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
