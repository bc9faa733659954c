// Stand-in for the MoPub SDK (an ad service, not rebuilt here; see common/MoPub.java).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    EXPIRED,
    WARMUP,
    VIDEO_NOT_AVAILABLE,
    INTERNAL_ERROR
}
