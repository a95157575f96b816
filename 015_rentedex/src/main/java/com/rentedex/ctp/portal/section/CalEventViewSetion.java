/*
 * Renders a calendar-event section either as a table of rows or as an iframe showing a
 * month-arrangement page, chosen by the columnstyle preference. In table mode projection calls
 * getDate to fetch event summaries from calEventManager, then getTemplete reloads each event by id
 * and builds the cells that the columnproperty preference asks for. In iframe mode it sets the
 * inherited URL, frame and height settings before delegating to the parent's projection. Both
 * calEventManager and calEventUtil are injected through setters and must be set before projection
 * runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.util.CalEventUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalEventViewSetion extends GenericIframeSection {
	private final static Log logger = LogFactory
	.getLog(CalEventViewSetion.class);
	private CalEventUtil calEventUtil;
	private CalEventManager calEventManager;
	public void setCalEventUtil(CalEventUtil calEventUtil) {
		this.calEventUtil = calEventUtil;
	}

	public CalEventManager getCalEventManager() {
		return calEventManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}
	/**
	 * Grants access when the user holds F02_eventlist or is an admin or group admin, and the
	 * overloads below ignore their arguments and delegate here.
	 */
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		if (user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin()){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isAllowUsed(String spaceType) {
		return this.isAllowUsed();
	}

	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		return this.isAllowUsed();
	}

	@Override
	public String getBaseName() {
		return ResourceUtil.getString("calendar.event.list.toexcel.title");
	}
	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.event.list.toexcel.title");
	}

	@Override
	public String getId() {
		return "eventCalViewSetion";
	}


	@Override
	public String getName(Map<String, String> preference) {
	    	String name=ResourceUtil.getString("calendar.event.list.toexcel.title");
			// Any non-null columnsName, even an empty string, replaces the localized title.
			if (preference.get("columnsName") != null) {		
				return preference.get("columnsName");
			}
		return name;

	}
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// Style defaults to 1 (table), and only a missing or "0" columnstyle selects the iframe,
		// so "1" or "2" both give the table.
		int style = 1;
		if (preference.get("columnstyle") == null
			    || "0".equals(preference.get("columnstyle"))) {
			    style = 0;
			}
		String url = null;
		String height="208";
			if (style == 1) {
				List<CalEventInfoVO> calEventInfoBOs = getDate(preference);
				MultiRowVariableColumnTemplete c = getTemplete(calEventInfoBOs, preference);
			    c.addBottomButton(ResourceUtil.getString("calendar.event.view.add"), "javascript:newCalEvent('eventCalViewSetion')", null, "sectionNewIco");
			    c.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=calEventIndex", null, "sectionMoreIco");
			    return c;
			}else{
				String columnsource=preference.get("columnsource");
				if (columnsource == null) {
					// Without a columnsource preference the month view is asked for sources "0,1",
					// which go verbatim into the query string.
					columnsource = "0,1";
				}
		        // url starts out null, so this branch always builds the address from the context
		        // path and columnsource.
		        if (Strings.isBlank(url)) {
		            url = SystemEnvironment.getContextPath()+"/calendar/calEvent.do?method=arrangeMonthTime&curTab=calEventView&columnsource="+columnsource;
		        }
		        // These iframe settings are stored on the section before
		        // super.projection(preference) is called, and the template comes back from that
		        // call.
		        super.setUrl(url);
				super.setFrameborder("0");
		        super.setScrolling("auto");
		        if (Strings.isNotBlank(height)) {
		            super.setHeight(height);
		        }		      
		        BaseSectionTemplete h= super.projection(preference);
		        h.addBottomButton(ResourceUtil.getString("calendar.event.view.add"), "javascript:newCalEvent('eventCalViewSetion')", null, "sectionNewIco");
		        h.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=calEventIndex&calEventViewSetion=true");
		        // The row count shown comes from columnscount, defaulting to 8 when absent.
		        h.setDataNum(ParamUtil.getInt(preference, "columnscount", 8));
		        return h;
			}
		
		
	}
	/**
	 * Walks indices up to count but only uses those inside the list, so with count 8 and 5 events
	 * it makes at most 5 rows, and fewer if lookups fail.
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<CalEventInfoVO> calEventInfoBOs,Map<String, String> preference){
		String property=preference.get("columnproperty");
		if (property == null) {
			property = "0,1,2,3";
		}
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		int count=ParamUtil.getInt(preference, "columnscount", 8);
		// curDate is fetched once and shared by every row's time text.
		Date curDate=calEventManager.getCurDate();
		for (int i = 0; i < count; i++) {
			if (i < calEventInfoBOs.size()) {
					CalEventInfoVO calEventInfoBO = calEventInfoBOs.get(i);
					CalEvent calEvent = null;
					boolean isReceiveMember=false;
					try {
						// Each event is reloaded by id; if either call throws, the error is
						// logged, and isReceiveMember stays false when only the second call fails.
						calEvent = calEventManager.getCalEventById(calEventInfoBO.getCalEvent().getId());
						isReceiveMember=calEventManager.isReceiveMember(AppContext.getCurrentUser().getId().toString(),calEvent.getId());
			        } catch (Exception e) {
						logger.error(e.getLocalizedMessage(), e);
					}
					if (calEvent == null) {
						continue;
					}
					MultiRowVariableColumnTemplete.Row row = c.addRow();
					// These checks use contains on the raw string, so "0,1" gives subject and time
					// cells only, and a value like "10" would match both "1" and "0".
					if(property.contains("0")){
						MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
						subjectCell.setCellContent(calEvent.getSubject());
						subjectCell.setAlt(calEvent.getSubject());
						if(calEvent.getAttachmentsFlag()){
							subjectCell.addExtClasses("ico16 affix_16");
						}
					    // The buffer forms the inner quoted arguments for openCalEvent, e.g. id 5,
					    // share type 1, receiver 7 and the current user as creator give
					    // openCalEvent('5','1','7','true','eventCalViewSetion').
					    StringBuffer button = new StringBuffer();
					    button.append(calEvent.getId());
					    button.append("','");  
					    button.append(calEvent.getShareType());
					    button.append("','");
					    button.append(calEvent.getReceiveMemberId());
					    button.append("','");
					 	if (Strings.equals(calEvent.getCreateUserId(), AppContext.currentUserId())) {
							button.append("true");
						}else {
							button.append("false");
						}						
					    subjectCell.setLinkURL("javascript:openCalEvent('"+button.toString()+"','eventCalViewSetion')");
					    subjectCell.setCellContentWidth(40);
					}
					//显示时间
					if(property.contains("1")){
						MultiRowVariableColumnTemplete.Cell timeShowCell = row.addCell();
		                StringBuilder stringBuffer =calEventUtil.getTimeShowStr(calEventInfoBO, curDate);		                
		                timeShowCell.setCellContent(stringBuffer.toString());
					}
					//状态
					if(property.contains("2")){
						MultiRowVariableColumnTemplete.Cell statesCell = row.addCell();
						 StringBuffer content = new StringBuffer();
						 StringBuffer button = new StringBuffer();
						 button.append(calEvent.getId());
					      /*如果我不是主任务分配者，也不是接收者，则只显示状态，不能修改*/
						 if(calEvent.getCreateUserId().longValue() != AppContext.getCurrentUser().getId().longValue()&&!isReceiveMember){
							 content.append(StatesEnum.findByKey(calEvent.getStates()).getText());
						 }else {
							 content.append("<span class='color_blue'>");
							 content.append(StatesEnum.findByKey(calEvent.getStates()).getText());
							 content.append("</span>");
							 statesCell.setLinkURL("javascript:openDialogCalEventState('"+button.toString()+"','eventCalViewSetion')");
						 }
					      statesCell.setCellContentHTML(content.toString());
					}
					//完成百分比
					if(property.contains("3")){
						 float completeRateFloat=calEvent.getCompleteRate();
					     // The cast truncates, so a rate of 66.7 is shown as 66%.
					     int completeRate=(int)completeRateFloat;
					     MultiRowVariableColumnTemplete.Cell completeRateCell = row.addCell();
					     
					     completeRateCell.setCellContent((completeRate+"%"));
					}				
			}
		}
		// dataNum is set to count even when fewer rows were added.
		c.setDataNum(count);
		return c;
	}
	/**
	 * Reads the source and row count and fetches event summaries; count stays 8 unless
	 * columnscount is present and differs from "8", and a non-numeric value makes Integer.parseInt
	 * throw NumberFormatException out of this method.
	 */
	private List<CalEventInfoVO> getDate(Map<String, String> preference){
		String columnsource=preference.get("columnsource");
		if (columnsource == null) {
			columnsource = "0,1";
		}
		int count=8;
		if (preference.get("columnscount") != null
		    && !Strings.equals(preference.get("columnscount").toString(), "8")) {
		    count = Integer.parseInt(preference.get("columnscount"));
		}
		List<CalEventInfoVO> calEventInfoBOs=new ArrayList<CalEventInfoVO>();
		try {
			// On BusinessException the trace is printed and the empty list is kept, so the table
			// shows no rows.
			calEventInfoBOs=calEventManager.getCalEventViewSetion(count, columnsource);
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
		return calEventInfoBOs;
	}
}
