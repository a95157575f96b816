/*
 * Contract for saving CtpEnumCn enums and CtpEnumItemCn items in batches and for reading back
 * every stored CtpEnumCn.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.CtpEnumCn;
import com.rentedex.apps.seeyonreport.po.CtpEnumItemCn;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface RentedexReportEnumDao {
	
	void saveReportEnum(List<CtpEnumCn> allEnum) throws BusinessException;
	
	void saveReportEnumItem(List<CtpEnumItemCn> allEnum) throws BusinessException;
	
	List<CtpEnumCn> getCtpEnumCn() throws BusinessException;
}
