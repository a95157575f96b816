/*
 * Hibernate data access for RegisterInstance records, using BaseHibernateDao for plain get, save
 * and delete and DBAgent for HQL queries. The list and single-record lookups join each instance to
 * its ProductRegister through productId and return instance–product pairs. The condition search
 * builds its filter from a map whose keys are checked against RegisterInstance bean properties.
 * Helper queries give the highest instanceCodeSort and count CipSynScheme rows that point at an
 * instance.
 */
package com.rentedex.apps.cip.base.dao.impl;

import com.rentedex.apps.cip.base.dao.RegisterInstanceDao;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.po.RegisterInstance;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * RegisterInstance 实体 dao 层接口实现
 *
 */
public class RegisterInstanceDaoImpl extends BaseHibernateDao<RegisterInstance> implements RegisterInstanceDao {

	@Override
	public List<Object[]> findAll(Map<String, Object> params, FlipInfo fi) {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> param = new HashMap<String, Object>();
		// Each result row is an Object[] with the RegisterInstance at index 0 and its
		// ProductRegister at index 1, matched on p.id = r.productId.
		sb.append("select r,p from " + ProductRegister.class.getSimpleName()
				+ " p" + "," + RegisterInstance.class.getSimpleName() + " r");
		sb.append(" where 1=1 and p.id=r.productId");
		if (params != null && params.get("condition") != null
				&& CIPUtil.checkNotNull(params)) {
			// The condition string picks the column and also names the HQL parameter: condition
			// "systemCode" with value "abc" adds " and r.systemCode LIKE :systemCode", bound to
			// "%" + escaped "abc" + "%". Any name other than productCode or systemCode filters
			// instanceIntroduce. A non-null "value" entry must accompany condition, since toString
			// is called on it.
			String condition = String.valueOf(params.get("condition"));
			if ("productCode".equals(condition)) {
				sb.append(" and p.productCode LIKE :" + condition);
			} else if ("systemCode".equals(condition)) {
				sb.append(" and r.systemCode LIKE :" + condition);
			} else {
				sb.append(" and r.instanceIntroduce LIKE :" + condition);
			}
			param.put(condition, "%"
					+ SQLWildcardUtil.escape(params.get("value").toString())
					+ "%");
		}
		sb.append(" order by r.systemCode");
		return DBAgent.find(sb.toString(), param, fi);
	}

	@Override
	public Object[] findRegisterInstance(Long id) {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> param = new HashMap<String, Object>();
		sb.append("select r,p from " + ProductRegister.class.getSimpleName()
				+ " p" + "," + RegisterInstance.class.getSimpleName() + " r");
		sb.append(" where p.id=r.productId");
		sb.append(" and r.id=:instanceId");
		param.put("instanceId", id);
		List<Object[]> list = DBAgent.find(sb.toString(), param);
		// Only the first row is returned; null comes back when no instance has this id or its
		// productId matches no product.
		if (!CollectionUtils.isEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public void save(RegisterInstance po) {
		super.save(po);
	}

	@Override
	public void delete(Long id) {
		super.delete(id);
	}

	@Override
	public Integer getMaxInstanceSort() {
		String hql = "select max(instanceCodeSort) from "+RegisterInstance.class.getSimpleName();
		List<Object> list= DBAgent.find(hql);
		if (!CollectionUtils.isEmpty(list)) {
			// max() over an empty table yields one null row; String.valueOf turns it into "null",
			// and NumberUtils.toInt maps that to 0, the same as the empty-list fallback.
			return NumberUtils.toInt(String.valueOf(list.get(0)));
		}
		return 0;
	}

	@Override
	public RegisterInstance findInstancePO(Long id) {
		return (RegisterInstance)super.get(id);
	}

	@Override
	public List<RegisterInstance> findInstanceByCondition(Map<String, Object> mapParam) {
		StringBuilder sb = new StringBuilder();
		Map<String, Object> param = new HashMap<String, Object>();
		sb.append("from " + RegisterInstance.class.getSimpleName());
		sb.append(" where 1=1");
		if (MapUtils.isNotEmpty(mapParam)) {
			for(Map.Entry<String, Object> mapValue : mapParam.entrySet()){
				// Entries with null values add no filter, so a map holding only nulls returns
				// every instance.
				if (mapValue.getValue() == null) {
					continue;
				}else {
					// Each key is spliced into the HQL as both property and parameter name, so it
					// must be a RegisterInstance bean property; otherwise the method throws before
					// any query runs.
					if (!isInstanceProperty(mapValue.getKey())) {
						throw new IllegalArgumentException("Unknown property: " + mapValue.getKey());
					}
					sb.append(" and " + mapValue.getKey() + " =:" + mapValue.getKey());
					if ("productId".equals(mapValue.getKey())) {
						// productId is bound as a long parsed from its string form; a non-numeric
						// value becomes 0.
						param.put(mapValue.getKey(), NumberUtils.toLong(String.valueOf(mapValue.getValue())));
						continue;
					}
					param.put(mapValue.getKey(), mapValue.getValue());
				}
			}
		}
		return DBAgent.find(sb.toString(), param);
	}

	private static boolean isInstanceProperty(String name) {
		try {
			// Stopping introspection at Object.class leaves out the inherited "class" property. An
			// IntrospectionException yields false, so the caller rejects the key.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(RegisterInstance.class, Object.class).getPropertyDescriptors()) {
				if (pd.getName().equals(name)) {
					return true;
				}
			}
		} catch (IntrospectionException e) {
			return false;
		}
		return false;
	}

	@Override
	public int findRelationCount(Long instanceId) {
		StringBuilder hql = new StringBuilder("SELECT count(*)");
		hql.append(" from "+ CipSynScheme.class.getSimpleName() + " portal");
		hql.append(" where portal.extAttr1=?");
		// Counts CipSynScheme rows whose extAttr1 holds the instance id, bound positionally; a
		// null result is read as zero.
		Number count = (Number)super.findUnique(hql.toString(), null, new Object[] { instanceId });
		return count == null ? 0 : count.intValue();
	}
}
