package com.hp.ixretia.integration;

import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.NameValuePair;

import java.util.List;

/**
 * Data synchronization link between an artifact and artifact on an external server.
 */
public abstract class DataIntegration {
    /**
     * Volatile so that a value written on one thread is seen by readers on other threads. The
     * refresher clears the flag on the caller's thread before it queues the recalculation. The
     * flag starts as false, meaning no computed status yet.
     */
    private volatile boolean statusValid = false;
    private List<NameValuePair> integrationProperties;

    /**
     * Gets the status of synchronization.
     */
    public abstract DataIntegrationStatus getStatus();

    /**
     * Sets the status of synchronization.
     *
     * @param status the status.
     */
    public abstract void setStatus(DataIntegrationStatus status);

    /**
     * Gets the server uuid.
     *
     * @return the abstract server uuid.
     */
    public abstract Uuid getServerUuid();

    /**
     * Gets artifact uuid.
     *
     * @return the abstract artifact uuid.
     */
    public abstract Uuid getArtifactUuid();

    /**
     * Gets the provider.
     *
     * @return the abstract provider.
     */
    public abstract DataIntegrationProvider getProvider();

    /**
     * Gets UI renderer component.
     *
     * @return the abstract UI renderer component.
     */
    public abstract String getUiRendererComponent();

    /**
     * Returns true when data integration is offline
     */
    public boolean isOffline() {
        // The constant is compared first, so a null status gives false rather than a
        // NullPointerException.
        return DataIntegrationStatus.OFFLINE.equals(getStatus());
    }

    /**
     * Returns key/value pairs specific for every integration. These pairs can be used to store remote objects references
     * and other find key information
     *
     *
     * @return integration properties
     */
    public List<NameValuePair> getIntegrationProperties() {
        // Returns the list as it was set, with no copy, so changes through it affect this
        // integration. It is null until setIntegrationProperties is called.
        return integrationProperties;
    }

    /**
     * Set of integration properties
     *
     * @param integrationProperties key/value pairs which store some integration specific information such as remote object references etc.
     */
    public void setIntegrationProperties(List<NameValuePair> integrationProperties) {
        this.integrationProperties = integrationProperties;
    }

    /**
     * Get status valid.
     *
     * @return status valid.
     */
    public boolean isStatusValid() {
        return statusValid;
    }

    /**
     * Sets status valid.
     *
     * @param statusValid the status valid (true/false).
     */
    public void setStatusValid(boolean statusValid) {
        this.statusValid = statusValid;
    }
}
