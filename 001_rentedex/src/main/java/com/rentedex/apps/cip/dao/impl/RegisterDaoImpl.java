package com.rentedex.apps.cip.dao.impl;

import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanWrapperImpl;

/**
 * The registered third-party systems (table thirdparty_register) and what refers to them.
 */
public class RegisterDaoImpl extends BaseHibernateDao<RegisterPO> implements RegisterDao {

	/** The first code given to a system that a member registers (the preset systems have 2001 to 2007). */
	private static final long FIRST_APP_CODE = 3001L;

	/**
	 * The systems whose properties have the values given (e.g. productId, versionNO); with
	 * "condition" and "value", those whose property of that name contains the value.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<RegisterPO> findAll(Map<String, Object> queryConditions, FlipInfo flipInfo) {
		StringBuilder hql = new StringBuilder("from RegisterPO where 1=1");
		Map<String, Object> params = new HashMap<String, Object>();
		if (queryConditions != null) {
			BeanWrapperImpl po = new BeanWrapperImpl(RegisterPO.class);
			for (Map.Entry<String, Object> e : queryConditions.entrySet()) {
				String name = e.getKey();
				if ("condition".equals(name) && queryConditions.get("value") != null
						&& po.isReadableProperty(String.valueOf(e.getValue()))) {
					String property = String.valueOf(e.getValue());
					hql.append(" and str(").append(property).append(") like :conditionValue");
					params.put("conditionValue", "%" + SQLWildcardUtil.escape(String.valueOf(queryConditions.get("value"))) + "%");
				} else if (!"value".equals(name) && po.isReadableProperty(name) && e.getValue() != null) {
					hql.append(" and ").append(name).append("=:").append(name);
					params.put(name, convert(po.getPropertyType(name), e.getValue()));
				}
			}
		}
		hql.append(" order by appCode");
		return flipInfo == null ? DBAgent.find(hql.toString(), params) : DBAgent.find(hql.toString(), params, flipInfo);
	}

	@Override
	public void savePO(RegisterPO register) {
		DBAgent.save(register);
	}

	@Override
	public void updatePO(RegisterPO po) {
		DBAgent.update(po);
	}

	@Override
	public RegisterPO findRegister(Long id) {
		return id == null ? null : DBAgent.get(RegisterPO.class, id);
	}

	@Override
	public void deletePO(Long id) {
		RegisterPO po = findRegister(id);
		if (po != null) {
			DBAgent.delete(po);
		}
	}

	/** The code for a new system: one above the highest given so far. */
	@Override
	public long getMaxAppCode() {
		Object max = super.findUnique("select max(appCode) from RegisterPO where appCode>=" + FIRST_APP_CODE, null);
		return max == null ? FIRST_APP_CODE : ((Number) max).longValue() + 1;
	}

