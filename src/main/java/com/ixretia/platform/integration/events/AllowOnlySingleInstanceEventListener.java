/*
 * Refuses an undelete, before it runs, when it would leave more than one live artifact of the
 * configured type. It counts the existing live instance found through IntegrationDao, then each
 * artifact being undeleted that is of that type, loading each one from RepositoryService to
 * compare its SDM name, and throws RepositoryException once the count passes one. setArtifactType
 * must be called before events arrive, because the type check calls equals on that value.
 */
package com.ixretia.platform.integration.events;

import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.events.EventListenerAbstract;
import com.hp.ixretia.repository.events.EventListenerDescriptor;
import com.hp.ixretia.repository.events.EventPlacement;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.events.RepositoryEvent;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.ixretia.platform.integration.IntegrationException;
import com.ixretia.platform.integration.IntegrationL10n;
import com.ixretia.platform.integration.dao.IntegrationDao;

import org.springframework.beans.factory.annotation.Autowired;

@EventListenerDescriptor(types = { EventType.UNDELETE }, placement = EventPlacement.PRE)
public class AllowOnlySingleInstanceEventListener extends EventListenerAbstract {
    @Autowired private IntegrationDao integrationDao;
    @Autowired private RepositoryService repositoryService;

    private String artifactType;

    public void setArtifactType(String artifactType) {
        this.artifactType = artifactType;
    }

    public RepositoryEvent onEvent(RepositoryEvent repositoryEvent) throws RepositoryException {
        // An event with neither a uuid list nor a single uuid has nothing to undelete and passes
        // through unchanged.
        if (repositoryEvent.getUuids() == null || repositoryEvent.getUuids().isEmpty()) {
            if (repositoryEvent.getUuid() == null) {
                return repositoryEvent;
            }
        }

        int typeArtifactCount = 0;

        // getSingletonServerArtifact already throws when two or more live instances exist; that
        // failure is rethrown wrapped in a RepositoryException.
        try {
            RegistryArtifact serverInstance = integrationDao.getSingletonServerArtifact(artifactType);
            if (serverInstance != null) {
                typeArtifactCount++;
            }
        } catch (IntegrationException e) {
            throw new RepositoryException(e);
        }

        if (repositoryEvent.getUuids() != null && !repositoryEvent.getUuids().isEmpty()) {
            
            for (Uuid singleUuid : repositoryEvent.getUuids()) {
                if (isArtifactOfGivenType(singleUuid, artifactType)) {
                    typeArtifactCount++;

                    // One existing instance plus one matching undeleted uuid makes the count 2 and
                    // throws; with no existing instance, the second matching uuid in the list
                    // throws.
                    if (typeArtifactCount > 1) {
                        throw new RepositoryException(new IntegrationL10n("com.ixretia.platform.integration.events.ExceededMaximum", new Object[] {artifactType}));
                    }
                }
            }
        }

        // A single uuid of the type is rejected when any instance was already counted, whether
        // existing or from the uuid list.
        if ((repositoryEvent.getUuid() != null) && (typeArtifactCount > 0) && (isArtifactOfGivenType(repositoryEvent.getUuid(), artifactType))) {
            throw new RepositoryException(new IntegrationL10n("com.ixretia.platform.integration.events.ExceededMaximum", new Object[] {artifactType}));
        }

        return repositoryEvent;
    }


    // Each call loads the whole artifact from the repository just to read its SDM name.
    private boolean isArtifactOfGivenType(Uuid singleUuid, String artifactTypeName) {
        ArtifactBase singleArtifact = repositoryService.getArtifact(singleUuid);

        return artifactTypeName.equals(singleArtifact.get_artifactSdmName());
    }
}
