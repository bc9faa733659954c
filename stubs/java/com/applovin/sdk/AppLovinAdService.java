// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java). Interstitial loads get a static ad.
package com.applovin.sdk;

public class AppLovinAdService {

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        // Answers at once and never fails, unlike the networked SDK.
        listener.adReceived(new AppLovinAd(false));
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        listener.adReceived(new AppLovinAd(false));
    }
}
