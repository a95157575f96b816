/*
 * Saves the info module's body content, starts its workflow cases, stores its attachments and
 * fills its view context, reading the JSON domains posted with the current call through ParamUtil.
 * saveContentFromRequest either copies a stored body onto the summary or binds the posted mainbody
 * div and saves it. runcase builds a WorkflowBpmContext and starts the case from a template or
 * from the posted process. The saveAttachmentFromDomain overloads gather grouped and single-entry
 * attachment domains into one list before creating them. The getContentViewRet overloads set
 * process id, case id, node info and escaped process XML, using the managers injected through the
 * setters.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.RunCaseResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.jfree.util.Log;

/**
 * Keeps no state of its own besides the injected managers, so each call depends only on its
 * arguments, the posted domains and the request context.
 */
public class InfoContentManagerImpl implements InfoContentManager {

	private MainbodyManager ctpMainbodyManager;

	private AttachmentManager attachmentManager;

	private TemplateManager templateManager;

	/**
	 * Workflow API used both to start cases in runcase and to read process XML and node info for
	 * the view methods.
	 */
	private WorkflowApiManager wapi;

	/**
	 * Package-private but set through setEnumManager like the other managers; both
	 * getContentViewRet overloads read the send permission policy enum from it.
	 */
	EnumManager enumManager;

