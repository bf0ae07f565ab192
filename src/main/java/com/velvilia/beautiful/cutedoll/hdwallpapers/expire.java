/*
 * Runs an exit screen whose labels, URLs, package names, action tags and counters come from the
 * private "serum" preferences and from a Gson-parsed dialog stored under "jacob". onCreate fills
 * the buttons and labels, may show a rating prompt, may request an interstitial for primeUnitValue
 * and preloads one for secondaryUnit, each gated by AdManager counts, bikes caps, the "letter"
 * counter and the "sampat" flag. The primary button either opens this app's store page through
 * partition and bumps "letter", or opens a URL or the akshar screen; the secondary button launches
 * the preloaded ad or finishes. The "hehe" key holds an action tag that is written before leaving
 * and reset to lastAction on create, resume and destroy, and onResume reads it to decide whether
 * to stay open.
 */
package com.velvilia.beautiful.cutedoll.hdwallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class expire extends Activity {

    /**
     * Counts onResume calls since onCreate; the first resume, right after create, gives 1 and is
     * ignored, so only later ones mean the screen came back into view.
     */
    long resumeCount = 0;
    dialog config;
    String totalPlacement;
    String webPrefix;
    private InterstitialAd mInterstitialAd;
    SharedPreferences sPref;
    SharedPreferences.Editor editor;
    long noclickCount;
    long welcomeCount;
    long nodownloadCount;
    String organizersValue;
    String marketPrefix;
    long letterCount;
    Button primaryButton;
    Button secondaryButton;
    String primeUnitValue;
    String target;
    String sampat;
    String errorSuffix;
    String binding;
    String bandhul;
    String drinksValue;
    String homeAction;
    String lastAction;
    String freak;
    String storePackage;
    long pinaki;
    String previousAction;
    String insert;
    String applesValue;
    String involvesValue;
    String disposalValue;
    String urlPrefix;
    String avoidsValue;
    int intentFlags;
    String secondaryUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        resumeCount = 0;

        config = new dialog();

        // Every getString below defaults to "" and every getLong to 0 when its key is missing from
        // "serum".
        sPref=this.getSharedPreferences("serum", Context.MODE_PRIVATE);

        lastAction = sPref.getString("astm", "");
        primeUnitValue = sPref.getString("suryashankar", "");
        secondaryUnit = sPref.getString("tuck", "");
        homeAction = sPref.getString("thighs", "");
        previousAction = sPref.getString("harvested", "");
        target = sPref.getString("sage", "");
        totalPlacement = sPref.getString("agendra", "");
        insert = sPref.getString("listmania", "");
        freak = sPref.getString("attainment", "");
        storePackage = sPref.getString("featured", "");
        // The field is set to "" rather than read; the "sampat" preference is read later as a
        // boolean.
        sampat = "";
        errorSuffix = sPref.getString("sign", "");
        binding = sPref.getString("plant", "");
        organizersValue = sPref.getString("organizers", "");
        drinksValue = sPref.getString("drinks", "");
        applesValue = sPref.getString("apples", "");
        involvesValue = sPref.getString("involves", "");
        disposalValue = sPref.getString("disposal", "");
        marketPrefix = sPref.getString("ladyboy", "");
        webPrefix = sPref.getString("frog", "");
        urlPrefix = sPref.getString("larson", "");
        avoidsValue = sPref.getString("avoids", "");
        bandhul = sPref.getString("bandhul", "");
        // category, declared further down, is compared with settings.sauce in the rating-prompt
        // condition.
        category = sPref.getString("freak", "");
        // The flags come from "megha", falling back to the bandhul string; parseInt throws
        // NumberFormatException, aborting onCreate, when neither holds a plain integer.
        intentFlags = Integer.parseInt(sPref.getString("megha", bandhul));

        SharedPreferences sharedPreferences = getSharedPreferences("serum", Context.MODE_PRIVATE);
        // Tags "hehe" with lastAction at start, so a resume that still finds lastAction there
        // counts as a return to this screen.
        sharedPreferences.edit().putString("hehe", lastAction).apply();
        // settings supplies steroids31 and steroids32, which configure the two ad slots, plus the
        // bestiality, sauce and creme values used in the click and prompt conditions.
        dialog settings= new Gson().fromJson(sPref.getString("jacob", ""), dialog.class);
        nodownloadCount = sPref.getLong("cumshot", 0);
        noclickCount = sPref.getLong("crawl", 0);
        nopinionCount = sPref.getLong("vyomdev", 0);
        onlyCount = sPref.getLong("walter", 0);
        welcomeCount = sPref.getLong("largo", 0);
        letterCount = sPref.getLong("letter", 0);
        pinaki = sPref.getLong("pinaki", 0);

        setContentView(R.layout.explosion);

        primaryButton = findViewById(R.id.chick);

        primaryButton.setText(sPref.getString("quicktime", ""));

        secondaryButton = findViewById(R.id.bald);

        secondaryButton.setText(sPref.getString("preventive", ""));
        primaryButton.setOnClickListener(new PrimaryClickListener(this));
        secondaryButton.setOnClickListener(new SecondaryClickListener(this));

        Button invented= findViewById(R.id.invented);
        RatingBar preparing = findViewById(R.id.preparing);
        preparing.setVisibility(View.GONE);
        invented.setOnClickListener(new FinishClickListener(this));
        TextView viable= findViewById(R.id.viable);
        // A null steroids31 becomes "" so bikes is never built from null.
        if(settings.steroids31==null) settings.steroids31="";
        AdManager.init(this);
        // primarySlot supplies showCap, clickCap, network, adCodes, delay and the pacing values
        // for the primeUnitValue placement.
        bikes primarySlot = new bikes(settings.steroids31);
        // showOpeningAd needs every condition: both AdManager counts under their limits, no "letter"
        // press stored, the "sampat" flag set, and AdManager.shouldShowAd true.
        boolean showOpeningAd=AdManager.getLinkageCount(expire.this,primeUnitValue)<primarySlot.showCap&&AdManager.getFixtureCount(expire.this,primeUnitValue)<primarySlot.clickCap&&sPref.getLong("letter", 0)<1&&sPref.getBoolean("sampat", false)&&AdManager.shouldShowAd(expire.this,primeUnitValue,primarySlot.startShowingAd,primarySlot.rate,primarySlot.adsPerDay);
        // The rating prompt shows only while the totalPlacement count is zero, showOpeningAd is
        // false, letter was never pressed and pinaki is below 5.
        if(AdManager.getLinkageCount(expire.this,totalPlacement)==0&&showOpeningAd==false&&letterCount<1&&pinaki<5){
            viable.setText(sPref.getString("atiya", ""));
            preparing.setVisibility(View.VISIBLE);
            settings= new Gson().fromJson(sPref.getString("jacob", ""), dialog.class);
            if(settings.steroids32==null) settings.steroids32="";
            bikes secondarySlot = new bikes(settings.steroids32);
            // Java binds && tighter than ||, so the secondary button hides when either (a) sampat
            // is off, or on with a zero totalPlacement count, while nodownloadCount+noclickCount
            // exceeds settings.bestiality and settings.sauce equals category; or (b)
            // nopinionCount+onlyCount exceeds 15 and the download/click sum exceeds 1. Example:
            // counts 10 and 6 give 16, and 1 and 1 give 2, so (b) hides the button regardless of
            // bestiality.
            if((sPref.getBoolean("sampat", false)&&AdManager.getLinkageCount(expire.this,totalPlacement)==0||!sPref.getBoolean("sampat", false))&&nodownloadCount+noclickCount>settings.bestiality&&settings.sauce.equals(category)||nopinionCount+onlyCount>15&&nodownloadCount+noclickCount>1){
                // Hide the secondary button and center the primary one
                Button secondaryView= findViewById(R.id.bald);
                secondaryView.setVisibility(View.GONE);
                Button primaryView = findViewById(R.id.chick);
                // Passing 0 for ALIGN_PARENT_RIGHT removes that rule; CENTER_IN_PARENT then moves
                // the remaining button to the middle.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) primaryView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                primaryView.setLayoutParams(layoutParams);
                editor = sPref.edit();

                // Both the stored and the in-memory pinaki go up by one, so this launch's click
                // handler already sees the new value; at 5 the prompt and the store path stop.
                editor.putLong("pinaki", sPref.getLong("pinaki", 0)+1);

                editor.apply();
                sPref= getSharedPreferences("serum", Context.MODE_PRIVATE);
                pinaki++;
            }
        } else{
            // Without the prompt the label shows the "depeche" text and the rating bar stays
            // hidden.
            viable.setText(sPref.getString("depeche", ""));
        }
        TextView tipsTxt= findViewById(R.id.tips);
        tipsTxt.setText(sPref.getString("marriott", ""));
        TextView historyText= findViewById(R.id.history);
        historyText.setText(sPref.getString("alprazolam", ""));
        if(showOpeningAd) {
            // The network is set just before the request so the load uses primarySlot's network
            // rather than whatever was set last.
            AdManager.setAdNetwork(primarySlot.network);
            AdManager.loadInterstitial(
                primarySlot.adCodes,
                expire.this,
                primarySlot.delay,
                expire.this.primeUnitValue
            );
        }
        if(settings.steroids32==null) settings.steroids32="";
        bikes secondarySlot = new bikes(settings.steroids32);
        // Same cap, letter and sampat checks as the secondary button but without shouldShowAd, so
        // an ad can be preloaded even when the button then declines to show it.
        if(AdManager.getLinkageCount(expire.this,expire.this.secondaryUnit)<secondarySlot.showCap&&AdManager.getFixtureCount(expire.this,expire.this.secondaryUnit)<secondarySlot.clickCap&&sPref.getLong("letter", 0)<1&&sPref.getBoolean("sampat", false)){
            AdManager.setAdNetwork(secondarySlot.network);
            AdManager.preloadInterstitial(
                secondarySlot.adCodes,
                expire.this,
                expire.this.secondaryUnit
            );
        }
    }

    class PrimaryClickListener implements View.OnClickListener {
        final expire mainActivity;
        /**
         * Parsed once when the listener is created in onCreate, so later changes to "jacob" are
         * not seen by this listener.
         */
        dialog settings = new Gson().fromJson(expire.this.sPref.getString("jacob", ""), dialog.class);

        PrimaryClickListener(expire mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onClick(View v) {

            // The rating-prompt gate without the showOpeningAd test: while it holds, the press
            // opens the store page for this app's own package.
            if(AdManager.getLinkageCount(mainActivity,totalPlacement)==0&&mainActivity.letterCount<1&&mainActivity.pinaki<5){
                try{
                    // "hehe" is left as onCreate wrote it, so returning from the store page can
                    // match the lastAction branch in onResume.
                    partition(mainActivity, mainActivity.getPackageName());
                    mainActivity.editor = mainActivity.sPref.edit();

                    // Once "letter" is 1 or more, showOpeningAd, the rating prompt and the secondary
                    // ad checks are all false.
                    mainActivity.editor.putLong("letter", mainActivity.sPref.getLong("letter", 0)+1);

                    mainActivity.editor.apply();
                    mainActivity.sPref= getSharedPreferences("serum", Context.MODE_PRIVATE);

                    mainActivity.letterCount++;
                } catch(android.content.ActivityNotFoundException anfe){
                    mainActivity.finish();
                }
            } else{
                // && binds tighter than ||: the URL opens when lowercased creme equals freak, or
                // when it equals insert and the download+click sum is even. Example: sum 3 with
                // creme matching only insert goes to akshar.
                if((mainActivity.nodownloadCount+mainActivity.noclickCount)%2==0&&settings.creme.toLowerCase().equals(insert)||settings.creme.toLowerCase().equals(freak) ){

                    // The target is urlPrefix followed by the "according" value, launched with
                    // intentFlags.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPrefix+mainActivity.sPref.getString("according","") ));
                    intent.addFlags(intentFlags);
                    try {
                        SharedPreferences sharedPreferences= getSharedPreferences("serum", Context.MODE_PRIVATE);
                        // Tags "hehe" with target before leaving; on return onResume keeps the
                        // screen only if target equals homeAction, previousAction or lastAction.
                        sharedPreferences.edit().putString("hehe", target).apply();
                        mainActivity.startActivity(intent);
                    } catch(android.content.ActivityNotFoundException anfe){
                        mainActivity.finish();
                    }
                } else{
                    mainActivity.startActivity(new Intent(mainActivity, akshar.class));
                }
            }

        }
    }
    class FinishClickListener implements View.OnClickListener {
        /**
         * Holds the activity passed in onCreate; the invented button's press only closes it.
         */
        final expire mainActivity;
        FinishClickListener(expire mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onClick(View v) {

            mainActivity.finish();
        }
    }
    class SecondaryClickListener implements View.OnClickListener {
        final expire mainActivity;
        SecondaryClickListener(expire mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onClick(View v) {
            // Parsed on every press, so this listener sees the current "jacob" value.
            dialog settings = new Gson().fromJson(sPref.getString("jacob", ""), dialog.class);

            if(settings.steroids32==null) settings.steroids32="";
            bikes secondarySlot = new bikes(settings.steroids32);
            // All gates including shouldShowAd must pass and an ad must be ready; every other case
            // finishes the screen directly.
            if(AdManager.getLinkageCount(mainActivity,expire.this.secondaryUnit)<secondarySlot.showCap&&AdManager.getFixtureCount(mainActivity,expire.this.secondaryUnit)<secondarySlot.clickCap&&sPref.getLong("letter", 0)<1&&sPref.getBoolean("sampat", false)&&AdManager.shouldShowAd(mainActivity,expire.this.secondaryUnit,secondarySlot.startShowingAd,secondarySlot.rate,secondarySlot.adsPerDay)){
                if(AdManager.isAdReady(mainActivity)){
                    AdManager.launchAd(mainActivity, secondarySlot.delay,expire.this.secondaryUnit);
                } else{
                    mainActivity.finish();
                }

            } else{
                mainActivity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        SharedPreferences sharedPreferences = getSharedPreferences("serum", Context.MODE_PRIVATE);
        // Leaves "hehe" at lastAction when the screen is destroyed.
        sharedPreferences.edit().putString("hehe", lastAction).apply();

        super.onDestroy();
    }



    /**
     * Filled in onCreate: category from "freak", the two counts from "vyomdev" and "walter"; all
     * three feed the rating-prompt condition.
     */
    String category;
    long nopinionCount;
    long onlyCount;

    @Override
    protected void onResume() {
        super.onResume();

        resumeCount++;
        if(resumeCount>1) {
            // Stay open only when returning from one of the known screens; otherwise close
            boolean fromKnownScreen=false;
            if(resumeCount>1) {
                // Order matters: homeAction is tested first, then previousAction, then lastAction;
                // a "hehe" matching none leaves fromKnownScreen false and the screen closes.
                if (getSharedPreferences("serum", Context.MODE_PRIVATE).getString("hehe", "").equals(homeAction)) {
                    fromKnownScreen = true;
                } else if (getSharedPreferences("serum", Context.MODE_PRIVATE).getString("hehe", "").equals(previousAction)) {
                    // A return from previousAction keeps the screen only when
                    // AdManager.shownPlacement equals primeUnitValue.
                    if (!AdManager.shownPlacement.equals(primeUnitValue)) {
                        fromKnownScreen = false;
                    } else {
                        fromKnownScreen = true;
                    }
                } else if (getSharedPreferences("serum", Context.MODE_PRIVATE).getString("hehe", "").equals(lastAction)) {
                    fromKnownScreen = true;
                }
            }

            if(fromKnownScreen){
                // On a kept return the secondary interstitial is prepared again under the same
                // gates as in onCreate.
                dialog settings= new Gson().fromJson(sPref.getString("jacob", ""), dialog.class);
                if(settings.steroids32==null) settings.steroids32="";
                bikes secondarySlot = new bikes(settings.steroids32);
                if(AdManager.getLinkageCount(expire.this,secondaryUnit)<secondarySlot.showCap&&AdManager.getFixtureCount(expire.this,secondaryUnit)<secondarySlot.clickCap&&sPref.getLong("letter", 0)<1&&sPref.getBoolean("sampat", false)){
                    if(AdManager.isAdReady(expire.this)){
                        // Skips the ad call while AdManager.lastPlacement already equals secondaryUnit.
                        if(!AdManager.lastPlacement.equals(secondaryUnit)){
                            // When an ad is ready for another placement it is destroyed before
                            // preloading for secondaryUnit; with none ready the code just
                            // preloads.
                            AdManager.destroyAds(this);
                            AdManager.setAdNetwork(secondarySlot.network);
                            AdManager.preloadInterstitial(
                                secondarySlot.adCodes,
                                expire.this,
                                secondaryUnit
                            );
                        }
                    } else{
                        AdManager.setAdNetwork(secondarySlot.network);
                        AdManager.preloadInterstitial(
                            secondarySlot.adCodes,
                            expire.this,
                            secondaryUnit
                        );

                    }
                }

            }

            if(!fromKnownScreen){
                // Both branches write lastAction back to "hehe", so each later resume judges only
                // the tag set by the next outgoing action.
                SharedPreferences sharedPreferences = getSharedPreferences("serum", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("hehe", lastAction).apply();
                finish();
            } else{
                SharedPreferences sharedPreferences = getSharedPreferences("serum", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString("hehe", lastAction).apply();
            }
        }
    }
    // Opens the store page for the package, preferring the configured store app and
    // falling back to the web link when that app isn't installed.
    public void partition(Context context, String destPkg){

        // The URI is the plain concatenation marketPrefix+destPkg, e.g. prefix "P" and package
        // "a.b" give "Pa.b".
        Intent sendIntent = new Intent("android.intent.action.VIEW",
            Uri.parse(
                marketPrefix+
                 destPkg
            )
        );
        PackageManager pm = context.getPackageManager();

        boolean appInstalledOrNot = false;
        // Only the first resolved activity whose package equals storePackage is used. The loop
        // stops after launching it.
        List<ResolveInfo> resInfoList=pm.queryIntentActivities(sendIntent, 0);
        for (ResolveInfo resInfo : resInfoList){
            if (resInfo.activityInfo.applicationInfo.packageName.equals(storePackage)){
                ComponentName comp = new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                // NEW_TASK lets a non-Activity context start it, and setComponent pins the intent
                // to the matched storePackage activity.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sendIntent.setComponent(comp);
                context.startActivity(sendIntent);
                appInstalledOrNot = true;
                break;
            }
        }
        // With no match, including an empty list, webPrefix+destPkg opens in whatever handler the
        // system picks; ActivityNotFoundException from it is caught in PrimaryClickListener.
        if(!appInstalledOrNot) {
            Intent sendIntent2 = new Intent("android.intent.action.VIEW",
                Uri.parse(
                    webPrefix+
                    destPkg
                )
            );
            context.startActivity(sendIntent2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to AdManager.onActivityResultAd; super is not called.
        AdManager.onActivityResultAd(requestCode, resultCode, data);
    }
}
