/*
 * Renders a department-level event list as a multi-row table section. projection fills a FlipInfo
 * through CalEventManager.getMyOwnCalEventInfoBO for the department in the ownerId preference,
 * then getTemplete reloads each listed event by id and builds one row per event with a subject
 * link, creator, start time and completion rate. A failure leaves the rows empty or short, but a
 * template with a more button and data count is still returned.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 部门级别日程
 */
public class DepartMentSection extends BaseSectionImpl {
	private final static Log logger = LogFactory.getLog(DepartMentSection.class);
	/**
	 * Injected by setter and used both for the list query and for reloading each event, so it must
	 * be set before projection runs.
	 */
	private CalEventManager calEventManager;
	
	
	public void setCalEventManager(CalEventManager calEventManager){
		this.calEventManager = calEventManager;
	}
	
	
	
	@Override
	public String getId() {
		return "eventdepartMentSection";
	}

	@Override
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// Unlike BaseCalendarSection, group admins are allowed here.
		return user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin();
	}

	@Override
	public String getName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.department");
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.department");
	}
	
	public String getBaseName() {
		return ResourceUtil.getString("calendar.share.event.department");
	}

	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		return null;
	}


	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		MultiRowVariableColumnTemplete columnTemplete = new MultiRowVariableColumnTemplete();
		// The manager call fills this FlipInfo's data list, which projection then reads as the
		// events to show.
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSortField(null);
		// Raw map passed straight to getMyOwnCalEventInfoBO; swithDepartMentID is null when
		// ownerId is unset.
		Map params = new HashMap();
		//进入是部门日程查询栏位
		params.put("search", "department");
		//切换部门
		params.put("swithDepartMentID", preference.get("ownerId"));
		//日程状态
		params.put("states", "0");
		try {
			calEventManager.getMyOwnCalEventInfoBO(flipInfo, params);
			List<CalEventInfoVO> calEventInfoBOs = flipInfo.getData();
			columnTemplete = this.getTemplete(calEventInfoBOs, preference);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		// Added after the try, so the more button and data count (columnscount, 8 as the default
		// passed) appear even when the query failed.
		columnTemplete.addBottomButton("common_more_label",
				"/calendar/calEvent.do?method=calEventIndex&departMentMore=true",null,"sectionMoreIco");
		columnTemplete.setDataNum(ParamUtil.getInt(preference, "columnscount",8));
		return columnTemplete;
		
	}
	

	/**
	 * @return 行：标题，发起人，开始时间，完成百分比
	 */
	private MultiRowVariableColumnTemplete getTemplete(List<CalEventInfoVO> calEventInfoBOs, Map<String, String> preference) {

		String property = preference.get("columnproperty");
		if (property == null) {
			property = "0,1,2,3";
		}
		MultiRowVariableColumnTemplete columnTemplete = new MultiRowVariableColumnTemplete();
		// Only the first value from getPageSize is used: events past it are dropped, and when
		// there are fewer events the extra indexes do nothing.
		int pageSize = columnTemplete.getPageSize(preference)[0];
		for (int i = 0; i < pageSize; i++) {
			if (i < calEventInfoBOs.size()) {
				CalEventInfoVO calEventInfoBO = calEventInfoBOs.get(i);
				CalEvent calEvent = null;
				try {
					// Each listed event is reloaded by id for share type, receiver, attachment
					// flag and completion rate; a thrown exception is logged and leaves calEvent
					// null.
					calEvent = calEventManager.getCalEventById(calEventInfoBO.getCalEvent().getId());
				} catch (Exception e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				// A missing or failed lookup skips this event, and no row is added for it.
				if (calEvent == null) {
					continue;
				}
				MultiRowVariableColumnTemplete.Row row = columnTemplete.addRow();
				StringBuilder button = new StringBuilder();
				// Builds the openCalEvent arguments: id, share type and receiver id each in
				// backslash-escaped single quotes, then true or false. Example: id 5, share type
				// 1, receiver 9, own event gives \'5\',\'1\',\'9\',true.
				button.append("\\'" + calEvent.getId() + "\\'");
				button.append(",");
				button.append("\\'" + calEvent.getShareType() + "\\'");
				button.append(",");
				button.append("\\'" + calEvent.getReceiveMemberId() + "\\'");
				button.append(",");

				// Compares primitive values, so distinct Long objects with equal ids still match;
				// the flag tells whether the current user created the event.
				if (calEvent.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()) {
					button.append("true");
				} else {
					button.append("false");
				}
				
				MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
				// The section id is appended as the last argument.
				subjectCell.setLinkURL("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.openCalEvent("
						+ button.toString() + ",\\'eventdepartMentSection\\')");
				// Events with attachments get an extra icon class on the subject cell.
				if(calEvent.getAttachmentsFlag()){
					subjectCell.addExtClasses("ico16 affix_16");
				}
				
				subjectCell.setCellContent(calEvent.getSubject());
				subjectCell.setAlt(calEvent.getSubject());
				subjectCell.setCellContentWidth(40);

				StringBuilder createName = new StringBuilder();
				if (calEventInfoBO.getCreateUserName() != null) {
					// Name shortened by cutMemberName with 8, full name as the tooltip; a null
					// name leaves the cell empty.
					createName.append(ConvertUtil.cutMemberName(calEventInfoBO.getCreateUserName(), 8));
				}
				MultiRowVariableColumnTemplete.Cell createUserNameCell = row.addCell();
				createUserNameCell.setCellContent(createName.toString());
				createUserNameCell.setAlt(calEventInfoBO.getCreateUserName());

				MultiRowVariableColumnTemplete.Cell beginDateCell = row.addCell();
				beginDateCell.setCellContent(Datetimes.formatDatetimeWithoutSecond(calEvent.getBeginDate()));

				MultiRowVariableColumnTemplete.Cell completeRateCell = row.addCell();
				// The cast truncates instead of rounding: 66.9 shows as "66%".
				float completeRateFloat  = calEvent.getCompleteRate();
				int completeRate = (int)completeRateFloat;
				completeRateCell.setCellContent(completeRate + "%");

			}
		}

		return columnTemplete;
		
	}

	@Override
	public String getResolveFunction(Map<String, String> preference) {
		return "multiRowVariableColumnTemplete";
	}
	

	
}
