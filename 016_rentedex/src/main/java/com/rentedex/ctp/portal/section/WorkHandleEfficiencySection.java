/*
 * Builds the work-handling efficiency section: it reads the "t" preference as a period type,
 * fetches the current user's detail rows from BehavioranalysisDataManager, and sets them as the
 * template data before adding the "more" link.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.behavioranalysis.manager.BehavioranalysisDataManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.WorkHandleEfficiencyTemplate;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class WorkHandleEfficiencySection extends BhaBaseSection {
	private static final Log logger = CtpLogFactory.getLog(WorkHandleEfficiencySection.class);
	private BehavioranalysisDataManager behavioranalysisDataManager; 

	public void setBehavioranalysisDataManager(
			BehavioranalysisDataManager behavioranalysisDataManager) {
		this.behavioranalysisDataManager = behavioranalysisDataManager;
	}
	@Override
	public String getSectionId() {
		return workHandleEfficiencySection;
	}

	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("behavioranalysis.section.workhandlingefficiency");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		WorkHandleEfficiencyTemplate t=new WorkHandleEfficiencyTemplate();
		// The "t" preference defaults to 0 and is also passed to addMoreBottom, which uses it for
		// the link's report year and month.
		int dateType = ParamUtil.getInt(preference, "t", 0);
		List<Map<String, Object>> datas=null;
		try {
			// A BusinessException is only logged, so datas stays null and the template is still
			// returned with null data.
			datas=behavioranalysisDataManager.getWHEDetail(dateType, AppContext.getCurrentUser());
		} catch (BusinessException e) {
			logger.info("工作处理效率异常...", e);
		}
		t.setData(datas);
		super.addMoreBottom(t, dateType);
		return t;
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "workHandleEfficiencyTemplate";
	}

}
