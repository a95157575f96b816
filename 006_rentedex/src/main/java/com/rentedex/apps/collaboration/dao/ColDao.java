package com.rentedex.apps.collaboration.dao;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 协同数据访问
 */
public interface ColDao {

	/**
	 * 按ID取协同摘要，没有时返回null
	 */
	public ColSummary getColSummaryById(Long summaryId) throws BusinessException;
}
