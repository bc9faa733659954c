/*
 * Tests MopubAdAdapter for interstitial and rewarded units under Robolectric. Interstitial
 * callbacks come later on the main looper, so that test idles until closed arrives. Rewarded
 * callbacks pass through a shared static router keyed by unit id, so two adapters in one process
 * each hear only their own unit.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.peltabex.mediation.gdpr.GdprState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MopubAdAdapterTest {

    // The SDK is initialised once per process, with the unit of the first init: every test inits
    // with this unit first.
    private static final String UNIT = "unit-portrait";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();

    /**
     * pp carries the portrait unit; putting null keeps the key but with a null value.
     */
    private static HashMap<String, String> params(boolean rewarded, String portraitUnit) {
        HashMap<String, String> params = new HashMap<>();
        params.put("isRewarded", Boolean.toString(rewarded));
        params.put("pp", portraitUnit);
        return params;
    }

    private MopubAdAdapter initAdapter(HashMap<String, String> params) {
        MopubAdAdapter adapter = new MopubAdAdapter();
        adapter.setListener(listener);
        adapter.init(activity, params, GdprState.GDPR_CONSENT_GIVEN);
        return adapter;
    }

    @Test
    public void interstitialLoadsAndShowsForTheCurrentOrientation() throws InterruptedException {
        // Consent given is expected to allow personal information collection.
        MopubAdAdapter adapter = initAdapter(params(false, UNIT));
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());

        // isAdAvailable is true straight after loadAd, so this load completes without idling.
        adapter.loadAd(activity, params(false, UNIT));
        assertTrue(adapter.isAdAvailable());
        adapter.displayAd();
        // Waits for closed, the last event, before taking the list.
        MainLooper.idleUntil(() -> listener.events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "displayed", "completed", "closed"), listener.take());

        adapter.onGdprStateChanged(GdprState.GDPR_CONSENT_WITHDRAWN);
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        adapter.onGdprStateChanged(GdprState.NON_GDPR);
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
    }

    @Test
    public void rewardedVideoLoadsAndShowsThroughTheRouter() {
        MopubAdAdapter adapter = initAdapter(params(true, UNIT));
        adapter.loadAd(activity, params(true, UNIT));
        adapter.displayAd();
        // Rewarded display is expected to report completed, reward and skipped, in that order,
        // before closed.
        assertEquals(Arrays.asList("loaded", "displayed", "completed", "reward", "skipped", "closed"), listener.take());
        assertFalse(adapter.isAdAvailable());
    }

    @Test
    public void missingUnitsErrorCodesAndOtherUnitsCallbacks() {
        MopubAdAdapter rewarded = initAdapter(params(true, UNIT));
        // A rewarded adapter with nothing loaded fails to display.
        rewarded.displayAd();
        assertEquals(Arrays.asList("failedToDisplay"), listener.take());

        // No unit for the portrait orientation: all four keys are reported
        HashMap<String, String> landscapeOnly = params(false, null);
        landscapeOnly.put("pl", UNIT);
        initAdapter(landscapeOnly);
        assertEquals(Arrays.asList("initFailed"), listener.take());
        // The details hold the values given, such as UNIT under pl, and also keys that were never
        // set, such as tp.
        assertEquals(UNIT, listener.initFailureDetails.get("pl"));
        assertTrue(listener.initFailureDetails.containsKey("tp"));

        // Another adapter's unit that does not fill: only that adapter hears it
        rewarded.loadAd(activity, params(true, UNIT));
        RecordingListener otherListener = new RecordingListener();
        MopubAdAdapter other = new MopubAdAdapter();
        other.setListener(otherListener);
        // unit-other is expected not to fill, and only otherListener hears that, while rewarded's
        // own load still reports loaded.
        other.init(activity, params(true, "unit-other"), GdprState.GDPR_CONSENT_GIVEN);
        other.loadAd(activity, params(true, "unit-other"));
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_NO_FILL"), otherListener.take());
        assertEquals(Arrays.asList("loaded"), listener.take());

        // One static router serves every rewarded adapter; each callback names a unit, and only
        // the adapter using that unit hears it.
        MoPubRewardedVideoListener router = MopubAdAdapter.rewardedListenerRouter;
        router.onRewardedVideoClicked("unit-other");
        router.onRewardedVideoClicked(UNIT);
        assertEquals(Arrays.asList("clicked"), listener.take());
        assertEquals(Arrays.asList("clicked"), otherListener.take());
        // A completion names a set of units. Only UNIT is in it, so otherListener records nothing.
        router.onRewardedVideoCompleted(Collections.singleton(UNIT), MoPubReward.success("coins", 1));
        assertEquals(Arrays.asList("completed", "reward"), listener.take());
        assertEquals(Arrays.asList(), otherListener.take());

        // onInterstitialFailed is fed each code directly with a null interstitial, even on a
        // rewarded adapter. Timeout maps to timed out; no fill, warmup and expired to no fill;
        // internal error to adapter error.
        MoPubErrorCode[] codes = {MoPubErrorCode.NETWORK_TIMEOUT, MoPubErrorCode.NO_FILL, MoPubErrorCode.WARMUP,
                MoPubErrorCode.EXPIRED, MoPubErrorCode.INTERNAL_ERROR};
        for (MoPubErrorCode code : codes) {
            rewarded.onInterstitialFailed(null, code);
        }
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_TIMED_OUT", "failedToLoad:PROVIDER_NO_FILL",
                "failedToLoad:PROVIDER_NO_FILL", "failedToLoad:PROVIDER_NO_FILL", "failedToLoad:PROVIDER_ADAPTER_ERROR"), listener.take());
    }
}
