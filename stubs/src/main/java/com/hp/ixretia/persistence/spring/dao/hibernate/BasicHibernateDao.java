// Stand-in for the platform's base DAO: Spring's Hibernate support over the platform's session factory.
package com.hp.ixretia.persistence.spring.dao.hibernate;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public abstract class BasicHibernateDao extends HibernateDaoSupport {
}
