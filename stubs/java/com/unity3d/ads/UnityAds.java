// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): only the members that
// UnityAdsAdAdapter calls. initialize with a game id starts the SDK (an empty one is refused with
// INVALID_ARGUMENT); once started, a placement is READY unless the network has set another state
// for it in placementStates, and NOT_AVAILABLE before. show reports start then COMPLETED to the
// current listener; a placement that is not ready gets SHOW_ERROR.
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class UnityAds {

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        DISABLED,
        WAITING,
        NO_FILL
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    /**
     * Placement states that the network's dashboard sets; a placement not listed is READY.
     */
    public static final Map<String, PlacementState> placementStates = new HashMap<>();

    private static boolean initialized;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        if (gameId == null || gameId.isEmpty()) {
            listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
            return;
        }
        // onUnityAdsReady is never called here; the real SDK calls it as placements become ready.
        initialized = true;
    }

    public static String getVersion() {
        return "2.3.0";
    }

    /**
     * Does nothing here; the real SDK turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (!initialized) {
            return PlacementState.NOT_AVAILABLE;
        }
        PlacementState state = placementStates.get(placementId);
        return state == null ? PlacementState.READY : state;
    }

    public static boolean isReady(String placementId) {
        return getPlacementState(placementId) == PlacementState.READY;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            return;
        }
        // Both arrive at once on the calling thread; the real SDK reports them as its ad plays.
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
