/*
 * Reads repository data for the integration code, partly through RepositoryService find commands
 * and partly through native SQL over ry_resource, ryga_extEntity, ry_docRel and ryga_endpoint, run
 * through the Hibernate template. External entity rows point at their base artifact through
 * e0.r_externalEntityOf_uuid, which lets callers go from a base artifact to its external entities
 * and back, by uuid or by repository path. Most lookups return null for a null input or no match;
 * getUddiEntityArtifactPaths returns an empty list when nothing matches, and getServerArtifacts
 * returns an empty list when the repository finds nothing.
 */
package com.ixretia.platform.integration.dao;

import com.hp.ixretia.persistence.spring.dao.hibernate.BasicHibernateDao;
import com.hp.ixretia.repository.RepositoryService;
import com.hp.ixretia.repository.command.FindCommand;
import com.hp.ixretia.repository.criteria.filtering.PropertyFilter;
import com.hp.ixretia.repository.sdm.ArtifactBase;
import com.hp.ixretia.repository.sdm.ValuesFactory;
import com.hp.ixretia.repository.sdm.generated.artifacts.sys.RegistryArtifact;
import com.hp.ixretia.repository.sdm.properties.Uuid;
import com.hp.ixretia.repository.sdm.propertytypes.Category;
import com.hp.ixretia.repository.structures.ArtifactPartSelector;
import com.ixretia.platform.integration.IntegrationException;
import com.ixretia.platform.integration.IntegrationL10n;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.ixretia.platform.sdm.xsd.artifact.UddiEntityArtifact;

/**
 * Integration DAO class. Implements methods for integration
 * functionality.
 */
public class IntegrationDao extends BasicHibernateDao {
    /**
     * Taxonomy URI given to every Category that getServiceEnvironments builds.
     */
    private static final String ENVIRONMENT_TAXONOMY_URI = "uddi:ixretia.com:soa:model:taxonomies:environments";

    @Autowired private RepositoryService repositoryService;
    @Autowired private ValuesFactory valuesFactory;

    /**
     * Bound to the :pUuid placeholder in the SQL strings below.
     */
    private static final String P_UUID = "pUuid";
    /**
     * Bound to the :pPath placeholder in the path-based queries.
     */
    private static final String P_PATH = "pPath";
    /**
     * Column aliases selected by getServiceEnvironments and registered as String scalars; they
     * must match the AS names in its SQL.
     */
    private static final String ENVI_NAME = "envi_name";
    private static final String ENVI_VAL = "envi_val";

    private static final Log log = LogFactory.getLog(IntegrationDao.class);


    /**
     * Finds every artifact of the given type whose _deleted property is false, loading all
     * properties and searching the system model as well. Each result is cast to RegistryArtifact,
     * so a found artifact of another class makes the cast throw ClassCastException. A null answer
     * from the repository gives null, while no matches give an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<RegistryArtifact> getServerArtifacts(final String serverArtifactType) throws ClassCastException {
        FindCommand fc = new FindCommand(serverArtifactType,
                new PropertyFilter("_deleted", Boolean.FALSE),
                ArtifactPartSelector.ALL_PROPERTIES);
        fc.setSearchSystemModel(FindCommand.SearchSystemModel.ALSO_SYSTEM_MODEL);
        List<ArtifactBase> artifacts = repositoryService.findArtifacts(fc);
        if (artifacts != null) {
            List<RegistryArtifact> registryArtifacts = new ArrayList<RegistryArtifact>(artifacts.size());
            for (ArtifactBase artifact : artifacts) {
                registryArtifacts.add((RegistryArtifact) artifact);
            }
            return registryArtifacts;
        }
        return null;
    }

    /**
     * At most one live artifact of the type is expected: no artifact gives null, exactly one is
     * returned, and two or more throw IntegrationException with key
     * integrationDao.moreServerInstances and the type as argument.
     */
    public RegistryArtifact getSingletonServerArtifact(String serverArtifactType) throws IntegrationException {
        List<RegistryArtifact> artifacts = getServerArtifacts(serverArtifactType);
        if (artifacts == null || artifacts.size() == 0) {
            return null;
        } else if (artifacts.size() > 1) {
            throw new IntegrationException(new IntegrationL10n("integrationDao.moreServerInstances").arg(serverArtifactType));
        } else {
            return artifacts.get(0);
        }
    }

