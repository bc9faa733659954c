/*
 * Tests two lifecycle helpers against RecordingActor. LifecycleMultiActor brings an actor added
 * late up to the state the group has reached and walks a removed actor back down. LifecycleBuffer
 * holds events back from its client until preconditionMet and tears the client down on
 * preconditionBroken.
 */
package com.welletec.fatapptrunk.lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LifecycleRulesTest {

    @Test
    public void multiActorBringsLateJoinersUpAndRemovedActorsDown() {
        LifecycleMultiActor actors = new LifecycleMultiActor();
        actors.onCreate(null);
        actors.onStart();
        actors.onResume();
        actors.onWindowFocusChanged(true);
        actors.onRestart();

        final RecordingActor actor = new RecordingActor();
        actors.addActor(actor);
        // The replay follows a fixed order of its own, not the call order, since restart comes
        // before start even though onRestart was called last.
        assertEquals(Arrays.asList("create", "focus:true", "restart", "start", "resume"), actor.events);

        actor.consumeBack = true;
        // The group reports a back press as consumed when one of its actors consumes it.
        assertTrue(actors.onBackPressed());

        actor.events.clear();
        actors.removeActor(actor);
        // Removal undoes the reached state in reverse, with focus lost before destroy.
        assertEquals(Arrays.asList("pause", "stop", "focus:false", "destroy"), actor.events);
        assertFalse(actors.onBackPressed());

        final LifecycleMultiActor others = new LifecycleMultiActor();
        // Removing an actor that is not in the group throws, as does adding an actor that is
        // already in it.
        assertThrows(RuntimeException.class, () -> others.removeActor(actor));
        others.addActor(actor);
        assertThrows(RuntimeException.class, () -> others.addActor(actor));
    }

    @Test
    public void bufferHoldsEventsUntilItsPreconditionIsMet() {
        RecordingActor client = new RecordingActor();
        client.consumeBack = true;
        LifecycleBuffer buffer = new LifecycleBuffer(client);
        buffer.onCreate(null);
        buffer.onStart();
        buffer.onResume();
        buffer.onPause();
        assertFalse(buffer.onBackPressed());
        // Until the precondition holds, the client gets nothing and back presses are not consumed.
        assertTrue(client.events.isEmpty());

        buffer.preconditionMet();
        // resume was cancelled by the later pause, so only create and start are replayed.
        assertEquals(Arrays.asList("create", "start"), client.events);
        assertTrue(buffer.onBackPressed());

        client.events.clear();
        buffer.onResume();
        buffer.preconditionBroken();
        // Breaking the precondition walks the client from resumed all the way down to destroy.
        assertEquals(Arrays.asList("resume", "pause", "stop", "destroy"), client.events);
    }
}
