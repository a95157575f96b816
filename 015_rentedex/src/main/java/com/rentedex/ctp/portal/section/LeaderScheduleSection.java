/*
 * Builds a portal section listing leaders' schedules in one of two layouts chosen by the
 * "columnsDimension" preference. In "time" mode, projection fetches the current user's leader
 * calendar events from calEventManager, and getTemplateByTime turns each event into a table row
 * whose cells follow the "columnproperty" codes. In every other mode, projection fetches the
 * visible leader members, and getTemplateByLearder with addOrgMemberItem lays them out as a grid
 * of icon items. The grid's column count comes from the width-to-columns maps that the setters
 * fill. isAllowUsed gates every availability check on product edition and user permission.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.util.CalEventUtil;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.ChessboardTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnLeaderTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LeaderScheduleSection extends BaseSectionImpl {

	private static final Log logger = LogFactory
			.getLog(LeaderScheduleSection.class);

	private CalEventManager calEventManager;
	private CalEventUtil calEventUtil;

	public CalEventUtil getCalEventUtil() {
		return calEventUtil;
	}

	public void setCalEventUtil(CalEventUtil calEventUtil) {
		this.calEventUtil = calEventUtil;
	}

	/**
	 * Maps a portlet width to a grid column count for the "list" style; newLine2Column1 below does
	 * the same for the "picture" style. Both start empty and are filled only through their
	 * setters.
	 */
	private Map<Integer, Integer> newLine2Column = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> newLine2Column1 = new HashMap<Integer, Integer>();

	public CalEventManager getCalEventManager() {
		return calEventManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	/**
	 * Parses each key and value with Integer.parseInt, so any non-numeric string throws
	 * NumberFormatException. Entries are merged into the existing map rather than replacing it,
	 * and a repeated key keeps the last value.
	 */
	public void setNewLine2Column(Map<String, String> newLine2Column) {
		Set<Map.Entry<String, String>> en = newLine2Column.entrySet();
		for (Map.Entry<String, String> entry : en) {
			this.newLine2Column.put(Integer.parseInt(entry.getKey()),
					Integer.parseInt(entry.getValue()));
		}
	}

	public void setNewLine2Column1(Map<String, String> newLine2Column1) {
		Set<Map.Entry<String, String>> en = newLine2Column1.entrySet();
		for (Map.Entry<String, String> entry : en) {
			this.newLine2Column1.put(Integer.parseInt(entry.getKey()),
					Integer.parseInt(entry.getValue()));
		}
	}

	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {

		return "eventLeaderScheduleSection";
	}

	/**
	 * A preference "columnsName" overrides the localized label. Only null is tested, so an empty
	 * string still replaces it.
	 */
	public String getName(Map<String, String> preference) {
		String portalName = ResourceUtil.getString("calendar.learder.label");
		if (preference.get("columnsName") != null) {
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

	public boolean isAllowUsed() {
		
		boolean isAllow = false;
		
		// The product id property is passed through StringUtil.filterNullObject before
		// ProductEditionUtil.isG6Verson checks it.
		boolean productBool = ProductEditionUtil.isG6Verson(StringUtil.filterNullObject(SystemProperties.getInstance().getIntegerProperty("system.ProductId")));
		User user = AppContext.getCurrentUser();
		// Any one of the resource code, admin or group admin is enough to view. The section is
		// allowed only when this and the product check are both true.
		Boolean canView = user.hasResourceCode("F02_eventlist") || user.isAdmin() || user.isGroupAdmin();
		
		if (canView&&productBool) {
			isAllow = true;
		}
		return isAllow;
	}

	/**
	 * 是否允许在该空间下使用
	 * 
	 * @param spaceType
	 * @return
	 */
	public boolean isAllowUsed(String spaceType) {
		return isAllowUsed();
	}

	/**
	 * 是否允许用户在singleBoardId板块下使用该栏目
	 * 
	 * @param singleBoardId
	 * @return
	 */
	public boolean isAllowUserUsed(String singleBoardId) {
		return isAllowUsed();
	}

	/**
	 * Missing preferences default to the "time" dimension, the "list" style, columns "0,1,2,5" and
	 * a count of 8. The count caps the events requested in time mode and the members shown in
	 * member mode.
	 */
	public BaseSectionTemplete projection(Map<String, String> preference) {
		String columnsDimension = preference.get("columnsDimension");
		String columnStyle = preference.get("columnstyle");
		String columnProperty = preference.get("columnproperty");
		if (columnsDimension == null) {
			columnsDimension = "time";
		}
		if (columnStyle == null) {
			columnStyle = "list";
		}
		if (columnProperty == null) {
			columnProperty = "0,1,2,5";
		}
		int count = ParamUtil.getInt(preference, "columnscount", 8);
		List<CalEventInfoBO> calEventInfoBOList = new ArrayList<CalEventInfoBO>();
		/**
		 * 按照时间显示
		 */
		if ("time".equals(columnsDimension)) {
			Map<String, Object> params = new HashMap<String, Object>();
			FlipInfo fi = new FlipInfo();
			params.put("userId", AppContext.currentUserId());
			params.put("total", count);
			// On BusinessException the error is logged and the list stays empty, so the section
			// still renders, just without event rows. A null FlipInfo also leaves the list empty.
			try {
				FlipInfo tempFlipInfo = calEventManager.getLeaderSchedule(fi,
						params);
				if (tempFlipInfo != null) {
					calEventInfoBOList = tempFlipInfo.getData();
				}
			} catch (BusinessException e) {
				logger.error(e.getLocalizedMessage(),e);
			}
			MultiRowVariableColumnLeaderTemplete c = getTemplateByTime(
					calEventInfoBOList, columnProperty, count, preference);
			c.addBottomButton(ResourceUtil.getString("calendar.more"),
					"/calendar/calEvent.do?method=leaderScheduleMore", null,
					"sectionMoreIco");
			c.setDataNum(count);
			return c;
		}

		// Member mode needs the width preference to be present and numeric, or parseInt throws.
		// Columns default to 4 for "list" and 5 for "picture", then a mapped value for that width
		// replaces them. For example, "picture" at width 6 with no map entry keeps 5 columns. Any
		// other style uses 4 and skips both maps.
		int width = Integer
				.parseInt(preference
						.get(PortletPropertyContants.PropertyName.width.name()));
		int columns = 4;
		Integer newLineStr = null;
		if ("list".equals(columnStyle)) {
			newLineStr = this.newLine2Column.get(width);
		} else if ("picture".equals(columnStyle)) {
			columns = 5;
			newLineStr = this.newLine2Column1.get(width);
		}
		if (newLineStr != null) {
			columns = newLineStr;
		}
		List<V3xOrgMember> v3xOrgMemberList = null;
		Map<String, Object> params = new HashMap<String, Object>();
		V3xOrgMember member = Functions.getMember(Long.parseLong(
				StringUtil.filterNullObject(AppContext.currentUserId())));
		// The "userId" parameter packs three ids joined by commas: the current user, that member's
		// account, and that member's department.
		params.put("userId", AppContext.currentUserId()+","+member.getOrgAccountId()+","+member.getOrgDepartmentId());
		try {
			v3xOrgMemberList = calEventManager.getLeaderScheduleUser(params);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(),e);
		}
		ChessboardTemplete chs = getTemplateByLearder(v3xOrgMemberList,
				columnStyle, count, columns);
		chs.addBottomButton(ResourceUtil.getString("calendar.more"),
				"/calendar/calEvent.do?method=leaderScheduleMemberList", null,
				"sectionMoreIco");
		chs.setDataNum(count);
		return chs;
	}

	/**
	 * 根据时间格式化栏目数据
	 * 
	 * @param calEventBoList
	 * @param columnString
	 * @param columnscount
	 * @param peferences
	 * @return
	 */
	private MultiRowVariableColumnLeaderTemplete getTemplateByTime(
			List<CalEventInfoBO> calEventBoList, String columnString,
			int columnscount, Map<String, String> peferences) {

		MultiRowVariableColumnLeaderTemplete c = new MultiRowVariableColumnLeaderTemplete();
		// A missing width is treated as 5. Widths below 5 give a subject content width of 26,
		// widths above 5 give 41, and exactly 5 gives 35.
		Integer width = StringUtil.checkNull(((String) peferences.get("width"))) ? 5
				: Integer.parseInt(peferences.get("width"));

		int rowFlag = 0;
		int widthStr = 0;
		if (width < 5) {
			widthStr = 26;
		} else if (width > 5) {
			widthStr = 41;
		} else {
			widthStr = 35;
		}
		if (CollectionUtils.isNotEmpty(calEventBoList)) {
			for (CalEventInfoBO calEventBo : calEventBoList) {
				MultiRowVariableColumnLeaderTemplete.Row row = c.addRow();
				rowFlag++;

				// Cells are added in the fixed order 0 to 5, whatever order the codes appear in
				// columnString. Matching is by single character with indexOf, so a code like "10"
				// would also switch on columns 1 and 0.
				if (columnString.indexOf("0") != -1) {
					MultiRowVariableColumnLeaderTemplete.Cell cell0 = row.addCell();
					// The manager's current date is fetched again for every row, and it is the
					// reference point for the relative labels that getTimeShowStr builds.
					Date curDate = calEventManager.getCurDate();
					StringBuilder stringBuffer = getTimeShowStr(calEventBo,
							curDate);
					cell0.setAlt(stringBuffer.toString());
					// The alt text keeps the full time label while the visible text is cut by
					// ConvertUtil.cutMemberName to 16. Creator, account, department and post cells
					// follow the same pattern with limits of 8, 16, 16 and 12.
					cell0.setCellContent(ConvertUtil.cutMemberName(stringBuffer.toString(), 16));
				}

				if (columnString.indexOf("1") != -1) {
					MultiRowVariableColumnLeaderTemplete.Cell cell1 = row.addCell();
					cell1.setCellContent(ConvertUtil.cutMemberName(calEventBo.getCreateUserName(), 8));
					cell1.setAlt(calEventBo.getCreateUserName());
				}

				if (columnString.indexOf("2") != -1) {
					MultiRowVariableColumnLeaderTemplete.Cell cell2 = row.addCell();
					CalEvent calEvent = calEventBo.getCalEvent();
					cell2.setAlt(calEvent.getSubject());
					cell2.setCellContent(calEvent.getSubject());
					// Events flagged with attachments get the attachment icon classes on the
					// subject cell.
					if (calEvent.getAttachmentsFlag()) {
						cell2.addExtClasses("ico16 affix_16");
					}
					cell2.setCellWidth(40);
					cell2.setCellContentWidth(widthStr);
					// 摘要链接
					if (calEvent != null) {
						boolean isUpdate = false;
						// isUpdate is true only when the current user created the event. It is
						// passed to openCalEvent along with the event id, share type, receiving
						// member ids and this section's id.
						if (calEvent.getCreateUserId().longValue() == AppContext
								.getCurrentUser().getId()) {
							isUpdate = true;
						}
						cell2.setLinkURL(new StringBuilder(
								"javascript:openCalEvent('")
								.append(calEvent.getId()).append("','")
								.append(calEvent.getShareType())
								.append("','")
								.append(calEvent.getReceiveMemberId())
								.append("','").append(isUpdate)
								.append("','eventLeaderScheduleSection')").toString());
					}
				}

				if (columnString.indexOf("3") != -1) {
					MultiRowVariableColumnLeaderTemplete.Cell cell3 = row.addCell();
					cell3.setCellContent(ConvertUtil.cutMemberName(calEventBo.getAccountName(), 16));
					cell3.setAlt(calEventBo.getAccountName());
				}

				if (columnString.indexOf("4") != -1) {
					MultiRowVariableColumnLeaderTemplete.Cell cell4 = row.addCell();
					cell4.setCellContent(ConvertUtil.cutMemberName(calEventBo.getDepartMentName(), 16));
					cell4.setAlt(calEventBo.getDepartMentName());
				}
				
				if(columnString.indexOf("5")!=-1){
					MultiRowVariableColumnLeaderTemplete.Cell cell5 = row.addCell();
					cell5.setCellContent(ConvertUtil.cutMemberName(calEventBo.getPostName(),12));
					cell5.setAlt(calEventBo.getPostName());
				}
			}
		}
		// 行数为奇数时补一个空行
		if (rowFlag % 2 != 0) {
			int propertyFlag = c.getRows().get(0).getCells().size();
			MultiRowVariableColumnLeaderTemplete.Row row = c.addRow();
			for (int i = 0; i < propertyFlag; i++) {
				MultiRowVariableColumnLeaderTemplete.Cell temp0 = row.addCell();
				temp0.setCellContent("");
			}
			return c;
		}
		return c;
	}

	/**
	 * 按照领导人员的模式
	 * 
	 * @param memberList
	 * @param columnStyle
	 * @param columnscount
	 * @param columns
	 * @return
	 */
	private ChessboardTemplete getTemplateByLearder(
			List<V3xOrgMember> memberList, String columnStyle,
			int columnscount, int columns) {

		ChessboardTemplete chessBoard = new ChessboardTemplete();
		chessBoard.setHasNewColl(false);
		chessBoard.setHasNewMail(false);
		// "list" puts item text beside the icon, while "picture" puts the 74 by 74 icon above the
		// text in 104-high cells. Any other style keeps the template's defaults.
		if ("list".equals(columnStyle)) {
			chessBoard.setPosition(ChessboardTemplete.POSITION_TYPE.left);
		} else if ("picture".equals(columnStyle)) {
			chessBoard.setPosition(ChessboardTemplete.POSITION_TYPE.top);
			chessBoard.setIconWidth(74);
			chessBoard.setIconHeight(74);
			chessBoard.setTdHeight(104);
		}
		int loopCount = 0;
		if (CollectionUtils.isNotEmpty(memberList)) {
			// Rows are the count divided by columns, rounded up. For example, a count of 8 with 5
			// columns gives 1 + 1 = 2 rows. Layout is set only when there are members to show.
			int row = columnscount / columns
					+ ((columnscount % columns) > 0 ? 1 : 0);
			chessBoard.setLayout(row, columns);
			for (V3xOrgMember orgMember : memberList) {
				// Members beyond the configured count are dropped, so at most columnscount items
				// are added.
				if (loopCount >= columnscount) {
					return chessBoard;
				}
				addOrgMemberItem(orgMember, chessBoard, columnStyle);
				++loopCount;
			}
		}
		return chessBoard;
	}

	private void addOrgMemberItem(V3xOrgMember member,
			ChessboardTemplete c, String columnsStyle) {
		ChessboardTemplete.Item item = c.addItem();
		Long relateMemberId = member.getId();
		// "list" uses one fixed leader image under the context path, and "picture" uses each
		// member's avatar. Any other style leaves the icon unset.
		if ("list".equals(columnsStyle)) {
			item.setIcon(new StringBuilder().append(SystemEnvironment.getContextPath()).append("/apps_res/v3xmain/images/section/leader.gif").toString());
		} else if ("picture".equals(columnsStyle)) {
			item.setIcon(Functions.getAvatarImageUrl(relateMemberId));
		}
		item.setName(member.getName());
		// The item links to the leader calendar view for this member's id. The member id is also
		// stored as the option id, and names are limited to 9 characters.
		item.setLink(new StringBuilder("/calendar/calEvent.do?method=calEventViewforLeader&tagetid=").append(member.getId()).toString());
		item.setShowOption("3");
		item.setOptionId(relateMemberId);
		item.setMaxLength(9);
	}

	/**
	 * 获取日程时间显示
	 * 
	 * @param calEventInfoBO
	 * @param curDate
	 * @return
	 */
	private StringBuilder getTimeShowStr(CalEventInfoBO calEventInfoBO,
			Date curDate) {
		final CalEvent calEvent = calEventInfoBO.getCalEvent();
		StringBuilder stringBuilder = new StringBuilder();
		Date beginDate = calEvent.getBeginDate();
		Date endDate = calEvent.getEndDate();
		// The checks run in order and the first match wins. If none matches, the builder stays
		// empty and the cell shows an empty label. For example, with curDate at 10:00 and an event
		// from 09:00 to 11:00 that day, the result is the "today" label followed by 09:00-11:00.
		if (DateUtils.isSameDay(calEvent.getBeginDate(), curDate)
				&& DateUtils.isSameDay(calEvent.getEndDate(), curDate)) {

			stringBuilder.append(ResourceUtil.getString("calendar.today"))
					.append(DateFormatUtils.format(beginDate, "HH:mm"));

			stringBuilder.append("-");
			stringBuilder.append(DateFormatUtils.format(endDate, "HH:mm"));

		} else if (beginDate.before(Datetimes.addDate(curDate, 1))
				&& (endDate.after(curDate) || DateFormatUtils.format(endDate,
						"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(curDate,"yyyy-MM-dd HH:mm")))) {
			stringBuilder
					.append(ResourceUtil.getString("calendar.across.the.day"))
					.append(DateFormatUtils.format(beginDate, "MM-dd"));

			stringBuilder.append("-");
			stringBuilder.append(DateFormatUtils.format(endDate, "MM-dd"));

		} else if ((beginDate.after(Datetimes.addDate(curDate, 1))||(DateFormatUtils.format(beginDate,"yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, 1),"yyyy-MM-dd HH:mm")))) && (endDate.before(Datetimes.addDate(curDate, 2)))) {
			// 明天
			stringBuilder
					.append(ResourceUtil.getString("calendar.tomorrow"))
					.append(DateFormatUtils.ISO_DATE_FORMAT.format(Datetimes.addDate(curDate, 1)));

		} else if ((beginDate.after(Datetimes.addDate(curDate, -7))||(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, -7),"yyyy-MM-dd HH:mm")))) && endDate.before(curDate)) {
			stringBuilder.append(ResourceUtil.getString("calendar.earlier"))
					.append(DateFormatUtils.ISO_DATE_FORMAT.format(endDate));
		} else if ((beginDate.after(Datetimes.addDate(curDate, 2))||(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(Datetimes.addDate(curDate, 2), "yyyy-MM-dd HH:mm"))))) {
			// 两天后
			stringBuilder.append(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm"));
			stringBuilder.append("-");
			stringBuilder.append(DateFormatUtils.format(endDate, "HH:mm"));
		}
		return stringBuilder;
	}

}
