/*
 * Shows, as a table, calendar events that other people shared with the current user within seven
 * days either side of today. projection fetches the events through getCalEventInfoBO, which passes
 * paging and filter parameters to CalEventManager and reads the result back from a FlipInfo.
 * getTemplete then turns each event into a row whose cells follow the columnproperty preference. A
 * BusinessException during the fetch is logged and an empty table is returned. Events that cannot
 * be reloaded by id are left out of the table.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.enums.StatesEnum;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.util.CalEventUtil;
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

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OtherSection extends BaseSectionImpl {
	
	private static final Log LOGGER = LogFactory.getLog(OtherSection.class);

	private CalEventUtil calEventUtil;
	
	private CalEventManager calEventManager;
	

	public void setCalEventUtil(CalEventUtil calEventUtil) {
		this.calEventUtil = calEventUtil;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	@Override
	public boolean isAllowUsed() {
	    User user = AppContext.getCurrentUser();
        // Group admins are allowed here, alongside admins and holders of F02_eventlist.
        return user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin();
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
	public String getId() {
		return "eventotherSection";
	}

	@Override
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.share.event.other");
	}

	@Override
	public String getName(Map<String, String> preference) {
		String columnName = preference.get("columnsName");

		// This uses isEmpty, so a missing and an empty columnsName both fall back to the localized
		// base name.
		return StringUtils.isEmpty(columnName) ? this.getBaseName(preference) : columnName;
	}
	
	@Override
	public String getBaseName() {
		return ResourceUtil.getString("calendar.share.event.other");
	}
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// The empty default lets a failed query still yield a table with its more button.
		List<CalEventInfoVO> calEventInfoBOs = Collections.emptyList();

		try {
			calEventInfoBOs = this.getCalEventInfoBO(preference);
		} catch (BusinessException e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}

		MultiRowVariableColumnTemplete c = this.getTemplete(calEventInfoBOs, preference);
		c.addBottomButton(ResourceUtil.getString("calendar.more"),
				"/calendar/calEvent.do?method=calEventIndex&otherMore=true", null, "sectionMoreIco");
		return c;
	}
	
	/**
	 * 查询前后一周内其他人分享我的事件列表。
	 * 
	 * @return
	 * @throws BusinessException
	 */
	//其他人分享
	private List<CalEventInfoVO> getCalEventInfoBO(Map<String, String> preference) throws BusinessException {
        String source = preference.get("columnsource");
        String selectPersonID = preference.get("designatedPersonnel_value");
	    FlipInfo fi = new FlipInfo();
	    // columnscount, default 8, is passed to the manager as fiCount.
	    int count = ParamUtil.getInt(preference, "columnscount", 8);
	    Map<String, Object> params = new HashMap<String, Object>(); 
	    params.put("search", "other"); 
	    params.put("fiCount", count);
	    //前后各一周
	    params.put("beginDate", Datetimes.formatDate(Datetimes.addDate(Calendar.getInstance().getTime(), -7)));
	    params.put("endDate", Datetimes.formatDate(Datetimes.addDate(Calendar.getInstance().getTime(), 7)));
	    // Only a columnsource of exactly 1 adds this filter, and the value stored under
	    // createUserID is that string 1 itself.
	    if(source != null && "1".equals(source)){
	    	params.put("createUserID", source);
	    }
	    // A blank or whitespace-only selection adds no tranMemberIds filter.
	    if(selectPersonID != null && !"".equals(selectPersonID.trim())){
	    	params.put("tranMemberIds", selectPersonID);
	    }
	    params.put("dataSource", "otherSetion");
		// The list returned is whatever the manager has placed in fi by the time the call returns.
		calEventManager.getMyOwnCalEventInfoBO(fi, params);
		return fi.getData();
	}

    private MultiRowVariableColumnTemplete getTemplete(List<CalEventInfoVO> calEventInfoBOs,
            Map<String, String> preference) {
        String property = preference.get("columnproperty");
        //记录数据的条数
        int dataCount = 0;
        
		// Without columnproperty, the table shows columns 0 to 3; the completion rate (4) appears
		// only when requested. Matching uses contains, so any digit anywhere in the string turns
		// that column on.
		if (property == null) {
			property = "0,1,2,3";
		}

		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
        // The loop is bounded by the template's first page-size value and by the list size. At
        // most count rows are built, and fewer when events are skipped.
        int count = c.getPageSize(preference)[0];
		Date curDate = calEventManager.getCurDate();
		for (int i = 0; i < count; i++) {
			if (i < calEventInfoBOs.size()) {

				CalEventInfoVO calEventInfoBO = calEventInfoBOs.get(i);
				CalEvent calEvent = null;
				
				//事件可能查询不到，需判空
				try{
					// The full event is reloaded by id. Any exception is logged and leaves
					// calEvent null.
					calEvent = calEventManager.getCalEventById(calEventInfoBO.getCalEvent().getId());
				}catch (Exception e){
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				// An event that cannot be loaded is skipped; the events after it are still listed.
				if(calEvent==null)
					continue;
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				//事件主题
						
				if (property.contains("0")) {
				    MultiRowVariableColumnTemplete.Cell subjectCell = row.addCell();
					StringBuilder button = new StringBuilder();
					if(calEvent.getAttachmentsFlag()){
						subjectCell.addExtClasses("ico16 affix_16");
					}					
					subjectCell.setCellContent(calEvent.getSubject());
					subjectCell.setAlt(calEvent.getSubject());
					// The builder produces id','shareType','receiveMemberId','true or false.
					// Wrapped by the quotes in setLinkURL, this becomes four quoted arguments to
					// openCalEvent, followed by the section id.
					button.append(calEvent.getId());
					button.append("','");
					button.append(calEvent.getShareType());
					button.append("','");
					button.append(calEvent.getReceiveMemberId());
					button.append("','");
					// 当前用户是否为创建人
					if (calEvent.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()) {
						button.append("true");
					} else {
						button.append("false");
					}
					
                    subjectCell.setLinkURL("javascript:openCalEvent('" + button.toString() + "','eventotherSection')");
                    subjectCell.setCellContentWidth(40);
				}
				// 事件时间
				if (property.contains("1")) {
				    MultiRowVariableColumnTemplete.Cell timeShowCell = row.addCell();
					// CalEventUtil builds the time text relative to the manager's current date,
					// which is taken once before the loop.
					StringBuilder stringBuffer = calEventUtil.getTimeShowStr(calEventInfoBO, curDate);
					
					timeShowCell.setCellContent(stringBuffer.toString());
				}
				// 创建人
				if (property.contains("2")) {
				    MultiRowVariableColumnTemplete.Cell createUserNameCell = row.addCell();
					StringBuilder createName = new StringBuilder();
					// The visible name is shortened by cutMemberName with 8, while the alt text
					// keeps the full creator name. A null name leaves an empty cell.
					if(calEventInfoBO.getCreateUserName() != null)
						createName.append(ConvertUtil.cutMemberName(calEventInfoBO.getCreateUserName(),8));
					
					createUserNameCell.setCellContent(createName.toString());
					createUserNameCell.setAlt(calEventInfoBO.getCreateUserName());
				}
				//当前状态
				if(property.contains("3")){
				    MultiRowVariableColumnTemplete.Cell statesCell = row.addCell();
				    // The state label comes from the listed VO's event, not from the reloaded one.
				    statesCell.setCellContent(StatesEnum.findByKey(calEventInfoBO.getCalEvent().getStates()).getText());
				}
				//完成率
				if(property.contains("4")) {
				    MultiRowVariableColumnTemplete.Cell completeRateCell = row.addCell();
				    float completeRateFloat = calEvent.getCompleteRate();
			        // The cast truncates, so a rate of 66.7 shows as 66%.
			        int completeRate = (int)completeRateFloat;
			        completeRateCell.setCellContent(completeRate + "%");
				}
				// dataCount counts only the rows actually added, and it drives the padding below.
				dataCount = dataCount + 1;
			}
		}
	
        // An odd number of data rows gets one blank row with as many cells as the first row, so 3
        // rows become 4. The first row always exists here because dataCount is odd.
        if (dataCount % 2 != 0) {
            int cellCount = c.getRows().get(0).getCells().size();
            MultiRowVariableColumnTemplete.Row row = c.addRow();
            for (int i = 0; i < cellCount; i++) {
                MultiRowVariableColumnTemplete.Cell emptyCell = row.addCell();
                emptyCell.setCellContent("");
            }
        }
        // The data count set here is the page size, not the number of rows added.
        c.setDataNum(count);
		return c;
	}
	
	@Override
	public String getResolveFunction(Map<String, String> preference) {
		// This names the client handler that renders MultiRowVariableColumnTemplete output.
		return "multiRowVariableColumnTemplete";
	}
}
