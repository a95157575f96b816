/*
 * Contract for ReportTemplateAuth grants. It finds grants by admin auth id, template id or form
 * id, singly or by list, and saves or deletes them in batches.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;

import java.util.List;

public interface RentedexReportTemplateAuthDao {

    List<ReportTemplateAuth> findReportTemplateAuthListByAuthId(Long authId);
    
	void deleteReportTemplateAuthBatch(List<ReportTemplateAuth> list);
	
	List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(Long templateId);
	
	List<ReportTemplateAuth> findReportTemplateAuthListByFormId(Long formId);
	
	void saveReportTemplateAuthBatch(List<ReportTemplateAuth> list);

	List<ReportTemplateAuth> findReportTemplateAuthListByFormId(List<Long> formIdList);

	List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(List<Long> templateIdList);
}
