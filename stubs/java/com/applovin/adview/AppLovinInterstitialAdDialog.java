// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java).
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener playbackListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // The stand-in shows nothing that could be clicked.
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        playbackListener = listener;
    }

    /**
     * Every callback fires before this returns, where the real dialog shows the ad and calls back
     * as it plays and is hidden.
     */
    public void showAndRender(AppLovinAd ad, String placement) {
        play(ad, displayListener, playbackListener, null);
    }

    // Displayed, playback of a video ad watched in full, reward verified when rewarded, hidden
    static void play(AppLovinAd ad, AppLovinAdDisplayListener displayListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdRewardListener rewardListener) {
        displayListener.adDisplayed(ad);
        if (ad.isVideoAd() && playbackListener != null) {
            playbackListener.videoPlaybackBegan(ad);
            playbackListener.videoPlaybackEnded(ad, 100, true);
        }
        if (rewardListener != null) {
            rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        }
        displayListener.adHidden(ad);
    }
}
