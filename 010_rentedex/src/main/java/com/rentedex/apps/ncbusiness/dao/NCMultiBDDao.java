/*
 * Declares the persistence operations for template-binding records: listing all of them or one
 * page, reading the largest sort value, adding, updating and deleting them, paging system template
 * rows, and finding a binding by its template id.
 */
package com.rentedex.apps.ncbusiness.dao;

import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface  NCMultiBDDao {
	public List<NCBusinessTemplateBind> findAllNCBusiBind(Long accountId) throws BusinessException;
	public int getMaxBusiBId(Long accountId);
	
	public List<NCBusinessTemplateBind> findNCBusiBindPage(FlipInfo filpInfo,Long accountId) throws BusinessException;
	public void addBusiBind(NCBusinessTemplateBind bean) throws BusinessException;
	public void updateBusiBind(NCBusinessTemplateBind bean) throws BusinessException;
	public void deleteBusiBind(List<NCBusinessTemplateBind> bean) throws BusinessException;


	public List getBillTempList(FlipInfo filpInfo,Long accountId);
	
	public NCBusinessTemplateBind getNCBindingByTempID(long tempid) throws BusinessException;
	
}
