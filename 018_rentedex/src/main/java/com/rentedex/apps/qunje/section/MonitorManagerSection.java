/*
 * Portal section that shows the seal system's monitoring page in an iframe. The columnsName
 * preference overrides the fixed title, and the height preference sets the frame size.
 */
package com.rentedex.apps.qunje.section;

import com.rentedex.apps.qunje.constants.Constants;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;

import java.util.Map;

import org.apache.commons.lang.NumberUtils;

/**
 * 标题：监控管理
 * 
 */
public class MonitorManagerSection extends BaseSectionImpl{

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "20180917";
	}

	@Override
	public boolean isAllowUsed() {
		return false;
	}

	@Override
	public String getName(Map<String, String> preference) {
		String portalName = "监控管理";
        if(preference.get("columnsName") != null){
            portalName = preference.get("columnsName");
        }
		return portalName;
	}

	@Override
	public int getHeight(Map<String, String> preference) {
		String heightStr = preference.get("height");
		int height = 500;
		// Only plain digit strings replace the default of 500, so "-1", "" or a missing key all
		// keep 500; "800" yields 800.
		if(NumberUtils.isDigits(heightStr)) {
			height = Integer.parseInt(heightStr);
		}
        return height;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		IframeTemplete iframe = new IframeTemplete();
		// The page path is appended directly to SYS_URL, so the configured value must not end in a
		// slash or a doubled slash appears.
		iframe.setUrl(Constants.SYS_URL+"/stamp/homepages/control_sealMainForRentedex.jsp");
		iframe.setFrameborder("0");
        iframe.setScrolling("auto");
        iframe.setHeight(getHeight(preference)+"");
		return iframe;
	}

}
