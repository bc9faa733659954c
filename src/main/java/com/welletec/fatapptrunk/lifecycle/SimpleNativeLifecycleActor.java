/*
 * Relays the six core lifecycle callbacks to native code as integer event codes, together with the
 * long reference given at construction. The private constructor and the register and unregister
 * methods have no Java callers here and are kept from code shrinking. register adds the instance
 * to Lifecycle.gActors and unregister removes it.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.os.Bundle;
import android.support.annotation.Keep;

import com.welletec.fatapptrunk.Lifecycle;

public class SimpleNativeLifecycleActor extends DefaultLifecycleActor {
    @Keep
    private SimpleNativeLifecycleActor(long reference) {
        mReference = reference;
    }

    private final long mReference;

    @Keep
    @SuppressWarnings("unused")
    private void register()
    {
        // A second register on the same instance throws from addActor. Registering also replays
        // the current lifecycle state into this actor.
        Lifecycle.gActors.addActor(this);
    }

    @Keep
    @SuppressWarnings("unused")
    private void unregister()
    {
        Lifecycle.gActors.removeActor(this);
    }

    // Forwards a lifecycle event code to the native side
    static private native void a(long reference, int event);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(mReference, kOnCreate);
    }

    @Override
    public void onDestroy() {
        a(mReference, kOnDestroy);
    }

    @Override
    public void onStart() {
        a(mReference, kOnStart);
    }

    @Override
    public void onStop() {
        a(mReference, kOnStop);
    }

    @Override
    public void onResume() {
        a(mReference, kOnResume);
    }

    @Override
    public void onPause() {
        a(mReference, kOnPause);
    }

    /**
     * These values are passed unchanged as the event argument of a, so they must stay in step with
     * the native code that receives them.
     */
    static final int kOnCreate = 0;
    static final int kOnDestroy = 1;
    static final int kOnStart = 2;
    static final int kOnStop = 3;
    static final int kOnResume = 4;
    static final int kOnPause = 5;
}
