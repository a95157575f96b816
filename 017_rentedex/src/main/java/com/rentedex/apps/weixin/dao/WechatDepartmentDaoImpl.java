/*
 * Maps system departments to WechatDepartment records per account through DBAgent HQL. Records are
 * saved with saveOrUpdate and deleted in bulk either by account or by id. They are looked up by
 * xtDeptId, by xtDeptId plus accountId, or by accountId. getDataByDeptId joins each department
 * record to its WechatAccount of a given type and returns the record along with the account's
 * corpId and corpSecret.
 */
package com.rentedex.apps.weixin.dao;

import com.rentedex.apps.weixin.po.WechatDepartment;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatDepartmentDaoImpl implements WechatDepartmentDao{

	@Override
	public void saveOrUpdate(WechatDepartment wechatDepartment) {
		DBAgent.saveOrUpdate(wechatDepartment);
	}

	@Override
	public void deleteWechatDepartmentByAccountId(final Long accountId) {
		final Map<String,Object> params = new HashMap<String,Object>();
		final String hql = "delete from WechatDepartment where accountId =:accountId ";
		params.put("accountId", accountId);
		DBAgent.bulkUpdate(hql, params);
	}

	@Override
	public void deleteWechatDepartmentById(final Long id) {
		final Map<String,Object> params = new HashMap<String,Object>();
		final String hql = "delete from WechatDepartment where id =:id ";
		params.put("id", id);
		DBAgent.bulkUpdate(hql, params);
	}

	@Override
	public List<WechatDepartment> getWechatDeptListByXtDeptId(Long XtId) {
		final Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatDepartment where xtDeptId = :xtDeptId";
		// xtDeptId is compared as a string, so the Long id is converted with toString; a null XtId
		// throws before any query runs.
		params.put("xtDeptId", XtId.toString());
		final List<WechatDepartment> result = DBAgent.find(hql,params);
		return result;
	}

	@Override
	public WechatDepartment getWechatDeptByXtDeptIdAndAccountId(Long xtId, Long accountId) {
		final Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatDepartment where xtDeptId = :xtDeptId and accountId = :accountId";
		params.put("xtDeptId", xtId.toString());
		params.put("accountId", accountId);
		final List<WechatDepartment> result = DBAgent.find(hql,params);
		// When several rows match the pair, the first is returned; when none match, null is
		// returned.
		if(Strings.isNotEmpty(result)) {
			return result.get(0);
		}
		return null;
	}

	@Override
	public List<Object[]> getDataByDeptId(Long xtId,String type) {
		StringBuilder hql = new StringBuilder();
		// Each row is an Object[] of three items: the WechatDepartment, then corpId, then
		// corpSecret.
		hql = hql.append("select dept,acc.corpId,acc.corpSecret ");
		hql = hql.append("from WechatDepartment dept,WechatAccount acc ");
		// The join requires dept.accountId = acc.id, so departments whose account is missing or of
		// another type drop out.
		hql = hql.append("where dept.accountId = acc.id and dept.xtDeptId = :xtDeptId and acc.accountType =:type ");
		final Map<String,Object> params = new HashMap<String,Object>();
		params.put("xtDeptId", xtId.toString());
		params.put("type", type);
		final List<Object[]> result = DBAgent.find(hql.toString(),params);
		// An empty result returns null rather than an empty list.
		if(Strings.isNotEmpty(result)) {
			return result;
		}
		return null;
	}
	

	public List<WechatDepartment> getAllWechatDeptListByAccountId(Long accountId) {
		final Map<String,Object> params = new HashMap<String,Object>();
		final String hql = " from WechatDepartment where accountId =:accountId ";
		params.put("accountId",accountId);
		final List<WechatDepartment> result = DBAgent.find(hql,params);
		return result;
	}

}
