// Stand-in for the platform's relation resolver: the stored target of a relation.
package com.hp.ixretia.repository;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.propertytypes.DocumentRelationship;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;

public class RelationResolver {
    private final RepositoryService repositoryService;

    public RelationResolver(RepositoryService repositoryService) {
        this.repositoryService = repositoryService;
    }

    /**
     * The stand-in always returns the whole stored artifact, whatever the selector asks.
     */
    public ArtifactBase resolveRelation(DocumentRelationship relation, ArtifactPartSelector selector) {
        return repositoryService.getArtifact(relation.getTargetId());
    }
}
