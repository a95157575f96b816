package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/** 
 * 流程管理 - 流程概况
 */
public interface WfTemplateManager {
	/**
	 * 获取流程管理 - 流程概况 - 指标信息
	 */
	public Map<String, Object> findWfOverviewData(FlipInfo fi, User user) throws BusinessException;
}
