/*
 * Static holders with no synchronisation. Only gActors is final and set when the class loads; the
 * other fields stay null until something assigns them.
 */
package com.welletec.fatapptrunk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welletec.fatapptrunk.lifecycle.LifecycleMultiActor;

/**
 * The globals that UnityBridge sets on the main thread. gActors exists from the start, so actors
 * can register before initUnity.
 */
public class Lifecycle {
	public static Context gApplicationContext;
	public static Activity gActivity;
	public static View gContentView;
	public static Handler gHandler;
	public static final LifecycleMultiActor gActors = new LifecycleMultiActor();
}
