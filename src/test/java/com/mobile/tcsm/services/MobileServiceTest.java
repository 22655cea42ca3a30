/*
 * Checks MobileService's request steps: onPreExecute and onPostExecute or onCancelled on the main
 * looper, doInBackground off it, with two ids in flight at once and a cancel by id. Each step
 * appends a tag to a shared log, marked with the thread it ran on. A latch holds every
 * doInBackground until the test releases it, and waitFor idles the main looper so that posted
 * callbacks run.
 */
package com.mobile.tcsm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MobileServiceTest {

    /**
     * Synchronized because background threads and the main thread append to it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One countDown releases every doInBackground waiting on the latch; JUnit builds a new
     * instance for each test, so each test gets a fresh latch.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    private final Interactive interactive = new Interactive() {
        @Override
        public void onPreExecute(int id) {
            log.add("pre" + id + main());
        }

        @Override
        public Object doInBackground(Object param, int id) {
            log.add("back" + id + main());
            try {
                release.await(); // both requests are in flight together
            } catch (InterruptedException e) {
                return "interrupted";
            }
            // With "a", this gives "a!", which shows up in the log as "post1@main a!".
            return param + "!";
        }

        @Override
        public void onPostExecute(Object result, int id) {
            log.add("post" + id + main() + result);
        }

        @Override
        public void onCancelled(int id) {
            log.add("cancelled" + id + main());
        }
    };

    private static String main() {
        // Tags each entry with the looper it ran on, compared against the main looper.
        return Looper.myLooper() == Looper.getMainLooper() ? "@main " : "@bg ";
    }

    private void waitFor(int entries) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, ending early once the log has the given number of
        // entries; it never fails by itself, and the asserts decide.
        for (int i = 0; i < 500 && log.size() < entries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void runsStepsInOrderWithTwoIdsInFlight() throws Exception {
        MobileService.getInstance().exeRequest(1, "a", interactive);
        MobileService.getInstance().exeRequest(2, "b", interactive);
        // Four entries can only come from two pre and two back calls, and the latch keeps both
        // back calls blocked at once.
        waitFor(4);
        assertTrue(log.containsAll(Arrays.asList("pre1@main ", "pre2@main ", "back1@bg ", "back2@bg ")));
        release.countDown();
        waitFor(6);
        // Exactly six entries, so neither request was also cancelled.
        assertEquals(6, log.size());
        assertTrue(log.indexOf("back1@bg ") < log.indexOf("post1@main a!"));
        assertTrue(log.indexOf("back2@bg ") < log.indexOf("post2@main b!"));
    }

    @Test
    public void cancelDeliversOnCancelledOnly() throws Exception {
        MobileService.getInstance().exeRequest(3, "c", interactive);
        waitFor(2);
        // Cancels while doInBackground is still blocked on the latch, which this test never
        // releases.
        MobileService.getInstance().ReqestCancel(3);
        waitFor(3);
        // A further wait and idle give any late post a chance to appear, so the exact three-entry
        // list shows none did.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pre3@main ", "back3@bg ", "cancelled3@main "), log);
    }
}
