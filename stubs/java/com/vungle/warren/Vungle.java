// Stand-in for the Vungle SDK (an ad service, not rebuilt here): only the members that
// VungleAdAdapter calls. init reports success on the main thread; the placements given to init
// fill, any other placement gets the no-fill exception (code 1). Loads and plays report from a
// background thread, as the SDK's own threads would; a play reports start, then the end of a
// completed view.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Set<String> placements = new HashSet<>();
    private static final Set<String> cached = new HashSet<>();
    private static volatile boolean initialized;
    private static Consent consent;

    /**
     * App id and context go unused and onError is never called; the real SDK checks the app id and
     * can fail.
     */
    public static void init(final Collection<String> placementIds, String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (placements) {
                    placements.addAll(placementIds);
                }
                initialized = true;
                // onAutoCacheAdAvailable is never called here.
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent status) {
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (placements) {
            return cached.contains(placementId);
        }
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean fills;
                synchronized (placements) {
                    fills = placements.contains(placementId);
                    if (fills) {
                        cached.add(placementId);
                    }
                }
                if (fills) {
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, new VungleException(VungleException.NO_SERVE));
                }
            }
        }).start();
    }

    /**
     * config goes unused; the real SDK applies these options to the ad.
     */
    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean played;
                synchronized (placements) {
                    played = cached.remove(placementId);
                }
                if (!played) {
                    callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        }).start();
    }
}
