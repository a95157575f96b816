/*
 * Serves the behavior-analysis pages: the personal and organization overview screens, the
 * dashboard sections, two Excel exports, and the weight-setting and score-preview screens. Each
 * handler builds a BahWfParam from request parameters and the current user, hands it to the
 * injected managers, and puts the results into a ModelAndView under PREFIX. The two overview
 * handlers share the report-period defaulting and the plugin flags from relativePlugins. Handlers
 * that write to the response themselves return null: the exports, and personalBhaSection when the
 * client's ETag still matches. Every manager arrives through a setter and must be set before any
 * handler runs.
 */
package com.rentedex.apps.behavioranalysis.controller;

import com.google.common.collect.Lists;
import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.behavioranalysis.bo.IndexScoreBO;
import com.rentedex.apps.behavioranalysis.bo.ScoreRadarChartBO;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptData;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.behavioranalysis.manager.BehaviorAuthManager;
import com.rentedex.apps.behavioranalysis.manager.BehavioranalysisDataManager;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.bo.IndexScoreSetBO;
import com.rentedex.apps.dashboard.enums.ReportPointConstants;
import com.rentedex.apps.dashboard.manager.IndexScoreSetManager;
import com.rentedex.apps.dashboard.manager.RptIndexScoreManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.web.util.WebUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Views resolve to PREFIX plus a relative name, so every page this controller renders lives under
 * one template folder.
 */
public class BehavioranalysisController extends BaseController {
	private static final String PREFIX = "apps/behavioranalysis/";
	/**
	 * Digits prefixed to the report year and month to form the reference id of the system message
	 * marked read in personalindex. The month is not zero-padded: a four-digit year with month 3
	 * gives a 15-digit number, with month 11 a 16-digit one, and both fit in a long.
	 */
	private static final String userMessageBehaviorBefore = "1111100000";
	/**
	 * Passed to WebUtil.writeETag as the cache lifetime; read as milliseconds, 1296000000 /
	 * 86400000 is 15 days.
	 */
	private static final long CACHEDATE = 1296000000;
	/**
	 * Values of the "hasData" model attribute; personalBhaSection sets it to HASNOT_DATA when the
	 * member has no total score.
	 */
	private static final int HAS_DATA = 1;
	private static final int HASNOT_DATA = 0;
	/**
	 * Managers below are injected through the setters near the end of the class and are null until
	 * then.
	 */
	private BehavioranalysisDataManager behavioranalysisDataManager;
	private RptIndexScoreManager rptIndexScoreManager;
	private FileToExcelManager fileToExcelManager;

	private BehaviorAuthManager behaviorAuthManager;

	private IndexScoreSetManager indexScoreSetManager;
	
	private UserMessageManager userMessageManager;
	
	/**
	 * Used only by relativePlugins to read the disabled-plugin setting.
	 */
	private ConfigManager configManager;

