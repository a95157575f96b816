/*
 * Serves the administrator pages and AJAX actions for managing FAQ intent sets, training a model
 * from them, testing chat answers and downloading files. Page handlers fill a ModelAndView with
 * JSON strings or counts taken from the FAQ and model managers. Action handlers write their result
 * straight to the response through ResponseUnit and return null. trainModel ties the flow
 * together: it checks that the latest model is finished, uploads the FAQs, starts training, stamps
 * the new model id on the FAQs and schedules a Quartz job that polls the training status. Most
 * handlers require the account administrator role through CheckRoleAccess.
 */
package com.rentedex.apps.xiaoz.aiscene.business.controller;

import com.rentedex.apps.xiaoz.aiscene.bo.AiSceneEnum;
import com.rentedex.apps.xiaoz.aiscene.bo.HandleError;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozChatManager;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozFaqManager;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozModelManager;
import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.IntentVo;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.model.Model;
import com.rentedex.apps.xiaoz.common.ResponseUnit;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class XiaozAiBusinessController extends BaseController{
	
	private static final Log log = LogFactory.getLog(XiaozAiBusinessController.class);
	
	/**
	 * Used both as the Quartz job name and as the jobName parameter handed to that job, so the two
	 * always match.
	 */
	private static final String CHECK_MODEL_TRAINING_STATUS_JOB_NAME="checkModelTrainingStatusJob";
	
	/**
	 * 30 * 1000 = 30000 ms; serves both as the delay before the first status check and as the
	 * interval between checks.
	 */
	private static final long CHECK_MODEL_TRAINING_STATUS_JOB_TIME=30*1000;
	
	/**
	 * Repeat count passed to QuartzHolder; at the 30000 ms interval, 50 repeats span about 25
	 * minutes of polling after the first check.
	 */
	private static final int CHECK_MODEL_TRAINING_STATUS_JON_REPEAT_COUNT=50;
	
	/**
	 * Collaborators set through the setters at the end; the handlers call them without null
	 * checks, so they must be set before any request arrives.
	 */
	private XiaozFaqManager xiaozFaqManager;
	
	private XiaozModelManager xiaozModelManager;
	
	private XiaozChatManager xiaozChatManager;
	
	private XiaozYunlianManager xiaozYunlianManager;
	
	
	
	/**
	 * Builds the FAQ list page with two values: the JSON of the model currently being trained, or
	 * a finished default, and an error message that is empty on success.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView faqPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage");
		Map<String,Object> params = new HashMap<String,Object>();
		Model latestVersionModel = null;
		// Default sent to the page when there is no latest model or no FAQ is training against it,
		// so the page treats the state as finished.
		String latestModel = "{\"status\":\"finished\"}";
		String yunlianErrorMsg = "";
		// The outer try catches failures of getTicket and any non-business exception from the
		// inner block; a BusinessException from the model or FAQ managers is handled by the inner
		// catch. Either way the page still renders with an error message.
		try {
			xiaozYunlianManager.getTicket();
			try {
				latestVersionModel = xiaozModelManager.getLatestVersionModel();
				if(null != latestVersionModel){
					List<FaqVo> trainingFaq = xiaozFaqManager.getTrainingFaq();
					if(!trainingFaq.isEmpty()){
						
						String latestVersionModelId = latestVersionModel.getModelId();
						for (FaqVo faq : trainingFaq) {
							String modelId = faq.getModelId();
							// The latest model is exposed only if some FAQ still in training
							// points at it; e.g. latest id m2 with training FAQs on m1 and m2
							// sends the m2 model's JSON, while FAQs all on m1 keep the finished
							// default.
							if(modelId.equals(latestVersionModelId)){
								latestModel = JSONUtil.toJSONString(latestVersionModel);
								break;
							}
						}
					}
					
				}
			} catch (BusinessException e) {
				log.error(e);
				yunlianErrorMsg = HandleError.handleErrorMessage(e);
			}
			
		} catch (Exception e) {
			log.error(e);
			// Wrapped so that HandleError produces the same kind of message as for business
			// failures.
			BusinessException be = new BusinessException(e);
			yunlianErrorMsg = HandleError.handleErrorMessage(be);
			
		}
		
		params.put("latestModel", latestModel);
		params.put("yunlianErrorMsg", yunlianErrorMsg);
		mv.addAllObjects(params);
		return mv;
	}
	
	
	
	/**
	 * Opens the shared create/edit form with the intent clarify names as a JSON string;
	 * updateFagPage renders the same view and adds the FAQ being edited.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView createFagPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage_create");
		Map<String,Object> params = new HashMap<String,Object>();
		
		List<String> intentClarifyNames = xiaozFaqManager.getAllIntentClarifyName();
		params.put("intentClarifyNames", JSONUtil.toJSONString(intentClarifyNames));
		mv.addAllObjects(params);
		return mv;
	}
	
	/**
	 * The id parameter must be a decimal long; Long.parseLong throws NumberFormatException when it
	 * is missing or not numeric, before anything reaches the view.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView updateFagPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage_create");
		String id = request.getParameter("id");
		Map<String,Object> params = new HashMap<String,Object>();
		
		List<String> intentClarifyNames = xiaozFaqManager.getAllIntentClarifyName();
		params.put("intentClarifyNames", JSONUtil.toJSONString(intentClarifyNames));
		
		FaqVo faqVo = xiaozFaqManager.getFaqById(Long.parseLong(id));
		params.put("faqObj", JSONUtil.toJSONString(faqVo));
		mv.addAllObjects(params);
		return mv;
	}
	
	
	/**
	 * Feeds the chat test page with the FAQs whose training finished plus preset ones, serialized
	 * to JSON.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView fagChatTestPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage_chat_test");
		List<FaqVo> trainFinishedFaqList = xiaozFaqManager.getTrainFinishedAndPresetFaq();
		Map<String,Object> params = new HashMap<String,Object>();
		
		params.put("trainFinishedFaqList", JSONUtil.toJSONString(trainFinishedFaqList));
		mv.addAllObjects(params);
		return mv;
	}
	
	/**
	 * Passes faqId to the view unchanged; it is neither checked nor parsed here.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView downloadFilesPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String faqId = request.getParameter("faqId");
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage_downloadFiles");
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("faqId", faqId);
		mv.addAllObjects(params);
		return mv;
	}
	
	
	/**
	 * Unlike faqPage, a failure reading the latest model is reported in linkError while the FAQ
	 * counts are still computed; the status stays finished when there is no model.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView trainModelPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		String autoTrain = request.getParameter("autoTrain");//是否自动训练
		String linkError = "";
		String lastModelStatus = "finished";
		try {
			Model latestVersionModel = xiaozModelManager.getLatestVersionModel();
			if(null != latestVersionModel){
				lastModelStatus = latestVersionModel.getStatus();
			}
			
		} catch (BusinessException e) {
			linkError = HandleError.handleErrorMessage(e);
		}
		Map<String,Object> params = new HashMap<String,Object>();
		// The map is read by the keys newFaqs and trainingFaqs, and only the sizes of the two
		// lists reach the view.
		Map<String,List<IntentVo>> notFinishedFaqs = xiaozFaqManager.getNotFinishedFaq();
		List<IntentVo> newFaqs = notFinishedFaqs.get("newFaqs");
		List<IntentVo> trainingFaqs = notFinishedFaqs.get("trainingFaqs");
		
		

		params.put("modelStatus", lastModelStatus);
		params.put("newFaqNum", newFaqs.size());
		params.put("trainingFaqNum", trainingFaqs.size());
		// autoTrain is passed through as raw text and is null when the parameter is absent.
		params.put("autoTrain", autoTrain);
		params.put("linkError", linkError);
		ModelAndView mv = new ModelAndView("xiaoz/faq/faqPage_train");
		mv.addAllObjects(params);
		return mv;
	}
	
	
	/**
	 * Validates the uploaded Excel template before saving. Any value of update means edit an
	 * existing FAQ by id, and only updateTemplateFile exactly true replaces the template file;
	 * otherwise simpleUpdateFaq keeps it. Without update a new FAQ is created.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView addFaq(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String fileId = request.getParameter("templateFileId");
		String kbsInfo = request.getParameter("kbsInfo");
		String intentClarifyName = request.getParameter("intentClarifyName");
		String welcoming = request.getParameter("welcoming");
		String update = request.getParameter("update");
		String updateTemplateFile = request.getParameter("updateTemplateFile");
		
		Map<String,Object> checkFaqFormat = xiaozFaqManager.checkFaqExcelFormat(fileId,kbsInfo);
		// A null check result means there is no verdict and the save proceeds; formatOK of 0 stops
		// with a 500 response carrying the manager's message and the full result map.
		if(null != checkFaqFormat){
			int formatOK = ParamUtil.getInt(checkFaqFormat, "formatOK");
			if(formatOK == 0){
				String message = ParamUtil.getString(checkFaqFormat, "message");
				ResponseUnit.createResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message, checkFaqFormat);
				// Returning null tells Spring MVC that the response has already been written, so
				// no view is resolved.
				return null;
			}
		}
		
		FaqVo faq = null;
		if(null != update){
			// Update mode requires a numeric id parameter; a missing one makes parseLong throw.
			long id = Long.parseLong(request.getParameter("id"));
			if(null != updateTemplateFile && "true".equals(updateTemplateFile)){
				faq = xiaozFaqManager.updateFaq(id, intentClarifyName, fileId, welcoming, kbsInfo);
				
			}else{
				faq = xiaozFaqManager.simpleUpdateFaq(id, intentClarifyName, welcoming, kbsInfo);
			}
			
		}else{
			faq = xiaozFaqManager.addFaq(intentClarifyName, fileId,welcoming,kbsInfo);
		}
		
		ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, "success", faq);
		return null;
	}
	
	
	

	/**
	 * A new run starts only when the latest model status equals the FINISHED status; any other
	 * value gets an OK response with a wait message and nothing is changed.
	 */
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView trainModel(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String latestModelStatus = xiaozModelManager.checkModelTrainStatus();
		

		// 最新模型训练完成后才可再次训练
		if(AiSceneEnum.ModelStatus.FINISHED.getStatus().equals(latestModelStatus)){
			try {
				// Holds the upload result entries and the job keys; the job keys are put last, so
				// they override any upload entry of the same name.
				Map<String,String> parameters = new HashMap<String,String>();
				//FAQ上传百度之前，将所有已删除的意图全部置为可用
				xiaozFaqManager.resetIntentDeleteStatus();
				//先把Faq上传百度
				Map<String, String> uploadResult = xiaozFaqManager.uploadFaq2BaiduByTrainModel();
				for (String key : uploadResult.keySet()) {
					parameters.put(key, uploadResult.get(key));
				}
				
				// Called after the reset and the upload; the returned model supplies the id stored
				// on the FAQs and passed to the job.
				Model model = xiaozModelManager.trainModel();
				
				String modelId = model.getModelId();
				String status = model.getStatus();
				
				
				// The current account's FAQs first get the new model id and then the training
				// status; the same account id is passed to the job as a string.
				xiaozFaqManager.setFaqModelId(AppContext.currentAccountId(),modelId);
				xiaozFaqManager.updateFaqStatusByModel(AppContext.currentAccountId(),modelId,AiSceneEnum.ModelStatus.TRAINING.getStatus());
				
				
				parameters.put("jobName", CHECK_MODEL_TRAINING_STATUS_JOB_NAME);
				parameters.put("modelId", modelId);
				parameters.put("accountId", String.valueOf(AppContext.currentAccountId()));
				
				
				//给30秒的初始等待时间
				long jobBeginTime = new Date().getTime() + CHECK_MODEL_TRAINING_STATUS_JOB_TIME;
				QuartzHolder.newQuartzJob(CHECK_MODEL_TRAINING_STATUS_JOB_NAME, 
						new Date(jobBeginTime), 
						CHECK_MODEL_TRAINING_STATUS_JON_REPEAT_COUNT, 
						CHECK_MODEL_TRAINING_STATUS_JOB_TIME, 
						"checkTrainingModelStatusTimer", 
						parameters);
				
				// The status string is upper-cased to find the enum constant, so training maps to
				// TRAINING; a status with no matching constant makes valueOf throw
				// IllegalArgumentException, which the BusinessException catch does not handle.
				String message = AiSceneEnum.ModelStatus.valueOf(status.toUpperCase()).getMessage();
				ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, message,model);
				
			} catch (BusinessException e) {
				log.error(e);
				ResponseUnit.createResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, HandleError.handleErrorMessage(e),null);
			} 

		}else{
			ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, "模型正在训练中，再次训练请稍等",null);
		}

		return null;
	}
	
	/**
	 * Status endpoint: the raw status is returned as data and its enum message as the response
	 * message, using the same upper-case lookup as trainModel.
	 */
	public ModelAndView getTrainingModelStatus(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String status = xiaozModelManager.checkModelTrainStatus();
		String message = AiSceneEnum.ModelStatus.valueOf(status.toUpperCase()).getMessage();
		ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, message, status);
		return null;
	}
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView deleteFaq(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String faqIds = request.getParameter("toDelIds");
		String toDelPresetIntents = request.getParameter("toDelPresetIntents");
		// Starts empty so that a missing or empty toDelIds still reaches deleteFaq as a
		// zero-length array; e.g. "3,7" becomes ["3", "7"].
		String[] faqIdsArr = new String[0];
		if(null != faqIds && !"".equals(faqIds)){
			faqIdsArr = faqIds.split(",");
		}
		boolean delResult = xiaozFaqManager.deleteFaq(faqIdsArr,true);
		// Preset intent labels go through a separate manager call, only when the parameter is
		// non-empty; the response reports only the result of deleteFaq.
		if(null != toDelPresetIntents && !"".equals(toDelPresetIntents)){
			String[] presetIntentArr = toDelPresetIntents.split(",");
			//删除预置场景FAQ集意图
			xiaozFaqManager.addPresetFaqDataByDeleteLabel(presetIntentArr);
		}
		
		ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, "success", delResult);
		return null;
	}
	
	
	/**
	 * fileIds is required, since a missing parameter makes split throw NullPointerException. The
	 * manager writes the archive to the response itself, so null is returned.
	 */
	public ModelAndView packDownloadFaqFiles(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String fileIds = request.getParameter("fileIds");
		String faqName = request.getParameter("faqName");
		String[] fileIdArr = fileIds.split(",");
		
		xiaozFaqManager.packDownloadFaqFiles(fileIdArr,faqName, request, response);
		return null;
	}
	
	
	public ModelAndView chatTest(HttpServletRequest request,HttpServletResponse response) throws Exception{
		String logId = request.getParameter("logId");
		String userId = request.getParameter("userId");
		String botSession = request.getParameter("botSession");
		String query = request.getParameter("query");
		
		//预置场景测试需要
		String unitSceneID = request.getParameter("unitSceneID");
		String unitApiKey = request.getParameter("unitApiKey");
		String unitSecretKey = request.getParameter("unitSecretKey");
		try {
			Map<String, Object> chatAnswer = null;
			// The preset path is taken only when all three unit parameters are present; an empty
			// string counts as present because only null is tested. Otherwise the regular chat
			// uses the session, log id, query and user id.
			if(null != unitSceneID && null != unitApiKey && null != unitSecretKey){
				chatAnswer = this.getXiaozChatManager().chat4PresetData(botSession, logId, query, userId, unitSceneID, unitApiKey, unitSecretKey);
			}else{
				chatAnswer = this.getXiaozChatManager().chat(botSession, logId, query, userId);
			}
			// The answer map is serialized to a JSON string before ResponseUnit wraps it.
			ResponseUnit.createResponse(response, HttpServletResponse.SC_OK, "success", JSONUtil.toJSONString(chatAnswer));
			
		} catch (BusinessException e) {
			log.error(e);
			ResponseUnit.createResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, HandleError.handleErrorMessage(e), null);
		} 
		return null;
	}
	
	
	public ModelAndView downloadQATemplateFile(HttpServletRequest request,HttpServletResponse response) throws Exception{
		FileInputStream in = null;
		OutputStream out = null;
		try {
			// Resolves <cfg home>/plugin/xiaoz/example/qaTemplateFile.zip; if the file is missing,
			// the FileInputStream constructor throws and the catch below rethrows it as a
			// BusinessException.
			File qaTemplateFile = new File( AppContext.getCfgHome().getAbsolutePath()+File.separator+"plugin"+File.separator+"xiaoz"+File.separator+"example"+File.separator+"qaTemplateFile.zip");
			
			 String userAgent = request.getHeader("User-Agent");
			 // Null-aware User-Agent check; only a header containing msie 7, in any letter case,
			 // selects the Content-Type without a charset.
			 boolean isIe7 = userAgent != null && userAgent.toLowerCase().contains("msie 7");
			 // IE7使用不带charset的Content-Type
			 if (isIe7) {
				 response.setContentType("application/x-zip-compressed");
			 } else {
				 response.setContentType("application/x-zip-compressed; charset=UTF-8");
			 }
			 // URLEncoder percent-encodes the UTF-8 bytes of the name so the Content-disposition
			 // header stays ASCII.
			 String qaTemplateFilename = URLEncoder.encode("智能QA使用说明及模板", "utf-8");
			 response.setHeader("Content-disposition", "attachment;filename=" + qaTemplateFilename + ".zip");
			
			in = new FileInputStream(qaTemplateFile);
			out = response.getOutputStream();
			CoderFactory.getInstance().download(in, out);
		} catch (Exception e){
			// A client that closes the connection mid-download ends the method quietly; the check
			// compares the simple class name, so it matches the container's ClientAbortException
			// without importing it.
			if("ClientAbortException".equals(e.getClass().getSimpleName())){
				return null;
			}
			log.error("下载智能QA使用说明及模板失败",e);
			throw new BusinessException("下载智能QA使用说明及模板失败",e);
		} finally {
			// closeQuietly ignores nulls and close errors, so both closes also run when the file
			// could not be opened and in is still null.
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
		return null;
	
	}
	
	
	
	
	
	//================================set get =========================
	public XiaozFaqManager getXiaozFaqManager() {
		return xiaozFaqManager;
	}

	/**
	 * The FAQ manager is supplied through this setter; the other three managers follow the same
	 * pattern.
	 */
	public void setXiaozFaqManager(XiaozFaqManager xiaozFaqManager) {
		this.xiaozFaqManager = xiaozFaqManager;
	}


	public XiaozModelManager getXiaozModelManager() {
		return xiaozModelManager;
	}


	public void setXiaozModelManager(XiaozModelManager xiaozModelManager) {
		this.xiaozModelManager = xiaozModelManager;
	}


	public XiaozChatManager getXiaozChatManager() {
		return xiaozChatManager;
	}


	public void setXiaozChatManager(XiaozChatManager xiaozChatManager) {
		this.xiaozChatManager = xiaozChatManager;
	}

	public XiaozYunlianManager getXiaozYunlianManager() {
		return xiaozYunlianManager;
	}



	public void setXiaozYunlianManager(XiaozYunlianManager xiaozYunlianManager) {
		this.xiaozYunlianManager = xiaozYunlianManager;
	}


	
	
	
	
	
	
}
