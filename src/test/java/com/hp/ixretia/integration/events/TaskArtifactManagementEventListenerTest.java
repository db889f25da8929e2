/*
 * Checks the listener that keeps a job tool and a scheduled task alongside each server artifact.
 * The tool and task are created with the server, deleted, restored or recreated with it, and
 * purged with it. Each test drives events through perform and reads the repository back with find,
 * so onlyTool and onlyTask both fetch and prove there is exactly one of each. Ownership and ACLs
 * are checked against the caller alice of financeDomain, and in one test against a
 * top-level-domain caller pushed on top of her.
 */
package com.hp.ixretia.integration.events;

import static com.hp.ixretia.repository.events.EventType.CREATE;
import static com.hp.ixretia.repository.events.EventType.DELETE;
import static com.hp.ixretia.repository.events.EventType.PURGE;
import static com.hp.ixretia.repository.events.EventType.UNDELETE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.TaskArtifact;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.acl.Action;
import com.hp.ixretia.security.acl.PrincipalWithActions;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TaskArtifactManagementEventListenerTest extends PlatformTestSupport {

    /**
     * Fails unless exactly one tool exists; deleted tools are counted too, as the delete tests
     * read them back through this method.
     */
    private JobToolArtifact onlyTool() {
        List<JobToolArtifact> tools = find("jobToolArtifact");
        assertEquals(1, tools.size());
        return tools.get(0);
    }

    private TaskArtifact onlyTask() {
        List<TaskArtifact> tasks = find("taskArtifact");
        assertEquals(1, tasks.size());
        return tasks.get(0);
    }

    @Test
    public void createdRegistryGetsToolAndDisabledTaskOwnedByCallerWithDomainAdministrator() throws Exception {
        ArtifactBase registry = perform(CREATE, newArtifact("uddiRegistryArtifact", "Finance UDDI"));

        JobToolArtifact tool = onlyTool();
        TaskArtifact task = onlyTask();
        // The tool names the job class and carries the registry's UUID as its serverUuid
        // parameter.
        assertEquals("sc-uddi-integration.repositorySyncJob", tool.getJobClassId());
        assertEquals("UDDI Registry Import", tool.getName());
        assertEquals("serverUuid", tool.getR_jobParameter().get(0).getName());
        assertEquals(registry.get_uuid().toString(), tool.getR_jobParameter().get(0).getVal());
        assertEquals("Import from UDDI registry Finance UDDI", task.getName());
        // The task refers to the tool by a relation whose target is the tool's UUID, and its
        // schedule starts disabled.
        assertEquals(tool.get_uuid(), task.getTool().getTargetId());
        assertFalse(task.getScheduled().isEnabled());
        List<PrincipalWithActions> administrator = Arrays.asList(
                new PrincipalWithActions("Administrator", "financeDomain", Arrays.asList(Action.READ, Action.WRITE)));
        // Both are owned by the calling user and grant READ and WRITE to the Administrator
        // principal of the caller's domain, financeDomain here.
        for (ArtifactBase created : Arrays.asList(tool, task)) {
            assertEquals("alice", repositoryAcl.getOwner(created.get_uuid()));
            assertEquals(administrator, repositoryAcl.getAcl(created.get_uuid()));
        }
    }

    @Test
    public void createdBacServerGetsDiscoveryToolAndTask() throws Exception {
        perform(CREATE, newArtifact("bacServerArtifact", "BAC"));

        assertEquals("sc-bac-intergration.bacDiscoveryJob", onlyTool().getJobClassId());
        assertEquals("BAC Discovery", onlyTool().getName());
        assertEquals("Import from BAC server", onlyTask().getName());
    }

    @Test
    public void withinTopLevelDomainNoAclIsAdded() throws Exception {
        // Pushed over alice, so this create runs as root of topLevelDomain; it is popped before
        // the assertions so that onlyTool runs as alice again.
        SecurityManagerImpl.instance().pushSecurityContext(
                new SecurityContext("root", "topLevelDomain", Collections.<String>emptyList()));
        try {
            perform(CREATE, newArtifact("uddiRegistryArtifact", "Top"));
        } finally {
            SecurityManagerImpl.instance().popSecurityContext();
        }
        assertTrue(repositoryAcl.getAcl(onlyTool().get_uuid()).isEmpty());
        assertTrue(repositoryAcl.getAcl(onlyTask().get_uuid()).isEmpty());
    }

    @Test
    public void secondCreateOfTheSameServerAddsNothing() throws Exception {
        ArtifactBase registry = perform(CREATE, newArtifact("uddiRegistryArtifact", "Twice"));
        // Publishing CREATE again for the same registry must not add anything; onlyTool and
        // onlyTask fail if a second tool or task appeared.
        perform(CREATE, registry);

        onlyTool();
        onlyTask();
    }

    @Test
    public void deletedServerHasItsToolAndTaskDeleted() throws Exception {
        // Deleting the server marks its tool and task deleted, and they stay findable.
        perform(DELETE, perform(CREATE, newArtifact("uddiRegistryArtifact", "Gone")));

        assertTrue(onlyTool().get_deleted());
        assertTrue(onlyTask().get_deleted());
    }

    @Test
    public void undeletedServerHasItsToolAndTaskRestored() throws Exception {
        perform(UNDELETE, perform(DELETE, perform(CREATE, newArtifact("uddiRegistryArtifact", "Back"))));

        assertFalse(onlyTool().get_deleted());
        assertFalse(onlyTask().get_deleted());
    }

    @Test
    public void undeletedServerWithoutTaskGetsANewOne() throws Exception {
        ArtifactBase registry = perform(DELETE, perform(CREATE, newArtifact("uddiRegistryArtifact", "No task")));
        // The task is purged while the server is deleted, so the undelete must create a new task
        // linked to the restored tool.
        repositoryService.purgeArtifact(onlyTask());

        perform(UNDELETE, registry);

        assertFalse(onlyTool().get_deleted());
        assertFalse(onlyTask().get_deleted());
        assertEquals(onlyTool().get_uuid(), onlyTask().getTool().getTargetId());
    }

    @Test
    public void undeletedServerWithoutToolGetsToolAndTask() throws Exception {
        ArtifactBase registry = newArtifact("uddiRegistryArtifact", "No tool");
        // Created and deleted through the repository service directly rather than through perform,
        // so the listener never saw them and no tool exists when the undelete arrives.
        repositoryService.createArtifact(registry, null);
        repositoryService.deleteArtifact(registry);

        perform(UNDELETE, registry);

        assertEquals(registry.get_uuid().toString(), onlyTool().getR_jobParameter().get(0).getVal());
        assertEquals(onlyTool().get_uuid(), onlyTask().getTool().getTargetId());
    }

    @Test
    public void purgedServerTakesLiveAndDeletedTasksAndToolWithIt() throws Exception {
        ArtifactBase registry = perform(CREATE, newArtifact("uddiRegistryArtifact", "Purged"));
        // Deleting the first task and sending CREATE again makes the listener add a second, live
        // task. That leaves one deleted and one live task, and the purge must remove both along
        // with the tool.
        repositoryService.deleteArtifact(onlyTask());
        perform(CREATE, registry);
        assertEquals(2, find("taskArtifact").size());

        perform(PURGE, registry);

        assertTrue(find("jobToolArtifact").isEmpty());
        assertTrue(find("taskArtifact").isEmpty());
    }
}
