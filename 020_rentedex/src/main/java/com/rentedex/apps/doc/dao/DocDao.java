package com.rentedex.apps.doc.dao;

import java.util.List;
import java.util.Map;

/** Plain look-ups over the document app's objects by their properties. */
public interface DocDao {

    /** The objects of this class whose properties equal these values (a collection value: one of them). */
    <T> List<T> findBy(Class<T> type, Map<String, Object> params);

    /** Whether such an object exists. */
    boolean exist(Class<?> type, Map<String, Object> params);

    Object getById(Class<?> type, Long id);
}
