// Stand-in for the host platform's base of Hibernate DAOs: hands on to Hibernate through the sessionFactory bean,
// joining the transaction that the start opens around each call.
package com.rentedex.ctp.common.dao;

import java.util.Collection;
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

    /** Saves the new objects in one go. */
    public void savePatchAll(List<T> entities) {
        saveAll(entities);
    }

    /** At most max of the rows that hql finds, from the row first on (counted from 0). */
    @SuppressWarnings("rawtypes")
    public List find(final String hql, final int first, final int max, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                return query(session, hql, named, positional).setFirstResult(first).setMaxResults(max).list();
            }
        });
    }

    /** Runs an HQL update or delete; returns the number of rows it touched. */
    public int bulkUpdate(final String hql, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                return query(session, hql, named, positional).executeUpdate();
            }
        });
    }

    private static Query query(Session session, String hql, Map<String, Object> named, Object[] positional) {
        Query query = session.createQuery(hql);
        if (named != null) {
            for (Map.Entry<String, Object> param : named.entrySet()) {
                if (param.getValue() instanceof Collection) {
                    query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
                } else {
                    query.setParameter(param.getKey(), param.getValue());
                }
            }
        }
        for (int i = 0; positional != null && i < positional.length; i++) {
            query.setParameter(i, positional[i]);
        }
        return query;
    }
}
