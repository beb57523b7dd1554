/*
 * Checks with Robolectric that PRAbstractSplashActivity runs doInBackgroundLogic off the main
 * thread and calls onPostExecuteLogic no sooner than 1500 ms after onCreate. A subclass records
 * the creation time, the thread of the background hook and the post time. The test then drives the
 * main looper until the post time is set or ten seconds pass.
 */
package com.fenvelin.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.fenvelin.library.activity.PRAbstractSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PRAbstractSplashActivityTest {

    public static class Splash extends PRAbstractSplashActivity {
        long created, posted;
        /**
         * volatile because the background thread writes it and the test thread reads it.
         */
        volatile boolean inBackground;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            // Taken before super.onCreate, so the measured gap also covers what the base class
            // does while it is created.
            created = System.currentTimeMillis();
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateLogic(Bundle savedInstanceState) {
        }

        @Override
        public void doInBackgroundLogic() {
            inBackground = Looper.myLooper() != Looper.getMainLooper();
        }

        @Override
        public void onPostExecuteLogic() {
            posted = System.currentTimeMillis();
        }
    }

    @Test
    public void backgroundThenPostAfterAtLeast1500ms() throws Exception {
        Robolectric.buildActivity(Splash.class).setup(); // warm-up: the sandbox's first activity takes seconds
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        // The gap is measured on the wall clock, so the loop really sleeps between idles of the
        // main looper, which let posted callbacks run. The ten-second cap ends the wait if
        // onPostExecuteLogic never runs.
        while (splash.posted == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(splash.inBackground);
        assertTrue("elapsed " + (splash.posted - splash.created), splash.posted - splash.created >= 1500);
    }
}
