// Stand-in for the platform's repository: one in-memory store of artifacts by uuid, with soft
// delete, search by filter, and ACL operations on the store of RepositoryAcl.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.TaskArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.security.acl.PrincipalWithActions;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepositoryService {
    private final Map<Uuid, ArtifactBase> artifacts = new LinkedHashMap<Uuid, ArtifactBase>();
    private final RepositoryAcl repositoryAcl;

    public RepositoryService(RepositoryAcl repositoryAcl) {
        this.repositoryAcl = repositoryAcl;
    }

    /**
     * Stores the artifact, owned by the caller. The stand-in keeps no locations.
     */
    public synchronized ArtifactBase createArtifact(ArtifactBase artifact, String location) {
        artifacts.put(artifact.get_uuid(), artifact);
        repositoryAcl.changeDataOwnership(artifact.get_uuid(), SecurityContext.current().getName());
        return artifact;
    }

    /**
     * The stored artifact, deleted or not; null when there is none.
     */
    public synchronized ArtifactBase getArtifact(Uuid uuid) {
        return artifacts.get(uuid);
    }

    public synchronized void deleteArtifact(ArtifactBase artifact) {
        artifacts.get(artifact.get_uuid()).set_deleted(true);
    }

    public synchronized void undeleteArtifact(ArtifactBase artifact) {
        artifacts.get(artifact.get_uuid()).set_deleted(false);
    }

    public synchronized void purgeArtifact(ArtifactBase artifact) {
        artifacts.remove(artifact.get_uuid());
    }

    public synchronized void purgeArtifacts(List<Uuid> uuids) {
        artifacts.keySet().removeAll(uuids);
    }

    /**
     * The stored artifacts of the command's type that its filter matches; deleted ones too unless
     * the filter asks on _deleted. Each job tool found gets a relation to every live task whose
     * tool it is.
     */
    public synchronized List<ArtifactBase> findArtifacts(FindCommand findCommand) {
        List<ArtifactBase> found = new ArrayList<ArtifactBase>();
        for (ArtifactBase artifact : artifacts.values()) {
            if (artifact.get_artifactSdmName().equals(findCommand.getSdmName())
                    && (findCommand.getFilter() == null || findCommand.getFilter().matches(artifact))) {
                found.add(artifact);
                if (artifact instanceof JobToolArtifact) {
                    fillToolInverseGroup((JobToolArtifact) artifact);
                }
            }
        }
        return found;
    }

    private void fillToolInverseGroup(JobToolArtifact tool) {
        tool.getToolInverseGroup().clear();
        for (ArtifactBase artifact : artifacts.values()) {
            if (artifact instanceof TaskArtifact && !artifact.get_deleted()
                    && tool.get_uuid().equals(((TaskArtifact) artifact).getTool().getTargetId())) {
                tool.getToolInverseGroup().add(new DocumentRelationship(artifact));
            }
        }
    }

    public synchronized void addAcl(List<Uuid> uuids, List<PrincipalWithActions> principalWithActions) {
        for (Uuid uuid : uuids) {
            repositoryAcl.addAcl(uuid, principalWithActions);
        }
    }

    public synchronized void removeAcl(List<Uuid> uuids, List<PrincipalWithActions> principalWithActions) {
        for (Uuid uuid : uuids) {
            repositoryAcl.getAcl(uuid).removeAll(principalWithActions);
        }
    }

    /**
     * Replaces each artifact's entries with the given ones.
     */
    public synchronized void updateAcl(List<Uuid> uuids, List<PrincipalWithActions> principalWithActions) {
        for (Uuid uuid : uuids) {
            repositoryAcl.getAcl(uuid).clear();
            repositoryAcl.addAcl(uuid, principalWithActions);
        }
    }

    /**
     * The stand-in has no default entries, so this only clears the existing ones when asked.
     */
    public synchronized void applyDefaultAcl(Uuid uuid, boolean removeExistingAcl) {
        if (removeExistingAcl) {
            repositoryAcl.getAcl(uuid).clear();
        }
    }

    public synchronized void changeDataOwnership(List<Uuid> uuids, String newOwner) {
        for (Uuid uuid : uuids) {
            repositoryAcl.changeDataOwnership(uuid, newOwner);
        }
    }
}
