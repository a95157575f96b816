// Stand-in for the host platform's older base of Hibernate DAOs: hands on to Hibernate through the sessionFactory bean,
// joining the transaction that the start opens around each call. Queries take named parameters (a map) and then
// positional ones (?).
package com.rentedex.ctp.common.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public abstract class BaseDao<T> extends HibernateDaoSupport {

    /** Runs an HQL update or delete; returns the number of rows it touched. */
    public int bulkUpdate(final String hql, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                return query(session, hql, named, positional).executeUpdate();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public List find(final String hql, final Object[] positional) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                return query(session, hql, null, positional).list();
            }
        });
    }

    /** The rows that hql finds, with named values (a collection for "in (:name)") and then positional ones. */
    @SuppressWarnings("rawtypes")
    public List find(final String hql, final Map<String, Object> named, final Object... positional) {
        return find(hql, 0, -1, named, positional);
    }

    /** The number of rows that hql finds (its select list, if any, aside). */
    public int count(String hql, Map<String, Object> named) {
        return com.rentedex.ctp.util.DBAgent.count(hql, named);
    }

    /** The one row (or value) that hql finds, null where it finds none. */
    public Object findUnique(final String hql, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                return query(session, hql, named, positional).uniqueResult();
            }
        });
    }

    /** The one object that the criteria find, null where they find none. */
    public Object executeUniqueCriteria(final DetachedCriteria criteria) {
        return getHibernateTemplate().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                Criteria executable = criteria.getExecutableCriteria(session);
                return executable.uniqueResult();
            }
        });
    }

    private static Query query(Session session, String hql, Map<String, Object> named, Object[] positional) {
        Query query = session.createQuery(hql);
        for (int i = 0; positional != null && i < positional.length; i++) {
            query.setParameter(i, positional[i]);
        }
        if (named != null) {
            for (Map.Entry<String, Object> param : named.entrySet()) {
                if (param.getValue() instanceof Collection) {
                    query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
                } else if (param.getValue() instanceof Object[]) {
                    query.setParameterList(param.getKey(), (Object[]) param.getValue());
                } else {
                    query.setParameter(param.getKey(), param.getValue());
                }
            }
        }
        return query;
    }

    public void save(Object entity) {
        getHibernateTemplate().save(entity);
    }

    public void update(Object entity) {
        getHibernateTemplate().update(entity);
    }

    /** At most max of the rows that hql finds (all where max is -1), from the row first on (counted from 0). */
    @SuppressWarnings("rawtypes")
    public List find(final String hql, final int first, final int max, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                Query query = query(session, hql, named, positional).setFirstResult(Math.max(first, 0));
                return (max < 0 ? query : query.setMaxResults(max)).list();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public T get(Long id) {
        return (T) getHibernateTemplate().get(entityClass(), id);
    }

    public void delete(Long id) {
        Object entity = getHibernateTemplate().get(entityClass(), id);
        if (entity != null) {
            getHibernateTemplate().delete(entity);
        }
    }

    /** Saves the new entities. */
    public void savePatchAll(java.util.Collection<?> entities) {
        for (Object entity : entities) {
            getHibernateTemplate().save(entity);
        }
    }

    /** Writes the changed entities. */
    public void updatePatchAll(java.util.Collection<T> entities) {
        for (T entity : entities) {
            getHibernateTemplate().update(entity);
        }
    }

    /** The entity class: the type argument of the subclass. */
    private Class<?> entityClass() {
        return (Class<?>) ((java.lang.reflect.ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
