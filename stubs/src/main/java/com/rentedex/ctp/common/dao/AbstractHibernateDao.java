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

    /** The rows that the HQL finds with these named values. */
    @SuppressWarnings("rawtypes")
    public List find(String hql, Map<String, ?> params) {
        return DBAgent.find(hql, params);
    }

    /** The page (from 1) of this size of the rows that the HQL finds with these named values. */
    @SuppressWarnings("rawtypes")
    public List find(String hql, int page, int size, Map<String, ?> params) {
        FlipInfo fi = new FlipInfo(page, size);
        fi.setNeedTotal(false);
        return DBAgent.find(hql, params, fi);
    }

    /** The number of rows that the HQL finds with these named values. */
    public int count(String hql, Map<String, ?> params) {
        return DBAgent.count(hql, params);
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
}
