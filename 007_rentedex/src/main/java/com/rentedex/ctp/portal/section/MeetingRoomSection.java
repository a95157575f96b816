/*
 * Portal section that embeds the meeting room page in an iframe. getName and getBaseName use the
 * columnsName preference and fall back to a localized label when it is blank. isAllowUsed shows
 * the section to users who hold both room resource codes or have an admin role. getHeight reads
 * the height preference and falls back to 400.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.meetingroom.util.MeetingRoomRoleUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingRoomSection extends BaseSectionImpl{
	private static final Log LOGGER = LogFactory.getLog(MeetingRoomSection.class);

	
	@Override
	public String getId() {
		
		return "meetingRoomSection";
	}

    @Override
    public String getBaseName(Map<String, String> preference) {
       String name=preference.get("columnsName");
        if (Strings.isBlank(name)) {
            name=ResourceUtil.getString("meeting.room.section.panel");
        }
        return name;
    }

    @Override
    public String getName(Map<String, String> preference) {
        String name=preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return ResourceUtil.getString("meeting.room.section.panel");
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
			Long linkSectionId = 1111L;
			// The URL carries the fixed "/rentedex" path and the text of the current Date, so each
			// call yields a different URL.
			String url = "/rentedex/meetingroom.do?method=mtroom&returnMr=&action=show&meetingId=0&appType=portalRoomApp&"
					+ "linkSectionId="+linkSectionId+"&date="+ new Date() + Functions.csrfSuffix();
			IframeTemplete h = new IframeTemplete();
			h.setFrameborder("0");
			h.setScrolling("auto");
			h.setUrl(url);
			return h;
		} catch (Exception e) {
			// On any failure the error is logged and the section returns a null template.
			LOGGER.error("", e);
		}
		return null;
	}
	@Override
	public boolean isAllowUsed(){
	    User user = CurrentUser.get();
        try {
            // Access is granted by both room resource codes together, by the meeting room admin
            // role, or by either admin flag.
            return (user.hasResourceCode("F09_meetingRoom") && user.hasResourceCode("F09_meetingRoomApp"))    
                    || MeetingRoomRoleUtil.isMeetingRoomAdminRole()
                    || user.isAdmin() ||user.isGroupAdmin();
        } catch (Exception e) {
            // Any exception thrown during these checks hides the section.
            return false; 
        }  
	}
	
    @Override
    public int getHeight(Map<String, String> preference) {
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 400;
        // isDigits accepts only unsigned digit strings, so "250" gives 250, while a missing, blank
        // or negative value keeps 400.
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }
        return height;
    }

}
