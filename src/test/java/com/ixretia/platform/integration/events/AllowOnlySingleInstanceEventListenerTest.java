/*
 * Checks the listener that refuses an undelete which would leave more than one live
 * bacServerArtifact. It allows the undelete when no other is live, and allows undeletes of other
 * types. A refused undelete throws a RepositoryException and leaves the artifact deleted, and no
 * tool is restored for it either. One test publishes a single event carrying two UUIDs, so servers
 * within the same event count as well as those already live.
 */
package com.ixretia.platform.integration.events;

import static com.hp.ixretia.repository.events.EventType.CREATE;
import static com.hp.ixretia.repository.events.EventType.DELETE;
import static com.hp.ixretia.repository.events.EventType.UNDELETE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.ixretia.platform.ExampleHost;
import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;

import java.util.Arrays;

import org.junit.Test;

public class AllowOnlySingleInstanceEventListenerTest extends PlatformTestSupport {
    private static final String REFUSAL = "Only one live artifact of type bacServerArtifact is allowed.";

    private ArtifactBase deletedBacServer(String name) throws Exception {
        // Created and then deleted, so each call leaves one deleted server.
        return perform(DELETE, perform(CREATE, newArtifact("bacServerArtifact", name)));
    }

    @Test
    public void undeleteOfBacServerIsAllowedWhenNoneIsLive() throws Exception {
        ArtifactBase server = perform(UNDELETE, deletedBacServer("BAC"));

        assertFalse(server.get_deleted());
    }

    @Test
    public void undeleteOfSecondBacServerIsRefusedAndRestoresNothing() throws Exception {
        ArtifactBase first = deletedBacServer("first");
        perform(CREATE, newArtifact("bacServerArtifact", "second"));
        try {
            perform(UNDELETE, first);
            fail();
        } catch (RepositoryException e) {
            assertEquals(REFUSAL, e.getMessage());
        }
        assertTrue(first.get_deleted());
        // Counts tools that are not deleted: only the second server's is live, so the refused
        // undelete restored no tool for the first.
        int liveTools = 0;
        for (JobToolArtifact tool : this.<JobToolArtifact>find("jobToolArtifact")) {
            liveTools += tool.get_deleted() ? 0 : 1;
        }
        assertEquals("the second server's tool alone", 1, liveTools);
    }

    @Test
    public void undeleteOfTwoBacServersInOneListIsRefused() throws Exception {
        RepositoryEvent event = new RepositoryEvent(UNDELETE);
        // Neither server is live before the event, so the refusal comes from undeleting the two
        // together.
        event.setUuids(Arrays.asList(deletedBacServer("first").get_uuid(), deletedBacServer("second").get_uuid()));
        try {
            ExampleHost.publish(context, event);
            fail();
        } catch (RepositoryException e) {
            assertEquals(REFUSAL, e.getMessage());
        }
    }

    @Test
    public void undeleteOfAnotherTypeIsAllowedBesideALiveBacServer() throws Exception {
        perform(CREATE, newArtifact("bacServerArtifact", "BAC"));
        // A BAC server is live while a UDDI registry is deleted and restored; the limit applies
        // only to bacServerArtifact, so this succeeds.
        ArtifactBase registry = perform(DELETE, perform(CREATE, newArtifact("uddiRegistryArtifact", "UDDI")));

        perform(UNDELETE, registry);

        assertFalse(registry.get_deleted());
    }
}
