/*
 * Builds the configurable "my tasks" portal section for desktop and mobile. The desktop projection
 * parses a stored condition string into query parameters and adds the chosen task sources. It
 * fetches the tasks once and sorts them into per-status and overdue buckets, which become tab
 * counts. It then renders rows only for the selected tab through the static renderData, driven by
 * the column and width preferences. The mobile projection skips tabs and returns a short list of
 * plain maps. Both projections need taskManager to be injected first.
 */
package com.rentedex.ctp.portal.section;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.enums.TaskAuditStatus;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.manager.TaskManager;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.base.BaseTaskSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.portal.section.templete.TaskListTemplate;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 在可配世界中的我的任务的栏目
 *
 */
public class MyTaskSection extends BaseSectionImpl {

	
	/**
	 * Keys shared by countMap and the tabs' pageId values; all is the unfiltered bucket and also
	 * the tab chosen when no pageId preference is given.
	 */
	private final String all = "all";
	private final String hasoverdue = "hasoverdue";//已逾期
	private final String unoverdue = "unoverdue";//未逾期
	
	/**
	 * Set through its setter; both projections call findMyTaskSection on it, so it must be
	 * injected before either runs.
	 */
	private TaskManager taskManager;
	private ETagCacheManager eTagCacheManager;
	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}
	
	public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
		this.eTagCacheManager = eTagCacheManager;
	}

	@Override
	public Long getLastModify(Map<String, String> preference) {
		// The preference map is ignored and the same constant is passed as both arguments, so
		// every user's instance reports the same timestamp.
		Long value = eTagCacheManager.getETagDate("MYTASK_CHANGE_ETAG", "MYTASK_CHANGE_ETAG");
		return value;
	}
	
	@Override
	public String getName(Map<String, String> preference) {
		String portalName = ResourceUtil.getString("menu.taskmanage.mytasks");
		// Any non-null columnsName wins, even an empty one; only a missing key falls back to the
		// localized label.
		if(preference.get("columnsName")!=null) {
			portalName = preference.get("columnsName");
		}
		return portalName;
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
	public String getId() {
		return "taskMySection";
	}
	
	@Override
	public boolean isAllowUsed() {
		User user = AppContext.getCurrentUser();
		// Allowed when the user has the project and task menu, or is an admin or a group admin;
		// the first check that passes ends the evaluation.
		return MenuPurviewUtil.isHaveProjectAndTask(user) || user.isAdmin()|| user.isGroupAdmin();
	}
	
	/**
	 * 支持移动端自定义
	 */
	@Override
	public boolean isAllowMobileCustomSet() {
		return true;
	}

	/**
	 * Fills params.listType from the columnsource preference; addBottomButtons also calls it, with
	 * a scratch map, to choose the More link.
	 */
	protected void initListType(Map<String, String> preference, Map<String, Object> params) {
		String columnsource =  preference.get("columnsource"); 
		if(columnsource == null) {
			columnsource = "persontask"; //默认来源与我的任务
		}
		List<String> listType = Lists.newArrayList();
		// Matching is by substring, so order in the preference does not matter:
		// "tellMeTask,persontask" still yields [Personal, TellMe]. A non-null value that matches
		// no keyword yields an empty list.
		if(columnsource.contains("persontask")) {//我的任务
			listType.add(TaskConstants.TaskListType.Personal.name());
		}
		if(columnsource.contains("tellMeTask")) {//交办我的
			listType.add(TaskConstants.TaskListType.TellMe.name());
		}
		if(columnsource.contains("distributionTask")) {//我交办的
			listType.add(TaskConstants.TaskListType.Sent.name());
		}
		params.put("listType", listType);
	}
	
	/**
	 * 获取配置栏目里的条件，没有的话，就设置默认的
	 */
	protected String getTaskCondition(Map<String, String> preference) {
		// Returns the condition in "key=v1,v2&," form, which projection and mProjection split into
		// parameters.
		String task = preference.get("condition_value");
		if(StringUtils.isBlank(task)) {
			// The default enables every importance, risk, milestone and overdue value, with states
			// 1 and 2.
			task = "important=1,2,3&,state=1,2&,risk=0,1,2,3&,milestion=0,1&,overdue=0,1&,";
		}else if(task.indexOf("overdue")==-1) {
			// Guarantees an overdue entry, which the tab building in projection reads. For
			// example, "state=1&," becomes "state=1&,overdue=0,1&,". It assumes the stored string
			// already ends with the "&," separator.
			task += "overdue=0,1&,";
		}
		return task;
	}


	protected void addBottomButtons(BaseSectionTemplete templete, Map<String, String> preference) {
		// The New button is added only when the current user is allowed to create tasks; the More
		// button is always added.
		if (TaskUtils.isHaveNewTask(AppContext.getCurrentUser())) {
			templete.addBottomButton(ResourceUtil.getString("menu.taskmanage.new"),
					"javascript:vPortal.sectionHandler.taskListTemplate.newTaskInfo('taskMySection')", null,
					"sectionNewIco");//新添加任务
		}
		// "More" opens the list of the one configured source; with several sources, the Personal list.
		Map<String, Object> sources = new HashMap<String, Object>();
		initListType(preference, sources);
		List<String> listTypes = (List<String>) sources.get("listType");
		templete.addBottomButton(ResourceUtil.getString("common_more_label"), MessageFormat.format("/projectandtask.do?method=projectAndTaskIndex&pageType=task&listType={0}",
				listTypes.size() == 1 ? listTypes.get(0) : TaskConstants.TaskListType.Personal.name()), null, "sectionMoreIco");//更多
	}
	
	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {

		Map<String, Object> params = new HashMap<String, Object>();
		String value = getTaskCondition(preference);
		if (StringUtils.isNotBlank(value)) {
			// The trailing "&," in the condition leaves no empty last element, because
			// String.split drops trailing empty strings. The default condition therefore gives
			// five items, such as "state=1,2".
			String[] items = value.split("&,");
			for (String item : items) {
				String[] v = item.split("=");
				// Each item must contain "="; the values stay comma-joined strings, such as state
				// -> "1,2".
				params.put(v[0], v[1]);
			}
		}
		
		params.put("userId", AppContext.currentUserId());
		
		initListType(preference, params);
		TaskListTemplate t = new TaskListTemplate();
		
		// Size -1 is passed instead of a column count; every tab count below is computed from this
		// single result list.
		params.put("size", -1);
		params.put("orders", preference.get("orderItems_value"));
		List<TaskInfoVO> vos = this.taskManager.findMyTaskSection(params);
		// Every bucket is created up front, so the countMap.get calls below never return null for
		// these keys.
		Map<String, List<TaskInfoVO>> countMap = new HashMap<String, List<TaskInfoVO>>();
		countMap.put(all, new ArrayList<TaskInfoVO>());
		countMap.put(TaskStatus.notstarted.name(), new ArrayList<TaskInfoVO>());
		countMap.put(TaskStatus.marching.name(), new ArrayList<TaskInfoVO>());
		countMap.put(TaskStatus.finished.name(), new ArrayList<TaskInfoVO>());
		countMap.put(TaskStatus.canceled.name(), new ArrayList<TaskInfoVO>());
		countMap.put(hasoverdue, new ArrayList<TaskInfoVO>());
		countMap.put(unoverdue, new ArrayList<TaskInfoVO>());
		Date currentDate = DateUtil.currentDate();
		if (CollectionUtils.isNotEmpty(vos)) {
			for (TaskInfoVO vo : vos) {	
				if(vo.getStatus() == TaskStatus.notstarted.getKey())
					countMap.get(TaskStatus.notstarted.name()).add(vo);
				if(vo.getStatus() == TaskStatus.marching.getKey())
					countMap.get(TaskStatus.marching.name()).add(vo);
				if(vo.getStatus() == TaskStatus.finished.getKey())
					countMap.get(TaskStatus.finished.name()).add(vo);
				if(vo.getStatus() == TaskStatus.canceled.getKey())
					countMap.get(TaskStatus.canceled.name()).add(vo);
				// A task is overdue here only if its planned end is before now and it is not
				// started or in progress. A finished or canceled task past its end goes to
				// unoverdue. Each task lands in exactly one of the two overdue buckets and always
				// in all.
				Date endTime = new Date(vo.getPlannedEndTime());
				if(endTime.compareTo(currentDate) < 0 
						&& (vo.getStatus() == TaskStatus.notstarted.getKey() || vo.getStatus() == TaskStatus.marching.getKey())) {
					countMap.get(hasoverdue).add(vo);
				}else
					countMap.get(unoverdue).add(vo);
				countMap.get(all).add(vo);
			}
		}
		// Defaults to "1,2" when the condition has no state. Each state key must be numeric, or
		// Integer.valueOf throws.
		String[] states = ParamUtil.getString(params, "state", "1,2").split(",");
		String columnCategory = preference.get("columnCategory");
		if(columnCategory == null) {
			columnCategory = "yes";
		}
		// These writes change the caller's preference map, and renderData reads sectionId and
		// columnproperty from it, so they must come before renderData is called.
		preference.put("sectionId", getId());
		String columnString = preference.get("columnproperty");
		if (columnString == null) {
			preference.put("columnproperty", "0,2,3,5");
		}
		List<Map<String, Object>> pages = Lists.newArrayList();
		Map<String, Object> page = Maps.newHashMap();
		// Tab order is all, then one tab per known state in condition order, then unoverdue, then
		// hasoverdue.
		page.put("pageId", all);
		page.put("pageName", "taskmanage.all");
		page.put("count", countMap.get(all).size());
		pages.add(page);
		for (String s : states) {
			page = Maps.newHashMap();
			TaskStatus status = TaskStatus.findByKey(Integer.valueOf(s));
			// State keys that findByKey does not recognise produce no tab and are skipped without
			// error.
			if (status != null) {
				page.put("pageId", status.name());
				page.put("pageName", (status != null ? status.getRealText() : ""));
				page.put("count", countMap.get(status.name()).size());
				pages.add(page);
			}
		} 
		String overdue = ParamUtil.getString(params, "overdue");
		// Tested by substring: the appended default "0,1" adds both overdue tabs, and "1" adds
		// only the overdue one.
		if (overdue.indexOf("0") != -1) {
			page = Maps.newHashMap();
			page.put("pageId", unoverdue);
			page.put("pageName", "taskmanage.overdue.no");
			page.put("count", countMap.get(unoverdue).size());
			pages.add(page);
		}  
		if (overdue.indexOf("1") != -1) {
			page = Maps.newHashMap();
			page.put("pageId", hasoverdue);
			page.put("pageName", "taskmanage.overdue.yes");
			page.put("count", countMap.get(hasoverdue).size());
			pages.add(page);
		}
		String currentPage = ParamUtil.getString(preference, "pageId");
		if (currentPage == null) {
			currentPage = all;
		}
		List<TaskInfoVO> data = null;
		// Marks the tab whose pageId equals the requested one and takes its bucket. If no tab
		// matches, for example a state tab that is no longer configured, data stays null and no
		// rows are rendered.
		for (Map<String, Object> p : pages) {
			String pageId = ParamUtil.getString(p, "pageId");
			if (pageId.equals(currentPage)) {
				p.put("current", true);
				data = countMap.get(pageId);
				break;
			}
		} 
		if (CollectionUtils.isNotEmpty(data)) {
			// renderData returns the same template it was given, with rows added.
			t = renderData(t, preference, data);
		}
		t.setPages(pages);
		t.setColumnCategory(columnCategory);
		addBottomButtons(t, preference);
		return t;
	}

	
	@Override
	public BaseSectionTemplete mProjection(Map<String, String> preference) {
		// Mobile variant: it builds no tabs or counts and returns at most columnscount tasks
		// (default 3) as plain maps.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AppContext.currentUserId());
		String value = getTaskCondition(preference);
		if(StringUtils.isNotBlank(value)){
			String[] items = value.split("&,");
			for(String item: items){
				String[] v = item.split("=");
				params.put(v[0],v[1]);
			}
		}
		initListType(preference, params);
		params.put("size", ParamUtil.getInt(preference, "columnscount", 3));
		// Here the column list goes into the query params; it is not written to preference as the
		// desktop path does.
		params.put("columnproperty", "0,2,3,5");
		List<TaskInfoVO> vos = taskManager.findMyTaskSection(params);
		TaskListTemplate t = new TaskListTemplate();
		if(CollectionUtils.isNotEmpty(vos)){
			List<Map<String,Object>> data = Lists.newArrayList();
			for(TaskInfoVO vo: vos){
				Map<String,Object> map = Maps.newHashMap();
				map.put("idstr", vo.getIdstr());
				map.put("subject", vo.getSubject());
				map.put("overdue", vo.isOverdue());
				map.put("status", vo.getStatus());
				map.put("finishRate", vo.getFinishRate());
				map.put("plannedEndTime", vo.getPlannedEndTime());
				map.put("auditStatus", vo.getAuditStatus());
				map.put("auditType", vo.getAuditType());
				// findByKey must resolve every returned status, or getText would be called on
				// null.
				map.put("statusName", TaskStatus.findByKey(vo.getStatus()).getText());
				data.add(map);
			}
			t.setData(data);
			// The data count is set only when tasks exist; the empty branch leaves it unset.
			t.setDataNum(vos.size());
		}else{
			t.setData(Collections.emptyList());
		}
		// The mobile New flag comes from a resource code on the user, not from the TaskUtils check
		// used for the desktop button.
		t.setHasNewTask(AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));
		return t;
	}

	/**
	 * 得到各页签的数据
	 * @param c  返回结果
	 * @param preference 配置属性
	 * @param taskInfoVOs 任务数据集
	 */
	public static TaskListTemplate renderData(TaskListTemplate c, 
			Map<String, String> preference, List<TaskInfoVO> taskInfoVOs) {
		// Adds one row per task to c and returns it. A missing width defaults to 5; a non-numeric
		// one makes parseInt throw.
		Integer width = (StringUtils.isBlank(preference.get("width")) ? 5: Integer.parseInt(preference.get("width")));
		String columnstyle = preference.get("columnstyle");
		int widthStr = 0;//背景色宽度
		int columnSize = 0;//列布局
		// A missing columnstyle or "0" means a one-column layout; any other value means two
		// columns.
		if(columnstyle==null) {
			columnSize = 1;
		}else {
			columnSize = Strings.equals("0", columnstyle) ? 1: 2;
		}
		
		switch(width) {
		case 1:
		case 2:
		case 3:
			widthStr = 22;
			break;
		case 4:
			widthStr = 30;
			break;
		case 5:
		case 6:
			widthStr = 35;
			break;
		case 7:
		case 8:
			widthStr = 45;
			break;
		case 10:
			if(columnSize == 1){
				widthStr = 60;
			}else{
				widthStr = 45;
			}
			break;
		// Widths of 9, above 10, or below 1 fall here.
		default:
			widthStr = 30;
			break;
		}
		//列class提取进去后，需要注意下列布局，1列布局取列，2列布局取一般宽度
		String columnString = preference.get("columnproperty");
		// Used when the caller did not set columnproperty; projection sets it before calling, but
		// a direct call to this static method may not.
		if (columnString == null) {
			columnString = "0,2,3,5";
		}
		
		int contentWidth = 0;//内容宽度
		// For example, width 4 with two columns keeps 30, while width 10 with two columns gives 45
		// / 2 - 5 = 17. With one column the width is unchanged.
		if(width.compareTo(9)<0 && columnSize == 2) {
			contentWidth = widthStr;
		} else if(columnSize == 2){
			contentWidth = widthStr / columnSize - 5;
		}else {
			contentWidth = widthStr / columnSize;
		}
		
		// Each cell spans 100 in a one-column layout and 50 in a two-column layout.
		int cellWidth = 100 / columnSize;//内容占比宽
		String sectionId = ParamUtil.getString(preference, "sectionId");//栏目id
		String entityId = ParamUtil.getString(preference, "entityId");//页面布局id
	
		if (CollectionUtils.isNotEmpty(taskInfoVOs)) {
			for (TaskInfoVO taskVO : taskInfoVOs) {
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				
				// Each digit 0 to 7 is tested as a substring of columnString, and cells are always
				// added in digit order, whatever order the preference lists them in.
				if(columnString .indexOf("0")!=-1) {
					//标题
					MultiRowVariableColumnTemplete.Cell cell0 = row.addCell();
					
					// Icons stack on the title in this order: importance (levels 2 and 3 only),
					// milestone, then risk levels 1 to 3; level 0 adds nothing.
					if(taskVO.getImportantLevel()==2){
						cell0.addExtPreClasses("ico16 important_16");
					}else if(taskVO.getImportantLevel()==3){
						cell0.addExtPreClasses("ico16 much_important_16");
					}
					if(taskVO.isMilestone()){
						cell0.addExtPreClasses("ico16 milestone");
					}
					
					if(taskVO.getRiskLevel()==1){
						cell0.addExtPreClasses("ico16 l_risk_16");
					}else if(taskVO.getRiskLevel()==2){
						cell0.addExtPreClasses("ico16 risk_16");
					}else if(taskVO.getRiskLevel()==3){
						cell0.addExtPreClasses("ico16 h_risk_16");
					}
					
					cell0.setAlt(taskVO.getSubject());
					cell0.setCellContent(taskVO.getSubject());
					cell0.setCellWidth(cellWidth);
					cell0.setCellContentWidth(contentWidth);
					if(taskVO.isHasAttachments()) {
						cell0.addExtClasses("ico16 affix_16");
					}
					// The Java literal "\\'" puts a backslash-escaped single quote into the
					// generated link around the id and sectionId.
					cell0.setLinkURL("javascript:vPortal.sectionHandler.taskListTemplate.viewTaskInfo(\\'"
							+ taskVO.getId() + "\\',0,\\'" + sectionId + "\\')");
				}
				if(columnString.indexOf("1")!=-1) {
					//权重
					MultiRowVariableColumnTemplete.Cell cell1 = row.addCell();
					cell1.setCellContent(taskVO.getWeigthStr());
				}
				if(columnString.indexOf("2")!=-1) {
					//状态
					MultiRowVariableColumnTemplete.Cell cell2 = row.addCell();
					cell2.setFlag(true);
					//有反馈权限时状态可在栏目中修改
					if(taskVO.getAuth().canFeedback()) {
						// Builds a dropdown that lists every TaskStatus, with the task's current
						// one marked selected. The anchor label is left as the {0} placeholder
						// because the current text is known only after the loop.
						StringBuilder stateHtml = new StringBuilder(100);
						stateHtml.append("<a href=\"javascript:void(0)\" data-taskid=\"" + taskVO.getId() + "\" data-status=\"" + taskVO.getStatus() + "\" class=\"hasStateMore\">{0}<i class=\"vportal vp-arrow-down-serif\"></i>");
						stateHtml.append("<div class=\"stateMore\">");
						String current = "";
						for(TaskStatus s : TaskStatus.values()) {
							if(taskVO.getStatus() == s.getKey()) {
								stateHtml.append("<span class=\"stateSelected\" onclick='vPortal.sectionHandler.taskListTemplate.changeProgress(this,\"state\",\"" + entityId + "\")' data-status=\"" + s.getKey() + "\"><i class=\"vportal vp-stateSelected\"></i>" + s.getText() + "</span>");
								current = s.getText();
							}else {
								stateHtml.append("<span data-status=\"" + s.getKey() + "\" onclick='vPortal.sectionHandler.taskListTemplate.changeProgress(this,\"state\",\"" + entityId + "\")'><i class=\"vportal vp-stateSelected\"></i>" + s.getText()+ "</span>");
							}
						}
						stateHtml.append("</div></a>");
						// Uses String.replace, not MessageFormat, to fill {0}.
						cell2.setCellContentHTML(stateHtml.toString().replace("{0}", current));
					}else {
						cell2.setCellContent(TaskStatus.findByKey(taskVO.getStatus()).getText());
					}
									
					// taskAudit stays null when there is no audit status; the equals calls on
					// constants then return false instead of failing.
					TaskAuditStatus taskAudit = null;
					Integer auditStatus = taskVO.getAuditStatus();
					if(auditStatus!=null){
						taskAudit = TaskAuditStatus.getValueByKey(taskVO.getAuditStatus());
					}
					if(TaskAuditStatus.Auditing.equals(taskAudit) || TaskAuditStatus.NotPass.equals(taskAudit)){
						// While the task is under audit or rejected, the audit text is set as the
						// cell content, alongside any HTML set above.
						cell2.setCellContent(ResourceUtil.getString(taskAudit.getText()));
					}				
				}
				if(columnString .indexOf("3")!=-1) {
					//完成度 进度条
					MultiRowVariableColumnTemplete.Cell cell3 = row.addCell();
					
					// Column 3 adds two cells: a progress bar whose width is finishRate percent
					// and a number cell after it.
					String statusClass = BaseTaskSection.getProgressClass(taskVO.getStatus(), taskVO.isOverdue());
					String finishRate = taskVO.getFinishRate() + "%";
					cell3.setCellContentHTML(MessageFormat.format("<span class=\"rate\"><div class=\"rateProgress_box\"><div class=\"{0}\" style=\"width:{1};\"></div></div></span>",
							statusClass, finishRate));
					cell3.setAlt(taskVO.getFinishRate()+"%");
					// Users with feedback rights get an editable percentage that calls
					// changeProgress on blur; others get a read-only input.
					if(taskVO.getAuth().canFeedback()) {
						StringBuilder rateNumberHtml = new StringBuilder();
						rateNumberHtml.append("<span class=\"rateNumber\">");
						rateNumberHtml.append("<input class='changeProgress' onblur='javascript:vPortal.sectionHandler.taskListTemplate.changeProgress(this,\"progress\",\"" + entityId + "\");' type='text' min='0' max='100' value='"+taskVO.getFinishRate()+"' oldval='"+taskVO.getFinishRate()+"' taskid='"+taskVO.getId()+"'>%");
						rateNumberHtml.append("</span>");
						MultiRowVariableColumnTemplete.Cell cellRateNumber = row.addCell();
						cellRateNumber.setCellContentHTML(rateNumberHtml.toString());
					}else {
						StringBuilder rateNumberHtml = new StringBuilder();
						rateNumberHtml.append("<span class=\"rateNumber\">");
						rateNumberHtml.append("<input class='changeProgress nohover' value='"+taskVO.getFinishRate()+"' type='text' readonly='readonly'>%");
						rateNumberHtml.append("</span>");
						MultiRowVariableColumnTemplete.Cell cellRateNumber = row.addCell();
						cellRateNumber.setCellContentHTML(rateNumberHtml.toString());
					}
				}
				if(columnString .indexOf("4")!=-1) {
					// 计划开始时间
					MultiRowVariableColumnTemplete.Cell cell4 = row.addCell();
					String startTime = null;
					// Full-day tasks show the date only. Timed tasks show just the first ten
					// characters (the yyyy-MM-dd part) plus "...", and the full date and time go
					// in the tooltip.
					if(taskVO.isFullTime()) {
						startTime = DateUtil.format(new Date(taskVO.getPlannedStartTime()), "yyyy-MM-dd");
						cell4.setCellContent(startTime);
					}else {
						startTime = DateUtil.format(new Date(taskVO.getPlannedStartTime()), "yyyy-MM-dd HH:mm");
						cell4.setCellContent(startTime.substring(0, 10) + "...");
					}
					cell4.setAlt(startTime);
				}
				if(columnString .indexOf("5")!=-1) {
					// 计划结束时间
					MultiRowVariableColumnTemplete.Cell endTime = row.addCell();
					String endTimeStr = null;
					if(taskVO.isFullTime()) {
						endTimeStr = DateUtil.format(new Date(taskVO.getPlannedEndTime()), "yyyy-MM-dd");
						endTime.setCellContent(endTimeStr);
					}else {
						endTimeStr = DateUtil.format(new Date(taskVO.getPlannedEndTime()), "yyyy-MM-dd HH:mm");
						endTime.setCellContent(endTimeStr.substring(0, 10) + "...");
					}
					endTime.setAlt(endTimeStr);
					// The red style follows the VO's own overdue flag, not the hasoverdue
					// bucketing done in projection.
					if(taskVO.isOverdue()) {
						endTime.setClassName("color_red_important");
					}					
				}
				if(columnString .indexOf("6")!=-1) {
			    	// 负责人					
					MultiRowVariableColumnTemplete.Cell cell5 = row.addCell();
					// The display is shortened with a limit of 8, and the tooltip keeps the full
					// list of names.
					String managerNames = ConvertUtil.cutMemberName(taskVO.getManagerNames(), 8);
					cell5.setCellContent(managerNames);
					cell5.setAlt(taskVO.getManagerNames());
				}
				if(columnString .indexOf("7")!=-1) {
			    	// 相关人				    	
					MultiRowVariableColumnTemplete.Cell cell6 = row.addCell();
					String inspectorsName = "";
					// Blank inspector names leave the cell empty instead of passing them to
					// cutMemberName.
					if(StringUtils.isNotBlank(taskVO.getInspectorNames())) {
						inspectorsName = ConvertUtil.cutMemberName(taskVO.getInspectorNames(), 8);
					}
					cell6.setCellContent(inspectorsName);
					cell6.setAlt(taskVO.getInspectorNames());
				}
			}
		}
		return c;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getHeight(Map<String, String> preference) {
		String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
		int height = 300;
		// isDigits rejects null, empty, signed and decimal strings, so any of those keeps the 300
		// default.
		if(NumberUtils.isDigits(heightStr)) {
			height = Integer.parseInt(heightStr);
		}
		return height;
	}

	/**
	 * 获取脚本函数
	 * 
	 */
	public String getResolveFunction(Map<String, String> preference) {
		// Names the client handler, the same vPortal.sectionHandler.taskListTemplate that the
		// generated links call.
		return "taskListTemplate";
	}
	@Override
	public String getBaseName() {
		String portalName = ResourceUtil.getString("menu.taskmanage.mytasks");
		return portalName;
	}
	
	@Override
	public String getBaseName(Map<String, String> preference) {
		// Unlike getName, this ignores the columnsName preference.
		return this.getBaseName();
	}
}
