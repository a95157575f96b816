/*
 * Supplies the meeting portlets for the portal as three image layouts: pending, waiting to send,
 * and sent. Each call builds new layout objects. getPortlet picks one of them by id. getDataCount
 * asks the injected meetingListManager how many meetings are in the send or start state. The
 * manager has to be set through its setter before counts can be returned; until then the count
 * comes back as 0.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.manager.MeetingListManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingPortlet implements BasePortlet {
	private static final Log LOGGER = LogFactory.getLog(MeetingPortlet.class);
	private MeetingListManager meetingListManager;
	@Override
	public String getId() {
		return "meetingPortlet";
	}

	@Override
	public List<ImagePortletLayout> getData() {
		// The order matters: getPortlet falls back to index 0, so the pending layout must stay
		// first.
		List<ImagePortletLayout> layouts = new ArrayList<>();
		ImagePortletLayout pendingPortlet = getMeetingPendingPortlet();
		layouts.add(pendingPortlet);
		ImagePortletLayout waitSendPortlet = getWaitSendMeetingPortlet();
		layouts.add(waitSendPortlet);
		ImagePortletLayout sendedPortlet = getSendedMeetingPortlet();
		layouts.add(sendedPortlet);
		return layouts;
	}

	@Override
	public ImagePortletLayout getPortlet(String portletId) {
		// portletId selects the wait-send or sent layout. Any other id gets the pending one,
		// which is index 0 of the built layouts.
		if ("waitSendMeetingPortlet".equals(portletId)) {
			return getWaitSendMeetingPortlet();
		}
		if ("sendedMeetingPortlet".equals(portletId)) {
			return getSendedMeetingPortlet();
		}
		List<ImagePortletLayout> layouts = getData();
		return layouts.get(0);
	}

	@Override
	public int getDataCount(String portletId) {
		// portletId is not used, so every portlet id gets the same count of meetings in the send
		// or start state.
		Map<String,Object> params = new HashMap<String, Object>();
		
		List<Integer> meetingState = new ArrayList<Integer>();
		meetingState.add(MeetingConstant.MeetingStateEnum.send.key());
		meetingState.add(MeetingConstant.MeetingStateEnum.start.key());
		
		params.put("state", meetingState);
		
		try {
			// Any exception, including a NullPointerException when the manager was never injected,
			// is logged and turned into the 0 below.
			return meetingListManager.countMeetingByState(params);
		} catch (Exception e) {
			LOGGER.error("会议获取首页工作桌面待开会议总数报错！", e);
		}
		
		return 0;
	}

	@Override
	public boolean isAllowDataUsed(String portletId) {
		return true;
	}

	@Override
	public boolean isAllowUsed() {
		return true;
	}
	
	
	/**
	 * 获取【待开会议】
	 */
	private ImagePortletLayout getMeetingPendingPortlet(){
		ImagePortletLayout layout = new ImagePortletLayout();
		// All three layouts share this resource code.
		layout.setResourceCode("F09_meetingPending");
		layout.setPluginId("meeting");
		layout.setCategory(PortletConstants.PortletCategory.meeting.name());
		layout.setDisplayName("meeting.list.pending");
		// Orders 610, 620 and 630 place pending, waiting to send and sent in that sequence.
		layout.setOrder(610);
		layout.setPortletId("meetingPendingPortlet");
		layout.setPortletName("待开会议");
		layout.setMobileUrl("/rentedex/m3/apps/v5/meeting/html/meeting_list_pending.html?listType=listPending");
		layout.setPortletUrl("/meetingNavigation.do?method=entryManager&entry=meetingPending");
		layout.setPortletUrlType(PortletConstants.UrlType.workspace.name());
		layout.setSize(PortletConstants.PortletSize.middle.ordinal());
		// Only the pending layout sets needNumber, a portlet URL and the desktop space types. The
		// other two layouts set neither.
		layout.setNeedNumber(1);
		// The space types are one comma-separated string. The desktop, workspace and mobile
		// entries make up a single list.
		layout.setSpaceTypes("personal,personal_custom,leader,outer,custom,department,corporation,public_custom,"+ 
				"group,public_custom_group,cooperation_work,objective_manage,edoc_manage,meeting_manage,"+ 
				"performance_analysis,form_application,related_project_space,m3mobile,weixinmobile");
		
		List<ImageLayout> ims = new ArrayList<ImageLayout>();
		ImageLayout image1 = new ImageLayout();
		image1.setImageTitle("meeting.list.pending");
		image1.setSummary("");
		image1.setImageUrl("d_scheduledconference.png");
		ims.add(image1);
		
		layout.setImageLayouts(ims);
		return layout;
	}
	
	/**
	 * 获取【待发会议】
	 */
	private ImagePortletLayout getWaitSendMeetingPortlet(){
		ImagePortletLayout layout = new ImagePortletLayout();
		// This layout reuses the pending layout's resource code rather than having its own.
		layout.setResourceCode("F09_meetingPending");
		layout.setPluginId("meeting");
		layout.setCategory(PortletConstants.PortletCategory.meeting.name());
		layout.setPortletName("待发会议");
		layout.setDisplayName("meeting.list.wait_send");
		layout.setOrder(620);
		layout.setPortletId("waitSendMeetingPortlet");
		layout.setMobileUrl("/rentedex/m3/apps/v5/meeting/html/meeting_list_pending.html?listType=listWaitSent");
		layout.setSize(PortletConstants.PortletSize.middle.ordinal());
		// This layout appears only in the two mobile space types.
		layout.setSpaceTypes("m3mobile,weixinmobile");
		
		List<ImageLayout> ims = new ArrayList<ImageLayout>();
		ImageLayout image1 = new ImageLayout();
		image1.setImageTitle("meeting.list.wait_send");
		image1.setSummary("");
		image1.setImageUrl("d_Waitingmeeting.png");
		ims.add(image1);
		
		layout.setImageLayouts(ims);
		return layout;
	}
	
	/**
	 * 获取【已发会议】
	 */
	private ImagePortletLayout getSendedMeetingPortlet(){
		// Same structure as the waiting-to-send layout. Only the name, order, id, mobile list type
		// and image differ.
		ImagePortletLayout layout = new ImagePortletLayout();
		layout.setResourceCode("F09_meetingPending");
		layout.setPluginId("meeting");
		layout.setCategory(PortletConstants.PortletCategory.meeting.name());
		layout.setPortletName("已发会议");
		layout.setDisplayName("meeting.list.send");
		layout.setOrder(630);
		layout.setPortletId("sendedMeetingPortlet");
		layout.setMobileUrl("/rentedex/m3/apps/v5/meeting/html/meeting_list_pending.html?listType=listSent");
		layout.setSize(PortletConstants.PortletSize.middle.ordinal());
		layout.setSpaceTypes("m3mobile,weixinmobile");
		
		List<ImageLayout> ims = new ArrayList<ImageLayout>();
		ImageLayout image1 = new ImageLayout();
		image1.setImageTitle("meeting.list.send");
		image1.setSummary("");
		image1.setImageUrl("d_Conferences.png");
		ims.add(image1);
		
		layout.setImageLayouts(ims);
		return layout;
	}
	
	/**
	 * Setter injection. getDataCount depends on this being set.
	 */
	public void setMeetingListManager(MeetingListManager meetingListManager) {
        this.meetingListManager = meetingListManager;
    }
}
