// Stand-in for the platform's relation from one artifact to another.
package com.hp.ixretia.repository.sdm.propertytypes;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;

public class DocumentRelationship {
    private final Uuid targetId;

    public DocumentRelationship(ArtifactBase target) {
        this.targetId = target.get_uuid();
    }

    public Uuid getTargetId() {
        return targetId;
    }
}
