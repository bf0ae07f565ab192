/*
 * Checks AdManager's rules, counts and ad networks, and the wait screen accounting, mostly by
 * opening the screen expire against the preferences seeded by AppTestBase. An ad counts as shown
 * when the SDK classes print a "shown" line to the stdout that AppTestBase captures. Counts are
 * read back through AdManager's getters or straight from the preferences. Tests that change the ad
 * slots call jacob before open, so the new screen starts with the changed slots.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** AdManager's rules, counts and networks, and the wait screen, as expire uses them. */
public class AdManagerTest extends AppTestBase {

    /**
     * Builds and fully sets up the wait screen with 500-style delays in "omit" and the text "Wait"
     * in "never"; setup runs onCreate, so the delayed finish is already posted on the main looper
     * when this returns.
     */
    private ActivityController<accounting> waitScreen(long delay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), accounting.class).putExtra("omit", delay).putExtra("never", "Wait");
        return Robolectric.buildActivity(accounting.class, intent).setup();
    }

    @Test
    public void waitScreenShowsItsTextAndReturnsOkAfterTheDelay() {
        accounting wait = waitScreen(500).get();
        // The wait screen's content view is its single TextView, so child 0 of
        // android.R.id.content holds the "never" text.
        assertEquals("Wait", ((TextView) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0)).getText());
        // After 400 of the 500 ms the posted runnable has not run and the screen is still open;
        // the next 100 ms reaches 500 and the runnable sets RESULT_OK and finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(wait.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
    }

    @Test
    public void waitScreenLeftEarlyReturnsCanceled() {
        accounting wait = waitScreen(500).get();
        // Back finishes the screen before the runnable can set RESULT_OK, so the result stays at
        // Activity's default RESULT_CANCELED.
        wait.onBackPressed();
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wait).getResultCode());
    }

    @Test
    public void onlyAnOkWaitForTheAdsRequestShowsTheAdThoughTheShowCounts() {
        // The seeded opening slot has a delay, so open() leaves a wait screen started for a
        // result, taken off the queue on the next line.
        ActivityController<expire> screen = open();
        ShadowActivity.IntentForResult wait = shadowOf(screen.get()).getNextStartedActivityForResult();
        // Neither a RESULT_OK carrying some other request code nor a RESULT_CANCELED carrying the
        // wait's own code may show the ad. Still the "welcome" count is already 1, so the count
        // does not depend on the ad appearing.
        shadowOf(screen.get()).callOnActivityResult(wait.requestCode + 1, Activity.RESULT_OK, null);
        shadowOf(screen.get()).callOnActivityResult(wait.requestCode, Activity.RESULT_CANCELED, null);
        assertFalse(printed().contains("shown"));
        assertEquals(1, AdManager.getLinkageCount(screen.get(), "welcome"));
        screen.pause().resume(); // back from the wait, marked by "thighs"
        // Pausing and resuming, as on return from the wait, must keep the screen open.
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void showsAreCountedForTodayPerPlacementAndInTotal() {
        expire screen = open().get();
        finishWait(screen, Activity.RESULT_OK);
        // The daily count lives under "linkage" + TODAY + placement, while "all" adds up every
        // placement, so one opening show gives welcome 1, all 1 and exit 0.
        assertEquals(1, prefs().getLong("linkage" + TODAY + "welcome", 0));
        assertEquals(1, AdManager.getLinkageCount(screen, "welcome"));
        assertEquals(1, AdManager.getLinkageCount(screen, "all"));
        assertEquals(0, AdManager.getLinkageCount(screen, "exit"));
    }

    @Test
    public void shouldShowAdStartsAfterNCallsThenEveryRateThCallUnderTheDailyCap() {
        prefs().edit().putBoolean("sampat", false).commit();
        expire screen = open().get();
        StringBuilder calls = new StringBuilder();
        // With 3, 2 and 5 the first three calls return false, then every second call from the
        // fourth returns true. That gives calls 4, 6 and 8, three shows, under the cap of 5.
        for (int call = 1; call <= 8; call++) calls.append(AdManager.shouldShowAd(screen, "p", 3L, 2L, 5L) ? 'T' : 'F');
        assertEquals("FFFTFTFT", calls.toString());
        // The value under "butter" + placement is held against the last argument. A stored 2
        // reaches a cap of 2 and blocks the show, while a stored 1 stays under it and allows the
        // show.
        prefs().edit().putLong("butterq", 2).commit();
        assertFalse(AdManager.shouldShowAd(screen, "q", 0L, 1L, 2L));
        prefs().edit().putLong("butterq", 1).commit();
        assertTrue(AdManager.shouldShowAd(screen, "q", 0L, 1L, 2L));
    }

    @Test
    public void facebookAdsLoadShowAndAreDestroyed() {
        // The texts follow bikes' field order. The opening slot's delay 0 shows its ad during open
        // without a wait, while the exit slot's 1000 goes through the wait screen.
        jacob(settings -> {
            settings.steroids31 = "facebook,fb-welcome,0,5,5,0,1,5";
            settings.steroids32 = "facebook,fb-exit,1000,5,5,0,1,5";
        });
        expire screen = open().get();
        assertTrue(printed().contains("Facebook ad fb-welcome shown"));
        screen.findViewById(R.id.bald).performClick();
        finishWait(screen, Activity.RESULT_OK);
        assertTrue(printed().contains("Facebook ad fb-exit shown"));
        // The SDK class reports onAdLoaded through a task posted on the main looper, so idle()
        // must run before isAdReady turns true; destroyAds then unloads the ad.
        AdManager.preloadInterstitial("fb-again", screen, "exit");
        shadowOf(getMainLooper()).idle();
        assertTrue(AdManager.isAdReady(screen));
        AdManager.destroyAds(screen);
        assertFalse(AdManager.isAdReady(screen));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unityAdsPlayAndCountCompletedAndErrorViewsButNotSkipped() throws Exception {
        // A Unity code has the form "1234#video": the part after '#' keys the listener that the
        // UnityAds class keeps in its static map.
        jacob(settings -> {
            settings.steroids31 = "unity,1234#video,0,5,5,0,1,5";
            settings.steroids32 = "unity,1234#leave,1000,5,5,0,1,5";
        });
        expire screen = open().get();
        assertTrue(printed().contains("Unity ad 1234#video shown"));
        assertEquals(1, AdManager.getFixtureCount(screen, "welcome"));
        assertEquals(1, AdManager.getFixtureCount(screen, "all"));
        // Reflection reaches that static listener map, so the test can report finish states the
        // way the SDK would.
        Field listeners = UnityAds.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        IUnityAdsListener listener = ((Map<String, IUnityAdsListener>) listeners.get(null)).get("video");
        // A skipped view leaves the "welcome" fixture count at 1, while an error view counts and
        // raises it to 2.
        listener.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        assertEquals(1, AdManager.getFixtureCount(screen, "welcome"));
        listener.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        assertEquals(2, AdManager.getFixtureCount(screen, "welcome"));

        screen.findViewById(R.id.bald).performClick();
        finishWait(screen, Activity.RESULT_OK);
        assertTrue(printed().contains("Unity ad 1234#leave shown"));
        assertEquals(1, AdManager.getFixtureCount(screen, "exit"));
    }

    @Test
    public void unknownNetworkOrUnityCodeWithoutHashShowsTheAverageToast() {
        jacob(settings -> {
            // Neither slot can be served: the opening Unity code has no '#', and "nosuch" is no
            // known network. With "svcd" false these failures show no toast; with it true each one
            // shows a toast, three in all, and the last carries the stored "average" text.
            settings.steroids31 = "unity,1234video,0,5,5,0,1,5";
            settings.steroids32 = "nosuch,exit-unit,1000,5,5,0,1,5";
        });
        prefs().edit().putBoolean("svcd", false).commit();
        open();
        assertEquals(0, ShadowToast.shownToastCount());
        prefs().edit().putBoolean("svcd", true).commit();
        expire screen = open().get(); // the load, then the preload
        assertEquals(2, ShadowToast.shownToastCount());
        screen.findViewById(R.id.bald).performClick(); // the ready check
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(prefs().getString("average", null), ShadowToast.getTextOfLatestToast());
        // With no exit ad ready, the exit button closes the screen straight away.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launchAdFromAnotherScreenShowsSourabhAndCountsNothing() {
        // Takes the opening ad's wait off the queue, so only what the other screen starts is
        // checked afterwards.
        shadowOf(open().get()).getNextStartedActivity(); // the opening ad's wait
        Activity other = Robolectric.buildActivity(akshar.class).setup().get();
        // Asked from a screen other than expire, launchAd only shows the "sourabh" text: it counts
        // no exit show and starts no wait screen.
        AdManager.launchAd(other, 1000, "exit");
        assertEquals(prefs().getString("sourabh", null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdManager.getLinkageCount(other, "exit"));
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
