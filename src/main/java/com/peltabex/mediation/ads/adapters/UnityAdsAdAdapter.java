/*
 * Wraps Unity Ads as a mediation network for one placement, with rewarded reporting chosen by the
 * isRewarded parameter. init validates the app and placement ids, and only the first init across
 * all instances records mediation metadata, applies consent and starts the SDK with itself as
 * listener. loadAd does not request an ad; it maps the SDK's current placement state to a loaded
 * or failed result. displayAd tags the show with the count of ads started so far, and the SDK
 * listener callbacks turn errors, starts and finish states into wrapper events.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;

import java.util.HashMap;
import java.util.Locale;

public class UnityAdsAdAdapter extends NetworkWrapper implements IUnityAdsListener {
    public final static String name = "UnityAds";
    /**
     * Shared by every instance and set before UnityAds.initialize is called, so it records that
     * initialization was requested, not that it finished.
     */
    private static boolean initialized = false;
    public static boolean pluginAvailable = false;
    /**
     * Reset at each init and incremented on each ad start; sent as the mediation ordinal on
     * display.
     */
    private int adsShown;
    private boolean isRewarded;
    /**
     * Stays null when applifier_id is absent or empty; a non-numeric id fails init instead.
     */
    private String unityAdsAppId = null;
    private String placementId;
    private Activity currentActivity = null;

    static {
        try {
            // Looking the class up by name tells whether the Unity Ads SDK is on the classpath; a
            // missing class leaves pluginAvailable false.
            Class.forName("com.unity3d.ads.UnityAds");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    public UnityAdsAdAdapter() {
        super();
    }

    @Override
    public String getSdkVersion() {
        if(pluginAvailable) {
            return UnityAds.getVersion();
        }
        return null;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String, String> params, @NonNull final GdprState gdprState) {
        if (!pluginAvailable) {
            return;
        }

        adsShown = 0;
        currentActivity = activity;

        String incomingAppId = params.get("applifier_id");
        placementId = params.get("applifier_zone_id");

        HashMap<String, String> details = new HashMap<>();
        details.put("applifier_id", incomingAppId);
        details.put("applifier_zone_id", placementId);

        if(incomingAppId != null && incomingAppId.length() > 0) {
            try {
                // Parsing and printing normalizes the id: "0042" becomes "42", while " 42" or
                // "abc" throws and fails init.
                int id = Integer.parseInt(incomingAppId);
                unityAdsAppId = Integer.toString(id);
            } catch (Exception exception) {
                logError("Could not parse id: " + incomingAppId );
                onAdInitFailed(details, exception);
                return;
            }
        }

        //Verify placementId
        if (placementId == null || placementId.length() == 0) {
            logError("Could not parse zone id: " + placementId );
            onAdInitFailed(details, null);
            return;
        }

        //Check to see if rewarded
        isRewarded = Boolean.parseBoolean(params.get("isRewarded"));

        // The flag is set under the class lock, so only the first init does SDK setup; later
        // instances store only their own activity, placement and rewarded flag, and skip consent.
        synchronized (UnityAdsAdAdapter.class) {
            if (!initialized) {
                UnityAdsAdAdapter.initialized = true;

                String adapterVersion = params.get("fuse_sdk_version");

                // Peltabex mediation meta data details
                MediationMetaData metaData = new MediationMetaData(currentActivity);
                metaData.setName("PeltabexMediation"); //Tracks the Peltabex Mediation SDK usage
                metaData.setVersion(adapterVersion); // Tracks the version for the Peltabex Mediation SDK
                metaData.commit();

                // Consent metadata is committed before the SDK starts.
                onGdprStateChanged(gdprState);
                UnityAds.initialize(currentActivity, unityAdsAppId, this, false);
                UnityAds.setDebugMode(false);
            }
        }
    }

    @Override
    public void onGdprStateChanged(@NonNull GdprState gdprState) {
        // Logs and skips if called before init has stored an activity.
        if (currentActivity == null) {
            logError("Unable to set UnityAds user consent, activity is null");
        } else {
            // NON_GDPR counts as consent; any other state writes no consent metadata.
            if (gdprState == GdprState.GDPR_CONSENT_GIVEN || gdprState == GdprState.NON_GDPR) {
                MetaData metaData = new MetaData(currentActivity);
                metaData.set("gdpr.consent", true);
                metaData.commit();
            } else if (gdprState == GdprState.GDPR_CONSENT_WITHDRAWN) {
                MetaData metaData = new MetaData(currentActivity);
                metaData.set("gdpr.consent", false);
                metaData.commit();
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> params) {
        currentActivity = activity;
        // The SDK keeps one listener, so each load re-registers this instance and the last adapter
        // to load receives the callbacks.
        UnityAds.setListener(this);

        // Reads the state without requesting anything: READY reports a load at once, and any state
        // not listed reports nothing, leaving onUnityAdsReady to report later.
        UnityAds.PlacementState currentPlacementState = UnityAds.getPlacementState( placementId );
        switch (currentPlacementState)
        {
            case NOT_AVAILABLE:
                log("Ad not available for placement " + placementId);
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL, String.format(Locale.US,
                        "UnityAdsAdAdapter.loadAd(): Placement %s. PlacementState (%d) %s",
                        placementId, currentPlacementState.ordinal(),
                        currentPlacementState.name())));
                break;
            case READY:
                onAdLoaded();
                break;
            // A disabled placement is reported as a load that never started rather than as no
            // fill.
            case DISABLED:
                logError("Could not load disabled placement " + placementId);
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_LOAD_NOT_STARTED, String.format(Locale.US,
                        "UnityAdsAdAdapter.loadAd(): Placement %s. PlacementState (%d) %s",
                        placementId, currentPlacementState.ordinal(),
                        currentPlacementState.name())));
                break;
            case NO_FILL:
                log("No fill for placement " + placementId);
                onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL, String.format(Locale.US,
                        "UnityAdsAdAdapter.loadAd(): Placement %s. PlacementState (%d) %s",
                        placementId, currentPlacementState.ordinal(),
                        currentPlacementState.name())));
                break;
        }
    }

    @Override
    public void displayAd() {

        if(!isAdAvailable()){
            onAdFailedToDisplay();
            return;
        }

        // Build all of the info including adsShown for this ad request
        MediationMetaData metaData = new MediationMetaData(currentActivity);
        // For example, after two ads have started, the third show is tagged with ordinal 2.
        metaData.setOrdinal(adsShown); // Number of ads shown so far
        metaData.commit();

        UnityAds.setListener(this);
        UnityAds.show(currentActivity, placementId);
    }

    @Override
    public boolean isAdAvailable() {
        // Combines the local init-requested flag with the SDK's readiness for this placement.
        return initialized && UnityAds.isReady(placementId);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
        // Show and player errors become display failures; device, internal and init errors become
        // adapter load errors; invalid arguments become parameter errors; any other value is
        // undefined. Each load message carries the error's ordinal, name and text.
        switch (unityAdsError) {
            case VIDEO_PLAYER_ERROR:
            case SHOW_ERROR: {
                logError("Display error: " + msg);
                onAdFailedToDisplay();
                break;
            }
            case AD_BLOCKER_DETECTED:
            case FILE_IO_ERROR:
            case DEVICE_ID_ERROR:
            case INTERNAL_ERROR: {
                logError("Error: " + msg);
                AdapterLoadError loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, String.format(Locale.US,
                        "onUnityAdsError: UnityAdsError (%d) %s. Message: %s",
                        unityAdsError.ordinal(), unityAdsError.name(), msg));
                onAdFailedToLoad(loadError);
                break;
            }
            case NOT_INITIALIZED:
            case INITIALIZE_FAILED:
            case INIT_SANITY_CHECK_FAIL: {
                logError("Init error: " + msg);
                AdapterLoadError loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, String.format(Locale.US,
                        "onUnityAdsError: UnityAdsError (%d) %s. Message: %s",
                        unityAdsError.ordinal(), unityAdsError.name(), msg));
                onAdFailedToLoad(loadError);
                break;
            }
            case INVALID_ARGUMENT: {
                logError("Invalid arguments: " + msg);
                AdapterLoadError loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS, String.format(Locale.US,
                        "onUnityAdsError: UnityAdsError (%d) %s. Message: %s",
                        unityAdsError.ordinal(), unityAdsError.name(), msg));
                onAdFailedToLoad(loadError);
                break;
            }
            default:
                logError("Unknown error: " + msg);
                AdapterLoadError loadError = new AdapterLoadError(AdapterLoadError.Type.PROVIDER_UNDEFINED, String.format(Locale.US,
                        "onUnityAdsError: UnityAdsError (%d) %s. Message: %s",
                        unityAdsError.ordinal(), unityAdsError.name(), msg));
                onAdFailedToLoad(loadError);
                break;
        }
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
        // zoneId is not compared with placementId, so every finish is handled. Completion reports
        // the reward only in rewarded mode, an ERROR or other state reports a display failure, and
        // closed always follows.
        switch (finishState) {
            case COMPLETED:
                onAdCompleted();
                if (isRewarded) {
                    onRewardedVideoCompleted();
                }
                break;
            case SKIPPED:
                onAdSkipped();
                break;
            default:
                onAdFailedToDisplay();
                break;
        }
        onAdClosed();
    }

    @Override
    public void onUnityAdsReady(String zoneId) {
        // Reports a load for any ready placement, because zoneId is not checked.
        onAdLoaded();
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
        // The count goes up before the display event, so the next show's ordinal includes this ad.
        adsShown++;
        onAdDisplayed();
    }

    @Override
    public String getName() {
        return name;
    }
}
