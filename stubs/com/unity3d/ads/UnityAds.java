// Stand-in for the Unity Ads SDK (com.unity3d.ads), an ad service that is not rebuilt here. It
// always fills: initialize makes each placement that the app asked about with isReady ready, and
// reports it once to that initialize's listener through onUnityAdsReady on the main thread; show of
// a ready placement prints one "shown" line, as the ad a person would see, and plays it to the end
// (start, then COMPLETED); show of a placement that is not ready finishes with ERROR.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {
    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { }

    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new HashSet<>();
    private static final Map<String, String> gameIds = new HashMap<>();
    private static final Map<String, IUnityAdsListener> listeners = new HashMap<>();

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        for (String placementId : asked) {
            if (listeners.putIfAbsent(placementId, listener) != null) continue;
            gameIds.put(placementId, gameId);
            new Handler(Looper.getMainLooper()).post(() -> {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            });
        }
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = listeners.get(placementId);
        if (listener == null) return;
        if (!ready.contains(placementId)) {
            listener.onUnityAdsFinish(placementId, FinishState.ERROR);
            return;
        }
        System.out.println("Unity ad " + gameIds.get(placementId) + "#" + placementId + " shown");
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