	/**
	 * 个人行为概述
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView personalindex(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		// Same template as orgindex; the "method" attribute tells the page which overview it is
		// showing.
		ModelAndView mav = new ModelAndView(PREFIX + "behaviorview");
		mav.addObject("method", "personalindex");
		User user = AppContext.getCurrentUser();

		// The query is scoped to the current user alone as a Member entity; org id strings take
		// the form "type|id", as in "Member|" followed by the user id.
		BahWfParam wfParam = new BahWfParam();
		wfParam.setMenuType(ReportPointConstants.MenuType.personalIndex.getKey());
		wfParam.setDptType(OrgConstants.ORGENT_TYPE.Member.ordinal());
		wfParam.setOrgIdStr(OrgConstants.ORGENT_TYPE.Member.name()+"|"+user.getId());
		wfParam.setOrgName(user.getName());
		wfParam.setIncludeElements(OrgConstants.ORGENT_TYPE.Member.name()+"|"+user.getId());
		wfParam.setOrgType(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// Module type comes from the request when present, otherwise defaults to the
		// free-collaboration key.
		wfParam.setModuleType(StringUtils.defaultString(request.getParameter("moduleType"), String.valueOf(BehaviorWfEnum.ModuleType.freeColl.getKey())));
		// 未传年月时默认取上个月
		String rptYear = ReqUtil.getString(request, "rptYear");
		String rptMonth = ReqUtil.getString(request, "rptMonth");
		// Missing year or month (either one) falls back to the previous month; when both are
		// present they are parsed as-is, so a non-numeric value throws NumberFormatException.
		if(rptMonth == null || rptYear ==null){
			// Year and month are both read from the shifted date, so a request made in January
			// should yield the previous year's December.
			Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			wfParam.setRptYear(DateUtil.getYear(beforMonth));
			wfParam.setRptMonth(DateUtil.getMonth(beforMonth));
		}else{
			wfParam.setRptYear(Integer.parseInt(rptYear));
			wfParam.setRptMonth(Integer.parseInt(rptMonth));
		}

		wfParam.setRptMonthDisplay(BehavioranalysisUtil.formatTime(wfParam.getRptMonth()));
		mav.addObject("wfParam", wfParam);
		mav.addObject("pluginsInfo", relativePlugins());
		// Must run after the period is set, because the reference id is built from the chosen year
		// and month; it marks the matching monthly behavior notice as read for this user.
		userMessageManager.updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), Long.valueOf(userMessageBehaviorBefore + wfParam.getRptYear() + wfParam.getRptMonth()));
		return mav;
	}

	/**
	 * 机构行为概述
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView orgindex(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		ModelAndView mav = new ModelAndView(PREFIX + "behaviorview");
		mav.addObject("method", "orgindex");

		BahWfParam wfParam = new BahWfParam();
		wfParam.setMenuType(ReportPointConstants.MenuType.orgIndex.getKey());
		wfParam.setModuleType(String.valueOf(BehaviorWfEnum.ModuleType.freeColl.getKey()));
		// The auth BO gives the highest organization entity the user may analyze and the set of
		// nodes they can access.
		BehaviorAuthBO behaviorAuthBO = behaviorAuthManager.getBehavioranalysisAuthBO(AppContext.getCurrentUser());
		V3xOrgEntity orgEntity = behaviorAuthBO.getTopOrgEntity();
		String orgIdStr = orgEntity.getEntityType() + "|" + orgEntity.getId();

        // Only a Department or an Account can be analyzed here; any other entity type gets the
        // notAuth view before any period is computed.
        int orgType = BehavioranalysisUtil.getOrgType(orgIdStr);
        if (   orgType != OrgConstants.ORGENT_TYPE.Department.ordinal()
			&& orgType != OrgConstants.ORGENT_TYPE.Account.ordinal()) {
        	mav.setViewName(PREFIX + "notAuth");
        	return mav;
		}

		wfParam.setOrgIdStr(orgIdStr);
		wfParam.setOrgName(orgEntity.getName());
		// Unlike personalindex, the included elements are every node the user can access, not just
		// the top entity.
		wfParam.setIncludeElements(behaviorAuthBO.getAccessNodes());
		wfParam.setOrgType(BehavioranalysisUtil.getOrgType(orgIdStr));
		// 未传年月时默认取上个月
		String rptYear = ReqUtil.getString(request, "rptYear");
		String rptMonth = ReqUtil.getString(request, "rptMonth");
		// Same defaulting as personalindex: previous month unless both year and month are given.
		// No message is marked read on this path.
		if(rptMonth == null || rptYear ==null){
			Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
			wfParam.setRptYear(DateUtil.getYear(beforMonth));
			wfParam.setRptMonth(DateUtil.getMonth(beforMonth));
		}else{
			wfParam.setRptYear(Integer.parseInt(rptYear));
			wfParam.setRptMonth(Integer.parseInt(rptMonth));
		}

		wfParam.setRptMonthDisplay(BehavioranalysisUtil.formatTime(wfParam.getRptMonth()));
		mav.addObject("wfParam", wfParam);
		mav.addObject("pluginsInfo", relativePlugins());
		return mav;
	}

	/**
	 * 个人行为综合分析
	 * @return
	 */
	public ModelAndView personalBhaSection(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		ModelAndView mav = new ModelAndView(PREFIX + "section/personalBhaSection");
		// dateType selects the report period through BehavioranalysisUtil.getSectionBahWfParam.
		int dateType = ReqUtil.getInt(request, "dateType");
		User user = AppContext.getCurrentUser();
		BahWfParam wfParam = BehavioranalysisUtil.getSectionBahWfParam(dateType, user);
		mav.addObject("wfParam", wfParam);
		// The ETag ties the cached page to user, year and month, for example "B-7-Y-M" for user 7.
		// When checkEtag finds a match, null is returned and no view is rendered. An IOException
		// is only logged and the page is built normally.
		String eTag = String.format("B-%d-%d-%d", user.getId(), wfParam.getRptYear(), wfParam.getRptMonth());
		try {
			if(WebUtil.checkEtag(request, response, eTag)){
				return null;
			}
		} catch (IOException e) {
			logger.error("",e);
		}
		IndexScoreBO vo = rptIndexScoreManager.getIndexScoreByMember(user.getId(), wfParam.getRptYear(), wfParam.getRptMonth());

		mav.addObject("vo", vo);
		// A null or zero total means the member has no score for the period.
		int hasData = HAS_DATA;
		if(vo.getTotalScore() == null || 0 == vo.getTotalScore()){
			hasData = HASNOT_DATA;
		}
		mav.addObject("hasData", hasData);
		// The ETag is written only when data exists, so an empty month is recomputed on the next
		// request rather than cached for the full CACHEDATE.
		if(hasData == HAS_DATA){
			WebUtil.writeETag(request, response, eTag, CACHEDATE);
		}

		// category and values are parallel lists for the radar chart: each non-zero sub-score
		// appends one axis and its value in the same position, in the fixed order free
		// collaboration, culture, knowledge, daily, model. For example, with only the
		// free-collaboration score at 300 and the daily score at 200, the chart has two axes and
		// values [300,200]. Every axis runs from 0 to 960.
		List<Map<String, Object>> category = new ArrayList<Map<String,Object>>();
		List<Integer> values = new ArrayList<Integer>();
		if(0 != vo.getZyxtScore()){
			Map<String, Object> category1 = new HashMap<String, Object>();
			category1.put("text", ResourceUtil.getString("behavioranalysis.page.label.freecolla"));
			category1.put("min", 0);
			category1.put("max", 960);
			category.add(category1);
			values.add(vo.getZyxtScore());
		}

		if(0 != vo.getQywhScore()){
			Map<String, Object> category2 = new HashMap<String, Object>();
			category2.put("text", ResourceUtil.getString("behavioranalysis.page.label.culture"));
			category2.put("min", 0);
			category2.put("max", 960);
			category.add(category2);
			values.add(vo.getQywhScore());
		}

		if(0 != vo.getZsjlScore()){
			Map<String, Object> category3 = new HashMap<String, Object>();
			category3.put("text", ResourceUtil.getString("behavioranalysis.page.label.knowledge"));
			category3.put("min", 0);
			category3.put("max", 960);
			category.add(category3);
			values.add(vo.getZsjlScore());
		}

		if(0 != vo.getRcgzScore()){
			Map<String, Object> category4 = new HashMap<String, Object>();
			category4.put("text", ResourceUtil.getString("behavioranalysis.page.label.daily"));
			category4.put("min", 0);
			category4.put("max", 960);
			category.add(category4);
			values.add(vo.getRcgzScore());
		}

		if(0 != vo.getMblcScore()){
			Map<String, Object> category5 = new HashMap<String, Object>();
			category5.put("text", ResourceUtil.getString("behavioranalysis.page.label.model"));
			category5.put("min", 0);
			category5.put("max", 960);
			category.add(category5);
			values.add(vo.getMblcScore());
		}
		// Categories go through toJSONString4Ajax and values through plain toJSONString; both are
		// rendered as JSON strings for the page script.
		mav.addObject("category", JSONUtil.toJSONString4Ajax(category));
		mav.addObject("values", JSONUtil.toJSONString(values));
		return mav;
	}

