// Stand-in for the host platform's interface of a Hibernate DAO of one kind of persistent object.
package com.rentedex.ctp.common.dao;

public interface CTPBaseHibernateDao<T> extends CTPBaseDao<T> {

    /** Saves a new object. */
    void save(T entity);

    /** The objects that the query finds, from row first on, at most max of them (all where first and max are -1). */
    java.util.List find(String hql, int first, int max, java.util.Map<String, Object> named, Object... positional);
}
