/*
 * Checks that repository events about a base artifact, published through ExampleHost.publish to
 * the listeners of the test context, are copied onto an entity artifact linked to that base. The
 * setup creates the entity, links it to BASE through row id 1 and gives it one READER ACL entry.
 * Each test builds an event with the event helper, publishes it, then checks the entity's ACL
 * list, owner or existence. Events that name another method or carry an error must leave the
 * entity as it was set up.
 */
package com.ixretia.platform.integration.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.ixretia.platform.ExampleHost;
import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.acl.Action;
import com.hp.ixretia.security.acl.PrincipalWithActions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class ExternalEntityArtifactChangerTest extends PlatformTestSupport {
    /**
     * Only a uuid: no artifact is created for it here, so events name the base by this value
     * alone.
     */
    private static final Uuid BASE = new Uuid("base-service");
    private static final PrincipalWithActions READER =
            new PrincipalWithActions("reader", "financeDomain", Arrays.asList(Action.READ));
    private static final PrincipalWithActions WRITER =
            new PrincipalWithActions("writer", "financeDomain", Arrays.asList(Action.WRITE));

    private ArtifactBase entity;
    private List<PrincipalWithActions> entityAcl;

    @Before
    public void linkExternalEntity() {
        entity = newArtifact("uddiEntityArtifact", "entity");
        repositoryService.createArtifact(entity, null);
        resource(1, entity.get_uuid().toString(), "/entity", "uddiEntityArtifact");
        // Row id 1 is also the key that the UPDATE in aclUpdatedOnBaseArtifactReplacesEntityAcl
        // uses to repoint this link.
        externalEntityOf(1, BASE.toString());
        // The assertions read this list after publishing, so they see a listener's changes only if
        // getAcl hands back the list the store keeps for the entity.
        entityAcl = repositoryAcl.getAcl(entity.get_uuid());
        entityAcl.add(READER);
    }

    private RepositoryEvent event(EventType type, String methodName, PrincipalWithActions... acl) {
        RepositoryEvent event = new RepositoryEvent(type);
        event.setUuid(BASE);
        event.setMethodName(methodName);
        // With no principals passed, the event carries an empty list, not null.
        event.setPrincipalWithActions(Arrays.asList(acl));
        return event;
    }

    private void publish(RepositoryEvent event) throws Exception {
        ExampleHost.publish(context, event);
    }

    @Test
    public void aclAddedToBaseIsAddedToEntity() throws Exception {
        publish(event(EventType.ADD_ACL, "addAcl", WRITER));

        // The new entry comes after the READER added in setup, so the expected order is READER
        // then WRITER.
        assertEquals(Arrays.asList(READER, WRITER), entityAcl);
    }

    @Test
    public void aclRemovedFromBaseListIsRemovedFromEntity() throws Exception {
        RepositoryEvent event = event(EventType.REMOVE_ACL, "removeAcl", READER);
        // With the single uuid cleared, the event names the base only through the uuid list.
        event.setUuid(null);
        event.setUuids(Collections.singletonList(BASE));
        publish(event);

        assertTrue(entityAcl.isEmpty());
    }

    @Test
    public void aclUpdatedOnBaseArtifactReplacesEntityAcl() throws Exception {
        RepositoryEvent event = event(EventType.UPDATE_ACL, "updateAcl", WRITER);
        event.setUuid(null);
        ArtifactBase base = newArtifact("uddiRegistryArtifact", "base");
        event.setArtifact(base);
        // Points link row 1 from BASE to the new artifact's uuid, because this event names its
        // base only through the artifact it carries.
        sql("UPDATE ryga_extEntity SET r_externalEntityOf_uuid = ? WHERE id = 1", base.get_uuid().toString());
        publish(event);

        assertEquals(Arrays.asList(WRITER), entityAcl);
    }

    @Test
    public void defaultAclClearsEntityAclOnlyWhenAsked() throws Exception {
        RepositoryEvent keep = event(EventType.UPDATE_ACL, "applyDefaultAcl");
        publish(keep);
        assertEquals(Arrays.asList(READER), entityAcl);

        // Same type and method as the first event, with only the flag differing, so the first
        // publish must keep READER and this one must clear it.
        RepositoryEvent remove = event(EventType.UPDATE_ACL, "applyDefaultAcl");
        remove.setRemoveExistingAcl(true);
        publish(remove);
        assertTrue(entityAcl.isEmpty());
    }

    @Test
    public void ownershipChangeOfBaseChangesEntityOwner() throws Exception {
        RepositoryEvent event = event(EventType.CHANGE_OWNERSHIP, "changeDataOwnership");
        event.setNewOwner("bob");
        publish(event);

        assertEquals("bob", repositoryAcl.getOwner(entity.get_uuid()));
    }

    @Test
    public void purgeOfBasePurgesEntity() throws Exception {
        // No method name is given, so the PURGE type alone has to trigger the purge.
        publish(event(EventType.PURGE, null));

        assertNull(repositoryService.getArtifact(entity.get_uuid()));
    }

    @Test
    public void otherMethodsAndEventsWithErrorChangeNothing() throws Exception {
        publish(event(EventType.UPDATE_ACL, "updateAclOther", WRITER));
        RepositoryEvent ownership = event(EventType.CHANGE_OWNERSHIP, "changeOwnershipOther");
        ownership.setNewOwner("bob");
        publish(ownership);
        RepositoryEvent failed = event(EventType.ADD_ACL, "addAcl", WRITER);
        // Without this error, the same addAcl event adds WRITER, as aclAddedToBaseIsAddedToEntity
        // shows.
        failed.setError(new IllegalStateException("failed"));
        publish(failed);

        assertEquals(Arrays.asList(READER), entityAcl);
        // alice must be the owner the entity got when it was created in setup, so
        // changeOwnershipOther must not have changed it.
        assertEquals("alice", repositoryAcl.getOwner(entity.get_uuid()));
    }
}
