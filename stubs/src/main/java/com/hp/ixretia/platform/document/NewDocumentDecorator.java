// Stand-in for the platform's hook that fills in a new document before it is shown.
package com.hp.ixretia.platform.document;

import com.hp.ixretia.repository.sdm.ArtifactBase;

import java.util.Map;

public interface NewDocumentDecorator {
    void prefillDocument(ArtifactBase artifactBase, Map params);
}
