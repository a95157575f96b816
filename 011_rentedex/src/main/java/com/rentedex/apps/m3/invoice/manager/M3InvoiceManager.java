/*
 * Declares the invoice service that sits between callers and the invoice DAO. Writes take plain
 * parameter maps, and listing works on the paged FlipInfo; the implementation scopes listing,
 * updates and batch deletion to the current user's account.
 */
package com.rentedex.apps.m3.invoice.manager;

import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3InvoiceManager {
	
	FlipInfo listInvoice(FlipInfo flipInfo,Map<String,Object> param) throws BusinessException;
	
	void saveInvoice(Map<String,Object> param) throws BusinessException;
	
	void updateInvoice(Map<String,Object> param);
	
	M3InvoicePO getInvoiceById(Long inoviceId);
	
	void delete(M3InvoicePO m3InvoicePO);
	
	void deleteAllInvoices(Map<String,Object> param) throws BusinessException;
	
	List<M3InvoicePO> getInvoicesByIds(List<Long> ids);
	
	List<M3InvoicePO> getInvoiceListByAccountId(Long accountId);
}
