/*
 * Builds the template-flow overtime-handling section: it reads the "t" preference (default 6),
 * asks BehavioranalysisDataManager for the current user's overtime statistics, and stores the
 * returned map as JSON in the template.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.behavioranalysis.manager.BehavioranalysisDataManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.TemplateFlowOvertimeHandleTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import org.apache.commons.logging.Log;

public class TemplateFlowOvertimeHandleSection extends BhaBaseSection{
	private static final Log logger = CtpLogFactory.getLog(TemplateFlowOvertimeHandleSection.class);
	private BehavioranalysisDataManager behavioranalysisDataManager; 
	
	public void setBehavioranalysisDataManager(
			BehavioranalysisDataManager behavioranalysisDataManager) {
		this.behavioranalysisDataManager = behavioranalysisDataManager;
	}

	@Override
	public String getSectionId() {
		return templateFlowSectionId;
	}

	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("behavioranalysis.section.templateFlowOvertimeHandleSection");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		TemplateFlowOvertimeHandleTemplate t=new TemplateFlowOvertimeHandleTemplate();
		int dateLong = ParamUtil.getInt(preference, "t", 6);
		User user=AppContext.getCurrentUser();
		Map<String, Object> retMap=null;
		try {
			// A BusinessException is only logged, leaving retMap null; the section is still
			// returned with that serialized value.
			retMap=behavioranalysisDataManager.findTemplateOvertimeHandle(user, dateLong);
		}catch (BusinessException e) {
			logger.info("模板流程超期处理统计异常", e);
		}
		t.setData(JSONUtil.toJSONString(retMap));
		// Null is passed as dateType because the template-flow branch of addMoreBottom never reads
		// it.
		super.addMoreBottom(t,null);
		return t;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "templateFlowOvertimeHandleTemplate";
	}

}
