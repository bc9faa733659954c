/*
 * Tests AppLovinAdAdapter under Robolectric. displayAd shows nothing by itself but starts
 * ALActivity, and the display helper creates that activity from the recorded intent so the SDK
 * callbacks run. Event order is checked through RecordingListener, and consent is read back
 * through AppLovinPrivacySettings.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.Intent;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.peltabex.mediation.gdpr.GdprState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecordingListener listener = new RecordingListener();

    /**
     * A null sdkKey is put into params as is, which drives the init-failure path.
     */
    private AppLovinAdAdapter initAdapter(String sdkKey, GdprState state) {
        AppLovinAdAdapter adapter = new AppLovinAdAdapter();
        adapter.setListener(listener);
        HashMap<String, String> params = new HashMap<>();
        params.put("applovin_sdk_key", sdkKey);
        adapter.init(activity, params, state);
        return adapter;
    }

    private static HashMap<String, String> slot(String zoneId, boolean video, boolean rewarded) {
        HashMap<String, String> params = new HashMap<>();
        params.put("applovin_zone_id", zoneId);
        params.put("isVideo", Boolean.toString(video));
        params.put("isRewarded", Boolean.toString(rewarded));
        return params;
    }

    /** Displays the adapter's ad and runs the ALActivity it starts; returns that activity. */
    private Activity display(AppLovinAdAdapter adapter) {
        // displayAd is expected to start ALActivity from the test activity rather than show the
        // ad.
        adapter.displayAd();
        // getNextStartedActivity consumes the recorded intent, so each call of this helper reads
        // the intent from its own display.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALActivity.class.getName(), intent.getComponent().getClassName());
        // Only create is run: ALActivity does all its work in onCreate, and the tests check
        // isFinishing.
        return Robolectric.buildActivity(ALActivity.class, intent).create().get();
    }

    @Test
    public void interstitialShowsThroughALActivityAndLoadsAnew() {
        AppLovinAdAdapter adapter = initAdapter("sdk-key", GdprState.GDPR_CONSENT_GIVEN);
        // Consent given at init is expected to set the user consent flag to true.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        adapter.loadAd(activity, slot("zone-1", false, false));

        Activity shown = display(adapter);
        // The hide callback finishes the activity within create.
        assertTrue(shown.isFinishing());
        assertEquals(Arrays.asList("loaded", "displayed", "closed"), listener.take());

        // A null zone id still loads, so the zone key may be left out.
        adapter.loadAd(activity, slot(null, false, false));
        assertEquals(Arrays.asList("loaded"), listener.take());
    }

    @Test
    public void rewardedVideoShowsThroughALActivityAndRewards() {
        AppLovinAdAdapter adapter = initAdapter("sdk-key", GdprState.GDPR_CONSENT_GIVEN);
        adapter.loadAd(activity, slot("", false, true));
        // An ad that expires unshown is loaded anew, and the new one is reported too
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        adapter.loadAd(activity, slot("", false, true));

        assertTrue(display(adapter).isFinishing());
        // completed comes before reward, and both come before closed; the two loads each reported
        // loaded.
        assertEquals(Arrays.asList("loaded", "loaded", "displayed", "completed", "reward", "closed"), listener.take());
        assertFalse(adapter.isAdAvailable());
    }

    @Test
    public void keysErrorCodesSlotsClicksAndConsent() {
        // A null key fails init, with applovin_sdk_key named in the details.
        initAdapter(null, GdprState.GDPR_CONSENT_GIVEN);
        assertEquals(Arrays.asList("initFailed"), listener.take());
        assertTrue(listener.initFailureDetails.containsKey("applovin_sdk_key"));
        // An adapter that was never initialised fails any load as an adapter error.
        AppLovinAdAdapter uninitialized = new AppLovinAdAdapter();
        uninitialized.setListener(listener);
        uninitialized.loadAd(activity, slot(null, false, false));
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_ADAPTER_ERROR"), listener.take());

        AppLovinAdAdapter adapter = initAdapter("sdk-key", GdprState.GDPR_CONSENT_WITHDRAWN);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        // NON_GDPR is expected to set consent back to true.
        adapter.onGdprStateChanged(GdprState.NON_GDPR);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));

        // The codes go straight into the load-failure callback: 204 maps to no fill, -102 and -500
        // to timed out, and -1 to undefined.
        for (int code : new int[]{204, -102, -500, -1}) {
            adapter.failedToReceiveAd(code);
        }
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_NO_FILL", "failedToLoad:PROVIDER_TIMED_OUT",
                "failedToLoad:PROVIDER_TIMED_OUT", "failedToLoad:PROVIDER_UNDEFINED"), listener.take());

        // The SDK hands static ads to interstitial loads: a video slot rejects them
        adapter.loadAd(activity, slot(null, true, false));
        // The video slot's load is reported as an adapter error; the ad then fed to adReceived by
        // hand is reported as loaded.
        adapter.adReceived(new AppLovinAd(true));
        assertEquals(Arrays.asList("failedToLoad:PROVIDER_ADAPTER_ERROR", "loaded"), listener.take());

        // getAd returns Object; the cast holds because the ad just received is an AppLovinAd.
        AppLovinAd ad = (AppLovinAd) adapter.getAd();
        adapter.displayAd();
        adapter.adClicked(ad);
        adapter.adClicked(ad);
        adapter.displayAd();
        adapter.adClicked(ad);
        // Three clicks over two displayAd calls are expected to give two clicked events, one per
        // display. displayed is absent because ALActivity is never run here.
        assertEquals(Arrays.asList("clicked", "clicked"), listener.take());

        // An adapter that init never registered: the activity finishes at once
        Intent unknown = new Intent(activity, ALActivity.class).putExtra(AppLovinAdAdapter.INSTANCE_ID, -7);
        // Only the id extra is set; with no adapter there is no ad, so the placement is never
        // read.
        assertTrue(Robolectric.buildActivity(ALActivity.class, unknown).create().get().isFinishing());
    }
}
