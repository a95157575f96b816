package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

/**
 * 协同管理：摘要和已办、已发、待办列表
 */
public interface ColManager {

	public ColSummary getColSummaryById(Long summaryId) throws BusinessException;

	public ColSummary getSummaryById(Long summaryId) throws BusinessException;

	public com.rentedex.ctp.common.po.affair.CtpAffair getAffairById(Long affairId) throws BusinessException;

	public FlipInfo getDoneAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getSentAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getPendingAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;

	public FlipInfo getColSummaryForProject(FlipInfo flipInfo, Map<String, String> query) throws BusinessException;
}
