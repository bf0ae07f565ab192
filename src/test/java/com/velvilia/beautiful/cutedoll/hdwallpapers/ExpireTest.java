/*
 * Drives the screen expire through its texts, its rating, promo and exit buttons, and its returns
 * from other screens. Every expected text, URL or marker is read from the same seeded preferences
 * the screen uses, so the tests follow the stub file rather than literals. Counters are edited
 * before open, so the new screen sees them. Results are checked through views, started intents and
 * stored counts.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The screen expire: its texts, buttons, rules and return check. */
public class ExpireTest extends AppTestBase {

    /**
     * Reads the text of the view with the given id, which must be a TextView.
     */
    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void assertSingleButton(Activity screen, boolean single) {
        // In the single-button layout bald is gone and chick is centred in the parent. With two
        // buttons bald is visible and chick aligns right. getRules holds RelativeLayout.TRUE or 0
        // for each verb.
        int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.chick).getLayoutParams()).getRules();
        assertEquals(single ? View.GONE : View.VISIBLE, screen.findViewById(R.id.bald).getVisibility());
        assertEquals(single ? RelativeLayout.TRUE : 0, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(single ? 0 : RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void screenShowsItsTextsAndTheRatingPrompt() {
        prefs().edit().putBoolean("sampat", false).commit();
        expire screen = open().get();
        assertEquals(prefs().getString("quicktime", null), text(screen, R.id.chick));
        assertEquals(prefs().getString("preventive", null), text(screen, R.id.bald));
        assertEquals(prefs().getString("marriott", null), text(screen, R.id.tips));
        assertEquals(prefs().getString("alprazolam", null), text(screen, R.id.history));
        assertEquals(prefs().getString("atiya", null), text(screen, R.id.viable));
        // Before rating, the "preparing" view is visible and viable carries "atiya". In
        // ratingPromptStaysAwayOnceRated, "letter" at 1 swaps in "depeche" and hides that view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.preparing).getVisibility());
        assertSingleButton(screen, false);
    }

    @Test
    public void ratingPromptStaysAwayOnceRated() {
        prefs().edit().putBoolean("sampat", false).putLong("letter", 1).commit();
        expire screen = open().get();
        assertEquals(prefs().getString("depeche", null), text(screen, R.id.viable));
        assertEquals(View.GONE, screen.findViewById(R.id.preparing).getVisibility());
    }

    @Test
    public void singleButtonLayoutOnEitherSideOfItsRuleIsCounted() {
        // counts 2 + 2 over bestiality 3, and sauce equal to "freak"
        prefs().edit().putBoolean("sampat", false).putLong("cumshot", 2).putLong("crawl", 2).commit();
        // "pinaki" counts the opens that used the single-button layout: 1 here and 2 after the
        // second rule's case.
        assertSingleButton(open().get(), true);
        assertEquals(1, prefs().getLong("pinaki", 0));
        // Moving "freak" away from the sauce value breaks the first rule, so the same counts bring
        // both buttons back.
        prefs().edit().putString("freak", "other").commit();
        assertSingleButton(open().get(), false);
        // the other side: 10 + 6 over 15 with 2 + 2 over 1
        prefs().edit().putLong("vyomdev", 10).putLong("walter", 6).commit();
        // This rule needs no "freak" match, so the layout is single again while "freak" is still
        // "other".
        assertSingleButton(open().get(), true);
        assertEquals(2, prefs().getLong("pinaki", 0));
    }

    @Test
    public void rateOpensTheStorePageOnTheWebAndCountsLetter() {
        prefs().edit().putBoolean("sampat", false).commit();
        expire screen = open().get();
        // When no app resolves the store intent, the page opens as a plain ACTION_VIEW on the
        // "frog" prefix plus the package name, and "letter" rises to 1.
        screen.findViewById(R.id.chick).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(prefs().getString("frog", null) + screen.getPackageName(), store.getDataString());
        assertEquals(1, prefs().getLong("letter", 0));
    }

    @Test
    public void rateOpensTheStoreAppWhenItResolves() {
        prefs().edit().putBoolean("sampat", false).commit();
        expire screen = open().get();
        String page = prefs().getString("ladyboy", null) + screen.getPackageName();
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.name = "StorePage";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        storeApp.activityInfo.applicationInfo.packageName = prefs().getString("featured", null);
        // Registers a store app for the "ladyboy" page so the intent resolves. The screen then
        // targets that app's component directly and adds FLAG_ACTIVITY_NEW_TASK.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), storeApp);
        screen.findViewById(R.id.chick).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(page, store.getDataString());
        assertEquals(new ComponentName(prefs().getString("featured", null), "StorePage"), store.getComponent());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void rateWithNoStoreToOpenClosesTheScreen() {
        prefs().edit().putBoolean("sampat", false).commit();
        // checkActivities(true) makes startActivity throw when nothing resolves. The screen then
        // finishes, and "letter" is not raised.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        expire screen = open().get();
        screen.findViewById(R.id.chick).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, prefs().getLong("letter", 0));
    }

    @Test
    public void afterRatingPrimaryOpensThePromoLinkOrAkshar() {
        prefs().edit().putLong("letter", 1).commit();
        expire screen = open().get();
        screen.findViewById(R.id.chick).performClick(); // creme "More" matches "attainment"
        Intent promo = shadowOf(screen).getNextStartedActivity();
        // The promo URL joins "larson" and "according", and its flags are "megha" parsed as an
        // int. The marker "hehe" then holds the "sage" value.
        assertEquals(prefs().getString("larson", null) + prefs().getString("according", null), promo.getDataString());
        assertEquals(Integer.parseInt(prefs().getString("megha", null)), promo.getFlags());
        assertEquals(prefs().getString("sage", null), prefs().getString("hehe", null));

        // With creme "Gallery" the promo does not apply, and chick opens akshar instead.
        jacob(settings -> settings.creme = "Gallery");
        screen = open().get();
        screen.findViewById(R.id.chick).performClick();
        assertEquals(akshar.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoLinkForListmaniaNeedsAnEvenCount() {
        // "crawl" 1 alone makes the count odd, so "Promo" falls back to akshar. Adding "cumshot" 1
        // makes 2, which is even, and the link opens.
        prefs().edit().putLong("letter", 1).putLong("crawl", 1).commit();
        jacob(settings -> settings.creme = "Promo");
        expire screen = open().get();
        screen.findViewById(R.id.chick).performClick();
        assertEquals(akshar.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        prefs().edit().putLong("cumshot", 1).commit();
        screen = open().get();
        screen.findViewById(R.id.chick).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void inventedClosesTheScreen() {
        expire screen = open().get();
        screen.findViewById(R.id.invented).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openingAdIsShownThroughTheWaitScreen() {
        expire screen = open().get();
        assertEquals(prefs().getString("depeche", null), text(screen, R.id.viable));
        // peek leaves the wait on the queue for finishWait. The seeded opening slot passes its
        // 2000 delay as "omit" and the "never" text, and nothing is shown until the wait returns
        // RESULT_OK.
        ShadowActivity.IntentForResult wait = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(2000, wait.intent.getLongExtra("omit", 0));
        assertEquals(prefs().getString("never", null), wait.intent.getStringExtra("never"));
        assertFalse(printed().contains("shown"));
        finishWait(screen, Activity.RESULT_OK);
        assertTrue(printed().contains("AdMob ad welcome-unit shown"));
    }

    @Test
    public void openingAdIsShownWithNoNumericRequestCodeStored() {
        // Empty "madana" and "dances" leave no numeric request code stored, yet the ad still goes
        // through the wait and is counted.
        prefs().edit().putString("madana", "").putString("dances", "").commit();
        expire screen = open().get();
        finishWait(screen, Activity.RESULT_OK);
        assertTrue(printed().contains("AdMob ad welcome-unit shown"));
        assertEquals(1, AdManager.getLinkageCount(screen, "welcome"));
    }

    @Test
    public void openingAdWithNoDelayIsShownAtOnce() {
        // A slot with delay 0 shows its ad during open and starts no wait screen.
        jacob(settings -> settings.steroids31 = "admob,now-unit,0,5,5,0,1,5");
        expire screen = open().get();
        assertTrue(printed().contains("AdMob ad now-unit shown"));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void exitAdIsShownThenTheScreenCloses() {
        ActivityController<expire> screen = open();
        finishWait(screen.get(), Activity.RESULT_OK);
        // The first pause and resume is the return from the opening wait and keeps the screen. The
        // second comes after the exit ad and finishes it.
        screen.pause().resume();
        screen.get().findViewById(R.id.bald).performClick();
        finishWait(screen.get(), Activity.RESULT_OK);
        assertTrue(printed().contains("AdMob ad exit-unit shown"));
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void exitWithNoAdReadyClosesTheScreen() {
        expire screen = open().get();
        // With nothing ready, the exit button finishes the screen directly, and no second wait
        // follows the opening one.
        AdManager.destroyAds(screen);
        screen.findViewById(R.id.bald).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(screen).getNextStartedActivityForResult(); // the opening ad's wait
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void returnFromTheOpeningAdStaysAndPreloadsTheExitAdAgain() {
        ActivityController<expire> screen = open();
        finishWait(screen.get(), Activity.RESULT_OK);
        // With the exit ad destroyed, the return from the opening ad must load it again. idle lets
        // the posted load finish, and "hehe" ends at the "astm" value.
        AdManager.destroyAds(screen.get());
        screen.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertFalse(screen.get().isFinishing());
        assertTrue(AdManager.isAdReady(screen.get()));
        assertEquals(prefs().getString("astm", null), prefs().getString("hehe", null));
    }

    @Test
    public void returnWithAnUnknownMarkerClosesAndDestroyLeavesTheMarker() {
        ActivityController<expire> screen = open();
        // An unknown marker makes the resume finish the screen. Setting it again before destroy
        // shows that destroy puts "astm" back.
        prefs().edit().putString("hehe", "elsewhere").commit();
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        prefs().edit().putString("hehe", "elsewhere").commit();
        screen.destroy();
        assertEquals(prefs().getString("astm", null), prefs().getString("hehe", null));
    }
}
