/*
 * Turns stored official-document (edoc) records into mobile view objects. isSupportView decides
 * whether an affair's document may be opened, and transEdocSummary copies summary and affair
 * fields into the summary BO. setRentedexDocumentBody builds the body (HTML or attachment) and the
 * form HTML, then calls setFormDefineAndRentedexFormRecord to fill the field definitions, values
 * and enum lists in place. That method uses getNodePermissionPolicy, hasHtmlSign and getBindName
 * to decide each field's access and signature binding, and it adds entries to the caller's
 * formMap. All methods are static and share only the logger; manager beans are fetched from
 * AppContext when needed.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.apps.m1.edoc.vo.edocform.AbsMEdocFieldValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MCommonEdocFieldValueList;
import com.rentedex.apps.m1.edoc.vo.edocform.MCommonEdocFileldValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFieldValueItem;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFormRecordItem;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormDefine;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormEnumValue;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormExtendFieldDefine;
import com.rentedex.apps.m1.edoc.vo.edocform.MFormFieldDefine;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.permission.vo.PermissionVO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.util.CharReplace;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.portaltemplate.manager.PortalTemplateManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.v3x.edoc.domain.EdocBody;
import com.rentedex.v3x.edoc.domain.EdocElement;
import com.rentedex.v3x.edoc.domain.EdocElementFlowPermAcl;
import com.rentedex.v3x.edoc.domain.EdocForm;
import com.rentedex.v3x.edoc.domain.EdocFormElement;
import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocElementFlowPermAclManager;
import com.rentedex.v3x.edoc.manager.EdocElementManager;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.edoc.util.Constants;
import com.rentedex.v3x.edoc.util.EdocUtil;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.exchange.domain.EdocSendRecord;
import com.rentedex.v3x.exchange.manager.SendEdocManager;
import com.rentedex.v3x.system.signet.dao.V3xHtmDocumentSignatureDao;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 公文转换Helper
 */

public class MEdocHelper extends MBaseVO {
	/**
	 * Records exceptions that are caught and swallowed while form HTML is converted and while each
	 * form element is built, so a bad element does not abort the whole conversion.
	 */
	private static final Log log = LogFactory
    .getLog(MEdocHelper.class);
 /**
  * 检查当前用户是否可以查看公文
  * @param affair
  * @param summary
  * @param mEdocSummary
  * @return
  */
	public static boolean isSupportView(CtpAffair affair, EdocSummary summary, MEdocSummaryBO mEdocSummary) {
		// Checks run in a fixed order and the first match sets the reason code: 7 for a missing or
		// deleted affair, 6 for cancel, 5 for step back, 4 for take back, 2 for compete over and 3
		// for stop. summary is only read once the affair has passed every state check, and
		// mEdocSummary must be non-null on every path.
		boolean isSupportView=false;
        if (affair == null || affair.isDelete()) {
            mEdocSummary.setCanNotViewType(7);
        } else
		// 取消
        if (affair.getState().intValue() == StateEnum.col_cancel.key()) {
        	// 当前节点状态为'取消'流程
        	mEdocSummary.setCanNotViewType(6);
		} else
		// 回退
	    if (affair.getState().intValue() == StateEnum.col_stepBack.key()) {
	    	mEdocSummary.setCanNotViewType(5);
		} else
		// 取回
	    if (affair.getState().intValue() == StateEnum.col_takeBack.key()) {
	    	mEdocSummary.setCanNotViewType(4);
		} else
		// 竞争执行结束
	    if (affair.getState().intValue() == StateEnum.col_competeOver.key()) {
	    	mEdocSummary.setCanNotViewType(2);
		} else
		// 终止
	    if (affair.getState().intValue() == StateEnum.col_stepStop.key()) {
	    	mEdocSummary.setCanNotViewType(3);
		} else
	    if(summary.getDocMark2() != null && summary.getDocMark2().trim().length() > 0 &&
				summary.getSendTo2() != null && summary.getSendTo2().trim().length() > 0){
	    	// This is reached only when the affair state matched none of the checks above. A
	    	// summary with non-blank DocMark2 and non-blank SendTo2 gets code 1 and is not
	    	// viewable.
	    	mEdocSummary.setCanNotViewType(1);
		} else {
			isSupportView=true;
		}
		// The flag is stored on the BO as well as returned, so callers can read either one.
		mEdocSummary.setSupportView(isSupportView);
		return isSupportView;
	}

