// Stand-in for the platform's generated artifact of a BAC server.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.propertytypes.Category;

public class BacServerArtifact extends RegistryArtifact {
    private Category environment;

    public BacServerArtifact() {
        super("bacServerArtifact");
    }

    public Category getEnvironment() {
        return environment;
    }

    public void setEnvironment(Category environment) {
        this.environment = environment;
    }
}
