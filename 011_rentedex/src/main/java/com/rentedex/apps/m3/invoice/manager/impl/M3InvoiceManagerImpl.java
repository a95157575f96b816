/*
 * Implements the invoice service by turning parameter maps into M3InvoicePO records and handing
 * them to the injected DAO. Listing, saving, updating and batch deletion take the account id of
 * the current user from AppContext. They read or change only invoices whose orgId equals that
 * account, and updates or deletes aimed at other accounts' invoices are skipped without error.
 * Single lookup, single delete and the id and account queries pass straight through without that
 * check. Every method uses the DAO, so setM3InvoiceDao must be called before any of them.
 */
package com.rentedex.apps.m3.invoice.manager.impl;

import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.invoice.dao.M3InvoiceDao;
import com.rentedex.apps.m3.invoice.manager.M3InvoiceManager;
import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class M3InvoiceManagerImpl implements M3InvoiceManager {
	
	private M3InvoiceDao m3InvoiceDao;

	@Override
	public FlipInfo listInvoice(FlipInfo flipInfo,Map<String,Object> param) throws BusinessException {
		Long accountId = AppContext.getCurrentUser().getAccountId();
		// Overwrites any orgId the caller supplied with the current account. If that account id is
		// null, the DAO adds no filter; param must be non-null and mutable.
		param.put("orgId", accountId);
		return m3InvoiceDao.findByPage(flipInfo, param);
	}

	@Override
	public void saveInvoice(Map<String, Object> param) throws BusinessException {
		User user = AppContext.getCurrentUser();
		M3InvoicePO m3InvoicePO = new M3InvoicePO();
		// The id is the high 64 bits of a random UUID, so it can be negative.
		m3InvoicePO.setId(UUID.randomUUID().getMostSignificantBits());
		m3InvoicePO.setOrgName(ParamUtil.getString(param, "orgName"));
		m3InvoicePO.setIdentificationNumber(ParamUtil.getString(param, "identificationNumber"));
		m3InvoicePO.setDepositBank(ParamUtil.getString(param, "depositBank"));
		m3InvoicePO.setAddress(ParamUtil.getString(param, "address"));
		m3InvoicePO.setAccount(ParamUtil.getString(param, "account"));
		m3InvoicePO.setContactNumber(ParamUtil.getString(param, "contactNumber"));
		m3InvoicePO.setPostcode(ParamUtil.getString(param, "postcode"));
		m3InvoicePO.setCreateDate(new Date());
		// Ownership comes from the current user, not from param.
		m3InvoicePO.setOrgId(user.getAccountId());
		m3InvoiceDao.save(m3InvoicePO);
	}

	@Override
	public void updateInvoice(Map<String, Object> param) {
		User user = AppContext.getCurrentUser();
		Long id = ParamUtil.getLong(param, "id");
		if(id!=null){
			M3InvoicePO curInvoice = m3InvoiceDao.getById(id);
			Long accountId = user.getAccountId();
			// Nothing is updated, and no error is raised, when the id is unknown, the user has no
			// account id, or the invoice belongs to another account.
			if(curInvoice!=null && accountId!=null && accountId.equals(curInvoice.getOrgId())){
				curInvoice.setPostcode(ParamUtil.getString(param, "postcode"));
				curInvoice.setOrgName(ParamUtil.getString(param, "orgName"));
				curInvoice.setIdentificationNumber(ParamUtil.getString(param, "identificationNumber"));
				curInvoice.setDepositBank(ParamUtil.getString(param, "depositBank"));
				curInvoice.setAddress(ParamUtil.getString(param, "address"));
				curInvoice.setAccount(ParamUtil.getString(param, "account"));
				curInvoice.setContactNumber(ParamUtil.getString(param, "contactNumber"));
				curInvoice.setPostcode(ParamUtil.getString(param, "postcode"));
				curInvoice.setOrgId(user.getAccountId());
				m3InvoiceDao.update(curInvoice);
			}
		}
	}

	@Override
	public M3InvoicePO getInvoiceById(Long id) {
		return m3InvoiceDao.getById(id);
	}

	@Override
	public void delete(M3InvoicePO m3InvoicePO) {
		m3InvoiceDao.delete(m3InvoicePO);
	}

	@Override
	public void deleteAllInvoices(Map<String, Object> param) throws BusinessException {
		List<Long> invoiceIdList = new ArrayList<Long>();
		if(param==null){
			throw new BusinessException(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getName());
		}
		String invoiceIds = ParamUtil.getString(param, "invoiceIds");
		// A null or blank invoiceIds leaves the id list empty, so the DAO finds nothing and the
		// delete list stays empty.
		if(invoiceIds!=null && invoiceIds.trim().length()>0){
			// Ids are separated by semicolons: "12;34" gives 12 and 34. A non-numeric or empty
			// middle part, such as in "12;;34", makes Long.parseLong throw NumberFormatException.
			String[] ids = invoiceIds.split(";");
			for (int i = 0 ; i < ids.length ; i ++){
				Long id = Long.parseLong(ids[i]);
				invoiceIdList.add(id);
			}
		}
		List<M3InvoicePO> foundList = m3InvoiceDao.getInvoiceListByIds(invoiceIdList);
		Long accountId = AppContext.getCurrentUser().getAccountId();
		List<M3InvoicePO> deleteList = new ArrayList<M3InvoicePO>();
		// Only invoices owned by the current account are kept; a null account id leaves the delete
		// list empty.
		if(foundList!=null && accountId!=null){
			for (M3InvoicePO invoice : foundList){
				if(invoice!=null && accountId.equals(invoice.getOrgId())){
					deleteList.add(invoice);
				}
			}
		}
		m3InvoiceDao.batchDelete(deleteList);
	}

	@Override
	public List<M3InvoicePO> getInvoicesByIds(List<Long> ids) {
		return m3InvoiceDao.getInvoiceListByIds(ids);
	}

	public M3InvoiceDao getM3InvoiceDao() {
		return m3InvoiceDao;
	}

	public void setM3InvoiceDao(M3InvoiceDao m3InvoiceDao) {
		this.m3InvoiceDao = m3InvoiceDao;
	}

	@Override
	public List<M3InvoicePO> getInvoiceListByAccountId(Long accountId) {
		return m3InvoiceDao.getInvoiceByAccountId(accountId);
	}
}
