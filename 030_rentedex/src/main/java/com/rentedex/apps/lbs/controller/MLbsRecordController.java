/*
 * Handles location-based attendance records: search pages, a filtered list, two Excel exports and
 * several portal views. indexSearchList and exportExcel build the same parameter map (ownerId,
 * departmentId, startTime, endTime, startIndex, size) and both call searchAttendanceList on the
 * record manager. The list page cuts its result with pagenate, which reads and updates the
 * Pagination state. exportExcel passes its result to writeToExcel, which builds a jxl workbook and
 * temporary PNG files in turn, and then to download, which streams the workbook and deletes those
 * files. execlToExport is a second export path that looks records up by id and delegates writing
 * to FileToExcelManager.
 */
package com.rentedex.apps.lbs.controller;

import com.rentedex.apps.lbs.bo.MAttendanceSearch;
import com.rentedex.apps.lbs.bo.MLbsInfoPo;
import com.rentedex.apps.lbs.manager.MLbsRecordManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.i18n.LocaleContext;
import com.rentedex.v3x.common.i18n.ResourceBundleUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.springframework.web.servlet.ModelAndView;

public class MLbsRecordController extends BaseController{
	/**
	 * All five collaborators are supplied through the setters at the end of the class, and the
	 * handlers that use them expect them to be set.
	 */
	private MLbsRecordManager mLbsRecordManager;
	private FileToExcelManager fileToExcelManager;
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private FileManager fileManager;
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/m1/lbs/mCmpLbsSearch");
		StringBuffer deptlist = new StringBuffer();
		StringBuffer deptId = new StringBuffer();
		User user = CurrentUser.get();
		String recordDept = request.getParameter("recordDept");
		// Only the exact string "true" enables the department scope. Administered departments 11
		// and 12 give deptlist "Department|11,Department|12," and scope_deptId "11,12,", each
		// entry comma-terminated. In any other case neither attribute is added.
		if("true".equals(recordDept)){
			List<V3xOrgDepartment> departments = orgManager.getDeptsByAdmin(user.getId(), user.getLoginAccount());
			for(V3xOrgDepartment department:departments){
				deptlist.append("Department|" + department.getId() + ",");
				deptId.append(department.getId() + ",");
			}
			mav.addObject("deptlist",deptlist);
			mav.addObject("scope_deptId",deptId);
		}
		// recordDept is echoed back whatever its value, including null when the parameter is
		// absent.
		mav.addObject("recordDept", recordDept);
		return mav;
	}
	
	
	public ModelAndView indexSearchList(HttpServletRequest request,HttpServletResponse response)throws Exception{
		ModelAndView mav = new ModelAndView("apps/m1/lbs/mCmpLbsSearchList");
		String fTime = request.getParameter("fromTime");
		String tTime = request.getParameter("toTime");
		
		// Only internal departments are kept. They are used only by the fallback below, which
		// fills departmentIds when no person or department was chosen.
		List<V3xOrgDepartment> departments = orgManager.getAllDepartments(AppContext.getCurrentUser().getAccountId());
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
		for(V3xOrgDepartment department:departments){
			if(department.getIsInternal()){
				deps.add(department);
			}
		}
		
		String departmentIds = request.getParameter("departmentId");
		String personIds = request.getParameter("peopleId");
		
		// Absent times become "" so the emptiness tests below can compare against "" directly.
		if(fTime ==null){
			fTime = "";
		}
		if(tTime == null){
			tTime = "";
		}
		// no person or department chosen: search all internal departments
		if("".equals(personIds) && "".equals(departmentIds) && !"".equals(fTime) && !"".equals(tTime)){
			// The fallback runs only when both id parameters are exactly "" and both times are
			// non-empty. n marks the first id so no leading comma is written: internal departments
			// 5, 7 and 9 append "5,7,9".
			int n = 0;
			for(V3xOrgDepartment department:deps){
				if(n == 0){
					departmentIds +=department.getId();
					n++;
				}else{
					departmentIds +=","+department.getId();
				}
			}
		}
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("ownerId", personIds);
		params.put("departmentId", departmentIds);
		params.put("startTime", fTime);
		params.put("endTime", tTime);
		
		params.put("startIndex", 0);
		params.put("size",20);
		FlipInfo info = mLbsRecordManager.searchAttendanceList(params);
		// resultCount is read before pagenate, so it counts every record the manager returned, not
		// just the rows of the current page.
		mav.addObject("resultCount",info.getData().size());
		List<MAttendanceSearch> webRecords = new ArrayList<MAttendanceSearch>();
		webRecords = info.getData();
		// pagenate cuts the displayed page out of the full list using the current Pagination
		// offset and page size.
		webRecords = pagenate(webRecords);
		
		mav.addObject("webRecords", webRecords);
		mav.addObject("from",request.getParameter("from"));
		return mav;
	}
	
	public ModelAndView exportExcel(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Locale locale = LocaleContext.getLocale(request);
		String resource = "com.rentedex.v3x.hr.resource.i18n.HRResources";
		// Every label is looked up in the HR resource bundle for the request's locale, so the
		// sheet name and column headings follow the user's language.
		String tableName = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.search");
		String name = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.name");
		String address = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.address");
		String department = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.department");
		String createTime = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.time");
		String lbsComment = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.comment");
		String img = ResourceBundleUtil.getString(resource, locale, "m1.lbs.attendance.record.img");
		
		// The parameters carry the advanced prefix here. The null handling and the
		// all-internal-departments fallback work as in indexSearchList.
		String fTime = request.getParameter("advancedFromTime");
		String tTime = request.getParameter("advancedToTime");
		String departmentIds = request.getParameter("advancedDepartmentIds");
		String personIds = request.getParameter("advancedPeopleIds");
		List<V3xOrgDepartment> departments1 = orgManager.getAllDepartments(AppContext.getCurrentUser().getAccountId());
		List<V3xOrgDepartment> deps = new ArrayList<V3xOrgDepartment>();
		for(V3xOrgDepartment department1:departments1){
			if(department1.getIsInternal()){
				deps.add(department1);
			}
		}
		
		if(fTime == null){
			fTime = "";
		}
		if(tTime == null){
			tTime = "";
		}
		if("".equals(personIds) && "".equals(departmentIds) && !"".equals(fTime) && !"".equals(tTime)){
			int n = 0;
			for(V3xOrgDepartment department2:deps){
				if(n == 0){
					departmentIds +=department2.getId();
					n++;
				}else{
					departmentIds += "," + department2.getId();
				}
			}
		}
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("ownerId", personIds);
		params.put("departmentId", departmentIds);
		params.put("startTime", fTime);
		params.put("endTime", tTime);
		params.put("startIndex", 0);
		params.put("size", 20);
		FlipInfo info = mLbsRecordManager.searchAttendanceList(params);
		List<MAttendanceSearch> webRecords = new ArrayList<MAttendanceSearch>();
		webRecords = info.getData();
		// the xls format allows at most 65535 rows
		if(webRecords.size() > 65535){
			// Over the limit, a page with a script alert is written instead of a file. Both
			// branches write the response directly and return null, so no view is rendered.
			response.setContentType("text/html;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("<script type='text/javascript'>");
			out.println("alert(\"Excel的行数最大允许[65535]，现导出的行数已经超出范围，请重新设置后再导出！\")");
			out.println("</script>");
			out.flush();
			return null;
		}else{
			writeToExcel(webRecords,tableName,name,department,createTime,address,lbsComment,img,response);
			return null;
		}
	}
	/**
	 * Builds one sheet in a temporary .xls file. Row 0 holds header labels at columns 0, 1, 2, 4,
	 * 8 and 10, and each record then takes one row starting at row 1. The workbook file and the
	 * list of temporary image paths are handed to download for streaming and removal.
	 */
	private void writeToExcel(List<MAttendanceSearch> webRecords,String tableName,String name,String department,String createTime,String address,String lbsComment,String img,HttpServletResponse response)
			throws IOException, RowsExceededException, WriteException, BusinessException {
		File recordExcel = File.createTempFile("record", ".xls");
		WritableWorkbook book = Workbook.createWorkbook(recordExcel);
		WritableSheet sheet = book.createSheet(tableName, 0);
		sheet.addCell(new Label(0,0,name));
		sheet.addCell(new Label(1,0,department));
		sheet.addCell(new Label(2,0,createTime));
		sheet.addCell(new Label(4,0,address));
		sheet.addCell(new Label(8,0,lbsComment));
		sheet.addCell(new Label(10,0,img));
		
		int i = 1;
		List<String> images = new ArrayList<String>();
		for(MAttendanceSearch webRecord:webRecords){
			sheet.addCell(new Label(0,i,String.valueOf(webRecord.getBelongUserName())));
			sheet.addCell(new Label(1,i,String.valueOf(webRecord.getBelongUserDeptmentName())));
			
			// Creation times are written as text, for example 2020-03-05 09:07, not as Excel date
			// cells.
			SimpleDateFormat dateformat1=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String createDateText = dateformat1.format(webRecord.getCreateDate());
			
			sheet.addCell(new Label(2,i,String.valueOf(createDateText)));
			sheet.addCell(new Label(4,i,String.valueOf(webRecord.getLbsAddr())));
			// A null comment is written as an empty cell. Otherwise String.valueOf would put the
			// text "null" in it.
			if(webRecord.getLbsComment()==null){
				sheet.addCell(new Label(8,i,String.valueOf("")));
			}else{
			  sheet.addCell(new Label(8,i,String.valueOf(webRecord.getLbsComment())));
			}
			long lbsID = webRecord.getLbsId();
			
			// Attachments are fetched with the record's lbsId passed as both reference arguments.
			List<Attachment> lstatt = attachmentManager.getByReference(lbsID, lbsID);
			
			// attached jpg/png images are copied to temporary files and placed after the comment column
			int j = 1;
			for(Attachment attachment:lstatt){
				String imgName = attachment.getFilename();
				// The suffix is the text after the last dot, lowercased, so "site.JPG" gives
				// "jpg". A name with no dot yields the whole name, which matches neither format,
				// so that attachment is skipped.
				String suffix = imgName.substring(imgName.lastIndexOf(".")+1, imgName.length()).toLowerCase();
				if(suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png")){
					InputStream in = null;
					long fileId = attachment.getFileUrl();
					in = fileManager.getFileInputStream(fileId,attachment.getCreatedate());
					if(suffix.equalsIgnoreCase("jpg")){
						imgName=imgName.replace(suffix, "png");
					}
					int byteCount = 0;
					byte [] bytes = new byte[1024];
					// When no stream is returned, the attachment is skipped and j does not
					// advance, so no gap is left between images.
					if(in != null){
						File file = File.createTempFile("record", ".png");
						images.add(file.getPath());
						OutputStream outputStream = new FileOutputStream(file);
						// JPG data is decoded and re-encoded as PNG, while PNG bytes are copied
						// unchanged. Every temporary image file is therefore PNG, the format jxl's
						// WritableImage takes.
						if(suffix.equalsIgnoreCase("jpg")){
							ImageIO.write(ImageIO.read(in), "png", outputStream);
						}else{
							while((byteCount = in.read(bytes)) != -1){
								outputStream.write(bytes, 0, byteCount);
							}
						}
						in.close();
						outputStream.close();
						// Each image spans two columns and one row, starting at column j+9. Since
						// j starts at 1 and steps by 2, a record's images fill columns 10, 12, 14
						// and so on, with the first one under the image header.
						WritableImage image = new WritableImage(j+9,i,2,1,file);
						sheet.addImage(image);
						j = j+2;
					}
				}
			}
			i++;
		}
		// The workbook must be written and closed before download reads the temporary file;
		// otherwise the streamed file would be incomplete.
		book.write();
		book.close();
		download(recordExcel,response,images);
	}
	/**
	 * Sends the workbook to the client as the attachment record.xls, with its length taken from
	 * the file size. The finally block deletes the workbook and every temporary image even when
	 * copying fails. An IOException ends the method without any error reaching the caller.
	 */
	private void download(File file,HttpServletResponse response,List<String> images) {
		try{
			String filename = "record.xls";
			InputStream fis = new BufferedInputStream(new FileInputStream(file));
			// reset clears any headers and buffered output set earlier, before the attachment
			// headers are added.
			response.reset();
			response.addHeader("Content-Disposition", "attachment;filename="+new String(filename.getBytes()));
			response.addHeader("Content-Length", ""+file.length());
			OutputStream toClient = new BufferedOutputStream(response.getOutputStream());
			response.setContentType("application/vnd.ms-excel;charset=UTF-8");
			try{
				int byteCount=0;
				byte[] bytes=new byte[1024];
				if(fis!=null){
					while((byteCount=fis.read(bytes))!=-1){
						toClient.write(bytes, 0, byteCount);
					}
				}
				fis.close();
				toClient.flush();
				toClient.close();
				if(file.exists()){
					file.delete();
				}
			}finally{
				if(fis!=null){
					fis.close();
				}
				if(toClient!=null){
					toClient.close();
				}
				if(file.exists()){
					file.delete();
				}
				for(String image:images){
					File imageFile = new File(image);
					if(imageFile.exists()){
						imageFile.delete();
					}
				}
			}
		}catch(IOException e){
			
		}
			
	}
	/**
	 * Returns the slice of list for the current page and records the full size as the row count.
	 * With 45 items, first 40 and page size 20, the sum 60 exceeds 45, so items 40 to 44 are
	 * returned. A null or empty list returns a new empty list without touching the row count. A
	 * non-empty result is a subList view backed by the argument.
	 */
	private <T> List<T> pagenate(List<T> list) {
		if(list == null || list.size() == 0){
			return new ArrayList<T>(0);
		}else{
			Integer first = Pagination.getFirstResult();
			Integer pageSize = Pagination.getMaxResults();
			Pagination.setRowCount(list.size());
			List<T> subList = null;
			if(first + pageSize > list.size()){
				subList = list.subList(first, list.size());
			}else{
				subList = list.subList(first, first+pageSize);
			}
			return subList;
		}
	}
	public ModelAndView lbsPortalSearch(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("apps/m1/lbs/lbsPortalSearch");
		// isAdmin is true for department administrators and HR administrators alike.
		mav.addObject("isAdmin", orgManager.isDepartmentAdmin() || orgManager.isHRAdmin());

		return mav;
	}
	
	public ModelAndView lbsMapChart(HttpServletRequest request, HttpServletResponse response){
		ModelAndView mav = new ModelAndView("apps/m1/lbs/map/lbsMapChart");
		// The current time is formatted on the server, together with the layout sizes and section
		// id taken from the request.
		mav.addObject("currentDate", DateUtil.format(new Date(), "yyyy-MM-dd HH:mm"));
		mav.addObject("columnsHeight",request.getParameter("columnsHeight"));
		mav.addObject("width", request.getParameter("width"));
		mav.addObject("sectionEntityId",request.getParameter("sectionEntityId"));
		return mav;
	}
	public ModelAndView lbsListFrame(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		ModelAndView mav = new ModelAndView("apps/m1/lbs/lbsListFrame");

		mav.addObject("columns",request.getParameter("columns"));
		mav.addObject("columnsCount",request.getParameter("columnsCount"));
		mav.addObject("width",request.getParameter("width"));
		
		// The same admin test as in lbsPortalSearch.
		mav.addObject("isAdmin", orgManager.isDepartmentAdmin() || orgManager.isHRAdmin());
		
		mav.addObject("sectionEntityId",request.getParameter("sectionEntityId"));
		return mav;
		
	}
	
	public void execlToExport(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//获得传过来的参数
		Map params = ParamUtil.getJsonParams();
		// searchCondition must be present in the JSON parameters, because its toString() result is
		// passed to the manager as the id selection.
		Object searchCondition = params.get("searchCondition");
		
		List<MLbsInfoPo> result = null;
		result = mLbsRecordManager.getAttendanceInfoByIds(searchCondition.toString());
		DataRecord dataRecord = new DataRecord();
		String[] columnNames = new String[]{"姓名","所属部门","签到时间","签到地址","备注"};
		dataRecord.setSheetName("签到信息");
		dataRecord.setColumnName(columnNames);
		// A null result still produces a sheet with the five column headings and no data rows.
		if(result!= null){
			for(int i = 0; i< result.size(); i++){
				MLbsInfoPo po = result.get(i);
				
				DataRow row = new DataRow();
				// Cells are added in the same order as columnNames, so that array and these calls
				// must change together.
				row.addDataCell(po.getUserName(), 1);
				row.addDataCell(po.getDptName(), 1);
				row.addDataCell(po.getCreateDate(), 1);
				row.addDataCell(po.getLbsAddr(), 1);
				row.addDataCell(po.getLbsComment(), 1);
				dataRecord.addDataRow(row);
				
			}
		}
		// FileToExcelManager writes the file to the response, which is why this handler returns
		// nothing.
		fileToExcelManager.save(response, "签到信息", dataRecord);
	}
	public ModelAndView lbsListMore(HttpServletRequest request, HttpServletResponse response){
			ModelAndView mav = new ModelAndView("apps/m1/lbs/lbsListMore");
			return mav;
	}
	
	public ModelAndView showPhoto(HttpServletRequest request, HttpServletResponse response){
		ModelAndView mav = new ModelAndView("apps/m1/lbs/map/photo");
		return mav;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public MLbsRecordManager getmLbsRecordManager() {
		return mLbsRecordManager;
	}
	public void setmLbsRecordManager(MLbsRecordManager mLbsRecordManager) {
		this.mLbsRecordManager = mLbsRecordManager;
	}
	public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}
	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}
	
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	public FileManager getFileManager() {
		return fileManager;
	}
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
