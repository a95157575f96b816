/*
 * Declares three lookups: an info summary by affair id, a gov form by form id, and a deadline for
 * a given template, each able to throw BusinessException.
 */
package com.rentedex.apps.info.api;

import com.rentedex.apps.info.po.GovFormBo;
import com.rentedex.apps.info.po.InfoSummaryPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

public interface InfoApi {

  InfoSummaryPO getInfoSummary(Long affairId) throws BusinessException;

  GovFormBo getGovForm(Long formId) throws BusinessException;

  Long getTemplateDeadline(CtpTemplate ctpTemplate) throws BusinessException;

}