	/**
	 * 个人工作处理效率总览
	 * @return
	 */
	public ModelAndView workHandleEfficiencySection(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		ModelAndView mav =  new ModelAndView(PREFIX + "section/workHandleEfficiencySection");
		int dateType = ReqUtil.getInt(request, "dateType");
 		// The manager resolves the period from dateType itself and returns one map per row for the
 		// view.
 		List<Map<String, Object>> datas = behavioranalysisDataManager.getWHEDetail(dateType, AppContext.getCurrentUser());
		mav.addObject("datas", datas);
		return mav;
	}

	/**
	 * 流程超期情况
	 * @return
	 */
	public ModelAndView templateOvertimeSection(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav =  new ModelAndView(PREFIX + "section/templateOvertime");
		// dateLong is passed straight to the manager; the result is serialized to JSON for the
		// page script.
		int dateLong = ReqUtil.getInt(request, "dateLong");
		User user = AppContext.getCurrentUser();
		Map<String, Object> retMap = behavioranalysisDataManager.findTemplateOvertimeHandle(user, dateLong);
		mav.addObject("retMap", JSONUtil.toJSONString(retMap));
		return mav;
	}


	/**
	 * 工作处理总览
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView workHandleSection(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		ModelAndView mav =  new ModelAndView(PREFIX + "section/workHandle");
		// Defaults to 0 when dateType is absent, unlike personalBhaSection, which reads it without
		// a default.
		int dateType = ReqUtil.getInt(request, "dateType", 0);
		BahWfParam wfParam = BehavioranalysisUtil.getSectionBahWfParam(dateType, AppContext.getCurrentUser());
		mav.addObject("wfParam", wfParam);
		Map<String, Object> retMap = behavioranalysisDataManager.findworkHandleData(wfParam, AppContext.getCurrentUser());
		mav.addObject("retMap", JSONUtil.toJSONString(retMap));
		return mav;
	}

	/**
	 * 导出Excel
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView exportExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		// Parameters come from the JSON request body; "condition" is a string that the manager
		// turns into a BahWfParam for the current user.
		Map<String,Object> par=ParamUtil.getJsonParams();
		String condition = ParamUtil.getString(par, "condition");
		BahWfParam bahWfParam = behavioranalysisDataManager.getCondition(condition, AppContext.getCurrentUser());
		Map<String, Object> others = new HashMap<String,Object>();
		// The "exportExcel" entry in others is set before querying, and the cast below assumes
		// findIndexData then returns an RptData grid.
		others.put("exportExcel", true);
		bahWfParam.setOthers(others);
		RptData rptData = (RptData) behavioranalysisDataManager.findIndexData(bahWfParam);
		DataRecord dataRecord=covertRptData2DataRecord(rptData);
		// The sheet title appends the organization name in parentheses to the module name and
		// detail label, while the file name uses only the module name and label.
		BehaviorWfEnum.ModuleType moduleType = BehaviorWfEnum.ModuleType.getModuleTypeById(ParamUtil.getInt(par, "qModuleType"));
		String name = moduleType.getName() + ResourceUtil.getString("behavioranalysis.export.behavior.detail")
				+ "(" + ParamUtil.getString(par, "qOrgName") + ")";
		dataRecord.setTitle(name);
		try
		{
			// Any failure while writing the workbook is logged and swallowed; null is returned
			// either way because the response already carries the file.
			fileToExcelManager.save(response,  moduleType.getName()+ResourceUtil.getString("behavioranalysis.export.behavior.detail"), new DataRecord[]{dataRecord});
		}
		catch(Exception e)
		{
			logger.error("为用户[id="+"]导出任务列表为Excel时出现异常:", e);
		}
		return null;
	}

	/**
	 * 导出行为绩效分
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView exportScoreExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		Map<String,Object> par=ParamUtil.getJsonParams();
		// Here "condition" is read as a map, unlike the string in exportExcel. Its "queryType"
		// chooses between the member and department exports.
		Map<String, Object> map = (Map<String, Object>) par.get("condition");
		String orgName = (String) par.get("qOrgName");
		List<ScoreRadarChartBO> srcbList = null;
		DataRecord dataRecord = new  DataRecord();
		String fileName = "";
		if ("members".equals(map.get("queryType"))) {
			// Member scores come from the "srcbList" entry of the map returned by
			// getMemberScoreSend.
			srcbList = (List<ScoreRadarChartBO>) behavioranalysisDataManager.getMemberScoreSend(map).get("srcbList");
			String[] columns = {ResourceUtil.getString("behavioranalysis.export.personName.label"),
								ResourceUtil.getString("behavioranalysis.export.belongDeptName.label"),
								ResourceUtil.getString("behavioranalysis.export.score.label")
								};
			dataRecord.setTitle("【" + orgName + "】" + ResourceUtil.getString("behavioranalysis.export.person.score.label"));
			dataRecord.setColumnName(columns);
			dataRecord.setSheetName(ResourceUtil.getString("behavioranalysis.export.person.score.label"));
			fileName = ResourceUtil.getString("behavioranalysis.export.fileName.people");
			// One row per BO with three cells (name, department, total score), each added with
			// cell type 1.
			for ( ScoreRadarChartBO srcb : srcbList) {
				DataRow row = new DataRow();
				row.addDataCell(srcb.getOrgName(), 1);
				row.addDataCell(srcb.getDepartmentName(), 1);
				row.addDataCell(srcb.getTotalScore() + "", 1);
				dataRecord.addDataRow(new DataRow[] {row});
			}
		} else {
			// Department scores use a separate export query, and the second column holds the
			// parent department instead of the member's department.
			srcbList = behavioranalysisDataManager.getDepartmentScoreExportData(map);
			String[] columns = {ResourceUtil.getString("behavioranalysis.export.deptName.label"),
								ResourceUtil.getString("behavioranalysis.export.superior.dept.label"),
								ResourceUtil.getString("behavioranalysis.export.score.label")
								};
			dataRecord.setTitle("【" + orgName + "】" + ResourceUtil.getString("behavioranalysis.export.dept.score.label"));
			dataRecord.setColumnName(columns);
			dataRecord.setSheetName(ResourceUtil.getString("behavioranalysis.export.dept.score.label"));
			fileName = ResourceUtil.getString("behavioranalysis.export.fileName.dept");
			for ( ScoreRadarChartBO srcb : srcbList) {
				DataRow row = new DataRow();
				row.addDataCell(srcb.getOrgName(), 1);
				// Top-level departments have no parent, so "-" is written in their place.
				row.addDataCell(srcb.getParentDeptName() == null ? "-" : srcb.getParentDeptName(), 1);
				row.addDataCell(srcb.getTotalScore() + "" ,1);
				dataRecord.addDataRow(new DataRow[] {row});
			}
		}
		try
		{
			// Failures are logged and swallowed, as in exportExcel.
			fileToExcelManager.save(response, fileName, new DataRecord[]{dataRecord});
		}
		catch(Exception e)
		{
			logger.error("导出行为绩效分异常:", e);
		}
		return null;
	}

	/**
	 * RptData转导出成DataRecord
	 * @param rptData
	 * @return
	 * @throws BusinessException
	 */
	private DataRecord covertRptData2DataRecord(RptData rptData) throws BusinessException{
		// Converts the report grid into the Excel record in two passes. Header rows keep their
		// layout because each head cell's column count becomes the DataCell's colSpan. Body rows
		// copy each cell's display text and type.
		DataRecord dataRecord = new DataRecord();
		dataRecord.setSheetName("sheet1");
		List<List<DataCell>> dataHeadLists = new ArrayList<List<DataCell>>();
		for(List<RptHeadCell> headRow : rptData.getHeadRowList()){
			List<DataCell> cells = new ArrayList<DataCell>();
			for(RptHeadCell head : headRow){
				DataCell cell = new DataCell(head.getDisplay());
				cell.setColSpan(head.getColumnNum());
				cells.add(cell);
			}
			dataHeadLists.add(cells);
		}
		dataRecord.setDataHeadList(dataHeadLists);

		List<List<RptCell>> datas = rptData.getRowList();
		// The row array is sized to the data, so an empty report yields a zero-length array and a
		// sheet with headers only.
		DataRow[] dataRows = new DataRow[datas.size()];
		int i = 0;
		int size = datas.size();
		for ( ;i < size; i ++) {
			DataRow row = new DataRow();
			List<RptCell> cellList = datas.get(i);
			for(RptCell cell : cellList){
				row.addDataCell(cell.getDisplay(), cell.getType());
			}
			dataRows[i] = row;
		}
		// All body rows are added in a single call after the array is filled.
		dataRecord.addDataRow(dataRows);
		return dataRecord;
	}
	/**
	 * 权重设置
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.PerformanceAdmin})
	public ModelAndView weightSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		// Restricted by the annotation to the performance-admin role.
		ModelAndView mav = new ModelAndView(PREFIX+"weight/weightSet");
		String resetDefault = ReqUtil.getString(request, "resetDefault");
		Map<String, IndexScoreSetBO> datas;
		// Only the exact value "resetDefault" loads the default weights for display; otherwise the
		// login account's saved settings are loaded with the flag false. Nothing is saved by this
		// handler.
		if(resetDefault != null && "resetDefault".equals(resetDefault)){
			datas = indexScoreSetManager.getDefaultIndexScoreBO();
		}else{
			datas = indexScoreSetManager.getIndexScoreBOByOrgId(AppContext.getCurrentUser().getLoginAccount(), false);
		}
		mav.addObject("datas", datas);
		return mav;
	}

	/**
	 * 预览绩效分
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.PerformanceAdmin})
	public ModelAndView previewScore(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView(PREFIX+"weight/previewScore");
		// The preview label names the previous month, formatted with a localized pattern and
		// followed by the personal-score suffix.
		Date date = DateUtil.addMonth(DateUtil.currentDate(), -1);
		mav.addObject("dataTime", DateUtil.format(date, ResourceUtil.getString("behavioranalysis.weightSet.dateformat")) + ResourceUtil.getString("behavioranalysis.section.personalbehaviorscore"));
		return mav;
	}


	/**
	 * The setters below are the injection points; each handler assumes the managers it uses have
	 * been set.
	 */
	public void setRptIndexScoreManager(RptIndexScoreManager rptIndexScoreManager) {
		this.rptIndexScoreManager = rptIndexScoreManager;
	}

