/*
 * Runs the app by hand under Robolectric. open builds an activity from an intent and hands it to
 * settle, which alternates between running the main looper and answering each activity the screen
 * started. Intents leaving the app are only printed. An in-app screen started for a result is
 * built, run for its "omit" delay, and its result is sent back before the caller resumes. A plain
 * start sets away, and any later taps are skipped.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, outside the test suite: does the host's part under Robolectric, as Android would.
 * Lays the settings file (-Dsettings, default stubs/serum.xml) into the app's stored preferences,
 * launches the manifest's launcher, runs what the app starts and prints what its user sees, then
 * taps the buttons named in -Dtaps (ids, comma-separated, in order).
 * Run: mvn -q test -Dtest=Start [-Dsettings=FILE] [-Dtaps=bald]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * How many toasts have been printed so far, so each check prints only a toast that is new.
     */
    private int toastsSeen;
    /**
     * Set once a screen started without a result has taken over; from then on, taps are ignored.
     */
    private boolean away;

    @Test
    public void start() throws Exception {
        File prefs = new File(app.getDataDir(), "shared_prefs/serum.xml");
        prefs.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a file left in place from before.
        Files.copy(Paths.get(System.getProperty("settings", "stubs/serum.xml")), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> screen = open(launch);
        // An empty -Dtaps splits to one empty string, which the isEmpty check skips. Taps after
        // the screen finished or was left are skipped too.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty() || screen.get().isFinishing() || away) continue;
            System.out.println("-- tap " + tap);
            // The tap name is looked up as an id resource in the app's package, and the view must
            // exist on the current screen.
            screen.get().findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            settle(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, so the launcher and any in-app screen
        // open the same way.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
        settle(screen);
        return screen;
    }

    // Runs the main looper, then each screen the app started, until nothing is left to run.
    private void settle(ActivityController<Activity> screen) throws ClassNotFoundException {
        ShadowActivity shadow = shadowOf(screen.get());
        shadowOf(getMainLooper()).idle();
        printToasts();
        // Plain startActivity calls also come through here, with a negative request code that is
        // handled below.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            Intent intent = started.intent;
            // An intent with no component or with another package, such as a store page, is
            // printed as where the user would be sent and is not run.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("-> outside: " + intent.getAction() + " " + intent.getData() + " flags 0x"
                        + Integer.toHexString(intent.getFlags()) + (intent.getComponent() == null ? "" : " " + intent.getComponent().getPackageName()));
                continue;
            }
            // Pauses the caller before building the next screen, as Android does when one activity
            // starts another.
            screen.pause();
            ActivityController<Activity> other = open(intent);
            if (away = started.requestCode < 0) return; // the user is on that screen now
            // Advances the clock by the started screen's "omit" value, so a wait screen reaches
            // its delayed finish; without "omit" only tasks already due run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(intent.getLongExtra("omit", 0)));
            ShadowActivity result = shadowOf(other.get());
            System.out.println(other.get().getLocalClassName() + " finished: " + (result.getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
            other.pause();
            // Returns the result under the same request code, then resumes the caller and destroys
            // the finished screen, in Android's order.
            shadow.callOnActivityResult(started.requestCode, result.getResultCode(), result.getResultIntent());
            screen.resume();
            other.stop().destroy();
            shadowOf(getMainLooper()).idle();
            printToasts();
        }
        if (screen.get().isFinishing()) {
            System.out.println(screen.get().getLocalClassName() + " finished");
        } else {
            System.out.println("== " + screen.get().getLocalClassName());
            print(screen.get().findViewById(android.R.id.content));
        }
    }

    private void print(View view) {
        // Walks the view tree depth first and prints leaves only, each with its id name or "-",
        // its class, its text when it is a TextView, and "(hidden)" unless it is visible.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            return;
        }
        String id = view.getId() == View.NO_ID ? "-" : app.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println("   " + id + " " + view.getClass().getSimpleName() + text + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
    }

    private void printToasts() {
        // Only the latest toast's text is printed, so when several appeared since the last check,
        // just the last of them is shown.
        if (ShadowToast.shownToastCount() > toastsSeen) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toastsSeen = ShadowToast.shownToastCount();
    }
}
