/*
 * Shows a report record inside an iframe portal section. The board id in the preferences is read
 * as the record id: the name comes from the record's subject, and the permission check requires an
 * authorized PC or MPC record whose module has a category binding. projection builds the vReport
 * display URL with a CSRF suffix, and adds a "more" button that opens the same URL in a new
 * window.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Maps;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.manager.ReportCategoryManager;
import com.rentedex.ctp.report.category.po.ReportRecord;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class VReportOtherSection extends BaseSectionImpl {

	private final Log LOG = CtpLogFactory.getLog(this.getClass());

	private ReportCategoryManager reportCategoryManager;

	public void setReportCategoryManager(ReportCategoryManager reportCategoryManager) {
		this.reportCategoryManager = reportCategoryManager;
	}

	public String getId() {
		return "vReportOtherSection";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		// A missing or non-numeric id becomes -1, which is still passed to the record lookup.
		Long singleBoardId = NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.singleBoardId.name()),
				-1l);
		String name = preference.get(PortletPropertyContants.PropertyName.columnsName.name());
		try {
			ReportRecord rrd = reportCategoryManager.getReportRecord(singleBoardId);
			if (null != rrd) {
				// The record subject overrides the configured column name whenever a record
				// exists; getName does the reverse and prefers the column name.
				name = rrd.getRecordSubject();
			}
		} catch (BusinessException e) {
			LOG.error("", e);
		}
		return name;
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = preference.get(PortletPropertyContants.PropertyName.columnsName.name());
		if (StringUtils.isEmpty(name)) {
			try {
				Long singleBoardId = NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.singleBoardId.name()),
						-1l);
				ReportRecord record = reportCategoryManager.getReportRecord(singleBoardId);
				if (record != null) {
					name = record.getRecordSubject();
				}
			} catch (Exception e) {
				LOG.error("", e);
			}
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
		boolean isAllowUserUsed = false;
		try {
			Map<String, Object> params = Maps.newHashMap();
			// Long.parseLong throws NumberFormatException for a null or non-numeric id, and the
			// catch below does not handle it.
			params.put("id", Long.parseLong(singleBoardId));
			// Limits the authorized records to this id on the PC and MPC platforms.
			List<ReportRecord> list = reportCategoryManager.findAuthReportRecord(AppContext.getCurrentUser(), params, new ReportCategoryConstants.RecordPlatform[] { ReportCategoryConstants.RecordPlatform.PC,
					ReportCategoryConstants.RecordPlatform.MPC });
			if (CollectionUtils.isNotEmpty(list)) {
				// Only the first authorized record is checked.
				ReportRecord record = list.get(0);
				// 根据模块获取对应的拓展模块
				ReportCategoryBinding categoryBinding = reportCategoryManager.getReportCategoryBinding(record.getRecordModule());
				// 判断是否有绑定的类型，有表示此栏目可以让用户使用
				isAllowUserUsed = categoryBinding != null;
			}
		} catch (BusinessException e) {
			LOG.error("", e);
		}
		return isAllowUserUsed;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {

		IframeTemplete template = new IframeTemplete();
		Long recordId = NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.singleBoardId.name()), -1L);
		// -1 marks a missing or invalid id; in that case the template is returned with no URL and
		// no button.
		if(recordId != -1L){
			String baseURL = SystemEnvironment.getContextPath();
			// e.g. context path "/app" and id 42 give
			// "/app/vreport/vReport.do?method=showReport&id=42", followed by the CSRF suffix.
			String url = baseURL + "/vreport/vReport.do?method=showReport&id=" + recordId+Functions.csrfSuffix();
			template.setUrl(url);
			template.setFrameborder("0");
			template.setScrolling("auto");
			template.addBottomButton("common_more_label", "javascript:window.open('"+url+"','_blank')", "_blank");
		}
		return template;
	}

	

}
