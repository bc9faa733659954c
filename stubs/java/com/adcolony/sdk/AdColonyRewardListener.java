// Stand-in for the AdColony SDK's reward callback (see AdColony.java).
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
