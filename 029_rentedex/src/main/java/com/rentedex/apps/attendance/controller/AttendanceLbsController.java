/*
 * Spring MVC handlers for the attendance location (LBS) pages. Each page handler builds a
 * ModelAndView under the attendance prefix and copies layout request parameters and role flags
 * into it. The role flags come from Functions.hasRoleName and the injected OrgManager, and they
 * decide which view or department filter a page gets. execlToExport writes straight to the
 * response instead: it loads records through AttendanceLbsMapManager and hands one sheet to
 * FileToExcelManager. The managers are injected through setters and must be set before the
 * handlers that use them run.
 */
package com.rentedex.apps.attendance.controller;

import com.rentedex.apps.attendance.manager.AttendanceLbsMapManager;
import com.rentedex.apps.attendance.vo.LbsInfoBo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AttendanceLbsController extends BaseController{

	private OrgManager orgManager;
	private AttendanceLbsMapManager attendancelbsMapManager;
	private FileToExcelManager fileToExcelManager;
	/**
	 * lbsListMore writes this same prefix out in full in its view paths.
	 */
	private static final String PREFIX = "apps/attendance/";
	/**
	 * Passes the portal section's layout parameters through unchanged, so they are null when
	 * absent, and stamps the current time formatted as yyyy-MM-dd HH:mm.
	 */
	public ModelAndView lbsMapChart(HttpServletRequest request, HttpServletResponse response){
		ModelAndView mav = new ModelAndView(PREFIX+"lbs/map/lbsMapChart");
    	mav.addObject("currentDate", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
    	mav.addObject("columnsHeight", request.getParameter("columnsHeight"));
    	mav.addObject("width", request.getParameter("width"));
    	mav.addObject("sectionEntityId", request.getParameter("sectionEntityId"));
		return mav;
	}
	
	public ModelAndView lbsListFrame(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		ModelAndView mav = new ModelAndView(PREFIX + "lbs/lbsListFrame");
		Boolean isAttendanceAdmin = Functions.hasRoleName("AttendanceAdmin");
		Boolean isDept = orgManager.isDepartmentAdmin();
		mav.addObject("isAttendanceAdmin", isAttendanceAdmin);
		mav.addObject("isDept", isDept);
		// The department filter is built only for a department admin who lacks the attendance
		// admin role, because attendance admins are not restricted to departments.
		if (!isAttendanceAdmin && isDept) {
			List<V3xOrgDepartment> departments = orgManager.getDeptsByAdmin(AppContext.currentUserId(), AppContext.getCurrentUser().getLoginAccount());
			// Builds a comma-joined selector list: departments 11 and 12 give
			// "Department|11,Department|12,", and the substring below drops the final comma.
			StringBuilder deptList = new StringBuilder(50);
			for (V3xOrgDepartment department : departments) {
				deptList.append("Department|").append(department.getId()).append(",");
			}
			mav.addObject("deptList", deptList.substring(0, deptList.length() - 1));
		}
		
		// The default date range is the current week, from Datetimes' first day to its last day,
		// formatted as yyyy-MM-dd without time zone conversion.
		Date date = DateUtil.currentDate();
		mav.addObject("startTime", Datetimes.formatNoTimeZone(Datetimes.getFirstDayInWeek(date),"yyyy-MM-dd"));
		mav.addObject("endTime", Datetimes.formatNoTimeZone(Datetimes.getLastDayInWeek(date),"yyyy-MM-dd"));
		mav.addObject("columns", request.getParameter("columns"));
		mav.addObject("columnsCount", request.getParameter("columnsCount"));
		mav.addObject("width", request.getParameter("width"));
		// The department-admin flag reaches the view under two keys, isDept and department, and
		// this line queries OrgManager again for the second one.
		mav.addObject("department", orgManager.isDepartmentAdmin());
		mav.addObject("sectionEntityId", request.getParameter("sectionEntityId"));
		
		return mav;
	}
	
	public ModelAndView lbsPortalSearch(HttpServletRequest request, HttpServletResponse response) throws Exception{
    	ModelAndView mav = new ModelAndView(PREFIX + "lbs/lbsPortalSearch");
        // isAdmin is true for any of three roles: department admin, HR admin or attendance admin.
        // The separate department flag tells department admins apart from the other two.
        mav.addObject("isAdmin",(orgManager.isDepartmentAdmin() || orgManager.isHRAdmin() || Functions.hasRoleName("AttendanceAdmin")));
	    mav.addObject("department",orgManager.isDepartmentAdmin());
		return mav;
	}
	
	
	 public void execlToExport(HttpServletRequest request,HttpServletResponse response) throws Exception{
	        Map params = ParamUtil.getJsonParams();
	        Object searchCondition = params.get("searchCondition");
	        List<LbsInfoBo> result = null;
	       
	       	// The search condition from the JSON parameters is passed to the manager only in its
	       	// string form, as the ids argument.
	       	result =attendancelbsMapManager.getAttendanceInfoByIds(searchCondition.toString());
	        DataRecord dataRecord = new DataRecord();
	        // The header order must match the addDataCell order below: name, department, sign-in
	        // time, address, comment.
	        String[] columnName = {
	        		ResourceUtil.getString("attendance.common.name"),
	        		ResourceUtil.getString("attendance.department.label"),
	        		ResourceUtil.getString("attendance.common.signintime"),
	        		ResourceUtil.getString("attendance.common.clockinadd"),
	        		ResourceUtil.getString("attendance.common.ps")
	        		};
	        dataRecord.setSheetName(ResourceUtil.getString("attendance.common.attendInfo"));
	        dataRecord.setColumnName(columnName);
	        // A null result still produces a sheet, holding only the header row.
	        if(result!=null){
			for(int i =0;i<result.size();i++){
				LbsInfoBo po = result.get(i);
				DataRow row = new DataRow();
				row.addDataCell(po.getUserName(),1);
				row.addDataCell(po.getDptName(),1);
				row.addDataCell(po.getCreateDate(), 1);
				row.addDataCell(po.getLbsAddr(), 1);
				row.addDataCell(po.getLbsComment(), 1);
				
				dataRecord.addDataRow(row);
			}
	        }
	        // The same resource string serves as both the file name and the sheet name.
	        fileToExcelManager.save(response, ResourceUtil.getString("attendance.common.attendInfo"), new DataRecord[]{dataRecord});

	    }
	
	/**
	 * Roles are checked in priority order: an attendance admin gets the manager view even if also
	 * a department admin, a department admin alone gets the same view with isDept true, and
	 * everyone else gets the personal view opened at its details target.
	 */
	public ModelAndView lbsListMore(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		boolean isAttendanceAdmin = Functions.hasRoleName("AttendanceAdmin");
		boolean isDepartmentAdmin =  orgManager.isDepartmentAdmin();
		ModelAndView mav ;
		if(isAttendanceAdmin){
			mav = new ModelAndView("apps/attendance/staff/attendanceManager");
			mav.addObject("isAttendanceAdmin", isAttendanceAdmin);
			mav.addObject("isDept", false);
		} else if (isDepartmentAdmin) {
			mav = new ModelAndView("apps/attendance/staff/attendanceManager");
			mav.addObject("isDept", true);
		} else {
			mav = new ModelAndView("apps/attendance/person/myAttendance");
			mav.addObject("target", "details");
		}
		return mav;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public AttendanceLbsMapManager getAttendancelbsMapManager() {
		return attendancelbsMapManager;
	}
	public void setAttendancelbsMapManager(
			AttendanceLbsMapManager attendancelbsMapManager) {
		this.attendancelbsMapManager = attendancelbsMapManager;
	}
	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
}
