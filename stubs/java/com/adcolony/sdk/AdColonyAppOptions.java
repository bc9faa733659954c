// Stand-in for the AdColony SDK's app options (see AdColony.java): keeps what is set.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColonyAppOptions {

    private final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setOriginStore(String originStore) {
        options.put("origin_store", originStore);
        return this;
    }

    public AdColonyAppOptions setOption(String key, boolean value) {
        options.put(key, value);
        return this;
    }

    public Object getOption(String key) {
        return options.get(key);
    }
}
