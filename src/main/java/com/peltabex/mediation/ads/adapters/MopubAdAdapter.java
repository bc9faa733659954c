/*
 * Wraps the MoPub SDK as one mediation network that serves either interstitials or rewarded
 * videos, chosen by the isRewarded parameter at init. init picks an ad unit for the current
 * orientation and device class and starts the SDK at most once per completed initialization, under
 * the class lock; loadAd then requires that start to have finished and loads either a rewarded
 * video by unit id or the interstitial for the current orientation. The static router receives the
 * SDK-wide rewarded callbacks and forwards them to every registered adapter, which keeps only
 * those for its own rewardedAdUnitId. Interstitial show, click and dismiss callbacks are matched
 * against lastDisplayedInterstitial, so only the instance this adapter showed reports them.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MopubAdAdapter extends NetworkWrapper implements MoPubInterstitial.InterstitialAdListener, MoPubRewardedVideoListener {

    private static final String TAG = MopubAdAdapter.class.getSimpleName();
    public final static String name = "Mopub";
    /**
     * Set only by the static probe below; init and loadAd return at once while it is false.
     */
    private static boolean pluginAvailable = false;
    /**
     * Shared by every instance and set true only inside the SDK initialization callback, so loadAd
     * fails until that callback has run.
     */
    private static boolean initialized = false;

    /**
     * One interstitial per orientation, each rebuilt only when a different non-empty unit id
     * arrives.
     */
    private MoPubInterstitial portraitInterstitial;
    private MoPubInterstitial landscapeInterstitial;
    private String portraitAdUnitId;
    private String landscapeAdUnitId;
    private String rewardedAdUnitId;
    /**
     * Fixed at init; decides whether the interstitial or the rewarded callbacks produce events.
     */
    private boolean isRewarded;

    /**
     * Stays null until the first loadAd, and while null isAdAvailable returns false.
     */
    private Activity activity;
    private final InterstitialFactory interstitialFactory = new InterstitialFactory();
    /**
     * Static so that every instance shares the one rewarded listener that MoPub keeps globally.
     */
    static final MoPubRewardedVideoListenerRouter rewardedListenerRouter = new MoPubRewardedVideoListenerRouter();
    private MoPubInterstitial lastDisplayedInterstitial; // Keeps track of the last Interstitial to be displayed

    static {
        // Looking the class up by name tells whether the MoPub SDK is on the classpath without
        // linking against it; a missing class leaves pluginAvailable false.
        try {
            Class.forName("com.mopub.mobileads.MoPubInterstitial");
            pluginAvailable = true;
        } catch (ClassNotFoundException e) {
            pluginAvailable = false;
        }
    }

    public MopubAdAdapter() {
        super();
    }

    @Override
    public String getSdkVersion() {
        if (pluginAvailable) {
            // A fixed string rather than one read from the SDK; null means the SDK is absent.
            return "5.0.0";
        }
        return null;
    }

    @Override
    public void init(@NonNull final Activity activity, @NonNull HashMap<String, String> params, @NonNull final GdprState gdprState) {
        if (!pluginAvailable) {
            return;
        }

        // Only the exact string "true" selects rewarded mode.
        this.isRewarded = params.get("isRewarded").equals("true");
        // parseBoolean gives false for a missing or unrecognized value, so phone keys are used by
        // default. For example, a tablet in portrait reads "tp" and a phone in landscape reads
        // "pl".
        final boolean isTablet = Boolean.parseBoolean(params.get("is_tablet"));
        final String portraitUnitId = params.get( isTablet ? "tp" : "pp" );
        String landscapeUnitId = params.get( isTablet ? "tl" : "pl" );
        final String adUnitId = isPortrait(activity) ? portraitUnitId : landscapeUnitId;

        // unable to retrieve ad unit for current configuration
        if (adUnitId == null) {
            // All four keys go into the failure details, so the report shows which ids were
            // supplied, whatever the orientation.
            HashMap<String, String> details = new HashMap<>();
            details.put("tp", params.get( "tp" ));
            details.put("pp", params.get( "pp" ));
            details.put("tl", params.get( "tl" ));
            details.put("pl", params.get( "pl" ));
            onAdInitFailed(details, null);
            return;
        }

        // The check reads initialized, which becomes true only in the callback, not when
        // initializeSdk is called.
        synchronized (MopubAdAdapter.class) {
            if (!initialized) {
                // The SDK is configured with the ad unit for the orientation at init time.
                SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adUnitId);
                MoPub.initializeSdk(activity, configBuilder.build(), new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        initialized = true;
                        // Runs after initialized is set, because onGdprStateChanged ignores calls
                        // until then.
                        onGdprStateChanged(gdprState);
                        MoPubRewardedVideos.setRewardedVideoListener(rewardedListenerRouter); // Set globally to receive all rewarded video callbacks
                    }
                });
            }
        }
    }

    @Override
    public void onGdprStateChanged(@NonNull GdprState gdprState) {
        // NON_GDPR is treated as granted consent; any other state leaves the SDK's consent
        // unchanged. Before initialization this does nothing, and init reapplies the state it was
        // given once the SDK is ready.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (initialized && personalInfoManager != null) {
            if (gdprState == GdprState.GDPR_CONSENT_GIVEN || gdprState == GdprState.NON_GDPR) {
                personalInfoManager.grantConsent();
            } else if (gdprState == GdprState.GDPR_CONSENT_WITHDRAWN) {
                personalInfoManager.revokeConsent();
            }

        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> params) {
        if (!pluginAvailable) {
            return;
        }

        // Reports a failure immediately instead of waiting for initialization to complete.
        if (!initialized) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR, "MoPub not yet initialized"));
            return;
        }

        // Kept for the orientation checks in isAdAvailable, displayAd and the loaders.
        this.activity = activity;

        final boolean isTablet = Boolean.parseBoolean(params.get("is_tablet"));
        final String portraitUnitId = params.get( isTablet ? "tp" : "pp" );
        final String landscapeUnitId = params.get( isTablet ? "tl" : "pl" );

        // When an ad is already ready, nothing is loaded and no callback is raised here.
        if (!isAdAvailable()) {
            if (isRewarded) {
                loadRewarded(portraitUnitId, landscapeUnitId);
            } else {
                loadNonRewarded(portraitUnitId, landscapeUnitId);
            }
        }
    }

    private void loadRewarded(final String portraitUnitId, final String landscapeUnitId) {
        // Registered before the unit id is checked, on every rewarded load, so this adapter
        // receives router callbacks even when this load fails.
        rewardedListenerRouter.addListener(this); // Add as a listener to the router for rewarded video callbacks
        // The orientation is fixed at load time; display and callbacks later use this stored id
        // even if the device rotates.
        rewardedAdUnitId = isPortrait(activity) ? portraitUnitId : landscapeUnitId;
        if (rewardedAdUnitId == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS, "rewardedAdUnitId not found"));
            return;
        }
        MoPubRewardedVideos.loadRewardedVideo(rewardedAdUnitId);
    }

    private void loadNonRewarded(final String portraitUnitId, final String landscapeUnitId) {
        // Both slots are refreshed when their ids change, but only the slot for the current
        // orientation is loaded below.
        if (portraitUnitId != null && !portraitUnitId.equals(portraitAdUnitId)) {
            setPortraitAdUnitId(portraitUnitId, activity);
        }

        if (landscapeUnitId != null && !landscapeUnitId.equals(landscapeAdUnitId)) {
            setLandscapeAdUnitId(landscapeUnitId, activity);
        }

        // If the current orientation has no interstitial, for example because its id was null or
        // empty, nothing loads and no failure is reported.
        final boolean isPortrait = isPortrait(activity);
        if (isPortrait && portraitInterstitial != null) {
            portraitInterstitial.load();
        } else if (!isPortrait && landscapeInterstitial != null) {
            landscapeInterstitial.load();
        }
    }

    /**
     * Replaces the portrait interstitial when a new, non-empty adunit id is given.
     */
    private void setPortraitAdUnitId(final String adUnitId, Activity activity)
            throws IllegalArgumentException {
        // A null or empty id, or a null activity, leaves the existing interstitial in place.
        if (adUnitId == null || adUnitId.equals("") || activity == null) {
            return;
        }

        if (!adUnitId.equals(portraitAdUnitId)) {
            log("Setting portrait adunit id: " + adUnitId + "; Previous adunit id: " + portraitAdUnitId);
            portraitAdUnitId = adUnitId;
            if (portraitInterstitial != null) {
                // The old instance is destroyed before it is replaced, so this adapter stops
                // holding it.
                portraitInterstitial.destroy();
            }
            portraitInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
            // This adapter listens to every interstitial it creates, which is why the callbacks
            // compare instances.
            portraitInterstitial.setInterstitialAdListener(this);
            log("Created new portrait interstitial with adunit: " + portraitAdUnitId + " | " + portraitInterstitial.hashCode());
        }
    }

    /**
     * Replaces the landscape interstitial when a new, non-empty adunit id is given.
     */
    private void setLandscapeAdUnitId(final String adUnitId, Activity activity)
            throws IllegalArgumentException {
        // Mirrors setPortraitAdUnitId for the landscape slot and field.
        if (adUnitId == null || adUnitId.equals("") || activity == null) {
            return;
        }

        if (!adUnitId.equals(landscapeAdUnitId)) {
            log("Setting landscape adunit id: " + adUnitId + "; Previous adunit id: " + landscapeAdUnitId);
            landscapeAdUnitId = adUnitId;
            if (landscapeInterstitial != null) {
                landscapeInterstitial.destroy();
            }
            landscapeInterstitial = interstitialFactory.createInterstitial(adUnitId, activity);
            landscapeInterstitial.setInterstitialAdListener(this);
            log("Created new landscape interstitial with adunit: " + landscapeAdUnitId + " | " + landscapeInterstitial.hashCode());
        }
    }

    @Override
    public boolean isAdAvailable() {
        if (activity == null || !initialized) {
            return false;
        }

        if (isRewarded) {
            // Asks the SDK's cache for the unit id stored by the last rewarded load.
            return rewardedAdUnitId != null && MoPubRewardedVideos.hasRewardedVideo(rewardedAdUnitId);
        } else {
            final boolean isPortrait = isPortrait(activity);
            // Only the current orientation counts: a ready landscape ad reads as unavailable while
            // the device is in portrait.
            final boolean available = isPortrait ? (portraitInterstitial != null && portraitInterstitial.isReady())
                    : (landscapeInterstitial != null && landscapeInterstitial.isReady());

            log("Checking ready status for " + (isPortrait ? "Portrait" : "Landscape") +
                    ": " + (available ? "Ready" : "Not Ready"));
            return available;
        }
    }

    @Override
    public void displayAd() {
        // Re-evaluated at display time, so the orientation at that moment chooses the
        // interstitial.
        if(!isAdAvailable()){
            onAdFailedToDisplay();
            return;
        }

        if (isRewarded) {
            MoPubRewardedVideos.showRewardedVideo(rewardedAdUnitId);
        } else {
            // isAdAvailable has just confirmed that this orientation's interstitial exists and is
            // ready.
            MoPubInterstitial requestedInterstitial = isPortrait(activity) ? portraitInterstitial : landscapeInterstitial;
            if (requestedInterstitial.show()) {
                // Recorded only after a successful show, so later shown, clicked and dismissed
                // callbacks from this instance are accepted.
                lastDisplayedInterstitial = requestedInterstitial;
            } else {
                onAdFailedToDisplay();
            }
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
        // Unlike the display callbacks, a load from either orientation's instance is reported.
        if (!isRewarded) {
            onAdLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
        // Maps MoPub codes to three load-error types: for example, NETWORK_TIMEOUT becomes timed
        // out, EXPIRED becomes no fill, and any unlisted code becomes an adapter error. The
        // message carries the code's ordinal and name. The interstitial argument is never read, so
        // rewarded failures pass null.
        AdapterLoadError.Type type;
        switch (errorCode) {
            case NETWORK_TIMEOUT:
                type = AdapterLoadError.Type.PROVIDER_TIMED_OUT;
                break;
            case NO_FILL:
            case NETWORK_NO_FILL:
            case EXPIRED:
            case WARMUP:
            case VIDEO_NOT_AVAILABLE:
                type = AdapterLoadError.Type.PROVIDER_NO_FILL;
                break;
            default:
                type = AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR;
                break;
        }

        AdapterLoadError loadError = new AdapterLoadError(type, String.format(Locale.US,"onInterstitialFailed MoPubErrorCode (%d) %s", errorCode.ordinal(), errorCode.name()));
        onAdFailedToLoad(loadError);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
        if (!isRewarded && moPubInterstitial == lastDisplayedInterstitial) {
            onAdDisplayed();
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
        if (!isRewarded && moPubInterstitial == lastDisplayedInterstitial) {
            onAdClicked();
        }
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
        if (!isRewarded && moPubInterstitial == lastDisplayedInterstitial) {
            // MoPub doesn't offer a completed callback, just dismissed, so assume completed
            onAdCompleted();
            // Completed is always reported before closed.
            onAdClosed();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        // Besides matching the unit id, this checks again that the SDK holds a video for it before
        // reporting a load.
        if (isRewarded && adUnitId.equals(rewardedAdUnitId) && MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            onAdLoaded();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        if (isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            // Reuses the interstitial error mapping; the null first argument is safe because that
            // method ignores it.
            onInterstitialFailed(null, errorCode);
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        if (isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdDisplayed();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        if (isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdFailedToDisplay();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        if (isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            onAdClicked();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        if (isRewarded && adUnitId.equals(rewardedAdUnitId)) {
            // Every close is reported as a skip and then a close; completion arrives separately
            // through onRewardedVideoCompleted.
            onAdSkipped();
            onAdClosed();
        }
    }

    @Override // RewardedVideoListener
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
        // The SDK reports a set of unit ids here, so a match is a membership test rather than an
        // equality check.
        if (isRewarded && adUnitIds.contains(rewardedAdUnitId)) {
            onAdCompleted();
            onRewardedVideoCompleted();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Fans out the single global MoPub rewarded listener. Adapters are only ever added, so an
     * adapter keeps receiving callbacks after its first rewarded load.
     */
    private static class MoPubRewardedVideoListenerRouter implements MoPubRewardedVideoListener {

        @NonNull
        HashSet<MoPubRewardedVideoListener> listeners = new HashSet<>();

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoClicked(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
            for (MoPubRewardedVideoListener listener : listeners) {
                listener.onRewardedVideoCompleted(adUnitIds, moPubReward);
            }
        }

        /**
         * Accepts only adapters, even though the set holds the listener interface.
         */
        public void addListener(MopubAdAdapter listener) {
            listeners.add(listener);
        }

    }

    /**
     * Constructs each MoPubInterstitial from the given activity and unit id for the two setters.
     */
    public static class InterstitialFactory {

        public MoPubInterstitial createInterstitial(String adUnitId, Activity activity) {
            return new MoPubInterstitial(activity, adUnitId);
        }
    }

}
