/*
 * Serves info summaries, government forms and template deadlines by delegating to two DAOs
 * injected through setters, which must be set before any lookup. Summaries and forms are loaded by
 * id and converted to their PO or BO forms, while a deadline comes from decoding a template's XML
 * summary.
 */
package com.rentedex.apps.info.api;

import com.rentedex.apps.form.dao.FormDao;
import com.rentedex.apps.form.po.GovForm;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.po.GovFormBo;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.po.InfoSummaryPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.util.XMLCoder;

public class InfoApiImpl implements InfoApi {

	private InfoDao infoDao;
	private FormDao govformDao;

	@Override
	public InfoSummaryPO getInfoSummary(Long id)
			throws BusinessException {
		InfoSummary summary = this.infoDao.getInfoSummary(id);
		// A missing summary yields null instead of a conversion.
		return summary == null ? null : summary.toSummaryPo();
	}

	public GovFormBo getGovForm(Long formId) throws BusinessException {
		GovForm form = this.govformDao.findGovFormById(formId);
		return form.toGovFormBo();
	}

	public void setInfoDao(InfoDao infoDao) {
		this.infoDao = infoDao;
	}
	
	public void setGovformDao(FormDao govformDao) {
		this.govformDao = govformDao;
	}

	public Long getTemplateDeadline(CtpTemplate template)
			throws BusinessException {
		
		// The template summary must decode to an InfoSummary, or the cast fails.
		InfoSummary summary = (InfoSummary) XMLCoder.decoder(template.getSummary());
		return summary.getDeadline();
	}
}
