/*
 * Shared base for report portal sections that turns a board id from the section preferences into a
 * report design. The lookup first goes through a report record and its related design, then falls
 * back to an edoc-category design whose id equals the board id. The title lookup, the name
 * fallback and the per-user permission check all use that lookup. Both managers must be injected
 * through the setters before any of these methods run.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

public abstract class VReportBaseSection extends BaseSectionImpl {

	private static final Log LOGGER = CtpLogFactory.getLog(VReportBaseSection.class);
	
	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	public void setDesignManager(DesignManager designManager) {
		this.designManager = designManager;
	}

	/**
	 * Maps a numeric board id to a report record, whose related id points at the design.
	 */
	protected ReportCategoryManager reportCategoryManager;
	
	protected DesignManager designManager;
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		// The default of "" makes the result an empty string, not null, when neither the column
		// name nor a design title is available.
		String name = MapUtils.getString(preference,PortletPropertyContants.PropertyName.columnsName.name(),"");
		String singleBoardId = MapUtils.getString(preference, PortletPropertyContants.PropertyName.singleBoardId.name());
		// A resolvable design's title overrides the configured column name; otherwise the column
		// name is kept.
		if(StringUtils.isNotEmpty(singleBoardId)){
			ReportDesign rd = getReportDesignByBoardId(singleBoardId);
			if(rd != null){
				name = rd.getTitle();
			}
		}
		return name;
	}
	
	/**
	 * Returns null when neither lookup matches or a BusinessException is thrown and logged; a
	 * non-numeric id throws NumberFormatException, which is not caught here.
	 */
	protected ReportDesign getReportDesignByBoardId(String singleBoardId){
		try {
			Long id = Long.valueOf(singleBoardId);
			ReportRecord rrd = reportCategoryManager.getReportRecord(id);
			if (null != rrd) {
				// The record's related id is the design id, so the design's own id can differ from
				// the board id.
				return designManager.getReportDesign(rrd.getRelatedId());
			}
			// 没有报表记录时，按设计id直接查找公文类报表
			ReportDesign edocRd = designManager.getReportDesign(id);
			// Only designs of the edoc category are accepted in this fallback; any other category
			// yields null.
			if (null != edocRd && ApplicationCategoryEnum.edoc.name().equals(edocRd.getCategory())) {
				return edocRd;
			}
		} catch (BusinessException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return null;

	}
	
	@Override
	public String getName(Map<String, String> preference) {
		String name = MapUtils.getString(preference,PortletPropertyContants.PropertyName.columnsName.name());
		// An explicit column name wins; an empty or missing one defers to getBaseName, which may
		// return the design title.
		if(StringUtils.isEmpty(name)){
			name = getBaseName(preference);
		}
		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		// Stays false for a blank id, an unresolved design, a category not listed below, a missing
		// plugin or a failed auth check.
		boolean isAllow = false;
		boolean hasPlagin = false;
		if(StringUtils.isNotEmpty(singleBoardId)){
			ReportDesign rd = getReportDesignByBoardId(singleBoardId);
			if(null != rd){
				String category = rd.getCategory();
				if(ApplicationCategoryEnum.edoc.name().equals(category)){
					hasPlagin = AppContext.hasPlugin("edoc");
				}  else if (ApplicationCategoryEnum.global.name().equals(category)) {
					// Global reports need both the report and basereport plugins; cap4biz needs
					// cap4 and edoc needs edoc.
					hasPlagin = AppContext.hasPlugin("report") && AppContext.hasPlugin("basereport");
				} else if (ApplicationCategoryEnum.cap4biz.name().equals(category)) {
					hasPlagin = AppContext.hasPlugin("cap4");
				}
				
				if(hasPlagin) {
					User user = AppContext.getCurrentUser();
					// Admins skip the per-design authorization check.
					if(user.isAdmin()) {
						isAllow = true;
					} else {
						try {
							// The check uses the resolved design's id, not the board id passed in.
							isAllow = designManager.checkAuth(rd.getId(), user.getId());
						} catch (BusinessException e) {
							LOGGER.error(e.getMessage(), e);
						}
					}
				}
			}
		}
		return isAllow;
	}

}
