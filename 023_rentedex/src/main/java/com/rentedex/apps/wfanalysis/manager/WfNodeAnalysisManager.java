package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/** 
 * 流程管理 - 流程节点统计
 */
public interface WfNodeAnalysisManager {

	/**
	 * 获取流程管理 - 流程节点统计 - 指标信息
	 */
	public Map<String, Object> findWfNodeAnalysisData(FlipInfo fi, User user) throws BusinessException;

	/**
	 * 获取流程管理 - 流程节点统计 - 列表信息
	 * @param conditions 搜索条件
	 */
	public String findWfNodeAnalysisList(User user, Map<String, Object> conditions) throws BusinessException;
}
