// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here; see UnityAds.java). Committed values are kept in committed, so a test can see what reached the SDK.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {

    /**
     * Every value committed so far, by category and key ("gdpr.consent", "mediation.ordinal").
     */
    public static final Map<String, Object> committed = new HashMap<>();

    private final String category;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        this(context, null);
    }

    MetaData(Context context, String category) {
        this.category = category;
    }

    public boolean set(String key, Object value) {
        values.put(category == null ? key : category + "." + key, value);
        return true;
    }

    public void commit() {
        synchronized (committed) {
            committed.putAll(values);
        }
    }
}
