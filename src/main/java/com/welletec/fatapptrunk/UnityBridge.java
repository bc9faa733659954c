/*
 * Attaches a Unity player to the shared Lifecycle state from a thread other than the main one.
 * initUnity loads the plugin library, initialises UnityHelper and posts work to the main looper;
 * that work fills the Lifecycle globals and drives the actors through create, start and resume.
 * The caller blocks only until the globals are set, so calling initUnity on the main thread would
 * wait forever. setPaused and destroyUnity post later events through Lifecycle.gHandler, so
 * initUnity must run first.
 */
package com.welletec.fatapptrunk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;

@SuppressWarnings("JniMissingFunction")
public class UnityBridge {
	@Keep
	private static long nativeContext;
	
	@Keep
	@SuppressWarnings("WeakerAccess")
	public static void initUnity(final Class<?> playerClass, final Activity activity) {

		System.loadLibrary("fatapptrunk-unityplugin");

		UnityHelper.init(playerClass);

		final Handler handler = new Handler(Looper.getMainLooper());

		final Object monitor = new Object();
		final boolean [] ready = new boolean[] {false};

		handler.post(new Runnable() {
			@Override
			public void run() {
				Lifecycle.gApplicationContext = activity.getApplicationContext();
				Lifecycle.gActivity = activity;
				Lifecycle.gContentView = activity.getWindow().getDecorView().getRootView();
				// The handler is stored and passed to native code only on the first init. Later
				// inits keep the first handler.
				if (Lifecycle.gHandler == null)
				{
					Lifecycle.gHandler = handler;
					i(handler);
				}

				// The signal comes before the actor callbacks, so initUnity returns without
				// waiting for onCreate, onStart or onResume.
				synchronized (monitor) {
					ready[0] = true;
					monitor.notify();
				}

				Lifecycle.gActors.onCreate(null);
				Lifecycle.gActors.onStart();
				Lifecycle.gActors.onResume();
			}
		});

		synchronized (monitor)
		{
			// The flag check covers a runnable that finishes before wait is reached, as well as
			// spurious wakeups. An interrupt is printed and waiting resumes.
			while (!ready[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Keep
	@SuppressWarnings("WeakerAccess")
	public static void setPaused(boolean paused) {
		// Pausing maps to onPause then onStop, and unpausing to onStart then onResume. Both run
		// later on the main thread, and the caller does not wait for them.
		if (paused)
		{
			Lifecycle.gHandler.post(new Runnable() {
				@Override
				public void run() {
					Lifecycle.gActors.onPause();
					Lifecycle.gActors.onStop();
				}
			});
		}
		else
		{
			Lifecycle.gHandler.post(new Runnable() {
				@Override
				public void run() {
					Lifecycle.gActors.onStart();
					Lifecycle.gActors.onResume();
				}
			});
		}
	}

	@Keep
	@SuppressWarnings("WeakerAccess")
	public static void destroyUnity() {
		final Object monitor = new Object();
		final boolean [] ready = new boolean[] {false};
        // Unlike setPaused, this blocks until onDestroy has run and gActivity has been cleared.
        Lifecycle.gHandler.post(new Runnable() {
            @Override
            public void run() {
                Lifecycle.gActors.onDestroy();
                Lifecycle.gActivity = null;

				synchronized (monitor) {
					ready[0] = true;
					monitor.notify();
				}
            }
        });


		synchronized (monitor)
		{
			while (!ready[0]) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }

	// Hands the main-thread handler to the native side
	private static native void i(Handler handler);

	@Keep
	static class NativeRunnable implements Runnable {
		/**
		 * run() passes this value unchanged to the native method a.
		 */
		final long mReference;

		NativeRunnable(long reference) {
			mReference = reference;
		}

		private static native void a(long reference);

		@Override
		public void run() {
			a(mReference);

		}
	}
}