	/**
	 * Returns item untouched when affair or summary is null; otherwise it fills item in place and
	 * returns the same object. Secret level and urgent level go through Integer.parseInt, so a
	 * non-numeric stored value throws NumberFormatException.
	 */
	public static MEdocSummaryBO transEdocSummary(MEdocSummaryBO item,CtpAffair affair,EdocSummary summary,OrgManager orgManager) throws BusinessException {
		if(affair==null || summary==null){
			return item;
		}
		 String secretLevel = summary.getSecretLevel();
		 if (secretLevel != null && secretLevel.trim().length() > 0) {
				 item.setSecretLevel(Integer.parseInt(secretLevel));
		 }
		 String subject = summary.getSubject();
		 item.setTitle(subject.replaceAll("", " ").replaceAll("", " "));
		 item.setHasAttsFlag(summary.isHasAttachments());
		 item.setStartMemberID(affair.getSenderId());
		 // The sender must resolve to a member, because the returned member is dereferenced
		 // directly.
		 item.setStartMemberName(orgManager.getMemberById(affair.getSenderId()).getName());
		 item.setEdocID(summary.getId());
		 item.setAffairID(affair.getId());
		 item.setAffairState(affair.getState());
		 // The sub-state is copied only for states above 2 (3 pending, 4 done, per the inline
		 // note); for other states item keeps whatever sub-state it already had.
		 if (affair.getState().intValue() > 2)//3待办，4已办
		 item.setAffairSubState(affair.getSubState());
		 if (affair.getState().intValue() == StateEnum.col_sent.key()
			 || affair.getState().intValue() == StateEnum.col_waitSend.key()) {
			 item.setCurrentNodeID("Root");//已经发送的处理,CurrentNodeId是得不到的，所以这里赋值为root
		 } else {
			 item.setCurrentNodeID(String.valueOf(affair.getActivityId()));
		 }
		 //设置流程状态
		 
		 if(affair.getArchiveId() != null){
			 // An archived affair is always shown with flow state 4, and the derivation below is
			 // skipped.
			 item.setFlowState(4);
		 }else{
			 // The flow state is first derived from the affair and summary states, then corrected
			 // by the two special cases that follow.
			 item.setFlowState(MCollaborationUtils.getFlowState(affair.getState(),summary.getState()));
		
			// A pending affair (state 3) that already has a completion time is shown as flow state
			// 2.
			if (affair.getState() == 3 && affair.getCompleteTime() != null) {
		     item.setFlowState(2);
			}
			//节点状态为流程结束，但流程在运行，那么可以撤销，对节点状态做处理
	
			else if(affair.getState() == 4 && item.getFlowState() == 4){
		
				// This runs only for a done affair (state 4) whose derived flow state is also 4,
				// and decides whether it should drop to 2.
				WorkflowAjaxManager WFAjax  = (WorkflowAjaxManager)AppContext.getBean("WFAjax");
		
				SendEdocManager sendEdocManager = (SendEdocManager)AppContext.getBean("sendEdocManager");
		
				EdocSendRecord edocsr = sendEdocManager.getEdocSendRecordByEdocId(affair.getObjectId());
		
				// An exchange send record with status 1 or 5 keeps flow state 4, and the workflow
				// is not consulted.
				if((edocsr != null) && (edocsr.getStatus() == 1 || edocsr.getStatus() == 5)){
					item.setFlowState(4);
					}else{
					String str = WFAjax.canTakeBack(ModuleType.edoc.name(), summary.getProcessId(), String.valueOf(affair.getActivityId()), String.valueOf(affair.getSubObjectId()));
					// The workflow answers with JSON. For example, {"state":"0"} sets flow state
					// 2. Any other value, or a missing "state" key (String.valueOf gives "null"),
					// leaves flow state 4.
					Map map = (Map)JSONUtil.parseJSONString(str);
					String state = String.valueOf(map.get("state"));
			
					if("0".equals(state)){
			            //已发送节点，且不能取回的情况
						item.setFlowState(2);
					}
				}
		
			}
		}
		 item.setDocNumber(summary.getDocMark());
		 item.setDocInternalNumber(summary.getSerialNo());
		 item.setCreateDate(summary.getCreateTime());
		 // Tracking is true only for track values 1 or 2; null or any other value gives false.
		 item.setTrace(affair.getTrack() == null ? false
				 : (affair.getTrack() == 1 || affair.getTrack() == 2) ? true : false);
		 // A null cover-time flag is treated as not overdue.
		 item.setOverdue(affair.isCoverTime() == null ? false : affair.isCoverTime());
		 item.setHandleDate(affair.getUpdateDate());//处理日期使用UpdateDate
		 item.setReceiveDate(affair.getReceiveTime());
		
		  String importantLevel = summary.getUrgentLevel();
		  if (StringUtils.isNotBlank(importantLevel)) {
			  item.setImportLevel(Integer.parseInt(importantLevel));
		  }
		  // The internal edoc type is mapped to the mobile code 19, 20 or 21, or 0 when it is
		  // unknown; see edocType2DocType.
		  item.setEdocType(edocType2DocType(summary.getEdocType()));
	return item;
	}

