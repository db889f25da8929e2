-- Stand-in for the platform's database: the tables and columns that the integration module reads.
CREATE TABLE ry_resource (id BIGINT PRIMARY KEY, uuid VARCHAR(64) NOT NULL, m_path VARCHAR(1024), fk_artifactType VARCHAR(128));
CREATE TABLE ryga_extEntity (id BIGINT PRIMARY KEY, r_externalEntityOf_uuid VARCHAR(64));
CREATE TABLE ry_docRel (sourceId BIGINT, targetId BIGINT, rtype VARCHAR(255), obsolete CHAR(1), deleted CHAR(1), targetDeleted CHAR(1));
CREATE TABLE ryga_endpoint (id BIGINT PRIMARY KEY, envi_name VARCHAR(255), envi_val VARCHAR(255));