	@Override
	public CtpContentAllBean saveContentFromRequest(boolean resendFlag, boolean checkformRule)
			throws BusinessException {
		// The _currentDiv domain names which mainbodyDataDiv_ domain holds the edited body on the
		// bind path.
		Map<String, String> div = ParamUtil.getJsonDomain("_currentDiv");

		Map<String, String> mainDataMap = ParamUtil.getJsonDomain("colMainData");

		String curDiv = div.get("_currentDiv");
		CtpContentAllBean content = new CtpContentAllBean();

		// String.valueOf turns a missing key into the text "null", which is why the check below
		// compares against "null" as well as blank.
		String viewState = String.valueOf(mainDataMap.get("contentViewState"));

		String summaryId = String.valueOf(mainDataMap.get("id"));

		String parentSummaryId = String.valueOf(mainDataMap.get("parentSummaryId"));

		// Only view state 2 with a real summary id takes the copy path; for example viewState "2"
		// and id "123" copies the stored body. parseInt runs last, so a blank or missing viewState
		// never reaches it.
		if(!"null".equals(viewState) && !"null".equals(summaryId) &&
					Strings.isNotBlank(viewState) && Strings.isNotBlank(summaryId) &&
					Integer.parseInt(viewState)==2) {
			
			List<CtpContentAll> contentList = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, Long.valueOf(summaryId));
			
			if(Strings.isNotEmpty(contentList)) {
				// The first stored body is copied, its id cleared and its moduleId pointed at this
				// summary before it is saved, so the copy is bound to the current summary.
				content = new CtpContentAllBean(contentList.get(0));
				content.setId(null);
				content.setModuleId(Long.valueOf(summaryId));
				ctpMainbodyManager.transContentSaveOrUpdate(content);
			}else {
				//追加调用的时候，先在关联公文中找
				if(!"null".equals(parentSummaryId) && Strings.isNotBlank(parentSummaryId)) {
					// When the summary has no body of its own, the parent summary's body is copied
					// instead; if neither has one, the empty bean is returned unsaved.
					List<CtpContentAll> clist = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, Long.valueOf(parentSummaryId));
					if(Strings.isNotEmpty(clist)) {
						content = new CtpContentAllBean(clist.get(0));
						content.setId(null);
						content.setModuleId(Long.valueOf(summaryId));
						ctpMainbodyManager.transContentSaveOrUpdate(content);
					}
				}
			}
		}else {
			// Fills the bean from the posted div; everything after this adjusts the bound bean
			// before the optional save.
			ParamUtil.getJsonDomainToBean("mainbodyDataDiv_" + curDiv, content);
			if(!checkformRule) {
				content.putExtraMap("needCheckRule", "false");
			}
			String curTemId=mainDataMap.get("curTemId");
			String useforStr=(String)ParamUtil.getJsonDomain("templateMainData").get("id");
			String useForSaveTemplate=mainDataMap.get("useForSaveTemplate");

			// moduleTemplateId is -1 when saving as a template or when templateMainData carries an
			// id, 0 when there is no current template, otherwise curTemId; e.g. useForSaveTemplate
			// "no", blank template id and curTemId "88" gives 88.
			if(("yes".equals(useForSaveTemplate)) || Strings.isNotBlank(useforStr) )
				content.putExtraMap("moduleTemplateId", Long.valueOf("-1"));
			else{
				if(Strings.isBlank(curTemId))
					content.putExtraMap("moduleTemplateId", Long.valueOf("0"));
				else
					content.putExtraMap("moduleTemplateId", Long.valueOf(curTemId));
			}
			// A resend clears the bound id so the bean is not saved under the id that was posted.
			if(resendFlag){
				content.setId(null);
			}
			// The posted summary id becomes moduleId even on this path, so a body added in a new
			// form still links to its summary.
			if(Strings.isNotBlank(mainDataMap.get("id"))){
				//新表单中新增文件也要设置 moduleId
				content.setModuleId(Long.parseLong(mainDataMap.get("id")));
			}
			// A non-editable bean is not saved but is still returned to the caller.
			if(content.isEditable()) {
				ctpMainbodyManager.transContentSaveOrUpdate(content);
			}
		}
		return content;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String[] runcase(Integer sendWay, User user, InfoSummary summary, CtpTemplate template) throws Exception {
		// The workflow_definition domain supplies the process XML, process id and the node
		// sub-process, people and condition inputs passed on below.
		Map<String, String> wfdef = ParamUtil.getJsonDomain("workflow_definition");
		String process_xml  = wfdef.get("process_xml");
		String process_id = wfdef.get("processId");

		String popNodeSubProcessJson  =  wfdef.get("workflow_newflow_input");
		String selectedPeoplesOfNodes  =  wfdef.get("workflow_node_peoples_input");
		String  conditionsOfNodes =  wfdef.get("workflow_node_condition_input");

		AffairData affairData = InfoHelper.getAffairData(summary);
		// The flow permission account is worked out from the current account, the summary and the
		// template manager, then stored in the affair data that travels inside the context.
		Long flowPermAccountId = InfoHelper.getFlowPermAccountId(Long.valueOf(AppContext.currentAccountId()),summary,templateManager);
		affairData.addBusinessData("flowPermAccountId", flowPermAccountId);
		WorkflowBpmContext context = new WorkflowBpmContext();
		context.setAppName(ModuleType.info.name());
		context.setDebugMode(false);
		// A blank or "-1" process id means there is no existing process, so none is set on the
		// context.
		if(Strings.isNotBlank(process_id) && !"-1".equals(process_id)){
			context.setProcessId(process_id);
		}
		context.setProcessXml(process_xml);
		context.setStartUserId(String.valueOf(user.getId()));
		context.setStartUserName(user.getName());
		context.setStartAccountId(String.valueOf(user.getLoginAccount()));
		context.setStartAccountName("rentedex");
		context.setBusinessData("CTP_AFFAIR_DATA", affairData);
		context.setBusinessData("bizObject", summary);
		context.setBusinessData("InfoSummary", summary);
		// operationType is lifted out of the affair data so it is also available as a top-level
		// business datum.
		context.setBusinessData("operationType", affairData.getBusinessData().get("operationType"));//标识
		context.setPopNodeSubProcessJson(popNodeSubProcessJson);
		context.setSelectedPeoplesOfNodes(selectedPeoplesOfNodes);
		context.setConditionsOfNodes(conditionsOfNodes);
		context.setMastrid(String.valueOf(affairData.getFormRecordId()));
		context.setAppObject(summary);
		context.setVersion("2.0");
		// Auto and child sends are compared by SendType ordinal and make the engine add the first
		// node.
		if(sendWay == ColConstant.SendType.auto.ordinal() ||
				sendWay == ColConstant.SendType.child.ordinal()){
			context.setAddFirstNode(true);
		}
		
		//在调用启动流程方法前需要先设置起始节点的caseId
		if(affairData.getCaseId() != null) {
			// With a known case id, the start activity is marked current so the case resumes from
			// "start".
			context.setCurrentActivityId("start");
			context.setCaseId(affairData.getCaseId());
		}	

		String result[] = null;
		// A template with a workflow id starts from that template, and permission refs are updated
		// with process id "-1", the template workflow id and the template's account; otherwise the
		// posted process runs and refs use the posted process id, template id "-1" and the
		// summary's account.
		if(template!=null&&template.getWorkflowId()!=null){
			context.setProcessTemplateId(String.valueOf(template.getWorkflowId()));
			RunCaseResult runCase = wapi.transRunCaseFromTemplate(context);
			// Builds the same three-slot result shape as transRunCase: case id, process id, then
			// an empty string.
			result = new String[] {runCase.getCaseId(), runCase.getProcessId(), ""};
			ContentUtil.updatePermissinRef(Integer.valueOf(ModuleType.info.getKey()),process_xml,"-1",String.valueOf(template.getWorkflowId()),template.getOrgAccountId());
		}else{
			result = wapi.transRunCase(context);
			ContentUtil.updatePermissinRef(Integer.valueOf(ModuleType.info.getKey()),process_xml,process_id,"-1",summary.getOrgAccountId());
		}

		return result;
	}
	
	@Override
	public String saveAttachmentFromDomain(ApplicationCategoryEnum type,Long summaryId, Long commentId) throws BusinessException {
		// A single posted entry arrives as a plain domain with an empty group, so the map is added
		// as the group's only element; the attFile domain below is handled the same way.
		List assDocGroup = ParamUtil.getJsonDomainGroup("assDocDomain");
		int assDocSize = assDocGroup.size();
		Map assDocMap = ParamUtil.getJsonDomain("assDocDomain");
		if(assDocSize == 0 && assDocMap.size() > 0){
			assDocGroup.add(assDocMap);
		}

		List attFileGroup = ParamUtil.getJsonDomainGroup("attFileDomain");
		int attFileSize = attFileGroup.size();
		Map attFileMap = ParamUtil.getJsonDomain("attFileDomain");
		if(attFileSize == 0 && attFileMap.size() > 0){
			attFileGroup.add(attFileMap);
		}
		String uploadFile="";
		List result = null;
		try{
			if(attFileGroup.size()>0){
				// Related documents and files go to the attachment manager as one list, with
				// summaryId as both reference and sub-reference.
				assDocGroup.addAll(attFileGroup);
			}
			//普通附件
			result = attachmentManager.getAttachmentsFromAttachList(ApplicationCategoryEnum.info,summaryId, summaryId, assDocGroup);
			if(result.size() > 0){
				uploadFile = attachmentManager.create(result);
			}
		}catch(Exception e){
			// Any failure while building or creating attachments is logged and rethrown as a
			// BusinessException.
			Log.error("保存标题区别附件报错!",e);
			throw new BusinessException("创建附件出错");
		}

		// Comment attachments come from the "1" suffixed domains and use commentId as
		// sub-reference; when these are created their result replaces uploadFile, so the method
		// returns the last create result.
		if(commentId!=null){ //保存评论附件
			List assDocGroup1 = ParamUtil.getJsonDomainGroup("assDocDomain1");
			int assDocSize1 = assDocGroup1.size();
			Map assDocMap1 = ParamUtil.getJsonDomain("assDocDomain1");
			if(assDocSize1 == 0 && assDocMap1.size() > 0){
				assDocGroup1.add(assDocMap1);
			}

			List attFileGroup1 = ParamUtil.getJsonDomainGroup("attFileDomain1");
			int attFileSize1 = attFileGroup1.size();
			Map attFileMap1 = ParamUtil.getJsonDomain("attFileDomain1");
			if(attFileSize1 == 0 && attFileMap1.size() > 0){
				attFileGroup1.add(attFileMap1);
			}

			try{
				if(attFileGroup1.size() > 0){
					assDocGroup1.addAll(attFileGroup1);
				}
				result = attachmentManager.getAttachmentsFromAttachList(ApplicationCategoryEnum.info,summaryId, commentId, assDocGroup1);
				if(result.size() > 0){
					uploadFile = attachmentManager.create(result);
				}
			}catch(Exception e){
				Log.error("保存附件报错!",e);
				throw new BusinessException("创建附件出错");
			}
		}
		return uploadFile;
	}
	

