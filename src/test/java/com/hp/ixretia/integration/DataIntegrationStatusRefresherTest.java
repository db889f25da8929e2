/*
 * Checks how the status refresher recalculates an integration's status on another thread. The
 * refresher must mark the status invalid at once, then have the provider recalculate it under the
 * caller's security context. That context must be popped again when the provider throws. The
 * nested Integration is its own provider: a semaphore holds the recalculation until the test
 * releases it, and a one-slot queue hands back the name of the user it ran as. The second test
 * swaps the executor for a list, so the queued task runs on the test thread under a context pushed
 * in between.
 */
package com.hp.ixretia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DataIntegrationStatusRefresherTest extends PlatformTestSupport {

    /** An integration whose provider records the caller it recalculates for, or fails naming it. */
    private static class Integration extends DataIntegration implements DataIntegrationProvider {
        /**
         * Starts with no permits, so a non-failing recalculation blocks until the test calls
         * release; this lets the test see the invalid status before the background work finishes.
         */
        private final Semaphore start = new Semaphore(0);
        /**
         * Holds one name, for the one recalculation each test expects; polling it with a timeout
         * also waits for the background thread.
         */
        private final BlockingQueue<String> callers = new ArrayBlockingQueue<String>(1);
        private final boolean failing;
        /**
         * Volatile because the background thread writes the status and the test thread reads it.
         */
        private volatile DataIntegrationStatus status;

        Integration(boolean failing) {
            this.failing = failing;
        }

        public void recalculateStatus(DataIntegration dataIntegration) {
            if (failing) {
                // The message is the current user's name, so the test can tell which context was
                // active when the provider ran.
                throw new IllegalStateException(SecurityContext.current().getName());
            }
            start.acquireUninterruptibly();
            dataIntegration.setStatus(DataIntegrationStatus.SYNCHRONIZED);
            dataIntegration.setStatusValid(true);
            // Added after status and validity are set, so once the test polls the name, both
            // writes have already happened.
            callers.add(SecurityContext.current().getName());
        }

        public List<DataIntegration> getIntegrationsForArtifact(Uuid artifactUuid) {
            return Collections.<DataIntegration>singletonList(this);
        }

        public DataIntegrationStatus getStatus() {
            return status;
        }

        public void setStatus(DataIntegrationStatus status) {
            this.status = status;
        }

        public Uuid getServerUuid() {
            return null;
        }

        public Uuid getArtifactUuid() {
            return null;
        }

        public DataIntegrationProvider getProvider() {
            return this;
        }

        public String getUiRendererComponent() {
            return null;
        }
    }

    @Test
    public void statusIsRefreshedInTheBackgroundUnderTheCallersContext() throws Exception {
        Integration integration = new Integration(false);
        integration.setStatusValid(true);

        context.getBean(DataIntegrationStatusRefresher.class).updateStatusAsynchronously(integration);
        // Validity is cleared before the call returns, while the provider is still blocked on the
        // semaphore.
        assertFalse(integration.isStatusValid());
        integration.start.release();

        // alice is the caller that PlatformTestSupport pushes, so receiving her name shows the
        // task ran under the caller's context.
        assertEquals("alice", integration.callers.poll(10, TimeUnit.SECONDS));
        assertEquals(DataIntegrationStatus.SYNCHRONIZED, integration.getStatus());
        assertTrue(integration.isStatusValid());
    }

    @Test
    public void callersContextIsPoppedEvenWhenTheProviderThrows() {
        DataIntegrationStatusRefresher refresher = context.getBean(DataIntegrationStatusRefresher.class);
        List<Runnable> queued = new ArrayList<Runnable>();
        // Using the list's add as executor queues the task instead of running it, so the test
        // decides on which thread and under which context it runs.
        refresher.setTaskExecutor(queued::add);
        refresher.updateStatusAsynchronously(new Integration(true));

        SecurityManagerImpl.instance().pushSecurityContext(
                new SecurityContext("worker", "financeDomain", Collections.<String>emptyList()));
        try {
            // The task pushes alice over worker and the provider throws naming alice. The current
            // context must then be worker again, which shows alice was popped despite the
            // exception.
            queued.get(0).run();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("alice", e.getMessage());
            assertEquals("worker", SecurityContext.current().getName());
        } finally {
            // Removes worker, leaving alice for PlatformTestSupport to pop.
            SecurityManagerImpl.instance().popSecurityContext();
        }
    }
}
