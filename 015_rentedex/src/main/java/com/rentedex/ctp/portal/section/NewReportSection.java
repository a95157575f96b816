/*
 * Builds a portal section listing task feedback reports from the last seven days for the current
 * user, filtered either by task role or by one assigned task, as chosen in the section
 * preferences. projection reads the preferences and fills in defaults, then asks
 * TaskFeedbackManager for one page of reports. It renders them either in one column or alternately
 * split into two columns of a MultiListTemplete. getTemplate turns each report into a row whose
 * cells follow the digits in the columnproperty string, and both layouts end with a "more" button
 * whose URL carries the same date window and filter.
 */
package com.rentedex.ctp.portal.section;

import com.ibm.icu.util.Calendar;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.enums.StatusEnums;
import com.rentedex.apps.taskmanage.manager.TaskFeedbackManager;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 最新工作汇报板块
 *
 */
public class NewReportSection extends BaseSectionImpl {
	private static final Log logger = LogFactory.getLog(NewReportSection.class);

	/**
	 * Set through the setter; projection calls it without a null check, so it must be injected
	 * before the section is rendered.
	 */
	private TaskFeedbackManager taskFeedbackManager;

	public TaskFeedbackManager getTaskFeedbackManager() {
		return taskFeedbackManager;
	}

	public void setTaskFeedbackManager(TaskFeedbackManager taskFeedbackManager) {
		this.taskFeedbackManager = taskFeedbackManager;
	}

	/**
	 * 板块唯一标识
	 */
	@Override
	public String getId() {
		// The same literal id is written into the JavaScript links built in getTemplate, so a
		// change here has to be made there as well.
		return "taskNewReportSection";
	}

	/**
	 * 板块解释
	 */
	public String getName(Map<String, String> preference) {
		String portalName = ResourceUtil.getString("taskmanage.newTaskFeedback");
		// A configured "columnsName" replaces the localized default title; only null is tested, so
		// an empty string also counts as set.
		if (preference.get("columnsName") != null) {
			portalName = preference.get("columnsName");
		}
		return portalName;
	}

	/**
	 * 板块原名字
	 */
	public String getBaseName() {
		return ResourceUtil.getString("taskmanage.newTaskFeedback");
	}

	/**
	 * 获取板块名字
	 */
	public String getBaseName(Map<String, String> preference) {
		return ResourceUtil.getString("taskmanage.newTaskFeedback");
	}

	/**
	 * 板块未读数
	 */
	public Integer getTotal(Map<String, String> preference) {
		// Null means no unread count is reported for this section.
		return null;
	}

	/**
	 * 板块图标
	 */
	public String getIcon() {
		return null;
	}

	/**
	 * 判断板块是否可用
	 */
	public boolean isAllowUsed() {
		boolean isAllow = false;
		int productId = SystemProperties.getInstance().getIntegerProperty("system.ProductId");
		User user = AppContext.getCurrentUser();
		// The current user is used without a null check, so this must run with a logged-in user in
		// context.
		Boolean canView = user.hasResourceCode("F02_taskPage") || user.isAdmin() || user.isGroupAdmin();
		// 有资源权限且不是A6产品时显示板块
		if (canView && productId != ProductEditionEnum.a6.getKey())
			isAllow = true;
		return isAllow;
	}

	/**
	 * The space type here and the board id below are ignored; availability depends only on the
	 * current user and the product edition.
	 */
	public boolean isAllowUsed(String spaceType) {
		return isAllowUsed();
	}

