/*
 * Provides the "arrange time" calendar portal section, which embeds either a monthly or a weekly
 * schedule page in an iframe. It is only offered to users with the time-arrangement resource code
 * or an admin role. `projection` picks the view from the `columnstyle` preference, sets the iframe
 * URL and height, and then adds a "more" button that links to the full arrange-time page.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

public class TimeViewCalendarForWeekOrMonthSetion extends GenericIframeSection {



	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "timeViewcalendarForWeekOrMonthSetion";
	}

	@Override
	public String getName(Map<String, String> preference) {
		String name = ResourceUtil.getString("calendar.arrangeTime.title");//计划安排
		if(preference.get("columnsName")!=null)
			name=preference.get("columnsName");
		return name;
	}
	
	/**
	 * Both overloads below ignore their argument and use this same check.
	 */
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
        if (!user.hasResourceCode("F02_timeArrangelist") && !user.isAdmin() &&!user.isGroupAdmin())//没有角色不显示,
            return false;
        else
            return true;
	}
	
    public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}

    public boolean isAllowUserUsed(String singleBoardId) {
		return this.isAllowUsed();
	}
    
    @Override
    public String getBaseName() {

		return ResourceUtil.getString("calendar.arrangeTime.title");//计划安排
	}

    @Override
    public String getBaseName(Map<String, String> preference) {

		return ResourceUtil.getString("calendar.arrangeTime.title");//计划安排
	}

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
		int style = 1;
		// A missing `columnstyle` or "0" selects the weekly view (style 0); any other value
		// selects the monthly view.
		if(preference.get("columnstyle")==null|| "0".equals(preference.get("columnstyle"))){
			style = 0;
		}
		String url=null;
        String height="208";
        // A custom `columnHeight` applies only to the weekly view; the monthly view keeps 208.
        if(preference.get("columnHeight")!=null&&style==0)
        	height = preference.get("columnHeight").toString();
		// Target of the "more" button, relative to the context path; only the monthly view adds
		// `curTab=timeArrange`.
		StringBuilder urlStr = new StringBuilder("/calendar/calEvent.do?method=arrangeTime");
		if(style==1){
			// `url` starts as null, so this branch and the weekly one below are always taken.
			if(Strings.isBlank(url)){
				url=new StringBuilder().append(SystemEnvironment.getContextPath()).
				append("/calendar/calEvent.do?method=arrangeMonthTime").
				append("&source=timearrange&type=month&curTab=calEventView").toString();
				urlStr.append("&curTab=timeArrange");
			}
		}else{
            if (Strings.isBlank(url)) {
                url = new StringBuilder().append(SystemEnvironment.getContextPath()).append(
                        "/calendar/calEvent.do?method=arrangeWeeKTime").toString();
            }
           }
        super.setUrl(url);

        super.setFrameborder("0");
        super.setScrolling("auto");
        if(Strings.isNotBlank(height))
        	super.setHeight(height);

        BaseSectionTemplete h = super.projection(preference);
        // The button can only be added once the parent has built the template.
        h.addBottomButton(ResourceUtil.getString("calendar.more"),urlStr.toString());
		return h;
    }
}
