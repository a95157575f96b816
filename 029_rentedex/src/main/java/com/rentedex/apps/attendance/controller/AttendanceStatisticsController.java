/*
 * Serves the attendance statistics pages and their Excel exports. Four page handlers put default
 * query dates and today's date into a ModelAndView. The two staff handlers also pass through
 * getStatistModelView, which adds the departments the current user administers when the request
 * asks for a department view. The two export handlers read JSON query parameters, fetch rows from
 * AttendanceStatisticsManager and build a DataRecord whose header comes from a constants enum and
 * whose cells follow the same order, then stream it through FileToExcelManager. Both exports share
 * one busy flag on the controller instance, so while either runs, a further export call on that
 * instance gets the text "is exporting" instead of a file.
 */
package com.rentedex.apps.attendance.controller;

import com.rentedex.apps.attendance.AttendanceConstants.AttendanceDayStaffStatistTable;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceMonthStaffStatistTable;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.manager.AttendanceStatisticsManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * 考勤人员统计Controller
 */
public class AttendanceStatisticsController extends BaseController {

	private final Log log = CtpLogFactory.getLog(AttendanceStatisticsController.class);

    /**
     * View names are this prefix plus a subfolder path, e.g. PREFIX + "staff/staffStatist" gives
     * "apps/attendance/staff/staffStatist".
     */
    private final static String PREFIX = "apps/attendance/";
    
    /**
     * Busy flag shared by both export methods. It is read and written only inside
     * synchronized(this), set before an export starts and cleared in that export's finally block,
     * so only one export runs at a time per instance.
     */
    private Boolean isstatistExporting = false;
    
    /**
     * Model key under which every page handler puts today's date as yyyy-MM-dd.
     */
    private static final String SYSTIME = "sysTime";

    /**
     * Supplies the month and day statistic rows for the two exports and is set through its setter
     * before any export runs.
     */
    private AttendanceStatisticsManager attendanceStatisticsManager;
    
    /**
     * Used only by getStatistModelView to find the departments administered by the current user.
     */
    private OrgManager orgManager;
    