	public boolean isAllowUserUsed(String singleBoardId) {
		return isAllowUsed();
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		// 取用户配置
		// 指定的分类
		String columnsource = preference.get("columnsource");
		// Both a missing and an empty setting fall back to role-based filtering.
		if (columnsource == null || "".equals(columnsource)) {
			columnsource = "role";
		}
		String taskId = "";
		String taskRole = "";
		// 板块是按角色显示还是按任务指定显示
		// role代表角色 ，assignedTask代表指定
		if ("role".equals(columnsource)) {
			// If columnsource is neither "role" nor "assignedTask", taskRole and taskId both stay
			// empty and neither filter key is put into params below.
			taskRole = preference.get("role_value");
		} else if ("assignedTask".equals(columnsource)) {
			taskId = preference.get("assignedTask_value");
		}

		String columnproperty = preference.get("columnproperty");
		// 板块单双列显示
		String columnstyle = preference.get("columnstyle");

		// The stored role value is expected to end with a separator, so its last character is
		// dropped: "1,3," becomes "1,3". A null or empty value selects all roles, "1,2,3".
		if (taskRole != null && !"".equals(taskRole)) {
			// 有状态的情况， 去掉最后的逗号
			taskRole = taskRole.substring(0, taskRole.length() - 1);
		} else {
			taskRole = "1,2,3";// 选择显示全部状态
		}
		if (columnproperty == null) {
			// The digits in this string pick which cells getTemplate adds to each row; digit 5
			// (elapsed time) is not part of the default.
			columnproperty = "0,1,2,3,4";// 选择显示全部属性
		}
		if (columnstyle == null) {
			columnstyle = "0";// 默认单列显示
		}
		// 取显示数量
		Integer count = ParamUtil.getInt(preference, "columnscount", 8);
		// 最近7天 beginTime--endTime
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String endTime = sdf.format(new Date());
		// Going back six days and counting today gives seven calendar days, from 00:00 of the
		// first day to 23:59 of today.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		String beginTime = sdf.format(calendar.getTime());
		String beginDate = beginTime + " 00:00";
		String endDate = endTime + " 23:59";
		Long userId = AppContext.getCurrentUser().getId();
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		if ("role".equals(columnsource)) {
			params.put("roleType", taskRole);
		} else if ("assignedTask".equals(columnsource)) {
			params.put("taskId", taskId);
		}
		params.put("userId", userId);
		// In two-column mode twice the configured count is requested, e.g. count 8 gives page size
		// 16, so that each column can hold up to 8 rows.
		String pageSize = count.toString();
		if ("1".equals(columnstyle)) {
			Integer val = count * 2;
			pageSize = val.toString();
		}
		params.put("pageSize", pageSize);
		params.put("startTime", beginDate);
		params.put("endTime", endDate);
		FlipInfo feedbackList = null;
		List<TaskFeedbackBO> listValue = new ArrayList<TaskFeedbackBO>();
		try {
			// fi is a fresh FlipInfo and the page size travels in params. If a BusinessException
			// is thrown it is logged and the section renders with an empty list.
			feedbackList = taskFeedbackManager.selectNewestTaskFeedbackList(fi, params);
			if (feedbackList != null && feedbackList.getData() != null && feedbackList.getData().size() > 0) {
				for (Object obj : feedbackList.getData()) {
					// Only TaskFeedbackBO entries are kept; nulls and objects of other types in
					// the result page are skipped.
					if (obj != null && obj instanceof TaskFeedbackBO) {
						listValue.add((TaskFeedbackBO) obj);
					}
				}
			}
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
		// 双列显示
		if ("1".equals(columnstyle)) {
			// 双列模板
			MultiListTemplete t = new MultiListTemplete();
			List<TaskFeedbackBO> taskFeedbackList1 = new ArrayList<TaskFeedbackBO>();
			List<TaskFeedbackBO> taskFeedbackList2 = new ArrayList<TaskFeedbackBO>();
			if (CollectionUtils.isNotEmpty(listValue)) {
				for (int i = 0; i < listValue.size(); i++) {
					TaskFeedbackBO taskFeedBo = listValue.get(i);
					// Even indexes go to the left column and odd ones to the right, so reports
					// 0,1,2,3,4 become left 0,2,4 and right 1,3.
					if (i % 2 == 1) {
						taskFeedbackList2.add(taskFeedBo);
					} else {
						taskFeedbackList1.add(taskFeedBo);
					}
				}
			}
			// 加入column1
			MultiRowVariableColumnTemplete c1 = this.getTemplate(taskFeedbackList1, columnproperty, count, preference, columnstyle);
			MultiRowVariableColumnTemplete c2 = this.getTemplate(taskFeedbackList2, columnproperty, count, preference, columnstyle);
			// 加入到一个totaltemplate中
			t.addTemplete(c1);
			// Each template's resolve function name is registered straight after the template,
			// keeping the two lists in the same order.
			t.addTempleteName(c1.getResolveFunction());
			t.addTemplete(c2);
			t.addTempleteName(c2.getResolveFunction());

			// The more-link repeats the filter used for the query: the task id when a task was
			// assigned, otherwise the role list after trimming or defaulting.
			String condStr = "";
			if ("assignedTask".equals(columnsource)) {
				condStr = "&taskId=" + taskId;
			} else {
				condStr = "&roleType=" + taskRole;
			}
			// The same begin and end strings are passed as queryValue and queryValue1, so the full
			// list covers the same seven-day window.
			t.addBottomButton(
					ResourceUtil.getString("common.more.label"),
					"/taskmanage/taskshowinfo.do?method=moreData&userId=" + userId + "&condition=createTime&queryValue=" + beginDate + "&queryValue1="
							+ endDate + condStr, null, "sectionMoreIco");

			return t;
		}
		// 加入column1
		MultiRowVariableColumnTemplete c = this.getTemplate(listValue, columnproperty, count, preference, columnstyle);

		// The single-column path builds the same link but adds the button to the row template
		// itself.
		String condStr = "";
		if ("assignedTask".equals(columnsource)) {
			condStr = "&taskId=" + taskId;
		} else {
			condStr = "&roleType=" + taskRole;
		}
		c.addBottomButton(
				ResourceUtil.getString("common.more.label"),
				"/taskmanage/taskshowinfo.do?method=moreData&userId=" + userId + "&condition=createTime&queryValue=" + beginDate + "&queryValue1="
						+ endDate + condStr, null, "sectionMoreIco");

		return c;
	}

	// 生成模板
	private MultiRowVariableColumnTemplete getTemplate(List<TaskFeedbackBO> list, String columnString, int columnscount, Map<String, String> preference,
			String columnstyle) {
		// One row is added per report, with cells in the fixed order subject, reporter, time,
		// status, rate and elapsed time, each present only if its digit occurs in columnString.
		MultiRowVariableColumnTemplete c = new MultiRowVariableColumnTemplete();
		// A missing width counts as 5; the value is otherwise parsed with Integer.parseInt.
		Integer width = StringUtil.checkNull(preference.get("width")) ? 5 : Integer.parseInt(preference.get("width"));
		// Width below 5 gives 28; exactly 5 gives 47; above 5 gives 13 in two-column mode and 41
		// otherwise, e.g. width 8 with columnstyle "1" gives 13.
		int widthStr = 0;
		// 按板块宽度和单双列设置标题宽度
		if (width < 5) {
			widthStr = 28;
		} else if (width > 5) {
			if ("1".equals(columnstyle)) {
				widthStr = 13;
			} else {
				widthStr = 41;
			}
		} else {
			widthStr = 47;
		}

		if (CollectionUtils.isNotEmpty(list)) {
			for (TaskFeedbackBO taskFeedBo : list) {
				MultiRowVariableColumnTemplete.Row row = c.addRow();
				// 标题
				if (columnString.indexOf("0") != -1) {// 原文标题
					MultiRowVariableColumnTemplete.Cell cell2 = row.addCell();
					TaskInfo taskInfo = taskFeedBo.getTaskInfo();
					// Without TaskInfo the subject cell gets no text or icons, but it still gets
					// the link built from the report's own task id and id.
					if (taskInfo != null) {
						// Importance 2 or 3, milestone 1 and risk 1 to 3 each add a prefix icon
						// class, so several icons can stack on one subject cell.
						if (taskInfo.getImportantLevel() == 2) {
							cell2.addExtPreClasses("ico16 important_16");
						} else if (taskInfo.getImportantLevel() == 3) {
							cell2.addExtPreClasses("ico16 much_important_16");
						}

						if (taskInfo.getMilestone() == 1) {
							cell2.addExtPreClasses("ico16 milestone");
						}

						if (taskInfo.getRiskLevel() == 1) {
							cell2.addExtPreClasses("ico16 l_risk_16");
						} else if (taskInfo.getRiskLevel() == 2) {
							cell2.addExtPreClasses("ico16 risk_16");
						} else if (taskInfo.getRiskLevel() == 3) {
							cell2.addExtPreClasses("ico16 h_risk_16");
						}

						cell2.setCellContent(taskInfo.getSubject());
						cell2.setAlt(taskInfo.getSubject());
						cell2.setCellWidth(100);
						cell2.setCellContentWidth(widthStr);

						if (taskInfo.isHasAttachments()) {
							cell2.addExtClasses("ico16 affix_16");
						}
					}
					// viewTaskInfo receives the task id, a literal 1, this section's id and the
					// feedback id.
					cell2.setLinkURL("javascript:viewTaskInfo('" + taskFeedBo.getTaskId() + "',1," + "'" + "taskNewReportSection" + "','" + taskFeedBo.getId()
							+ "')");
				}
				if (columnString.indexOf("1") != -1) {// 汇报人
					MultiRowVariableColumnTemplete.Cell cell0 = row.addCell();
					// The displayed reporter name is passed through cutMemberName with a limit of
					// 8, while the tooltip keeps the full name.
					cell0.setCellContent(ConvertUtil.cutMemberName(taskFeedBo.getCreateUser(), 8));
					cell0.setAlt(taskFeedBo.getCreateUser());
				}

				if (columnString.indexOf("2") != -1) {// 汇报时间
					MultiRowVariableColumnTemplete.Cell cell1 = row.addCell();
					// 取创建时间
					String createTimeStr = taskFeedBo.getCreateTime();
					// Reformats "yyyy-MM-dd HH:mm" to "MM-dd HH:mm", dropping the year; if parsing
					// fails the error is logged and the cell stays empty.
					try {
						cell1.setCellContent(DateUtil.format(DateUtil.parse(createTimeStr, "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
					} catch (ParseException e) {
						logger.error(e.getLocalizedMessage(), e);
					}
				}

				if (columnString.indexOf("3") != -1) {// 状态
					MultiRowVariableColumnTemplete.Cell cell3 = row.addCell();
					String statusStr = "";
					String sectionId = "taskNewReportSection";
					// 取状态
					if (taskFeedBo.getTaskStatus() != null && StatusEnums.findByKey(taskFeedBo.getTaskStatus()) != null) {
						statusStr = StatusEnums.findByKey(taskFeedBo.getTaskStatus()).getText();
					} else {
						statusStr = StatusEnums.marching.getText();
					}
					// Only users with Feedback permission on the task get a clickable status that
					// calls addTaskFeedback with the task id and this section's id.
					if (TaskUtils.authCheck(taskFeedBo.getTaskInfo(), AppContext.currentUserId(), TaskConstants.TaskAclEnum.Feedback)) {// 有汇报权限时可点击汇报
						cell3.setCellContentHTML("<a href='javascript:void(0)' onclick='addTaskFeedback(" + "\"" + taskFeedBo.getTaskId() + "\"" + ","
								+ "\"" + sectionId + "\")'>" + statusStr + "</a>");
					} else {
						cell3.setCellContent(statusStr);
					}
				}
				if (columnString.indexOf("4") != -1) {// 完成率显示（样式和任务列表的一致）
					MultiRowVariableColumnTemplete.Cell cell4 = row.addCell();
					String iconClass = "rate_process";
					String finishRateStr = "";
					// Status 4, 3 and 5 select the finished, delayed and cancelled bar styles; any
					// other code, or null, keeps rate_process.
					if (taskFeedBo.getTaskStatus() != null) {
						// 状态为完成
						if (taskFeedBo.getTaskStatus() == 4) {
							iconClass = "rate_filish";
						}
						// 状态为延期
						if (taskFeedBo.getTaskStatus() == 3) {
							iconClass = "rate_delay";
						}
						// 状态为已取消
						if (taskFeedBo.getTaskStatus() == 5) {
							iconClass = "rate_canel";
						}
					}

					// The finish rate is used both as the bar width percentage and as the label,
					// e.g. 60 gives a bar at 60% width and the text "60%".
					finishRateStr = "<table width='85' cellpadding='0' cellspacing='0' border='0'><tr><td width='45px'><p class='task_rate adapt_w' style='margin-top:0px;'><a href='#' class='"
							+ iconClass
							+ "' style='width: "
							+ taskFeedBo.getFinishRate()
							+ "%;'></a></p></td>"
							+ "<td><span class='right margin_l_5' style='width:40px;'>"
							+ taskFeedBo.getFinishRate() + "%</span></td></tr></table>";
					cell4.setCellContentHTML(finishRateStr);
					cell4.setAlt(taskFeedBo.getFinishRate() + "%");
				}
				// 已用时间
				if (columnString.indexOf("5") != -1) {
					MultiRowVariableColumnTemplete.Cell cell5 = row.addCell();
					cell5.setCellContent(taskFeedBo.getElapsedTime());
				}
			}

		}
		// The data number is the configured count, whatever number of rows was actually added.
		c.setDataNum(columnscount);
		return c;
	}
}