	/**
	 * Picks the form field an HTML signature binds to. The summary's form is used, falling back to
	 * the default form of the login account for this edoc type. With hasOther set, the result is
	 * always "otherOpinion_0". Otherwise, when the policy name is found in the form content at an
	 * index above 0, the result is the name plus "_0"; for example, "shenpi" gives "shenpi_0". If
	 * neither case holds, or no form is found, the result is "".
	 */
	public static String getBindName(EdocSummary summary,String plocyName,boolean hasOther,EdocFormManager edocFormManager){
		EdocForm edocForm = edocFormManager.getEdocForm(summary.getFormId());
		if (edocForm == null) {
			edocForm = edocFormManager.getDefaultEdocForm(CurrentUser.get().getLoginAccount(),summary.getEdocType());
		}
		String content = "";
		if (edocForm != null) {
			content = edocForm.getContent();
		}
		
		if(!hasOther && content.indexOf(""+plocyName) > 0){
			return plocyName+"_0";
		}else if(hasOther){
			return "otherOpinion_0";
		}
		return "";
	}
	/**
	 * Builds the document content for the mobile summary: first the body, then the form HTML, then
	 * the form field definitions and record. It finishes by storing the content on medocSummary.
	 */
	public static void setRentedexDocumentBody(MEdocSummaryBO medocSummary,
			EdocSummary summary, CtpAffair affair, FileManager fileManager,AffairManager affairManager,
			Map<String, EdocOpinionModel> opinionMap,EdocFormManager edocFormManager,FormOpinionConfig displayConfig,
			EdocElementManager edocElementManager,EdocManager edocManager,
			OrgManager orgManager,AttachmentManager attachmentManager,TemplateManager templateManager,
			EdocElementFlowPermAclManager edocElementFlowPermAclManager,PermissionManager permissionManager,Map<String,Map<String,String>> formMap,
			boolean isRead,String attStr,String binditem) throws BusinessException {
		
		// The first body may be null. The HTML branch requires a non-null body, while the
		// attachment branch falls back to empty content and an empty type.
		EdocBody body = summary.getFirstBody();
        MFormDefine formDefine = new MFormDefine();
        MEdocFormRecordItem formRecord = new MEdocFormRecordItem();
        Map<String,List<MFormEnumValue>> enumMap = new HashMap<String,List<MFormEnumValue>>();      
        MEdocContent edocContent = new MEdocContent();
        //HTML正文
        if (body != null && body.getContentType().equals("HTML")) {
        	MHTMLContent htmlContent = new MHTMLContent();
    		String formManagerStub = MFormUtils.getFormManagerStub();
    		//第1步首先修改正文类型
    		edocContent.setType(3);
    		// The HTML branch is content type 3. Inline attachment markup is rewritten and image
    		// sources are converted before the form-manager stub is appended on a new line after
    		// the body text.
    		String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(body.getContent());
    		finalContent = MContentUtils.convertImgSrc(finalContent, false);
    		finalContent += "\n" + formManagerStub;  
    		htmlContent.setHtmlText(finalContent);
			edocContent.setHtmlContent(htmlContent);
		} else {
			//第1步首先修改正文类型
			edocContent.setType(4);
			//附件形式的正文
			String content = body != null ? body.getContent() : "";
			String bodyType = body != null ? body.getContentType() : "";
		
			// A "Pdf" type becomes "PDF". A type that reaches the last branch is turned into an
			// upper-case suffix name by Convertor.getSufficName.
			if("Pdf".equals(bodyType) || "".equals(bodyType)){
				bodyType = bodyType.toUpperCase();
			} else if (body != null && body.getContentName() != null && body.getContentName().toUpperCase().indexOf("") != -1) {
				bodyType = "";
			} else {
				bodyType = Convertor.getSufficName(bodyType).toUpperCase();
			}
			MAttachmentContent attContent = MAttachmentUtils.getAttachmentContent(fileManager, content,
					bodyType);
			attContent.setTitle(summary.getSubject());
			edocContent.setAttContent(attContent);
		}
		// This path never asks the user to choose a person.
		boolean isNeedSelectPerson = false;
		medocSummary.setNeedChoosePerson(isNeedSelectPerson);
		// The form is resolved with the same fallback as getBindName. getDocFormHTML repeats the
		// fallback if the form is still null.
		EdocForm edocForm = edocFormManager.getEdocForm(summary.getFormId());
		if (edocForm == null) {
			edocForm = edocFormManager.getDefaultEdocForm(CurrentUser.get().getLoginAccount(),summary.getEdocType());
		}
		edocContent.setDocFormHTML(getDocFormHTML(edocForm, summary.getEdocType(), edocFormManager));
		// The define, record and enum map are attached before they are filled. The next call fills
		// these same objects by reference, so the content ends up with the filled values.
		edocContent.setDocFormDefine(formDefine);
		edocContent.setDocFormRecords(formRecord);
		edocContent.setEnumList(enumMap);
		setFormDefineAndRentedexFormRecord(edocForm,medocSummary,edocFormManager,edocElementManager,
				edocManager,summary,affair,formDefine,formRecord,enumMap,opinionMap,displayConfig,
				orgManager,attachmentManager,templateManager
				,edocElementFlowPermAclManager,permissionManager,formMap,
				isRead,attStr,binditem);
		medocSummary.setContent(edocContent);
	}

	/**
	 * Returns null when no form can be found or when conversion throws; the exception is only
	 * logged. The stored content is decoded by CharReplace through a UTF-8 byte round trip, then
	 * its XSL is converted to HTML.
	 */
	private static String getDocFormHTML(EdocForm edocForm,int edocType,EdocFormManager edocFormManager ) {
		String docFormHTML = null;
		if(edocForm == null){
			edocForm = edocFormManager.getDefaultEdocForm(CurrentUser.get().getLoginAccount(),edocType);
		}
		if (edocForm != null) {
			String content = edocForm.getContent();
			try {
				byte[] tempBytes = CharReplace.doReplace_Decode(content
						.getBytes("UTF-8"));
				content = new String(tempBytes, "UTF-8");
				
				docFormHTML = A8XSL2HTML.getFormXslToHtml(content);
				
			} catch (Exception e) {
				  log.error(e);
			}
		}
		return docFormHTML;
	}


