/*
 * Implements the enum DAO with DBAgent. Both save methods pass their list to saveAll unchanged,
 * and the read runs one unfiltered HQL query over CtpEnumCn.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.CtpEnumCn;
import com.rentedex.apps.seeyonreport.po.CtpEnumItemCn;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class RentedexReportEnumDaoImpl implements RentedexReportEnumDao {

	@Override
	public void saveReportEnum(List<CtpEnumCn> allEnum) throws BusinessException {
		DBAgent.saveAll(allEnum);
	}

	@Override
	public void saveReportEnumItem(List<CtpEnumItemCn> allEnum) throws BusinessException {
		DBAgent.saveAll(allEnum);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CtpEnumCn> getCtpEnumCn() throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append("from CtpEnumCn rds where 1=1 ");
		// Has no conditions beyond 1=1, so every CtpEnumCn row is returned.
		return (List<CtpEnumCn>) DBAgent.find(hql.toString());
	}


}
