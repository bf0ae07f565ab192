// Stand-in for the AdMob SDK's interstitial (com.google.android.gms.ads), an ad service that is not
// rebuilt here. It always fills: loadAd reports onAdLoaded on the main thread after the call
// returns; show prints one "shown" line, as the ad a person would see, then reports opened and
// closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        System.out.println("AdMob ad " + adUnitId + " shown");
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
