package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.OfficeEnum;
import com.rentedex.apps.office.util.HqlUtil;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 综合办公Dao的基类：按实体类与条件（HqlUtil 的条件写法）查询、修改、删除
 */
public class BaseOfficeDao {

	/** 实体在查询中的别名，排序语句可用它（如 "order by _this.createDate desc"） */
	private static final String ALIAS = "_this";

	public <T extends BasePO> T getById(Class<T> cls, Long id) {
		return id == null ? null : DBAgent.get(cls, id);
	}

	public <T extends BasePO> T save(T entity) {
		DBAgent.save(entity);
		return entity;
	}

	public <T extends BasePO> void update(T entity) {
		DBAgent.update(entity);
	}

	public <T extends BasePO> void saveOrUpdate(T entity) {
		DBAgent.saveOrUpdate(entity);
	}

	public <T extends BasePO> List<T> findBy(Class<T> cls, Map<String, Object> condition) {
		return findBy(cls, condition, null, null);
	}

	public <T extends BasePO> List<T> findBy(Class<T> cls, Map<String, Object> condition, FlipInfo fi) {
		return findBy(cls, condition, null, fi);
	}

	/** 按条件查询，orderBy 为排序语句（可空），fi 为分页信息（可空：查询全部） */
	@SuppressWarnings("unchecked")
	public <T extends BasePO> List<T> findBy(Class<T> cls, Map<String, Object> condition, String orderBy, FlipInfo fi) {
		StringBuilder hql = new StringBuilder("from ").append(cls.getSimpleName()).append(" ").append(ALIAS);
		Map<String, Object> params = values(condition);
		HqlUtil.buildCondition(hql, params, ALIAS);
		if (orderBy != null) {
			hql.append(" ").append(orderBy);
		}
		return DBAgent.find(hql.toString(), params, fi);
	}

	/** 按给出的HQL查询，fi 为分页信息（可空：查询全部） */
	@SuppressWarnings("unchecked")
	public <T> List<T> findBy(String hql, Map<String, Object> params, FlipInfo fi) {
		return DBAgent.find(hql, values(params), fi);
	}

	/** 把满足条件的实体的属性改为 params 中的值，返回改动的行数 */
	public <T extends BasePO> int updateBy(Class<T> cls, Map<String, Object> params, Map<String, Object> condition) {
		StringBuilder hql = new StringBuilder("update ").append(cls.getSimpleName()).append(" ").append(ALIAS).append(" set ");
		Map<String, Object> values = new HashMap<String, Object>();
		boolean first = true;
		for (Map.Entry<String, Object> entry : values(params).entrySet()) {
			hql.append(first ? "" : ", ").append(ALIAS).append(".").append(entry.getKey()).append(" = :set_").append(entry.getKey());
			values.put("set_" + entry.getKey(), entry.getValue());
			first = false;
		}
		Map<String, Object> where = values(condition);
		HqlUtil.buildCondition(hql, where, ALIAS);
		values.putAll(where);
		return DBAgent.bulkUpdate(hql.toString(), values);
	}

	/** 删除满足条件的实体，返回删除的行数 */
	public <T extends BasePO> int deleteBy(Class<T> cls, Map<String, Object> condition) {
		StringBuilder hql = new StringBuilder("delete from ").append(cls.getSimpleName()).append(" ").append(ALIAS);
		Map<String, Object> where = values(condition);
		HqlUtil.buildCondition(hql, where, ALIAS);
		return DBAgent.bulkUpdate(hql.toString(), where);
	}

	/** 参数的副本，综合办公的枚举（如车辆状态）换成它的值 */
	private static Map<String, Object> values(Map<String, Object> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				values.put(entry.getKey(), value instanceof OfficeEnum ? ((OfficeEnum) value).value() : value);
			}
		}
		return values;
	}
}