    /**
     * Maps base artifact uuids to the uuids of the external entity records whose
     * r_externalEntityOf_uuid is one of them. A null or empty input, or no matching rows, gives
     * null, so callers must check for null.
     */
    public List<Uuid> getExternalEntityUuids(final List<Uuid> artifactUuids) {
        if (artifactUuids == null || artifactUuids.isEmpty()) {
            return null;
        } else {
            // The IN list is bound as strings, so each Uuid is converted with toString before the
            // query runs.
            final List<String> uuidStringList = new ArrayList<String>(artifactUuids.size());
            for (Uuid uuid : artifactUuids) {
                uuidStringList.add(uuid.toString());
            }
            final String SQL =
                    "SELECT t0.uuid as uuid FROM ry_resource t0, ryga_extEntity e0 " +
                    "WHERE t0.id = e0.id AND e0.r_externalEntityOf_uuid IN (:pUuid)";
            List<String> result = (List<String>)getHibernateTemplate().execute(
                    new HibernateCallback() {
                        public Object doInHibernate(Session session) throws HibernateException, SQLException {
                            SQLQuery q = session.createSQLQuery(SQL);
                            // setParameterList expands :pUuid into one bind value per element;
                            // three input uuids become three placeholders in the IN clause.
                            q.setParameterList(P_UUID, uuidStringList, Hibernate.STRING);
                            q.addScalar("uuid", Hibernate.STRING);
                            return q.list();
                        }
                    }
            );
            // Each returned uuid string is turned back into a Uuid through the ValuesFactory.
            if (result != null && result.size() > 0) {
                List<Uuid> uuidList = new ArrayList<Uuid>(result.size());
                for (String s : result) {
                    uuidList.add(valuesFactory.toUuid(s));
                }
                return uuidList;
            } else {
                return null;
            }
        }
    }

