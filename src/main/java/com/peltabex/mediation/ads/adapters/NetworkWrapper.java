/*
 * Sets the contract every network adapter follows: init with params and consent, then loadAd,
 * isAdAvailable and displayAd. Subclasses report results through the protected event methods, and
 * each one forwards to the single registered Listener with this adapter as the first argument, so
 * one listener can serve many adapters. Ids come from a counter shared by the whole process, and
 * every log line is tagged with getName.
 */
package com.peltabex.mediation.ads.adapters;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.peltabex.mediation.ads.model.AdapterLoadError;
import com.peltabex.mediation.gdpr.GdprState;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of every network adapter. The caller sets a listener; each event an adapter raises reaches
 * it with the adapter. With no listener, events are dropped.
 */
public abstract class NetworkWrapper {

    /**
     * Receives the events of one adapter.
     */
    public interface Listener {
        void onAdLoaded(NetworkWrapper adapter);

        void onAdFailedToLoad(NetworkWrapper adapter, AdapterLoadError error);

        void onAdDisplayed(NetworkWrapper adapter);

        void onAdFailedToDisplay(NetworkWrapper adapter);

        void onAdClicked(NetworkWrapper adapter);

        void onAdCompleted(NetworkWrapper adapter);

        void onAdSkipped(NetworkWrapper adapter);

        void onAdClosed(NetworkWrapper adapter);

        void onRewardedVideoCompleted(NetworkWrapper adapter);

        void onAdInitFailed(NetworkWrapper adapter, HashMap<String, String> details, Throwable cause);
    }

    /**
     * Shared by all subclasses. incrementAndGet makes the first id 1 and keeps ids distinct even
     * when adapters are built on different threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    /**
     * Assigned once at construction and never changed.
     */
    private final int id = nextId.incrementAndGet();
    /**
     * Holds one listener at a time; setListener replaces any earlier one, and null stops delivery.
     */
    private Listener listener;

    /**
     * Takes the consent state at the start; later changes arrive through onGdprStateChanged.
     */
    public abstract void init(@NonNull Activity activity, @NonNull HashMap<String, String> params, @NonNull GdprState gdprState);

    public abstract void onGdprStateChanged(@NonNull GdprState state);

    public abstract void loadAd(@NonNull Activity activity, @NonNull HashMap<String, String> params);

    public abstract String getSdkVersion();

    public abstract boolean isAdAvailable();

    public abstract void displayAd();

    public abstract String getName();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unique to this adapter instance.
     */
    public int getID() {
        return id;
    }

    /**
     * Each event method reads the listener at call time, so an event raised before setListener is
     * lost, not queued.
     */
    protected void onAdLoaded() {
        if (listener != null) listener.onAdLoaded(this);
    }

    protected void onAdFailedToLoad(AdapterLoadError error) {
        if (listener != null) listener.onAdFailedToLoad(this, error);
    }

    protected void onAdDisplayed() {
        if (listener != null) listener.onAdDisplayed(this);
    }

    protected void onAdFailedToDisplay() {
        if (listener != null) listener.onAdFailedToDisplay(this);
    }

    protected void onAdClicked() {
        if (listener != null) listener.onAdClicked(this);
    }

    protected void onAdCompleted() {
        if (listener != null) listener.onAdCompleted(this);
    }

    protected void onAdSkipped() {
        if (listener != null) listener.onAdSkipped(this);
    }

    protected void onAdClosed() {
        if (listener != null) listener.onAdClosed(this);
    }

    protected void onRewardedVideoCompleted() {
        if (listener != null) listener.onRewardedVideoCompleted(this);
    }

    /**
     * details and cause go to the listener unchanged; nothing here inspects them.
     */
    protected void onAdInitFailed(HashMap<String, String> details, Throwable cause) {
        if (listener != null) listener.onAdInitFailed(this, details, cause);
    }

    /**
     * Logged at debug level under the adapter's name as tag.
     */
    protected void log(String message) {
        Log.d(getName(), message);
    }

    protected void logError(String message) {
        Log.e(getName(), message);
    }

    protected void logError(String message, Throwable throwable) {
        Log.e(getName(), message, throwable);
    }

    /**
     * True while the activity's current configuration is portrait.
     */
    protected boolean isPortrait(Activity activity) {
        // Reads the configuration at call time, so a rotation after init is reflected.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
