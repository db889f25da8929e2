package com.hp.ixretia.integration;

/**
 * Enumerates the possible Data Integration status types.
 */
public enum DataIntegrationStatus {

    /**
     * Status for newly created (or initial?) artifacts
     */
    NEW,

    /**
     * Status representing the problem in previous attempt to calculate the correct status of Integration (for example
     * when exception is thrown).
     */
    OFFLINE,

    /**
     * Status stands for data integration where remote artifact was changed. Local changes will be overwritten according to push configuration.
     */
    REMOTE_CHANGE,

    /**
     * Status stands for data integration where local artifact was changed. Remote changes will be overwritten according to pull configuration.
     */
    LOCAL_CHANGE,

    /**
     * Status stands for data integration where both remote and local artifacts and up to date and equal.
     */
    SYNCHRONIZED,

    /**
     * Status stands for data integration where remote and local artifacts are different.
     */
    OUT_OF_SYNC,

    /**
     * Status stands for data integration where local artifacts was changed and remote artifact is missing.
     */
    REMOTE_MISSING
}
