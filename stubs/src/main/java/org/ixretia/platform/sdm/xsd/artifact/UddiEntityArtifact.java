// Stand-in for the platform's artifact of a UDDI entity that stands for a base artifact.
package org.ixretia.platform.sdm.xsd.artifact;

import com.hp.ixretia.repository.sdm.ArtifactBase;

public class UddiEntityArtifact extends ArtifactBase {
    private ExternalEntityOf externalEntityOf;

    public UddiEntityArtifact() {
        super("uddiEntityArtifact");
    }

    public ExternalEntityOf getR_externalEntityOf() {
        return externalEntityOf;
    }

    public void setR_externalEntityOf(ExternalEntityOf externalEntityOf) {
        this.externalEntityOf = externalEntityOf;
    }

    /**
     * The link to the base artifact, by its uuid.
     */
    public static class ExternalEntityOf {
        private final String uuid;

        public ExternalEntityOf(String uuid) {
            this.uuid = uuid;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
