/*
 * Portal section that shows a map inside an iframe. projection builds a URL to the lbsMapChart
 * method of the attendance LBS controller, passing the height from getHeight and the width and
 * entityId preferences, all read from the preference map the portal supplies. The name methods
 * fall back to the label under attendance.common.map.label, and getBaseName(preference) uses a
 * columnsName entry instead when one is present.
 */
package com.rentedex.apps.attendance.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public class LbsMapSection extends BaseSectionImpl {

	@Override
	public boolean isAllowUsed() {
		return true;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "lbsMapSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		return SectionUtils.getSectionName(ResourceUtil.getString("attendance.common.map.label"), preference);
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("attendance.common.map.label");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("attendance.common.map.label");
		if (preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}

		return name;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		IframeTemplete templete = new IframeTemplete();

		StringBuilder url = new StringBuilder();

		String width = ParamUtil.getString(preference, "width");
		String sectionEntityId = ParamUtil.getString(preference, "entityId");

		// The context path of the current raw request prefixes the URL, so the iframe points into
		// the same web application.
		String baseUrl = AppContext.getRawRequest().getContextPath();

		url.append(baseUrl).append("/attendanceLbsController.do?method=lbsMapChart&columnsHeight="
				+ getHeight(preference));

		url.append("&width=").append(width);
		url.append("&sectionEntityId=").append(sectionEntityId);

		templete.setUrl(url.toString());

		return templete;
	}

	public int getHeight(Map<String, String> preference) {
		String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
		int height = 410;
		// isDigits accepts only unsigned digit strings, so a missing height, a negative value or
		// text such as 400px keeps the default 410; a digit string beyond int range makes parseInt
		// throw.
		if (NumberUtils.isDigits(heightStr)) {
			height = Integer.parseInt(heightStr);
		}
		return height;
	}
}
