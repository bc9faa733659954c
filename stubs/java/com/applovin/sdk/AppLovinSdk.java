// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only the members that
// AppLovinAdAdapter and ALActivity call. A non-empty SDK key gets an SDK instance; every load hands
// an ad to the load listener (a static ad for interstitials, a video ad for rewarded ones); showing
// it calls displayed, video playback began and ended fully watched for a video ad, reward verified
// when rewarded, then hidden.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.AppLovinInternalSdkSettings;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    /**
     * Settings and context go unused here; the real SDK needs the context to start.
     */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinInternalSdkSettings settings, Context context) {
        if (sdkKey == null || sdkKey.isEmpty()) {
            return null;
        }
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
