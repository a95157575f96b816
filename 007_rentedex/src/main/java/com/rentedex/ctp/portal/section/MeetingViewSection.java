/*
 * Portal section that shows the meeting schedule page in an iframe, offered only when the calendar
 * plugin is installed. Its name comes from the columnsName preference, with a localized fallback
 * when that is blank. projection builds the arrangeTime URL from the meeting app key and a
 * replyState taken from the meetingSource preference. getHeight uses the height preference, with
 * 400 as the default.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingViewSection extends BaseSectionImpl{
	private static final Log LOGGER = LogFactory.getLog(MeetingViewSection.class);
	
	@Override
	public String getId() {
		return "meetingViewSection";
	}
	
    @Override
    public String getBaseName(Map<String, String> preference) {
       String name=preference.get("columnsName");
        if (Strings.isBlank(name)) {
            name=ResourceUtil.getString("meeting.section.schedule.label");
        }
        return name;
    }
	
	 @Override
	 public boolean isAllowUsed(){
		 return AppContext.hasPlugin("calendar");
	 }

    @Override
    public String getName(Map<String, String> preference) {
        String name=preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return ResourceUtil.getString("meeting.section.schedule.label");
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
	public BaseSectionTemplete projection(Map<String, String> preference) {
		try {
			// A blank meetingSource falls back to the fixed hyphen-joined default; any other value
			// is passed into the URL as given.
			String replyState = Strings.isBlank(preference.get("meetingSource")) ? "11-12-31-33" : preference.get("meetingSource");
			String url = "/rentedex/meetingView.do?method=arrangeTime&app="+ApplicationCategoryEnum.meeting.key()+"&replyState="+replyState;
			IframeTemplete h = new IframeTemplete();
			h.setFrameborder("0");
			h.setScrolling("auto");
			// The CSRF suffix is appended after replyState, as the last part of the URL.
			h.setUrl(url + Functions.csrfSuffix());
			return h;
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		return null;
	}	
	
    @Override
    public int getHeight(Map<String, String> preference) {
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 400;
        // Only unsigned digit strings replace the default of 400; for example, "300" gives 300 and
        // "abc" keeps 400.
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        return height;
    }
}
