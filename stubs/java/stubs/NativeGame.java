// Stand-in for the game's native code behind the Unity plugin (libfatapptrunk-unityplugin, built
// from stubs/native): its native methods create and register a SimpleNativeLifecycleActor, take
// it down again, and post a NativeRunnable through the handler that UnityBridge handed over. What
// the Java side hands to native code is recorded here for a test or example to read.
package stubs;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeGame {

    /** Each handler that UnityBridge handed to native code. */
    public static final List<Handler> handlers = Collections.synchronizedList(new ArrayList<Handler>());
    /** Each event a native actor received, as "reference:code". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /** The reference of each native runnable that ran. */
    public static final List<Long> runnables = Collections.synchronizedList(new ArrayList<Long>());

    /** Creates a native actor for the reference and registers it with the lifecycle. */
    public static native Object createActor(long reference);

    /** Unregisters an actor made by createActor. */
    public static native void unregisterActor(Object actor);

    /** Posts a native runnable for the reference to the main thread. */
    public static native void postRunnable(long reference);

    static void onHandler(Handler handler) {
        handlers.add(handler);
    }

    static void onEvent(long reference, int event) {
        events.add(reference + ":" + event);
    }

    static void onRunnable(long reference) {
        runnables.add(reference);
    }
}
