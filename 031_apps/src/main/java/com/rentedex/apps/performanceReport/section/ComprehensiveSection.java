/*
 * Defines a portal section with id ResultPerformanceSection and a localized base name, whose title
 * SectionUtils derives from that id and the preferences; it reports no icon, no total and no
 * content.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComprehensiveSection extends BaseSectionImpl{
	private static final Log log = LogFactory.getLog(ComprehensiveSection.class);
	
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "ResultPerformanceSection";
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("performanceReport.结果绩效");
	}
	
	@Override
	public String getName(Map<String, String> preference){
		return SectionUtils.getSectionName("ResultPerformanceSection", preference);
	}
	
	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		return null;
	}
}
