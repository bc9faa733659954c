/*
 * Wraps the Vungle SDK behind the NetworkWrapper interface. init checks the config, starts one
 * Vungle initialization per process and, once it succeeds, applies the stored GDPR consent. loadAd
 * needs an initialized SDK and a placement from its params: it reports success at once if that
 * placement can already play, and otherwise asks Vungle to load it. displayAd plays the stored
 * placement. SDK callbacks are reposted through a main-thread Handler created in init, so init
 * must run on an instance before its loads or plays call back.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.Arrays;
import java.util.HashMap;

public class VungleAdAdapter extends NetworkWrapper {

    /**
     * Static, so it is shared by all instances. The static block sets it from whether the Vungle
     * class loads, and init clears it on a non-Exception Throwable. Every public entry point
     * except getName and onGdprStateChanged returns early while it is false.
     */
    public static boolean pluginAvailable = true;
    public static final String name = "Vungle";
    /**
     * Set by loadAd and read by displayAd and isAdAvailable. It stays null until a loadAd call
     * carries vungle_placement.
     */
    private String placementId;

    // Keeps track of whether Vungle.init callback has been received, until
    // then we don't know whether we can make any other api calls to the SDK
    private static boolean waitingForInit = false;
    /**
     * Latest consent state, kept so the init success callback can apply it once the SDK is ready.
     */
    private GdprState currentGdprState;
    private Handler mainThread;
    /**
     * Boolean.parseBoolean gives false for null or any value other than "true" (ignoring case), so
     * a missing key means not rewarded.
     */
    private boolean isRewarded;

    static {
        // Only checks that the SDK class can be loaded; the SDK is not initialized here.
        try {
            Class.forName("com.vungle.warren.Vungle");
            pluginAvailable = true;
        } catch (ClassNotFoundException ex) {
            pluginAvailable = false;
        }
    }

    /**
     * Callback to listen for Vungle ad load results.
     */
    private final LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {
            // Reposting makes the wrapper's listener callbacks run on the main thread, whatever
            // thread Vungle calls back on.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onAdLoaded();
                }
            });
        }

        @Override
        public void onError(final String placementId, final Throwable cause) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the placement id Vungle reports rather than the field, so the error
                    // message names the placement that failed.
                    onAdFailedToLoad(vungleThrowableToError(placementId, cause));
                }
            });
        }
    };
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onAdDisplayed();
                }
            });
        }

        @Override
        public void onAdEnd(String placementId, final boolean completed, final boolean isCTAClicked) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    // Events fire in a fixed order: click, then completion, then the rewarded
                    // event, then close. onAdClosed always fires. For example, completed=true,
                    // isCTAClicked=false and isRewarded=true give onAdCompleted,
                    // onRewardedVideoCompleted and onAdClosed, in that order.
                    if (isCTAClicked) {
                        onAdClicked();
                    }
                    if (completed) {
                        onAdCompleted();
                        if (isRewarded) {
                            onRewardedVideoCompleted();
                        }
                    }
                    onAdClosed();
                }
            });
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onAdFailedToDisplay();
                }
            });
            // Runs at once on Vungle's callback thread, so it can happen before the posted
            // onAdFailedToDisplay.
            log("Vungle display failed " + throwable.getMessage());
        }
    };

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSdkVersion() {
        // Null signals that the SDK is absent.
        return pluginAvailable ? "6.2.5" : null;
    }

    @Override
    public void init(@NonNull Activity activity, @NonNull HashMap<String, String> config, @NonNull GdprState gdprState) {
        if (!pluginAvailable) return;

        mainThread = new Handler(Looper.getMainLooper());
        isRewarded = Boolean.parseBoolean(config.get("isRewarded"));
        currentGdprState = gdprState;
        String vungleAppId = config.get("vungle_id");
        final String vunglePlacements = config.get("vungle_placements");

        // Built before validation, so the failure report carries the values as given, nulls
        // included.
        final HashMap<String, String> initKeys = new HashMap<>();
        initKeys.put("vungle_id", vungleAppId);
        initKeys.put("vungle_placements", vunglePlacements);

        // vungle_id is only checked for null, while vungle_placements must also be non-empty.
        if (vungleAppId == null || vunglePlacements == null || vunglePlacements.length() == 0) {
            onAdInitFailed(initKeys, null);
            return;
        }

        // Both outcomes clear waitingForInit so a later init can try again. On success, the stored
        // GDPR state is pushed to the now-ready SDK.
        final InitCallback initCallback = new InitCallback() {
            @Override
            public void onSuccess() {
                waitingForInit = false;
                // currentGdprState may have been changed by onGdprStateChanged calls made before
                // init finished. Those calls only stored the state because Vungle was not yet
                // initialized.
                onGdprStateChanged(currentGdprState);
            }

            @Override
            public void onError(Throwable throwable) {
                logError("Exception thrown while trying to initialize Vungle.", throwable);
                onAdInitFailed(initKeys, throwable);
                waitingForInit = false;
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
            }
        };

        // A class lock plus the static flag keep a second instance from calling Vungle.init while
        // one is pending. That instance then skips init and gets no init callback of its own.
        synchronized (VungleAdAdapter.class) {
            if (!waitingForInit && !Vungle.isInitialized()) {
                try {
                    // Placements are split on commas without trimming: "a,b" gives [a, b], but "a,
                    // b" gives [a, " b"].
                    Vungle.init(Arrays.asList(vunglePlacements.split(",")), vungleAppId, activity.getApplicationContext(), initCallback);
                    // The flag is set only if Vungle.init returned without throwing.
                    waitingForInit = true;
                } catch (Exception e) {
                    logError("Exception thrown while trying to initialize Vungle.", e);
                    onAdInitFailed(initKeys, e);
                } catch (Throwable t) {
                    pluginAvailable = false;
                    logError("Critical error while trying to initialize Vungle. Disabling VungleAdAdapter.", t);
                    onAdInitFailed(initKeys, t);
                }
            }
        }
    }

    @Override
    public synchronized void onGdprStateChanged(@NonNull GdprState state) {
        currentGdprState = state;
        if (Vungle.isInitialized()) {
            if (state == GdprState.GDPR_CONSENT_GIVEN) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN);
            } else if (state == GdprState.GDPR_CONSENT_WITHDRAWN) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT);
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> adparams) {
        if (!pluginAvailable) return;

        // A load before init completes fails at once instead of queuing.
        if (!Vungle.isInitialized()) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                    "VungleAdAdapter.loadAd() adapter not initialized"));
            return;
        }

        placementId = adparams.get("vungle_placement");

        if (placementId == null) {
            onAdFailedToLoad(new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                    "VungleAdAdapter.loadAd() vungle_placement not found"));
            return;
        }

        // An ad that is already cached is reported loaded synchronously on the caller's thread,
        // without a load request or a main-thread post.
        if (Vungle.canPlayAd(placementId)){
            onAdLoaded();
            return;
        }

        Vungle.loadAd(placementId, vungleLoadAdCallback);
    }

    @Override
    public void displayAd() {
        if (!pluginAvailable) return;

        // Covers every "not ready" case: plugin missing, SDK not initialized, no placement loaded,
        // or the placement not playable.
        if (!isAdAvailable()) {
            onAdFailedToDisplay();
            return;
        }

        // Playback settings are fixed for every display: auto-rotate, back button not immediately
        // enabled, muted, immersive mode.
        AdConfig adConfig = new AdConfig();
        adConfig.setAutoRotate(true);
        adConfig.setBackButtonImmediatelyEnabled(false);
        adConfig.setMuted(true);
        adConfig.setImmersiveMode(true);
        Vungle.playAd(placementId, adConfig, vunglePlayAdCallback);
    }

    @Override
    public boolean isAdAvailable() {
        if (!pluginAvailable) return false;

        // Because of the short-circuit inside the parentheses, canPlayAd is only called with a
        // non-null placement.
        return Vungle.isInitialized() & ((placementId != null) && Vungle.canPlayAd(placementId));
    }

    /**
     * Rethrows the throwable so the catch clauses sort it by type. IllegalArgumentException maps
     * to invalid parameters, VungleException maps by its code, and anything else becomes an
     * adapter error carrying its message.
     */
    private AdapterLoadError vungleThrowableToError(String placementId, Throwable throwable){

        try {
            throw throwable;
        } catch (IllegalArgumentException e) {
            return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                    "VungleAdAdapter IllegalArgumentException returned for placement " +
                            placementId + ", error: " + e.getMessage());
        } catch (VungleException e) {
            // Codes without named constants are matched by number, each returning the error type
            // paired with its message. Any code not listed falls through to a generic adapter
            // error.
            switch (e.getExceptionCode()) {
                case VungleException.PLACEMENT_NOT_FOUND:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                            "VungleAdAdapter Invalid placement " + placementId);
                case VungleException.NO_SERVE:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_NO_FILL,
                            "VungleAdAdapter No fill for placement " + placementId);
                case 2:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Unknown Vungle error for placement " + placementId);
                case 3:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Vungle configuration error for placement " + placementId);
                case 4:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_AD_EXPIRED,
                            "VungleAdAdapter Vungle ad expired for placement " + placementId);
                case 5:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Direct download error for placement " + placementId);
                case 6:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                            "VungleAdAdapter Init error");
                case 7:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INVALID_PARAMETERS,
                            "VungleAdAdapter Invalid application context");
                case 8:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Vungle ongoing operation for " + placementId);
                case 9:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_INIT_ERROR,
                            "VungleAdAdapter Vungle not initialized");
                case 10:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Vungle unable to play placement " + placementId);
                default:
                    return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                            "VungleAdAdapter Vungle unknown exception for placement " + placementId);
            }
        } catch (Throwable t) {
            return new AdapterLoadError(AdapterLoadError.Type.PROVIDER_ADAPTER_ERROR,
                    "VungleAdAdapter unknown Throwable returned for placement " +
                            placementId + ", error: " + t.getMessage());
        }
    }
}
