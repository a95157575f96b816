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

    /** Saves the object and writes it out at once, so that SQL run next in the call finds it; a persistent object
     *  without an id gets one (BasePO.setIdIfNew), as DBAgent.save gives it. */
    public void save(T entity) {
        if (entity instanceof com.rentedex.ctp.common.po.BasePO) {
            ((com.rentedex.ctp.common.po.BasePO) entity).setIdIfNew();
        }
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
                        if (param.getValue() instanceof java.util.Collection) {
                            query.setParameterList(param.getKey(), (java.util.Collection) param.getValue());
                        } else {
                            query.setParameter(param.getKey(), param.getValue());
                        }
                    }
                }
                for (int i = 0; positional != null && i < positional.length; i++) {
                    query.setParameter(i, positional[i]);
                }
                return query.list();
            }
        });
    }

    /** Like find; countField and distinct name what a paged count would count (no paging here). */
    @SuppressWarnings("rawtypes")
    public List find(String hql, String countField, boolean distinct, Map<String, Object> named, Object... positional) {
        return find(hql, named, positional);
    }

    /** The first row that hql finds, null where none. */
    @SuppressWarnings("rawtypes")
    public Object findUnique(String hql, Map<String, Object> named, Object... positional) {
        List rows = find(hql, named, positional);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Writes the objects' state in one go. */
    public void updatePatchAll(List<T> entities) {
        for (T entity : entities) {
            getHibernateTemplate().update(entity);
        }
    }

    /** Saves the new objects in one go. */
    public void savePatchAll(List<T> entities) {
        for (T entity : entities) {
            getHibernateTemplate().save(entity);
        }
        getHibernateTemplate().flush();
    }

    /** At most max of the rows that hql finds (all where max is -1), from the row first on (counted from 0; -1: 0). */
    @SuppressWarnings("rawtypes")
    public List find(final String hql, final int first, final int max, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                Query query = query(session, hql, named, positional).setFirstResult(Math.max(first, 0));
                return (max < 0 ? query : query.setMaxResults(max)).list();
            }
        });
    }

    /** The number of rows that hql (a from clause, with or without a select list) finds. */
    public int count(final String hql, final Map<String, Object> named, final Object... positional) {
        return getHibernateTemplate().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                String from = hql.replaceFirst("(?is)^\\s*select\\s.*?\\sfrom\\s", "from ").replaceFirst("(?is)\\s+order\\s+by\\s.*$", "");
                return ((Number) query(session, "select count(*) " + from, named, positional).uniqueResult()).intValue();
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
                } else if (param.getValue() instanceof Object[]) {
                    query.setParameterList(param.getKey(), (Object[]) param.getValue());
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

    /** The class of the objects this DAO keeps. */
    protected final Class<T> entityClass = entityClass();

    /** The rows that the criteria find. */
    @SuppressWarnings("rawtypes")
    public List executeCriteria(org.hibernate.criterion.DetachedCriteria criteria) {
        return getHibernateTemplate().findByCriteria(criteria);
    }

    /** The rows that hql finds, with these positional parameters. */
    @SuppressWarnings("rawtypes")
    public List findVarargs(String hql, Object... values) {
        return find(hql, null, values);
    }

    /** The class of the objects this DAO keeps: the type argument its subclass gives (null where it gives none). */
    @SuppressWarnings("unchecked")
    private Class<T> entityClass() {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType)) {
            type = type.getSuperclass();
            if (type == null) {
                return null;
            }
        }
        return (Class<T>) ((java.lang.reflect.ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /** The object of this id, null if none. */
    public T get(java.io.Serializable id) {
        return getHibernateTemplate().get(entityClass(), id);
    }

    /** The object of this id, null if none. */
    public T get(Long id) {
        return get((java.io.Serializable) id);
    }

    /** The objects whose property has this value. */
    @SuppressWarnings("unchecked")
    public List<T> findBy(String property, Object value) {
        return (List<T>) getHibernateTemplate().findByCriteria(
                org.hibernate.criterion.DetachedCriteria.forClass(entityClass()).add(org.hibernate.criterion.Restrictions.eq(property, value)));
    }

    /** All the objects. */
    public List<T> getAll() {
        return getHibernateTemplate().loadAll(entityClass());
    }

    public void delete(T entity) {
        getHibernateTemplate().delete(entity);
        getHibernateTemplate().flush();
    }

    /** Deletes the object of this id, if there is one. */
    public void delete(java.io.Serializable id) {
        T entity = get(id);
        if (entity != null) {
            delete(entity);
        }
    }

    /** Sets these properties (name to value) of the object of this id. */
    public void update(java.io.Serializable id, Map<String, Object> properties) {
        T entity = get(id);
        org.springframework.beans.BeanWrapper wrapper = new org.springframework.beans.BeanWrapperImpl(entity);
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            wrapper.setPropertyValue(property.getKey(), property.getValue());
        }
        getHibernateTemplate().update(entity);
        getHibernateTemplate().flush();
    }

    /** The one object whose property has the value; null for none. */
    public T findUniqueBy(String property, Object value) {
        List<T> found = findBy(property, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Deletes the objects of the class whose properties have the values ({name, value} pairs; null or none: all). */
    public int delete(Class<?> type, Object[][] conditions) {
        StringBuilder hql = new StringBuilder("delete from ").append(type.getName());
        Object[] values = new Object[conditions == null ? 0 : conditions.length];
        for (int i = 0; i < values.length; i++) {
            hql.append(i == 0 ? " where " : " and ").append(conditions[i][0]).append(" = ?");
            values[i] = conditions[i][1];
        }
        return getHibernateTemplate().bulkUpdate(hql.toString(), values);
    }

    /** Deletes the objects whose properties (names) have the values. */
    public int delete(String[] names, Object[] values) {
        Object[][] conditions = new Object[names.length][];
        for (int i = 0; i < names.length; i++) {
            conditions[i] = new Object[] { names[i], values[i] };
        }
        return delete(entityClass(), conditions);
    }

    /** Deletes the objects of this DAO's class whose properties have the values ({name, value} pairs; null or none: all). */
    public int delete(Object[][] conditions) {
        return delete(entityClass(), conditions);
    }

    /** Deletes the object of this id, if there is one. */
    public void removeById(Long id) {
        delete((java.io.Serializable) id);
    }
}
