/*
 * Wraps an Action in a Volley JsonObjectRequest for APIBase to queue. The endpoint and app key are
 * fixed per builder and reused for every request.
 */
package com.peltabex.mediation.api;

import android.support.annotation.NonNull;

import com.mopub.volley.Request;
import com.mopub.volley.Response;
import com.mopub.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the authenticated request for one action: a POST to HQ's endpoint whose body carries the
 * action's type and params, with the app key in the APP_KEY_HEADER header.
 */
public class RequestBuilder {

	public static final String APP_KEY_HEADER = "X-App-Key";

	private final String endpoint;
	private final String appKey;

	public RequestBuilder(@NonNull String endpoint, @NonNull String appKey) {
		this.endpoint = endpoint;
		this.appKey = appKey;
	}

	public Request<JSONObject> build(@NonNull Action action, @NonNull Response.Listener<JSONObject> listener,
									 @NonNull Response.ErrorListener errorListener) throws JSONException {
		JSONObject body = new JSONObject();
		// The enum constant's name is sent, so renaming an ActionType changes what the server
		// receives.
		body.put("type", action.getType().name());
		// The params map becomes a nested JSON object under the "params" key.
		body.put("params", new JSONObject(action.getParams()));
		return new JsonObjectRequest(Request.Method.POST, endpoint, body, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put(APP_KEY_HEADER, appKey);
				return headers;
			}
		};
	}
}
