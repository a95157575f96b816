// Stand-in for the host platform's interface of a Hibernate DAO of one kind of persistent object.
package com.rentedex.ctp.common.dao;

public interface CTPBaseHibernateDao<T> extends CTPBaseDao<T> {

    /** Saves a new object. */
    void save(T entity);
}
