/*
 * Drives VungleAdAdapter through the Vungle SDK under Robolectric and compares the ordered event
 * names that RecordingListener collects. Each test starts the adapter with an app id and a
 * comma-separated placement list, then idles the main looper until the SDK reports it is
 * initialized. From there it loads and displays placements. The first test covers a rewarded load,
 * display and reward cycle and how GDPR state maps onto Vungle consent. The second covers missing
 * ids, an unknown placement and the mapping of SDK errors onto failure reasons, including errors
 * raised on another thread.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;

import com.peltabex.mediation.gdpr.GdprState;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VungleAdAdapterTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity and
     * listener.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();

    private VungleAdAdapter initAdapter(String placements, boolean rewarded) throws InterruptedException {
        VungleAdAdapter adapter = new VungleAdAdapter();
        adapter.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("vungle_id", "app-1");
        params.put("vungle_placements", placements);
        params.put("isRewarded", Boolean.toString(rewarded));
        adapter.init(activity, params, GdprState.GDPR_CONSENT_GIVEN);
        // Vungle.isInitialized is global SDK state, so a later call in the same test passes this
        // wait at once, even when that adapter's own init fails.
        MainLooper.idleUntil(Vungle::isInitialized);
        return adapter;
    }

    private static HashMap<String, String> placement(String placementId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vungle_placement", placementId);
        return params;
    }

    /**
     * The count includes every event since the last take(), so it must be the running total, not
     * the number of new events.
     */
    private void idleUntilEvents(int count) throws InterruptedException {
        MainLooper.idleUntil(() -> listener.events.size() >= count);
    }

    @Test
    public void rewardedPlacementLoadsPlaysAndRewards() throws InterruptedException {
        VungleAdAdapter adapter = initAdapter("P1,P2", true);
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());

        adapter.loadAd(activity, placement("P2"));
        idleUntilEvents(1);
        // Already cached: loaded at once
        adapter.loadAd(activity, placement("P2"));
        // The first load needed idling before it reported, but the cached second load reports
        // before any idling, which gives two entries here.
        assertEquals(Arrays.asList("loaded", "loaded"), listener.take());

        adapter.displayAd();
        idleUntilEvents(4);
        // These four events come in this fixed order from a single display.
        assertEquals(Arrays.asList("displayed", "completed", "reward", "closed"), listener.take());

        // Withdrawn maps to OPTED_OUT and given maps back to OPTED_IN, so consent can be switched
        // both ways after init.
        adapter.onGdprStateChanged(GdprState.GDPR_CONSENT_WITHDRAWN);
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        adapter.onGdprStateChanged(GdprState.GDPR_CONSENT_GIVEN);
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    @Test
    public void missingIdsUnknownPlacementsAndExceptionCodes() throws Exception {
        VungleAdAdapter adapter = initAdapter("P1,P2", false);
        // Init with an empty placement list reports initFailed to the shared listener.
        initAdapter("", false);
        // With no vungle_placement key, the failure arrives without any idling, as does
        // failedToDisplay when nothing is loaded.
        adapter.loadAd(activity, new HashMap<String, String>());
        adapter.displayAd();
        assertEquals(Arrays.asList("initFailed", "failedToLoad:PROVIDER_INVALID_PARAMETERS", "failedToDisplay"), listener.take());

        // P9 is not in the placement list, so the load ends in PROVIDER_NO_FILL.
        adapter.loadAd(activity, placement("P9"));
        idleUntilEvents(1);
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_NO_FILL"), listener.take());

        // The SDK's callbacks reach the listener only through the main thread
        Field field = VungleAdAdapter.class.getDeclaredField("vungleLoadAdCallback");
        field.setAccessible(true);
        // The test reads the private vungleLoadAdCallback field by reflection, so renaming that
        // field breaks this test.
        final LoadAdCallback callback = (LoadAdCallback) field.get(adapter);
        Thread sdkThread = new Thread(() -> {
            // Mapping traced below: code 4 gives PROVIDER_AD_EXPIRED, code 9 gives
            // PROVIDER_INIT_ERROR, an unlisted code such as 42 gives PROVIDER_ADAPTER_ERROR,
            // IllegalArgumentException gives PROVIDER_INVALID_PARAMETERS, and any other exception
            // gives PROVIDER_ADAPTER_ERROR.
            callback.onError("P1", new VungleException(4));
            callback.onError("P1", new VungleException(9));
            callback.onError("P1", new VungleException(42));
            callback.onError("P1", new IllegalArgumentException("bad"));
            callback.onError("P1", new RuntimeException("other"));
        });
        sdkThread.start();
        sdkThread.join();
        // The SDK thread has finished, yet nothing has arrived, so the adapter posts each error to
        // the main looper instead of calling the listener directly.
        assertTrue(listener.events.isEmpty());
        idleUntilEvents(5);
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_AD_EXPIRED", "failedToLoad:PROVIDER_INIT_ERROR",
                "failedToLoad:PROVIDER_ADAPTER_ERROR", "failedToLoad:PROVIDER_INVALID_PARAMETERS",
                "failedToLoad:PROVIDER_ADAPTER_ERROR"), listener.take());
    }
}
