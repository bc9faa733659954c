/*
 * Turns an Action into a Volley request and queues it. The blocker is checked first, then the
 * builder, and any JSON error while building is also reported as a failure. Every outcome, success
 * or failure, goes to the action's own listener.
 */
package com.peltabex.mediation.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.volley.RequestQueue;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.BaseHttpStack;
import com.mopub.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each action to HQ on the request queue. The reply or the failure reaches the action's
 * listener on the main thread, through the handler; a blocked action is never sent.
 */
public class APIBase {

	private final RequestQueue queue;
	private final RequestBuilder builder;
	private final Handler mainHandler;
	private final ActionBlocker actionBlocker;

	public APIBase(@NonNull Context context, @NonNull RequestBuilder builder) {
		// Passing a null stack lets Volley choose its default HTTP stack; the cast selects the
		// BaseHttpStack overload.
		this(context, Volley.newRequestQueue(context, (BaseHttpStack) null), builder,
				new Handler(Looper.getMainLooper()), new ActionBlocker());
	}

	/**
	 * Every collaborator is passed in, so each one can be replaced; the context is not kept.
	 */
	public APIBase(@NonNull Context context, @NonNull RequestQueue queue, @NonNull RequestBuilder builder,
				   @NonNull Handler mainHandler, @NonNull ActionBlocker actionBlocker) {
		this.queue = queue;
		this.builder = builder;
		this.mainHandler = mainHandler;
		this.actionBlocker = actionBlocker;
	}

	/**
	 * A blocked type fails with an IllegalStateException naming it, before the builder or queue is
	 * touched.
	 */
	protected void postAction(@NonNull final Action action) {
		if (actionBlocker.isBlocked(action.getType())) {
			fail(action, new IllegalStateException("Action blocked: " + action.getType()));
			return;
		}
		try {
			// build can throw JSONException before any request exists; then nothing is queued and
			// the catch reports the failure.
			queue.add(builder.build(action, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The listener is read inside the posted runnable; if it is null the
							// reply is dropped.
							if (action.getListener() != null) action.getListener().onSuccess(response);
						}
					});
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley reports connection failures and error responses through this one
					// callback, and both go to fail.
					fail(action, error);
				}
			}));
		} catch (JSONException e) {
			fail(action, e);
		}
	}

	/**
	 * Even a blocked action's failure is posted, not delivered inline, so the listener never runs
	 * before postAction returns.
	 */
	private void fail(final Action action, final Exception error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (action.getListener() != null) action.getListener().onFailure(error);
			}
		});
	}
}
