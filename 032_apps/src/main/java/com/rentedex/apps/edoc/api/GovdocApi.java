/*
 * Holds template department authorization lookups, saves and deletes, govdoc extend and sort
 * saving, and ColSummary mapping. All seven methods match EdocApi signatures exactly, so one class
 * can implement both interfaces with single bodies.
 */
package com.rentedex.apps.edoc.api;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.edoc.bo.GovdocTemplateDepAuthBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.List;

public interface GovdocApi {

	List<GovdocTemplateDepAuthBO> findDepAuthListByTemplateId(long templateId);

	void saveGovdocExtendAndSort() throws BusinessException;

	void deleteDepAuthByTemplateAndAuthType(Long id, int authType);

	void deleteDepAuthByOrgIdAndTypeId(Long typeId, int authType);

	void saveDepAuthList(List<GovdocTemplateDepAuthBO> templateDepAuth);

	ColSummary getColSummaryByEdocSummary(String edocSummary);

	void setEdocSumamryToTemplate(CtpTemplate ctpTemplate, ColSummary colSummary) throws BusinessException;

}
