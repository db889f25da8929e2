/*
 * Before ACL changes, ownership changes and purges, repeats the same operation on the external
 * entity artifacts linked to the affected artifact, so they follow the base artifact. onEvent
 * picks a handler from the event type and, for UPDATE_ACL and CHANGE_OWNERSHIP, also from the
 * repository method name. Each handler asks IntegrationDao for the linked external entity uuids
 * and calls the matching RepositoryService method on them, doing nothing when none are linked.
 * Events that already carry an error, or whose method name matches no handler, are returned
 * unchanged.
 */
package com.ixretia.platform.integration.events;

import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.integration.dao.IntegrationDao;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Listener that deletes related uddi entity artifacts and keeps them in sync with business service
 * artifact.
 *
 */
@EventListenerDescriptor(types = {
        EventType.ADD_ACL, EventType.REMOVE_ACL, EventType.UPDATE_ACL,
        EventType.CHANGE_OWNERSHIP, EventType.PURGE
}, placement = EventPlacement.PRE)
public class ExternalEntityArtifactChanger extends EventListenerAbstract {
    private static final Log log = LogFactory.getLog(ExternalEntityArtifactChanger.class.getName());

    // Repository method names that tell apart the calls sharing one event type.
    private static final String M_UPDATE_ACL = "updateAcl";
    private static final String M_APPLY_DEFAULT_ACL = "applyDefaultAcl";
    private static final String M_CHANGE_DATA_OWNERSHIP = "changeDataOwnership";

    @Autowired private IntegrationDao dao;
    @Autowired private RepositoryService repositoryService;

    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        // With an error already on the event, no linked artifact is touched.
        if (!repositoryEvent.hasError()) {
            EventType eventType = repositoryEvent.getType();
            String methodName;
            switch (eventType) {
                case      UPDATE_ACL: {
                    methodName = repositoryEvent.getMethodName();
                    if (M_UPDATE_ACL.equals(methodName)) {
                        return h_updateAcl(repositoryEvent);
                    } else if (M_APPLY_DEFAULT_ACL.equals(methodName)) {
                        return h_applyDefaultAcl(repositoryEvent);
                    }
                    // Any other UPDATE_ACL method name falls through and the event is returned
                    // untouched.
                    break;
                }
                case         ADD_ACL: {
                    return h_addAcl(repositoryEvent);
                }
                case      REMOVE_ACL: {
                    return h_removeAcl(repositoryEvent);
                }
                case CHANGE_OWNERSHIP: {
                    methodName = repositoryEvent.getMethodName();
                    if (M_CHANGE_DATA_OWNERSHIP.equals(methodName)) {
                        return h_changeDataOwnership(repositoryEvent);
                    }
                    // CHANGE_OWNERSHIP from any method other than changeDataOwnership is passed
                    // through untouched.
                    break;
                }
                case           PURGE: {
                    return h_purgeArtifact(repositoryEvent);
                }
                // Any event type outside the five handled cases throws IllegalArgumentException.
                default: {
                    throw new IllegalArgumentException("eventType = " + eventType);
                }
            }
        }
        return repositoryEvent;
    }

    // Takes the source uuids from the event in order of preference: the single uuid, then the uuid
    // list, then the uuid of the carried artifact; only the first non-null source is used. Returns
    // null when the event has none of them, and passes on the DAO's null when nothing is linked.
    private List<Uuid> getExternalEntityUuids(RepositoryEvent event) {
        List<Uuid> uuids;
        if (event.getUuid() != null) {
            uuids = dao.getExternalEntityUuids(Collections.singletonList(event.getUuid()));
        } else if (event.getUuids() != null) {
            uuids = dao.getExternalEntityUuids(event.getUuids());
        } else if (event.getArtifact() != null) {
            uuids = dao.getExternalEntityUuids(Collections.singletonList(event.getArtifact().get_uuid()));
        } else {
            return null;
        }
        return uuids;
    }

    protected RepositoryEvent h_updateAcl(RepositoryEvent event) {
        log.debug("h_updateAcla");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // One bulk call covers all linked uuids, with the same principals and actions as the
            // original event.
            repositoryService.updateAcl(uuids, event.getPrincipalWithActions());
        }
        return event;
    }

    protected RepositoryEvent h_applyDefaultAcl(RepositoryEvent event) {
        log.debug("h_applyDefaultAcl");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // applyDefaultAcl takes one uuid at a time, so linked artifacts are handled one by one
            // with the event's removeExistingAcl flag.
            for (Uuid uuid : uuids) {
                repositoryService.applyDefaultAcl(uuid, event.getRemoveExistingAcl());
            }
        }
        return event;
    }

    protected RepositoryEvent h_removeAcl(RepositoryEvent event) {
        log.debug("h_removeAcl");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // Linked artifacts lose the same principals and actions that the event removes from
            // the base artifact.
            repositoryService.removeAcl(uuids, event.getPrincipalWithActions());
        }
        return event;
    }

    protected RepositoryEvent h_addAcl(RepositoryEvent event) {
        log.debug("h_addAcl");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // Linked artifacts gain the same principals and actions that the event adds to the
            // base artifact.
            repositoryService.addAcl(uuids, event.getPrincipalWithActions());
        }
        return event;
    }

    protected RepositoryEvent h_changeDataOwnership(RepositoryEvent event) {
        log.debug("h_changeDataOwnership");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // Linked artifacts get the same new owner as the base artifact.
            repositoryService.changeDataOwnership(uuids, event.getNewOwner());
        }
        return event;
    }

    protected RepositoryEvent h_purgeArtifact(RepositoryEvent event) {
        log.debug("h_purgeArtifact");
        List<Uuid> uuids = getExternalEntityUuids(event);
        if (uuids != null && !uuids.isEmpty()) {
            // Every linked external entity artifact is purged in one call.
            repositoryService.purgeArtifacts(uuids);
        }
        return event;
    }
}
