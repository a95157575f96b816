/*
 * Portal section that shows a list of location records inside an iframe. projection builds a URL
 * to the lbsListFrame method of the attendance LBS controller from the columnProperty,
 * columnsCount, width and entityId preferences, and adds a bottom button that opens lbsListMore.
 * getHeight sizes the section from the same columnsCount preference. The name methods use the
 * label under attendance.common.list.label unless columnsName is set.
 */
package com.rentedex.apps.attendance.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

public class LbsSearchSection extends BaseSectionImpl {
	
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
        return "lbsSearchSection";
    }

	@Override
	public String getName(Map<String, String> preference) {
		return SectionUtils.getSectionName(ResourceUtil.getString("attendance.common.list.label"), preference);
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("attendance.common.list.label");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("attendance.common.list.label");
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
		// Without a columnProperty preference the four default column keys are sent; columnsCount
		// falls back to 10, and both values are appended to the URL as given.
		String defaultColumn = "userName,dptName,createDate,lbsAddr";
		String columnString = ParamUtil.getString(preference, "columnProperty", defaultColumn);
		Integer columnsCount = ParamUtil.getInt(preference, "columnsCount", 10);
		
		StringBuilder url = new StringBuilder();
		
		String baseUrl = AppContext.getRawRequest().getContextPath();
		String width = ParamUtil.getString(preference, "width");
		String sectionEntityId = ParamUtil.getString(preference, "entityId");
		
		url.append(baseUrl).append("/attendanceLbsController.do?method=lbsListFrame&columns=").append(columnString);
		url.append("&columnsCount=").append(columnsCount);
		url.append("&width=").append(width);
		url.append("&sectionEntityId=").append(sectionEntityId);
		
		IframeTemplete templete = new IframeTemplete();
		templete.setUrl(url.toString());
		
		templete.addBottomButton(ResourceUtil.getString("common.more.label"), "/attendanceLbsController.do?method=lbsListMore");
		
		return templete;
	}
	
	public int getHeight(Map<String, String> preference) {
        Integer columnsCount = ParamUtil.getInt(preference, "columnsCount", 10);
        int height = 300;
        // The default of 10 maps to a fixed 300, and any other count uses 60 plus 25 per entry: 4
        // gives 160 and 12 gives 360, while 10 under the formula would have given 310.
        if (columnsCount != 10) {
            height = (60 + columnsCount * 25);
        }

        return height;
    }

}
