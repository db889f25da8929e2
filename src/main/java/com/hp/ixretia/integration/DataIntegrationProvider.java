package com.hp.ixretia.integration;

import com.hp.ixretia.repository.sdm.properties.Uuid;

import java.util.List;

/**
 * Creates Data Integrations.
 */
public interface DataIntegrationProvider {
    /**
     * Returns external artifacts replicated in current repository and their remote synchronization status.
     *
     * @param artifactUuid local artifact uuid
     * @return existing data integrations
     */
    List<DataIntegration> getIntegrationsForArtifact(Uuid artifactUuid);

    /**
     * Updates the status of given data integration.
     *
     * @param dataIntegration given data integration.
     */
    void recalculateStatus(DataIntegration dataIntegration);
}
