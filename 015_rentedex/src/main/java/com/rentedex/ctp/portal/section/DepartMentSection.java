/*
 * Shows calendar events for a department as a table. The department id comes from the ownerId
 * preference. projection fills a FlipInfo through calEventManager.getMyOwnCalEventInfoBO with a
 * department search and states "0", reads the results back from that FlipInfo, and passes them to
 * getTemplete. getTemplete reloads each event by id and builds one row per event: a subject link,
 * a shortened creator name, the begin date and the completion rate. Access follows the same
 * resource-code and admin rule as the other event sections.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.text.SimpleDateFormat;
import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DepartMentSection extends GenericIframeSection {
	private final static Log logger = LogFactory
	.getLog(DepartMentSection.class);
	private CalEventManager calEventManager;
	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "eventdepartMentSection";
	}

	@Override
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// True when the user holds F02_eventlist or is an admin or group admin; the two overloads
		// below reuse this result and ignore their arguments.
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
	public String getName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.department");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.department");
	}

	
	@Override
	public String getBaseName() {
		return ResourceUtil.getString("calendar.share.event.department");
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// 调用接口获取本栏目数据
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		// The FlipInfo serves as the output holder: the manager call's return value is ignored and
		// rows are read from fi.getData().
		FlipInfo fi = new FlipInfo();
		fi.setSortField(null);
		Map params = new HashMap();
		params.put("search", "department");
		// A missing ownerId preference puts null into the query map.
		params.put("swithDepartMentID",preference.get("ownerId"));
		params.put("states","0");
		try {
			calEventManager.getMyOwnCalEventInfoBO(fi, params);
			List<CalEventInfoBO> calEventInfoBOs = (List<CalEventInfoBO>) fi.getData();
			// If the query throws BusinessException, c remains the empty template created above,
			// so the More button and dataNum are still applied.
			c = getTemplete(calEventInfoBOs,preference);	
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		c.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=calEventIndex&departMentMore=true", null, "sectionMoreIco");
	    // dataNum follows columnscount (default 8), while getTemplete never adds more than eight
	    // rows.
	    c.setDataNum(ParamUtil.getInt(preference, "columnscount", 8));
	    return c;
	}
	
	
	private MultiRowVariableColumnTemplete getTemplete(List<CalEventInfoBO> calEventInfoBOs,Map<String, String> preference){
		String property=preference.get("columnproperty");
		if (property == null) {
			property = "0,1,2,3";
		}
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		// The pattern gives the date plus hours and minutes on a 24-hour clock, and a new
		// formatter is made on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The row limit is fixed at 8 here and does not follow columnscount, so a list of 12
		// events still yields at most 8 rows.
		for (int i = 0; i < 8; i++) {
			if (i < calEventInfoBOs.size()) {
					CalEventInfoBO calEventInfoBO = calEventInfoBOs.get(i);
					CalEvent calEvent = null;
					try {
						calEvent = calEventManager.getCalEventById(calEventInfoBO.getCalEvent().getId(), false);
			        } catch (Exception e) {
						logger.error(e.getLocalizedMessage(), e);
					}
					// A failed lookup skips this event, and no row is added for it.
					if (calEvent == null) {
						continue;
					}
					MultiRowVariableColumnTemplete.Row row = c.addRow();
				   // Builds the same quoted argument string as the event-view section: id, share
				   // type, receiver id, then "true" only when the current user's id equals the
				   // creator's by long value.
				   StringBuffer button = new StringBuffer();
				   button.append(calEvent.getId());
				   button.append("','");  
				   button.append(calEvent.getShareType());
				   button.append("','");
				   button.append(calEvent.getReceiveMemberId());
				   button.append("','");
				   if (calEvent.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()){ 
					   button.append("true");
				   }else{
					   button.append("false");
				   }
				   
				   MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
				   subjectCell.setLinkURL("javascript:openCalEvent('"+button.toString()+"','eventdepartMentSection')");
				   if (calEvent.getAttachmentsFlag()){
					   subjectCell.addExtClasses("ico16 affix_16");
				   }
				   subjectCell.setCellContent(calEvent.getSubject());
				   subjectCell.setAlt(calEvent.getSubject());
				   subjectCell.setCellContentWidth(40);
				   StringBuffer createName = new StringBuffer();
				   // A null creator name leaves the cell empty; otherwise the name is cut by
				   // ConvertUtil.cutMemberName with limit 8 and the full name goes into the alt
				   // text.
				   if(calEventInfoBO.getCreateUserName() != null){
					   createName.append(ConvertUtil.cutMemberName(calEventInfoBO.getCreateUserName() ,8 ));				
				   }
				   MultiRowVariableColumnTemplete.Cell createUserNameCell = row.addCell();
				   createUserNameCell.setCellContent(createName.toString());
				   createUserNameCell.setAlt(calEventInfoBO.getCreateUserName());
				   MultiRowVariableColumnTemplete.Cell beginDateCell = row.addCell();
				   beginDateCell.setCellContent(sDateFormat.format(calEvent.getBeginDate()));
				   MultiRowVariableColumnTemplete.Cell completeRateCell = row.addCell();
				   float completeRateFloat=calEvent.getCompleteRate();
				   // The cast truncates the fraction, so 99.9 shows as 99%.
				   int completeRate=(int)completeRateFloat;
				   completeRateCell.setCellContent((completeRate+"%"));
				
			}
		}
		return c;
	}
}
