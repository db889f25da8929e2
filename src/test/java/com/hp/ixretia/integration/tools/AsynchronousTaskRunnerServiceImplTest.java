/*
 * Checks the task runner's lifecycle: a task is reported running until it returns, its result is
 * empty while it runs, and afterwards the result can be fetched exactly once.
 */
package com.hp.ixretia.integration.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ixretia.platform.PlatformTestSupport;

import java.util.concurrent.Semaphore;

import org.junit.Test;

public class AsynchronousTaskRunnerServiceImplTest extends PlatformTestSupport {

    @Test
    public void taskRunsUntilItEndsAndItsResultIsFetchedOnce() throws Exception {
        AsynchronousTaskRunnerService runner = context.getBean(AsynchronousTaskRunnerService.class);
        Semaphore release = new Semaphore(0);

        String uid = runner.runTask(() -> {
            release.acquireUninterruptibly();
            return "done";
        });
        assertTrue(runner.isTaskRunning(uid));
        // While the task is blocked on the semaphore, there is no result yet, so the fetch gives
        // null.
        assertNull(runner.getAndRemoveResult(uid));

        release.release();
        // Polls up to 200 times, 50 ms apart, about ten seconds, for the background thread to
        // finish.
        for (int i = 0; i < 200 && runner.isTaskRunning(uid); i++) {
            Thread.sleep(50);
        }
        assertFalse(runner.isTaskRunning(uid));
        assertEquals("done", runner.getAndRemoveResult(uid));
        // The first fetch removed the result, so a second gives null.
        assertNull(runner.getAndRemoveResult(uid));
    }
}