    /**
     * Collects the environment name and value pairs of endpoints linked to the resource with the
     * given uuid, and turns each pair into a Category under the environments taxonomy. Only
     * endpoint-type relationships that are not obsolete, not deleted and whose target is not
     * deleted count. A null uuid, a null result or no rows give null rather than an empty set.
     */
    public Set<Category> getServiceEnvironments(final Uuid webServiceUuid) {
        if (webServiceUuid == null) {
            return null;
        }
        // The GROUP BY on both columns returns each distinct name and value pair only once, even
        // when several endpoints share it.
        final String SQL = "SELECT t1.envi_name AS envi_name, t1.envi_val AS envi_val " +
                           "FROM ry_resource t0, ry_docRel r01, ryga_endpoint t1 " +
                           "WHERE t1.id = r01.targetId AND r01.obsolete = '0' AND r01.deleted = '0' AND " +
                           "      r01.targetDeleted = '0' AND r01.sourceId = t0.id AND " +
                           "      r01.rtype = '{http://ixretia.com/2005/05/soa/model/property}endpoint' AND " +
                           "      t0.uuid = :pUuid " +
                           "GROUP BY t1.envi_name, t1.envi_val";
        List<Object[]> result = (List<Object[]>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    @SuppressWarnings("unchecked")
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        SQLQuery q = session.createSQLQuery(SQL);
                        q.setParameter(P_UUID, webServiceUuid.toString(), Hibernate.STRING);
                        q.addScalar(ENVI_NAME, Hibernate.STRING);
                        q.addScalar(ENVI_VAL, Hibernate.STRING);
                        return q.list();
                    }
                }
        );
        if (result != null && result.size() > 0) {
            Set<Category> environments = new HashSet<Category>();
            for (Object[] oneRow: result) {
                // Only rows where both columns are null are dropped; a row such as ("A", null)
                // still becomes a Category with a null value.
                if (! (oneRow[0] == null && oneRow[1] == null)) {
                    environments.add(new Category(ENVIRONMENT_TAXONOMY_URI, (String) oneRow[0], (String) oneRow[1]));
                }
            }
            return environments;
        }
        return null;
    }

    /**
     * Returns the m_path of the first resource row whose uuid equals the given string, or null for
     * a null input or no row.
     */
    public String getArtifactPath(final String uuidString) {
        if (uuidString == null) {
            return null;
        }
        final String SQL = "SELECT r.m_path as m_path FROM ry_resource r WHERE r.uuid = :pUuid";

        return (String) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        SQLQuery q = session.createSQLQuery(SQL);
                        q.setParameter(P_UUID, uuidString, Hibernate.STRING);
                        q.addScalar("m_path", Hibernate.STRING);
                        List list = q.list();
                        if (list != null && list.size() > 0) {
                            return list.get(0);
                        } else {
                            return null;
                        }
                    }
                }
        );
    }

    /**
     * Gives the path of the artifact that the uddi entity is an external entity of, or null when
     * the entity or its r_externalEntityOf link is null.
     */
    public String getBaseArtifactPath(UddiEntityArtifact ueArtifact) {
        if (ueArtifact == null) {
            return null;
        } else if (ueArtifact.getR_externalEntityOf() == null) {
            return null;
        } else {
            return getArtifactPath(ueArtifact.getR_externalEntityOf().getUuid());
        }
    }

    /**
     * Reverse of getArtifactPath: returns the uuid of the first resource whose m_path equals the
     * given path, or null for a null path or no match.
     */
    public String getArtifactUuidForPath(final String repositoryPath) {
        if (repositoryPath == null) {
            return null;
        }
        final String SQL = "SELECT r.uuid as uuid FROM ry_resource r WHERE r.m_path = :pPath";

        return (String) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        SQLQuery q = session.createSQLQuery(SQL);
                        q.setParameter(P_PATH, repositoryPath, Hibernate.STRING);
                        q.addScalar("uuid", Hibernate.STRING);
                        List list = q.list();
                        if (list != null && list.size() > 0) {
                            return list.get(0);
                        } else {
                            return null;
                        }
                    }
                }
        );
    }

    /**
     * Returns list of paths of uddiEntityArtifact that represent given artifact (e.g. business
     * service or save uddi entity).
     *
     * @param baseArtifactPath path of base artifact that paths will be returned.
     *
     * @return list of paths of uddiEntityArtifact that represent given service/uddi entity.
     */
    public List<String> getUddiEntityArtifactPaths(final String baseArtifactPath) {
        // A null path gives null, while a path with no matching entities gives an empty list.
        if (baseArtifactPath == null) return null;
        if (log.isDebugEnabled()) {
            log.debug("getExternalEntityArtifact(" + baseArtifactPath + ")");
        }
        // Joins uddiEntityArtifact resources (t0) through their external entity rows (e0) to the
        // base resource (t2), which is selected by its path.
        final String SQL =
                "SELECT t0.m_path as m_path FROM ry_resource t0, ryga_extEntity e0, ry_resource t2 " +
                "WHERE t0.id = e0.id AND t0.fk_artifactType = 'uddiEntityArtifact' AND " +
                "      t2.uuid = e0.r_externalEntityOf_uuid AND t2.m_path = :pPath";

        return (List<String>) getHibernateTemplate().execute(
                new HibernateCallback(){
                    @SuppressWarnings("unchecked")
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        SQLQuery q = session.createSQLQuery(SQL);
                        q.setParameter(P_PATH, baseArtifactPath, Hibernate.STRING);
                        q.addScalar("m_path", Hibernate.STRING);
                        List list = q.list();
                        if (list != null && list.size() > 0) {
                            return list;
                        } else {
                            return Collections.emptyList();
                        }
                    }
                });
    }
}
