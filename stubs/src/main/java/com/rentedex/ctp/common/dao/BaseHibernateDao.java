// Stand-in for the host platform's base of Hibernate DAOs: hands on to Hibernate through the sessionFactory bean,
// joining the transaction that the start opens around each call.
package com.rentedex.ctp.common.dao;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public abstract class BaseHibernateDao<T> extends HibernateDaoSupport {

    /** Saves the object and writes it out at once, so that SQL run next in the call finds it. */
    public void save(T entity) {
        getHibernateTemplate().save(entity);
        getHibernateTemplate().flush();
    }

    /** Saves the objects and writes them out at once, so that SQL run next in the call finds them. */
    public void saveAll(List<T> entities) {
        for (T entity : entities) {
            getHibernateTemplate().save(entity);
        }
        getHibernateTemplate().flush();
    }

    public void update(T entity) {
        getHibernateTemplate().update(entity);
    }

    /** The rows that hql finds, with its named parameters and then its positional ones. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List find(final String hql, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                Query query = session.createQuery(hql);
                if (named != null) {
                    for (Map.Entry<String, Object> param : named.entrySet()) {
                        query.setParameter(param.getKey(), param.getValue());
                    }
                }
                for (int i = 0; positional != null && i < positional.length; i++) {
                    query.setParameter(i, positional[i]);
                }
                return query.list();
            }
        });
    }
}
