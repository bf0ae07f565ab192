/*
 * Gives every test the same starting point and helpers that follow the order the tests need. First
 * preference edits or jacob rewrite the stored settings. Next open builds expire and runs the main
 * looper, so ad loads that were posted have finished. Last finishWait answers the wait screen the
 * app started. Stdout is swapped for a buffer around each test, so printed() reveals which ads the
 * SDK classes showed.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Each test starts from stubs/serum.xml in the stored preferences, a fresh AdManager and its own stdout. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * java.sql.Date.toString gives the local date as yyyy-mm-dd, and removing the dashes leaves
     * yyyymmdd, the day part of count keys such as "linkage" + TODAY + "welcome".
     */
    static final String TODAY = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void seedSettings() throws Exception {
        // Resets every static field of AdManager, so ads and flags from one test do not carry into
        // the next. Int fields go to 0, boolean fields to false and any other type to null.
        for (Field field : AdManager.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
        }
        // Places the stub file where getSharedPreferences("serum", 0) reads it, before any screen
        // is built.
        File file = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/serum.xml");
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/serum.xml"), file.toPath());
        // Autoflush makes each println land in the buffer at once, so printed() sees it.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restoreStdout() {
        // Puts the real stdout back, so later output is not lost into this test's buffer.
        System.setOut(stdout);
    }

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("serum", 0);
    }

    /** Changes the stored "jacob" settings. */
    void jacob(Consumer<dialog> change) {
        // Parses the stored JSON into a dialog, lets the test change fields, then writes it back
        // with commit, so a screen opened next reads the change.
        dialog settings = new Gson().fromJson(prefs().getString("jacob", ""), dialog.class);
        change.accept(settings);
        prefs().edit().putString("jacob", new Gson().toJson(settings)).commit();
    }

    String printed() {
        return printed.toString();
    }

    ActivityController<expire> open() {
        ActivityController<expire> screen = Robolectric.buildActivity(expire.class).setup();
        // Running the main looper lets posted ad loads and zero-delay shows complete before the
        // test looks.
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** Hands the wait screen that the app started back to it with the given result. */
    void finishWait(Activity activity, int resultCode) {
        // Checks that the screen started is the wait screen accounting, then returns the result
        // under that start's own request code, as Android would once the wait finished.
        ShadowActivity.IntentForResult wait = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(accounting.class.getName(), wait.intent.getComponent().getClassName());
        shadowOf(activity).callOnActivityResult(wait.requestCode, resultCode, null);
    }
}
