// Stand-in for the AppLovin SDK (an ad service, not rebuilt here; see AppLovinSdk.java).
package com.applovin.impl.sdk;

import android.content.Context;

public class AppLovinInternalSdkSettings {

    public AppLovinInternalSdkSettings(Context context) {
    }
}
