// Stand-in for the MoPub SDK (an ad service, not rebuilt here; see common/MoPub.java). Keeps the consent so a test can see it.
package com.mopub.common.privacy;

public class PersonalInfoManager {

    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
