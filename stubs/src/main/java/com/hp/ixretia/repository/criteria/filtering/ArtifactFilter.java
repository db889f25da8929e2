// Stand-in for the platform's search filter: a condition on an artifact.
package com.hp.ixretia.repository.criteria.filtering;

import com.hp.ixretia.repository.sdm.ArtifactBase;

public abstract class ArtifactFilter {
    public abstract boolean matches(ArtifactBase artifact);

    /**
     * A filter that matches when both this one and the other match.
     */
    public ArtifactFilter combineAnd(final ArtifactFilter other) {
        final ArtifactFilter self = this;
        return new ArtifactFilter() {
            @Override
            public boolean matches(ArtifactBase artifact) {
                return self.matches(artifact) && other.matches(artifact);
            }
        };
    }
}
