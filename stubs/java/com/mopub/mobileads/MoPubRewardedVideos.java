// Stand-in for the MoPub SDK (an ad service, not rebuilt here; see common/MoPub.java).
package com.mopub.mobileads;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        // Answers before returning; the real SDK answers after a network request.
        if (MoPub.fills(adUnitId)) {
            loaded.add(adUnitId);
            listener.onRewardedVideoLoadSuccess(adUnitId);
        } else {
            listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        listener.onRewardedVideoStarted(adUnitId);
        // A fixed reward here; the real SDK takes it from the ad unit's setup.
        listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success("coins", 1));
        listener.onRewardedVideoClosed(adUnitId);
    }
}
