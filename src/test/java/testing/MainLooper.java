/*
 * Lets tests wait for work posted to the main looper by running that work on the test thread in a
 * polling loop. Each pass runs the due tasks before it checks the condition.
 */
package testing;

import android.os.Looper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs posted work only when the test idles the main looper.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        // The deadline is ten seconds from the first call; when it passes, the test fails with
        // "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the first check, so a condition of () -> true runs
            // exactly one pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The pause gives other threads time to post more work.
            Thread.sleep(10);
        }
    }
}
