// Stand-in for the MoPub SDK (an ad service, not rebuilt here; see common/MoPub.java).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
