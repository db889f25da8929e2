/*
 * Checks IntegrationDao queries against rows made either through the repository service or by
 * inserting straight into the resource, external-entity, endpoint and relation tables. It covers
 * the single live server of a type, external entities of base artifacts, the environments of a
 * service's endpoints, path and UUID lookups in both directions, and the paths linking UDDI
 * entities to their base artifact. Several queries give null rather than an empty collection when
 * nothing matches, and the tests fix where that is so.
 */
package com.ixretia.platform.integration.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.hp.ixretia.platform.PlatformTestSupport;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.Category;
import com.ixretia.platform.integration.IntegrationException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.ixretia.platform.sdm.xsd.artifact.UddiEntityArtifact;
import org.junit.Before;
import org.junit.Test;

public class IntegrationDaoTest extends PlatformTestSupport {
    private IntegrationDao dao;

    /**
     * Runs after PlatformTestSupport.startPlatform, so the context already exists here.
     */
    @Before
    public void takeDao() {
        dao = context.getBean(IntegrationDao.class);
    }

    @Test
    public void singletonServerIsNoneOrTheOneAndTwoThrow() throws Exception {
        // No server of the type gives null; one gives that very instance; two make the call throw
        // an IntegrationException naming the type.
        assertNull(dao.getSingletonServerArtifact("bacServerArtifact"));
        ArtifactBase first = repositoryService.createArtifact(newArtifact("bacServerArtifact", "first"), null);
        assertSame(first, dao.getSingletonServerArtifact("bacServerArtifact"));

        repositoryService.createArtifact(newArtifact("bacServerArtifact", "second"), null);
        try {
            dao.getSingletonServerArtifact("bacServerArtifact");
            fail();
        } catch (IntegrationException e) {
            assertEquals("More than one live server of type bacServerArtifact exists.", e.getMessage());
        }
    }

    @Test
    public void externalEntityUuidsOfBaseArtifactsOrNullForNone() {
        resource(1, "entity-1", "/uddi/entity-1", "uddiEntityArtifact");
        // The external-entity row shares id 1 with the resource row, making entity-1 the external
        // entity of base-1.
        externalEntityOf(1, "base-1");
        resource(2, "entity-2", "/uddi/entity-2", "uddiEntityArtifact");
        externalEntityOf(2, "base-2");

        assertEquals(new HashSet<Uuid>(Arrays.asList(new Uuid("entity-1"), new Uuid("entity-2"))),
                new HashSet<Uuid>(dao.getExternalEntityUuids(Arrays.asList(new Uuid("base-1"), new Uuid("base-2")))));
        // No matching base, and an empty input list, both give null rather than an empty list.
        assertNull(dao.getExternalEntityUuids(Collections.singletonList(new Uuid("base-3"))));
        assertNull(dao.getExternalEntityUuids(Collections.<Uuid>emptyList()));
    }

    @Test
    public void serviceEnvironmentsComeFromLiveEndpointRelations() {
        resource(10, "service", "/services/service", "businessServiceArtifact");
        // Each row is endpoint id, environment name, environment value and the relation's obsolete
        // flag. Rows 20 and 21 give the same Production category and fold into one, row 22 has no
        // environment, and row 23's relation is obsolete, so only Production remains.
        Object[][] endpoints = {{20, "Production", "prod", "0"}, {21, "Production", "prod", "0"},
                {22, null, null, "0"}, {23, "Testing", "test", "1"}};
        for (Object[] endpoint : endpoints) {
            sql("INSERT INTO ryga_endpoint (id, envi_name, envi_val) VALUES (?, ?, ?)", endpoint[0], endpoint[1], endpoint[2]);
            sql("INSERT INTO ry_docRel (sourceId, targetId, rtype, obsolete, deleted, targetDeleted) VALUES (10, ?, "
                    + "'{http://ixretia.com/2005/05/soa/model/property}endpoint', ?, '0', '0')", endpoint[0], endpoint[3]);
        }

        assertEquals(Collections.singleton(new Category("uddi:ixretia.com:soa:model:taxonomies:environments", "Production", "prod")),
                dao.getServiceEnvironments(new Uuid("service")));
        // An unknown service gives null, not an empty set.
        assertNull(dao.getServiceEnvironments(new Uuid("unknown")));
    }

    @Test
    public void pathAndUuidLookUpEachOther() {
        resource(1, "uuid-1", "/services/one", "businessServiceArtifact");

        assertEquals("/services/one", dao.getArtifactPath("uuid-1"));
        assertEquals("uuid-1", dao.getArtifactUuidForPath("/services/one"));
        assertNull(dao.getArtifactPath("unknown"));
        assertNull(dao.getArtifactUuidForPath("/unknown"));
    }

    @Test
    public void uddiEntityPathsAndTheirBaseArtifactPath() {
        resource(1, "base", "/services/base", "businessServiceArtifact");
        resource(2, "entity", "/uddi/entity", "uddiEntityArtifact");
        externalEntityOf(2, "base");
        // A document artifact is linked to base as well, but only the uddiEntityArtifact is
        // returned for the base path.
        resource(3, "document", "/documents/document", "documentArtifact");
        externalEntityOf(3, "base");

        assertEquals(Arrays.asList("/uddi/entity"), dao.getUddiEntityArtifactPaths("/services/base"));
        // Asking with the entity's own path finds nothing linked to it and gives an empty list,
        // unlike getExternalEntityUuids, which gives null.
        assertEquals(Collections.emptyList(), dao.getUddiEntityArtifactPaths("/uddi/entity"));
        UddiEntityArtifact entity = new UddiEntityArtifact();
        entity.setR_externalEntityOf(new UddiEntityArtifact.ExternalEntityOf("base"));
        assertEquals("/services/base", dao.getBaseArtifactPath(entity));
        // An entity without an external-entity relation has no base, so the path is null.
        assertNull(dao.getBaseArtifactPath(new UddiEntityArtifact()));
    }
}
