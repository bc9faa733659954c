/*
 * Declares one method for each activity callback an actor can receive. Every method is abstract,
 * so a direct subclass must implement all twelve; DefaultLifecycleActor supplies empty ones.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the activity lifecycle events. onBackPressed returns true when the back press was
 * consumed.
 */
public abstract class LifecycleActor {
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * The arguments are those of Activity.onActivityResult; data can be null when the started
     * activity returned no intent.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract boolean onBackPressed();
}
