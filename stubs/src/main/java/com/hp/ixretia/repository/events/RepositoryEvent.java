// Stand-in for the platform's repository event: what an operation is about, as the host sets it.
package com.hp.ixretia.repository.events;

import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.acl.PrincipalWithActions;

import java.util.List;

public class RepositoryEvent {
    private final EventType type;
    private String sdmName;
    private Uuid uuid;
    private List<Uuid> uuids;
    private ArtifactBase artifact;
    private String methodName;
    private List<PrincipalWithActions> principalWithActions;
    private boolean removeExistingAcl;
    private String newOwner;
    private Throwable error;

    public RepositoryEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public String getSdmName() {
        return sdmName;
    }

    public void setSdmName(String sdmName) {
        this.sdmName = sdmName;
    }

    public Uuid getUuid() {
        return uuid;
    }

    public void setUuid(Uuid uuid) {
        this.uuid = uuid;
    }

    public List<Uuid> getUuids() {
        return uuids;
    }

    public void setUuids(List<Uuid> uuids) {
        this.uuids = uuids;
    }

    public ArtifactBase getArtifact() {
        return artifact;
    }

    public void setArtifact(ArtifactBase artifact) {
        this.artifact = artifact;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<PrincipalWithActions> getPrincipalWithActions() {
        return principalWithActions;
    }

    public void setPrincipalWithActions(List<PrincipalWithActions> principalWithActions) {
        this.principalWithActions = principalWithActions;
    }

    public boolean getRemoveExistingAcl() {
        return removeExistingAcl;
    }

    public void setRemoveExistingAcl(boolean removeExistingAcl) {
        this.removeExistingAcl = removeExistingAcl;
    }

    public String getNewOwner() {
        return newOwner;
    }

    public void setNewOwner(String newOwner) {
        this.newOwner = newOwner;
    }

    public boolean hasError() {
        return error != null;
    }

    public void setError(Throwable error) {
        this.error = error;
    }
}