	/**
	 * Fills formDefine, formRecord, enumMap and formMap for each element of the summary's form.
	 * edocForm must be non-null because its name is read first. When summary is null, only the
	 * form id (-1) and name are set, and no field lists are attached.
	 */
	private static void setFormDefineAndRentedexFormRecord(
			 EdocForm edocForm,MEdocSummaryBO medocSummary,
			 EdocFormManager edocFormManager,EdocElementManager edocElementManager,
			 EdocManager edocManager,EdocSummary summary,CtpAffair affair,
			MFormDefine formDefine,MEdocFormRecordItem formRecord,Map<String, List<MFormEnumValue>> enumMap,
			Map<String, EdocOpinionModel> opinionMap,FormOpinionConfig displayConfig,OrgManager orgManager,
			AttachmentManager attachmentManager,TemplateManager templateManager,
			EdocElementFlowPermAclManager edocElementFlowPermAclManager,PermissionManager permissionManager,
			Map<String,Map<String,String>>formMap,boolean isRead,String attStr,String cBinditem) throws BusinessException {
		Map<String,String> map = null;
		EnumManager enumManager = (EnumManager)AppContext.getBean("enumManager");
		Long formId = (summary != null ? summary.getFormId() : -1L);
		formDefine.setFormID(String.valueOf(formId));
		formDefine.setName(edocForm.getName());
		List<MFormFieldDefine> fieldDefineList = new ArrayList<MFormFieldDefine>();
		List<MEdocFieldValueItem> fieldValueList = new ArrayList<MEdocFieldValueItem>();
		List<EdocFormElement> efeLs = edocFormManager.getEdocFormElementByFormId(formId);
		MFormFieldDefine fieldDefine = null;
		MEdocFieldValueItem documentFieldValueItem = null;
		if(summary != null){
			int iEdocType = summary.getEdocType();
			 long actorId = -1;
			 Hashtable<Long, EdocElementFlowPermAcl> actorsAcc = null;
			 EdocElementFlowPermAcl elementAcl = null;
			 String nodePermissionPolicy = "";
				 // The actor id drives write access later on. State 1 gives -1 and state 2 gives
				 // -101. In any other state, the node policy's flow-permission id is used and its
				 // per-element ACL table is loaded. If no permission or flow-permission id is
				 // found, actorId stays -1.
				 int state = affair.getState().intValue();
				 if(state == 1){
					 actorId = -1;
				 }else if(state == 2){
					 actorId = -101;
				 }else{
					 nodePermissionPolicy = affair.getNodePolicy();
					 if(nodePermissionPolicy == null){
						 // When the affair carries no node policy, one is derived from the
						 // workflow node; see getNodePermissionPolicy.
						 nodePermissionPolicy = getNodePermissionPolicy(summary,affair,permissionManager,templateManager);
					 }
					 Long accountId = summary.getOrgAccountId();
					 String catType = EdocUtil.getEdocMetadataNameEnum(summary.getEdocType()).name();
					 Permission fp = permissionManager.getPermission(catType, nodePermissionPolicy,accountId);
					 if(fp != null){
						 if(fp.getFlowPermId() != null){
							 actorId = fp.getFlowPermId();
							 actorsAcc = edocElementFlowPermAclManager.getEdocElementFlowPermAclsHs(actorId);
						 }
					 }
				 }
			 //是否有其他意见控件
			 boolean hasOther = false;
			 // Element id 218 marks an "other opinion" control. When present, getBindName always
			 // binds to "otherOpinion_0".
			 for(EdocFormElement efe : efeLs){
				 if(efe.getElementId().longValue() == 218L){
					 //有其他意见
					 hasOther = true; 
					 break;
				 }
			 }
			 long flowPermAccout = EdocHelper.getFlowPermAccountId(summary.getOrgAccountId(), summary, templateManager);
		    
		     // Maps node policy names to the opinion field each policy writes into, for this form
		     // and flow-permission account.
		     Hashtable<String, String> opinionLocation =edocFormManager.getOpinionLocation(summary.getFormId(), flowPermAccout);
		     // Falls back to "shenpi" when the affair has no node policy. The same default is used
		     // in getNodePermissionPolicy.
		     String configItem = "shenpi";
             if(affair.getNodePolicy() != null){
            	 configItem = affair.getNodePolicy();
             }

            // The permission category follows the edoc type: send, receive or sign report. Any
            // other type leaves the category empty.
            String category="";
            if (summary != null) {
                int edocType = summary.getEdocType();
                if (edocType == EdocEnum.edocType.sendEdoc.ordinal()) {
                    category = EnumNameEnum.edoc_send_permission_policy.name();
                } else if (edocType == EdocEnum.edocType.recEdoc.ordinal()) {
                    category = EnumNameEnum.edoc_rec_permission_policy.name();
                } else if (edocType == EdocEnum.edocType.signReport.ordinal()) {
                    category = "";
                    category = (String) EnumNameEnum.edoc_qianbao_permission_policy.name();
                }
            }
            String policy = affair.getNodePolicy();
			// A blank policy gives "", while a policy missing from the location map gives null.
			// Only the null case can enable the HtmlSign fallback below.
			String binditem = Strings.isBlank(policy)? "": opinionLocation.get(policy);
			 /**
			 * 隐藏意见区域 html签章
			 */
		 	if(binditem == null && affair.getState().intValue() == 3 && Strings.isBlank(cBinditem)){
		     	// Applies only when no location is mapped, the affair is pending (state 3) and the
		     	// caller passed no bind item. If the node's common operations include "HtmlSign",
		     	// opinion building is told to bind to "otherOpinion".
		     	PermissionVO  permissionVO = permissionManager.getPermissionVO(category, configItem,flowPermAccout);
			 	if(permissionVO != null){
		     		if (permissionVO.getCommonOperation().contains("HtmlSign")) {
		     			cBinditem = "otherOpinion";
		     		}
		     	}
			 }
			 // A blank bind item is replaced by the form-based guess from getBindName.
			 binditem = Strings.isBlank(binditem)?getBindName(summary, policy, hasOther, edocFormManager):binditem;
			 boolean hasBind = Strings.isNotBlank(binditem);
			 // A field becomes a signature field only when the node allows HtmlSign and a bind
			 // item exists; see the two checks inside the loop.
			 boolean hasHtmlsign = hasHtmlSign(CurrentUser.get().getId(),summary,affair,templateManager,permissionManager);
			 // One map is shared by every opinion element's conversion in this loop.
			 Map<String,V3xHtmDocumentSignature> signMap = new HashMap<String,V3xHtmDocumentSignature>();
			 for(EdocFormElement efe : efeLs){
				 // Element ids are zero-padded to three digits, for example 5 becomes "005", 42
				 // becomes "042" and 218 stays "218". Ids of 0 or below are not padded.
				 String elementId = "";
				 if(efe.getElementId() < 10 && efe.getElementId() > 0){
					 elementId += "00" + String.valueOf(efe.getElementId());
				 }else if(efe.getElementId() < 100 && efe.getElementId() >= 10){
					 elementId += "0" + String.valueOf(efe.getElementId());
				 }else{
					 elementId += efe.getElementId();
				 }
				
				 EdocElement edocElement = null;
				 // A non-group edition looks the element up by numeric id. A group edition tries
				 // the string id first and falls back to the numeric id.
				 if(!(Boolean) SysFlag.sys_isGroupVer.getFlag()){
	    	        	edocElement = edocElementManager.getEdocElementsById(Long.valueOf(elementId));
	    	        }else{
	    	        	edocElement = edocElementManager.getEdocElement(elementId);
	    	        	if(edocElement == null){
	    	        		edocElement = edocElementManager.getEdocElementsById(Long.valueOf(elementId));
	    	        	}
	    	        }
	    	             
				// A missing element gets type -1. Type 7 is the unit logo and type 6 is an
				// opinion; any other type is built as an ordinary field.
				int elementType = edocElement != null ? edocElement.getType() : -1;
					 if(edocElement != null && (elementType != 7 && elementType != 6)){
						// Type 5 elements are replaced by the element with the same field name
						// under the flow-permission account, when one exists.
						if(elementType == 5){
			                 EdocElement edocElement1 = edocElementManager.getByFieldName(edocElement.getFieldName(),flowPermAccout);
			                 if(edocElement1 != null){
			                	 edocElement = edocElement1;
			                 }
			            }
						//权限判断
						if(actorsAcc != null){
							// ACL entries are keyed by the unpadded element id.
							elementAcl = actorsAcc.get(efe.getElementId());
	    				}
	    	        	// Access 2 is editable and 1 is read-only. Editing is granted when the
	    	        	// state is 1, when actorId lies strictly between -100 and 0, or when the
	    	        	// element ACL says edit. For example, state 2 gives -101 and no ACL table,
	    	        	// so the field is read-only. A pending node with no permission found keeps
	    	        	// -1 and is editable.
	    	        	int accessType = 1;
	    	        	if(state == 1 || (actorId < 0 && actorId > -100) || (elementAcl != null && elementAcl.getAccess().intValue() == EdocElementFlowPermAcl.ACCESS_STATE.edit.ordinal())){
	    	        		accessType = 2;
	    	        	}
	    	        	
	    	        	fieldDefine = new MFormFieldDefine();
		        		documentFieldValueItem = new MEdocFieldValueItem();
		        		// On a sign-type form, element "003" is skipped entirely, so nothing is
		        		// added to either list for it.
		        		if(iEdocType == Constants.EDOC_FORM_TYPE_SIGN && "003".equals(elementId)){
		        			continue;
		        		}
		        		try {
		        			MEdocElementHelper.getEdocFieldValueItemByEdocSummary(enumManager,edocElement,summary,fieldDefine,documentFieldValueItem,enumMap,attStr,medocSummary,affair.getState());
		        			
		        			
		        			// The bind item's part before "_" is compared with the field name; for
		        			// example, "shenpi_0" matches field "shenpi". A matching field becomes
		        			// the signature control (control type 100, data type 10) and is
		        			// editable while the affair is pending (state 3).
		        			if(hasHtmlsign && hasBind && edocElement.getFieldName().equals(binditem.split("[_]")[0])){
		        				fieldDefine.setControlType(100);
		        				fieldDefine.setDataType(10);
		        				if(state == 3){
		        					accessType = 2;
		    	        		}
		        			}
	    	        	} catch (Exception e) {
	    		            // An exception is only logged. The element is still added below with
	    		            // whatever the helper filled in before failing.
	    		            log.error(e);
	    	        	}
	        			fieldDefine.setAccessType(accessType);
	        			//dataType为0时同样需要往map中赋值
	        			if(fieldDefine.getDataType() == 0){
	        				map = new HashMap<String,String>();
	        				MCommonEdocFieldValueList mlist = (MCommonEdocFieldValueList)documentFieldValueItem.getValue();
	        				if(mlist != null){
	        					MCommonEdocFileldValue mefv = mlist.getReturnValueList().get(0);
	        					map.put("value", Strings.isNotBlank(mefv.getDisplayName())?mefv.getDisplayName():"");
	        				}else{
	        					map.put("value", "");
	        				}
	        				map.put("type", "varchar");
	        				if(Strings.isNotBlank(fieldDefine.getFieldID()) && !"null".equalsIgnoreCase(fieldDefine.getFieldID())){
	        					formMap.put(fieldDefine.getFieldID(), map);
	        				}
	        			}
					}else if(elementType == 6){//意见控件
						//处理意见
						medocSummary.setHasOpinionControl(true);
						// Marks the summary as having an opinion control. The opinion field is
						// filled from the opinion map, display config and shared signature map,
						// and its extended field 12 is supported for every field except "report".
						documentFieldValueItem = new MEdocFieldValueItem();
						fieldDefine = new MFormFieldDefine();
					 	int accessType = 1;
		        		try {
							MEdocElementHelper.getDocumentFieldValueItemByOpinion(affair,edocElement,fieldDefine,documentFieldValueItem,opinionMap,displayConfig,signMap,attachmentManager,orgManager,cBinditem);
		        			if(hasHtmlsign && hasBind && edocElement.getFieldName().equals(binditem.split("[_]")[0])){
		        				fieldDefine.setControlType(100);
		        				fieldDefine.setDataType(10);
		        				if(state == 3){
		        					accessType = 2;
		    	        		}
		        			}
		        			MFormExtendFieldDefine extendFieldDefine = new MFormExtendFieldDefine();
		        			extendFieldDefine.setExtendFieID(12);
		        			extendFieldDefine.setSupport(!"report".equals(edocElement.getFieldName()));
		        			fieldDefine.setExtendFieldDefine(extendFieldDefine);
		    	        	} catch (Exception e) {
		    		            log.error(e);
		    	        	}
		        			fieldDefine.setAccessType(accessType);
		        			// Read mode overrides everything above, including the signature edit
		        			// grant: the opinion field is read-only with access 1.
		        			if(isRead){
		        				fieldDefine.setReadOnly(true);
		        				fieldDefine.setAccessType(1);
		    	        	}
					}else if(elementType == 7){//单位logo控件
						// The logo is a read-only image field (data type 8, control type 100,
						// extended field 7). For example, context path "/app" and logo
						// "/img/l.png" give a download URL ending in
						// "fileId=/app/img/l.png&type=3". The same URL is used as value, default
						// value and image URL.
						PortalTemplateManager portalTemplateManager = (PortalTemplateManager) AppContext.getBean("portalTemplateManager");
						String url = AppContext.getRawRequest().getContextPath() + portalTemplateManager.getCurrentLogo();
						
				        String logoURL = MAppContextUtils.getM1FileDownloadURL() + "fileId=" + url+"&type=3";
						documentFieldValueItem = new MEdocFieldValueItem();
						String fieldName = edocElement.getFieldName();
						documentFieldValueItem.setFieldID(fieldName);
						documentFieldValueItem.setFieldName(fieldName);
						AbsMEdocFieldValue rentedexDocFieldValue = MEdocElementHelper.getRentedexCommonDocFieldValueList(logoURL,logoURL);
						documentFieldValueItem.setValue(rentedexDocFieldValue);
						fieldDefine = new MFormFieldDefine();
						fieldDefine.setFieldID(fieldName);
						fieldDefine.setFieldName(fieldName);
						fieldDefine.setAccessType(1);
						fieldDefine.setDataType(8);
						fieldDefine.setControlType(100);
						fieldDefine.setDefaultValue(logoURL);
						fieldDefine.setDisplyName("");
						fieldDefine.setNull(true);
						MFormExtendFieldDefine extendFieldDefine = new MFormExtendFieldDefine();
						extendFieldDefine.setExtendFieID(7);
						extendFieldDefine.setImgURL(logoURL);
						extendFieldDefine.setSupport(true);
						fieldDefine.setExtendFieldDefine(extendFieldDefine);
					}
					 // Because && binds tighter than ||, the field-id check here applies only to
					 // data type 1, while types 2 and 6 always enter. The put inside re-checks the
					 // id. The stored value is the return value, or the display name when the
					 // return value is blank. The type is "decimal" for 2 and "int" otherwise.
					 if(Strings.isNotBlank(fieldDefine.getFieldID()) && !"null".equalsIgnoreCase(fieldDefine.getFieldID())
	     				&& fieldDefine.getDataType() == 1 || fieldDefine.getDataType() == 2
	             				|| fieldDefine.getDataType() == 6){
	     					 map = new HashMap<String,String>();
	     					 MCommonEdocFieldValueList mlist = (MCommonEdocFieldValueList)documentFieldValueItem.getValue();
		     				 if(mlist != null && mlist.getReturnValueList() != null && mlist.getReturnValueList().size() > 0){
		     					  MCommonEdocFileldValue mefv = mlist.getReturnValueList().get(0);
		     					  map.put("value", Strings.isBlank(mefv.getReturnValue())?mefv.getDisplayName():mefv.getReturnValue());
		     				 }else{
		     					  map.put("value", "");
		     				 }
		     				 map.put("type", fieldDefine.getDataType() == 2?"decimal":"int");
		     				if(Strings.isNotBlank(fieldDefine.getFieldID()) && !"null".equalsIgnoreCase(fieldDefine.getFieldID())){
		     					 formMap.put(fieldDefine.getFieldID(), map);
		     				}
					 }
					// Definitions and values are appended in pairs, so index i of each list
					// describes the same element. Every definition is marked nullable.
					fieldValueList.add(documentFieldValueItem);
					fieldDefine.setNull(true);
					fieldDefineList.add(fieldDefine);
			 }
			 formDefine.setFieldDefine(fieldDefineList);
			 formRecord.setFieldValueList(fieldValueList);
		}
	}
	/**
	 * Returns "shenpi" unless the workflow gives a policy for the affair's node. When it does,
	 * "inform" becomes "", and the flag computed below can override the result.
	 */
	private static String getNodePermissionPolicy(EdocSummary summary,CtpAffair affair,PermissionManager permissionManager,TemplateManager templeteManager) throws BusinessException {
		String[] nodePolicyFromWorkflow = null;
		String nodePermissionPolicy = "shenpi";
		if (affair != null && affair.getActivityId() != null) {
            WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
            nodePolicyFromWorkflow = wapi.getNodePolicyIdAndName(ApplicationCategoryEnum.edoc.name(), summary.getProcessId(), String.valueOf(affair.getActivityId()));
        }
		
		 //如果是回退节点，节点权限需要改变
         String updateNodeFlag = "";
         String configItem = "shenpi";
         if(affair.getNodePolicy() != null){
        	 configItem = affair.getNodePolicy();
         }

         String category="";
         if (summary != null) {
             int edocType1 = summary.getEdocType();
             if (edocType1 == EdocEnum.edocType.sendEdoc.ordinal()) {
                 category = EnumNameEnum.edoc_send_permission_policy.name();
             } else if (edocType1 == EdocEnum.edocType.recEdoc.ordinal()) {
                 category = EnumNameEnum.edoc_rec_permission_policy.name();
             } else if (edocType1 == EdocEnum.edocType.signReport.ordinal()) {
                 category = EnumNameEnum.edoc_qianbao_permission_policy.name();
             }
         }

		// The flow-permission account here is based on the current user's account, not on the
		// summary's org account.
		long flowPermAccout = EdocHelper.getFlowPermAccountId(AppContext.getCurrentUser().getAccountId(), summary, templeteManager);
   	   //如果是发文，发文的处理单的节点权限是动态切换的(回退后的节点权限是在发起者节点基础上切换)
        PermissionVO  permissionVO = permissionManager.getPermissionVO(category, configItem,flowPermAccout);
         // The flag is set when the affair is pending, its policy is not "inform", and the
         // permission VO found for it has a different name. Send and sign-report nodes get "1",
         // which forces "shenpi". Receive nodes get "2", which forces an empty policy. The flag
         // has no effect when the workflow returned no policy.
         if(!"inform".equals(configItem) && permissionVO != null 
         		&& !configItem.equals(permissionVO.getName())
         		&&affair.getState().intValue()== StateEnum.col_pending.getKey()){
         	if(EnumNameEnum.edoc_send_permission_policy.name().equals(category) || EnumNameEnum.edoc_qianbao_permission_policy.name().equals(category)){
         		updateNodeFlag = "1";//发文或签报
             }else {
         		updateNodeFlag = "2";//收文节点回退(常规审批)
         	}
         }		
		
		if (nodePolicyFromWorkflow != null) {
            nodePermissionPolicy = nodePolicyFromWorkflow[0];
            if(nodePermissionPolicy != null){
            	nodePermissionPolicy = nodePermissionPolicy.replaceAll(new String(new char[]{}), " ");
            }
            if ("inform".equals(nodePermissionPolicy)) {
            	nodePermissionPolicy = "";
            }
            if("1".equals(updateNodeFlag)){
   				nodePermissionPolicy = "shenpi";
   			}else if("2".equals(updateNodeFlag)){
   				nodePermissionPolicy = "";
   			}
		}
		return nodePermissionPolicy;
	}

