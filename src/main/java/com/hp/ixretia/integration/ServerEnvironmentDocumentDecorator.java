/*
 * For a new artifact whose SDM name equals the configured server type, assigns the configured
 * default environment. The environment is found by scanning the flat category list of the
 * environments taxonomy for a category whose value equals the configured string. Each match is set
 * according to the artifact's concrete class: as the single environment of the two server artifact
 * types, or appended to the environment group of a registry artifact. If the server type is never
 * set, no artifact matches and nothing is prefilled.
 */
package com.hp.ixretia.integration;

import com.hp.ixretia.platform.document.NewDocumentDecorator;
import com.hp.ixretia.repository.TaxonomyService;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.BacServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaStmServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.UddiRegistryArtifact;
import com.hp.ixretia.repository.sdm.propertytypes.Category;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * For new artifacts of the configured server type, assigns the configured default environment
 * from the environments taxonomy.
 */
public class ServerEnvironmentDocumentDecorator implements NewDocumentDecorator {

    @Autowired
    private TaxonomyService taxonomyService;
    private static final String ENVIRONMENTS_TAXONOMY_KEY = "uddi:ixretia.com:soa:model:taxonomies:environments";

    private String serverArtifactSdmName;
    private String defaultEnvironment;

    public void setServerArtifactSdmName(String serverArtifactSdmName) {
        this.serverArtifactSdmName = serverArtifactSdmName;
    }

    public void setDefaultEnvironment(String environment) {
        this.defaultEnvironment = environment;
    }

    public void prefillDocument(ArtifactBase artifactBase, Map params) {
        // The artifact's name is the receiver of equals, so an unset configured name matches
        // nothing; the params map is not consulted.
        if (artifactBase.get_artifactSdmName().equals(serverArtifactSdmName)) {
            setEnvironment(artifactBase, defaultEnvironment);
        }
    }

    private void setEnvironment(ArtifactBase artifactBase, String environmentUri) {
        // The taxonomy is fetched on every call, and the loop does not stop at the first match, so
        // each category carrying the same value is applied.
        List<Category> environmentCategories = taxonomyService.getFlatCategoryList(ENVIRONMENTS_TAXONOMY_KEY);
        for (Category environment : environmentCategories) {
            if (environmentUri.equals(environment.getVal())) {
                // The three type checks are independent; an artifact of any other class that
                // matches the configured name gets no environment.
                if (artifactBase instanceof HpsoaStmServerArtifact) {
                    ((HpsoaStmServerArtifact) artifactBase).setEnvironment(environment);
                }
                if (artifactBase instanceof BacServerArtifact) {
                    ((BacServerArtifact) artifactBase).setEnvironment(environment);
                }
                // Registry artifacts keep a group of environments, so the match is added to the
                // existing group rather than replacing a value.
                if (artifactBase instanceof UddiRegistryArtifact) {
                    ((UddiRegistryArtifact) artifactBase).getEnvironmentGroup().add(environment);
                }
            }
        }
    }
}
