// Stand-in for the host platform's interface of a DAO of one kind of persistent object.
package com.rentedex.ctp.common.dao;

import java.util.List;

public interface CTPBaseDao<T> {

    /** Saves the new objects in one go. */
    void savePatchAll(List<T> entities);

    /** The object of this id, or null. */
    T get(java.io.Serializable id);
}
