/*
 * Checks that new-document decorators prefill a default Production environment on three server
 * artifact types, and that a decorator leaves a type it does not handle unchanged. The first test
 * applies every registered NewDocumentDecorator to each server. The expected values must therefore
 * come out right whichever decorator handles which type, and decorators for other types must not
 * overwrite them.
 */
package com.hp.ixretia.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.platform.document.NewDocumentDecorator;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.BacServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.HpsoaStmServerArtifact;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.UddiRegistryArtifact;
import com.hp.ixretia.repository.sdm.propertytypes.Category;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ServerEnvironmentDocumentDecoratorTest extends PlatformTestSupport {
    /**
     * The expected default is the environments taxonomy with its Production value; the BAC and STM
     * servers hold it as one category, the UDDI registry as a one-element group.
     */
    private static final Category PRODUCTION = new Category("uddi:ixretia.com:soa:model:taxonomies:environments",
            "Production", "uddi:ixretia.com:soa:model:taxonomies:environments:production");

    @Test
    public void newServerDocumentsGetTheDefaultEnvironment() {
        BacServerArtifact bac = (BacServerArtifact) newArtifact("bacServerArtifact", "BAC");
        HpsoaStmServerArtifact stm = (HpsoaStmServerArtifact) newArtifact("hpsoaStmServerArtifact", "STM");
        UddiRegistryArtifact uddi = (UddiRegistryArtifact) newArtifact("uddiRegistryArtifact", "UDDI");

        for (NewDocumentDecorator decorator : context.getBeansOfType(NewDocumentDecorator.class).values()) {
            for (ArtifactBase server : Arrays.<ArtifactBase>asList(bac, stm, uddi)) {
                decorator.prefillDocument(server, new HashMap<String, Object>());
            }
        }

        assertEquals(PRODUCTION, bac.getEnvironment());
        assertEquals(PRODUCTION, stm.getEnvironment());
        assertEquals(Arrays.asList(PRODUCTION), uddi.getEnvironmentGroup());
    }

    @Test
    public void decoratorLeavesAnotherServerTypeAlone() {
        BacServerArtifact bac = (BacServerArtifact) newArtifact("bacServerArtifact", "BAC");

        // Fetched by bean name and given a BAC server it does not handle, so that server's
        // environment stays null.
        context.getBean("uddiRegistryEnvironmentDecorator", NewDocumentDecorator.class)
                .prefillDocument(bac, new HashMap<String, Object>());

        assertNull(bac.getEnvironment());
    }
}
