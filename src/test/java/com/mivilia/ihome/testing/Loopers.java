/*
 * Pumps the main looper until a condition holds, so that callbacks from other threads, which are
 * posted to the main looper, get to run.
 */
package com.mivilia.ihome.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Replies of the backend stand-in arrive on the main looper from Retrofit's threads: idle until they are in. */
public final class Loopers {
    private Loopers() {
    }

    /**
     * Returns true as soon as the condition holds after an idle. It tries 250 times with 20 ms
     * sleeps in between, so it gives up after about 5000 ms. It then returns false instead of
     * throwing, and the caller asserts.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 250; i++) {
            // Idling first runs every posted callback before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports that the condition was not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
