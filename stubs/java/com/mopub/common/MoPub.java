// Stand-in for the MoPub SDK (an ad service, not rebuilt here): only the members that
// MopubAdAdapter calls. initializeSdk finishes at once; the ad unit it was given fills, any other
// unit gets NETWORK_NO_FILL. Showing an interstitial reports shown then dismissed on the main
// thread, as the SDK's own activity would; a rewarded video reports started, completed with a
// reward, then closed.
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static String initAdUnitId;
    private static PersonalInfoManager personalInfoManager;

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        if (personalInfoManager == null) {
            initAdUnitId = configuration.adUnitId;
            personalInfoManager = new PersonalInfoManager();
        }
        // Reports finished at once on the calling thread; the real SDK reports after its own
        // asynchronous setup.
        listener.onInitializationFinished();
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    /**
     * True for the ad unit that the SDK was initialised with.
     */
    public static boolean fills(String adUnitId) {
        return adUnitId != null && adUnitId.equals(initAdUnitId);
    }
}
