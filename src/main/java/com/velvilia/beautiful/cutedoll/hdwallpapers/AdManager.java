/*
 * Shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking the network
 * by comparing the lowercased name from setAdNetwork against keys that init reads from the "serum"
 * preferences. There are two flows that share static state. loadInterstitial requests an ad and
 * shows it as soon as it loads. preloadInterstitial fills a second set of fields that launchAd
 * shows later, once isAdReady returns true. Both show paths can first start the accounting
 * activity with a delay; showLoadedAd then runs after onActivityResultAd receives RESULT_OK, and
 * shownAfterLoad tells it which set of ad fields to use. Per-day "linkage" counters are raised
 * when a show starts and "fixture" counters on clicks or Unity finishes; getLinkageCount and
 * getFixtureCount read them back.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * All state lives in static fields, so every caller shares one auto ad, one preloaded ad and one
 * prefs handle. Most public methods reassign prefs from the activity they receive before doing
 * anything else.
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess", "unused"})
public class AdManager {

    // When any ad is loaded automatically, it stays in this variable till it is shown

    // Context variables
    private static Context appContext;
    // Set to the activity passed to loadInterstitial or preloadInterstitial; used for their error
    // toasts and as the Intent context in onAdReady.
    private static Context toastContext;
    // currentActivity is the activity that last loaded or preloaded, and it is where delayed
    // screens and Unity shows start; launchActivity is the one given to launchAd, whose class name
    // must match currentActivity's.
    private static Activity currentActivity, launchActivity;
    // Because most calls reassign this handle, showLoadedAd and destroyAds use whatever handle the
    // last caller left here.
    private static SharedPreferences prefs;

    // ad related variables
    public static com.google.android.gms.ads.InterstitialAd admobAd;
    // facebookAd and admobAd hold the preloaded ad, used when shownAfterLoad is false; the Auto
    // fields hold the ad from loadInterstitial, used when it is true.
    private static com.facebook.ads.InterstitialAd facebookAd;
    private static InterstitialAd admobAutoAd;
    private static com.facebook.ads.InterstitialAd facebookAutoAd;
    private static AdRequest adRequest;
    // lastPlacement is set by both load methods; shownPlacement is set by launchAd and onAdReady
    // when a show begins.
    public static String lastPlacement;
    public static String shownPlacement;
    private static String defaultValue;
    // True when onAdReady started the show, false when launchAd did; showLoadedAd uses it to
    // choose the auto ad or the preloaded one.
    private static boolean shownAfterLoad;
    // Stored lowercased by setAdNetwork and compared with equals, so a network key stored with
    // capitals never matches.
    private static String adNetwork;

    // Appended to AdMob error codes and to several log lines.
    private static String errorSuffix;
    private static String facebookKey;
    private static String admobKey;
    private static String unityKey;

    // dash and defaultValue go into every dated key and are set only by init, so init must run
    // before any counter key is built.
    private static String dash;
    // Fallback text parsed for requestCode when "madana" is absent.
    private static String requestCodeDefault;

    // Unity variables
    public static String unityGameId = "";
    // Filled by loadInterstitial from a "gameId#placement" code and used when shownAfterLoad is
    // true.
    public static String unityPlacement = "";
    public static String welcomeUnityGameId = "";
    // Filled by preloadInterstitial; isAdReady and the preloaded branch of showLoadedAd read
    // these.
    public static String welcomeUnityPlacement = "";

    // Common Variables
    public static String placement, welcomePlacement;
    // loadCount counts load and preload calls and is only compared with zero, in isAdReady;
    // requestCode tags the accounting activity so that onActivityResultAd can recognise its
    // result.
    private static int loadCount, requestCode;

    // Must run before any load, show or readiness check, because those call equals on adNetwork.
    public static void setAdNetwork(String s) {
        adNetwork = s.toLowerCase();
    }

    public static void init(Activity activity) {
        // Only the first call reads the preferences. getString with a non-null default leaves
        // facebookKey non-null, so later calls keep the first values.
        if (facebookKey == null) {

            // Stuff that can change after initial load
            prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);

            // Initializing constants
            loadCount = 0;
            defaultValue = "";
            errorSuffix = prefs.getString("sign", defaultValue);
            requestCodeDefault = prefs.getString("dances", defaultValue);
            facebookKey = prefs.getString("dicks", defaultValue);
            admobKey = prefs.getString("infantry", defaultValue);
            unityKey = prefs.getString("telephones", defaultValue);
            // When neither the stored value nor the fallback is numeric, requestCode is 0, so that
            // init still runs to its end.
            try {
                // Parses the stored "madana" value or, when that key is missing,
                // requestCodeDefault; this is why "dances" is read first.
                requestCode = Integer.parseInt(prefs.getString("madana", requestCodeDefault));
            } catch (NumberFormatException exception) {
                requestCode = 0;
            }
            dash = "-";
        }

    }

    // Returns today's linkage count for the placement
    public static long getLinkageCount(Activity activity, String placement) {
        // Removing dashes from the java.sql.Date text turns its yyyy-mm-dd form into eight digits,
        // so the key is "linkage" plus those digits plus the placement. A new day gives a new key
        // that starts at 0.
        String date = "linkage" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + placement;
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        // A placement with no shows today has no key and reads as 0.
        return prefs.getLong(date, 0);
    }

    // Returns today's fixture count for the placement
    public static long getFixtureCount(Activity activity, String placement) {
        // Same key shape with the "fixture" prefix; the click, leave-application and Unity finish
        // callbacks raise these counters.
        String date = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + placement;
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        return prefs.getLong(date, 0);
    }

    // Increments the interest count and tells whether an ad should be shown now
    public static Boolean shouldShowAd(Activity activity, String which, Long startShowingAd, Long rate, Long adsPerDay) {
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String date = "their" + which;
        // Every call is counted, even one that returns false, under the undated key "their" plus
        // which, so this count keeps growing across days.
        Long newCount = prefs.getLong(date, 0) + 1;
        editor.putLong(date, newCount);
        editor.apply();
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        // This method reads the "butter" count for which but never writes it.
        Long adsToday = prefs.getLong("butter" + which, 0);
        // With startShowingAd 2 and rate 3, calls 1 and 2 fail the first test. Call 3 gives
        // relativeCount 0 and returns true, calls 4 and 5 give 1 and 2, and call 6 gives 3 and
        // returns true again, while adsToday stays under adsPerDay.
        Long relativeCount = newCount - startShowingAd - 1;
        // The && short-circuits, so rate is only used as a divisor once newCount passes
        // startShowingAd, and it must be nonzero from then on; null arguments fail on unboxing.
        if ((newCount > startShowingAd) && (relativeCount % rate == 0) && (adsToday < adsPerDay)) {
            return true;
        } else {
            return false;
        }
    }

    // Loads an ad and shows it once it is ready
    public static void loadInterstitial(final String adCodes, final Activity activity, final Long delay, final String placement) {
        // Set before the try so that the catch block can still read "svcd".
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        try {
            // These shared fields are overwritten on every call, so a second load started before
            // the first finishes changes which activity and placement the first load's callbacks
            // read.
            currentActivity = activity;
            toastContext = activity;
            appContext = activity.getApplicationContext();
            AdManager.placement = placement;
            lastPlacement = placement;
            loadCount++;

            // A null adNetwork throws here and lands in the catch below. When no key matches,
            // nothing is loaded and no toast is shown.
            if (adNetwork.equals(admobKey)) {
                admobAutoAd = new InterstitialAd(activity);
                admobAutoAd.setAdUnitId(adCodes);
                adRequest = new AdRequest.Builder().build();

                admobAutoAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Hands over to onAdReady with the delay and placement captured at call
                        // time; onAdReady counts a linkage and shows the ad either at once or
                        // after the accounting screen. The null check skips this when destroyAds
                        // has already cleared the field.
                        if (admobAutoAd != null) {
                            onAdReady(currentActivity, delay, placement);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load is only logged and, when "svcd" is on, toasted; nothing
                        // retries it.
                        System.out.println(errorCode + errorSuffix);
                        if (prefs.getBoolean("svcd", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Counts a fixture twice for today: once under the current placement and
                        // once under the name stored at "agendra", so both counters grow together.
                        SharedPreferences.Editor editor = prefs.edit();
                        String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + AdManager.placement;
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        editor.apply();
                        // Reloads the shared handle from currentActivity after the write.
                        prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobAutoAd.loadAd(adRequest);

            } else if (adNetwork.equals(facebookKey)) {
                // This branch shows the ad directly from onAdLoaded without going through
                // onAdReady, so no linkage is counted and the delay is not used.
                facebookAutoAd = new com.facebook.ads.InterstitialAd(activity, adCodes);
                facebookAutoAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("svcd", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (facebookAutoAd != null) {
                            facebookAutoAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click adds the same two fixture counts as the AdMob leave-application
                        // callback.
                        SharedPreferences.Editor editor = prefs.edit();
                        String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + AdManager.placement;
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookAutoAd.loadAd();
            } else if (adNetwork.equals(unityKey)) {
                // adCodes must have exactly two parts; "123#video" gives game id "123" and
                // placement "video". Any other split leaves both empty and only toasts the
                // "average" text when "svcd" is on.
                String[] strings = adCodes.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (strings.length == 2) {
                    unityGameId = strings[0];
                    unityPlacement = strings[1];
                    // The SDK is initialised only when the placement is not ready yet; its
                    // listener then drives the show.
                    if (!UnityAds.isReady(unityPlacement)) {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Ready events for other placements are ignored. The show goes
                                // straight to UnityAds, so no linkage count or delay applies.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // COMPLETED and ERROR each add the same two fixture counts;
                                // SKIPPED adds nothing.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + AdManager.placement;
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + AdManager.placement;
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("svcd", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("svcd", false));
                    }
                } else {
                    if (prefs.getBoolean("svcd", false)) {
                        Toast.makeText(toastContext, prefs.getString("average", defaultValue), Toast.LENGTH_LONG).show();
                    }
                }

            }

        } catch (Exception exception) {
            // Any exception, including a null adNetwork or a missing init, ends here; it is
            // printed and optionally toasted.
            System.out.println(exception.getMessage());
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(toastContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Preloads an ad to be shown later with launchAd
    public static void preloadInterstitial(final String adCodes, final Activity activity, final String placement) {
        // Same setup as loadInterstitial, except that the placement goes into welcomePlacement,
        // which the click counters below read.
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            appContext = activity.getApplicationContext();
            welcomePlacement = placement;
            lastPlacement = placement;
            loadCount++;

            if (adNetwork.equals(admobKey)) {
                // No show on load here: isAdReady polls isLoaded, and launchAd triggers the show.
                admobAd = new InterstitialAd(activity);
                admobAd.setAdUnitId(adCodes);
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("interests", errorCode + errorSuffix);
                        if (prefs.getBoolean("svcd", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Using welcomePlacement keeps the counts on the preloaded ad's placement
                        // even if loadInterstitial has changed AdManager.placement since.
                        String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + welcomePlacement;
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });

                admobAd.loadAd(adRequest);

            } else if (adNetwork.equals(facebookKey)) {
                facebookAd = new com.facebook.ads.InterstitialAd(activity, adCodes);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("interests", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("svcd", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Left empty because readiness is read through isAdLoaded in isAdReady.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + welcomePlacement;
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                        editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookAd.loadAd();
            } else if (adNetwork.equals(unityKey)) {
                // Unlike loadInterstitial, a code that does not split into two parts gives no
                // toast here.
                String[] strings = adCodes.split("#");
                welcomeUnityGameId = "";
                welcomeUnityPlacement = "";
                if (strings.length == 2) {
                    welcomeUnityGameId = strings[0];
                    welcomeUnityPlacement = strings[1];
                    if (!UnityAds.isReady(welcomeUnityPlacement)) {
                        UnityAds.initialize(currentActivity, welcomeUnityGameId, new IUnityAdsListener() {
                            // Ready events are ignored; isAdReady checks UnityAds.isReady on the
                            // welcome placement instead.
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {
                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + welcomePlacement;
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.SKIPPED) {

                                } else if (result == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + welcomePlacement;
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    newString = "fixture" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
                                    editor.putLong(newString, 1 + prefs.getLong(newString, 0));
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("serum", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("svcd", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("svcd", false));
                    }
                }
            } else {
                // An unknown network only toasts the "average" text, read through toastContext's
                // own preferences.
                if (prefs.getBoolean("svcd", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("serum", Context.MODE_PRIVATE).getString("average", defaultValue), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception exception) {
            // Errors go both to standard output and to the "interests" log tag.
            System.out.println(exception.getMessage());
            Log.e("interests", exception.getMessage() + errorSuffix);
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(toastContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Returns true only when activity has the same local class name as the activity that last
    // loaded or preloaded, at least one load has happened since init, and the preloaded ad of the
    // current network reports loaded.
    public static boolean isAdReady(final Activity activity) {
        // Returns false if ads are to be preloaded but still not loaded yet
        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        // Classes are compared by name, so a new instance of the same activity class still passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        } else {
            try {
                if (loadCount == 0) {
                    return false;
                } else {
                    // Only the preloaded fields admobAd and facebookAd are checked; the Auto ads
                    // from loadInterstitial never make this true.
                    if (adNetwork.equals(admobKey)) {
                        if (admobAd == null) {
                            return false;
                        } else {
                            return admobAd.isLoaded();
                        }
                    } else if (adNetwork.equals(facebookKey)) {
                        if (facebookAd == null) {
                            return false;
                        } else {
                            return facebookAd.isAdLoaded();
                        }
                    } else if (adNetwork.equals(unityKey)) {
                        // As a side effect this clears the auto Unity ids; readiness is then taken
                        // from the welcome placement set by preloadInterstitial.
                        unityGameId = "";
                        unityPlacement = "";
                        return UnityAds.isReady(welcomeUnityPlacement);
                    } else {
                        if (prefs.getBoolean("svcd", false)) {
                            Toast.makeText(appContext, prefs.getString("average", defaultValue), Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }
            } catch (Exception exception) {
                Log.e("interests", exception.getMessage() + errorSuffix);
                if (prefs.getBoolean("svcd", false)) {
                    Toast.makeText(appContext, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Any exception, such as a null adNetwork, counts as not ready.
                return false;
            }
        }
    }

    public static void launchAd(final Activity activity, long delay, String placement) {
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        // Cleared so that showLoadedAd picks admobAd, facebookAd or welcomeUnityPlacement.
        shownAfterLoad = false;
        try {
            launchActivity = activity;
            appContext = activity.getApplicationContext();
            // A null currentActivity throws here and is caught below. A different activity class
            // shows the "sourabh" text when "svcd" is on, and it returns before any counting.
            if (!currentActivity.getLocalClassName().equals(launchActivity.getLocalClassName())) {
                if (prefs.getBoolean("svcd", false)) {
                    Toast.makeText(appContext, prefs.getString("sourabh", defaultValue), Toast.LENGTH_LONG).show();
                }
                return;
            }
            shownPlacement = placement;
            SharedPreferences.Editor editor = prefs.edit();
            // The linkage counts for the placement and for the "agendra" name are raised before
            // the ad is shown, so a show that later fails is still counted.
            String newString = "linkage" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + placement;
            editor.putLong(newString, 1 + prefs.getLong(newString, 0));
            newString = "linkage" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
            editor.putLong(newString, 1 + prefs.getLong(newString, 0));
            editor.apply();
            prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
            // A nonzero delay opens the accounting screen with the delay as "omit". showLoadedAd
            // then runs only when onActivityResultAd gets requestCode with RESULT_OK, so a
            // cancelled screen shows nothing.
            if (delay != 0) {
                Intent intent = new Intent(appContext, accounting.class);
                intent.putExtra("omit", delay);
                intent.putExtra("never", prefs.getString("never", defaultValue));
                launchActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception exception) {
            Log.e("interests", exception.getMessage() + errorSuffix);
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(appContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void onAdReady(final Activity activity, long delay, String placement) {
        prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
        // Set so that showLoadedAd picks the Auto fields or unityPlacement filled by
        // loadInterstitial.
        shownAfterLoad = true;
        try {
            shownPlacement = placement;
            SharedPreferences.Editor editor = prefs.edit();
            String newString = "linkage" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + placement;
            editor.putLong(newString, 1 + prefs.getLong(newString, 0));
            newString = "linkage" + new Date(System.currentTimeMillis()).toString().replace(dash, defaultValue) + prefs.getString("agendra", defaultValue);
            editor.putLong(newString, 1 + prefs.getLong(newString, 0));
            editor.apply();
            prefs = activity.getSharedPreferences("serum", Context.MODE_PRIVATE);
            if (delay != 0) {
                // Stores the "thighs" text under "hehe" before the screen; showLoadedAd later
                // overwrites "hehe" with the "harvested" text just before the show.
                prefs.edit().putString("hehe", prefs.getString("thighs", defaultValue)).apply();
                Intent intent = new Intent(toastContext, accounting.class);
                intent.putExtra("omit", delay);
                intent.putExtra("never", prefs.getString("never", defaultValue));
                // Started from currentActivity, so the result arrives there, and that activity
                // must pass it to onActivityResultAd.
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception exception) {
            // This catch only toasts; nothing is logged.
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(toastContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void destroyAds(final Activity activity) {
        try {
            // When no network was set, nothing happens.
            if (adNetwork != null) {
                if (adNetwork.equals(admobKey)) {
                    // AdMob ads are only dropped by clearing the fields; Facebook ads are
                    // destroyed but stay in their fields; Unity needs no cleanup here.
                    if (admobAd != null) {
                        admobAd = null;
                    }

                    if (admobAutoAd != null) {
                        admobAutoAd = null;
                    }
                } else if (adNetwork.equals(facebookKey)) {
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }

                    if (facebookAutoAd != null) {
                        facebookAutoAd.destroy();
                    }
                } else if (adNetwork.equals(unityKey)) {

                } else {
                    // The activity argument is used only as the toast context.
                    if (prefs.getBoolean("svcd", false)) {
                        Toast.makeText(activity, prefs.getString("average", defaultValue), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception exception) {
            Log.e("interests", exception.getMessage());
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    static void onActivityResultAd(int requestCode, int resultCode, Intent data) {
        // Shows the ad once the delay screen started by launchAd or onAdReady returns successfully
        if (requestCode == AdManager.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showLoadedAd();
            }
        }
    }

    // Uses the prefs, adNetwork and shownAfterLoad values left by the last launchAd or onAdReady
    // call. For AdMob and Facebook, "hehe" is written only when an ad object exists to show.
    static void showLoadedAd() {
        try {
            String hehe = prefs.getString("harvested", defaultValue);
            if (adNetwork.equals(admobKey)) {
                if (shownAfterLoad) {
                    if (admobAutoAd != null) {
                        prefs.edit().putString("hehe", hehe).apply();
                        admobAutoAd.show();
                    }
                } else {
                    if (admobAd != null) {
                        prefs.edit().putString("hehe", hehe).apply();
                        admobAd.show();
                    }
                }
            } else if (adNetwork.equals(facebookKey)) {
                if (shownAfterLoad) {
                    if (facebookAutoAd != null) {
                        prefs.edit().putString("hehe", hehe).apply();
                        facebookAutoAd.show();
                    }
                } else {
                    if (facebookAd != null) {
                        prefs.edit().putString("hehe", hehe).apply();
                        facebookAd.show();
                    }
                }
            } else if (adNetwork.equals(unityKey)) {
                // Unity always writes "hehe" and calls show; both shows run on currentActivity,
                // not launchActivity.
                if (shownAfterLoad) {
                    prefs.edit().putString("hehe", hehe).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("hehe", hehe).apply();
                    UnityAds.show(currentActivity, welcomeUnityPlacement);
                }
            } else {
                // An unknown network only toasts the "average" text when "svcd" is on.
                if (prefs.getBoolean("svcd", false)) {
                    Toast.makeText(appContext, prefs.getString("average", defaultValue), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception exception) {
            // Show failures are logged and optionally toasted, and no retry follows.
            Log.e("interests", exception.getMessage());
            if (prefs.getBoolean("svcd", false)) {
                Toast.makeText(appContext, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