	/** The first system whose property has this value, null where none has. */
	@SuppressWarnings("unchecked")
	@Override
	public RegisterPO findRegisterPOByCon(String field, Object obj) {
		if (!new BeanWrapperImpl(RegisterPO.class).isReadableProperty(field)) {
			return null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", convert(new BeanWrapperImpl(RegisterPO.class).getPropertyType(field), obj));
		List<RegisterPO> list = DBAgent.find("from RegisterPO where " + field + "=:value order by createDate", params);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RegisterPO> findAppList() {
		return DBAgent.find("from RegisterPO order by appCode");
	}

	/**
	 * Whether anything refers to the system: key 1 holds the simple name of the first kind of
	 * object that does; where none does, the map is empty.
	 */
	@Override
	public Map<Integer, String> findConfigCount(Map<Class, String> tables, Long registerId) {
		Map<Integer, String> result = new HashMap<Integer, String>();
		for (Map.Entry<Class, String> e : tables.entrySet()) {
			if (count(e.getKey(), e.getValue(), registerId) > 0) {
				result.put(1, e.getKey().getSimpleName());
				break;
			}
		}
		return result;
	}

	/**
	 * The systems with their product (code, name, versions) and instance (parameters), each a row
	 * of columns by name; filtered by product_id, or by "condition" (appName, appCode,
	 * introduction) and "value".
	 */
	@Override
	public FlipInfo findAllRegisterInstance(Map<String, Object> queryConditions, FlipInfo flipInfo) {
		StringBuilder sql = new StringBuilder("select r.id, r.app_name, r.app_code, r.introduction, r.access_method, r.version_no,")
				.append(" r.param_value, r.product_id, r.create_type as ext_attr1, p.product_code, p.product_name, p.product_version")
				.append(" from thirdparty_register r left join cip_product_register p on r.product_id = p.id where 1=1");
		Map<String, Object> params = new HashMap<String, Object>();
		if (queryConditions != null) {
			if (queryConditions.get("product_id") != null) {
				sql.append(" and r.product_id = :productId");
				params.put("productId", Long.valueOf(String.valueOf(queryConditions.get("product_id"))));
			}
			Object condition = queryConditions.get("condition");
			Object value = queryConditions.get("value");
			if (condition != null && value != null && StringUtils.isNotBlank(String.valueOf(value))) {
				String column = "appCode".equals(condition) ? "r.app_code" : "introduction".equals(condition) ? "r.introduction" : "r.app_name";
				sql.append(" and cast(").append(column).append(" as varchar) like :value");
				params.put("value", "%" + SQLWildcardUtil.escape(String.valueOf(value)) + "%");
			}
		}
		sql.append(" order by r.app_code");
		FlipInfo fi = flipInfo == null ? new FlipInfo(-1) : flipInfo;
		JDBCAgent jdbc = new JDBCAgent();
		try {
			return jdbc.findNameByPaging(sql.toString(), params, fi);
		} catch (BusinessException e) {
			throw new IllegalStateException(e);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		} finally {
			jdbc.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RegisterPO> findAppListByProductId(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productId", id);
		return DBAgent.find("from RegisterPO where productId=:productId order by appCode", params);
	}

	/** The names of the systems of these ids (separated by commas), joined by commas. */
	@SuppressWarnings("unchecked")
	@Override
	public String findRegisterNames(String template, FlipInfo flipInfo) {
		List<Long> ids = new ArrayList<Long>();
		if (StringUtils.isNotBlank(template)) {
			for (String id : template.split(",")) {
				if (StringUtils.isNotBlank(id)) {
					ids.add(Long.valueOf(id.trim()));
				}
			}
		}
		if (ids.isEmpty()) {
			return "";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		List<String> names = DBAgent.find("select appName from RegisterPO where id in (:ids) order by appCode", params, flipInfo);
		return StringUtils.join(names, ",");
	}

	/**
	 * What refers to the system, by simple name of the kind of object: the count, and for the
	 * configurations (CIPConfig) the ids of the objects (forms, templates) they belong to.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Object> findQuoteCount(Map<Class, String> tables, Long subRegisterId) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<Class, String> e : tables.entrySet()) {
			String name = e.getKey().getSimpleName();
			if ("CIPConfig".equals(name)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("value", convert(new BeanWrapperImpl(e.getKey()).getPropertyType(e.getValue()), subRegisterId));
				List<Long> objectIds = DBAgent.find("select objectId from CIPConfig where " + e.getValue() + "=:value", params);
				if (!objectIds.isEmpty()) {
					result.put(name, objectIds);
				}
			} else {
				int count = count(e.getKey(), e.getValue(), subRegisterId);
				if (count > 0) {
					result.put(name, count);
				}
			}
		}
		return result;
	}

	private int count(Class<?> type, String property, Long registerId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", convert(new BeanWrapperImpl(type).getPropertyType(property), registerId));
		return DBAgent.count("select count(*) from " + type.getSimpleName() + " where " + property + "=:value", params);
	}

	/** The value as the property's type (the register id kept as text in some tables). */
	private static Object convert(Class<?> type, Object value) {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		String text = String.valueOf(value);
		if (type == String.class) {
			return text;
		}
		if (type == Long.class || type == long.class) {
			return Long.valueOf(text);
		}
		if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text);
		}
		return value;
	}
}