	/**
	 * Reports whether the affair's node policy allows HTML signatures. The advanced actions are
	 * checked first, then the common actions, for the text "HtmlSign". "shenpi" is the fallback
	 * given to Strings.escapeNULL for the policy. A missing permission, or any exception, gives
	 * false.
	 */
	private static boolean hasHtmlSign(long userID,
			EdocSummary summary,CtpAffair affair,TemplateManager templateManager,PermissionManager permissionManager) {
		boolean flag = false;
		try {
			String nodePermissionPolicy = "";
			if (affair == null) {
				flag = false;
			} else {					
				nodePermissionPolicy = affair.getNodePolicy();
			}	
			Long flowPermAccountId = EdocHelper.getFlowPermAccountId(summary.getOrgAccountId(), summary, templateManager);
			nodePermissionPolicy = (String) Strings.escapeNULL(
					nodePermissionPolicy, "shenpi");
			// The category comes from the edoc type: 0 send, 1 receive, anything else sign report.
			String category = getMathdataCategory(summary.getEdocType());
			Permission flowPerm = permissionManager.getPermission(category,
					nodePermissionPolicy, flowPermAccountId);
			if (flowPerm != null) {
				String items = flowPerm.getNodePolicy().getAdvancedAction();
				if (Strings.isNotBlank(items)
						&& items.indexOf("HtmlSign") >= 0) {
					flag = true;
				} else {
					items = flowPerm.getNodePolicy().getCommonAction();
					if (Strings.isNotBlank(items)) {
						if (items.indexOf("HtmlSign") >= 0) {
							flag = true;
						} else {
							flag = false;
						}
					}
				}
			}else{
				flag = false;
			}
		} catch (Exception e) {
		}
		return flag;
	}
	/**
	 * Builds a map of the HTML signatures stored for a summary. Each signature is keyed by the
	 * second segment of its non-blank field name, and names that yield a single segment are left
	 * out.
	 */
	private static Map<String, V3xHtmDocumentSignature> getEdocOpinionSignatureMap(Long summaryId) {
		V3xHtmDocumentSignatureDao htmlSignDao =(V3xHtmDocumentSignatureDao) AppContext.getBean("htmlSignDao");
		List<V3xHtmDocumentSignature> ls = htmlSignDao.findBy("summaryId", summaryId);
		Map<String, V3xHtmDocumentSignature> signMap = new HashMap<String, V3xHtmDocumentSignature>();
		for(V3xHtmDocumentSignature htmlSign : ls){
			String fieldName = htmlSign.getFieldName();
			if(Strings.isNotBlank(fieldName)){
				String[] name = fieldName.split("");
				if(name.length > 1){
					signMap.put(name[1], htmlSign);
				}
			}
		}
		return signMap;
	}
	/**
	 * Converts the model's opinion list through transEdocOpinions. The empty list created first is
	 * replaced by that result.
	 */
	public static List<MSupplementInfo> trans2RentedexSupplementInformationList(EdocOpinionModel edocOpinionModel) throws BusinessException {
		List<MSupplementInfo> resultList = new ArrayList<MSupplementInfo>();
		List<EdocOpinion> opinionList = edocOpinionModel.getOpinions();
		resultList = transEdocOpinions(opinionList);
		return resultList;
	}
	
