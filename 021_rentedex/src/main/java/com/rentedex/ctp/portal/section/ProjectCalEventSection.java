/*
 * Renders a portal section listing the calendar events of one project phase for the current user.
 * projection reads the section preferences, asks the DAO for at most one page of events, converts
 * them to BOs and passes them to addContent, which fills a multi-row template with a title cell
 * plus optional time, creator and state cells. It then adds a "new" button, shown only with the
 * right project permission on an unfinished project, and a "more" button that is always added. The
 * DAO, manager and project API come in through setters and must be set before projection runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.dao.CalEventDao;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class ProjectCalEventSection extends BaseSectionImpl {
	/**
	 * Returned by getId and also passed into the JavaScript callbacks built for the buttons and
	 * row links.
	 */
	private String sectionId = "projectCalEventSection";
	private CalEventManager calEventManager;
	private CalEventDao calEventDao;
	private static final Log logger = CtpLogFactory.getLog(ProjectCalEventSection.class);
	
	/**
	 * 定义项目 api 来操作项目
	 */
    private ProjectApi projectApi;
    /**
     * Distinct from the local projectId in projection; in this class only getTypeData reads this
     * field.
     */
    private Long projectId;
    
	public void setProjectApi(ProjectApi projectApi) {
		this.projectApi = projectApi;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	public void setCalEventDao(CalEventDao calEventDao) {
		this.calEventDao = calEventDao;
	}

	public boolean hasResourceCode() {
		return AppContext.hasResourceCode("F02_eventlist");
	}

	public String getIcon() {
		return null;
	}

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	@Override
	public String getId() {
		return sectionId;
	}

	/**
	 * A "columnsName" preference overrides the localized default title; getBaseName(Map) applies
	 * the same rule.
	 */
	public String getName(Map<String, String> preference) {
		if (preference.get("columnsName") != null) {
			return preference.get("columnsName");
		}
		return ResourceUtil.getString("calendar.share.event.project");
	}

	public String getBaseName() {
		return ResourceUtil.getString("calendar.share.event.project");
	}

	public String getBaseName(Map<String, String> preference) {
		String name = ResourceUtil.getString("calendar.share.event.project");
		if (preference.get("columnsName") != null) {
			name = preference.get("columnsName");
		}
		return name;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		// The owner id is kept in a local variable, and addButtons calls
		// toString on it, so the preference must carry ownerId.
		Long projectId = ParamUtil.getLong(preference, "ownerId");
		Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
		// The width preference must be a numeric string, or Integer.parseInt throws
		// NumberFormatException out of projection.
		int width = Integer.parseInt(ParamUtil.getString(preference, "width"));
		MultiRowVariableColumnTemplete mRowTemplete = new MultiRowVariableColumnTemplete();
		// The first element of the template's page size is used both as the query limit and as the
		// section's data count.
		int columnsCount = mRowTemplete.getPageSize(preference)[0];
		String columnProperty = ParamUtil.getString(preference, "columnProperty", "title,createTime,creator,state");
		List<CalEventBO> calEventBOs = new ArrayList<CalEventBO>();
		try {
			FlipInfo fi = new FlipInfo();
			fi.setSize(columnsCount);
			List<CalEvent> list = calEventDao.queryProjectEvents(AppContext.currentUserId(), projectId, phaseId, null, null,fi);
			calEventBOs = calEventManager.toCalEventBos(list);
		} catch (BusinessException e) {
			logger.error("项目事件栏目获取数据失败  ====> projectId : " + projectId + " ====> phaseId : " + phaseId,e);
		}
		BaseSectionTemplete baseSectionTemplete = addContent(mRowTemplete, calEventBOs, columnProperty, width);
		baseSectionTemplete.setDataNum(columnsCount);
		addButtons(baseSectionTemplete, projectId, phaseId);
		return baseSectionTemplete;
	}

	private void addButtons(BaseSectionTemplete multiListTemplete, Long projectId, Long phaseId) {
		List<ProjectPurviewEnums> roleList = new ArrayList<ProjectPurviewEnums>();
		boolean isEnd = false;
		try {
			// Defaults stay in force if a call throws: an empty role list hides the new button. If
			// only getProject fails, the roles are kept and isEnd stays false.
			roleList = projectApi.findProjectPurview(projectId, AppContext.getCurrentUser().getId());
			ProjectBO project = projectApi.getProject(projectId);
			isEnd = project.isFinish();
		} catch (BusinessException e) {
			logger.error("通过项目APi获取项目BO失败  projectId : " + projectId,e);
		}
		// new button
		if (roleList.contains(ProjectPurviewEnums.New) && !isEnd
				&& hasResourceCode()) {
			multiListTemplete
					.addBottomButton(
							ResourceUtil.getString("calendar.create.event"),
							"javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.newProjectEvent('"+projectId.toString()+"','"+sectionId+"')",
									null, "sectionNewIco");
		}

		// more button
		StringBuilder sbUrl = new StringBuilder(AppContext.getRawRequest().getContextPath());
		// The "more" link carries the project and phase ids plus the CSRF suffix and is added
		// whatever the user's roles are.
		sbUrl.append("/calendar/calEvent.do?method=moreProjectCalEvent");
		sbUrl.append("&projectId="+projectId);
		sbUrl.append("&phaseId="+phaseId).append(Functions.csrfSuffix());
		multiListTemplete
				.addBottomButton(
						ResourceUtil.getString("common.more.label"),
						MessageFormat.format("javascript:vPortal.sectionHandler.multiRowVariableColumnTemplete.redirectProjectSpace(''{0}'')",sbUrl.toString()));
	}

	/**
	 * Maps the section width to a title width in the rendered cell: for example 7 gives 45 and 10
	 * gives 60. Unlisted widths such as 9 fall to the default of 30.
	 */
	private int titleWith(String columnProperty, int width) {
		int titleWith;
		// 按栏目宽度决定标题显示宽度
		switch (width) {
		case 1:
		case 2:
		case 3:
			titleWith = 22;
			break;
		case 4:
			titleWith = 30;
			break;
		case 5:
		case 6:
			titleWith = 35;
			break;
		case 7:
		case 8:
			titleWith = 45;
			break;
		case 10:
			titleWith = 60;
			break;
		default:
			titleWith = 30;
			break;
		}
		return titleWith;
	}

	/**
	 * 构造具体内容
	 * 
	 * @param mRowTemplete
	 */
	private MultiRowVariableColumnTemplete addContent(MultiRowVariableColumnTemplete mRowTemplete,
			List<CalEventBO> calEventBOs,String columnProperty, int width) {
		// Matching is exact per token, so " creator" with a leading space would not enable the
		// creator column.
		List<String> columnPropertys = Arrays.asList(columnProperty.split(","));
		// With no events the template is returned without rows.
		if(calEventBOs== null || calEventBOs.size()==0){
			return mRowTemplete;
		}
		
		int titleWith = titleWith(columnProperty, width);
		for (CalEventBO calEventBO : calEventBOs) {
			MultiRowVariableColumnTemplete.Row row = mRowTemplete.addRow();
			// The title cell is always the first cell. The optional cells follow in the fixed
			// order createTime, creator, state, whatever order columnProperty lists them in.
			MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
			titleCell.setCellContent(calEventBO.getSubject());
			titleCell.setAlt(calEventBO.getSubject());
			titleCell.setCellWidth(100);
			titleCell.setCellContentWidth(titleWith);
			// 添加附件
			if(calEventBO.getAttachmentsFlag()){
				titleCell.addExtClasses("ico16 affix_16");
			}

			// 跳转链接，按是否为接收人或创建人决定浏览还是编辑
			StringBuilder sbUrl = new StringBuilder();
			boolean isReceiveMember = false;
			try {
				// The flag is true when the user is a receiver or the creator. If the check
				// throws, it stays false and the link is still built.
				isReceiveMember = calEventBO.isReceiveMember(AppContext.currentUserId()) 
						|| (AppContext.currentUserId() == calEventBO.getCreateUserId().longValue());
			} catch (BusinessException e) {
				logger.error("判断人员是否有事件的编辑权限出错 calEventBO.id = "+calEventBO.getId(),e);
			}
			// The quotes are written as backslash-quote, so the link reads like
			// openCalEvent(\'id\',\'3\',\'null\',\'true\',\'projectCalEventSection\').
			sbUrl.append("javascript:openCalEvent(\\'");
			sbUrl.append(calEventBO.getId()).append("\\',\\'");
			sbUrl.append("3\\',\\'null\\',\\'");
			sbUrl.append(isReceiveMember).append("\\',\\'");
			sbUrl.append(sectionId).append("\\')");
			
			titleCell.setLinkURL(sbUrl.toString());
			
			// 项目事件的发起时间
			if (columnPropertys.contains("createTime")) {
				MultiRowVariableColumnTemplete.Cell createTimeCell = row.addCell();
				createTimeCell.setCellContent(convertDate(calEventBO.getCreateDate()));
			}

			// 发起人
			if (columnPropertys.contains("creator")) {
				MultiRowVariableColumnTemplete.Cell createPersonCell = row.addCell();
				String memberName = Functions.showMemberName(calEventBO.getCreateUserId());
				// The cell shows the name cut to 6 by cutMemberName, while the full name goes into
				// the alt text.
				String createPerson = ConvertUtil.cutMemberName(memberName, 6);
				createPersonCell.setCellContent(createPerson);
				createPersonCell.setAlt(memberName);
			}

			// 事件的状态
			if (columnPropertys.contains("state")) {
				MultiRowVariableColumnTemplete.Cell stateCell = row.addCell();
				// The state number is appended to the key prefix, so states 2 looks up
				// "calendar.event.states.tip2".
				String stateStr = ResourceUtil.getString("calendar.event.states.tip" + calEventBO.getStates());
				stateCell.setCellContent(stateStr);
			}
		}
		return mRowTemplete;
	}
	
	private static String convertDate(Date createDate) {
		String today = Datetimes.formatDate(new Date());
		String createDateStr = Datetimes.formatDate(createDate);
		StringBuilder timeAfterConvert = new StringBuilder();
		// Both dates are formatted by the same Datetimes.formatDate, so equal strings mean the
		// same calendar day. Today's events then show the "today" label plus HH:mm, and any other
		// day shows the date alone.
		if (today.equals(createDateStr)) {
			timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today") ).append(Datetimes.format(createDate, "HH:mm"));
		} else {
			timeAfterConvert.append(Datetimes.formatDate(createDate));
		}

		return timeAfterConvert.toString();
	}
	
	/**
	 * 获取事件类型
	 */
	private String[] getTypeData(CalEventBO calEventBO) {
		// Index 0 holds the plain type label and index 1 the same label wrapped in an anchor. Its
		// onclick points the top frame's #main element at the project calendar index.
		String[] typeArr = new String[2];
		String type = "";
		StringBuilder sbLink = new StringBuilder();
		String baseUrl = AppContext.getRawRequest().getContextPath();
		type = ResourceUtil.getString("calendar.arrangeTime.event");
		sbLink.append("<a onclick='").append("javascript:getCtpTop().$(\"#main\").attr(\"src\",\"").append(baseUrl).append("/calendar/calEvent.do?method=calEventIndex&from=project&projectId=").append(projectId);
		sbLink.append("\")'>");
		
		sbLink.append(type+"</a>");
		typeArr[0] = type;
		typeArr[1] = sbLink.toString();
		return typeArr;
	}
	
	public boolean isAllowUsed() {
		User currentUser = AppContext.getCurrentUser();
        // Unlike hasResourceCode, an admin passes here even without the F02_eventlist resource
        // code.
        return currentUser.isAdmin() || currentUser.hasResourceCode("F02_eventlist");
	}
	
	public String getResolveFunction(Map<String, String> preference) {
		// Names the client-side template handler, the same multiRowVariableColumnTemplete object
		// the button scripts call.
		String resolveFunction = "multiRowVariableColumnTemplete";
		return resolveFunction;
	}
}
