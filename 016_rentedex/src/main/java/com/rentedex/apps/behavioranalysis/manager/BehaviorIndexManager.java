/*
 * Provides the shared query steps behind the ranking tables. Each method resolves the org id from
 * the condition, puts the keys its DAO query needs into the caller's params map, and returns the
 * DAO rows. The map is changed in place, so a later call sees keys such as orgId, orgType and
 * departmentId left by an earlier one. Child departments come from two sources: the organization
 * service for totals over a whole subtree, and a path lookup in the score table for the direct
 * children shown as ranking rows.
 */
package com.rentedex.apps.behavioranalysis.manager;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.dao.BehaviorIndexDao;
import com.rentedex.apps.behavioranalysis.dao.BehavioranalysisDataDao;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 排名统计
 */
public class BehaviorIndexManager {
	/**
	 * Both fields are fetched from the application context inside the path-based child queries on
	 * every call and stored here, instead of being set by injection.
	 */
	private BehavioranalysisDataDao behavioranalysisDataDao;
	private RptIndexScoreManager rptIndexScoreManager;
	/**
	 * 获取单位总数数据，Tab页[单位成员排名]
	 * 
	 * @param wfParam
	 *            查询条件
	 * @param params
	 * @param behaviorIndexDao
	 * @param orgType
	 * @return rows
	 */
	public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params, BehaviorIndexDao behaviorIndexDao, int orgType) throws BusinessException {
		Long accountId = BehavioranalysisUtil.getOrgId(wfParam);
		// Writes into the caller's map; the account id and the given org type remain there for any
		// query run afterwards with the same map.
		params.put("orgId", accountId);
		params.put("orgType", orgType);
		return behaviorIndexDao.findAccountTotalIndex(wfParam, params);
	}
	
	/**
	 * 获取单位下一级部门数据
	 * 
	 * @param orgManager
	 * @param behaviorIndexDao
	 * @param WfParam
	 *            查询条件
	 * @param params
	 * @return rows
	 */
	public List<Map<String, Object>> findAccountDepartmentIndex(OrgManager orgManager,BehaviorIndexDao behaviorIndexDao, BahWfParam WfParam,Map<String, Object> params) throws BusinessException {
		Long accountId = BehavioranalysisUtil.getOrgId(WfParam);
		//通过数据表积分表path获取本单位下一级部门Id
		behavioranalysisDataDao = (BehavioranalysisDataDao) AppContext.getBean("behavioranalysisDataDao");
		rptIndexScoreManager = (RptIndexScoreManager) AppContext.getBean("rptIndexScoreManager");
		// Loads the account's own score record, passing the account id both as the org and as the
		// owner, so that its path can be read.
		RptIndexScore score = rptIndexScoreManager.getIndexScore(WfParam.getRptYear(), WfParam.getRptMonth(), WfParam.getOrgType(),accountId,accountId);
		// The path is wrapped for a contains match and its length is sent with it; for example,
		// path 0001 gives %0001% and length 4, and both go to the one-level child lookup.
		params.put("path", "%"+score.getPath()+"%");
		params.put("length", score.getPath().length());
		List<Long> dptIds = behavioranalysisDataDao.getOneLevelChildDepartmentsByPath(params);
		List<Map<String, Object>> result = Collections.emptyList();
		// With no children, the immutable empty list is returned and params keeps whatever orgId
		// it had before; otherwise orgId becomes the child id list and orgType the department
		// type.
		if (CollectionUtils.isNotEmpty(dptIds)) {
			params.put("orgId", dptIds);
			params.put("orgType", OrgConstants.ORGENT_TYPE.Department.ordinal());
			result = behaviorIndexDao.findAccountDepartmentIndex(WfParam, params);
		}
		return result;
	}

	/**
	 * 获取部门总数据，Tab页[部门排名]
	 * 
	 * @param orgManager
	 * @param behaviorIndexDao
	 * @param WfParam
	 *            查询条件
	 * @param params
	 * @param orgType
	 * @return rows
	 */
	public List<Map<String, Object>> findDepartmentTotalIndex(OrgManager orgManager,BehaviorIndexDao behaviorIndexDao, BahWfParam WfParam, Map<String, Object> params, int orgType) throws BusinessException {
		Long departmentId = BehavioranalysisUtil.getOrgId(WfParam);
		// 当前部门及所有子部门ID
		List<V3xOrgDepartment> alldptList = orgManager.getChildDepartments(departmentId, false);
		List<Long> alldptIdsList = new ArrayList<Long>();
		alldptIdsList.add(departmentId);
		for(V3xOrgDepartment d : alldptList) {
			alldptIdsList.add(d.getId());
		}
		List<Map<String, Object>> result = Collections.emptyList();
		if (CollectionUtils.isNotEmpty(alldptIdsList)) {
			params.put("orgId", alldptIdsList);
			params.put("orgType", orgType);
			params.put("departmentId", departmentId);
			result = behaviorIndexDao.findDepartmentTotalIndex(WfParam, params);
		}
		return result;
	}

	/**
	 * 获取部门下一级子部门数据，Tab页[部门排名]
	 * 
	 * @param orgManager
	 * @param behaviorIndexDao
	 * @param WfParam
	 *            查询条件
	 * @param params
	 * @return rows
	 */
	public List<Map<String, Object>> findDepartmentIndex(OrgManager orgManager,BehaviorIndexDao behaviorIndexDao, BahWfParam WfParam,Map<String, Object> params) throws BusinessException {
		Long departmentId = BehavioranalysisUtil.getOrgId(WfParam);
		//通过数据表积分表path获取本部门下一级部门Id
		behavioranalysisDataDao = (BehavioranalysisDataDao) AppContext.getBean("behavioranalysisDataDao");
		rptIndexScoreManager = (RptIndexScoreManager) AppContext.getBean("rptIndexScoreManager");
		// Unlike the account case, the owner argument here is the current account from the
		// application context rather than the org id itself.
		RptIndexScore score = rptIndexScoreManager.getIndexScore(WfParam.getRptYear(), WfParam.getRptMonth(), WfParam.getOrgType(),departmentId,AppContext.currentAccountId());
		params.put("path", "%"+score.getPath()+"%");
		params.put("length", score.getPath().length());
		List<Long> dptIds = behavioranalysisDataDao.getOneLevelChildDepartmentsByPath(params);
		List<Map<String, Object>> result = Collections.emptyList();
		if (CollectionUtils.isNotEmpty(dptIds)) {
		    params.put("orgId", dptIds);
		    params.put("orgType", OrgConstants.ORGENT_TYPE.Department.ordinal());
		    result = behaviorIndexDao.findDepartmentIndex(WfParam, params);
		}
		return result;
	}

	/**
	 * 获取部门成员/单位成员总数据, Tab页[部门成员排名/单位成员排名]
	 * 
	 * @param orgManager
	 * @param behaviorIndexDao
	 * @param WfParam
	 *            查询条件
	 * @param params
	 * @param orgType
	 * @return rows
	 */
	public List<Map<String, Object>> findCommonMemberTotalIndex(OrgManager orgManager, BehaviorIndexDao behaviorIndexDao, BahWfParam WfParam, Map<String, Object> params, int orgType) throws BusinessException {
		Long orgId = BehavioranalysisUtil.getOrgId(WfParam);
		// 当前部门/单位及所有子部门id列表
		List<V3xOrgDepartment> alldptList = orgManager.getChildDepartments(orgId, false);
		List<Long> alldptIdsList = new ArrayList<Long>();
		alldptIdsList.add(orgId);
		for(V3xOrgDepartment d : alldptList) {
			alldptIdsList.add(d.getId());
		}
		List<Map<String, Object>> result = Collections.emptyList();
		if (CollectionUtils.isNotEmpty(alldptIdsList)) {
			params.put("orgId", alldptIdsList);
			params.put("orgType", orgType);
			params.put("departmentId", orgId);
			result = behaviorIndexDao.findCommonMemberTotalIndex(WfParam, params);
		}
		return result;
	}

	/**
	 * 获取部门成员内/单位成员内数据，Tab页[部门成员排名/单位成员排名]
	 * 
	 * @param orgManager
	 * @param behaviorIndexDao
	 * @param WfParam
	 *            查询条件
	 * @param params
	 * @return 分页数据
	 */
	public FlipInfo findCommonMemberIndex(OrgManager orgManager,BehaviorIndexDao behaviorIndexDao, BahWfParam WfParam,Map<String, Object> params) throws BusinessException {
		// Only orgType is changed; orgId and the other keys come from whatever ran earlier on the
		// same map, which is why the callers run the total query first.
		params.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
		return behaviorIndexDao.findCommonMemberIndex(WfParam,  params);
	}
}
