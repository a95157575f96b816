/*
 * Builds a portal section that shows leader schedules in one of two layouts, chosen by the
 * "columnsDimension" preference. For the "time" dimension, projection asks the calendar manager
 * for a page of events and turns each event into a table row in getTemplateByTime, with
 * getTimeShowStr producing the time text. For any other dimension, it asks the manager for leader
 * members and lays them out as chessboard items through getTemplateByLearder and addOrgMemberItem.
 * Two width-to-column maps, filled through setters before use, supply the column count in list and
 * picture styles. isAllowUsed controls whether the section is offered to the current user at all.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.util.CalEventUtil;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete.Item;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete.POSITION_TYPE;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnLeaderTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnLeaderTemplete.Cell;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnLeaderTemplete.Row;
import com.rentedex.ctp.portal.util.PortletPropertyContants.PropertyName;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LeaderScheduleSection extends BaseSectionImpl {
    private static final Log logger = LogFactory.getLog(LeaderScheduleSection.class);
    private CalEventManager calEventManager;
    private CalEventUtil calEventUtil;
    
    public CalEventUtil getCalEventUtil() {
		return calEventUtil;
	}
    
	public void setCalEventUtil(CalEventUtil calEventUtil) {
		this.calEventUtil = calEventUtil;
	}

	/**
	 * Maps a section width to a column count for the "list" chessboard style; newLine2Column1
	 * below does the same for the "picture" style.
	 */
	private Map<Integer, Integer> newLine2Column = new ConcurrentHashMap<Integer, Integer>();
	private Map<Integer, Integer> newLine2Column1 = new ConcurrentHashMap<Integer, Integer>();
    public CalEventManager getCalEventManager() {
		return calEventManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}
	
	/**
	 * Parses every key and value with Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException and leaves any entries already added in place. Entries are merged into
	 * the existing map rather than replacing it, so repeated calls accumulate and a later value
	 * for the same width wins.
	 */
	@SuppressWarnings("unchecked")
	public void setNewLine2Column(Map<String,String> newLine2Column) {
    	Set<Entry<String, String>> en = newLine2Column.entrySet();
    	for(Entry<String, String> entry: en) {
    		this.newLine2Column.put(Integer.parseInt(entry.getKey()), Integer.parseInt(entry.getValue()));
    	}
    }

	@SuppressWarnings("unchecked")
	public void setNewLine2Column1(Map<String,String> newLine2Column1) {
    	Set<Entry<String, String>> en = newLine2Column1.entrySet();
    	for(Entry<String, String> entry: en) {
    		this.newLine2Column1.put(Integer.parseInt(entry.getKey()), Integer.parseInt(entry.getValue()));
    	}
    }

	public String getIcon() {
		return null;
	}

	public String getId() {
		return "eventLeaderScheduleSection";
	}

	/**
	 * A "columnsName" preference, when present, overrides the localized default title.
	 */
	public String getName(Map<String, String> preference) {
		String portalName = ResourceUtil.getString("calendar.learder.label");
		if(preference.get("columnsName") != null){
			portalName = preference.get("columnsName");
		}
		return portalName;
	}

	public String getBaseName() {
		return ResourceUtil.getString("calendar.learder.label");
	}

	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("calendar.learder.label");
	}

	public Integer getTotal(Map<String, String> arg0) {
		return null;
	}

	/**
	 * Both conditions must hold: the user has the resource code or is an admin or group admin, and
	 * the system flag reports true.
	 */
	@Override
    public boolean isAllowUsed() {
	    boolean isAllow = false;
	    User user = AppContext.getCurrentUser();
	    Boolean canView = user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin();
	    if(canView && (Boolean)SysFlag.sys_isG6S.getFlag()){
	        isAllow = true;
	    }
	    return isAllow;
    }

    /**
     * Missing preferences fall back to the time dimension, list style and columns "0,1,2,5", which
     * means time, creator, subject and post.
     */
    @Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsDimension = preference.get("columnsDimension");
		String columnStyle = preference.get("columnstyle");
		String columnProperty=preference.get("columnproperty");
		if(columnsDimension==null)
		{
			columnsDimension="time";
		}
		if(columnStyle==null)
		{
			columnStyle="list";
		}
		if(columnProperty==null)
		{
			columnProperty="0,1,2,5";
		}
		List<CalEventInfoVO> calEventInfoBOList = new ArrayList<CalEventInfoVO>();
		if("time".equals(columnsDimension)){
		    //按照时间
		    MultiRowVariableColumnLeaderTemplete c = new MultiRowVariableColumnLeaderTemplete();
		    // The first element of the template's page size is the number of events requested as
		    // "total" and is later recorded as the section's data count.
		    int count =c.getPageSize(preference)[0];
		    Map<String,Object> params = new HashMap<String, Object>();
		    FlipInfo fi = new FlipInfo();
		    params.put("userId", AppContext.currentUserId());
		    params.put("total", count);
		    try {
		    	// A null result or a BusinessException leaves the list empty, so the section still
		    	// renders with no event rows.
		    	FlipInfo tempFlipInfo = this.calEventManager.getLeaderSchedule(fi, params);
		    	if(tempFlipInfo != null){
		    		 calEventInfoBOList = (tempFlipInfo.getData());
		    	}
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(),e);
			}
			  c = getTemplateByTime(c, calEventInfoBOList, columnProperty,count, preference);
			c.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=leaderScheduleMore", null, "sectionMoreIco");
			c.setDataNum(count);
			return c;
		}else{
		    //按照领导层级
		    Map<String,Object> params = new HashMap<String, Object>();
            // The manager receives the user id as a comma-joined string of user, account and
            // department ids; for example, user 10 in account 20 and department 30 gives
            // "10,20,30".
            V3xOrgMember member = Functions.getMember(Long.parseLong(StringUtil.filterNullObject(AppContext.currentUserId())));
		    params.put("userId", AppContext.currentUserId()+ "," + member.getOrgAccountId() + "," + member.getOrgDepartmentId());
		    List<V3xOrgMember> v3xOrgMemberList = null; 
		    // On failure the list stays null, which getTemplateByLearder treats the same as an
		    // empty list.
		    try {
		    	v3xOrgMemberList = this.calEventManager.getLeaderScheduleUser(params);
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(),e);
			}
	                ChessboardTemplete chessBoard = new ChessboardTemplete();

            // The width preference must be present and numeric, otherwise parseInt throws before
            // any layout is built.
            int width = Integer.parseInt(preference.get(PropertyName.width.name()));
            // The default is 4 columns for list and 5 for picture; a style that is neither keeps 4
            // and sets no position or cell size.
            int columns = 4;
            Integer configuredColumns = null;
            if("list".equals(columnStyle)) {
                configuredColumns = newLine2Column.get(width);
                
                chessBoard.setPosition(POSITION_TYPE.left);
                // Cell size is written back into the preference map so that chessBoard.getPageSize
                // below can read it.
                preference.put(PropertyName.cellWidth.name(), chessBoard.getTdWidth() +"");
                preference.put(PropertyName.cellHeight.name(), chessBoard.getTdHeight() +"");
            } else if("picture".equals(columnStyle)) {
                columns = 5;
                configuredColumns = newLine2Column1.get(width);
                
                chessBoard.setPosition(POSITION_TYPE.top);
                chessBoard.setIconWidth(74);
                chessBoard.setIconHeight(74);
                preference.put(PropertyName.cellWidth.name(), "74");
                preference.put(PropertyName.cellHeight.name(), "104");
            }
            
            // A width found in the style's map overrides the default column count.
            if(configuredColumns != null) {
                columns = configuredColumns.intValue() ;
            }
            
            int row = 0;
            // Rows are the ceiling of count over columns; for example, 8 items in 3 columns gives
            // 2 + 1 = 3 rows. When the member list is empty, row stays 0.
            int count = ParamUtil.getInt(preference, "columnscount", 8);
            if(CollectionUtils.isNotEmpty(v3xOrgMemberList)) {
                row = (count / columns) + ((count % columns) > 0 ? 1 : 0);
            } 
            
            // When the template's page size yields a nonzero count, its elements 0, 1 and 2
            // replace count, rows and columns respectively.
            int[] chessBoardInfo = chessBoard.getPageSize(preference);
            int newCount = chessBoardInfo[0];
            if(newCount != 0) {
                count = newCount ;
                row = chessBoardInfo[1] ;
                columns = chessBoardInfo[2] ;
            }
            chessBoard.setHasNewColl(false);
            chessBoard.setHasNewMail(false);
            chessBoard.setLayout(row, columns);
        			// count caps how many members are placed on the board.
        			ChessboardTemplete chs = getTemplateByLearder(chessBoard, v3xOrgMemberList, columnStyle,count, columns);
			chs.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=leaderScheduleMemberList", null, "sectionMoreIco");
			chs.setDataNum(count);
			return chs;
		}
	}
	/**
	 * The width preference defaults to 5. The subject cell's content width is 26 below 5, 41 above
	 * 5 and 35 at exactly 5.
	 */
	private  MultiRowVariableColumnLeaderTemplete getTemplateByTime(MultiRowVariableColumnLeaderTemplete c,List<CalEventInfoVO> calEventBoList,String columnString,int columnscount, Map<String, String> preference){
		Integer width = StringUtil.checkNull(preference.get("width")) ? 5 : Integer.parseInt(preference.get("width"));
		int rowCount = 0;
		int subjectWidth = 0;
		if(width < 5) {
		    subjectWidth = 26;
		} else if(width > 5) {
		    subjectWidth = 41;
		} else {
		    subjectWidth = 35;
		}
		if(CollectionUtils.isNotEmpty(calEventBoList)){
		    for(CalEventInfoVO calEventBo:calEventBoList){
		        Row row = c.addRow();
		        rowCount++;
                // Each digit found anywhere in columnString enables its cell. Cells are always
                // added in the fixed order 0 to 5, whatever order the digits appear in.
                if(columnString.indexOf("0")!=-1){
                    Cell  cell0= row.addCell();
                    // The current date comes from the calendar manager on every row, not from the
                    // system clock.
                    Date curDate = calEventManager.getCurDate();
                    StringBuilder stringBuffer = getTimeShowStr(calEventBo, curDate);
                    cell0.setAlt(stringBuffer.toString());
                    // The visible text is shortened with cutMemberName while the alt keeps the
                    // full string; creator, account, department and post cells below follow the
                    // same pattern with their own lengths.
                    cell0.setCellContent(ConvertUtil.cutMemberName(stringBuffer.toString(), 16));
                }
                if(columnString.indexOf("1")!=-1){
                    Cell  cell1= row.addCell();
                    cell1.setCellContent(ConvertUtil.cutMemberName(calEventBo.getCreateUserName(), 8));
                    cell1.setAlt(calEventBo.getCreateUserName());
                }
                if(columnString.indexOf("2")!=-1){
                    Cell  cell2= row.addCell();
                    CalEvent calEvent=calEventBo.getCalEvent();
                    cell2.setAlt(calEvent.getSubject());
                    cell2.setCellContent(calEvent.getSubject());
                    // Events with attachments get the attachment icon classes added to the subject
                    // cell.
                    if(calEvent.getAttachmentsFlag()){
                        cell2.addExtClasses("ico16 affix_16");
                    }
                    cell2.setCellWidth(40);
                    cell2.setCellContentWidth(subjectWidth);
                    if (null != calEvent) {
                        boolean isUpdate = false;
                        // isUpdate is true only when the event's creator is the current user. It
                        // is passed into the JavaScript link as the text 'true' or 'false',
                        // together with the event id, share type, receiver ids and this section's
                        // id.
                        if (calEvent.getCreateUserId().longValue()==AppContext.getCurrentUser().getId().longValue()) {
                            isUpdate = true;
                        }
                        cell2.setLinkURL("javascript:openCalEvent('" + calEvent.getId() + "','" + calEvent.getShareType() + "','" + calEvent.getReceiveMemberId() + "','" + isUpdate+ "','eventLeaderScheduleSection')");
                    }
                }
                if(columnString.indexOf("3")!=-1){
                    Cell  cell3= row.addCell();
                    cell3.setCellContent(ConvertUtil.cutMemberName(calEventBo.getAccountName(), 16));
                    cell3.setAlt(calEventBo.getAccountName());
                }
                if(columnString.indexOf("4")!=-1){
                    Cell  cell4= row.addCell();
                    cell4.setCellContent(ConvertUtil.cutMemberName(calEventBo.getDepartMentName(), 16));
                    cell4.setAlt(calEventBo.getDepartMentName());
                }
                if(columnString.indexOf("5")!=-1){
                    Cell  cell5= row.addCell();
                    cell5.setCellContent(ConvertUtil.cutMemberName(calEventBo.getPostName(), 12));
                    cell5.setAlt(calEventBo.getPostName());
                }
            }
        }
		// pad with an empty row so the row count is even
		if(rowCount%2!=0){
			// An odd rowCount means at least one row was added, so get(0) exists; the filler row
			// copies its cell count so columns stay aligned.
			int cellCount = ((Row) c.getRows().get(0)).getCells().size();
		    Row row = c.addRow();
		    for(int i = 0;i < cellCount;i++){
		    	Cell  emptyCell= row.addCell();
				emptyCell.setCellContent("");
		    }			
		}
		return c;
	}
    
	/**
	 * Adds members in list order and stops after columnscount of them; a null or empty list leaves
	 * the board with no items.
	 */
	private ChessboardTemplete getTemplateByLearder(ChessboardTemplete chessBoard, List<V3xOrgMember> memberList, String columnStyle, int columnscount,int columns){
	    int loopCount = 0;
        if (CollectionUtils.isNotEmpty(memberList)) {
            for (V3xOrgMember orgMember : memberList) {
                if (loopCount >= columnscount) {
                    break;
                }
                addOrgMemberItem(orgMember, chessBoard, columnStyle);
                loopCount++;
            }
        }
	    return chessBoard;
	}

	
	/**
	 * List style uses a fixed leader image and picture style uses the member's avatar; any other
	 * style leaves the icon unset. Each item links to that member's calendar view by id and
	 * carries the member id as its option id.
	 */
	private void addOrgMemberItem(V3xOrgMember member,ChessboardTemplete c,String columnsStyle){
        Item item=c.addItem();
		Long relateMemberId = member.getId();
        if("list".equals(columnsStyle)){
        	item.setIcon(SystemEnvironment.getContextPath()+ "/apps_res/v3xmain/images/section/leader.gif");
        } else if("picture".equals(columnsStyle)){
        	item.setIcon(Functions.getAvatarImageUrl(relateMemberId));
        }
        item.setName(member.getName());
        item.setLink("/calendar/calEvent.do?method=calEventViewforLeader&tagetid="+member.getId());
        item.setShowOption("3");
        item.setOptionId(relateMemberId);
        item.setMaxLength(9);
    }
	
	
	/**
	 * Branches are tested in order, so an event gets the first matching label. "Today" needs both
	 * begin and end on curDate's calendar day, for example 09:00 to 10:30 gives the today label
	 * then "09:00-10:30". Next, an event beginning before addDate(curDate,1) and ending after
	 * curDate, or in the same minute, shows a MM-dd range. One beginning at or after
	 * addDate(curDate,1) and ending before addDate(curDate,2) shows the tomorrow label with that
	 * next date. "At or after" is tested through minute-precision string equality alongside
	 * after().
	 */
	private StringBuilder getTimeShowStr(CalEventInfoVO calEventInfoBO,Date curDate){
	    CalEvent calEvent = calEventInfoBO.getCalEvent();
	    StringBuilder stringBuilder=new StringBuilder();
	    Date beginDate=calEvent.getBeginDate();
	    Date endDate=calEvent.getEndDate();
	    if(DateUtils.isSameDay(calEvent.getBeginDate(),curDate)&&DateUtils.isSameDay(calEvent.getEndDate(),curDate)){
	        stringBuilder.append(ResourceUtil.getString("calendar.today.label"))
	          .append(DateFormatUtils.format(beginDate, "HH:mm"))
	          .append("-")
	          .append(DateFormatUtils.format(endDate, "HH:mm"));
	    }else if(beginDate.before(Datetimes.addDate(curDate,1))&&(endDate.after(curDate)||DateFormatUtils.format(endDate,"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(curDate,"yyyy-MM-dd HH:mm")))){
	        stringBuilder.append(ResourceUtil.getString("calendar.across.the.day"))
	        .append(DateFormatUtils.format(beginDate, "MM-dd"))
	        .append("-")
	        .append(DateFormatUtils.format(endDate, "MM-dd"));
	    }else if((beginDate.after(Datetimes.addDate(curDate,1))||DateFormatUtils.format(beginDate,"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate,1),"yyyy-MM-dd HH:mm")))&&endDate.before(Datetimes.addDate(curDate,2))){
	        stringBuilder.append(ResourceUtil.getString("calendar.tomorrow"))
	         .append(DateFormatUtils.ISO_DATE_FORMAT.format(Datetimes.addDate(curDate,1)));
	    }else if((beginDate.after(Datetimes.addDate(curDate,-7))||DateFormatUtils.format(beginDate,"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate,-7),"yyyy-MM-dd HH:mm")))&&endDate.before(curDate)){
	        stringBuilder.append(ResourceUtil.getString("calendar.earlier"))
	         .append(DateFormatUtils.ISO_DATE_FORMAT.format(endDate));
	    }else if(!(beginDate.after(Datetimes.addDate(curDate,2))||DateFormatUtils.format(beginDate,"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate,2),"yyyy-MM-dd HH:mm")))){
	        // no time text for events not matching any range above
	    }else{
	        // Only events beginning at or after addDate(curDate,2) reach this branch; they show
	        // the full begin date-time and the end time of day.
	        stringBuilder.append(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm"))
	          .append("-")
	          .append(DateFormatUtils.format(endDate, "HH:mm"));
	    }
	    return  stringBuilder;
	}
	
	/**
	 * The same resolve function name is returned for every preference, including the time
	 * dimension.
	 */
	public String getResolveFunction(Map<String,String> preference){
	    return "chessboardTemplete";
	}
}
