package com.rentedex.apps.collaboration.dao;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

public class ColDaoImpl implements ColDao {

	@Override
	public ColSummary getColSummaryById(Long summaryId) throws BusinessException {
		return summaryId == null ? null : DBAgent.get(ColSummary.class, summaryId);
	}
}
