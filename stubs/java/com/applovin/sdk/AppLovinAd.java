// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java).
package com.applovin.sdk;

public class AppLovinAd {

    private final boolean video;

    public AppLovinAd(boolean video) {
        this.video = video;
    }

    public boolean isVideoAd() {
        return video;
    }
}
