/*
 * Records a name for each lifecycle callback in a public list so that tests can compare the exact
 * order of callbacks. Back presses are answered with a flag that tests in this package set.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the lifecycle events it receives by name; consumes back presses when told to.
 */
public class RecordingActor extends DefaultLifecycleActor {
    /**
     * The actor only ever appends; tests clear the list themselves between steps.
     */
    public final List<String> events = new ArrayList<>();
    boolean consumeBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        events.add("create");
    }

    @Override
    public void onDestroy() {
        events.add("destroy");
    }

    @Override
    public void onRestart() {
        events.add("restart");
    }

    @Override
    public void onStart() {
        events.add("start");
    }

    @Override
    public void onStop() {
        events.add("stop");
    }

    @Override
    public void onResume() {
        events.add("resume");
    }

    @Override
    public void onPause() {
        events.add("pause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The focus value is part of the name, for example focus:false.
        events.add("focus:" + hasFocus);
    }

    @Override
    public boolean onBackPressed() {
        // Answers false until a test sets consumeBack.
        return consumeBack;
    }
}