	/**
	 * Keeps only sender-type opinions and skips null entries. opinionList itself must be non-null.
	 * Each kept opinion's attachment list feeds both the attachment list and the
	 * associated-document list of its result.
	 */
	public static List<MSupplementInfo> transEdocOpinions(List<EdocOpinion> opinionList) throws BusinessException {
		List<MSupplementInfo> resultList = new ArrayList<MSupplementInfo>();
		for (EdocOpinion edocOpinion : opinionList) {
			if (edocOpinion!=null&&edocOpinion.getOpinionType().intValue() == EdocOpinion.OpinionType.senderOpinion
					.ordinal()) {
				MSupplementInfo mSupplementInfo = new MSupplementInfo();
				mSupplementInfo.setSuppID(edocOpinion.getId());
				mSupplementInfo.setCreateDate(edocOpinion.getCreateTime());
				mSupplementInfo.setContent(edocOpinion.getContent());
				List<Attachment> attachments = edocOpinion.getOpinionAttachments();
				//附件封装
				mSupplementInfo.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachments));
				//关联文件封装
				mSupplementInfo.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachments));
				resultList.add(mSupplementInfo);
			}
		}
		return resultList;
	}
	 /**
     * 转换公文类型
     * 
     * @param docType
     * @return
     */
    public static int docType2EdocType(int docType) {
        // Maps mobile codes to internal types: 19 send, 20 receive, 21 sign report. Any other code
        // returns 0.
        int edocType = 0;
        if (docType == 19) {
            edocType = EdocEnum.edocType.sendEdoc.ordinal();
        } else if (docType == 20) {
            edocType = EdocEnum.edocType.recEdoc.ordinal();
        } else if (docType == 21) {
            edocType = EdocEnum.edocType.signReport.ordinal();
        }
        return edocType;
    }
    public static int edocType2DocType(int edocType) {
        // Inverse of docType2EdocType. For example, the receive type maps to 20 and 20 maps back
        // to receive. An unknown type returns 0.
        int docType = 0;
        if (edocType == EdocEnum.edocType.sendEdoc.ordinal()) {
        	docType = 19;
        } else if (edocType == EdocEnum.edocType.recEdoc.ordinal()) {
        	docType = 20;
        } else if (edocType == EdocEnum.edocType.signReport.ordinal()) {
        	docType = 21;
        }
        return docType;
    }
    
    /**
     * Returns the list name and the state key as a string. State 5 uses an empty list name with
     * the done key. Any other state leaves both entries null.
     */
    public static String[] getEdocListType(int state){
    	String[] listType = new String[2];	

		if (state == 1) {
			listType[0] = "listWaitSend"; 
			listType[1] = String.valueOf(StateEnum.col_waitSend.key());
		} else if (state == 2) {
			listType[0] = "listSent";
			listType[1] = String.valueOf(StateEnum.col_sent.key());
		} else if (state == 3) {
			listType[0] = "listPending";
			listType[1] = String.valueOf(StateEnum.col_pending.key());
		} else if (state == 4) {
			listType[0] = "listDoneAll";
			listType[1] = String.valueOf(StateEnum.col_done.key());
		} else if (state == 5) {
			listType[0] = "";
			listType[1] = String.valueOf(StateEnum.col_done.key());
		} 
    	return listType;
    }
   

    /**
     * Type 0 maps to the send policy and 1 to the receive policy. Every other value, including
     * unexpected ones, falls through to the sign-report policy.
     */
    public static String getMathdataCategory(int type) {
        if (type == 0){ //发文
            return MetadataNameEnum.edoc_send_permission_policy.name();
        }else if (type == 1){ // 收文
            return MetadataNameEnum.edoc_rec_permission_policy.name();
        }else{ 
            return MetadataNameEnum.edoc_qianbao_permission_policy.name();
        }
    }
	   
    /**
     * 公文意见配置列表
     * @param summary
     * @param edocFormManager
     * @param templateManager
     * @return
     */
    public static  FormOpinionConfig getEdocOpinionDisplayConfig(EdocSummary summary,
    		EdocFormManager edocFormManager,TemplateManager templateManager){
    	// The display config is looked up by the summary's form id under the flow-permission
    	// account resolved from the current user's login account.
    	long flowPermAccout = EdocHelper.getFlowPermAccountId(AppContext.getCurrentUser().getLoginAccount(), summary, templateManager);
   	    FormOpinionConfig displayConfig = edocFormManager.getEdocOpinionDisplayConfig(summary.getFormId(), flowPermAccout);
   	    return displayConfig;
    }

}
