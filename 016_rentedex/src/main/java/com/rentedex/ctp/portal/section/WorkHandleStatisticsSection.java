/*
 * Builds a portal section that shows work-handling statistics for the current user. projection
 * turns the "dateType" preference into a period code and builds query parameters with
 * BehavioranalysisUtil. It fetches the statistics from the injected manager and stores them as a
 * JSON string in a WorkHandleStatisticsTemplate, then the base class adds the bottom links.
 * isAllowUsed decides who may see the section.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.manager.BehavioranalysisDataManager;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.WorkHandleStatisticsTemplate;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import org.apache.commons.logging.Log;

public class WorkHandleStatisticsSection extends BhaBaseSection {

	private static final Log logger = CtpLogFactory
			.getLog(WorkHandleStatisticsSection.class);

	/**
	 * Set through setBehavioranalysisDataManager; projection calls it unconditionally, so it must
	 * be injected before the section renders.
	 */
	private BehavioranalysisDataManager behavioranalysisDataManager;
	@Override
	public String getSectionId() {
		return "cube360Section";
	}

	@Override
	public String getDefaultName() {
		return ResourceUtil.getString("behavioranalysis.section.workflowNumber");
	}

	public void setBehavioranalysisDataManager(
			BehavioranalysisDataManager behavioranalysisDataManager) {
		this.behavioranalysisDataManager = behavioranalysisDataManager;
	}

	@Override
	public String getName(Map<String, String> preference) {
		String columnsName = null;
		// An empty-string preference is still returned as the name; only a missing key falls back
		// to getBaseName.
		if (preference.get("columnsName") != null) {
			columnsName = preference.get("columnsName");
		} else {
			columnsName = getBaseName();
		}
		return columnsName;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}
	
	@Override
	public boolean isAllowUsed() {
	    
	    // Admins always pass; other users need the personal behavior analysis resource code or the
	    // user-level administrator flag.
	    if (AppContext.isAdmin()) {

	      return true;
	    }

	    boolean access = false;

	    if (AppContext.hasResourceCode("F08_personalbehavioranalysis") || AppContext.getCurrentUser().isAdministrator()) {
	      access = true;
	    }

	    return access;
	  }

	public BaseSectionTemplete projection(Map<String, String> preference) {
		// A non-numeric preference throws NumberFormatException. Mapping: "9"→0, "10"→1, "11"→3,
		// anything else→0; e.g. the default "9" queries with code 0.
		int dateTypeInt = Integer.parseInt(ParamUtil.getString(preference, "dateType", "9"));
		int dateType = 0;

		switch (dateTypeInt) {
		case 9:
			dateType = 0;
			break;
		case 10:
			dateType = 1;
			break;
		case 11:
			dateType = 3;
			break;

		default:
			dateType = 0;
			break;
		}

		WorkHandleStatisticsTemplate t = new WorkHandleStatisticsTemplate();

		//获取工作数量统计参数   调用行为分析API进行数据查询
		BahWfParam wfParam = BehavioranalysisUtil.getSectionBahWfParam(dateType, AppContext.getCurrentUser());
		
		// On BusinessException the error is only logged and retMap stays null, so the template
		// still receives the JSON form of null.
		Map<String , Object> retMap = null;
		try {
			retMap = behavioranalysisDataManager.findworkHandleData(wfParam, AppContext.getCurrentUser());
		} catch (BusinessException e) {
			logger.info("工作数量统计异常...",e);
		}
		t.setData(JSONUtil.toJSONString(retMap));

		// Receives the mapped period code, not the raw preference value.
		super.addMoreBottom(t, dateType);
		return t;
	}

	public String getResolveFunction(Map<String, String> preference) {
		return "workHandleStatisticsTemplate";
	}
}
