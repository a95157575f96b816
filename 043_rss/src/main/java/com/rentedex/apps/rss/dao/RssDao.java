package com.rentedex.apps.rss.dao;

import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Generic access to the RSS POs. A params map holds property names, optionally with an operator
 * suffix (_in, _ne, _like, _null ...), joined with and; see RssDaoImpl.
 */
public interface RssDao {

	<T> T save(T obj);

	<T> List<T> saveAll(List<T> allObj);

	<T> int deleteById(Class<T> t, Long id);

	<T> int deleteBy(Class<T> t, Map<String, Object> params);

	void update(Object obj);

	<T> void saveOrUpdate(T entity);

	<T> void upate(Class<T> t, Map<String, Object> params, Long id);

	<T> void update(Class<T> t, Map<String, Object> params, Map<String, Object> condition);

	<T> T getById(Class<T> t, Long id);

	<T> Long getQueryCount(Class<T> t, Map<String, Object> params);

	<T> List<T> findBy(Class<T> t, Map<String, Object> params);

	<T> List<T> findBy(Class<T> t, Map<String, Object> params, FlipInfo fi);

	<T> List<T> findBy(Class<T> t, Map<String, Object> params, String orderBy, FlipInfo fi);

	<T> List<T> getAll(Class<T> t);

	<T> List<T> getAll(Class<T> t, Map<String, Object> params);

	<T> List<T> getAll(Class<T> t, Map<String, Object> params, FlipInfo fi);

	<T> boolean exist(Class<T> t, Map<String, Object> params);

	<T> Object getQueryMax(Class<T> t, String maxField, Map<String, Object> params);

	<T> Object getQueryMin(Class<T> t, String minField, Map<String, Object> params);

	<T> Object getQuerySum(Class<T> t, String sumField, Map<String, Object> params);

	List findBy(String hql, Map<String, Object> params, FlipInfo fi);
}
