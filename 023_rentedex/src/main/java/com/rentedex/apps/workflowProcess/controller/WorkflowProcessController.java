/*
 * Spring MVC controller for workflow process statistics. The navigation page offers one
 * application type per installed plugin and a default date range from the first of the current
 * month to today. The list page receives the chosen filters back as model values. Two Excel
 * exports write straight to the response. One turns the head and data lists from
 * workflowProcessManager.findProcessAnalysisData into a DataRecord. The other takes rows from
 * collaborationApi.transStatList, fills in missing overdue work time, and lays out the columns to
 * match the state filter.
 */
package com.rentedex.apps.workflowProcess.controller;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.workflowProcess.manager.WorkflowProcessManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

public class WorkflowProcessController extends BaseController {

	/**
	 * View-name prefix shared by every page this controller returns; it is static but not final.
	 */
	private static String preUrl = "apps/workflowProcess/";

	private WorkflowProcessManager workflowProcessManager;

	private FileToExcelManager fileToExcelManager;

	private OrgManager orgManager;

	private WorkTimeManager workTimeManager;
	private CollaborationApi collaborationApi;

	public void setWorkflowProcessManager(WorkflowProcessManager workflowProcessManager) {
		this.workflowProcessManager = workflowProcessManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	/**
	 * 流程统计主导航页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView queryProcessAnalysis(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl + "workflowProcess");
		// 获取当前用户是否集团管理员
		boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
		boolean isAdministrator = AppContext.getCurrentUser().isAdministrator();

		// Each entry holds a localized label under appName and an ApplicationCategoryEnum key
		// under appValue, and the page lists them in this order.
		List<Map<String, Object>> apps = Lists.newArrayList();
		if (AppContext.hasPlugin("collaboration")) {
			Map<String, Object> m = Maps.newHashMap();
			m.put("appName", ResourceUtil.getString("workflowProcess.queryMainHtml.flowType.col"));
			m.put("appValue", ApplicationCategoryEnum.collaboration.key());
			apps.add(m);
		}

		// A single form entry stands for both the form and cap4 plugins, so having both does not
		// add it twice.
		if (AppContext.hasPlugin("form")
				|| AppContext.hasPlugin("cap4")) {
			Map<String, Object> m = Maps.newHashMap();
			m.put("appName", ResourceUtil.getString("workflowProcess.queryMainHtml.flowType.report"));
			m.put("appValue", ApplicationCategoryEnum.form.key());
			apps.add(m);
		}

		if (AppContext.hasPlugin("edoc")) {
			Map<String, Object> m = Maps.newHashMap();
			m.put("appName", ResourceUtil.getString("workflowProcess.queryMainHtml.flowType.edoc"));
			m.put("appValue", ApplicationCategoryEnum.edoc.key());

			//政务版：公文排在首位，原首位项移到末尾
			boolean isGov = (Boolean) (Boolean) SysFlag.sys_isGovVer.getFlag();
			// In the government edition the document entry takes slot 0 and the former first entry
			// moves to the end. With no earlier entry in apps, the document entry is simply added.
			if (isGov && !apps.isEmpty()) {
				// Worked example: with apps [collaboration, form], slot 0 becomes edoc, giving
				// [edoc, form], and then collaboration is appended, giving [edoc, form,
				// collaboration].
				Map<String, Object> col = apps.get(0);
				apps.set(0, m);
				apps.add(col);
			} else {

				apps.add(m);
			}
		}

		// Added after the edoc reordering, so the info entry always ends up last in the list.
		if (AppContext.hasPlugin("infosend")) {
			Map<String, Object> m = Maps.newHashMap();
			m.put("appName", ResourceUtil.getString("workflowProcess.queryMainHtml.flowType.info"));
			m.put("appValue", ApplicationCategoryEnum.info.key());
			apps.add(m);
		}
		mav.addObject("apps", apps);

		Date today = new Date();
		// Both defaults are formatted as yyyy-MM-dd with no time zone, so the page starts on a
		// month-to-date range.
		Date firstDayOfMonth = Datetimes.getFirstDayInMonth(today);
		mav.addObject("isGroupAdmin", isGroupAdmin).addObject("isAdministrator", isAdministrator);
		mav.addObject("defaultBeginDate", Datetimes.formatNoTimeZone(firstDayOfMonth, "yyyy-MM-dd"))
				.addObject("defaultEndDate", Datetimes.formatNoTimeZone(today, "yyyy-MM-dd"));

		return mav;
	}

	/**
	 * 流程统计列表主页面
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView statResultListMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Request parameters are passed to the view as unparsed strings; any parameter that is
		// absent becomes a null model value.
		ModelAndView mv = new ModelAndView(preUrl + "workflowProcessList");
		mv.addObject("state", request.getParameter("state"));
		mv.addObject("appType", request.getParameter("appType"));
		mv.addObject("state", request.getParameter("state"));
		mv.addObject("entityId", request.getParameter("entityId"));
		mv.addObject("entityType", request.getParameter("entityType"));
		mv.addObject("beginDate", request.getParameter("beginDate"));
		mv.addObject("endDate", request.getParameter("endDate"));
		mv.addObject("templateId", request.getParameter("templateId"));
		mv.addObject("appName", request.getParameter("appName"));
		mv.addObject("statScope", request.getParameter("statScope"));

		// Uses isAdmin here, unlike the isGroupAdmin and isAdministrator flags that the navigation
		// page exposes.
		boolean isAdmin = AppContext.getCurrentUser().isAdmin();
		mv.addObject("isAdmin", isAdmin);
		return mv;
	}

	// 导出Excel
	public ModelAndView exportToExcel(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Filters come from the JSON request parameters, and both paging arguments are -1.
		Map<String, Object> params = ParamUtil.getJsonParams();
		try  {
			Map<String, Object> result = workflowProcessManager.findProcessAnalysisData(params,-1,-1);

			DataRecord dataRecord = new DataRecord();

			// Column names come only from the first head row; any further header rows are not
			// exported.
			List<List<DataHead>> dataHeadList = (List<List<DataHead>>) result.get("headList");
			if (CollectionUtils.isNotEmpty(dataHeadList)) {
				List<DataHead> dhlist = dataHeadList.get(0);
				if (!CollectionUtils.isEmpty(dhlist)) {
					String[] columnNames = new String[dhlist.size()];

					for (int j = 0; j < dhlist.size(); j++) {
						DataHead dh = dhlist.get(j);
						columnNames[j] = dh.getTitle();
					}

					dataRecord.setColumnName(columnNames);
				}
			}

			//设置标题和sheet名称
			dataRecord.setTitle(ResourceUtil.getString("workflowProcess.流程统计"));
			dataRecord.setSheetName("sheet1");
			List<List<DataObject>> dataObjList = (List<List<DataObject>>) result
					.get("dataObjectList");
			if (CollectionUtils.isNotEmpty(dataObjList)) {
				// The array has one slot per data list; a slot stays null when its list is empty,
				// because only non-empty lists produce a DataRow.
				DataRow[] rows = new DataRow[dataObjList.size()];	
				for (int i = 0; i < dataObjList.size(); i++) {
					List<DataObject> dOjbList = dataObjList.get(i);
					
					if (!CollectionUtils.isEmpty(dOjbList)) {
						DataRow row = new DataRow();
						for (int j = 0; j < dOjbList.size(); j++) {
							
							String value = dOjbList.get(j).getDisplay();

							// A value with no decimal digits goes in as cell type 7, and any other
							// value goes in as cell type 0.
							if (ReportUtils.getDecimalDigits(value) == 0) {
								row.addDataCell(value, 7);
							} else {
								row.addDataCell(value, 0);
							}
							
						}
						rows[i] = row;
					}
				}
				dataRecord.addDataRow(rows);
			}
			//下载的excel文件名称
			this.fileToExcelManager.save(response, dataRecord.getTitle(), 
					new DataRecord[] { dataRecord });
			
		} catch (Exception e) {
			// Logs the failure and rethrows it, so the caller still sees the export fail.
			logger.error("为用户[id=]导出任务列表为Excel时出现异常:", e);
			throw e;
		}
		// Returns null because the workbook has already been written to the response, so no view
		// is rendered.
		return null;
	}

	/**
	 * 流程统计导出excel
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public ModelAndView exportExcelWorkflowState(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Each Object[] is one statistics row whose positions are read by index in
		// generatExportExcelWorkflowState.
		List<Object[]> results = generatStatResult(request);
		String state = request.getParameter("state");
		String tableName = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
				"common.workflow.stat");
		// Headers and every row are built by the same helper with the same state, so cells line up
		// with their columns.
		String[] columnName = (String[]) generatExportExcelWorkflowState("columnName", state, null);

		DataRecord dataRecord = new DataRecord();
		dataRecord.setSheetName(tableName);
		dataRecord.setTitle(tableName);
		dataRecord.setColumnName(columnName);

		// Rows are added one at a time in the order the query returned them.
		for (int i = 0; i < results.size(); i++) {
			Object[] data = results.get(i);
			DataRow dataRow = (DataRow) generatExportExcelWorkflowState("dataRow", state, data);
			dataRecord.addDataRow(new DataRow[] { dataRow });
		}

		this.fileToExcelManager.save(response, tableName, new DataRecord[] { dataRecord });
		return null;
	}

	/**
	 * The type argument selects the output: "columnName" gives a header array, "dataRow" builds
	 * one DataRow from data, and any other value gives null. Both branches test state in the same
	 * order, so a column appears only when its cell does. Counts: state "2" gives 4 columns, "1"
	 * gives 5, "3" gives 7, and "4" and "-1" give 8 each.
	 */
	private Object generatExportExcelWorkflowState(String type, String state, Object[] data) {
		int i;
		String[] columnName = null;
		DataRow dataRow = null;
		if ("columnName".equals(type)) {
			// The array is sized 10, above the largest count of 8; slots past the last filled
			// index stay null.
			columnName = new String[10];
			String subject = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					"common.subject.label");
			String sender = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					"common.sender.label");
			String sendtime = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					"common.date.sendtime.label");
			String handler = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					"common.workflow.handler");
			String receive = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					"col.time.receive.label");
			String finishDate = ResourceBundleUtil.getString(
					"com.rentedex.v3x.common.resources.i18n.RentedexCommonResources", "common.workflow.finish.date");
			String dealTimeDate = ResourceBundleUtil.getString(
					"com.rentedex.v3x.common.resources.i18n.RentedexCommonResources", "common.workflow.dealTime.date");
			String timeouts = ResourceUtil.getString("collaboration.timeouts.label");
			String processDate = ResourceUtil.getString("col.metadata_item.process.date");
			String isFinish = ResourceUtil.getString("workflowProcess.workFlowAnalysis.isfinished");
			i = 0;
			columnName[i++] = subject;
			columnName[i++] = sender;
			// The -1 state drops the send time but is the only state that adds the overdue-time
			// column.
			if (!"-1".equals(state)) {
				columnName[i++] = sendtime;
			}
			if (!"2".equals(state)) {
				columnName[i++] = handler;
			}
			if ("3".equals(state) || "-1".equals(state)) {
				columnName[i++] = receive;
			}
			if ("4".equals(state) || "-1".equals(state)) {
				columnName[i++] = finishDate;
			}
			if ("4".equals(state)) {
				columnName[i++] = dealTimeDate;
			}
			if ("-1".equals(state)) {
				columnName[i++] = timeouts;
			}
			if (!"1".equals(state) && !"2".equals(state)) {
				columnName[i++] = processDate;
			}
			columnName[i++] = isFinish;

		} else if ("dataRow".equals(type)) {
			// Index map: 2 subject, 1 sender id, 3 send time, 8 handler id, 6 receive time, 7
			// finish time, 10 deal time, 9 overdue time, 5 deadline, 4 finish marker. A null value
			// at any index becomes "-".
			dataRow = new DataRow();
			dataRow.addDataCell(data[2] == null ? "-" : (String.valueOf(data[2])), 1);// 标题
			// Member ids pass through their string form into a Long before being resolved to a
			// display name.
			dataRow.addDataCell(data[1] == null ? "-" : (Functions.showMemberName(Long.valueOf(String.valueOf(data[1])))), 1);// 发起人
			if (!"-1".equals(state)) {
				dataRow.addDataCell(data[3] == null ? "-" : (Datetimes.format((Date) data[3], "yyyy-MM-dd HH:mm")), 1);// 发送时间
			}
			if (!"2".equals(state)) {
				dataRow.addDataCell(data[8] == null ? "-" : (Functions.showMemberName(Long.valueOf(String.valueOf(data[8])))), 1);// 处理人
			}
			if ("3".equals(state) || "-1".equals(state)) {
				dataRow.addDataCell(data[6] == null ? "-" : (Datetimes.format((Date) data[6], "yyyy-MM-dd HH:mm")), 1);// 接收时间
			}
			if ("4".equals(state) || "-1".equals(state)) {
				dataRow.addDataCell(data[7] == null ? "-" : (Datetimes.format((Date) data[7], "yyyy-MM-dd HH:mm")), 1);// 完成时间
			}
			if ("4".equals(state)) {
				// The work-time value is parsed as an int through its string form, so it must be a
				// whole number within int range.
				dataRow.addDataCell(data[10] == null ? "-" : (Functions.showDateByWork(Integer.valueOf(String.valueOf(data[10])))), 1);// 处理时间
			}
			if ("-1".equals(state)) {

				// data[9] holds the minutes value that generatStatResult computes for rows that
				// had no stored overdue time.
				dataRow.addDataCell(data[9] == null ? "-" : (Functions.showDateByWork(Integer.valueOf(String.valueOf(data[9])))), 1);// 超期时间
			}
			if (!"1".equals(state) && !"2".equals(state)) {
				dataRow.addDataCell(data[5] == null ? "-" : (Datetimes.format((Date) data[5], "yyyy-MM-dd HH:mm")), 1);// 处理期限
			}

			// Any non-null data[4] counts as finished and shows common.yes; null shows common.no.
			String isFinishValue = ResourceBundleUtil.getString(
					"com.rentedex.v3x.common.resources.i18n.RentedexCommonResources",
					data[4] == null ? "common.no" : "common.yes");

			dataRow.addDataCell(isFinishValue, 1);// 流程是否结束标志

		}

		if ("columnName".equals(type)) {
			return columnName;
		}
		if ("dataRow".equals(type)) {
			return dataRow;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private List<Object[]> generatStatResult(HttpServletRequest request)
			throws BusinessException, WorkTimeSetExecption {
		// appType, entityId and state are parsed without null checks, so a missing or non-numeric
		// value throws NumberFormatException before the query runs.
		int appType = Integer.parseInt(request.getParameter("appType"));
		String entityType = request.getParameter("entityType");
		String entityId = request.getParameter("entityId");
		String state = request.getParameter("state");

		// The bounds are widened to whole days: a beginDate of day D starts at D 00:00:00, and an
		// endDate of day D ends at D 23:59:59.
		Date beginDate = request.getParameter("beginDate") == null ? null
				: Datetimes.parse(request.getParameter("beginDate") + " 00:00:00", "yyyy-MM-dd HH:mm:ss");

		Date endDate = request.getParameter("endDate") == null ? null
				: Datetimes.parse(request.getParameter("endDate") + " 23:59:59", "yyyy-MM-dd HH:mm:ss");

		String template = request.getParameter("templateId");
		// Both a missing and an empty templateId give null, so the query does not filter by
		// template.
		Long templateId = template == null || "".equals(template) ? null
				: new Long(request.getParameter("templateId"));
		String statScope = request.getParameter("statScope");

		// Both FlipInfo arguments are -1; transStatList receives this object, and its total, page
		// and size are read back afterwards.
		FlipInfo flipInfo = new FlipInfo(-1, -1);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appType", appType);
		params.put("entityId", Long.parseLong(entityId));
		params.put("entityType", entityType);
		params.put("state", Integer.parseInt(state));
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		params.put("templateId", templateId);
		params.put("statScope", statScope);

		List<Object[]> results = collaborationApi.transStatList(flipInfo, params);

		// Copies the paging figures from flipInfo into Pagination after the query.
		Pagination.setRowCount(flipInfo.getTotal());
		Pagination.setFirstResult(flipInfo.getPage());
		Pagination.setMaxResults(flipInfo.getSize());

		// Only rows with a deadline but no stored overdue value get one computed; all others keep
		// row[9] as returned.
		for (Object[] row : results) {
			Timestamp deadline = (Timestamp) row[5];
			// row[8] is unboxed to a primitive long, so it must be non-null.
			long memberId = (Long) row[8];
			Long overWorktime = (Long) row[9];
			if (deadline != null && overWorktime == null) {
				Timestamp receive = (Timestamp) row[6];
				Timestamp complete = (Timestamp) row[7];
				// An unfinished item is measured up to the current moment.
				if (complete == null) {
					complete = new java.sql.Timestamp(new java.util.Date().getTime());
				}
				// The handler's organization account id is passed to workTimeManager along with
				// the receive and completion times.
				long orgAccountId = orgManager.getMemberById(memberId).getOrgAccountId();
				long time = workTimeManager
						.getDealWithTimeValue(
								(Timestamp) receive, 
								(Timestamp) complete, 
								orgAccountId);
				// Divides by 60000, the number of milliseconds in a minute, so a result of 5400000
				// becomes 90.
				time /= 60000;
				// workDeadLine is 0, so the stored value equals the minutes just computed.
				long workDeadLine = 0l;
				row[9] = time - workDeadLine;
			}
		}

		// The rows are updated in place and returned as the same list transStatList produced.
		return results;
	}

}
