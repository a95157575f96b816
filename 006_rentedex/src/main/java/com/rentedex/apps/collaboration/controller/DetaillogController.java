/*
 * Serves the detail-log pages of a flow and exports the same data as CSV downloads. The show
 * handlers read ids from request parameters and ask DetaillogManager for a page of data held in a
 * FlipInfo. They attach the query params to that page and hand it to the view as a request
 * attribute. The export handlers fetch the rows instead, build a DataRecord with localized column
 * headers and one DataRow per record, and let FileToExcelManager write it into the response. Both
 * managers are injected through setters and must be set before any handler runs.
 */
package com.rentedex.apps.collaboration.controller;

import com.rentedex.apps.collaboration.manager.DetaillogManager;
import com.rentedex.apps.collaboration.vo.CtpAffairVO;
import com.rentedex.apps.collaboration.vo.ProcessLogVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.supervise.bo.SuperviseLogWebModel;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.edoc.EdocEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DetaillogController extends BaseController {
	private AffairManager affairManager;
	/**
	 * Writes each export's DataRecord as CSV directly into the HTTP response.
	 */
	private FileToExcelManager fileToExcelManager;
    /**
     * Source of every log query below, in both the paged FlipInfo form and the plain list form.
     */
    private DetaillogManager detaillogManager;
    
	public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
    
    public FileToExcelManager getFileToExcelManager() {
		return fileToExcelManager;
	}

	public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
		this.fileToExcelManager = fileToExcelManager;
	}

    public DetaillogManager getDetaillogManager() {
        return detaillogManager;
    }

    public void setDetaillogManager(DetaillogManager detaillogManager) {
        this.detaillogManager = detaillogManager;
    }

    /**
     * Copies the four request parameters into the model unchanged, so an absent one reaches the
     * view as null; no query is made here.
     */
    public ModelAndView showDetailLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/detaillog/showDetailLog");
		String summaryId = request.getParameter("summaryId");
		String processId = request.getParameter("processId");
		String showFlag = request.getParameter("showFlag");
		String isHistoryFlag = request.getParameter("isHistoryFlag");
		mav.addObject("summaryId", summaryId);
		mav.addObject("processId", processId);
		mav.addObject("showFlag",showFlag);
		mav.addObject("isHistoryFlag", isHistoryFlag);
		return mav;
	}

	/**
	 * 对应页面‘流程节点详情’
	 */
	public ModelAndView showDealingLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/detaillog/dealingLog");
		String summaryId = request.getParameter("summaryId");
		String appName = request.getParameter("appName");
		String appTypeName = request.getParameter("appTypeName");
		String isHistoryFlag = request.getParameter("isHistoryFlag");
		// A fresh FlipInfo carries default paging into the query, and the instance the manager
		// returns replaces it.
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		//公文类型对应流程中表单类型
		if (("4").equals(appName)){
	        if(EdocEnum.edocType.sendEdoc.name().equals(appTypeName)||ApplicationCategoryEnum.edocSend.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocSend.key());
	        }
	        else if(EdocEnum.edocType.recEdoc.name().equals(appTypeName)||ApplicationCategoryEnum.edocRec.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocRec.key());
	        }
	        else if(EdocEnum.edocType.signReport.name().equals(appTypeName)||ApplicationCategoryEnum.edocSign.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocSign.key());
	        }
		}
		// summaryId is required: Long.parseLong throws NumberFormatException when it is missing or
		// not a number, before any query runs.
		params.put("objectId", Long.parseLong(summaryId));
    	params.put("isHistoryFlag",isHistoryFlag);
		fi = this.detaillogManager.getFlowNodeDetail(fi, params);
		// The params are set on the returned page after the query, so the view receives the query
		// conditions along with the rows.
		fi.setParams(params);
		request.setAttribute("ffshowListInfo", fi);
		return mav;
	}

	/**
	 * 对应页面‘督办信息’
	 */
	public ModelAndView showSuperviseLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/detaillog/superviseLog");
		String summaryId = request.getParameter("summaryId");
		FlipInfo fi = new FlipInfo();
		Map params = new HashMap();
		params.put("summaryId", Long.parseLong(summaryId));
		fi = detaillogManager.getRemindersLog(fi, params);
		
		// A null result is still stored as the request attribute; only the params step is skipped
		// for it.
		if(fi != null){
			fi.setParams(params);
		}
		
		request.setAttribute("ffshowSuperviseInfo", fi);
		return mav;
	}

	/**
	 * 对应页面‘流程信息’
	 */
	public ModelAndView showProcessLog(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/detaillog/processLog");
		String processId = request.getParameter("processId");
	    FlipInfo fi = new FlipInfo();
	    // With a blank processId no query runs, and the view gets the empty FlipInfo created
	    // above, with no params set.
	    if(Strings.isNotBlank(processId)){
	        Map<String, Long> params = new HashMap<String, Long>();
	        params.put("processId", Long.parseLong(processId));
	        fi = this.detaillogManager.getProcessLog(fi,params);
	        fi.setParams(params);	        
	    }
		request.setAttribute("ffshowProcessInfo", fi);
		return mav;
	}
	
	/**
	 * 导出流程节点详情
	 */
	public ModelAndView exportExcel(HttpServletRequest request,
			HttpServletResponse response)throws BusinessException {
		String summaryId = request.getParameter("summaryId");
		String appName = request.getParameter("appName");
		String appTypeName = request.getParameter("appTypeName");
		String isHistoryFlag = request.getParameter("isHistoryFlag");
		FlipInfo fi = new FlipInfo();
		// Requests page 0 with a size of 10000 and no total count, so the export holds at most
		// that one page of rows.
		fi.setNeedTotal(false);
		fi.setPage(0);
		fi.setSize(10000);
		Map params = new HashMap();
		//公文类型对应流程中表单类型
		if (("4").equals(appName)){
	        if(EdocEnum.edocType.sendEdoc.name().equals(appTypeName)||ApplicationCategoryEnum.edocSend.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocSend.key());
	        }
	        else if(EdocEnum.edocType.recEdoc.name().equals(appTypeName)||ApplicationCategoryEnum.edocRec.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocRec.key());
	        }
	        else if(EdocEnum.edocType.signReport.name().equals(appTypeName)||ApplicationCategoryEnum.edocSign.name().equals(appTypeName)){
	        	params.put("app", ApplicationCategoryEnum.edocSign.key());
	        }
		}
		params.put("objectId", Long.parseLong(summaryId));
    	params.put("isHistoryFlag",isHistoryFlag);
		fi = this.detaillogManager.getFlowNodeDetail(fi, params);
		
		// Sheet and header texts come from resource keys, so the CSV headers follow the current
		// language.
		String detail = ResourceUtil.getString("common.wokflow.deal.detail.alt");
		String handler =  ResourceUtil.getString("common.workflow.handler");
		String policy =  ResourceUtil.getString("common.workflow.policy");
		String state =  ResourceUtil.getString("common.deal.state");
		String create =  ResourceUtil.getString("common.workflow.create.date");
		String finish =  ResourceUtil.getString("common.workflow.finish.date");
		String dealTime =  ResourceUtil.getString("common.workflow.dealTime.date");
		String deadline= ResourceUtil.getString("common.workflow.deadline.date");
		String timeout =  ResourceUtil.getString("collaboration.timeouts.label");
		
		// This column order must match the order of the addDataCell calls below, because each row
		// is filled cell by cell.
		String[] columnName = {handler,policy,state,create,finish,dealTime,deadline,timeout};
		DataRecord dataRecord = new DataRecord();
		dataRecord.setSheetName(detail);
		dataRecord.setColumnName(columnName);
		// With an empty list no rows are added, and the record holds only its column names.
		List<CtpAffairVO> ctpAffairList = fi.getData();
		for(int i = 0 ;i<ctpAffairList.size();i++){
			CtpAffairVO data = ctpAffairList.get(i);
			DataRow dataRow = new DataRow();
			dataRow.addDataCell(data.getHandler(), 1);
			dataRow.addDataCell(data.getPolicyName(), 1);
			dataRow.addDataCell(data.getStateLabel(), 1);
			// The create date is formatted without a null check. Each later column falls back to
			// "-" when its value is null.
			dataRow.addDataCell(Datetimes.format(data.getCreateDate(),"yyyy-MM-dd HH:mm:ss"), 5);
			dataRow.addDataCell(data.getFinishDate() == null?"-":Datetimes.format(data.getFinishDate(),"yyyy-MM-dd HH:mm:ss"), 1);
			dataRow.addDataCell(data.getDealTime() == null?"-":data.getDealTime(), 1);
			dataRow.addDataCell(data.getDeadline() == null?"-":data.getDeadline(), 1);
			dataRow.addDataCell(data.getDeadlineTime() == null?"-":data.getDeadlineTime(), 1);
			// Each row is added as its own one-element array, which keeps the rows in list order.
			dataRecord.addDataRow(new DataRow[]{dataRow});
		}
		// The CSV goes straight into the response. Returning null tells Spring MVC that the
		// response is already handled, so no view is rendered.
		fileToExcelManager.saveAsCSV(response, detail, dataRecord);
		return null;
	}
	
	/**
	 * 导出督办日志
	 */
	public ModelAndView exportRemindersLog(HttpServletRequest request,
			HttpServletResponse response)throws BusinessException {
		
		// Parses summaryId at once; a missing or non-numeric value throws NumberFormatException
		// before the lookup.
		Long summaryId = Long.parseLong(request.getParameter("summaryId"));

		// Uses the list form of getRemindersLog rather than the paged FlipInfo form used by
		// showSuperviseLog, so no paging limit is set here.
		List<SuperviseLogWebModel> logList = detaillogManager.getRemindersLog(summaryId);
		
		String title = ResourceUtil.getString("common.life.log.label");
		String num = ResourceUtil.getString("processLog.list.number.label");
		String hastener = ResourceUtil.getString("supervise.col.hastener");
		String hastenTime = ResourceUtil.getString("supervise.col.hastenTime");
		String receiver = ResourceUtil.getString("supervise.col.receiver");
		String content = ResourceUtil.getString("collaboration.supervise.life.content");
		
		String[] columnName = {num,hastener,hastenTime,receiver,content};
		DataRecord dataRecord = new DataRecord();
		dataRecord.setSheetName(title);
		dataRecord.setColumnName(columnName);
		
		// A null list yields a record with column names only, not an error.
		if(logList != null){
			for(int i=0;i<logList.size();i++){
				SuperviseLogWebModel data = logList.get(i);
				DataRow dataRow = new DataRow();
				// The number column comes from each entry's own getNumber, not from the loop
				// index.
				dataRow.addDataCell(data.getNumber(), 1);
				dataRow.addDataCell(data.getSenderName(), 1);
				dataRow.addDataCell(Datetimes.format(data.getSendTime(), "yyyy-MM-dd HH:mm:ss"), 1);
				dataRow.addDataCell(data.getReceiverName(), 1);
				// Only content has a "-" fallback; the send time is formatted without a null
				// check.
				dataRow.addDataCell(data.getContent() == null? "-":data.getContent(), 1);
				dataRecord.addDataRow(new DataRow[]{dataRow});
			}
		}
		fileToExcelManager.saveAsCSV(response, title, dataRecord);
		return null;
		
	}
	
	/**
	 * 导出流程处理日志
	 */
	public ModelAndView exportProcessExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		String processId = request.getParameter("processId");
		List<ProcessLogVO> processLogList = new ArrayList<ProcessLogVO>();
		// Unlike showProcessLog, there is no blank check here, so a missing processId makes
		// Long.parseLong throw NumberFormatException.
		processLogList = this.detaillogManager.getProcessLog(Long.valueOf(Long.parseLong(processId)));
		String processLog = ResourceUtil.getString("processLog.list.title.label");
		
		String number = ResourceUtil.getString("processLog.list.number.label");
		String actionuser = ResourceUtil.getString("processLog.list.actionuser.label");
		String date = ResourceUtil.getString("processLog.list.date.label");
		String content = ResourceUtil.getString("processLog.list.content.label");
		String description = ResourceUtil.getString("processLog.list.description.label");
		
		String[] columnName = {number,actionuser,date,content,description};
		DataRecord dataRecord = new DataRecord();
		dataRecord.setSheetName(processLog);
		dataRecord.setColumnName(columnName);
		
		for(int i=0;i<processLogList.size();i++){
			ProcessLogVO data = processLogList.get(i);
			DataRow dataRow = new DataRow();
			dataRow.addDataCell(data.getNumber(), 7);
			dataRow.addDataCell(data.getHandler(), 1);
			// The finish time is written to the minute, while the other exports include seconds; a
			// null finish time becomes "-".
			dataRow.addDataCell(data.getFinishDate()!=null?Datetimes.format(data.getFinishDate(), "yyyy-MM-dd HH:mm").toString():"-", 5);
			dataRow.addDataCell(data.getContent(), 1);
			dataRow.addDataCell(data.getDesc(), 1);
			dataRecord.addDataRow(new DataRow[]{dataRow});
		}
		
		// As in the other exports, the CSV is written into the response and null is returned, so
		// no view follows.
		fileToExcelManager.saveAsCSV(response, processLog, dataRecord);
		return null;
	}
}
