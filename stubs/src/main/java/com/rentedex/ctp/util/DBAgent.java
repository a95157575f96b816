// Stand-in for the host platform's data access helper: hands on to Hibernate through the sessionFactory bean,
// joining the transaction that the start opens around each call.
package com.rentedex.ctp.util;

import com.rentedex.ctp.common.AppContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public final class DBAgent {

    private DBAgent() {
    }

    private static HibernateTemplate template() {
        return new HibernateTemplate((SessionFactory) AppContext.getBean("sessionFactory"));
    }

    public static <T> T get(Class<T> type, Serializable id) {
        return template().get(type, id);
    }

    public static void saveOrUpdate(Object entity) {
        template().saveOrUpdate(entity);
    }

    /** Saves a new object and gives it back. */
    public static Object save(Object entity) {
        template().save(entity);
        return entity;
    }

    public static <T> List<T> saveAll(List<T> entities) {
        HibernateTemplate template = template();
        for (T entity : entities) {
            template.save(entity);
        }
        return entities;
    }

    public static void update(Object entity) {
        template().update(entity);
    }

    /** Runs an HQL update or delete; returns the number of rows it touched. */
    public static int bulkUpdate(final String hql, final Map<String, Object> params) {
        return template().execute(new HibernateCallback<Integer>() {
            public Integer doInHibernate(Session session) {
                return query(session, hql, params).executeUpdate();
            }
        });
    }

    /** Whether hql finds a row. */
    public static boolean exists(final String hql, final Map<String, Object> params) {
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

    public static List find(final String hql, final Map<String, Object> params) {
        return template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                return query(session, hql, params).list();
            }
        });
    }

    /** One page of the rows that hql finds (all of them without fi): fi gives the page (from 1) and its size, and gets the rows and their total. */
    public static List find(final String hql, final Map<String, Object> params, final FlipInfo fi) {
        if (fi == null) {
            return find(hql, params);
        }
        List data = template().execute(new HibernateCallback<List>() {
            public List doInHibernate(Session session) {
                String countHql = "select count(*) " + hql.replaceFirst("(?is)\\s+order\\s+by\\s.*$", "");
                fi.setTotal(((Number) query(session, countHql, params).uniqueResult()).intValue());
                Query page = query(session, hql, params);
                page.setFirstResult((fi.getPage() - 1) * fi.getSize());
                page.setMaxResults(fi.getSize());
                return page.list();
            }
        });
        fi.setData(data);
        return data;
    }

    private static Query query(Session session, String hql, Map<String, Object> params) {
        Query query = session.createQuery(hql);
        for (Map.Entry<String, Object> param : params == null ? Collections.<String, Object>emptyMap().entrySet() : params.entrySet()) {
            if (param.getValue() instanceof Collection) {
                query.setParameterList(param.getKey(), (Collection<?>) param.getValue());
            } else {
                query.setParameter(param.getKey(), param.getValue());
            }
        }
        return query;
    }
}
