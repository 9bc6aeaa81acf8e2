package com.mycompany.mycuteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import app.config.AppConstants;
import app.db.SingletonHolder;
import app.usage.UsageLimits;
import com.abillcompany.abilldemo.R;
import java.io.File;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app from its launcher as its users do, and opens screens the way the app opens them. */
public final class AppFlow {
    private AppFlow() {
    }

    /** A first start: the launcher screen, with the storage permission allowed and the splash passed. */
    public static HomeExpandableActivity startHome() {
        SingletonHolder.instance = null;
        UsageLimits.currentPlan = UsageLimits.Plan.Default;
        // A new process: the screens' restart bits and the search index store start afresh.
        AppConstants.selectedIndex = 0;
        AppConstants.currentIndex = 0;
        AppConstants.noSelection = -1;
        AppConstants.currentSettings = null;
        // The material library's snackbar queue is static too: a snackbar left showing by an
        // earlier test would hold back every later one.
        try {
            Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            queue.setAccessible(true);
            queue.set(null, null);
            HeldSnackbars.SHOWN.clear();
            snackbarsRead = 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has no device id; this one is on none of the app's lists.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeExpandableActivity home =
                Robolectric.buildActivity(HomeExpandableActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the splash screen and the permission request
        }
        return home;
    }

    /** Taps a child row of the home menu and opens the screen it starts. */
    public static <T extends Activity> T openFromHome(HomeExpandableActivity home, int group, int child,
            Class<T> type) {
        ExpandableListView list = home.findViewById(R.id.elvMyListView);
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        return open(home, type);
    }

    /** Picks an item of a screen's options menu and opens the screen it starts. */
    public static <T extends Activity> T openFromMenu(Activity screen, int itemId, Class<T> type) {
        screen.onOptionsItemSelected(new RoboMenuItem(itemId));
        return open(screen, type);
    }

    /** Opens the screen that the given one has just started. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    /** A file or folder under the app's own folder, smartfree in Documents. */
    public static File smartfree(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "smartfree" + File.separator + path);
    }

    /** Waits, at most 10 s, until the search index, which a thread of its own fills, holds the word. */
    public static void awaitIndexed(String word) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Cursor hit = AppConstants.currentSettings.search(word, null);
            if (hit != null) {
                hit.close();
                return;
            }
            Thread.sleep(20);
        }
        fail("not in the search index: " + word);
    }

    private static int snackbarsRead;

    /**
     * The text of the last snackbar that the app has shown since the last call, whether it is on
     * screen yet or waits behind another in the material library's queue; null if none.
     */
    public static String snackbar() {
        idle();
        if (HeldSnackbars.SHOWN.size() == snackbarsRead) {
            return null;
        }
        snackbarsRead = HeldSnackbars.SHOWN.size();
        return ((TextView) lastSnackbar().findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Taps the action button of the last snackbar shown. */
    public static void tapSnackbarAction() {
        lastSnackbar().findViewById(R.id.snackbar_action).performClick();
        idle();
    }

    private static View lastSnackbar() {
        return HeldSnackbars.SHOWN.get(HeldSnackbars.SHOWN.size() - 1).getView();
    }

    /**
     * Runs what the main thread has due, and waits (at most 20 s) until the app's background tasks
     * have ended and the main thread has handled what they handed back.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        main.idle();
        while (BackgroundTasks.RUNNING.get() > 0 || !main.isIdle()) {
            assertTrue("the app's background tasks did not end", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            main.idle();
        }
    }
}
