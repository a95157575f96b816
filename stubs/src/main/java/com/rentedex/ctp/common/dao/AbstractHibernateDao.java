// Stand-in for the host platform's base of a DAO of one kind of persistent object: hands on to DBAgent, in the
// transaction of the call.
package com.rentedex.ctp.common.dao;

import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public abstract class AbstractHibernateDao<T> implements CTPBaseDao<T> {

    /** Saves a new object. */
    public void save(T entity) {
        DBAgent.save(entity);
    }

    @Override
    public void savePatchAll(List<T> entities) {
        for (T entity : entities) {
            DBAgent.save(entity);
        }
    }
}