@Override
	public String saveAttachmentFromDomain(Long referenceId,Long subReferenceId,InfoEnums.InfoAttSaveTypeEnum type) throws BusinessException {

		//1. 收集所有需要的信息
		List attachmentList = new ArrayList();//所有的附件信息

		// The save type enum supplies the domain names read here and for attachment files below.
		List assDocGroup = ParamUtil.getJsonDomainGroup(type.getAssDocDomain());
		int assDocSize = assDocGroup.size();
		Map assDocMap = ParamUtil.getJsonDomain(type.getAssDocDomain());

		//当前发文分发为标识变量，附件信息处理要进行检查
		if(referenceId != null && subReferenceId != null
				&& referenceId.longValue()!=subReferenceId.longValue()){
			// When reference and sub-reference differ, related-document entries with
			// attachment_type 0 are removed from the group.
			if(Strings.isNotEmpty(assDocGroup)){
				try{
					// Walks backward so removing index i does not shift entries not yet checked; a
					// value that does not parse ends the loop through the empty catch.
					for(int i=assDocGroup.size()-1;i>-1;i--){
						Map map = (Map) assDocGroup.get(i);
						int attType = Integer.valueOf(map.get("attachment_type")+"");
						if(attType == 0){
							//不是发文分发节点，发文原文正文不能带过来
							assDocGroup.remove(i);
						}
					}
				}catch(Exception e){
				}
			}

			// A single related-document entry with attachment_type 0 is replaced by an empty map,
			// so the size check below drops it.
			if(assDocMap != null && assDocMap.size() > 0){
				//不是发文分发节点，发文原文正文不能带过来
				try{
					int attType = Integer.valueOf(assDocMap.get("attachment_type")+"");
					if(attType == 0){
						assDocMap = new HashMap();
					}
				}catch(Exception e){
				}
			}

		}
		// The single-entry map is used only when the group is empty; otherwise the group always
		// loses its type 0 entries, even when both ids are equal. E.g. equal ids keep a lone type
		// 0 map but drop type 0 entries from a group.
		if(assDocSize == 0 && assDocMap.size() > 0){
			attachmentList.add(assDocMap);
		}else{
			//不是发文分发节点，发文原文正文不能带过来
			try{
				for(int i=assDocGroup.size()-1;i>-1;i--){
					Map map = (Map) assDocGroup.get(i);
					int attType = Integer.valueOf(map.get("attachment_type")+"");
					if(attType == 0){
						assDocGroup.remove(i);
					}
				}
			}catch(Exception e){
			}

			attachmentList.addAll(assDocGroup);
		}

		List attFileGroup = ParamUtil.getJsonDomainGroup(type.getAttFileDomain());
		int attFileSize = attFileGroup.size();
		Map attFileMap = ParamUtil.getJsonDomain(type.getAttFileDomain());

		//当前发文分发为标识变量，附件信息处理要进行检查
		if(referenceId != null && subReferenceId != null
				&& referenceId.longValue()!=subReferenceId.longValue()){
			if(Strings.isNotEmpty(assDocGroup)){
				try{
					// Same backward removal as for related documents, here dropping attachment
					// files whose attachment_type is 2.
					for(int i=attFileGroup.size()-1;i>-1;i--){
						Map map = (Map) attFileGroup.get(i);
						int attType = Integer.valueOf(map.get("attachment_type")+"");
						if(attType == 2){
							//不是发文分发节点，发文原文附件不能带过来
							attFileGroup.remove(i);
						}
					}
				}catch(Exception e){
				}
			}

			// A single attachment-file entry of type 2 is emptied so the size check below skips
			// it.
			if(attFileMap != null && attFileMap.size() > 0){
				//不是发文分发节点，发文原文附件不能带过来
				try{
					int attType = Integer.valueOf(attFileMap.get("attachment_type")+"");
					if(attType == 2){
						attFileMap = new HashMap();
					}
				}catch(Exception e){
				}
			}
		}
		// Mirrors the related-document choice: the lone map when the group is empty, otherwise the
		// group with type 2 entries removed.
		if(attFileSize == 0 && attFileMap.size() > 0){
			attachmentList.add(attFileMap);
		}else{
			try{
				for(int i=attFileGroup.size()-1;i>-1;i--){
					Map map = (Map) attFileGroup.get(i);
					int attType = Integer.valueOf(map.get("attachment_type")+"");
					if(attType == 2){
						//不是发文分发节点，发文原文附件不能带过来
						attFileGroup.remove(i);
					}
				}
			}catch(Exception e){
			}
			attachmentList.addAll(attFileGroup);
		}


		//2. 保存信息到数据库
		List result = null;
		String uploadFile="";
		try{
			//创建附件
			if(Strings.isNotEmpty(attachmentList)){
				result = attachmentManager.getAttachmentsFromAttachList(ApplicationCategoryEnum.info,referenceId, subReferenceId, attachmentList);
			}

		}catch(Exception e){
			throw  new BusinessException("创建附件出错");
		}

		if(result != null){
			//插入数据库
			try{
				uploadFile = attachmentManager.create(result);
			}catch(Exception e){
				e.printStackTrace();
				throw  new BusinessException("创建附件出错");
			}
		}

		return uploadFile;
	}
	
	@Override
	public ContentViewRet getContentViewRet(ContentViewRet context, InfoSummaryVO summaryVO) throws BusinessException {
        // A null context is returned unchanged and summaryVO is left untouched.
        if (context != null) {
        	InfoSummary summary = summaryVO.getSummary();
        	context.setWfProcessId(summary.getProcessId());
        	// A summary without a case gets case id -1 on the context.
        	context.setWfCaseId(summary.getCaseId()==null?-1L:summary.getCaseId());

            Map<String, CtpEnum> ems = enumManager.getEnumsMap(ApplicationCategoryEnum.info);
            CtpEnum nodePermissionPolicy = ems.get(EnumNameEnum.info_send_permission_policy.name());

            String xml = "";
            // With no template the summary's own process XML is loaded; with a template,
            // wfProcessId is replaced by the template's workflow id and the template XML is
            // loaded; otherwise the XML stays empty.
            if(Strings.isNotBlank(summary.getProcessId())&&summaryVO.getTemplate()==null){
				xml = wapi.selectWrokFlowXml(summary.getProcessId());
            }else if(summaryVO.getTemplate()!=null){
            	context.setWfProcessId(String.valueOf(summaryVO.getTemplate().getWorkflowId()));
				xml = wapi.selectWrokFlowTemplateXml(summaryVO.getTemplate().getWorkflowId().toString());
			}
            // Node info is read for whatever wfProcessId now holds, which is the template workflow
            // id when a template is present.
            String workflowNodesInfo=wapi.getWorkflowNodesInfo(context.getWfProcessId(),ModuleType.info.name(),nodePermissionPolicy);
			context.setWorkflowNodesInfo(workflowNodesInfo);
            // The XML is escaped for embedding in JavaScript before it is stored on the VO.
            summaryVO.setWfXMLInfo(Strings.escapeJavascript(xml));
        }
		return context;
	}
	
	@Override
	public ContentViewRet getContentViewRet(InfoNewVO summaryVO) throws BusinessException {
		ContentViewRet context = null;
		InfoSummary summary = summaryVO.getSummary();
		// Create and forward start a new Word body and set view state 1 while leaving context
		// null, so only the modify and template actions reach the workflow setup below.
		if (InfoEnums.InfoCreateActionEnum.create.name().equals(summaryVO.getCreateAction())) {
			ContentUtil.contentNew(ModuleType.info, summary.getId(), MainbodyType.OfficeWord);
			AppContext.putRequestContext("contentViewState", 1);
		} else if (InfoEnums.InfoCreateActionEnum.modify.name().equals(summaryVO.getCreateAction())) {
        	ContentUtil.contentView(ModuleType.info, summary.getId(), summaryVO.getCurrentAffairId(), 1, null);
			context = (ContentViewRet) AppContext.getRequestContext("contentContext");
        } else if (InfoEnums.InfoCreateActionEnum.template.name().equals(summaryVO.getCreateAction())) {
        	// The template action loads the body from the template id, then clears the ids of the
        	// listed beans so they are not saved under the template's ids.
        	ContentUtil.contentView(ModuleType.info, summaryVO.getTempleteId(), summaryVO.getCurrentAffairId(), 1, null);
			context = (ContentViewRet) AppContext.getRequestContext("contentContext");
        	List<CtpContentAllBean> contentList =  (List<CtpContentAllBean>)AppContext.getRequestContext("contentList");
			for (CtpContentAllBean bean : contentList){
				bean.setId(null);
			}
        }else if (InfoEnums.InfoCreateActionEnum.forward.name().equals(summaryVO.getCreateAction())) {
        	ContentUtil.contentNew(ModuleType.info, summary.getId(), MainbodyType.OfficeWord);
            AppContext.putRequestContext("contentViewState", 1);
        }
		if (context != null) {
			CtpAffair sendAffair = summaryVO.getSendAffair();
			boolean isSpecialBack = false;
			if (sendAffair != null && sendAffair.getSubState() != null) {
				// A special back from the send affair disables template flow, so the summary's own
				// process is shown.
				isSpecialBack = SubStateEnum.col_pending_specialBacked.key() == sendAffair.getSubState();
			}
			String processXml = "";
			CtpTemplate template = summaryVO.getTemplate();
			CtpTemplate parentTemplate = summaryVO.getFormParentTemplate();
			boolean isTemplateFlow = false;
			// Template flow applies to a system template, or to a non-system template whose parent
			// is a system template; e.g. a personal template under a system parent counts.
			if (template != null && !isSpecialBack) {
				if (template.isSystem()) {
					isTemplateFlow = true;
				} else if (!template.isSystem() && parentTemplate != null && parentTemplate.isSystem()) {
					isTemplateFlow = true;
				}
			}
			String processId="";
			// The summary's process is used when present and not a template flow; otherwise the
			// parent template's workflow is preferred over the template's own, and with no
			// template both id and XML stay empty.
			if(Strings.isNotBlank(summary.getProcessId())&&!isTemplateFlow){
				processId=summary.getProcessId();
				context.setWfProcessId(summary.getProcessId());
				processXml = wapi.selectWrokFlowXml(summary.getProcessId());
			}else if(summaryVO.getTemplate()!=null){
				if(summaryVO.getFormParentTemplate()!=null){
					processId=String.valueOf(summaryVO.getFormParentTemplate().getWorkflowId());
					processXml = wapi.selectWrokFlowTemplateXml(summaryVO.getFormParentTemplate().getWorkflowId().toString());
				}else {
					processId=String.valueOf(summaryVO.getTemplate().getWorkflowId());
					processXml = wapi.selectWrokFlowTemplateXml(summaryVO.getTemplate().getWorkflowId().toString());
				}
			}
	        summaryVO.setWfXMLInfo(Strings.escapeJavascript(processXml));
			
			Map<String, CtpEnum> ems = enumManager.getEnumsMap(ApplicationCategoryEnum.info);
			// Node info uses the process id chosen above, which may be an empty string.
			String workflowNodesInfo = wapi.getWorkflowNodesInfo(processId,ModuleType.info.name(),ems.get(EnumNameEnum.info_send_permission_policy.name()));
			
			context.setWfCaseId(summary.getCaseId()==null?-1L:summary.getCaseId());
			context.setWorkflowNodesInfo(workflowNodesInfo);
			
			// The filled context is stored back under contentContext.
			AppContext.putRequestContext("contentContext", context);
		}
		return context;
	}

	@Override
	public void deleteAttachment(Long reference) throws BusinessException {
		List<Attachment> attachment = attachmentManager.getByReference(reference);
		for(Attachment att : attachment){
			//跳过子引用为100的附件以及表单附件，其余删除
			if(!"100".equals(att.getSubReference().toString()) && !Integer.valueOf(ModuleType.form.getKey()).equals(att.getCategory())){
				attachmentManager.deleteById(att.getId());
			}
		}
	}
	

	@Override
	public void deleteAttachment(Long reference,Long subReference) throws BusinessException {
		List<Attachment> attachment = attachmentManager.getByReference(reference);
		for(Attachment att : attachment){
			//只删除该子引用下的附件，跳过子引用为100的附件以及表单附件
			if(att.getSubReference().equals(subReference) && !"100".equals(att.getSubReference().toString()) && !Integer.valueOf(ModuleType.form.getKey()).equals(att.getCategory())){
				attachmentManager.deleteById(att.getId());
			}
		}
	}

	/**
	 * @param ctpMainbodyManager the ctpMainbodyManager to set
	 */
	public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
		this.ctpMainbodyManager = ctpMainbodyManager;
	}

	/**
	 * @param attachmentManager the attachmentManager to set
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	/**
	 * @param templateManager the templateManager to set
	 */
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	/**
	 * @param wapi the wapi to set
	 */
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	/**
	 * @param enumManager the enumManager to set
	 */
	public void setEnumManager(EnumManager enumManager) {
		// Must be set before either getContentViewRet overload can return a view context.
		this.enumManager = enumManager;
	}
}
