// Stand-in for the platform's artifact factory: new artifacts of the known types.
package com.hp.ixretia.repository.sdm;

import com.hp.ixretia.repository.sdm.generated.artifacts.sys.BacServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaStmServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.JobToolArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.TaskArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.UddiRegistryArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.ixretia.platform.sdm.xsd.artifact.UddiEntityArtifact;

public class ArtifactFactory {
    private static final Map<String, Class<? extends ArtifactBase>> TYPES = new HashMap<String, Class<? extends ArtifactBase>>();

    static {
        TYPES.put("bacServerArtifact", BacServerArtifact.class);
        TYPES.put("hpsoaStmServerArtifact", HpsoaStmServerArtifact.class);
        TYPES.put("uddiRegistryArtifact", UddiRegistryArtifact.class);
        TYPES.put("jobToolArtifact", JobToolArtifact.class);
        TYPES.put("taskArtifact", TaskArtifact.class);
        TYPES.put("uddiEntityArtifact", UddiEntityArtifact.class);
    }

    /**
     * A new artifact of the class for that name, with a fresh uuid and the current security
     * context's working domain.
     */
    public ArtifactBase newArtifact(String sdmName) {
        Class<? extends ArtifactBase> type = TYPES.get(sdmName);
        if (type == null) {
            throw new IllegalArgumentException("Unknown artifact type " + sdmName);
        }
        try {
            ArtifactBase artifact = type.newInstance();
            artifact.set_uuid(new Uuid(UUID.randomUUID().toString()));
            artifact.set_domainId(SecurityContext.current().getWorkingDomainId());
            return artifact;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
