// Stand-in for the host platform's base of a DAO of one kind of persistent object: hands on to DBAgent, in the
// transaction of the call.
package com.rentedex.ctp.common.dao;

import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractHibernateDao<T> implements CTPBaseDao<T> {

    /** The log of the DAO's class. */
    protected final Log logger = LogFactory.getLog(getClass());

    /** The persistent class of the DAO: the type argument of the subclass. */
    @SuppressWarnings("unchecked")
    protected final Class<T> entityClass = getClass().getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType
            ? (Class<T>) ((java.lang.reflect.ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0] : null;

    /** Writes a changed object. */
    public void update(T entity) {
        DBAgent.update(entity);
    }

    /** Deletes the object. */
    public void delete(T entity) {
        DBAgent.delete(entity);
    }

    /** Deletes the object of this id, if there is one. */
    public void delete(Long id) {
        T entity = get(id);
        if (entity != null) {
            DBAgent.delete(entity);
        }
    }

    @Override
    public T get(java.io.Serializable id) {
        return DBAgent.get(entityClass, id);
    }

    /** The rows that the HQL finds with these named values. */
    @SuppressWarnings("rawtypes")
    public List find(String hql, Map<String, ?> params) {
        return DBAgent.find(hql, params);
    }

    /** The page (from 1) of this size of the rows that the HQL finds with these named values. */
    @SuppressWarnings("rawtypes")
    public List find(String hql, int page, int size, Map<String, ?> params) {
        if (size < 0) {
            return DBAgent.find(hql, params);
        }
        FlipInfo fi = new FlipInfo(page, size);
        fi.setNeedTotal(false);
        return DBAgent.find(hql, params, fi);
    }

    /** The rows that the HQL finds with these named values (the host pages them by the request; here all are
     *  read), the count taken over the property, distinct where asked. */
    @SuppressWarnings("rawtypes")
    public List find(String hql, String countProperty, boolean distinct, Map<String, ?> params) {
        return DBAgent.find(hql, params);
    }

    /** The number of rows that the HQL finds with these named values. */
    public int count(String hql, Map<String, ?> params) {
        return DBAgent.count(hql, params);
    }

    /** The number of rows that the HQL finds with these named values (counted over the property, distinct where
     *  asked: each row of the query is one object). */
    public int count(String hql, String countProperty, boolean distinct, Map<String, ?> params) {
        return DBAgent.count(hql, params);
    }

    /** Runs an HQL update or delete with these named values; the number of rows it changed. */
    public int bulkUpdate(String hql, Map<String, ?> params) {
        return DBAgent.bulkUpdate(hql, params);
    }

    /** A query and its named values, built together. */
    public static class NamedQueryCondition {
        private final String namedQuery;
        private final Map<String, Object> param;

        public NamedQueryCondition(String namedQuery, Map<String, Object> param) {
            this.namedQuery = namedQuery;
            this.param = param;
        }

        public String getNamedQuery() {
            return namedQuery;
        }

        public Map<String, Object> getParam() {
            return param;
        }
    }

    /** Saves a new object. */
    public void save(T entity) {
        DBAgent.save(entity);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public void savePatchAll(List entities) {
        for (Object entity : entities) {
            DBAgent.save(entity);
        }
    }

    /** Saves the new objects. */
    @SuppressWarnings("rawtypes")
    public void savePatchAll(java.util.Collection entities) {
        for (Object entity : entities) {
            DBAgent.save(entity);
        }
    }

    /** Writes the changed objects. */
    public void updatePatchAll(java.util.Collection<T> entities) {
        for (T entity : entities) {
            DBAgent.update(entity);
        }
    }
}
