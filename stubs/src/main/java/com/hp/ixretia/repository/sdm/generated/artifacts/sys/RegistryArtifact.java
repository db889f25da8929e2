// Stand-in for the platform's generated artifact of a remote server.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.ArtifactBase;

public abstract class RegistryArtifact extends ArtifactBase {
    protected RegistryArtifact(String artifactSdmName) {
        super(artifactSdmName);
    }
}
