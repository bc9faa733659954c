/*
 * Tests AdColonyAdAdapter under Robolectric. Each test inits with an app id and two zones, loads
 * by a single zone and displays, then checks the ordered events in RecordingListener. SDK app
 * options outlive a single test, so consent changes go through the adapter whose init set the SDK
 * up.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.peltabex.mediation.gdpr.GdprState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdColonyAdAdapterTest {

    /** The adapter whose init configured the SDK, once per process. */
    private static AdColonyAdAdapter configuring;

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and listener.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();

    /**
     * Zone ids are given at init as one comma-separated list, while each load names a single zone.
     */
    private AdColonyAdAdapter initAdapter(boolean rewarded) {
        AdColonyAdAdapter adapter = new AdColonyAdAdapter();
        adapter.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("adcolony_app_id", "app-1");
        params.put("adcolony_zone_ids", "zone-1,zone-2");
        params.put("isRewarded", Boolean.toString(rewarded));
        adapter.init(activity, params, GdprState.GDPR_CONSENT_GIVEN);
        // The field is static, so this keeps the first adapter from any test; later adapters never
        // replace it.
        if (configuring == null) {
            configuring = adapter;
        }
        return adapter;
    }

    private static HashMap<String, String> zone(String zoneId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adcolony_zone_id", zoneId);
        return params;
    }

    @Test
    public void rewardedAdLoadsShowsAndRewards() {
        AdColonyAdAdapter adapter = initAdapter(true);
        // GDPR_CONSENT_GIVEN at init is expected to leave forget_device false.
        assertEquals(false, AdColony.getAppOptions().getOption("forget_device"));

        adapter.loadAd(activity, zone("zone-2"));
        adapter.displayAd();
        // Load and display run to completion here with no idling, and reward comes before closed.
        assertEquals(Arrays.asList("loaded", "displayed", "reward", "closed"), listener.take());
        // Displaying uses up the loaded ad.
        assertFalse(adapter.isAdAvailable());

        // A viewer who skips earns nothing; the shown ad gives way to a new one
        AdColony.viewerWatchesToEnd = false;
        // The flag is static, so the finally block restores it even if load or display throws;
        // otherwise later tests would inherit a skipping viewer.
        try {
            adapter.loadAd(activity, zone("zone-2"));
            adapter.displayAd();
        } finally {
            AdColony.viewerWatchesToEnd = true;
        }
        assertEquals(Arrays.asList("loaded", "displayed", "closed"), listener.take());

        // Withdrawn consent turns disable_processing on, and NON_GDPR turns it back off.
        configuring.onGdprStateChanged(GdprState.GDPR_CONSENT_WITHDRAWN);
        assertEquals(true, AdColony.getAppOptions().getOption("disable_processing"));
        configuring.onGdprStateChanged(GdprState.NON_GDPR);
        assertEquals(false, AdColony.getAppOptions().getOption("disable_processing"));
    }

    @Test
    public void missingZonesUnfilledZonesAndMissingAdsFail() {
        AdColonyAdAdapter adapter = initAdapter(false);
        // Params without adcolony_zone_id fail as an adapter error. zone-9 was not listed at init
        // and fails as no fill. Displaying with nothing loaded fails to display.
        adapter.loadAd(activity, new HashMap<String, String>());
        adapter.loadAd(activity, zone("zone-9"));
        adapter.displayAd();
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_ADAPTER_ERROR", "failedToLoad:PROVIDER_NO_FILL", "failedToDisplay"), listener.take());

        // A listed zone still loads after those failures, so they leave the adapter usable.
        adapter.loadAd(activity, zone("zone-1"));
        adapter.displayAd();
        assertEquals(Arrays.asList("loaded", "displayed", "closed"), listener.take());
    }
}
