package com.rentedex.apps.doc.dao;

import java.util.List;
import java.util.Map;

/** Plain look-ups over the document app's objects by their properties. */
public interface DocDao {

    /** The objects of this class whose properties equal these values (a collection value: one of them). */
    <T> List<T> findBy(Class<T> type, Map<String, Object> params);

    /** Whether such an object exists. */
    boolean exist(Class<?> type, Map<String, Object> params);

    <T> T getById(Class<T> type, Long id);

    /** Saves a new row. */
    void save(Object entity);

    /** Stores the changes of a row. */
    void update(Object entity);

    /** Deletes the objects of this class whose properties equal these values (as findBy). */
    int deleteBy(Class<?> type, Map<String, Object> params);

    void deleteById(Class<?> type, Long id);

    /** The largest value of the property among the rows that match params (null where there are none). */
    Object getQueryMax(Class<?> type, String property, Map<String, Object> params);

    /** The smallest value of the property among the rows that match params (null where there are none). */
    Object getQueryMin(Class<?> type, String property, Map<String, Object> params);
}
