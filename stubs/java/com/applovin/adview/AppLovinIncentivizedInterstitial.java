// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java). A preload hands a video ad to the load listener and makes it ready until it is shown or an hour has passed.
package com.applovin.adview;

import android.content.Context;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {

    private static final long LIFETIME_MILLIS = 60 * 60 * 1000;

    private AppLovinAd ad;
    private long expiresAt;

    private AppLovinIncentivizedInterstitial() {
    }

    /**
     * The zone and SDK arguments are ignored, so every zone gets the same video ad.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Calls adReceived before returning, where the real SDK loads over the network and calls back
     * later.
     */
    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd(true);
        expiresAt = SystemClock.elapsedRealtime() + LIFETIME_MILLIS;
        listener.adReceived(ad);
    }

    public boolean isAdReadyToDisplay() {
        return ad != null && SystemClock.elapsedRealtime() < expiresAt;
    }

    public void show(Context context, String placement, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd shown = ad;
        ad = null;
        AppLovinInterstitialAdDialog.play(shown, displayListener, playbackListener, rewardListener);
    }
}
