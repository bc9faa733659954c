// Stand-in for the MoPub SDK (an ad service, not rebuilt here; see common/MoPub.java).
package com.mopub.common;

public class MoPubReward {

    private MoPubReward() {
    }

    /**
     * Label and amount are dropped; the real reward keeps them.
     */
    public static MoPubReward success(String label, int amount) {
        return new MoPubReward();
    }
}
