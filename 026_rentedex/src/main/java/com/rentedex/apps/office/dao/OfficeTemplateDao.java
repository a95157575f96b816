/*
 * Declares lookup of an OfficeTemplatePO by account id and int type, and its save-or-update.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.OfficeTemplatePO;

public interface OfficeTemplateDao {
	public OfficeTemplatePO findByAccountId(Long accountId, int type);
	
	public void saveOrUpdate(OfficeTemplatePO template);
}
