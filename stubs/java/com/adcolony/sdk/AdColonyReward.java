// Stand-in for the AdColony SDK's reward (see AdColony.java): earned only when the ad was watched
// to its end.
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
