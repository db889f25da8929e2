/*
 * Sets up and tears down the module around each test in a fixed order. The contexts listed by
 * ExampleHost are loaded, the repository service and ACL beans are taken, and the caller is
 * pushed. After the test, that caller is popped and the context closed. Subclasses use the helpers
 * to create artifacts, publish repository events through ExampleHost, query by artifact type, and
 * insert rows straight into the database.
 */
package com.hp.ixretia.platform;

import com.hp.ixretia.repository.RepositoryAcl;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.events.EventType;
import com.hp.ixretia.repository.exceptions.RepositoryException;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ArtifactFactory;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.hp.ixretia.security.SecurityManagerImpl;
import com.hp.ixretia.security.auth.SecurityContext;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Loads the module with the platform stand-in, as the platform joins them, with the caller
 * "alice" of "financeDomain" on the security stack.
 */
public abstract class PlatformTestSupport {
    protected ClassPathXmlApplicationContext context;
    protected RepositoryService repositoryService;
    protected RepositoryAcl repositoryAcl;

    @Before
    public void startPlatform() {
        context = new ClassPathXmlApplicationContext(ExampleHost.CONTEXTS);
        repositoryService = context.getBean(RepositoryService.class);
        repositoryAcl = context.getBean(RepositoryAcl.class);
        SecurityManagerImpl.instance().pushSecurityContext(
                new SecurityContext("alice", "financeDomain", Collections.<String>emptyList()));
    }

    @After
    public void stopPlatform() {
        // Assumes the test left the stack balanced: a test that pushes its own context must pop
        // it, or this pop would remove that one instead of alice.
        SecurityManagerImpl.instance().popSecurityContext();
        context.close();
    }

    protected ArtifactBase newArtifact(String sdmName, String name) {
        ArtifactBase artifact = context.getBean(ArtifactFactory.class).newArtifact(sdmName);
        artifact.setName(name);
        return artifact;
    }

    protected ArtifactBase perform(EventType type, ArtifactBase artifact) throws RepositoryException {
        // Returns the same artifact so calls nest, as in perform(DELETE, perform(CREATE,
        // artifact)).
        ExampleHost.perform(context, type, artifact);
        return artifact;
    }

    @SuppressWarnings("unchecked")
    protected <T extends ArtifactBase> List<T> find(String sdmName) {
        // The cast through List<?> lets each caller choose the element type; a wrong choice only
        // fails when an element is used.
        return (List<T>) (List<?>) repositoryService.findArtifacts(new FindCommand(sdmName, null, ArtifactPartSelector.ALL_PROPERTIES));
    }

    protected void sql(String statement, Object... arguments) {
        // Runs the statement with positional arguments on the context's DataSource through a new
        // JdbcTemplate each time.
        new JdbcTemplate(context.getBean(DataSource.class)).update(statement, arguments);
    }

    protected void resource(long id, String uuid, String path, String sdmName) {
        // Writes a bare resource row with id, UUID, path and artifact type, which is all the DAO
        // queries under test read.
        sql("INSERT INTO ry_resource (id, uuid, m_path, fk_artifactType) VALUES (?, ?, ?, ?)", id, uuid, path, sdmName);
    }

    protected void externalEntityOf(long id, String baseUuid) {
        // The id must match a resource row inserted with resource, linking that resource as
        // external entity of the given base UUID.
        sql("INSERT INTO ryga_extEntity (id, r_externalEntityOf_uuid) VALUES (?, ?)", id, baseUuid);
    }
}
