/*
 * Connects the AppLovin SDK to the NetworkWrapper lifecycle: init obtains an SDK instance from the
 * sdk key and applies user consent, and loadAd either preloads an incentivized interstitial or
 * loads the next ad through the ad service, with this adapter as the load listener. displayAd
 * starts ALActivity with this adapter's id and placement id. The static registry filled in init
 * lets getInstance find the adapter by that id, and getAd then returns the ad that applies. The
 * display, click, playback and reward callbacks implemented here map SDK events onto wrapper
 * events, and two flags keep onAdLoaded and onAdClicked from being reported twice for one ad.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.impl.sdk.AppLovinInternalSdkSettings;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;
import com.peltabex.mediation.util.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One object serves as load, playback, display, click and reward listener, so every SDK callback
 * for its ads arrives here.
 */
public class AppLovinAdAdapter extends NetworkWrapper implements AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdRewardListener {

    public static boolean pluginAvailable;
    public static final String name = "AppLovin";
    private static final String TAG = "AppLovinAdAdapter";

    /**
     * Intent extra keys that displayAd uses to pass the adapter id and placement id to ALActivity.
     */
    public static final String INSTANCE_ID = "instance_id";
    public static final String PLACEMENT_ID = "placement_id";

    protected AppLovinSdk appLovin;
    Activity lastActivity;
    /**
     * Both are set per request in loadAd; adReceived uses them to reject a mismatched ad type, and
     * isAdAvailable and getAd use isRewarded to choose between rewardedAd and ad.
     */
    boolean isVideo;
    boolean isRewarded;
    private boolean hasAdAvailabilityBeenReported = false;
    private boolean hasDisplayBeenReported = false;
    private boolean hasClickBeenReported;
    private AppLovinIncentivizedInterstitial rewardedAd;
    private String placementId;
    private AppLovinAd ad;
    private static SparseArray<AppLovinAdAdapter> instances = new SparseArray<>();

    static {
        try {
            Class.forName("com.applovin.sdk.AppLovinSdk");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    @Override
    public void init(final @NonNull Activity activity, final @NonNull HashMap<String, String> reportingParams, final @NonNull GdprState gdprState) {
        if (!pluginAvailable) {
            return;
        }
        // Registered before the sdk key is checked, so getInstance finds this adapter even when
        // init then fails.
        instances.put(getID(), this);
        lastActivity = activity;
        String sdkKey = reportingParams.get("applovin_sdk_key");
        HashMap<String, String> errorParams = new HashMap<>();
        errorParams.put("applovin_sdk_key", sdkKey);

        if (sdkKey == null) {
            onAdInitFailed(errorParams, null);
            return;
        }

        // lastActivity is assigned just above, so this consent call reaches the SDK instead of
        // logging the null-activity error.
        onGdprStateChanged(gdprState);

        appLovin = AppLovinSdk.getInstance(sdkKey, new AppLovinInternalSdkSettings(activity), activity);
        if (appLovin == null) {
            onAdInitFailed(errorParams, null);
        }
    }

    @Override
    public void onGdprStateChanged(@NonNull final GdprState state) {
        // A GDPR state other than the three handled leaves the consent setting unchanged.
        if (lastActivity != null) {
            if (state == GdprState.GDPR_CONSENT_GIVEN || state == GdprState.NON_GDPR) {
                AppLovinPrivacySettings.setHasUserConsent(true, lastActivity);
            } else if (state == GdprState.GDPR_CONSENT_WITHDRAWN) {
                AppLovinPrivacySettings.setHasUserConsent(false, lastActivity);
            }
        } else {
            logError("Unable to set Applovin user consent, activity is null");
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, final @NonNull HashMap<String, String> reportingParams) {
        if (!pluginAvailable) {
            return;
        }

        // appLovin stays null when init never ran, returned early, or could not obtain an SDK
        // instance.
        if (appLovin == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, String.format(Locale.US, "AppLovinAdAdapter.loadAd() adapter not initialized. SDKKey %s", reportingParams.get("applovin_sdk_key"))));
            return;
        }
        // Kept current so that displayAd starts ALActivity from the activity of the latest load.
        lastActivity = activity;

        placementId = reportingParams.get("applovin_placement_id");
        String zoneId = reportingParams.get("applovin_zone_id");

        // isRewarded still holds the previous request's value here, so this checks the kind of ad
        // last requested.
        if (isAdAvailable()) {
            // Reports onAdLoaded once per ad. adHidden and a new request reset the flag.
            if (!hasAdAvailabilityBeenReported) {
                hasAdAvailabilityBeenReported = true;
                onAdLoaded();
            }
        } else {
            isVideo = Boolean.parseBoolean(reportingParams.get("isVideo"));
            isRewarded = Boolean.parseBoolean(reportingParams.get("isRewarded"));
            // A new request announces its ad, even when an earlier ad was announced and expired.
            hasAdAvailabilityBeenReported = false;

            if (isRewarded) {
                // A null or empty zone id falls back to the SDK's default zone.
                if (!StringUtil.isNullOrEmpty(zoneId)) {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(zoneId, appLovin);
                } else {
                    rewardedAd = AppLovinIncentivizedInterstitial.create(appLovin);
                }
                // Preloading with this adapter as listener routes the rewarded result through
                // adReceived or failedToReceiveAd as well.
                rewardedAd.preload(this);
            } else {
                if (!StringUtil.isNullOrEmpty(zoneId)) {
                    appLovin.getAdService().loadNextAdForZoneId(zoneId, this);
                } else {
                    appLovin.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, this);
                }
            }
        }
    }

