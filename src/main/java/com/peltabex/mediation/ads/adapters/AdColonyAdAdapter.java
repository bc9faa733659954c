/*
 * Connects the AdColony SDK to the NetworkWrapper lifecycle of init, loadAd and displayAd, and
 * turns SDK callbacks into the wrapper's loaded, failed, displayed, clicked, closed and rewarded
 * events. init configures the SDK once per process, using the app id and comma-separated zone ids
 * from the reporting parameters and privacy options picked from the GDPR state. loadAd requests an
 * interstitial for one zone, and the filled ad is kept in a field until it is shown and closed.
 * displayAd shows that ad and, when init marked the placement as rewarded, first registers the
 * adapter as the SDK's reward listener.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the reward listener so that onReward runs once displayAd has registered this instance
 * with the SDK.
 */
public class AdColonyAdAdapter extends NetworkWrapper implements AdColonyRewardListener {

    public static boolean pluginAvailable;
    public static final String name = "AdColony";
    /**
     * Static, so it is shared by all instances and only the first init configures the SDK;
     * allZoneIds and appId are filled only in that first instance, so later instances keep them
     * null and their onGdprStateChanged does not reconfigure.
     */
    private static boolean networkInitialized;
    private static final String TAG = "AdColonyAdAdapter";

    private boolean isRewarded;
    private static AdColonyAdAdapter rewardedInstance;

    private String adColonyZone;
    private AdColonyInterstitial ad;
    private Activity lastActivity;
    private String allZoneIds;
    private String appId;

    static {
        // pluginAvailable records whether the SDK class can be loaded at runtime, so init and
        // getSdkVersion do nothing when the library is absent.
        try {
            Class.forName("com.adcolony.sdk.AdColony");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    private AdColonyInterstitialListener adColonyInterstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            AdColonyAdAdapter.this.ad = ad;
            AdColonyAdAdapter.this.onAdLoaded();
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            // The no-fill error carries the zone's id, rewarded flag, type and validity for
            // reporting.
            AdColonyAdAdapter.this.onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL, String.format(Locale.US, "AdColony request not filled. ZoneID %s, Rewarded: %s, Type: %d, Valid: %s", zone.getZoneID(), zone.isRewarded(), zone.getZoneType(), zone.isValid())));
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            // A shown ad can't be shown again, so the next loadAd requests a new one.
            AdColonyAdAdapter.this.ad = null;
            AdColonyAdAdapter.this.onAdClosed();
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            AdColonyAdAdapter.this.onAdDisplayed();
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            AdColonyAdAdapter.this.onAdClicked();
        }
    };

    @Override
    public void init(final @NonNull Activity activity, final @NonNull HashMap<String, String> reportingParams, final @NonNull GdprState gdprState) {
        if (!pluginAvailable) {
            return;
        }
        lastActivity = activity;
        isRewarded = Boolean.parseBoolean(reportingParams.get("isRewarded"));

        if (!networkInitialized) {
            // Set before configure runs, so a failed configure is not retried by later init calls.
            networkInitialized = true;
            allZoneIds = reportingParams.get("adcolony_zone_ids");
            appId = reportingParams.get("adcolony_app_id");
            AdColonyAppOptions options = new AdColonyAppOptions();
            options.setOriginStore("google");
            // Any other GDPR state sets none of these three options and leaves the SDK defaults.
            if (gdprState == GdprState.GDPR_CONSENT_GIVEN || gdprState == GdprState.NON_GDPR) {
                options.setOption("forget_device", false);
                options.setOption("disable_processing", false);
                options.setOption("disable_storage", false);
            } else if (gdprState == GdprState.GDPR_CONSENT_WITHDRAWN) {
                options.setOption("forget_device", true);
                options.setOption("disable_processing", true);
                options.setOption("disable_storage", true);
            }
            boolean initializeSuccess = false;
            // If either id is missing, configure is skipped and the failure is reported with the
            // null values in errorParams.
            if (allZoneIds != null && appId != null) {
                initializeSuccess = AdColony.configure(activity, options, appId, allZoneIds.split(","));
            }
            if (!initializeSuccess) {
                HashMap<String, String> errorParams = new HashMap<>();
                errorParams.put("adcolony_zone_ids", allZoneIds);
                errorParams.put("adcolony_app_id", appId);
                onAdInitFailed(errorParams, null);
            }
        }
    }

    @Override
    public void onGdprStateChanged(@NonNull GdprState state) {
        // Every state other than consent given or non-GDPR disables the SDK here, including states
        // for which init sets no options.
        boolean disableSdk = !(state == GdprState.GDPR_CONSENT_GIVEN || state == GdprState.NON_GDPR);
        final AdColonyAppOptions options = new AdColonyAppOptions();
        options.setOriginStore("google");
        options.setOption("forget_device", disableSdk);
        options.setOption("disable_processing", disableSdk);
        options.setOption("disable_storage", disableSdk);
        // Needs the activity and both ids that init stores, so it does nothing before a successful
        // first init.
        if (lastActivity != null && allZoneIds != null && appId != null) {
            AdColony.configure(lastActivity, options, appId, allZoneIds.split(","));
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, final @NonNull HashMap<String, String> reportingParams) {
        adColonyZone = reportingParams.get("adcolony_zone_id");

        if (adColonyZone == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "AdColonyAdAdapter.loadAd() adcolony_zone_id not found"));
            return;
        }

        // An unexpired ad that is already held is reported as loaded again without a new SDK
        // request.
        if (isAdAvailable()) {
            AdColonyAdAdapter.this.onAdLoaded();
            return;
        }

        // A true result means the outcome arrives later through the listener's filled or
        // not-filled callback.
        final boolean result = AdColony.requestInterstitial(adColonyZone, adColonyInterstitialListener);
        if (!result) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS, String.format(Locale.US, "AdColony.requestInterstitial returned false. adColonyZone %s", adColonyZone)));
        }
    }

    @Override
    public String getSdkVersion() {
        if (pluginAvailable) {
            return AdColony.getSDKVersion();
        }
        return null;
    }

    @Override
    public boolean isAdAvailable() {
        // An expired ad counts as unavailable, so loadAd requests a replacement instead of reusing
        // it.
        return ad != null && !ad.isExpired();
    }

    @Override
    public void displayAd() {
        if (isAdAvailable()) {
            // The listener is registered just before show, so a reward reaches the instance
            // currently displaying.
            if (isRewarded) {
                AdColony.setRewardListener(this);
            }
            ad.show();
        } else {
            onAdFailedToDisplay();
        }
    }

    @Override
    public void onReward(AdColonyReward reward) {
        // Only successful rewards are reported; a failed reward produces no wrapper event.
        if (reward.success()) {
            onRewardedVideoCompleted();
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
