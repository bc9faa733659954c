// Stand-in for the AdColony SDK's zone (see AdColony.java): a zone that was not configured.
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }

    /**
     * Always false here, while a real zone reports its own setting.
     */
    public boolean isRewarded() {
        return false;
    }

    public int getZoneType() {
        // An interstitial zone
        return 0;
    }

    public boolean isValid() {
        return false;
    }
}
