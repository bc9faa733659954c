/*
 * Tests UnityAdsAdAdapter under Robolectric by checking what it commits to MetaData and what it
 * reports to RecordingListener. Placement states are set by hand in a static map. Errors and
 * finish states are passed straight to the adapter's SDK callbacks to check how each one maps to
 * events.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;

import com.peltabex.mediation.gdpr.GdprState;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();

    @After
    public void tearDown() {
        // The map is static, so without this a state set in one test would carry into the next.
        UnityAds.placementStates.clear();
    }

    private UnityAdsAdAdapter initAdapter(String appId, String placement, boolean rewarded) {
        UnityAdsAdAdapter adapter = new UnityAdsAdAdapter();
        adapter.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("applifier_id", appId);
        params.put("applifier_zone_id", placement);
        params.put("isRewarded", Boolean.toString(rewarded));
        params.put("fuse_sdk_version", "2.0");
        adapter.init(activity, params, GdprState.GDPR_CONSENT_GIVEN);
        return adapter;
    }

    @Test
    public void rewardedPlacementLoadsShowsAndRewards() {
        UnityAdsAdAdapter adapter = initAdapter("01234", "rewardedVideo", true);
        // Init is expected to commit the mediation name to metadata.
        assertEquals("PeltabexMediation", MetaData.committed.get("mediation.name"));

        // The load takes empty params because the placement comes from init.
        adapter.loadAd(activity, new HashMap<String, String>());
        adapter.displayAd();
        // Each display commits an ordinal counting from 0, so the first display gives 0 and the
        // second gives 1.
        assertEquals(0, MetaData.committed.get("mediation.ordinal"));
        adapter.displayAd();
        assertEquals(1, MetaData.committed.get("mediation.ordinal"));
        // One load serves both displays, and each display reports the full sequence through
        // closed.
        assertEquals(Arrays.asList("loaded", "displayed", "completed", "reward", "closed",
                "displayed", "completed", "reward", "closed"), listener.take());

        adapter.onGdprStateChanged(GdprState.GDPR_CONSENT_WITHDRAWN);
        // Consent changes write gdpr.consent as a boolean.
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
        adapter.onGdprStateChanged(GdprState.GDPR_CONSENT_GIVEN);
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
    }

    @Test
    public void badIdsPlacementStatesErrorsAndFinishStates() {
        // A non-numeric app id is expected to fail init with NumberFormatException as the cause.
        initAdapter("game", "video", false);
        assertEquals(Arrays.asList("initFailed"), listener.take());
        assertTrue(listener.initFailureCause instanceof NumberFormatException);
        // An empty placement fails init too, and the empty value appears in the details.
        initAdapter("1234", "", false);
        assertEquals(Arrays.asList("initFailed"), listener.take());
        assertEquals("", listener.initFailureDetails.get("applifier_zone_id"));

        UnityAdsAdAdapter adapter = initAdapter("1234", "video", false);
        // DISABLED maps to load-not-started and NO_FILL to no fill, while WAITING reports nothing
        // yet. Displaying with no ready ad fails to display.
        UnityAds.placementStates.put("video", UnityAds.PlacementState.DISABLED);
        adapter.loadAd(activity, new HashMap<String, String>());
        adapter.displayAd();
        UnityAds.placementStates.put("video", UnityAds.PlacementState.NO_FILL);
        adapter.loadAd(activity, new HashMap<String, String>());
        UnityAds.placementStates.put("video", UnityAds.PlacementState.WAITING);
        adapter.loadAd(activity, new HashMap<String, String>());
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_LOAD_NOT_STARTED", "failedToDisplay",
                "failedToLoad:PROVIDER_NO_FILL"), listener.take());

        // SHOW_ERROR becomes a display failure, INVALID_ARGUMENT invalid parameters, and the other
        // two adapter errors.
        adapter.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "show");
        adapter.onUnityAdsError(UnityAds.UnityAdsError.INVALID_ARGUMENT, "argument");
        adapter.onUnityAdsError(UnityAds.UnityAdsError.FILE_IO_ERROR, "io");
        adapter.onUnityAdsError(UnityAds.UnityAdsError.NOT_INITIALIZED, "init");
        assertEquals(Arrays.asList("failedToDisplay", "failedToLoad:PROVIDER_INVALID_PARAMETERS",
                "failedToLoad:PROVIDER_ADAPTER_ERROR", "failedToLoad:PROVIDER_ADAPTER_ERROR"), listener.take());

        // Every finish state ends with closed. SKIPPED adds skipped first, ERROR adds a display
        // failure, and COMPLETED on this non-rewarded adapter adds completed but no reward.
        adapter.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        adapter.onUnityAdsFinish("video", UnityAds.FinishState.ERROR);
        adapter.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
        assertEquals(Arrays.asList("skipped", "closed", "failedToDisplay", "closed", "completed", "closed"), listener.take());
    }
}
