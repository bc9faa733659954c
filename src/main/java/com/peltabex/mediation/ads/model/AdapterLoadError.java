/*
 * Carries a load failure from an adapter to its listener as a fixed pair of category and message.
 * RecordingListener in the tests records only the type.
 */
package com.peltabex.mediation.ads.model;

/**
 * Why an adapter failed to load an ad: a type and a readable message.
 */
public class AdapterLoadError {

    /**
     * Categories that adapters map their SDK error codes onto. In the AppLovin test an
     * unrecognised code ends up as PROVIDER_UNDEFINED.
     */
    public enum Type {
        PROVIDER_NO_FILL,
        PROVIDER_TIMED_OUT,
        PROVIDER_INVALID_PARAMETERS,
        PROVIDER_ADAPTER_ERROR,
        PROVIDER_LOAD_NOT_STARTED,
        PROVIDER_AD_EXPIRED,
        PROVIDER_INIT_ERROR,
        PROVIDER_UNDEFINED
    }

    private final Type type;
    private final String message;

    public AdapterLoadError(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
