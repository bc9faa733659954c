/*
 * Bundles what APIBase needs for one request. The type is checked by the blocker and sent as the
 * body's type field, the params become its params object, and the optional listener gets the
 * outcome on the main thread.
 */
package com.peltabex.mediation.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One event for HQ: its type, its params and the listener that hears the outcome.
 */
public class Action {

	/**
	 * The payload of an action, by wire key; sent as one JSON object.
	 */
	public static class Params extends HashMap<String, Object> {
	}

	/**
	 * Hears HQ's reply to an action, or why it failed (network or HTTP error, or a blocked action).
	 */
	public interface ActionListener {
		void onSuccess(JSONObject response);

		void onFailure(Exception error);
	}

	private final ActionType type;
	private final Params params;
	private final ActionListener listener;

	/**
	 * params is kept by reference, so changes to the map before building still reach the request.
	 */
	public Action(@NonNull ActionType type, @NonNull Params params, @Nullable ActionListener listener) {
		this.type = type;
		this.params = params;
		this.listener = listener;
	}

	public ActionType getType() {
		return type;
	}

	public Params getParams() {
		return params;
	}

	@Nullable
	public ActionListener getListener() {
		// Null when the caller does not need the outcome; APIBase then drops both reply and
		// failure.
		return listener;
	}
}
