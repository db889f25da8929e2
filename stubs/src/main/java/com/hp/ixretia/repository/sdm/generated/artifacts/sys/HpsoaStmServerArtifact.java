// Stand-in for the platform's generated artifact of an STM server.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.propertytypes.Category;

public class HpsoaStmServerArtifact extends RegistryArtifact {
    private Category environment;

    public HpsoaStmServerArtifact() {
        super("hpsoaStmServerArtifact");
    }

    public Category getEnvironment() {
        return environment;
    }

    public void setEnvironment(Category environment) {
        this.environment = environment;
    }
}