    /**
     * Writes the finished DataRecord to the response as the Excel file.
     */
    private FileToExcelManager fileToExcelManager;
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}


	public void setAttendanceStatisticsManager(AttendanceStatisticsManager attendanceStatisticsManager) {
        this.attendanceStatisticsManager = attendanceStatisticsManager;
    }


    	
	/**
	 * 将日期转换为String，放到ModelView里
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	@CheckRoleAccess(roleTypes={Role_NAME.AttendanceAdmin, Role_NAME.HrAdmin, Role_NAME.DepAdmin})
	public ModelAndView staffStatics(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Monthly staff page: the range defaults from the first day of the current month to today,
		// and getStatistModelView adds the department list when isDept=true.
		ModelAndView mav = new ModelAndView(PREFIX + "staff/staffStatist");
		//将起始日期传放在页面上
		Date date = DateUtil.currentDate();
		
		// The first day of the month is found with the default locale and formatted without time
		// zone, while the end date comes from a fresh Date. Both strings use yyyy-MM-dd, which is
		// the form the page receives.
		String startTime = Datetimes.formatNoTimeZone(Datetimes.getFirstDayInMonth(date, Locale.getDefault()),"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.startTime.name(), startTime);
		
		String endTime = Datetimes.format(new Date(),"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.endTime.name(), endTime);
		
		mav.addObject(SYSTIME,Datetimes.format(date,"yyyy-MM-dd"));
		return getStatistModelView(request, mav);
	}
	/**
	 * Daily staff page: start and end both default to today, so the first query covers a single
	 * day, and the same three admin roles are required as on the monthly page.
	 */
	@CheckRoleAccess(roleTypes={Role_NAME.AttendanceAdmin, Role_NAME.HrAdmin, Role_NAME.DepAdmin})
	public ModelAndView staffDayStatics(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		ModelAndView mav = new ModelAndView(PREFIX + "staff/staffDayStatist");
		//将起始日期传放在页面上
		Date date = DateUtil.currentDate();
		
		String time = Datetimes.format(date,"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.startTime.name(), time);
		mav.addObject(AttendanceQueryParam.endTime.name(), time);
		mav.addObject(SYSTIME,Datetimes.format(date,"yyyy-MM-dd"));
		return getStatistModelView(request, mav);
	}

	/**
	 * 将日期转换为String，放到ModelView里
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView personalStatistic(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Personal monthly page with the same default range as staffStatics. It returns the view
		// directly, so no department list is added, and it carries no CheckRoleAccess annotation.
		ModelAndView mav = new ModelAndView(PREFIX + "person/personalStatistic");
		
		//将起始日期传放在页面上
		Date date = DateUtil.currentDate();
		String startTime = Datetimes.formatNoTimeZone(Datetimes.getFirstDayInMonth(date, Locale.getDefault()),"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.startTime.name(), startTime);
		
		String endTime = Datetimes.format(new Date(),"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.endTime.name(), endTime);	
		mav.addObject(SYSTIME,Datetimes.format(date,"yyyy-MM-dd"));
		return mav;
	}

	/**
	 * 将日期转换为String，放到ModelView里
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView personalDayStatistic(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		// Personal daily page: start and end are both today's date string.
		ModelAndView mav = new ModelAndView(PREFIX + "person/personalDayStatistic");
		
		//将起始日期传放在页面上
		Date date = DateUtil.currentDate();
		String startTime = Datetimes.format(date,"yyyy-MM-dd");
		mav.addObject(AttendanceQueryParam.startTime.name(), startTime);
		mav.addObject(AttendanceQueryParam.endTime.name(), startTime);	
		mav.addObject(SYSTIME,Datetimes.format(date,"yyyy-MM-dd"));
		return mav;
	}


    
	/**
     * 按部门查看统计时，将当前用户管理的部门列表放到ModelView里
     * @param request
     * @param mav
     * @return
     * @throws BusinessException
     */
	private ModelAndView getStatistModelView(HttpServletRequest request,
			ModelAndView mav) throws BusinessException {
		// parseBoolean gives false for a missing parameter or for any value other than "true"
		// (case ignored), so the department list is added only on an explicit isDept=true.
		Boolean isDept = Boolean.parseBoolean(request.getParameter("isDept"));
    	if(isDept){
    		mav.addObject("isDept", isDept);
    		// Departments are looked up for the current user id within the user's login account.
    		List<V3xOrgDepartment> departments = orgManager.getDeptsByAdmin(AppContext.currentUserId(), AppContext.getCurrentUser().getLoginAccount());
    		StringBuilder deptList = new StringBuilder(50);
    		for (V3xOrgDepartment department : departments) {
    			deptList.append("Department|" + department.getId() + ",");
			}
    		// The trailing comma is cut off. For departments 11 and 22 the value is
    		// "Department|11,Department|22", and an empty list gives an empty string instead of a
    		// substring on an empty builder.
    		mav.addObject("deptList", deptList.length() > 0 ? deptList.substring(0, deptList.length() - 1) : "");
    	}
		return mav;
	}
	
	 /**
	  * 生成月统计Excel报表
	  * @param request
	  * @param response
	  * @return
	  * @throws Exception
	  */
	@CheckRoleAccess(roleTypes={Role_NAME.AttendanceAdmin, Role_NAME.HrAdmin, Role_NAME.DepAdmin})
	public ModelAndView exportMonthStatistToExcel(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Check and set happen under the instance lock, so two concurrent calls cannot both see
		// false. The loser gets a plain text reply and a null view, meaning no file is sent, and
		// the flag stays owned by the running export.
		synchronized (this) {
			if(isstatistExporting){
				super.rendText(response, "is exporting");
				return null;
			}
			isstatistExporting = true;
		}
		
		String LogContent = AppContext.currentUserName() + " " + "正在导出考勤统计！";
		logger.info(LogContent);
		
		
		try{
			DataRecord dataRecord = new DataRecord();
			
			Map params = ParamUtil.getJsonParams();
			String title1 = ResourceUtil.getString("attendance.common.staffstatistexcel.month.title");
			String title2 = ResourceUtil.getString("attendance.common.staffstatistexcel.day.date");
			String startTime = ParamUtil.getString(params, AttendanceQueryParam.startTime.name());
			String endTime = ParamUtil.getString(params, AttendanceQueryParam.endTime.name());
			// The title joins the localized title, two spaces, the localized date label, a colon,
			// the start date, the localized "to" word and the end date, e.g. "T  D:S to E". It
			// serves as both the sheet name and the file title.
			String title = title1 + "  " + title2 + ":" + startTime + " " + ResourceUtil.getString("attendance.setting.effect.to") + " " + endTime;
			dataRecord.setSheetName(title);
			dataRecord.setTitle(title);
			// The header array follows the enum's declaration order, and each text key is resolved
			// through ResourceUtil. The cell order in the loop below must match it.
			String[] headList = new String[AttendanceMonthStaffStatistTable.values().length];
			
			for(int i = 0; i < AttendanceMonthStaffStatistTable.values().length; i++) {
				AttendanceMonthStaffStatistTable head = AttendanceMonthStaffStatistTable.values()[i];
				headList[i] = ResourceUtil.getString(head.getText());
			}
			
			dataRecord.setColumnName(headList);
			// Passed to the manager together with the raw JSON params. The controller does not
			// check startTime or endTime itself.
			FlipInfo fi = new FlipInfo(-1,-1);
			List result = attendanceStatisticsManager.exportMonthStatistics(fi, params);
			// A null or empty result still produces a file holding only the title and the header
			// row.
			if(CollectionUtils.isNotEmpty(result)) {
				for(int i = 0; i < result.size(); i++) {
					Map info = (Map)result.get(i);
					DataRow dataRow = new DataRow();
					// Cells must be added in the same order as the enum values used for the header
					// row, or values land under the wrong column. A missing key makes toString
					// throw. The catch below logs the error and passes it on.
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.membername.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.deptname.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.normalDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.abNormalDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.nonworkdaysDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.outsideNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.lateNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.leaveEarlyNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.missingclockCount.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.workingMissingclock.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceMonthStaffStatistTable.knockoffMissingclock.name()).toString(), 1);
					dataRecord.addDataRow(dataRow);
				}
			}
			// The file is written straight into the response, which is why the method returns a
			// null view.
			fileToExcelManager.save(response, title,dataRecord);
		} catch (Exception e) {
			// The error is logged and then rethrown, so the caller still sees the failure after
			// the finally block clears the flag.
			logger.error("", e);
			throw e;
		}
		finally{
			// Runs after success or failure. Without it, one thrown exception would leave the flag
			// set and make every later export on this instance reply "is exporting".
			synchronized (this) {
				isstatistExporting = false;
			}
		}
		return null;
	}
	
	
	/**
	 * Same flow and shared busy flag as exportMonthStatistToExcel, but it uses the day header enum
	 * and the manager's day query. Each row holds 21 cells, and the four punch-time cells are
	 * parsed and reformatted instead of copied.
	 */
	@CheckRoleAccess(roleTypes={Role_NAME.AttendanceAdmin, Role_NAME.HrAdmin, Role_NAME.DepAdmin})
	public ModelAndView exportDayStatistToExcel(HttpServletRequest request, HttpServletResponse response) throws Exception{
		synchronized (this) {
			if(isstatistExporting){
				super.rendText(response, "is exporting");
				return null;
			}
			isstatistExporting = true;
		}
		String LogContent = AppContext.currentUserName() + " " + "正在导出考勤统计！";
		logger.info(LogContent);
		
		try{
			DataRecord dataRecord = new DataRecord();
			
			Map params = ParamUtil.getJsonParams();
			String title1 = ResourceUtil.getString("attendance.common.staffstatistexcel.day.title");
			String title2 = ResourceUtil.getString("attendance.common.staffstatistexcel.day.date");
			String startTime = ParamUtil.getString(params, AttendanceQueryParam.startTime.name());
			String endTime = ParamUtil.getString(params, AttendanceQueryParam.endTime.name());
			String title = title1 + "  " + title2 + ":" + startTime + " " + ResourceUtil.getString("attendance.setting.effect.to") + " " + endTime;
			dataRecord.setSheetName(title);
			dataRecord.setTitle(title);
			String[] headList = new String[AttendanceDayStaffStatistTable.values().length];
			
			for(int i = 0; i < AttendanceDayStaffStatistTable.values().length; i++) {
				AttendanceDayStaffStatistTable head = AttendanceDayStaffStatistTable.values()[i];
				headList[i] = ResourceUtil.getString(head.getText());
			}
			
			dataRecord.setColumnName(headList);
			FlipInfo fi = new FlipInfo(-1,-1);
			// Each map is one member's day, keyed by the AttendanceDayStaffStatistTable constant
			// names.
			List<Map<String, Object>> result = attendanceStatisticsManager.exportDayStatistics(fi, params);
			if(CollectionUtils.isNotEmpty(result)) {
				for(int i = 0; i < result.size(); i++) {
					Map<String, Object> info = result.get(i);
					DataRow dataRow = new DataRow();
					// Plain cells call toString on the map value, so a missing key throws a
					// NullPointerException, which the catch below logs and rethrows.
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.memberName.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.deptName.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.punchDate.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.classType.name()).toString(), 1);
					// The time is read with the yyyy-MM-dd HH:mm pattern and a null default. When
					// ParamUtil yields null, the cell shows "-", so a day without this punch still
					// exports a full row.
					Date amStartTime = ParamUtil.getDate(info, AttendanceDayStaffStatistTable.amStartTime.name(), null, "yyyy-MM-dd HH:mm", false);
					if(amStartTime == null) {
						dataRow.addDataCell("-", 1);
					} else {
						dataRow.addDataCell(DateUtil.format(amStartTime, "yyyy-MM-dd HH:mm"), 1);
					}
					// Each state cell follows its time cell, keeping the time/state pairs aligned
					// with the header.
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.amStartState.name()).toString(), 1);
					Date amEndTime = ParamUtil.getDate(info, AttendanceDayStaffStatistTable.amEndTime.name(), null, "yyyy-MM-dd HH:mm", false);
					if(amEndTime == null) {
						dataRow.addDataCell("-", 1);
					} else {
						dataRow.addDataCell(DateUtil.format(amEndTime, "yyyy-MM-dd HH:mm"), 1);
					}
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.amEndState.name()).toString(), 1);
					// Afternoon punches use the same null-to-dash rule as the morning ones.
					Date pmStartTime = ParamUtil.getDate(info, AttendanceDayStaffStatistTable.pmStartTime.name(), null, "yyyy-MM-dd HH:mm", false);
					if(pmStartTime == null) {
						dataRow.addDataCell("-", 1);
					} else {
						dataRow.addDataCell(DateUtil.format(pmStartTime, "yyyy-MM-dd HH:mm"), 1);
					}
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.pmStartState.name()).toString(), 1);
					Date pmEndTime = ParamUtil.getDate(info, AttendanceDayStaffStatistTable.pmEndTime.name(), null, "yyyy-MM-dd HH:mm", false);
					if(pmEndTime == null) {
						dataRow.addDataCell("-", 1);
					} else {
						dataRow.addDataCell(DateUtil.format(pmEndTime, "yyyy-MM-dd HH:mm"), 1);
					}
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.pmEndState.name()).toString(), 1);
					// The counters after the four punch pairs come in the same order as the month
					// export's counters.
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.normalDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.abnormalDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.nonworkdaysDay.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.outsideNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.lateNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.leaveEarlyNum.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.missingClockCount.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.workingMissingClock.name()).toString(), 1);
					dataRow.addDataCell(info.get(AttendanceDayStaffStatistTable.knockOffMissingClock.name()).toString(), 1);
					dataRecord.addDataRow(dataRow);
				}
			}
			// As in the month export, the response carries the file and the method returns null.
			fileToExcelManager.save(response, title,dataRecord);
		} catch (Exception e) {
			logger.error("", e);
			throw e;
		}
		finally{
			// Cleared whether the day export succeeds or throws, so the month export is not
			// blocked afterwards either.
			synchronized (this) {
				isstatistExporting = false;
			}
		}
		return null;
	}
}
