// Stand-in for the platform's generated artifact of a UDDI registry.
package com.hp.ixretia.repository.sdm.generated.artifacts.sys;

import com.hp.ixretia.repository.sdm.propertytypes.Category;

import java.util.ArrayList;
import java.util.List;

public class UddiRegistryArtifact extends RegistryArtifact {
    private final List<Category> environmentGroup = new ArrayList<Category>();

    public UddiRegistryArtifact() {
        super("uddiRegistryArtifact");
    }

    /**
     * The live list of the registry's environments.
     */
    public List<Category> getEnvironmentGroup() {
        return environmentGroup;
    }
}
