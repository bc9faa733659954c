/*
 * Forwards activity lifecycle events to a client actor only while a precondition holds, and always
 * records which states are in effect (created, started, resumed, focused, restarted).
 * preconditionMet replays the recorded state into the client through attach, and
 * preconditionBroken unwinds it in reverse through detach. Events that arrive while the
 * precondition is unmet only update the flags. The onCreate bundle is held until it has been
 * delivered once.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

public class LifecycleBuffer extends LifecycleActor {
    public boolean m_bPreconditionMet;

    private Bundle mSavedInstanceState;
    private boolean m_bHaveCreate, m_bHaveStart, m_bHaveResume, m_bHaveWindowFocus, m_bHaveRestart;

    protected LifecycleActor mClient;

    public LifecycleBuffer(LifecycleActor client)
    {
        mClient = client;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        m_bHaveCreate = true;
        // The bundle is kept so that attach can deliver it later. It is dropped as soon as the
        // client has received it.
        mSavedInstanceState = savedInstanceState;
        if (m_bPreconditionMet) {
            mClient.onCreate(mSavedInstanceState);
            mSavedInstanceState = null;
        }
    }

    @Override
    public void onDestroy()
    {
        m_bHaveCreate = false;
        if (m_bPreconditionMet) {
            mClient.onDestroy();
        }
        // Cleared whether or not the client was told, so a later attach never sees a bundle from a
        // destroyed instance.
        mSavedInstanceState = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (m_bPreconditionMet) {
            mClient.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (m_bPreconditionMet) {
            mClient.onRestoreInstanceState(savedInstanceState);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (m_bPreconditionMet) {
            mClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestart() {
        m_bHaveRestart = true;
        if (m_bPreconditionMet) {
            mClient.onRestart();
        }
    }

    @Override
    public void onStart()
    {
        m_bHaveStart = true;
        if (m_bPreconditionMet) {
            mClient.onStart();
        }
    }

    @Override
    public void onStop()
    {
        // Stopping also clears the restart flag, so a restart is replayed only between onRestart
        // and the next onStop.
        m_bHaveStart = false;
        m_bHaveRestart = false;
        if (m_bPreconditionMet) {
            mClient.onStop();
        }
    }

    @Override
    public void onResume()
    {
        m_bHaveResume = true;
        if (m_bPreconditionMet) {
            mClient.onResume();
        }
    }

    @Override
    public void onPause()
    {
        m_bHaveResume = false;
        if (m_bPreconditionMet) {
            mClient.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only focus gain is replayed by attach, so storing false here means nothing is replayed.
        m_bHaveWindowFocus = hasFocus;
        if (m_bPreconditionMet) {
            mClient.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (m_bPreconditionMet)
            return mClient.onBackPressed();
        // With no client attached, a back press is reported as not handled.
        return false;
    }

    public void preconditionMet()
    {
        // The guard makes repeated calls harmless, so the client is never attached twice.
        if (!m_bPreconditionMet) {
            m_bPreconditionMet = true;
            attach(mClient);
        }
        mSavedInstanceState = null; //No longer needed
    }

    public void preconditionBroken()
    {
        if (m_bPreconditionMet) {
            m_bPreconditionMet = false;
            detach(mClient);
        }
    }

    protected void attach(LifecycleActor actor) {
        // Nothing is replayed unless onCreate has been seen. For example, if the state is created,
        // focused and started but paused, attach calls onCreate, onWindowFocusChanged(true) and
        // onStart, but not onResume.
        if (m_bHaveCreate)
        {
            actor.onCreate(mSavedInstanceState);
            if (m_bHaveWindowFocus)
                actor.onWindowFocusChanged(m_bHaveWindowFocus);

            // onRestart is replayed before onStart, matching the order in which the platform
            // delivers them.
            if (m_bHaveRestart)
                actor.onRestart();

            if (m_bHaveStart)
            {
                actor.onStart();
                if (m_bHaveResume)
                    actor.onResume();
            }
        }
    }

    protected void detach(LifecycleActor actor) {
        // detach tears down in reverse: onPause if resumed, onStop if started, focus loss if
        // focused, then onDestroy. The restart flag is not undone.
        if (m_bHaveCreate)
        {
            if (m_bHaveStart)
            {
                if (m_bHaveResume)
                    actor.onPause();
                actor.onStop();
            }

            if (m_bHaveWindowFocus)
                actor.onWindowFocusChanged(false);

            actor.onDestroy();
        }
    }
}
