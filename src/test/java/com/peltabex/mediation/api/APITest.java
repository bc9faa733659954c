/*
 * Checks API against HQServer, which listens on a local endpoint and keeps each action it
 * receives, with its type and params, in hq.received. Each action method sends a request built by
 * RequestBuilder and hands the reply or error to an ActionListener. Recorder checks that every
 * delivery happens on the main looper's thread. Each test idles until a recorder has heard before
 * sending the next action, so hq.received and the recorders line up by index. The tests cover wire
 * types and keys, replies that carry a server time, a refused app key and an ActionBlocker that
 * stops an action before it is sent.
 */
package com.peltabex.mediation.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.toolbox.BaseHttpStack;
import com.mopub.volley.toolbox.Volley;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.HQServer;
import testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APITest {

    /** Keeps each reply and failure that reaches it. */
    static class Recorder implements Action.ActionListener {
        final List<JSONObject> replies = new ArrayList<>();
        final List<Exception> failures = new ArrayList<>();

        @Override
        public void onSuccess(JSONObject response) {
            // Fails when a reply is delivered on any other thread than the main looper's.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            replies.add(response);
        }

        @Override
        public void onFailure(Exception error) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            failures.add(error);
        }

        /**
         * This is true after the first reply or failure, and it serves as the idleUntil condition
         * for one action.
         */
        boolean heard() {
            return replies.size() + failures.size() > 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test instance starts its own server for "app-key"; requests signed with any other key
     * are refused.
     */
    private final HQServer hq = new HQServer("app-key");

    /**
     * This constructor is needed only to declare the checked exception that the hq field
     * initializer can throw.
     */
    public APITest() throws Exception {
    }

    @After
    public void tearDown() {
        // Stopping the server after each test stops one test's server from outliving it into the
        // next.
        hq.stop();
    }

    private JSONObject receivedParams(int index) throws Exception {
        return hq.received.get(index).getJSONObject("params");
    }

    @Test
    public void actionsReachHQUnderTheirWireKeysAndRepliesReachTheirListeners() throws Exception {
        // Uses the short constructor, which supplies its own queue, main-thread handler and no
        // blocker.
        API api = new API(context, new RequestBuilder(hq.getEndpoint(), "app-key"));
        final Recorder[] recorders = {new Recorder(), new Recorder(), new Recorder(), new Recorder(), new Recorder()};

        api.startSession(null, "15", "x86", "DK", "da", "Europe/Copenhagen", "+01:00", false, true, 320, false, "com.game", "android-1", recorders[0]);
        MainLooper.idleUntil(recorders[0]::heard);
        api.adDisplayed(3, 12, null, 5, null, 2, "Vungle", 150L, 9000L, 1700000000L, recorders[1]);
        MainLooper.idleUntil(recorders[1]::heard);
        api.registerEvent("ui", "button", "clicked", new JSONObject().put("level", 4), recorders[2]);
        MainLooper.idleUntil(recorders[2]::heard);
        api.registerInAppPurchase("gems", "order-1", "payload", "purchased", 1700000000123L, "token", 1.99f, "EUR", 1, recorders[3]);
        MainLooper.idleUntil(recorders[3]::heard);
        api.updateServerUTCTime(recorders[4]);
        MainLooper.idleUntil(recorders[4]::heard);

        assertEquals("SESSION_START", hq.received.get(0).getString("type"));
        JSONObject session = receivedParams(0);
        // A null argument to startSession is left out of params instead of being sent as a null,
        // so no model key reaches HQ.
        assertFalse(session.has("model"));
        assertEquals("15", session.getString("sysver"));
        assertEquals("Europe/Copenhagen", session.getString("tz"));
        // The boolean arguments arrive as JSON booleans, in their positions: false for jb and true
        // for e.
        assertFalse(session.getBoolean("jb"));
        assertTrue(session.getBoolean("e"));
        assertEquals(320, session.getInt("ppi"));
        assertEquals("android-1", session.getString("android_id"));

        assertEquals("NETWORK_AD_VIEW", hq.received.get(1).getString("type"));
        JSONObject displayed = receivedParams(1);
        assertEquals("Vungle", displayed.getString("waterfall"));
        // Null provider and offer arguments are likewise dropped, while the display is tagged with
        // the waterfall name.
        assertFalse(displayed.has("provider"));
        assertFalse(displayed.has("offer_id"));
        assertEquals(5, displayed.getInt("asset_id"));
        assertEquals(1700000000L, displayed.getLong("timestamp"));

        assertEquals("ANALYTICS", hq.received.get(2).getString("type"));
        assertEquals(4, receivedParams(2).getJSONObject("dictionary").getInt("level"));

        JSONObject purchase = receivedParams(3);
        assertEquals("INAPP_PURCHASE", hq.received.get(3).getString("type"));
        assertEquals(1700000000123L, purchase.getLong("purchase_time"));
        // A delta is needed because 1.99f widened to a double is about 1.9900000095, not exactly
        // 1.99.
        assertEquals(1.99, purchase.getDouble("price"), 0.001);
        assertEquals(1, purchase.getInt("purchased_on_play"));

        assertEquals("FETCH_SERVER_UTC_TIME", hq.received.get(4).getString("type"));
        // FETCH_SERVER_UTC_TIME still sends a params object, but it is empty.
        assertEquals(0, receivedParams(4).length());

        // Recorder i matches received action i only because each action waited for its reply
        // before the next was sent.
        for (int i = 0; i < recorders.length; i++) {
            JSONObject reply = recorders[i].replies.get(0);
            assertEquals(hq.received.get(i).getString("type"), reply.getString("type"));
            assertEquals(receivedParams(i).toString(), reply.getJSONObject("params").toString());
            // server_time is in seconds, so the test compares it against milliseconds divided by
            // 1000 and allows 60 seconds either way.
            assertTrue(Math.abs(reply.getLong("server_time") - System.currentTimeMillis() / 1000) < 60);
        }
    }

    @Test
    public void refusedKeysAndBlockedActionsReachTheListenerAsFailures() throws Exception {
        final Recorder refused = new Recorder();
        new API(context, new RequestBuilder(hq.getEndpoint(), "wrong-key")).suspendSession(refused);
        MainLooper.idleUntil(refused::heard);
        // Volley reports a 401 or 403 reply as AuthFailureError, and the API passes it through to
        // onFailure unchanged.
        assertTrue(refused.failures.get(0) instanceof AuthFailureError);

        // The cast picks the BaseHttpStack overload, and a null stack lets Volley pick its default
        // HTTP stack.
        API api = new API(context, Volley.newRequestQueue(context, (BaseHttpStack) null),
                new RequestBuilder(hq.getEndpoint(), "app-key"), new Handler(Looper.getMainLooper()),
                new ActionBlocker(ActionType.SESSION_END));
        final Recorder blocked = new Recorder();
        api.endSession(blocked);
        MainLooper.idleUntil(blocked::heard);
        // Blocking SESSION_END still fails the listener exactly once, so callers are never left
        // waiting.
        assertEquals(1, blocked.failures.size());

        // With no listener, the reply is dropped; the blocked action never reached HQ
        api.registerUserAge(30, null);
        Recorder next = new Recorder();
        api.registerUserGender(2, next);
        // The age action has no listener to wait on, so the test also waits for HQ to hold both
        // actions.
        MainLooper.idleUntil(() -> next.heard() && hq.received.size() == 2);
        for (JSONObject action : hq.received) {
            // Only these two types arrived, so the blocked SESSION_END was never sent, and the
            // refused suspendSession from the wrong key was not kept.
            assertTrue(action.getString("type").matches("AGE_UPDATE|GENDER_UPDATE"));
        }
    }
}
