// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java).
package com.applovin.sdk;

public class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
