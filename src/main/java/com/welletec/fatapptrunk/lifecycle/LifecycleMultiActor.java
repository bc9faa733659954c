/*
 * Fans lifecycle events out to a list of registered actors. It does this by installing an
 * anonymous client that loops over mMembers, with the buffer's precondition met from construction.
 * Because the inherited flags keep tracking state, an actor added later is brought up to the
 * current state through attach, and a removed actor is torn down through detach. Members receive
 * each event in registration order.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class LifecycleMultiActor extends LifecycleBuffer {
    ArrayList<LifecycleActor> mMembers = new ArrayList<>();

    public LifecycleMultiActor()
    {
        // The client refers to mMembers, so it cannot be built before the superclass constructor
        // runs. mClient is assigned just below instead.
        super(null);
        mClient = new LifecycleActor() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                for (LifecycleActor a : mMembers)
                    a.onCreate(savedInstanceState);
            }

            @Override
            public void onDestroy() {
                for (LifecycleActor a : mMembers)
                    a.onDestroy();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                for (LifecycleActor a : mMembers)
                    a.onSaveInstanceState(outState);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                for (LifecycleActor a : mMembers)
                    a.onRestoreInstanceState(savedInstanceState);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                for (LifecycleActor a : mMembers)
                    a.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRestart() {
                for (LifecycleActor a : mMembers)
                    a.onRestart();
            }

            @Override
            public void onStart() {
                for (LifecycleActor a : mMembers)
                    a.onStart();
            }

            @Override
            public void onStop() {
                for (LifecycleActor a : mMembers)
                    a.onStop();
            }

            @Override
            public void onResume() {
                for (LifecycleActor a : mMembers)
                    a.onResume();
            }

            @Override
            public void onPause() {
                for (LifecycleActor a : mMembers)
                    a.onPause();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                for (LifecycleActor a : mMembers)
                    a.onWindowFocusChanged(hasFocus);
            }

            @Override
            public boolean onBackPressed() {
                // The first member that returns true ends the loop, and later members do not see
                // that back press.
                for (LifecycleActor a : mMembers)
                    if (a.onBackPressed())
                        return true;
                return false;
            }
        };

        // No state has been recorded yet, so attach replays nothing here, and every later event
        // passes straight through to the members.
        preconditionMet();
    }

    public void addActor(LifecycleActor actor)
    {
        // Duplicates are detected by equals, and the second registration throws.
        if (mMembers.contains(actor))
            throw new RuntimeException("Actor already registered");
        mMembers.add(actor);
        // A late actor is caught up to the current state. Because the buffer drops its bundle once
        // delivered, a late actor's onCreate always receives null. For example, an actor added
        // while the state is started but not resumed gets onCreate(null) then onStart.
        attach(actor);
    }

    public void removeActor(LifecycleActor actor)
    {
        // An unknown actor throws before anything is torn down. A known one is removed first and
        // then detached.
        if (!mMembers.remove(actor))
            throw new RuntimeException("Actor was not registered");
        detach(actor);
    }
}
