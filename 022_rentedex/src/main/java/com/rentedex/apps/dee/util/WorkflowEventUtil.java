/*
 * Gives workflow code one entry point to DEE helpers and clears stale event-binding rows. Most
 * methods pass straight through to DeeUtils, while getContent first chooses the engine type from a
 * flag. clearWorkflowEventTemp reads every summary id from the binding table and loads those
 * collaboration summaries. It keeps the ones in state 1 or 3 and deletes their bindings under the
 * given date.
 */
package com.rentedex.apps.dee.util;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.dee.dao.DeeNodeEventBindDao;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.dee.bean.InfoPath_DeeParam;
import com.rentedex.v3x.dee.Parameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowEventUtil {
	private static Log log = LogFactory.getLog(WorkflowEventUtil.class);
	public static String getContent(String taskId,String taskName,String taskVersion,String isOutTask,String taskParam) {
		// Only a value equal to the out-engine type string selects DEE_ENGIN_OUT; any other value
		// selects DEE_ENGIN_IN.
		if (Constants.DeeEnginType.DEE_ENGIN_OUT.getDee_type().equals(isOutTask)) {
		     return DeeUtils.getContent(taskId, taskName, taskVersion, Constants.DeeEnginType.DEE_ENGIN_OUT,taskParam);
		}
		return DeeUtils.getContent(taskId, taskName, taskVersion,Constants.DeeEnginType.DEE_ENGIN_IN,taskParam);
	}
	
	public static List<InfoPath_DeeParam> getDeeParam(String xml) throws Exception {
		return DeeUtils.getDeeParam(xml);
	}
	public static String createCap4XMLStr(FormBean formBean,FormDataMasterBean masterData){
		return DeeUtils.createCap4XMLStr(formBean, masterData);
	}
	public static String createXMLStr(com.rentedex.ctp.form.bean.FormBean formBean,com.rentedex.ctp.form.bean.FormDataMasterBean masterData) {
		return DeeUtils.createXMLStr(formBean, masterData);
	}
	public static void processDeeParamsValue(List<InfoPath_DeeParam> taskParamList, Parameters parameters, com.rentedex.ctp.form.bean.FormBean formBean, com.rentedex.ctp.form.bean.FormDataMasterBean cacheMasterData) {
		 DeeUtils.processDeeParamsValue(taskParamList, parameters, formBean, cacheMasterData);
	}
	public static void processCap4DeeParamsValue(List<InfoPath_DeeParam> taskParamList, Parameters parameters, FormBean formBean,
			FormDataMasterBean cacheMasterData) {
		 DeeUtils.processCap4DeeParamsValue(taskParamList, parameters, formBean, cacheMasterData);
	}
	
	/**
	 * 清除指定日期条件下已结束流程的事件临时数据
	 */
	public static void clearWorkflowEventTemp(Date date) {
		// The DAO and the collaboration API are both looked up from the application context by
		// bean name on each call.
		DeeNodeEventBindDao deeNodeEventBindDao = (DeeNodeEventBindDao) AppContext.getBean("nodeEventBindDao");
		List<Long> summaryIds = null;
		//筛选状态为1或3的流程数据
		try {
			// Only BusinessException is caught below; other runtime failures from these calls
			// reach the caller.
			summaryIds = deeNodeEventBindDao.getAllSummaryId();
			CollaborationApi collaborationApi = (CollaborationApi)AppContext.getBean("collaborationApi");
	        List<ColSummary> colSummarys = new ArrayList<ColSummary>();
	        try{
	            // A lookup failure is rewrapped as BusinessException, which the outer catch only
	            // logs, so the cleanup is skipped and no error reaches the caller.
	            colSummarys = collaborationApi.findColSummarys(summaryIds);
	        }catch (Exception e){
	            throw new BusinessException("获取发起表单数据异常："+e.getMessage());
	        }
	        List<Long> list=new ArrayList<Long>();
	        for(ColSummary colSummary : colSummarys){
	        	// Null summaries and summaries with no state are skipped.
	        	if(colSummary!=null&&colSummary.getState()!=null&&(colSummary.getState()==1||colSummary.getState()==3)) {
	        		list.add(colSummary.getId());
	        	}
	        }
	        // The delete runs only when at least one summary qualified, so it is never called with
	        // an empty list.
	        if(list.size()>0) {
	        	deeNodeEventBindDao.deleteByConditions(list,date);
	        }
	
		} catch (BusinessException e) {
			log.error("dee_event_bind_tmp清理一个月以前已结束流程异常："+e.getMessage());
		}
	}
}