    @Override
    public String getSdkVersion() {
        if (pluginAvailable) {
            return "8.0.1";
        }
        return null;
    }

    @Override
    public boolean isAdAvailable() {
        // Rewarded ads ask the SDK whether they are ready; a non-rewarded ad only has to be held,
        // with no expiry check.
        return isRewarded ? rewardedAd != null && rewardedAd.isAdReadyToDisplay() : ad != null;
    }

    @Override
    public void displayAd() {
        if (isAdAvailable()) {
            final Intent intent = new Intent(lastActivity, ALActivity.class);
            intent.putExtra(INSTANCE_ID, getID());
            intent.putExtra(PLACEMENT_ID, placementId);
            lastActivity.startActivity(intent);
            // Reset on each display so the first click on the newly shown ad is reported.
            hasClickBeenReported = false;
        } else {
            onAdFailedToDisplay();
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // A video request rejects a static ad, and a request that is neither rewarded nor video
        // rejects a video ad; for example, isRewarded true and isVideo false accepts either type.
        // A rejected ad is not stored.
        if (isVideo && !ad.isVideoAd()) {
            log("Provider is video but got static ad");
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "Provider is video but got static ad"));
        } else if (!isRewarded && !isVideo && ad.isVideoAd()) {
            log("Provider is not video but got video ad");
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "Provider is not video but got video ad"));
        } else {
            // Rewarded ads are stored here too, although availability for rewarded requests is
            // decided by rewardedAd.
            this.ad = ad;
            if (!hasAdAvailabilityBeenReported) {
                hasAdAvailabilityBeenReported = true;
                onAdLoaded();
            }
        }
    }

    @Override
    public void failedToReceiveAd(int error) {
        AdapterLoadError loadError;

        // Clearing the ad makes a non-rewarded isAdAvailable false after a failed load.
        ad = null;

        // 204 is no fill; -102 and -500 are reported as timeouts
        if (error == 204) {
            log("No Fill");
            loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL, "No fill");
        } else if (error == -102 || error == -500) {
            loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_TIMED_OUT, "AppLovin error " + error);
            log("Error: " + error);
        } else {
            loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_UNDEFINED, "AppLovin error " + error);
            log("Error: " + error);
        }
        onAdFailedToLoad(loadError);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // A fully watched video reports completion and, for rewarded requests, the reward;
        // anything less is reported as skipped.
        if (fullyWatched) {
            onAdCompleted();
            if (isRewarded) {
                onRewardedVideoCompleted();
            }
        } else {
            onAdSkipped();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        onAdDisplayed();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // With the ad and the flag cleared, the next non-rewarded loadAd issues a new request and
        // announces its result.
        this.ad = null;
        hasAdAvailabilityBeenReported = false;
        onAdClosed();
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        // The SDK may report several clicks per display, and only the first reaches the wrapper.
        if (!hasClickBeenReported) {
            hasClickBeenReported = true;
            onAdClicked();
        }
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) {

    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
        // The reward refusal callbacks only log and send no wrapper event.
        log("No Reward - Over Quota");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        log("No Reward - Rejected, possibly fraudulent");
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        log("No Reward - Validation Failed");
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        log("No Reward - User Declined");
    }

    public static AppLovinAdAdapter getInstance(final int id) {
        // Returns null for an id that was never registered through init.
        return instances.get(id);
    }

    public Object getAd() {
        // The returned object is an AppLovinIncentivizedInterstitial for rewarded requests and an
        // AppLovinAd otherwise, so callers must check its type.
        return isRewarded ? rewardedAd : ad;
    }

    @Override
    public String getName() {
        return name;
    }
}
