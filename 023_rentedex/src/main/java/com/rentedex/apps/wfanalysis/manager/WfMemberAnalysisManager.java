package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 流程管理 - 人员负责统计
 */
public interface WfMemberAnalysisManager {

	/**
	 * 获取流程管理 - 人员负责统计 - 指标信息
	 */
	public Map<String, Object> findWfaMemberAnalysisData(FlipInfo fi, User user) throws BusinessException;

	/**
	 * 获取流程管理 - 人员负责统计 - 列表信息
	 * @param conditions 搜索条件
	 */
	public String findWfaMemberAnalysisList(User user, Map<String, Object> conditions) throws BusinessException;

	/**
	 * 获取流程管理 - 部门负责统计 - 指标信息
	 */
	public Map<String, Object> findWfaDepartmentAnalysisData(FlipInfo fi, User user) throws BusinessException;

	/**
	 * 获取流程管理 - 部门负责统计 - 列表信息
	 * @param conditions 搜索条件
	 */
	public String findWfaDepartmentAnalysisList(User user, Map<String, Object> conditions) throws BusinessException;

	/**
	 * 获取流程管理 - 单位负责统计 - 指标信息
	 */
	public Map<String, Object> findWfaAccountAnalysisData(FlipInfo fi, User user) throws BusinessException;

	/**
	 * 获取流程管理 - 单位负责统计 - 列表信息
	 * @param conditions 搜索条件
	 */
	public String findWfaAccountAnalysisList(User user, Map<String, Object> conditions) throws BusinessException;

	/**
	 * 获取统计表ctp_rpt_wfanalysis_member的所有成员id
	 */
	public List<Map<String, Object>> findRptWfanalysisMember();

	/**
	 * 获取成员所属单位名称
	 */
	public List<Map<String, Object>> findAccountName(List<Long> users);

	/**
	 * 更新统计表ctp_rpt_wfanalysis_member成员所属单位名称
	 */
	public void updateRptWfanalysisAccountName(List<Map<String, Object>> datas);
}
