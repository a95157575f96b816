/*
 * Serves the detail page of an info item and the workflow actions taken from it: showing the
 * summary, its content and form, finishing a work item, doZCDB, stopping, stepping back to the
 * previous or a chosen node, the attribute settings, the sender's note and the candidate list for
 * message push. Each handler reads ids either from request parameters or from a JSON domain read
 * through ParamUtil, such as "colSummaryData". It builds an InfoOpinion, InfoSummaryBO or argument
 * map and hands it to one of the injected managers. The handlers that change workflow state
 * release the info lock in a finally block, and the step-back handlers also release the workflow
 * process lock through wapi. Errors either reach the browser as an alert-and-close script through
 * webAlertAndClose or are logged and the handler returns null.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.bo.InfoOpinionBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.exception.InfoException;
import com.rentedex.apps.info.manager.InfoLockManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoOpinionManager;
import com.rentedex.apps.info.manager.InfoStepBackManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.jfree.util.Log;
import org.springframework.web.servlet.ModelAndView;

public class InfoDetailController extends BaseController{
	/**
	 * Looked up once when the class is initialised and shared by every instance; only stepBack and
	 * appointStepBack use it, to release the workflow process lock.
	 */
	private static final WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
	
	/**
	 * The managers below are injected through the setter methods at the bottom of the class and
	 * shared by all handlers.
	 */
	private InfoManager infoManager;
	
	private AffairManager affairManager;
	
	private InfoOpinionManager infoOpinionManager;
	
	private InfoStepBackManager infoStepBackManager;
	
	private InfoLockManager infoLockManager;
	
	private TemplateManager templateManager;
	
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	
	/**
	 * 
	 * 信息详细页
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView summary(HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		// Builds the view model from the parameters, lets infoManager.transShowSummary fill in the
		// summary, then adds who the viewer is relative to the sender.
		ModelAndView mv = new ModelAndView("apps/info/summary");
		
		InfoSummaryVO summaryVO = new InfoSummaryVO();
		
		// A blank value or the literal text "null" gives 0, meaning "no affair"; any other
		// non-numeric value throws NumberFormatException before the try below.
		Long affairId = !Strings.isBlank(request.getParameter("affairId")) && !"null".equals(request.getParameter("affairId"))? Long.parseLong(request.getParameter("affairId")):0L;
		
		Long summaryId = Strings.isBlank(request.getParameter("id"))?0:Long.parseLong(request.getParameter("id"));
		
		// Defaults to "Done" when the caller does not say which list the page was opened from.
		String openFrom = Strings.isBlank(request.getParameter("openFrom"))?"Done":request.getParameter("openFrom");
		
		String _docFlag = request.getParameter("docFlag");
		
		String docId = request.getParameter("docId");
		
		// Fallback when neither id is given: the page may be opened through a base object plus a
		// reference affair. For example, with baseObjectId=5 and refAffairId=9, access is granted
		// only if the current user has at least one info affair on object 5, and then affairId
		// becomes 9. If either value is 0, both ids stay 0.
		if(affairId == 0 && summaryId == 0){
			Long baseObjectId = Strings.isBlank(request.getParameter("baseObjectId"))?0:Long.parseLong(request.getParameter("baseObjectId"));
			Long refAffairId = Strings.isBlank(request.getParameter("refAffairId"))?0:Long.parseLong(request.getParameter("refAffairId"));
			if(baseObjectId != 0 && refAffairId != 0){
				List<CtpAffair> list = affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.info, baseObjectId, AppContext.getCurrentUser().getId());
				
				if(Strings.isNotEmpty(list)){
					affairId =refAffairId;
					summaryVO.setBaseObjectId(baseObjectId);
				}else{
					// This throw happens outside the try below, so it propagates to the caller
					// instead of being shown through webAlertAndClose.
					throw new InfoException(2,"您无权查看该主题!");
				}
			}
		}
		
		// Only "yes" adds docFlag to the view. A non-blank docId sets the flag on the VO but not
		// in the view.
		if("yes".equals(_docFlag)){
			mv.addObject("docFlag", _docFlag);
			summaryVO.setDocFlag(true);
		}
		if(Strings.isNotBlank(docId)){
			summaryVO.setDocFlag(true);
		}

		
		summaryVO.setSummaryId(summaryId);
		summaryVO.setAffairId(affairId);
		summaryVO.setOpenFrom(openFrom);
		
		try {
			// The returned VO replaces the one built here. An InfoException shows its own message
			// and any other exception shows its raw message; in both cases null is returned, so no
			// view is rendered.
			summaryVO = infoManager.transShowSummary(summaryVO);
		}catch (InfoException ie) {
			webAlertAndClose(response, ie.getErrorMsg());
            return null;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			webAlertAndClose(response, e.getMessage());
            return null;
		}
		mv.addObject("user", AppContext.getCurrentUser());
		if(summaryVO == null){
			mv.addObject("isSender", false);
		}else{
			// True when the current user started the item. The ids are compared through
			// Strings.equals, not by reference.
			mv.addObject("isSender", Strings.equals(AppContext.getCurrentUser().getId(),summaryVO.getSummary().getStartUserId()));
		}
		
		// The account whose flow permissions apply is worked out from the current account, the
		// summary and its template.
		Long flowPermAccountId = InfoUtil.getFlowPermAccountId(AppContext.currentAccountId(), summaryVO.getSummary(), templateManager);
		mv.addObject("flowPermAccountId",flowPermAccountId);
		
		mv.addObject("summaryVO", summaryVO);
		
		return mv;
	}
	
	
	
	public void setInfoLockManager(InfoLockManager infoLockManager) {
		this.infoLockManager = infoLockManager;
	}





	/**
	 * 
	 * 信息详细页中的正文页
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView contentPage(HttpServletRequest request,HttpServletResponse response) throws Exception{
		
		// Renders the content of an info summary through ContentUtil, preferring the summary that
		// the affair points to.
		ModelAndView mv = new ModelAndView("apps/info/contentPage");
		
		Long affairId = Strings.isBlank(request.getParameter("affairId"))?0:Long.parseLong(request.getParameter("affairId"));
		// rightId is HTML-escaped before it is passed on to the content view.
		String _rightId = Functions.toHTML(request.getParameter("rightId"));
		CtpAffair affair = affairManager.get(affairId);
		
		Long summaryId = Strings.isBlank(request.getParameter("id"))?0:Long.parseLong(request.getParameter("id"));
		// When the affair exists, its objectId takes precedence over the "id" parameter, so a
		// stale or missing id still resolves to the right summary.
		if(affair!=null){
			summaryId = affair.getObjectId();
		}
		InfoSummary summary = infoManager.getInfoSummary(summaryId);
		
		// Passes 0L as the affair id when no affair was found.
		ContentUtil.contentView(ModuleType.info, summary.getId(), (affair==null)?0L:affair.getId(), 2, _rightId);
		
		mv.addObject("affair", affair);
		
		return mv;
	}
	
	/**
	 * 前台->后台 结束工作项传递数据及操作
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView transFinishWorkItem(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Collects the finishing data into an InfoSummaryBO and delegates the whole send to
		// infoManager.transSend; the returned view is always contentPage.
		ModelAndView mv = new ModelAndView("apps/info/contentPage");
		Map mapData = ParamUtil.getJsonDomain("colSummaryData");

		// A blank affairId becomes -1. summaryId has no default, so a missing value throws.
		Long affairId = Strings.isBlank((String) mapData.get("affairId")) ? -1L
        	: Long.parseLong((String) mapData.get("affairId"));
		
		Long summaryId = Long.parseLong((String) mapData.get("summaryId"));
		
		InfoSummaryBO summaryBO = new InfoSummaryBO();
		summaryBO.setAffairId(affairId);
		summaryBO.setSummaryId(summaryId);
		summaryBO.setAttModifyFlag((String) mapData.get("attModifyFlag"));
		summaryBO.setModifyFlag((String) mapData.get("modifyFlag"));
		summaryBO.setStepBackWay((String) mapData.get("stepBackWay"));
		// folderId is optional; a blank value leaves the archive id null.
		summaryBO.setArchiveId(Strings.isBlank((String) mapData.get("folderId"))?null:Long.valueOf(Long.parseLong((String) mapData.get("folderId"))));
				
		
		CtpAffair affair = affairManager.get(affairId);
		InfoSummary summary = infoManager.getInfoSummary(summaryId);
		summaryBO.setCurrentAffair(affair);
		summaryBO.setInfoSummary(summary);
		summaryBO.setProcessId(summary.getProcessId());
		// The same affair serves both as the current affair and as the send affair.
		summaryBO.setSendAffair(affair);
		summaryBO.setNodeId(affair.getActivityId());
		summaryBO.setOldOpinionIdStr(request.getParameter("oldOpinionId"));
		
		InfoOpinion signOpinion = new InfoOpinion();
		bind(request, signOpinion);
		signOpinion.setState(0);// 0：草稿状态，0
		// attitudeFlag must be present and numeric, otherwise parseInt throws before anything is
		// sent.
		signOpinion.setAttribute(Integer.parseInt((String) mapData.get("attitudeFlag")));
		signOpinion.setContent((String) mapData.get("attitudeOp"));
		summaryBO.setSignOpinion(signOpinion);

		 
		infoManager.transSend(request, response , summaryBO);
		
		return mv;
	}


	/**
	 * 暂存待办
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView doZCDB(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Saves the handler's provisional opinion and workflow changes through
		// infoManager.transZcdb, then always releases the info lock.
		User user = AppContext.getCurrentUser();

		// The workflow_definition domain carries the edited process XML, the ready-object JSON and
		// the change message. They are passed through unchanged.
		Map mapData = ParamUtil.getJsonDomain("colSummaryData");
		Map<String, String> wfdef = ParamUtil
				.getJsonDomain("workflow_definition");
		String processXml = wfdef.get("process_xml");
		String readyObjectJSON = wfdef.get("readyObjectJSON");
		String processMessageData = wfdef.get("processChangeMessage");

		long summaryId = Long.parseLong((String) mapData.get("summaryId"));
		long affairId = Long.parseLong((String) mapData.get("affairId"));
		String processId = wfdef.get("processId");

		InfoSummary summary = null;
		// Fetched outside the try, so a failure here is not caught below. summary stays null until
		// it is loaded, and the finally block receives whatever is set at that point.
		CtpAffair affair = affairManager.get(affairId);
		try {

			summary = infoManager.getInfoSummary(summaryId);

			String attitudeFlag = (String) mapData.get("attitudeFlag");// 处理态度
			String attitudeOp = (String) mapData.get("attitudeOp");// 处理意见

			InfoOpinion opinion = new InfoOpinion();
			bind(request, opinion);
			opinion.setIdIfNew();
			// Hidden whenever the isHidden parameter is present, whatever its value.
			opinion.setIsHidden(request.getParameterValues("isHidden") != null);
			opinion.setAttribute(Integer.parseInt(attitudeFlag)); // 处理态度
			opinion.setContent(attitudeOp);// 处理意见
			opinion.setInfoId(summary.getId());
			opinion.setAffairId(affair.getId());
			opinion.setPolicy(affair.getNodePolicy());
			opinion.setState(0);
			opinion.setCreateUserId(affair.getMemberId());
			opinion.setCreateTime(new Timestamp(System.currentTimeMillis()));
			// Uses the ordinal of the provisional opinion type, so reordering that enum changes
			// the stored value.
			opinion.setOpinionType(InfoOpinion.OpinionType.provisionalOpinoin
					.ordinal());
			opinion.setNodeId(affair.getActivityId());

			String[] afterSign = request.getParameterValues("afterSign");
			Set<String> options = new HashSet<String>();
			if (afterSign != null) {
				for (String option : afterSign) {
					options.add(option);
				}
			}
			if (options.size() > 1 && options.contains("delete")) {
				options.remove("delete");
			}

			long nodeId = -1;
			if (request.getParameter("currentNodeId") != null
					&& !"".equals(request.getParameter("currentNodeId"))) {
				nodeId = Long.parseLong(request.getParameter("currentNodeId"));
			}

			// Replaces the activity id set above. When currentNodeId is missing or empty, the node
			// is stored as -1.
			opinion.setNodeId(nodeId);

			// The user id is passed as a string.
			infoManager.transZcdb(summary, affair, opinion, processId,
					user.getId() + "", processXml, readyObjectJSON,
					processMessageData);

		} catch (Exception e) {
			// Any failure is logged and swallowed; the handler returns null whether or not the
			// save worked.
			Log.error("暂存待办错误", e);
			return null;
		} finally {
			try {
				// Runs on success, on failure and after the early return. An error while removing
				// the lock is only logged.
				infoLockManager.infoDelLock(summary,affair);
			} catch (Exception ex) {
				Log.error(ex.getLocalizedMessage());
			}
		}
		return null;
	}
	
	
	
	/**
	 * 终止公告
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView stepStop(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException {
		
		// Stops the item after checking that the affair is still pending, recording a stop opinion
		// and always releasing the info lock.
		Map<String, String> mapData = ParamUtil
		.getJsonDomain("colSummaryData");
		
		String _summaryId = mapData.get("summaryId");
		String _affairId = mapData.get("affairId");
    	
		Long summaryId = Long.parseLong(_summaryId);
		Long affairId = Long.parseLong(_affairId);
		InfoSummary summary = null;
		CtpAffair _affair = affairManager.get(affairId);
		try {
			// If the affair is no longer pending, EdocHelper may supply a reason. A non-blank
			// reason is shown and the stop is skipped, and the finally block still runs with
			// summary null.
			if(_affair!=null && _affair.getState().intValue()!=StateEnum.col_pending.key()){
				String msg = EdocHelper.getErrorMsgByAffair(_affair);
				if(Strings.isNotBlank(msg)){
					webAlertAndClose(response, msg);
					return null;
				}
			}
			summary = infoManager.getInfoSummary(summaryId);
			InfoOpinion signOpinion = new InfoOpinion();
			bind(request, signOpinion);

			String content = request.getParameter("contentOP");
			signOpinion.setContent(content);
			signOpinion
					.setAttribute(InfoOpinion.OpinionType.stopOpinion.ordinal());

			String afterSign = request.getParameter("afterSign");

			// afterSign is read as a single value: "delete" and "track" set one flag each, and any
			// other value leaves both false.
			signOpinion.isDeleteImmediate = "delete".equals(afterSign);
			signOpinion.affairIsTrack = "track".equals(afterSign);
			signOpinion.setIsHidden(request.getParameterValues("isHidden") != null);
			signOpinion.setIdIfNew();

			long nodeId = -1;
			if (request.getParameter("currentNodeId") != null
					&& !"".equals(request.getParameter("currentNodeId"))) {
				nodeId = Long.parseLong(request.getParameter("currentNodeId"));
			}

			signOpinion.setNodeId(nodeId);
			signOpinion.setCreateUserId(_affair.getMemberId());

			// Exceptions from here or from the steps above are logged with an empty message and
			// swallowed.
			infoManager.transStepStop(summaryId, affairId, signOpinion);
		} catch (Exception e) {
			Log.error("", e);
			return null;
		} finally {
			try {
				// Lock removal errors are ignored entirely.
				infoLockManager.infoDelLock(summary,_affair);
			} catch (Exception ex) {
			}
		}
		return null;
	}
	
	
	/**
	 * 撤销回退事件
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView stepBack(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// Always true, so the workflow process lock is released whenever a summary with a process
		// id comes back.
		boolean isRelieveLock=true;
		
		response.setContentType("text/html;charset=UTF-8");
		String _affairId = request.getParameter("affairId");
		String _summaryId = request.getParameter("summaryId");
		Map<String, Object> tempMap = new HashMap<String, Object>();
		// Arguments for transStepBack. An empty targetNodeId leaves the target node to the
		// manager.
		tempMap.put("affairId", _affairId);
		tempMap.put("summaryId", _summaryId);
		tempMap.put("targetNodeId", "");//回退目标节点
		tempMap.put("oldOpinionIdstr", request.getParameter("oldOpinionId"));
		infoStepBackManager.transStepBack(tempMap);
		
        // The summary is read back from tempMap under the "processId" key. If nothing is stored
        // there, the workflow lock release below is skipped.
        InfoSummary summary = (InfoSummary) tempMap.get("processId");

        if (isRelieveLock && summary != null && summary.getProcessId() != null) {
        	wapi.releaseWorkFlowProcessLock(summary.getProcessId(), String.valueOf(AppContext.currentUserId()));
        }
		
		try {
			// A non-numeric affairId or any lock error is ignored here, after the step back has
			// already been done.
			infoLockManager.infoDelLock(Long.valueOf(_affairId));
		}catch(Exception e){
		}
		
		response.setContentType("text/html; charset=UTF-8");
		StringBuilder jsContent = new StringBuilder();
		// Tells the parent page to blank the summary frame, collapse the detail panel and reload
		// the pending grid.
		jsContent.append("window.parent.$('#summary').attr('src','');");
		jsContent.append("window.parent.$('.slideDownBtn').trigger('click');");
		jsContent.append("window.parent.$('#listPending').ajaxgridLoad();");		
		super.rendJavaScript(response, jsContent.toString());
		
		return null;
	}
	
	/**
	 * Steps back to a node chosen by the user. It builds a WorkflowBpmContext and a back opinion,
	 * bundles them with the current opinion into one map for
	 * infoStepBackManager.transAppointStepBack, and afterwards always releases both the workflow
	 * lock and the info lock.
	 */
	public ModelAndView appointStepBack(HttpServletRequest request,HttpServletResponse response) throws BusinessException, IOException {

		response.setContentType("text/html;charset=UTF-8");
		Boolean isRelieveLock=true;
		
		Map<String, String> commentMap = ParamUtil.getJsonDomain("comment_deal");

		User user = AppContext.getCurrentUser();
		// workitemId, caseId and, further on, activityId are required numeric parameters; a
		// missing value throws before any lock is touched.
		Long workitemId = Long.parseLong(request.getParameter("workitemId"));
		Long caseId = Long.parseLong(request.getParameter("caseId"));
		String processId = request.getParameter("processId");
		String theStepBackNodeId = request.getParameter("theStepBackNodeId");
		String submitStyle = request.getParameter("submitStyle");
		String activityId = request.getParameter("activityId");
		// Blank infoId, currentAffairId or attitude values become -1.
		Long summaryId = Strings.isBlank((String) commentMap.get("infoId")) ? -1L: Long.parseLong(commentMap.get("infoId"));
		Long currentAffairId = Strings.isBlank((String) commentMap.get("currentAffairId")) ? -1L : Long.parseLong(commentMap.get("currentAffairId"));
		Integer attitude = Strings.isBlank((String) commentMap.get("attitude")) ? -1: Integer.parseInt((String) commentMap.get("attitude"));
		String policy = (String) commentMap.get("policy");
		String content = (String) commentMap.get("content");

		InfoSummary summary = infoManager.getInfoSummary(summaryId);
		
		WorkflowBpmContext context = new WorkflowBpmContext();
		
		context.setCurrentWorkitemId(workitemId);
		context.setCaseId(caseId);
		context.setProcessId(processId);
		context.setCurrentUserId(String.valueOf(user.getId()));
		context.setCurrentUserName(user.getName());
		context.setCurrentAccountId(String.valueOf(user.getLoginAccount()));
		context.setCurrentActivityId(activityId);
		// The opinion text travels to the workflow engine as business data under "InfoContent".
		context.setBusinessData("InfoContent", content);
		context.setAppName(ApplicationCategoryEnum.info.name());
		context.setSelectTargetNodeId(theStepBackNodeId);
		context.setSubmitStyleAfterStepBack(submitStyle);
		context.setAppObject(summary);
		
		InfoOpinion signOpinion = new InfoOpinion();
		signOpinion.setIdIfNew();
		signOpinion.setAttribute(attitude);
		signOpinion.setContent(content);

		signOpinion.isDeleteImmediate = false;
		signOpinion.affairIsTrack = false;
		signOpinion.setNodeId(Long.parseLong(activityId));
		signOpinion.setPolicy(policy);
		signOpinion.setAffairId(currentAffairId);

		signOpinion.setIsHidden(request.getParameterValues("isHidden") != null);
		// Recorded as a back opinion, never deleted immediately and never tracked.
		signOpinion.setOpinionType(InfoOpinion.OpinionType.backOpinion.ordinal());
		signOpinion.setInfoId(summary.getId());
		
		Map<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("summaryId",summaryId);
		tempMap.put("submitStyle",submitStyle);
		tempMap.put("currentAffairId", currentAffairId);
		tempMap.put("selectTargetNodeId", theStepBackNodeId);
		tempMap.put("policy", policy);
		tempMap.put("content", content);
		
		tempMap.put("context", context);
		tempMap.put("summary", summary);
		tempMap.put("signOpinion", signOpinion);
		// 当前处理人的处理意见
		tempMap.put("oldOpinion", infoOpinionManager.findOpinionBySummaryIdAndAffairId(summaryId, currentAffairId));

		// There is no catch, so a failure inside transAppointStepBack still releases both locks in
		// finally and then propagates.
		try {

			infoStepBackManager.transAppointStepBack(tempMap);

		}finally{
			if(isRelieveLock)
			{
				wapi.releaseWorkFlowProcessLock(processId, String.valueOf(AppContext.currentUserId()));
			}
			try{
				infoLockManager.infoDelLock(currentAffairId);
			}catch(Exception ex){
			}
		}

		return null;
	}

	/**
	 * 属性设置的显示
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView getAttributeSettingInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// The affairId is passed as a raw string. The whole result map goes to the request as
		// "ffattribute", and its "supervise" entry goes into the model separately.
		ModelAndView mav = new ModelAndView("apps/info/showAttributeSetting");
		
		String affairId = request.getParameter("affairId");
		
		Map args = new HashMap();
		args.put("affairId", affairId);
		
		Map  map = infoManager.getAttributeSettingInfo(args);
		request.setAttribute("ffattribute", map);
		//督办数据
		mav.addObject("supervise",map.get("supervise"));
		
		//区分从哪个列表打开
		mav.addObject("openFrom",request.getParameter("openFrom"));
		
		return mav;

	}
	
	/**
	 * 发起人节点提交保存意见
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 * @throws IOException
	 */
	public ModelAndView saveNoteOpinion(HttpServletRequest request,
			HttpServletResponse response) throws BusinessException, IOException {

		// Records the sender's note as an opinion on the send affair and answers with the plain
		// text "success".
		response.setContentType("text/html;charset=UTF-8");
		User user = AppContext.getCurrentUser();
		Map<String, String> commentMap = ParamUtil.getJsonDomain("noteOpinion");

		Long summaryId = Long.parseLong(commentMap.get("summaryId"));

		Long sendAffairId = Long.parseLong(commentMap.get("sendAffairId"));

		// Any value, even "false", turns message sending on; only a missing key turns it off.
		boolean isSendMessage = commentMap.get("isSendMessage") != null;

		Timestamp now = new Timestamp(System.currentTimeMillis());

		CtpAffair sendAffair = affairManager.get(sendAffairId);

		InfoOpinion sendOpinion = new InfoOpinion();
		sendOpinion.setIdIfNew();
		sendOpinion.setInfoId(summaryId);
		sendOpinion.setAffairId(sendAffairId);
		// A send affair with no activity id is stored on node 0.
		sendOpinion.setNodeId(sendAffair.getActivityId()==null?0:sendAffair.getActivityId());
		sendOpinion.setCreateTime(now);
		sendOpinion.setContent(commentMap.get("noteContent"));
		sendOpinion.setCreateUserId(user.getId());
		sendOpinion.setOpinionType(InfoOpinion.OpinionType.senderOpinion.ordinal());
		sendOpinion.setState(0);
		sendOpinion.setIsHidden(false);
		// The policy is always this fixed string, whatever node the sender is on.
		sendOpinion.setPolicy("shangbao");

		InfoOpinionBO opinionBO = new InfoOpinionBO();
		opinionBO.setIsSendMessage(isSendMessage);
		InfoSummary summary = infoManager.getInfoSummary(summaryId);
		opinionBO.setSubject(summary.getSubject());
		opinionBO.setOpinion(sendOpinion);
		infoManager.saveOpinion(opinionBO);
		
		PrintWriter out = response.getWriter();
		out.print("success");
		out.close();
		out.flush();

		return null;
	}

	public ModelAndView messagePush(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Lists the members a comment can be pushed to: those with a sent, done, pending or
		// waiting-to-send affair on the item, one entry per member, leaving out the current user.
		ModelAndView mav = new ModelAndView("apps/info/messagePush");
		
		String moduleId = request.getParameter("moduleId");
		String pushMessageToMembers = request.getParameter("mIdStr");
		
		List<Integer> states = new ArrayList<Integer>();
		states.add(Integer.valueOf(StateEnum.col_sent.getKey()));
		states.add(Integer.valueOf(StateEnum.col_done.getKey()));
		states.add(Integer.valueOf(StateEnum.col_pending.getKey()));
		states.add(Integer.valueOf(StateEnum.col_waitSend.getKey()));
		List<CtpAffair> pushMessageList = affairManager.getAffairsByObjectIdAndStates(Long.parseLong(moduleId), states);
		// Sent affairs first, then done ones; all others compare as equal. Collections.sort is
		// stable, so equal items keep their order from the query.
		Collections.sort(pushMessageList,new Comparator<CtpAffair>(){
			//  发起人在前，其次已办，其余不区分
			@Override
			public int compare(CtpAffair o1, CtpAffair o2) {
				if (o1.getState() == StateEnum.col_sent.getKey()) {
					return -1;
					}
					if ( o2.getState() == StateEnum.col_sent.getKey()) {
						return 1;
					}
					if (o1.getState() == StateEnum.col_done.key()) {
						return -1;
					}
				if (o2.getState() == StateEnum.col_done.key()) {
					return 1;
				}
				return 0;
			}
		});
		List<Long> memberIdList = new ArrayList<Long>();
		List<CtpAffair> pushMessageListAffair = new ArrayList<CtpAffair>();
		
		// Because of the sort, the first affair kept for each member is the best-ranked one. For
		// example, a member with both a doZCDB pending affair and a done affair is listed by the
		// done affair. The current user is skipped even when an affair matches.
		for (CtpAffair r : pushMessageList) {
		    // 只保留已发、已办、暂存待办及回退相关事项，排除当前用户并按人员去重
			if (((((r.getSubState() == SubStateEnum.col_pending_ZCDB.key() && r
					.getState() == StateEnum.col_pending.key())
					|| r.getState() == StateEnum.col_done.key()
					|| r.getState() == StateEnum.col_sent.key()
					|| r.getSubState() == SubStateEnum.col_pending_specialBack
							.key()
					|| r.getSubState() == SubStateEnum.col_pending_specialBacked
							.key()
					|| r.getSubState() == SubStateEnum.col_pending_specialBackCenter
							.key() || r.getSubState() == SubStateEnum.col_waitSend_stepBack
					.key()) && !r.getMemberId().equals(
					AppContext.currentUserId()))
					&& !memberIdList.contains(r.getMemberId()))) {
				memberIdList.add(r.getMemberId());
				pushMessageListAffair.add(r);
			}
		}
		
		// mIdStr lists the members already chosen; Comment parses it into pairs of ids for the
		// view.
		if(Strings.isNotBlank(pushMessageToMembers)){
			Comment c = new Comment();
			c.setPushMessageToMembers(pushMessageToMembers);
			List<Long[]> pushMessageToMembersList = c.getPushMessageToMembersList();
			mav.addObject("mIdStr", pushMessageToMembersList);
		}
		
		request.setAttribute("commentPushMessageToMembersList", pushMessageListAffair);
		return mav; 
	}
	
	/**
	 * 
	 * 信息详细页 表单信息展现页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView infoFormDisplay(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Same parameter defaults as summary, but without the baseObjectId fallback.
		ModelAndView mv = new ModelAndView("apps/info/summary/info_form_display_page");
		
		InfoSummaryVO summaryVO = new InfoSummaryVO();
		
		Long affairId = !Strings.isBlank(request.getParameter("affairId")) && !"null".equals(request.getParameter("affairId")) ? Long.parseLong(request.getParameter("affairId")):0L;
		
		Long summaryId = Strings.isBlank(request.getParameter("id"))?0:Long.parseLong(request.getParameter("id"));
		
		String openFrom = Strings.isBlank(request.getParameter("openFrom"))?"Done":request.getParameter("openFrom");
		
		summaryVO.setSummaryId(summaryId);
		summaryVO.setAffairId(affairId);
		summaryVO.setOpenFrom(openFrom);
		try {
			// The return value is not kept; the view receives the VO instance built above.
			infoManager.transShowInfoForm(summaryVO);
		}catch (InfoException ie) {
			webAlertAndClose(response, ie.getErrorMsg());
            return null;
		}catch (Exception e) {
			logger.error(e.getMessage(),e);
			webAlertAndClose(response, e.getMessage());
            return null;
		}
		mv.addObject("summaryVO", summaryVO);
		return mv;
	}
	
	/**
	 * 提示和关闭
	 * @param response
	 * @param msg
	 * @throws IOException
	 */
	private void webAlertAndClose(HttpServletResponse response, String msg) throws IOException {
        // Writes a script that alerts the message and then closes the dialog or window it runs in.
        response.setContentType("text/html; charset=UTF-8");
        StringBuilder jsContent = new StringBuilder();
        // The message is escaped for JavaScript, so quotes or line breaks in it cannot break out
        // of the alert string.
        jsContent.append(new StringBuilder("alert('")
                .append(StringEscapeUtils.escapeJavaScript(msg)).append("');")
                .toString());
        // Prefers closing the dealing dialog held by the parent when it exists, and otherwise
        // closes the window itself.
        jsContent.append("if(window.parentDialogObj && window.parentDialogObj['dialogDealColl']){");
        jsContent.append("window.parentDialogObj['dialogDealColl'].close();");
        jsContent.append("}else if(window.dialogArguments){");
        jsContent.append("window.close();");
        jsContent.append("}else{");
        jsContent.append("window.close();");
        jsContent.append("}");
        super.rendJavaScript(response, jsContent.toString());
    }
	
	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	public void setInfoOpinionManager(InfoOpinionManager infoOpinionManager) {
		this.infoOpinionManager = infoOpinionManager;
	}

	public void setInfoStepBackManager(InfoStepBackManager infoStepBackManager) {
		this.infoStepBackManager = infoStepBackManager;
	}
}
