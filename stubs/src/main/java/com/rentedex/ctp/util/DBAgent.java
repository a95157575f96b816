// Stand-in for the host platform's data access helper: hands on to Hibernate through the sessionFactory bean,
// joining the transaction that the start opens around each call.
package com.rentedex.ctp.util;

import com.rentedex.ctp.common.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public final class DBAgent {

    /** Its methods are static; some callers still make one to call them. */
    public DBAgent() {
    }

    private static HibernateTemplate template() {
        return new HibernateTemplate((SessionFactory) AppContext.getBean("sessionFactory"));
    }

    public static <T> T get(Class<T> type, Serializable id) {
        return template().get(type, id);
    }

    /** Takes the entity out of the session, so that changes made to it afterwards are not written. */
    public static void evict(Object entity) {
        if (entity != null) {
            template().evict(entity);
        }
    }

    /** Saves or updates the object; where the call already loaded another copy of it, the copy takes its state (see update). */
    public static void saveOrUpdate(Object entity) {
        update(entity);
    }

    /** Saves a new object and gives its id; a persistent object without an id gets one (BasePO.setIdIfNew). */
    public static Object save(Object entity) {
        if (entity instanceof com.rentedex.ctp.common.po.BasePO) {
            ((com.rentedex.ctp.common.po.BasePO) entity).setIdIfNew();
        }
        return template().save(entity);
    }

    public static <T> List<T> saveAll(List<T> entities) {
        for (T entity : entities) {
            save(entity);
        }
        return entities;
    }

    /** Writes the object's state (an object with an assigned id that has no row yet gets one); where the call already
     *  loaded another copy of it, the copy takes its state. */
    public static void update(final Object entity) {
        template().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                try {
                    session.saveOrUpdate(entity);
                } catch (NonUniqueObjectException loaded) {
                    session.merge(entity);
                }
                return null;
            }
        });
    }

    /** Runs an HQL update or delete; returns the number of rows it touched. */
    public static int bulkUpdate(final String hql, final Map<String, ?> params) {
        return template().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                return query(session, hql, params).executeUpdate();
            }
        });
    }

    /** Whether hql finds a row. */
    public static boolean exists(final String hql, final Map<String, ?> params) {
        return template().execute(new HibernateCallback<Boolean>() {
            public Boolean doInHibernate(Session session) {
                return !query(session, hql, params).setMaxResults(1).list().isEmpty();
            }
        });
    }

    public static void updateAll(List<?> entities) {
        HibernateTemplate template = template();
        for (Object entity : entities) {
            template.update(entity);
        }
    }

    public static List find(String hql) {
        return find(hql, (Map<String, ?>) null);
    }

    public static List find(final String hql, final Map<?, ?> params) {
        return template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                return query(session, hql, params).list();
            }
        });
    }

    /** One page of the rows that hql finds (all of them without fi): fi gives the page (from 1) and its size, and gets the rows and their total. */
    public static List find(final String hql, final Map<?, ?> params, final FlipInfo fi) {
        if (fi == null) {
            return find(hql, params);
        }
        List data = template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                if (fi.isNeedTotal()) {
                    // the rows' count: the query without its select list (where it has one) and its order
                    String from = hql.replaceFirst("(?is)^\\s*select\\s.*?(?<=[\\s)])from\\s", "from ").replaceFirst("(?is)\\s+order\\s+by\\s.*$", "");
                    fi.setTotal(((Number) query(session, "select count(*) " + from, params).uniqueResult()).intValue());
                }
                Query page = query(session, hql, params);
                if (fi.getSize() > 0) { // a size of 0: all rows
                    page.setFirstResult((Math.max(fi.getPage(), 1) - 1) * fi.getSize());
                    page.setMaxResults(fi.getSize());
                }
                return page.list();
            }
        });
        fi.setData(data);
        return data;
    }

    /** The rows of the named query (a <query> of the mappings), with these named parameters. */
    public static List findByNamedQuery(final String queryName, final Map<String, ?> params) {
        return template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                return query(session, session.getNamedQuery(queryName).getQueryString(), params).list();
            }
        });
    }

    private static Query query(Session session, String hql, Map<?, ?> params) {
        Query query = session.createQuery(hql);
        for (Map.Entry<?, ?> param : params == null ? Collections.<String, Object>emptyMap().entrySet() : params.entrySet()) {
            String name = param.getKey().toString();
            if (param.getValue() instanceof Collection) {
                query.setParameterList(name, (Collection<?>) param.getValue());
            } else if (param.getValue() instanceof Object[]) {
                query.setParameterList(name, (Object[]) param.getValue());
            } else {
                query.setParameter(name, param.getValue());
            }
        }
        return query;
    }

    /** Runs an HQL update or delete with positional parameters (?); a map among the values gives named parameters. */
    public static int bulkUpdate(final String hql, final Object... values) {
        return template().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                Query query = session.createQuery(hql);
                int position = 0;
                for (Object value : values) {
                    if (value instanceof Map) {
                        for (Map.Entry<?, ?> param : ((Map<?, ?>) value).entrySet()) {
                            query.setParameter((String) param.getKey(), param.getValue());
                        }
                    } else {
                        query.setParameter(position++, value);
                    }
                }
                return query.executeUpdate();
            }
        });
    }

    /** The rows that hql finds, with positional parameters (?). */
    public static List findByValueBean(final String hql, final Object... values) {
        return template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                Query query = session.createQuery(hql);
                for (int i = 0; i < values.length; i++) {
                    query.setParameter(i, values[i]);
                }
                return query.list();
            }
        });
    }

    /** Saves the new objects, each given an id of its own where it has none. */
    public static <T> List<T> savePatchAll(List<T> entities) {
        return saveAll(entities);
    }

    /** The number of rows that hql (a from clause, with or without a select list) finds. */
    public static int count(final String hql, final Map<String, ?> params) {
        return template().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                String from = hql.replaceFirst("(?is)^\\s*select\\s.*?\\sfrom\\s", "from ").replaceFirst("(?is)\\s+order\\s+by\\s.*$", "");
                return ((Number) query(session, "select count(*) " + from, params).uniqueResult()).intValue();
            }
        });
    }

    public static int count(String hql) {
        return count(hql, null);
    }

    /** Deletes the object's row; where the call already loaded another copy of it, that copy is deleted. */
    public static void delete(final Object entity) {
        template().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                try {
                    session.delete(entity);
                } catch (NonUniqueObjectException loaded) {
                    session.delete(session.merge(entity));
                }
                return null;
            }
        });
    }

    public static void deleteAll(List<?> entities) {
        template().deleteAll(entities);
    }

    public static List findByCriteria(DetachedCriteria criteria) {
        return template().findByCriteria(criteria);
    }

    /** All the objects of the type. */
    public static <T> List<T> loadAll(Class<T> type) {
        return template().loadAll(type);
    }

    /** One page of all the objects of the class (all of them without fi). */
    public static <T> List<T> loadAll(Class<T> type, FlipInfo fi) {
        List<T> all = loadAll(type);
        return fi == null ? all : memoryPaging(all, fi);
    }

    /** The page of the rows that fi asks for (page from 1, size), cut from all of them; fi gets their total and the page. */
    public static <T> List<T> memoryPaging(List<T> rows, FlipInfo fi) {
        fi.setTotal(rows.size());
        int from = Math.min(rows.size(), (Math.max(fi.getPage(), 1) - 1) * fi.getSize());
        List<T> page = new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + fi.getSize())));
        fi.setData(page);
        return page;
    }

    /** Writes the object's state onto the stored row (the copy loaded in this call, if any); a persistent object
     *  without an id is new: it gets one (BasePO.setIdIfNew), as save gives it. */
    public static Object merge(Object entity) {
        if (entity instanceof com.rentedex.ctp.common.po.BasePO) {
            ((com.rentedex.ctp.common.po.BasePO) entity).setIdIfNew();
        }
        return template().merge(entity);
    }

    /** Writes each object's state onto its stored row, or stores it where there is none. */
    public static void mergeAll(List<?> entities) {
        for (Object entity : entities) {
            merge(entity);
        }
        template().flush();
    }

    /** Saves the new or changed objects and writes them to the database at once. */
    public static void saveAllForceFlush(final List<?> entities) {
        template().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                for (Object entity : entities) {
                    session.saveOrUpdate(entity);
                }
                session.flush();
                return null;
            }
        });
    }
}