	public void setBehavioranalysisDataManager(BehavioranalysisDataManager behavioranalysisDataManager) {
		this.behavioranalysisDataManager = behavioranalysisDataManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

	public void setBehaviorAuthManager(BehaviorAuthManager behaviorAuthManager) {
		this.behaviorAuthManager = behaviorAuthManager;
	}

	public void setIndexScoreSetManager(IndexScoreSetManager indexScoreSetManager) {
		this.indexScoreSetManager = indexScoreSetManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * Returns one flag per related plugin, used by both overview pages. A flag is true only when
	 * the plugin is available in the system and not switched off by the "disabled_ids" setting.
	 * The result always holds the same ten keys.
	 */
	public Map<String, Boolean> relativePlugins() {
		Map<String, Boolean> pluginInfo = new ConcurrentHashMap<String, Boolean>();
		Collection<String> availablePluginIds = SystemEnvironment.getAvailablePluginIds();

		// With no config item at all, the flags follow availability alone (the else branch at the
		// end).
		ConfigItem item = configManager.getConfigItem("disabled_plugin", "disabled_ids");
		if (item != null) {
			String configValue = item.getConfigValue();
			List<String> disabledPluginList = Lists.newArrayList();
			// A blank value leaves the list empty, so every flag then follows availability.
			if(StringUtils.isNotBlank(configValue)){
                // Entries are split on commas and matched exactly, with no trimming. For example,
                // "culture,doc" turns off news, bulletin, bbs, inquiry and doc.
                String[] plugins  = configValue.split(",");
                disabledPluginList = Arrays.asList(plugins);
            }
            // "culture" has no flag of its own; it switches off four plugins together: news,
            // bulletin, bbs and inquiry.
            if (disabledPluginList.contains("culture")) {
                pluginInfo.put("news", false);
                pluginInfo.put("bulletin", false);
                pluginInfo.put("bbs", false);
                pluginInfo.put("inquiry", false);
            } else {
                pluginInfo.put("news", availablePluginIds.contains("news"));
                pluginInfo.put("bulletin", availablePluginIds.contains("bulletin"));
                pluginInfo.put("bbs", availablePluginIds.contains("bbs"));
                pluginInfo.put("inquiry", availablePluginIds.contains("inquiry"));
            }
			if (disabledPluginList.contains("show")) {
				pluginInfo.put("show", false);
			} else {
				pluginInfo.put("show", availablePluginIds.contains("show"));
			}
			if (disabledPluginList.contains("taskmanage")) {
				pluginInfo.put("taskmanage", false);
			} else {
				pluginInfo.put("taskmanage", availablePluginIds.contains("taskmanage"));
			}
			if (disabledPluginList.contains("plan")) {
				pluginInfo.put("plan", false);
			} else {
				pluginInfo.put("plan", availablePluginIds.contains("plan"));
			}
			if (disabledPluginList.contains("project")) {
				pluginInfo.put("project", false);
			} else {
				pluginInfo.put("project", availablePluginIds.contains("project"));
			}
			if (disabledPluginList.contains("doc")) {
				pluginInfo.put("doc", false);
			} else {
				pluginInfo.put("doc", availablePluginIds.contains("doc"));
			}
			if (disabledPluginList.contains("meeting")) {
				pluginInfo.put("meeting", false);
			} else {
				pluginInfo.put("meeting", availablePluginIds.contains("meeting"));
			}
		} else {
			pluginInfo.put("news", availablePluginIds.contains("news"));
			pluginInfo.put("bulletin", availablePluginIds.contains("bulletin"));
			pluginInfo.put("bbs", availablePluginIds.contains("bbs"));
			pluginInfo.put("inquiry", availablePluginIds.contains("inquiry"));
			pluginInfo.put("show", availablePluginIds.contains("show"));
			pluginInfo.put("taskmanage", availablePluginIds.contains("taskmanage"));
			pluginInfo.put("plan", availablePluginIds.contains("plan"));
			pluginInfo.put("project", availablePluginIds.contains("project"));
			pluginInfo.put("doc", availablePluginIds.contains("doc"));
			pluginInfo.put("meeting", availablePluginIds.contains("meeting"));
		}
		return pluginInfo;
	}
}
