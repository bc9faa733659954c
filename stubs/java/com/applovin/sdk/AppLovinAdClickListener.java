// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
