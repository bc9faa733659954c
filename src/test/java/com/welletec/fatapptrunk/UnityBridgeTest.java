/*
 * Checks UnityBridge against NativeGame, whose static lists record handlers, native actor events
 * and runnables. initUnity and destroyUnity wait for work posted to the main thread. Tests
 * therefore run them on a worker thread while the test thread idles the main looper. The tests
 * follow registered Java actors and a native actor through init, pause and resume, and destroy,
 * and check the Lifecycle globals that init sets. They also check that a runnable posted from
 * native code waits for the looper.
 */
package com.welletec.fatapptrunk;

import android.app.Activity;

import com.welletec.fatapptrunk.lifecycle.RecordingActor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.NativeGame;
import testing.MainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These lists are static and outlive each test, so they are cleared before every test.
        NativeGame.events.clear();
        NativeGame.runnables.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Destroying after every test lets the next initUnity start from nothing.
        offMainThread(UnityBridge::destroyUnity);
    }

    /** Runs a call that waits for the main thread on another thread, idling the main looper. */
    static void offMainThread(Runnable call) throws InterruptedException {
        // Calling it on the test thread would deadlock, because the test thread is the main looper
        // thread that the call waits for. If the thread never ends, idleUntil times out after ten
        // seconds.
        final Thread thread = new Thread(call);
        thread.start();
        MainLooper.idleUntil(() -> !thread.isAlive());
    }

    private void initUnity() throws InterruptedException {
        offMainThread(() -> UnityBridge.initUnity(Object.class, activity));
    }

    @Test
    public void initUnityDrivesTheLifecycleOfRegisteredActors() throws InterruptedException {
        RecordingActor actor = new RecordingActor();
        Lifecycle.gActors.addActor(actor);
        initUnity();
        // A second init registers no second handler, but the actor still receives create, start
        // and resume again.
        initUnity();

        assertSame(activity, Lifecycle.gActivity);
        assertSame(activity.getApplicationContext(), Lifecycle.gApplicationContext);
        assertSame(activity.getWindow().getDecorView(), Lifecycle.gContentView);
        assertEquals(1, NativeGame.handlers.size());
        assertSame(Lifecycle.gHandler, NativeGame.handlers.get(0));
        assertEquals(Arrays.asList("create", "start", "resume", "create", "start", "resume"), actor.events);

        actor.events.clear();
        UnityBridge.setPaused(true);
        UnityBridge.setPaused(false);
        // The pause and resume events are posted, so one pass of the looper is needed before they
        // appear.
        MainLooper.idleUntil(() -> true);
        assertEquals(Arrays.asList("pause", "stop", "start", "resume"), actor.events);

        actor.events.clear();
        // @After runs destroyUnity again after this, so a second destroy on an already destroyed
        // bridge must not fail.
        tearDown();
        assertEquals(Arrays.asList("destroy"), actor.events);
        assertNull(Lifecycle.gActivity);
        // gActors is global, so the actor is removed to keep it out of later tests.
        Lifecycle.gActors.removeActor(actor);
    }

    @Test
    public void nativeActorsAndRunnablesReachNativeCode() throws InterruptedException {
        initUnity();
        Object actor = NativeGame.createActor(7);
        // A native actor created after init gets three events at once, before any idling.
        assertEquals(Arrays.asList("7:0", "7:2", "7:4"), NativeGame.events);

        UnityBridge.setPaused(true);
        UnityBridge.setPaused(false);
        MainLooper.idleUntil(() -> NativeGame.events.size() == 7);
        NativeGame.unregisterActor(actor);
        // Unregistering adds 7:1 at once, while the pause and resume pairs needed the looper to
        // reach seven events.
        assertEquals(Arrays.asList("7:0", "7:2", "7:4", "7:5", "7:3", "7:2", "7:4", "7:5", "7:3", "7:1"), NativeGame.events);

        NativeGame.postRunnable(9);
        // postRunnable does not run the runnable at once; its id arrives as a long only once the
        // main looper turns.
        assertTrue(NativeGame.runnables.isEmpty());
        MainLooper.idleUntil(() -> !NativeGame.runnables.isEmpty());
        assertEquals(Arrays.asList(9L), NativeGame.runnables);
    }
}
