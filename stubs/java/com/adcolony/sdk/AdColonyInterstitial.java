// Stand-in for the AdColony SDK's filled ad (see AdColony.java). It expires an hour after its fill
// and shows once; a later show fails.
package com.adcolony.sdk;

import android.os.SystemClock;

public class AdColonyInterstitial {

    private static final long LIFETIME_MILLIS = 60 * 60 * 1000;

    private final AdColonyInterstitialListener listener;
    private final long expiresAt = SystemClock.elapsedRealtime() + LIFETIME_MILLIS;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() >= expiresAt;
    }

    /**
     * Every callback fires before show returns, where the real SDK calls back later as the ad
     * plays and closes.
     */
    public boolean show() {
        if (shown || isExpired()) {
            return false;
        }
        shown = true;
        listener.onOpened(this);
        AdColonyRewardListener rewardListener = AdColony.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(new AdColonyReward(AdColony.viewerWatchesToEnd));
        }
        listener.onClosed(this);
        return true;
    }
}
