/*
 * Collects adapter events as strings, so a test can compare a whole sequence in one assertEquals.
 * Init failures also keep their details and cause for later checks, and take returns and clears
 * the list between steps.
 */
package com.peltabex.mediation.ads.adapters;

import com.peltabex.mediation.ads.model.AdapterLoadError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Records each adapter event by name; a load failure as "failedToLoad:TYPE".
 */
class RecordingListener implements NetworkWrapper.Listener {

    /**
     * Package-visible so a test can poll it directly, as the MoPub test does while idling the
     * looper.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Overwritten on each init failure, so only the latest details and cause remain; both are null
     * until the first failure.
     */
    HashMap<String, String> initFailureDetails;
    Throwable initFailureCause;

    @Override
    public void onAdLoaded(NetworkWrapper adapter) {
        events.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(NetworkWrapper adapter, AdapterLoadError error) {
        // Only the type is kept, so error messages never affect assertions.
        events.add("failedToLoad:" + error.getType());
    }

    @Override
    public void onAdDisplayed(NetworkWrapper adapter) {
        events.add("displayed");
    }

    @Override
    public void onAdFailedToDisplay(NetworkWrapper adapter) {
        events.add("failedToDisplay");
    }

    @Override
    public void onAdClicked(NetworkWrapper adapter) {
        events.add("clicked");
    }

    @Override
    public void onAdCompleted(NetworkWrapper adapter) {
        events.add("completed");
    }

    @Override
    public void onAdSkipped(NetworkWrapper adapter) {
        events.add("skipped");
    }

    @Override
    public void onAdClosed(NetworkWrapper adapter) {
        events.add("closed");
    }

    @Override
    public void onRewardedVideoCompleted(NetworkWrapper adapter) {
        events.add("reward");
    }

    @Override
    public void onAdInitFailed(NetworkWrapper adapter, HashMap<String, String> details, Throwable cause) {
        events.add("initFailed");
        initFailureDetails = details;
        initFailureCause = cause;
    }

    /** Returns the events so far and forgets them. */
    List<String> take() {
        // The copy is made before clear, so the returned list keeps the events.
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
