// Stand-in for the platform's artifact: identity, type, domain, name and the soft-delete mark.
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.sdm.properties.Uuid;

public abstract class ArtifactBase {
    private final String artifactSdmName;
    private Uuid uuid;
    private String domainId;
    private String name;
    private boolean deleted;

    protected ArtifactBase(String artifactSdmName) {
        this.artifactSdmName = artifactSdmName;
    }

    public Uuid get_uuid() {
        return uuid;
    }

    void set_uuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public String get_artifactSdmName() {
        return artifactSdmName;
    }

    public String get_domainId() {
        return domainId;
    }

    void set_domainId(String domainId) {
        this.domainId = domainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean get_deleted() {
        return deleted;
    }

    public void set_deleted(boolean deleted) {
        this.deleted = deleted;
    }
}
