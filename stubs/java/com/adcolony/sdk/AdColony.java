// Stand-in for the AdColony SDK (an ad service, not rebuilt here): only the members that
// AdColonyAdAdapter calls. Zones given to configure fill; any other zone is not filled. Showing an
// ad opens it, hands the reward listener, if one is set, a reward that is earned when the viewer
// watches to the end, then closes it.
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {

    private static final Set<String> zones = new HashSet<>();
    private static AdColonyAppOptions appOptions;
    private static AdColonyRewardListener rewardListener;

    /**
     * Whether the viewer watches each ad to its end; a test sets it false for a viewer who skips.
     */
    public static boolean viewerWatchesToEnd = true;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.isEmpty() || zoneIds.length == 0) {
            return false;
        }
        appOptions = options;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    /**
     * Calls the listener before returning, where the real SDK reports fill later, once its ad
     * request completes.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (appOptions == null || zoneId == null) {
            return false;
        }
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(listener));
        } else {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
        }
        return true;
    }

    /**
     * Returns a fixed string here; the real SDK reports its own version.
     */
    public static String getSDKVersion() {
        return "3.3.5";
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * The options of the last successful configure, for a test to see what reached the SDK.
     */
    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
