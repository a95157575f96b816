/*
 * Turns collaboration records into the view objects a mobile client reads, and turns client
 * actions back into the nested request map the collaboration manager reads. On the read side,
 * getColSummaryVO or getColSummaryVONew fetches a summary VO, and setCollaborationValues fills an
 * MCollaboration from it. That fill reads subject, members, attachments, body contents (through
 * getContentList, getContent, getContent4multipleView and contentView), opinions and flow state.
 * On the write side, the trans* methods first ask WorkflowAjaxManager whether the step is allowed.
 * convertHandlParameters, transCreateParameters or transDoForwardParameters then build a map keyed
 * by page-section names and store it in thread context under THREAD_CONTEXT_JSONOBJ_KEY, before
 * the ColManager call that acts on it. State is shared through static manager beans, request
 * attributes written by contentView and read later, and thread-context entries such as the request
 * and "style".
 */
package com.rentedex.apps.m1.collaboration.bo;

import com.rentedex.apps.collaboration.bo.ColInfo;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.collaboration.vo.NewCollTranVO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.m1.collaboration.manager.impl.MCollaborationManagerImpl;
import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.bo.signature.MSignatureHelper;
import com.rentedex.apps.m1.common.bo.workflow.MSignatureUtils;
import com.rentedex.apps.m1.common.bo.workflow.MWorkFlowUtils;
import com.rentedex.apps.m1.common.manager.signature.MSignatureManager;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.chooseperson.MChoosePersonResultParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.utils.MDataTypeUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.vo.MConstant;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.dao.MCollaborationDao;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.m1.template.vo.MSupervise;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentConfig;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.isignaturehtml.dao.ISignatureHtmlDao;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.isignaturehtml.CtpIsignatureHtml;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.supervise.vo.SuperviseSetVO;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormAuthViewBean;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.bean.FormViewBean;
import com.rentedex.ctp.form.manager.FormPermissionConfigManager;
import com.rentedex.ctp.form.manager.GovdocFormExtendManager;
import com.rentedex.ctp.form.manager.GovdocFormOpinionSortManager;
import com.rentedex.ctp.form.po.FormPermissionConfig;
import com.rentedex.ctp.form.po.GovdocFormExtend;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.form.util.permission.factory.PermissionFatory;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.edoc.util.EdocOpinionDisplayUtil;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;
import com.rentedex.v3x.system.signet.enums.V3xHtmSignatureEnum;
import com.rentedex.v3x.system.signet.manager.V3xHtmDocumentSignatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.util.HtmlUtils;

/**
 * Holds only static members. Every manager bean is looked up from AppContext in static
 * initialisers, so the application context must be ready before this class is first used.
 */
public class MCollaborationUtils {
	private static final Log log  = LogFactory.getLog(MCollaborationUtils.class);
	/**
	 * Prefix for message resource keys; for example, appending "handleSuccess" looks up
	 * "m1.collaboration.handleSuccess".
	 */
	private static final String C_collaboration_properties = "m1.collaboration.";
	/**
	 * Marker that getBodyFileIds searches for in a body's HTML; the id is taken from just after it
	 * up to the next single quote.
	 */
	private static final String C_collaboration_bodyid="fileId:'";
	private static final MainbodyManager ctpMainbodyManager =(MainbodyManager)AppContext.getBean("ctpMainbodyManager");
	private static TemplateManager  templateManager = (TemplateManager)AppContext.getBean("templateManager");
	private static WorkflowApiManager wapi = (WorkflowApiManager)AppContext.getBean("wapi");
	private static MSignatureManager mSignatureManager = (MSignatureManager)AppContext.getBean("mSignatureManager");
	
	/**
	 * Request attribute name under which convertNewCollTranVO stores the first content bean it
	 * loads.
	 */
	public static final String C_sTempKey_ContentBean = "m1_content";
	private static  final AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
	private static final CommentManager commentManager = (CommentManager) AppContext.getBean("ctpCommentManager");
	private static final FormCacheManager formCacheManager = (FormCacheManager)AppContext.getBean("formCacheManager");
	private static final FormPermissionConfigManager formPermissionConfigManager = (FormPermissionConfigManager)AppContext.getBean("formPermissionConfigManager"); 
	private static final PermissionManager permissionManager =(PermissionManager)AppContext.getBean("permissionManager");
	
	/**
	 * Returns a new list with one item per source VO, in the same order; a null source list gives
	 * an empty list rather than null.
	 */
	public static List<MCollaborationListItem> covertCollaborationList(List<ColSummaryVO> sourceList,int affairState) throws BusinessException{
		List<MCollaborationListItem> result = new ArrayList<MCollaborationListItem>();
		if (sourceList != null){
			for (ColSummaryVO source : sourceList){
				MCollaborationListItem item = covertCollaborationListItem(source, affairState);
				result.add(item);
			}
			return result;
		}else{
			return result;
			
		}
	}
	
	/**
	 * Copies list-level fields from the VO and derives the read, form-flow and back flags from
	 * affairState and the VO's sub state; the VO's summary must be non-null because its id is read
	 * first.
	 */
	public static MCollaborationListItem covertCollaborationListItem(ColSummaryVO source,int affairState) throws BusinessException{
		MCollaborationListItem result = new MCollaborationListItem();
		result.setSummaryID(source.getSummary().getId());
		result.setAffairID(source.getAffairId());
		result.setRightID(source.getOperationId());
		result.setTitle(source.getSubject());
		// A missing importance level is shown as 1.
		result.setImportLevel(source.getImportantLevel() == null ? 1 : source.getImportantLevel());
		result.setStartMemberID(source.getStartMemberId());
		String shortName = "";

		// shortName is empty, so the name is just String.valueOf of the start member name, which
		// becomes the text "null" if that name is absent.
		result.setStartMemberName(new StringBuilder(String.valueOf(source.getStartMemberName())).append(shortName).toString());
		result.setHasAttsFlag(source.isHasAttsFlag());
		result.setAffairState(affairState);
		result.setDealDate(source.getDealTime());
		result.setReceiveDate(source.getReceiveTime());
		result.setCreateDate(source.getCreateDate());
		// Any state other than 3 counts as read; in state 3 the item is read unless its sub state
		// is 11. For example, state 3 with sub state 11 gives false, state 3 with sub state 12
		// gives true, and state 4 gives true.
		boolean isRead = affairState != 3;
		if (!isRead){
			isRead = affairState == 3 && (source.getSubState() != 11);
		}
		result.setReadFlag(isRead);
		result.setFlowState(source.getFlowState());
		result.setTrack(source.getIsTrack());
		result.setProxy(source.isProxy());
		result.setProxyName(source.getProxyName());
		result.setOverdue(source.getCoverTime());
		result.setIcon(MChoosePersonUtils.getMemberIcon(source.getStartMemberId()));
		// The body type string is parsed with Integer.parseInt before comparing with the form key,
		// so a non-numeric body type throws NumberFormatException.
		if (source.getSummary() != null && source.getSummary().getBodyType() != null &&
				Integer.valueOf(MainbodyType.FORM.getKey()).equals(Integer.parseInt(source.getSummary().getBodyType()))){
			result.setFormFlow(true);
		}else{
			result.setFormFlow(false);
		}
		//是否从回退的数据跳转
		if((affairState == 3 && (source.getSubState() != 13)) && source.getAffair().getBackFromId() != null){
			result.setBeBack(true);
		}
		return result;
	}
	
	/**
	 * Recurses up the formParentid chain until it reaches a template without a parent, and returns
	 * that template's workflow id. The argument and each looked-up parent must be non-null,
	 * because the else branch dereferences the template directly.
	 */
	public static Long getWorkFlowId(CtpTemplate ctpTemplate) throws BusinessException{
		Long workflowid = null;
		 if(ctpTemplate != null && ctpTemplate.getFormParentid() !=null) {
		    	CtpTemplate template = templateManager.getCtpTemplate(ctpTemplate.getFormParentid());
		    	workflowid = MCollaborationUtils.getWorkFlowId(template);
		    }else {
		    	workflowid = ctpTemplate.getWorkflowId();
		    }
		return workflowid;
	}
	/**
	 * Fills mCollaboration from the summary VO. from selects the opening context and changes
	 * subject text, right-id lookup, view state and opinion visibility. size caps how many
	 * opinions are converted. The style argument is replaced by the thread-context value before
	 * use. The HTTP request must be in thread context. The content step runs contentView, which
	 * writes the request attributes ("commentDraft" and others) that the opinion steps at the end
	 * read, so content must be loaded before opinions.
	 */
	@SuppressWarnings("deprecation")
	public static MCollaboration setCollaborationValues( MCollaboration mCollaboration ,ColSummaryVO colSummaryVO ,int size, OrgManager orgManager,int from,String style) throws BusinessException{
	
		CtpAffair affair =  colSummaryVO.getAffair();
		String subject = "";
		// When opened from 3 or 4 and the affair state is 4, the subject comes from the affair
		// through the done-specific helper; otherwise it is built from the summary.
		if ((from == 3|| from == 4) && "4".equals(affair.getState().toString())) {
			subject = ColUtil.showSubjectOfSummary4Done(affair, -1);
		} else {
			subject = ColUtil.showSubjectOfSummary(colSummaryVO.getSummary(), false, -1, "");
		}
		// When the affair belongs to someone other than the current user, "(label+member name)" is
		// appended, unless the subject already contains label+name. For example, subject "Budget",
		// label "L" and member "A" become "Budget(LA)".
		if ((from == 3||from == 4) && !affair.getMemberId().equals( AppContext.currentUserId())) {
			String dlinfo = new StringBuilder(String.valueOf(ResourceUtil.getString(C_collaboration_properties+"proxy"))).append(
					 orgManager.getMemberById(affair.getMemberId()).getName())
					 .toString();
			if(Strings.isNotBlank(dlinfo) && subject.indexOf(dlinfo)<0){
				subject = new StringBuilder(String.valueOf(subject)).append("(")
						.append(ResourceUtil.getString(C_collaboration_properties+"proxy")).append(orgManager.getMemberById(affair.getMemberId()).getName()).append(")").toString();
			}
			
		}
		ColSummary summary = colSummaryVO.getSummary();
		mCollaboration.setAffairID(affair.getId());
		mCollaboration.setSummaryID(summary.getId());
		mCollaboration.setBelongUserID(affair.getMemberId());
		mCollaboration.setBelongUserName(orgManager.getMemberById(affair.getMemberId()).getName());
		mCollaboration.setBelongUserIcon(MChoosePersonUtils.getMemberIcon(affair.getMemberId()));
		
		
		mCollaboration.setTitle(subject);
		mCollaboration.setImportLevel(summary.getImportantLevel() == null ? 1 : colSummaryVO.getSummary().getImportantLevel());
		mCollaboration.setStartMemberID(affair.getSenderId());
		V3xOrgMember vm = orgManager.getMemberById(affair.getSenderId());
		// The sender's name is shown bare when the sender belongs to the current account;
		// otherwise the account's short name, or its full name if the short name is blank, is
		// added in parentheses.
		if(vm.getOrgAccountId().equals( AppContext.currentAccountId())){
			mCollaboration.setStartMemberName(vm.getName());
		}else{
			V3xOrgAccount va = orgManager.getAccountById(vm.getOrgAccountId());
			String acName = va.getShortName();
			if (Strings.isNotBlank(acName)){
				mCollaboration.setStartMemberName(new StringBuilder(String.valueOf(vm.getName())).append("(").append(acName).append(")").toString());
			}else {
				mCollaboration.setStartMemberName(new StringBuilder(String.valueOf(vm.getName())).append("(").append(va.getName()).append(")").toString());
			}
		}
		
		mCollaboration.setCreateDate(summary.getCreateDate());
		mCollaboration.setAffairState(colSummaryVO.getAffair().getState());
		// Sub state 21 is reported to the client as 15; every other sub state passes through
		// unchanged.
		mCollaboration.setAffairSubState((affair.getSubState() == 21 ) ? 15 : affair.getSubState());
		// Track values 1 and 2 both mean tracking; anything else means not tracked.
		mCollaboration.setTrack((affair.getTrack() == 1 || affair.getTrack() == 2));
		mCollaboration.setProxy(colSummaryVO.isProxy());
		mCollaboration.setProxyName(colSummaryVO.getProxyName());
		mCollaboration.setOverdue(colSummaryVO.getCoverTime());
		// This overwrites the summary's create date set a few lines above, so the client sees the
		// affair's create date.
		mCollaboration.setCreateDate(affair.getCreateDate());
		// The current node id is the activity id as text, or "Root" when the affair has no
		// activity id.
		mCollaboration.setCurrentNodeID(affair.getActivityId() != null ? new StringBuilder().append( affair.getActivityId()).toString() : "Root");
		List<Attachment> attachments = colSummaryVO.getAttachments();//转换附件
		// The summary id is passed as both reference and sub-reference, so every converted
		// attachment is tied to this summary.
		attachments = MOpinionUtils.converListAttachment(attachments, summary.getId(),colSummaryVO.getSummary().getId());
		mCollaboration.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachments));
		mCollaboration.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachments));
		// The attachment flag is true if either regular attachments or associated documents are
		// non-empty.
		boolean hasAttsFlag = mCollaboration.getAttachmentList() != null && mCollaboration.getAttachmentList().size() > 0;
		if (!hasAttsFlag){
			hasAttsFlag =  mCollaboration.getAssociateDocumentList()!=null && mCollaboration.getAssociateDocumentList().size() > 0;
		}
		mCollaboration.setHasAttsFlag(hasAttsFlag);
		String bodyType = summary.getBodyType();
		String rightID = colSummaryVO.getOperationId();//返回的权限ID
		
		// The right id is recomputed when the VO carries none or when from is 5. Document-library
		// openings resolve it from the affair, template and whether the pigeonhole type is the
		// account one; all other openings go through getRightId.
		if (rightID == null||from == 5) {			
				if (ColOpenFrom.docLib.name().equals(colSummaryVO.getOpenFrom())) {
					boolean isAcountPighole = Integer.valueOf(Constants.PigeonholeType.edoc_account.ordinal()).equals(colSummaryVO.getPigeonholeType());
					CtpTemplate template = templateManager.getCtpTemplate(summary.getTempleteId());
					rightID = ContentUtil.findRightIdbyAffairIdOrTemplateId(affair,template, isAcountPighole);
				} else {
					rightID = MCollaborationUtils.getRightId(bodyType,summary.getTempleteId(),affair, summary.getProcessId(),colSummaryVO.getOpenFrom());
				}
			}
			
		HttpServletRequest request = (HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		List<MContent> mContents = new ArrayList<MContent>(); 
		// Loading contents also runs contentView, which sets "commentDraft",
		// "commentPushMessageToMembersList" and "contentContext" on the request before the opinion
		// steps below read them.
		List<CtpContentAllBean> contentList = MCollaborationUtils.getContentList(rightID,mCollaboration, colSummaryVO, bodyType, from, request);		
		mCollaboration.setRightID(rightID);
		if(contentList!=null){	
			FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
			
			// index counts the contents already converted and is passed to the form converter, so
			// each form content knows its position in the list.
			int index = 0;
			for (CtpContentAllBean content : contentList){
				MContent mcontent = new MContent();
				// The type of every content comes from the summary's body type, not from the
				// individual content bean, so all contents of one summary get the same type.
				mcontent.setType(MContentUtils.convertContentType(bodyType));
				if (mcontent.getType() == 1){
					// For type 1 the HTML is converted with the forward flag and with whether the
					// affair state is 3, and the forward flag is also sent to the client in the
					// extras map.
					MHTMLContent htmlContent = MContentUtils.getColHTMLContent(content,mCollaboration.isForward(),mCollaboration.getAffairState()==3,1);
					mcontent.setHtmlContent(htmlContent);
					Map<String, Object> attr = new HashMap<String, Object>();
					attr.put("forward", mCollaboration.isForward());
					mcontent.setExtrasAttrs(attr);
				}else if (mcontent.getType() == 2){
					MAttachmentContent attContent = new MAttachmentContent();
					String fileID = content.getContent();
					if (Strings.isNotBlank(summary.getForwardMember())){
						//如果是转发公文，那么取正文fileid
						String body = content.getContentHtml();
						// getBodyFileIds pulls the id from the body HTML, replacing the content
						// column value used otherwise.
						fileID = MCollaborationUtils.getBodyFileIds(body);
					}
					attContent = MAttachmentUtils.getAttachmentContent(fileManager, fileID, MContentUtils.getContentType(bodyType));	
					attContent.setTitle(summary.getSubject());
					mcontent.setAttContent(attContent);
				}
				else if (mcontent.getType() == 5){
					MFormContent formContent = MFormUtils.getFormContent(content, index, false,true,mCollaboration.getAffairState()==3,1);
					mcontent.setFormContent(formContent);
					// A non-blank "viewTitle" in the bean's extra map is used as the title in
					// preference to the content's own title.
					String title = (String) content.getExtraMap().get("viewTitle");
					if(StringUtils.isNotBlank(title)) {
						mcontent.setTitle(title);
					}else {
						mcontent.setTitle(content.getTitle());
					}
					
					//此处需判断是否有styl 为1的视图
					boolean hasPhoneView = MCollaborationUtils.hasPhoneView(content.getRightId(),content.getContentTemplateId());
					Map<String, Object> ext = new HashMap<String, Object>();
					// The style argument is overwritten with the thread-context "style", which
					// setContentStyleByLoginType sets to "1" for "ipad" logins; it can be null
					// when nothing set it.
					style = (String) AppContext.getThreadContext("style");
					ext.put("style", style);
					ext.put("masterDataId", new StringBuilder().append(content.getContentDataId()).toString());
					ext.put("phoneView", hasPhoneView);
					if(affair.getApp()==4){
						GovdocFormExtendManager govdocFormExtendManager=(GovdocFormExtendManager)AppContext.getBean("govdocFormExtendManager");
						GovdocFormExtend govdocFormExtend=govdocFormExtendManager.findByFormId(content.getContentTemplateId());
						FormOpinionConfig displayConfig=null;
						if(null!=govdocFormExtend){
							// The opinion display settings are parsed from the form extension's
							// JSON; a missing extension or a null parse result falls back to a
							// default FormOpinionConfig.
							displayConfig=(FormOpinionConfig) JSONUtil.parseJSONString(govdocFormExtend.getOptionFormatSet(), FormOpinionConfig.class);
						}
						if(displayConfig==null){
							displayConfig=new FormOpinionConfig();
							
						}
						GovdocFormOpinionSortManager govdocFormOpinionSortManager=(GovdocFormOpinionSortManager) AppContext.getBean("govdocFormOpinionSortManager");
				        Map<String, EdocOpinionModel> maps =  govdocFormOpinionSortManager.getGovdocOpinion(content.getContentTemplateId(), summary, displayConfig);
				        //查询文单意见域权限
				        V3xHtmDocumentSignatManager  htmSignetManager = (V3xHtmDocumentSignatManager)AppContext.getBean("htmSignetManager");
				        List<V3xHtmDocumentSignature> signatuers = htmSignetManager.findBySummaryIdAndType(summary.getId(), V3xHtmSignatureEnum.HTML_SIGNATURE_DOCUMENT.getKey());
				        // The opinion text is built from the signatures as loaded, and only
				        // afterwards are their field values re-encoded for the JSON sent to the
				        // client.
				        Map<String, Object> strMap = EdocOpinionDisplayUtil.convertOpinionToString(maps, displayConfig, affair,false, signatuers);
				        if(null!= signatuers){
					        for(V3xHtmDocumentSignature vhs : signatuers){
					        	vhs.setFieldValue(MSignatureHelper.adapterSignatureEncoding(vhs.getFieldValue()));
					        }
						}
				        ext.put("edocOpinionHWJSONStr", JSONUtil.toJSONString(signatuers));
				        ext.put("edocOpinionJSONStr", EdocOpinionDisplayUtil.optionToJs(strMap));
				        //如果是文单意见域，要把是不是有签批权限的标识给算出来  伪装成签批域权限，这样前台直接控制意见域的显示隐藏了
				        boolean hasQianpi = false;
				        List<String> edocFlowFiels = new ArrayList<String>();//需要控制显示的公文意见域
				        // Signing permission and editable opinion fields are computed only when a
				        // right id exists, the affair state is 3 and from is 3, 7 or 100;
				        // otherwise the client gets "false" and an empty list.
				        if(null!=rightID && affair.getState() == 3 && (from == 3 || from == 7|| from == 100)){
				        	MNodePermission mNodePermission = mCollaboration.getNodePermission();
					        // The node permission must already be set on mCollaboration in this
					        // case, because it is dereferenced without a null check.
					        if((mNodePermission.getAdvancedOperation() != null && mNodePermission.getAdvancedOperation().contains("HtmlSign")) ||
									(mNodePermission.getCommonOperation() != null && mNodePermission.getCommonOperation().contains("HtmlSign"))){
					        	hasQianpi =true;
					        }
					        //取出视图权限id
					        String tempRightId = "-1";
					        if(rightID.indexOf(".")!=-1){
					        	String[] authStrs = rightID.split("[|]");
								String ids = authStrs[0];
								if(ids.contains(",")){
			    					 tempRightId = ids.substring(ids.indexOf(".")+1, ids.indexOf(","));
			    				}else{
			    					 tempRightId = ids.substring(ids.indexOf(".")+1);
			    				}
					        }else{
					        	tempRightId = rightID;
					        }
					        // Any failure here, including a non-numeric id in Long.valueOf, is
					        // logged; the fields collected before it still go to the client.
					        try{
					        
					        	FormBean fb = formCacheManager.getForm(content.getContentTemplateId());
						        FormAuthViewBean favb = formCacheManager.getAuth(Long.valueOf(tempRightId));
				        	    if (fb != null && favb != null) {//查找出所有的意见域
				                	// Only fields whose input type is the document-flow opinion
				                	// type and for which the view grants edit permission are
				                	// collected.
				                	for(FormFieldBean ffb:fb.getAllFieldBeans()){
				                		if(ffb.getInputTypeEnum() == FormFieldComBean.FormFieldComEnum.EDOCFLOWDEALOPITION){
				                        	 if (favb.getFormAuthorizationField(ffb.getName()).isEditAuth()){//查看权限有没有意见域编辑权限
				                        		 edocFlowFiels.add(ffb.getName());
				                        	 }
				                		}
				                	}
				                }
					        }catch(Exception eee){
					        	log.error("新公文获取表单权限报错", eee);
					        }
				        }
				        ext.put("hasQianpi", String.valueOf(hasQianpi));
				        ext.put("edocFlowFiels", JSONUtil.toJSONString(edocFlowFiels));
					}
					mcontent.setExtrasAttrs(ext);
					
				}
				mContents.add(mcontent);
				index++;
			}
			// After the loop, app 4 can replace the first content's HTML or attachment body with
			// the non-form body and add transfer contents, so this needs at least one content from
			// the loop.
			if(affair.getApp()==4){//公文
				long formId=summary.getFormAppid();
				FormManager formManager =(FormManager)AppContext.getBean("formManager");
				FormBean formBean=formManager.getForm(formId);
				//公文分类枚举
				String category=PermissionFatory.getPermBySubApp(summary.getGovdocType()).getCategorty();
				//表单权限枚举ID
				String configItem=ColUtil.getPolicyByAffair(affair).getId();
				// The permission is looked up by category, the affair's policy id and the form
				// owner's account, giving the flow permission id that showContentConfig matches
				// against.
				Permission permission=permissionManager.getPermission(category, configItem,formBean.getOwnerAccountId());
				//得到当前组织的表单权限枚举ID
				long permissionId=permission.getFlowPermId();
				// showContentConfig returns "true" unless the form's show-content config maps this
				// permission id to something else.
				if("true".equals(showContentConfig(from,formId,permissionId))){
					//非表单
					CtpContentAll contentAll=ctpMainbodyManager.getContentNotFormByModuleId(summary.getId());
					if(contentAll!=null){
						MAttachmentContent attContent = new MAttachmentContent();
						String fileID = contentAll.getContent();
						int contentType = contentAll.getContentType();
						// An HTML non-form body replaces the first content's HTML text; any other
						// content type is loaded as an attachment content titled with the summary
						// subject.
						if (MainbodyType.HTML.getKey() == contentType) {
							MHTMLContent htmlContent = new MHTMLContent();
							htmlContent.setHtmlText(contentAll.getContent());
							mContents.get(0).setHtmlContent(htmlContent);
						} else {
							attContent = MAttachmentUtils.getAttachmentContent(fileManager, fileID, MContentUtils.getContentType(String.valueOf(contentAll.getContentType())));	
							attContent.setTitle(summary.getSubject());
							mContents.get(0).setAttContent(attContent);
						}
					}
					List<CtpContentAll> contentAllTransf = ctpMainbodyManager.getContentOfTransByModuleId(summary.getId());
					List<MAttachmentContent> attachmentContents=new ArrayList<MAttachmentContent>();
					// Each transfer content becomes an attachment content titled with the summary
					// subject, and the whole list is set on the first content.
					for(CtpContentAll all:contentAllTransf){
						MAttachmentContent attContent = new MAttachmentContent();
						String fileID = all.getContent();
						attContent = MAttachmentUtils.getAttachmentContent(fileManager, fileID, MContentUtils.getContentType(String.valueOf(all.getContentType())));	
						attContent.setTitle(summary.getSubject());
						attachmentContents.add(attContent);
					}
					mContents.get(0).setTransfContent(attachmentContents);

				}
			}
			
		}else{					
			//兼容新旧的正文保存
			MContent mcontent = new MContent();
			// With no content list, the client still gets one type-1 content whose HTML is empty.
			mcontent.setType(1);
			MHTMLContent htmlContent = new MHTMLContent();
			htmlContent.setHtmlText("");		
			mcontent.setHtmlContent(htmlContent);	
			mContents.add(mcontent);
		}	
		mCollaboration.setContent(mContents);
		
		
		//补充意见
		List<Comment> commentSenderList  =(List<Comment>) request.getAttribute("commentSenderList");		
		if(commentSenderList !=null && commentSenderList.size()>0) {						
					mCollaboration.setSupplementInfoList( MOpinionUtils.convertSupplementInfo(commentSenderList));
		}
		
		//处理意见
		Comment commentDraft = (Comment) request.getAttribute("commentDraft");
		// contentView stores a draft only if the current user wrote it. This fallback also accepts
		// a draft whose creator is the affair's member and whose affair id matches, which covers
		// affairs held by another member.
		if(commentDraft==null){
			List<Comment> draftList = (List<Comment>) request.getAttribute("commentDraftList");
			if(Strings.isNotEmpty(draftList)){
				Long affairId =affair.getId();	
				for(Comment tmpDraft: draftList){					
					if(affair.getMemberId().equals(tmpDraft.getCreateId()) && affairId.equals(tmpDraft.getAffairId())){
						commentDraft = tmpDraft;
						break;
					}
				}
			}
		}
		if(commentDraft!=null){
			mCollaboration.setCurrentOpintion( MOpinionUtils.convertMOpinion(orgManager,commentDraft, String.valueOf(affair.getSenderId()),String.valueOf(affair.getMemberId()),true,false));
		}
		
		//添加意见不隐藏相关处理
		String openFrom = MContentUtils.getFromStr(from);
		// Thread-context entries read by the opinion conversion. The start member is always set.
		// The affair member is set unless opened from supervise or repealRecord. For "glwd", all
		// member ids of the summary's affairs are added, or an empty list if there are none.
		AppContext.putThreadContext("THREAD_CTX_NOT_HIDE_TO_ID_KEY", summary.getStartMemberId());
		if(!(ColOpenFrom.supervise.name().equals(openFrom)) && !(ColOpenFrom.repealRecord.name().equals(openFrom))){
			AppContext.putThreadContext("THREAD_CTX_DOCUMENT_AFFAIR_MEMBER_ID", affair.getMemberId());
		}
		 //处理会“公文统计”我的流程中的不隐藏意见
		   if(ColOpenFrom.glwd.name().equals(openFrom)){
				List<Long> memberIds = affairManager.getMemberIdListByAppAndObjectId(ApplicationCategoryEnum.collaboration, summary.getId());
				AppContext.putThreadContext("THREAD_CTX_PROCESS_MEMBERS",Strings.isNotEmpty(memberIds)?memberIds:new ArrayList<Long>());
			}
		//转发意见
		Map<Integer,Map<Integer,List<Comment>>> commentForwardMap  = (Map<Integer,Map<Integer,List<Comment>>>) request.getAttribute("commentForwardMap");		
		if(commentForwardMap != null){
					mCollaboration.setOriginalColOpinionList(MOpinionUtils.doForwardComments(commentForwardMap, summary.getStartMemberId(), String.valueOf(affair.getMemberId()),orgManager));
				
		}
		//点赞量
		List<Comment> commentList  =(List<Comment>) request.getAttribute("commentList");
		// The praise count comes from the full comment list. Only the first size comments are
		// converted, but the total reports the full count; for example, 25 comments with size 10
		// give 10 opinions and a total of 25.
		mCollaboration.setPraiseNumber(MOpinionUtils.getPraiseNumber(commentList));
		if(commentList!=null && commentList.size()>0){
			List<Comment> shownComments = null;
			if(commentList.size()>size){
				shownComments = commentList.subList(0, size);
			}else{
				shownComments = commentList;
			}
			MPageData<MOpinion> mpage = new MPageData<MOpinion>();
			mpage.setDataList(MOpinionUtils.convertComment2MOpinion(orgManager,shownComments,String.valueOf(affair.getSenderId()),String.valueOf(affair.getMemberId()),false));
			mpage.setTotal(commentList.size());
			mCollaboration.setOpinionList(mpage);
		}
		
		// A null summary state becomes -1. An archived affair is reported as flow state 4
		// regardless of the states; otherwise getFlowState decides.
		int summaryState = summary.getState() == null ? -1 : summary.getState();
		if(affair.getArchiveId()!=null) {
			mCollaboration.setFlowState(4);
		}else {
			mCollaboration.setFlowState(MCollaborationUtils.getFlowState(affair.getState(),summaryState));
		}
		return mCollaboration;
	}
	
	
	
	public static MContent convertConent(CtpContentAllBean bean){
		MContent content = new MContent();
		return content;
	}
	
	/**
     * 判断是否显示正文
     * @param openFrom
     * @param formId
     * @param permissionId
     * @return
     */
    private static String showContentConfig(int openFrom, Long formId, Long permissionId) {
        // From 1 or 2 returns "true" without reading the form config. Otherwise the config JSON
        // maps permission-id strings to flags, and the last key equal to permissionId sets the
        // result. For example, {"555":"false"} with id 555 gives "false". A non-numeric key throws
        // NumberFormatException.
        String showContentFlag = "true";
        if (1 == openFrom || 2 == openFrom) {
            return showContentFlag;
        }

        FormPermissionConfig formPermissionConfig = formPermissionConfigManager.getConfigByFormId(formId);
        if (formPermissionConfig != null) {
            @SuppressWarnings("unchecked")
            Map<String, String> conentShowMap = (Map<String, String>) JSONUtil.parseJSONString(formPermissionConfig.getShowContentConfig());
            if (conentShowMap != null) {
                for (String key : conentShowMap.keySet()) {
                    if (permissionId.equals(Long.valueOf(key))) {
                        showContentFlag = conentShowMap.get(key);
                    }
                }
            }
        }
        return showContentFlag;
    }
	/**
	 * Non-form bodies always get "0". For form bodies: document-library openings and any state
	 * other than wait-send or sent resolve from the affair and template. Wait-send uses the affair
	 * lookup for the edoc app and the template workflow's node operation otherwise. Sent reads the
	 * running process.
	 */
	private static String getRightId(String bodyType, Long templateId, CtpAffair affair, String processId, String openForm) throws BusinessException{
		String rightId = "";
		if (Strings.isNotBlank(bodyType) && 
				String.valueOf(MainbodyType.FORM.getKey()).equals(bodyType)){
			if (ColOpenFrom.docLib.name().equals(openForm)) {
				rightId = ContentUtil.findRightIdbyAffairIdOrTemplateId(affair, templateId);
			} else if(affair.getState()==StateEnum.col_waitSend.getKey()){
				if(affair.getApp()!=null && ApplicationCategoryEnum.edoc.getKey()==affair.getApp()){
					rightId = ContentUtil.findRightIdbyAffairIdOrTemplateId(affair, templateId);
				}else{
					try {
						CtpTemplate template = templateManager.getCtpTemplate(templateId);
						rightId = wapi.getNodeFormOperationName(template.getWorkflowId(),null);
					} catch (BusinessException e) {
						// The rethrown exception keeps only the message of the original one.
						throw new BusinessException(e.getMessage());
					}
				}
			}else if (affair.getState()==StateEnum.col_sent.getKey()){
				rightId = wapi.getNodeFormOperationNameFromRunning(processId, null);
			}else{
				rightId = ContentUtil.findRightIdbyAffairIdOrTemplateId(affair, templateId);
			}
		}else{
			 rightId = "0";
		}
		return rightId;
	}
	
	
	
	//流转一体化协同
	public static MResultMessage transFinishWorkItem(MHandleCollaborationParameter handleParameter,ColSummary summary, CtpAffair affair ,ColManager colManager,CommentManager commentManager, WorkflowApiManager wapi,WorkflowAjaxManager WFAjax,MCollaborationDao mCollaborationDao) throws BusinessException{
		// Finishes the current work item after the workflow reports that the node can submit.
		// str[0] is the verdict (compared case-insensitively with "true") and str[1] is the
		// message returned on refusal. The steps are, in order: save any body change, build the
		// handle map into thread context, flush through the DAO, then finish through ColManager. A
		// BusinessException in these steps becomes a failed result with its message; other
		// exceptions propagate.
		MResultMessage mResultMessage = new MResultMessage();
		String[] str = WFAjax.canWorkflowCurrentNodeSubmit(new StringBuilder().append(affair.getSubObjectId()).toString());	
		if("true".equalsIgnoreCase(str[0])){
			ColInfo cinfo = new ColInfo();
			if(handleParameter.getWayOfHandle()==5){		
					cinfo.setIsDelAffair(true);
					cinfo.setTrackType(handleParameter.isTrace() ? 1 : 0);
			}
			try {
				convertModifyColbody(summary,affair,handleParameter);
				// convertHandlParameters must run before colManager.transFinishWorkItem, because
				// it publishes the handle map that the finish call is given no other way to
				// receive.
				convertHandlParameters(handleParameter, summary,new StringBuilder().append(AppContext.getCurrentUser().getId()).toString(), affair, wapi);
				mCollaborationDao.flushData();
				colManager.transFinishWorkItem(handleParameter.getAffairID());
				mResultMessage.setMessage(ResourceUtil.getString(C_collaboration_properties+"handleSuccess"));
			} catch (BusinessException e) {
				log.error("###########################",e);
				mResultMessage.setSuccess(false);
				mResultMessage.setMessage(e.getMessage());
			}						
		}else{
			mResultMessage.setSuccess(false);
			mResultMessage.setMessage(str[1]);
		}
		
		return mResultMessage;
		
	}
	//暂存待办
		public static MResultMessage transZCDB(MHandleCollaborationParameter handleParameter, CtpAffair affair, ColSummary summary, ColManager colManager,
				WorkflowApiManager wapi, WorkflowAjaxManager WFAjax) throws BusinessException {
			// Saves the item as pending after canTemporaryPending allows it. The attitude is set
			// to 5 before building the map, so the comment built inside convertHandlParameters
			// carries that attitude.
			MResultMessage mResultMessage = new MResultMessage();
			String[] str = WFAjax.canTemporaryPending(new StringBuilder().append(affair.getSubObjectId()).toString());
			if ("true".equalsIgnoreCase(str[0])) {
				ColInfo colInfo = new ColInfo();
				try {
					handleParameter.setAttitude(5);// 暂存待办 态度
					convertModifyColbody(summary,affair,handleParameter);
					convertHandlParameters(handleParameter, summary, new StringBuilder().append(AppContext.getCurrentUser().getId()).toString(), affair, wapi);
					if (summary != null) {
						colInfo.setSummary(summary);
					}
					colManager.transDoZcdb(handleParameter.getAffairID());
		            mResultMessage.setSuccess(true);
		            mResultMessage.setMessage(ResourceUtil.getString(C_collaboration_properties+"zcdbSuccess"));
				} catch (BusinessException e) {
		            mResultMessage.setSuccess(false);
		            mResultMessage.setMessage(e.getMessage());
				}
			} else {
	            mResultMessage.setSuccess(false);
	            mResultMessage.setMessage(str[1]);
			}
			return mResultMessage;
		}
		//协同回退
		public static MResultMessage transStepBack(MHandleCollaborationParameter handleParameter, CtpAffair affair, ColSummary summary, ColManager colManager,
				CommentManager commentManager,WorkflowAjaxManager WFAjax) throws BusinessException {
			// Steps the flow back once canStepBack allows it for this affair, case, process,
			// activity and account. Only the comment section is put in thread context here, the
			// target node is left empty, and no body change is saved. A non-blank string from
			// ColManager is treated as the failure message.
			MResultMessage mResultMessage = new MResultMessage();
			String[] str = WFAjax.canStepBack(new StringBuilder().append(affair.getSubObjectId()).toString(), new StringBuilder().append(summary.getCaseId()).toString(), 
					new StringBuilder(String.valueOf(summary.getProcessId())).toString(),
					new StringBuilder().append(affair.getActivityId()).toString(),
					new StringBuilder().append(summary.getOrgAccountId()).toString(),"collaboration");
			if ("true".equalsIgnoreCase(str[0])) {
				Map<String, Object> businessData = new HashMap<String, Object>();
				businessData.put("summaryId", String.valueOf(handleParameter.getModuleID()));
				businessData.put("affairId", String.valueOf(handleParameter.getAffairID()));
				businessData.put("targetNodeId", "");
				businessData.put("extAtt1", MOpinionUtils.convertAttitude2A8(handleParameter.getAttitude()));
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("comment_deal", convertComment(handleParameter,affair));
				AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
				String info = colManager.transStepBack(businessData);
				if(Strings.isNotBlank(info)){
					mResultMessage.setSuccess(false);
					mResultMessage.setMessage(info);
				}else{
					mResultMessage.setMessage(ResourceUtil.getString(C_collaboration_properties+"stepBackSuccess"));
				}				
			} else {
				mResultMessage.setSuccess(false);
				mResultMessage.setMessage(str[1]);
			}
			return mResultMessage;
		}
		//协同终止
		public static MResultMessage transStepStop(MHandleCollaborationParameter handleParameter, CtpAffair affair, ColSummary summary, ColManager colManager,
				CommentManager commentManager, WorkflowAjaxManager WFAjax) throws BusinessException {
			// Stops the flow after canStopFlow approves the case. The body change is saved only
			// after ColManager returns no message, so a refused stop leaves the body untouched.
			String[] str = WFAjax.canStopFlow(new StringBuilder().append(summary.getCaseId()).toString());
			MResultMessage mResultMessage = new MResultMessage();
			if ("true".equalsIgnoreCase(str[0])) {
				Map<String, Object> businessData = new HashMap<String, Object>();
				businessData.put("affairId", String.valueOf(handleParameter.getAffairID()));
				businessData.put("extAtt1", MOpinionUtils.convertAttitude2A8(handleParameter.getAttitude()));
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("comment_deal", convertComment(handleParameter,affair));
				AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
				String info = colManager.transStepStop(businessData);
				if(Strings.isNotBlank(info)){
					mResultMessage.setSuccess(false);
					mResultMessage.setMessage(info);
				}else{
					convertModifyColbody(summary,affair,handleParameter);//流程结束的时候要保存最后的正文修改
					mResultMessage.setMessage(ResourceUtil.getString(C_collaboration_properties+"stepStopSuccess"));
				}		
			}else {
				mResultMessage.setSuccess(false);
				mResultMessage.setMessage(str[1]);
			}
			return mResultMessage;
		}
		//协同撤销
		public static MResultMessage transRepal(MHandleCollaborationParameter handleParameter, CtpAffair affair, ColSummary summary, ColManager colManager,
				CommentManager commentManager, WorkflowAjaxManager WFAjax) throws BusinessException {
			// Withdrawal needs two checks in order: ColManager's checkIsCanRepeal must return no
			// "msg", then the workflow's canRepeal must answer "true". The handle content is sent
			// both as the repeal comment and inside the comment section.
			MResultMessage mResultMessage = new MResultMessage();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("summaryId", String.valueOf(handleParameter.getModuleID()));
			param.put("affairId", String.valueOf(handleParameter.getAffairID()));
			Map<String, String> mapr = colManager.checkIsCanRepeal(param);
			if (mapr != null && Strings.isNotBlank(mapr.get("msg"))) {
				mResultMessage.setSuccess(false);
				mResultMessage.setMessage(mapr.get("msg"));
			} else {
				String[] str = WFAjax.canRepeal(ModuleType.collaboration.name(), new StringBuilder(String.valueOf(summary.getProcessId())).toString(),
						new StringBuilder().append(affair.getActivityId()).toString());
				if ("true".equalsIgnoreCase(str[0])) {
					Map<String, Object> businessData = new HashMap<String, Object>();
					businessData.put("summaryId", String.valueOf(handleParameter.getModuleID()));
					businessData.put("affairId", String.valueOf(handleParameter.getAffairID()));
					businessData.put("page", "showDiagram");
					businessData.put("repealComment", handleParameter.getContent());
					businessData.put("extAtt1", MOpinionUtils.convertAttitude2A8(handleParameter.getAttitude()));
					HashMap<Object, Object> map = new HashMap<Object, Object>();
					map.put("comment_deal", convertComment(handleParameter,affair));
					AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
					String info = colManager.transRepal(businessData);
					if(Strings.isNotBlank(info)){
						mResultMessage.setSuccess(false);
						mResultMessage.setMessage(info);
					}else{
						mResultMessage.setMessage(ResourceUtil.getString(C_collaboration_properties+"repalSuccess"));
					}		
				}else {
					mResultMessage.setSuccess(false);
					mResultMessage.setMessage(str[1]);
				}
			}
			
			return mResultMessage;
		}
	
		//保存草稿
	public static MResultMessage saveDraft(MHandleCollaborationParameter handleParameter,ColManager colManager) throws BusinessException{
			MResultMessage mResultMessage = new MResultMessage();
			return mResultMessage;
	}

	/**
	 * Maps a sub state to a client handle state: read-pending gives 4, unread-pending gives 0,
	 * temporary-pending gives 3, raw values 1 or 2 give 0, and anything else gives 1. The enum
	 * keys are tested first, so they win if one equals 1 or 2.
	 */
	public static  int getHandleState(int state){
		int result = -1;
		if(state == SubStateEnum.col_pending_read.getKey()){
			result = 4;
		}else if(state == SubStateEnum.col_pending_unRead.getKey()){
			result = 0;
		}
		else if(state==SubStateEnum.col_pending_ZCDB.getKey()){
			result = 3;
		}else if(state == 2 || state == 1){
			result = 0;
		}else{
			result = 1;
		}
		return result;
	}	
	/**
	 * A first argument of 1 gives 1 whatever the second. Otherwise a second argument of 3 gives 4,
	 * 1 gives 3, and anything else (including -1) gives 2.
	 */
	public static  int getFlowState(int st,int state){
		if (st == 1){
			return 1;
		}
		if(state == 3){
			return 4;
		}else if(state == 1){
			return 3;
		}else{
			return 2;
		}
	}
	
	/**
	 * 根据affairId与操作类型获取ColSummaryVO
	 * @param from
	 * @param affairID
	 * @param colManager
	 * @param param 
	 * @param pigeonholeType
	 * @return ColSummaryVO
	 * @throws BusinessException
	 */
	public static ColSummaryVO getColSummaryVONew(int from,long affairID,ColManager colManager,MGetCollaborationParameter param,int pigeonholeType) throws BusinessException{
		// When the parameter carries an operation id, the lookup goes by summary id and that
		// operation id, and the affair id is cleared. The pigeonhole type is passed through. Any
		// exception is rethrown as a BusinessException carrying only its message.
		ColSummaryVO colSummaryVO = new ColSummaryVO();
		colSummaryVO.setAffairId(affairID);
		colSummaryVO.setOpenFrom(MContentUtils.getFromStr(from));
		colSummaryVO.setReadOnly(false);
		//客户端视图id，和summaryid
		if(param!= null && param.getOperationID()!=null){
			colSummaryVO.setSummaryId(String.valueOf(param.getSummaryID()));
			colSummaryVO.setOperationId(param.getOperationID());
			colSummaryVO.setAffairId(null);        //只按summaryID处理
			
		}
    	colSummaryVO.setPigeonholeType(pigeonholeType);
		try{
			colSummaryVO = colManager.transShowSummary(colSummaryVO);
		}catch (Exception e) {
				throw new BusinessException(e.getMessage());
		}
		return colSummaryVO;
	}
	
	/**
	 * 根据affairId与操作类型获取ColSummaryVO
	 * @param from
	 * @param affairID
	 * @param colManager
	 * @param param 
	 * @return ColSummaryVO
	 * @throws BusinessException
	 */
	public static ColSummaryVO getColSummaryVO(int from,long affairID,ColManager colManager,MGetCollaborationParameter param) throws BusinessException{
		// Same lookup as getColSummaryVONew but without a pigeonhole type. Only BusinessException
		// is caught, and its cause's message is preferred when a cause exists.
		ColSummaryVO colSummaryVO = new ColSummaryVO();
		colSummaryVO.setAffairId(affairID);
		colSummaryVO.setOpenFrom(MContentUtils.getFromStr(from));
		colSummaryVO.setReadOnly(false);
		//客户端视图id，和summaryid
		if(param!= null && param.getOperationID()!=null){
			colSummaryVO.setSummaryId(String.valueOf(param.getSummaryID()));
			colSummaryVO.setOperationId(param.getOperationID());
			colSummaryVO.setAffairId(null);        //只按summaryID处理
			
		}
		try{
			colSummaryVO = colManager.transShowSummary(colSummaryVO);
		}catch (BusinessException e) {
				throw new BusinessException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
		}
		return colSummaryVO;
	}
	
	/**
	 * Builds the full handle map: workflow definition, comment, summary data, tracking, optional
	 * form data, main body and supervision, and finally publishes it in thread context. The
	 * show-to list is replaced by a single entry of type 5 for the start member, whatever the
	 * client sent. isForm is "1" only for body type "20".
	 */
	private static void convertHandlParameters(MHandleCollaborationParameter handleParameter
			,ColSummary summary,String userId,CtpAffair affair, WorkflowApiManager wapi) throws BusinessException{
		Map<Object, Object> map = new HashMap<Object, Object>();	
		List<MChoosePersonResultParameter> showToIDList = new ArrayList<MChoosePersonResultParameter>();
		SuperviseManager superviseManager =(SuperviseManager) AppContext.getBean("superviseManager");
		MChoosePersonResultParameter mcrp = new MChoosePersonResultParameter();
		mcrp.setType(5);
		mcrp.setOrgID(summary.getStartMemberId());
		showToIDList.add(mcrp);
		handleParameter.setShowToIDList(showToIDList);
		String isForm = "20".equals(summary.getBodyType()) ? "1" :"0";
		//流程
		Map<String, Object> mapflow = MWorkFlowUtils.transWorkflowMap(handleParameter,summary.getProcessId(),new StringBuilder().append(summary.getCaseId()).toString()
				,isForm,handleParameter.getCurrentNodeID(),new StringBuilder().append(affair.getMemberId()).toString()
				,String.valueOf(affair.getSubObjectId()),new StringBuilder(String.valueOf(ModuleType.collaboration.getKey())).toString()
				, wapi, summary.getOrgAccountId());
		mapflow = MWorkFlowUtils.transNodeConditionAndSelectPeoples(handleParameter.getNextNodeList(), mapflow);
		mapflow.put("process_info_selectvalue", "");//隐藏表单流程授权需要
		map.put("workflow_definition", mapflow);
		//comment
		Map<Object, Object>	commentDeal = convertComment(handleParameter,affair);
		//colSummaryData
		map = convertColSummaryData(map,summary,handleParameter.isModifyContent() ? "1" : "");
		map.put("comment_deal", commentDeal);
		//TrackData
		Map<Object, Object> tempmap = new HashMap<Object, Object>();
		tempmap.put("zdgzry", null);
		tempmap.put("isTrack", handleParameter.isTrace() ? "1" : null);
		// convertColSummaryData writes "trackDiv_detail" with nulls, so the tracking section must
		// be put after it to keep the client's tracking choice.
		map.put("trackDiv_detail", tempmap);
		//formdata
		int hway =handleParameter.getWayOfHandle() ;
		if(hway!=2&&hway!=7&&hway!=11&&hway!=9){//修改正文不带formData   排除暂存待办
			// The form data's putAll can overwrite earlier keys except the four that
			// putHandleFormData removes; "mainbodyDataDiv_0" and "_currentDiv" are set afterwards
			// and win anyway.
			putHandleFormData(handleParameter.getFormDataListStr(), map);
		}
		//mainbodyData
		map.put("mainbodyDataDiv_0", convertColbody(summary.getId(),affair));
		//_currentDiv
		tempmap = new HashMap<Object, Object>();
		tempmap.put("_currentDiv", "0");
		map.put("_currentDiv", tempmap);
		//superviseData
		CtpSuperviseDetail colSupervise = superviseManager.getSupervise(SuperviseEnum.superviseType.summary.ordinal(), summary.getId());
		if (colSupervise != null) {	
			List<CtpSupervisor> supervisors = superviseManager.getSupervisors(colSupervise.getId());				
			StringBuffer ids = new StringBuffer();			
			for (CtpSupervisor supervisor : supervisors) {
				ids.append(supervisor.getSupervisorId() + ",");
			}					
			tempmap = new HashMap<Object, Object>();
			tempmap.put("superviseId", new StringBuilder().append(colSupervise.getId()).toString());
			tempmap.put("supervisorsId", ids.substring(0, ids.length() - 1));																								
			tempmap.put("supervisors", colSupervise.getSupervisors());
			tempmap.put("awakeDate", Datetimes.format(colSupervise.getAwakeDate(), "yyyy-MM-dd HH:mm"));
			tempmap.put("superviseTitle", colSupervise.getTitle());
			map.put("superviseDiv", tempmap);
		}	
		AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);		

		
	}
	
	/**
	 * Builds the creation map for a new collaboration and saves its content. Attachments are first
	 * bound to the summary id. Form templates get their right id and process from the template, or
	 * reuse the summary's running process when it has one and isTome is set. After the map is
	 * published, saveContentFromRequest is called. For form templates, the saved content's ids are
	 * copied into the summary, the "colMainData" section and mp, and the map is published again.
	 */
	public static void  transCreateParameters(MCollaborationParameter createParameter,ColSummary summary,String userId,Map<String, String> mp,boolean isTome) throws BusinessException{
		Map<Object, Object> map = new HashMap<Object, Object>();
		createParameter = initCreateParameterAtts(createParameter,summary);
		String isForm = createParameter.isFormTemplate() ? "1" :"0";
		String proccessID = "";
		String rightID = "-1";
		String pxml = "";
		if (createParameter.isFormTemplate()){
			long templateID = createParameter.getTemplateID();
			CtpTemplate template = templateManager.getCtpTemplate(templateID);
			rightID = wapi.getNodeFormOperationName(template.getWorkflowId(),null);
			
			Long moduleID = createParameter.getSummaryID();//表单兼容
			// Reusing an existing process serialises it to XML for the workflow map. Otherwise the
			// template's workflow id is used and canModify and canForward are copied from the
			// template's XML-encoded summary.
			if(summary.getProcessId() != null && isTome ){
				proccessID = summary.getProcessId();
				BPMProcess process = wapi.getBPMProcessForM1(proccessID, summary.getCaseId());
				pxml = process.toXML();
			}else{
				//模板的流程id
				proccessID = String.valueOf(template.getWorkflowId());
				if (moduleID == -1){
					moduleID = template.getId();
				}
				ColSummary colsummary = (ColSummary)XMLCoder.decoder(template.getSummary());
				summary.setCanModify(colsummary.getCanModify());
				summary.setCanForward(colsummary.getCanForward());
			}
		}
		Map<String, Object> mapflow = MWorkFlowUtils.transNewWorkflowMap(createParameter.getNodeList(),proccessID,"-1",isForm,"-1",userId,"-1"
				,new StringBuilder(String.valueOf(ModuleType.collaboration.getKey())).toString(),pxml);
		//colSummaryData
		map = convertColSummaryData(map,summary,"");
		//comment
		if (Strings.isNotBlank(createParameter.getSupplementInfo())){
			// A supplement comment section is added only when supplement text is present.
			map.put("comment_deal", convertSupplementComment(createParameter,summary));
		}

		//colMainData
		map.put("colMainData", convertColMainData(createParameter,summary));
		
		// Attachments and associated documents are converted in separate calls and stored under
		// different keys, which mergeAllAtt can later fold into "attachmentInputs".
		List<Map> attlist = MOpinionUtils.convertCreateAttachments(createParameter.getAttachmentList(),null,false);
		List<Map> acclist = MOpinionUtils.convertCreateAttachments(null,createParameter.getAssociateList(),false);
		map.put("assDocDomain", acclist);
		map.put("attFileDomain", attlist);

		//nodeCondition  node_peoples_input
		mapflow = MWorkFlowUtils.transNodeConditionAndSelectPeoples(createParameter.getNextNodeList(), mapflow);

		map.put("workflow_definition", mapflow);
		
		//mainbodyDataDiv_0
		Map<Object, Object> tempmap = new HashMap<Object, Object>();
		map.put("mainbodyDataDiv_0", convertNewColbody(createParameter,summary,rightID));
		
		if (createParameter.isFormTemplate()){
			// Form data is merged after "assDocDomain" and "attFileDomain" are in the map, so
			// mergeAllAtt can include them when the form brings its own attachments.
			putHandleFormData(createParameter.getContent().getFormContent().getFormContent(), map);
		}

		//_currentDiv
		tempmap = new HashMap<Object, Object>();
		tempmap.put("_currentDiv", "0");
		map.put("_currentDiv", tempmap);

		AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
		CtpContentAllBean content = ContentUtil.saveContentFromRequest(false, true);
		if(createParameter.isFormTemplate()){
			summary.setFormRecordid(content.getContentDataId());
			summary.setFormAppid(content.getContentTemplateId());
			Map<Object, Object> tp = (Map<Object, Object>) map.get("colMainData");
			tp.put("formRecordid", content.getContentDataId());
			tp.put("contentSaveId", content.getId());
	        tp.put("contentDataId", content.getContentDataId());
	        tp.put("contentTemplateId", content.getContentTemplateId());
			tp.put("contentRightId", content.getRightId());        
			
			// mp gets string forms of the same ids written into "colMainData", except the right
			// id, which is stored as returned.
			mp.put("formRecordid", new StringBuilder().append(content.getContentDataId()).toString());
			mp.put("contentSaveId", new StringBuilder().append(content.getId()).toString());
			mp.put("contentDataId", new StringBuilder().append(content.getContentDataId()).toString());
			mp.put("contentTemplateId", new StringBuilder().append(content.getContentTemplateId()).toString());
			mp.put("contentRightId", content.getRightId());
			map.put("colMainData", tp);
			AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
		}
		
	}
	
   /**
    * Builds the template view shown when starting a new collaboration. Template type is 1 when the
    * template type is null, else 0; flow type is 2 when the template has no workflow id, else 1. A
    * fixed subject in the template is shown and cannot be edited. Otherwise the name is
    * "<template>(<user> yyyy-MM-dd HH:mm)" and can be edited. A summary id other than "-1"
    * replaces title and form name with the summary's subject.
    */
   public static MCollaborationTemplate  convertNewCollTranVO(NewCollTranVO vobj,boolean isNew,String style,AttachmentManager     attachmentManager) throws BusinessException{
	   
	   
	   MCollaborationTemplate template = new MCollaborationTemplate();
	   
	   ColSummary summary = vobj.getSummary();
	   
	   template.setTemplateID(Long.valueOf(vobj.getTempleteId()));
	   template.setTemplateName(vobj.getTemplate().getSubject());
	   template.setFormID(vobj.getTemplate().getBody());
	   template.setTemplateType(vobj.getTemplate().getType() == null ? 1 : 0);
	   template.setTemplateFlowType(vobj.getTemplate().getWorkflowId() ==null ? 2 : 1 );
	   if(Strings.isNotBlank(vobj.getTemplate().getColSubject())){
		   	template.setFormName(vobj.getTemplate().getColSubject()); 			   
		   	template.setCanModifyFlowName(false);
	   }else{
		   	template.setFormName(new StringBuilder(String.valueOf(template.getTemplateName())).append("(")
	   			.append(AppContext.currentUserName()).append(" ")
	   			.append(MDateFormatterUtils.format(new Date(),"yyyy-MM-dd HH:mm")).append(")")
	   			.toString());
	   		template.setCanModifyFlowName(true);
	   }
	   template.setSummaryID(MDataTypeUtils.parseLong(vobj.getSummaryId()));
	   template.setAffairID(MDataTypeUtils.parseLong(vobj.getAffairId()));
	   
	   if (!"-1".equals(vobj.getSummaryId())){
	   		template.setTitle(summary.getSubject());
	   		template.setFormName(summary.getSubject());
	   }else{
		   
		   	template.setTitle(Strings.isNotBlank(vobj.getTemplate().getColSubject())?
		   			vobj.getTemplate().getColSubject() :vobj.getTemplate().getSubject());
	   }	   
	   template.setImportLevel(summary.getImportantLevel());
	   template.setTrack(true);
	   template.setEditFlow(MDataTypeUtils.convert2PBoolean(summary.getCanModify()));
	   template.setEditAttachment(MDataTypeUtils.convert2PBoolean(summary.getCanEditAttachment()));
	   // Supervision is shown only when the request context holds a settings object under "_SSVO"
	   // with a non-blank awake date.
	   SuperviseSetVO ssvo = (SuperviseSetVO)AppContext.getRequestContext("_SSVO");
	   if (ssvo != null && Strings.isNotBlank(ssvo.getAwakeDate())){
		   MSupervise mSupervise = new MSupervise();
		   mSupervise.setAwakeDate(ssvo.getAwakeDate());
		   mSupervise.setSuperviseTitle(ssvo.getTitle());
		   mSupervise.setSupervisors(ssvo.getSupervisorNames());
		   mSupervise.setSupervisorsId(ssvo.getSupervisorIds());
		   template.setSupervise(mSupervise);
	   }
	   template.setProjectID(summary.getProjectId());
	   template.setPreArchiveID(summary.getArchiveId());
	   template.setFlowLimited(summary.getDeadline());
	   template.setNotify(summary.getAdvanceRemind());
	   HttpServletRequest request = (HttpServletRequest) MAppContextUtils
				.getHttpServletRequest();
	   
		CtpTemplate template1 = vobj.getTemplate();
		Long moduleID = template1.getId();
		String summaryStr = vobj.getSummaryId();
		// The content is loaded for the template id, or for the summary id when one other than
		// "-1" is given; the right id always comes from the template's workflow. The list must
		// contain at least one bean.
		if (!"-1".equals(summaryStr)){
			moduleID = Long.parseLong(summaryStr);
		}
		   String rightId = wapi.getNodeFormOperationName(template1.getWorkflowId(),null);
			List<CtpContentAllBean> contentList = ctpMainbodyManager.transContentViewResponse(ModuleType.collaboration, moduleID, 1, rightId, 0,-1L);
			CtpContentAllBean contentBean = contentList.get(0);
			boolean hasPhoneView = MCollaborationUtils.hasPhoneView(rightId, contentBean.getContentTemplateId());
			style = (String) AppContext.getThreadContext("style");
			request.setAttribute(C_sTempKey_ContentBean, contentBean);
		
		MFormContent formContent = MFormUtils.getFormContent(contentBean, 0, isNew,true, true,1);
		MContent content = new MContent();
		content.setType(5);
		Map<String, Object> attrs = MCollaborationUtils.getIdsfromCotentBean(contentBean);
		attrs.put("style", style);
		attrs.put("masterDataId", new StringBuilder().append(contentBean.getContentDataId()).toString());
		// The mapper key is the current user id followed by ".1"; for example, user 42 gives
		// "42.1", mapped to the content data id as text.
		MCollaborationManagerImpl.coll_Mapper.put(new StringBuilder( String.valueOf( AppContext.currentUserId())).append(".1").toString(),
				new StringBuilder().append(contentBean.getContentDataId()).toString());
		
		attrs.put("phoneView", hasPhoneView);
		content.setExtrasAttrs(attrs);
		content.setFormContent(formContent);
		template.setContent(content);
		   //附件处理
	   List<Attachment> attachments = null;
	   if(Strings.isNotBlank(vobj.getAttListJSON())){
		  List list = (List)JSONUtil.parseJSONString(vobj.getAttListJSON(), List.class);
		  attachments =  (List<Attachment>)ParamUtil.mapsToBeans(list, Attachment.class, false);
	   }
	   Long reference = -1L;
	   Long subReference = -1L;
	   // Attachments reference the summary id only when it is more than five characters long; for
	   // example, "-1" is two characters, so the template id is used instead.
	   if(Strings.isNotBlank(vobj.getSummaryId()) && vobj.getSummaryId().length()>5){
		   reference = Long.valueOf(vobj.getSummaryId());
		   subReference = Long.valueOf(vobj.getSummaryId());
	   }else{
		   reference = template.getTemplateID();
		   subReference = template.getTemplateID();
	   }	   
	   attachments = MOpinionUtils.converListAttachment(attachments, reference, subReference);
	   template.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachments));
	   template.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachments));
	   return template;
   }
   
   /**
    * Modifies the incoming attachment and associated-document objects in place, binding them to
    * the summary id and marking attachments as file type; the same parameter object is returned.
    * Associated-document names have "&nbsp;" turned into plain spaces, so "a&nbsp;b" becomes "a
    * b".
    */
   private static MCollaborationParameter initCreateParameterAtts(MCollaborationParameter createParameter,ColSummary summary){
	   List<MAttachmentParameter> attachmentList = createParameter.getAttachmentList();
	   List<MAssociateDocumentParameter> associateList = createParameter.getAssociateList();
	   List<MAttachmentParameter> attachmentList1 = new ArrayList<MAttachmentParameter>();
	   List<MAssociateDocumentParameter> associateList1 =new ArrayList<MAssociateDocumentParameter>(); 
     if (attachmentList != null && attachmentList.size() > 0 ){
    	 MAttachmentParameter attachment = null;
    	 for (MAttachmentParameter att : attachmentList){
    		 attachment = att;
    		 attachment.setReference(summary.getId());
    		 attachment.setSubReference(summary.getId());
    		 attachment.setType(com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE.ordinal());
    		 attachmentList1.add(attachment);
    	 }
    	 createParameter.setAttachmentList(attachmentList1);
     }
     if (associateList != null && associateList.size() > 0 ){
    	 MAssociateDocumentParameter tempassociate = null;
    	 for (MAssociateDocumentParameter associate : associateList){
    		 tempassociate = associate;
    		 String fnam = tempassociate.getName();
    		 if(fnam.indexOf("&nbsp;")>=0){
    			 tempassociate.setName(fnam.replaceAll("&nbsp;"," "));
    		 }
    		 tempassociate.setReference(summary.getId());
    		 tempassociate.setSubReference(summary.getId());
    		 associateList1.add(tempassociate);
    	 }
    	 createParameter.setAssociateList(associateList1); 
     }else{
    	 return createParameter;
     }
     return createParameter;
   }
	
   /**
    * Builds the "comment_deal" section with the affair's object and member ids, the attitude
    * converted for the server side and the client's text. initHandleParameterAtts runs before the
    * related-info entry is built, so attachments are already file-typed when converted. The
    * show-to value comes from whatever show-to list the parameter holds at call time.
    */
   private static Map<Object, Object> convertComment(MHandleCollaborationParameter handleParameter,CtpAffair affair) throws BusinessException{
		HashMap<Object, Object> mapCcomment = new HashMap<Object, Object>();
		
		mapCcomment.put("moduleId",affair.getObjectId());
		mapCcomment.put("moduleType", handleParameter.getModuleType());
		mapCcomment.put("ctype", 0);
		mapCcomment.put("createId", affair.getMemberId());
		mapCcomment.put("pushMessageToMembers", handleParameter.getPushToMembersStr());
		mapCcomment.put("pid", 0);
		mapCcomment.put("extAtt1", MOpinionUtils.convertAttitude2A8(handleParameter.getAttitude()));
		mapCcomment.put("id", "");
		mapCcomment.put("content", handleParameter.getContent());
		handleParameter = initHandleParameterAtts(handleParameter);
		mapCcomment.put("relateInfo", MOpinionUtils.convertHandleCommentParameter(handleParameter.getAttachmentList(), handleParameter.getAssociateList()));
		mapCcomment.put("showToId", MChoosePersonUtils.convertChoosePersonResultListToSelectStr(handleParameter.getShowToIDList()));
		mapCcomment.put("hidden", handleParameter.isHidden());
		mapCcomment.put("affairId", handleParameter.getAffairID());
		mapCcomment.put("pushMessage", handleParameter.isPush());
		mapCcomment.put("clevel", 1);
		mapCcomment.put("praiseInput", new StringBuilder().append(handleParameter.getPraise()).toString());
		return mapCcomment;
	}
	
   	/**
   	 * Returns an empty string when memberID is the current user, otherwise the current user's
   	 * name; for example, a current user of 7 and memberID 7 give "".
   	 */
   	public static String getProxyName(long memberID) throws BusinessException{
		String currentUserID = String.valueOf(AppContext.currentUserId());
		
		if (currentUserID.equals( new StringBuilder( String.valueOf(memberID)).toString()) ){
			return "";
		}else{
			return AppContext.currentUserName();
		}
	}
   	
   	/**
   	 * The module id is "-1" only for blank supplement text; transCreateParameters calls this only
   	 * with non-blank text, so there it is the summary id. ctype is -1 here, against 0 for handle
   	 * comments.
   	 */
   	private static Map<Object, Object> convertSupplementComment(MCollaborationParameter createParameter,ColSummary summary){
		HashMap<Object, Object> mapCcomment = new HashMap<Object, Object>();
		
		mapCcomment.put("moduleId",Strings.isBlank(createParameter.getSupplementInfo()) ? "-1" :  new StringBuilder().append(summary.getId()).toString());
		mapCcomment.put("moduleType", new StringBuilder(String.valueOf(ModuleType.collaboration.getKey())).toString());
		mapCcomment.put("ctype", -1);
		mapCcomment.put("pid", 0);
		mapCcomment.put("extAtt1", "");
		mapCcomment.put("id", "");
		mapCcomment.put("content", createParameter.getSupplementInfo());
		return mapCcomment;		
	}
   	
   	
   	/**
   	 * Does nothing for blank input. Otherwise it parses the client's form JSON and folds its
   	 * attachments into the top map. It drops four keys so putAll cannot replace the merged
   	 * attachments or the body and section entries built by the caller, then merges the rest.
   	 * Signature data is read from the already trimmed mapper and saved with its history when
   	 * present.
   	 */
   	private static void  putHandleFormData(String formDataListStr,Map<Object, Object> map) throws BusinessException{
   		if(StringUtils.isNotBlank(formDataListStr)){
   			Map<String, Object> dataMapper  = (HashMap<String, Object>) JSONUtil.parseJSONString(formDataListStr);
   			//附件移动。
   			MCollaborationUtils.mergeAllAtt(map, dataMapper);
   			dataMapper.remove("_currentDiv");
   			dataMapper.remove("mainbodyDataDiv_0");
   			dataMapper.remove("attachmentInputs");
   			dataMapper.remove("msignatureIds");
   			map.putAll(dataMapper);	
   			//数据签章
   			String signatureDataStr = MSignatureUtils.getSignatureDataStrFromMapper(dataMapper);
   			if (signatureDataStr != null){
   				mSignatureManager.transSaveSignatureAndHistory(signatureDataStr);
   			}
				
   		}
   	}
   	
   	/**
   	 * Runs only when the form data carries attachments. It concatenates, in order, the top map's
   	 * existing attachment inputs, associated documents, file attachments and the form's
   	 * attachments. For example, 1, 2, 0 and 3 items give 6. The two domain lists stay in the map
   	 * as well.
   	 */
   	private static void mergeAllAtt(Map<Object, Object> topMapper,Map<String, Object> formDataMapper){
		List<Map<String, Object>> formAtts = (List<Map<String, Object>>) formDataMapper.get("attachmentInputs");
		if (formAtts != null && formAtts.size() > 0 ){
			List<Map<String, Object>> attInputs = (List<Map<String, Object>>) topMapper.get("attachmentInputs");
		    List<Map<String, Object>> assDocDomain = (List<Map<String, Object>>) topMapper.get("assDocDomain");
		    List<Map<String, Object>> attFileDomain = (List<Map<String, Object>>) topMapper.get("attFileDomain");
			List<Map<String, Object>> sourceAtts = new ArrayList<Map<String, Object>>();
			if (attInputs != null && attInputs.size() > 0 ){
				sourceAtts.addAll(attInputs);
			}
			if (assDocDomain != null && assDocDomain.size() > 0 ){
				sourceAtts.addAll(assDocDomain);
			}
			if (attFileDomain != null && attFileDomain.size() > 0 ){
				sourceAtts.addAll(attFileDomain);
			}
			sourceAtts.addAll(formAtts);
			topMapper.put("attachmentInputs", sourceAtts);
		}
		
	}
   	
   	/**
   	 * Adds the summary section and a tracking section with both values null, and returns the same
   	 * map it was given. "contentstr" is the JSON of a content object whose only value set here is
   	 * the module id.
   	 */
   	private static Map<Object, Object> convertColSummaryData(Map<Object, Object> map,ColSummary summary,String modifyFlag){
		Map<Object, Object> mapSummaryData = new HashMap<Object, Object>();
		mapSummaryData.put("summaryId",  new StringBuilder().append(summary.getId()).toString());
		mapSummaryData.put("processId", summary.getProcessId());
		mapSummaryData.put("subject", summary.getSubject());
		mapSummaryData.put("isDeleteSupervisior", "false");
		CtpContentAll ctpContentAll = new CtpContentAll();
		ctpContentAll.setModuleId(summary.getId());
		mapSummaryData.put("contentstr",JSONUtil.toJSONString(ctpContentAll));
		mapSummaryData.put("canDeleteORarchive", String.valueOf(summary.getCanArchive()));
		mapSummaryData.put("modifyFlag", modifyFlag);
		map.put("colSummaryData", mapSummaryData);
		//TrackData
		mapSummaryData = new HashMap<Object, Object>();
		mapSummaryData.put("zdgzry", null);
		mapSummaryData.put("isTrack", null);
		map.put("trackDiv_detail", mapSummaryData);
		return map;
	}
   	/**
   	 * A null form operation id becomes "-1", and only a real id makes the body editable. The first
   	 * stored content must exist, since it is taken with get(0). The loaded row is evicted through
   	 * DBAgent after its fields are copied. Content text is left empty and the view state is "2".
   	 */
   	private static Map<Object, Object> convertColbody(long  moduleId,CtpAffair affair) throws BusinessException{
		Map<Object, Object> map = new HashMap<Object, Object>();
		String rightID = affair.getFormOperationId() == null ? "-1" : String.valueOf(affair.getFormOperationId());
		boolean editable = !"-1".equals(rightID);
		List<CtpContentAll> contentList = ctpMainbodyManager.getContentList(ModuleType.collaboration, moduleId, rightID);
		CtpContentAll  ctpcontent = contentList.get(0);
		if(ctpcontent !=null){
			map.put("contentDataId", ctpcontent.getContentDataId());
			map.put("moduleId", moduleId);
			map.put("sort", 0);
			map.put("moduleType", ctpcontent.getModuleType());
			map.put("rightId", rightID);
			map.put("modifyDate", "");
			map.put("moduleTemplateId", ctpcontent.getModuleTemplateId());
			map.put("editable", editable);
			map.put("contentTemplateId", ctpcontent.getContentTemplateId());
			map.put("id", ctpcontent.getId());
			map.put("content", "");
			map.put("contentType", ctpcontent.getContentType());
			map.put("title", ResourceUtil.getString(C_collaboration_properties+"fill_title"));
			map.put("modifyId", AppContext.getCurrentUser().getId());
			map.put("createDate", MDateFormatterUtils.format(ctpcontent.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
			map.put("createId", ctpcontent.getCreateId());
			map.put("viewState", "2");
		}
		DBAgent.evict(ctpcontent);
		return map;
	}
	
	/**
	 * Saves a body the client edited, by one of two exclusive paths. For app 4 with a modified
	 * body and a new attachment id other than -1, it finds the stored non-form, non-HTML content
	 * whose text parses to the old attachment id. It stores the new file under the old file's id
	 * and create date, then bumps the content's modify date. That path returns early, so the
	 * second path runs only for other cases.
	 */
	private static void convertModifyColbody(ColSummary summary,CtpAffair affair,MHandleCollaborationParameter handleParameter) throws BusinessException{		
		
		if(affair.getApp()==4 && handleParameter.isModifyContent() && handleParameter.getAttContentID()!=-1){
            List<CtpContentAll> contentList = ctpMainbodyManager.getContentListByModuleId(summary.getId());
            CtpContentAll ctpcontent = null;
            for (CtpContentAll c : contentList) {
                if(c.getContentType()==MainbodyType.FORM.getKey() || c.getContentType()==MainbodyType.HTML.getKey()){
                    continue;
                }else{
                    try {
                        // Content text that does not parse as a number is logged and skipped, and
                        // the search continues.
                        long contentId = Long.parseLong(c.getContent());
                        if(contentId == handleParameter.getOldAttContentID()){
                            ctpcontent = c;
                            break;
                        }
                    } catch (Exception ee) {
                        log.error("修改新公文正文有问题",ee);
                    }
                }
            }
            if(ctpcontent!=null){
            	String suffix = "";
                FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
                V3XFile f = fileManager.getV3XFile(handleParameter.getOldAttContentID()); 
                MContentUtils.saveFile(fileManager, f.getCreateDate(), f.getId(), handleParameter.getAttContentID(), handleParameter.getAttContentSize(), ApplicationCategoryEnum.collaboration.getKey(), suffix.toLowerCase());
                ctpcontent.setModifyDate(new Date());
                ctpMainbodyManager.saveOrUpdateContentAll(ctpcontent);
            }
            return;
        }
		
		//流程结束的时候要保存最后的正文
		if(!"20".equals(summary.getBodyType()) && handleParameter.isModifyContent() ){
			Map<String, Object> map = new HashMap<String, Object>();
			List<CtpContentAll> contentList = ctpMainbodyManager.getContentList(ModuleType.collaboration, summary.getId(), "");
			CtpContentAll  ctpcontent = contentList.get(0);
			//mainbodyData
        	Long contentDateId = "10".equals(summary.getBodyType()) ? null : Long.valueOf(handleParameter.getOldAttContentID());
        	if(contentDateId!=null){
        		String suffix = MContentUtils.getContentType(summary.getBodyType());
	        	FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	        	V3XFile f = fileManager.getV3XFile(handleParameter.getOldAttContentID());
	        	MContentUtils.saveFile(fileManager,f.getCreateDate(),f.getId(),handleParameter.getAttContentID(),handleParameter.getAttContentSize(),ApplicationCategoryEnum.collaboration.getKey(), suffix.toLowerCase());
        	}
			if(ctpcontent!=null){
				map.put("contentDataId", contentDateId);
				map.put("moduleId", summary.getId());
				map.put("sort", 0);
				map.put("moduleType", ctpcontent.getModuleType());
				map.put("rightId", "");
				map.put("modifyDate", MDateFormatterUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
				map.put("moduleTemplateId", ctpcontent.getModuleTemplateId());
				map.put("contentTemplateId", ctpcontent.getContentTemplateId());
				map.put("id", ctpcontent.getId());
				map.put("content", handleParameter.getOldAttContentID());
				map.put("contentType", ctpcontent.getContentType());
				map.put("title", ctpcontent.getTitle());
				map.put("modifyId", AppContext.getCurrentUser().getId());
				map.put("status", "STATUS_RESPONSE_VIEW");
				map.put("createDate", MDateFormatterUtils.format(ctpcontent.getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
				map.put("createId", ctpcontent.getCreateId());
				map.put("viewState", "1");
				DBAgent.evict(ctpcontent);
				// The rebuilt content is saved with status STATUS_RESPONSE_VIEW and with rule
				// checking switched off through the extra map entry.
				CtpContentAllBean contentAll = (CtpContentAllBean) ParamUtil.mapToBean(map, CtpContentAllBean.class, true);
		        contentAll.putExtraMap("needCheckRule", "false");
		        ctpMainbodyManager.transContentSaveOrUpdate(contentAll);
			}
		}
	}

	/**
	 * Null gives an empty string; any other value gives String.valueOf of it.
	 */
	private static String defaultString(Object o) {
	    if (o != null) {
		return String.valueOf(o);
	    }
	    return "";
	}
	
	/**
	 * Empty or null form data gives "". Otherwise the parent key must map to a nested map, because
	 * its child value is read without a null check.
	 */
	private static String getMainBodyValueFromFromParamByKey(Map<String,Object> formDataMapper,String parentKey,String childKey){
		String result = "";
		if (formDataMapper != null && formDataMapper.size() > 0 ){
			Map<String, Object> tmpMapper = (Map<String, Object>)formDataMapper.get(parentKey);
			result = defaultString(tmpMapper.get(childKey));
		}
		return result;
	}

	/**
	 * Builds the "mainbodyDataDiv_0" section for a new collaboration. Form templates take their
	 * ids from the same section of the client's form JSON and use content type "20". HTML bodies
	 * are unescaped and keep the default type "10". Attachment bodies register a file record under
	 * the attachment id and use the type derived from its suffix.
	 */
	private static Map<Object, Object> convertNewColbody(MCollaborationParameter createParameter,ColSummary summary,String rightID) throws BusinessException{
		String contentDataID = "";
		String moduleTemplateID = "";
		String contentTemplateID = "0";
		String content = "";
		String contentType = "10";
		String id = "";
		String createID = "";
		if (createParameter.isFormTemplate()){
			Map<String, Object> formDataMapper = null;
			String formDataStr = createParameter.getContent().getFormContent().getFormContent();
			if(StringUtils.isNotBlank(formDataStr)){
				formDataMapper = (Map<String, Object>) JSONUtil.parseJSONString(formDataStr);
			}
			contentDataID = getMainBodyValueFromFromParamByKey(formDataMapper, "mainbodyDataDiv_0", "contentDataId");
			createID = getMainBodyValueFromFromParamByKey(formDataMapper, "mainbodyDataDiv_0", "createId");
			id= getMainBodyValueFromFromParamByKey(formDataMapper, "mainbodyDataDiv_0", "id");
			moduleTemplateID = getMainBodyValueFromFromParamByKey(formDataMapper, "mainbodyDataDiv_0", "moduleTemplateId");
			contentTemplateID = getMainBodyValueFromFromParamByKey(formDataMapper, "mainbodyDataDiv_0", "contentTemplateId");

			contentType = "20";
		}else{

			MContent mcontent = createParameter.getContent();
			if (1 == mcontent.getType()){
				
				content = createParameter.getContent().getHtmlContent().getHtmlText();
				// Unescaping runs twice: first through StringEscapeUtils, then by hand for three
				// entities. For example, "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" and then "<b>".
				content = StringEscapeUtils.unescapeHtml(content);
				content = content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
				createID = defaultString(summary.getStartMemberId());
			}else{
				MAttachmentContent attContent = mcontent.getAttContent();
				String suffix = attContent.getSuffix();
				
				// A blank suffix is treated as "DOC" when choosing the content type.
				contentType = MContentUtils.getA8ContentType(Strings.isNotBlank(suffix) ? suffix:"DOC" );
				content = new StringBuilder(
						String.valueOf(attContent.getAttID())).toString();
				contentDataID = new StringBuilder(
						String.valueOf(attContent.getAttID())).toString();
				FileManager fileManager = (FileManager) AppContext
					.getBean("fileManager");
				V3XFile file = new V3XFile();
				file.setAccountId(AppContext.currentAccountId());
				file.setCategory(ApplicationCategoryEnum.collaboration.getKey());
				file.setCreateDate(new Date());
				file.setCreateMember(AppContext.currentUserId());
				file.setDescription("");
				file.setUpdateDate(new Date());
				// The file name is the attachment id plus the lower-cased suffix; for example, id
				// 9001 and suffix "DOCX" give "9001.docx".
				file.setFilename(new StringBuilder(
						String.valueOf(attContent.getAttID())).append(".").append(
						suffix.toLowerCase()).toString());
				file.setId(attContent.getAttID());
				file.setMimeType("msoffice");
				file.setSize(attContent.getSize());
				file.setType(0);
				fileManager.save(file);
			}
		}
		
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("contentDataId", contentDataID);
		map.put("moduleId",  new StringBuilder().append(summary.getId()).toString());
		map.put("sort", 0);
		map.put("moduleType", new StringBuilder(String.valueOf(ModuleType.collaboration.getKey())).toString());
		map.put("rightId", rightID);
		map.put("modifyDate", "");
		map.put("moduleTemplateId", moduleTemplateID);
		map.put("editable", true);
		map.put("contentTemplateId", contentTemplateID);
		map.put("id", id);
		map.put("content", content);
		map.put("contentType", contentType);
		map.put("title", summary.getSubject());
		map.put("modifyId", "");
		map.put("status", "STATUS_RESPONSE_NEW");
		map.put("createDate", MDateFormatterUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
		map.put("createId", createID);
		map.put("viewState", "1");
		return map;
	}
	/**
	 * Converts the client's forward request into a workflow section starting at "start", a main
	 * data section and merged attachments, publishes them in thread context, and returns only the
	 * main data section. The three Boolean flags are unboxed without null checks, so the client
	 * must send them. nodeList must be non-null, because getProcessInfo iterates it directly.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Object, Object> transDoForwardParameters(Map<String,Object> params)
			throws BusinessException {
		Map<Object, Object> map = new HashMap<Object, Object>();
		Object paramValue = null;
		List<MAssociateDocumentParameter> associateList = null;
		List<MAttachmentParameter> attachmentList = null;
		List<MFlowNodeOperateItemParameter> nodeList = null;
		
		String summaryId = (String) params.get("summaryID");
		String affairId = (String) params.get("affairID");
		Boolean forwardOriginalNote = (Boolean) params.get("forwardOriginalNote");
		Boolean forwardOriginalopinion = (Boolean) params.get("forwardOriginalopinion");
		Boolean track = (Boolean) params.get("track");
		String supplementInfo = (String) params.get("supplementInfo");
		paramValue =  params.get("associateList");
		List<Object> list = null;
		if (paramValue != null){
			MAssociateDocumentParameter mdp = null; 
			associateList = new ArrayList<MAssociateDocumentParameter>();
			list = (List<Object>)paramValue;
			// Each element is serialised back to JSON and parsed into the parameter class, so any
			// shape JSONUtil can map is accepted.
			for(Object obj:list){
				String str = JSONUtil.toJSONString(obj);
				mdp = (MAssociateDocumentParameter) JSONUtil.parseJSONString(str, MAssociateDocumentParameter.class);
				associateList.add(mdp);
			}
			// An incoming empty list ends up as null rather than as an empty list.
			if(associateList == null || associateList.size()== 0){
				associateList = null;
			}
		}
		paramValue = params.get("attachmentList");
		if(paramValue != null){
			MAttachmentParameter mp = null;
			attachmentList = new ArrayList<MAttachmentParameter>();
			list = (List<Object>)paramValue;
			for(Object obj:list){
				String str = JSONUtil.toJSONString(obj);
				mp = (MAttachmentParameter) JSONUtil.parseJSONString(str, MAttachmentParameter.class);
				attachmentList.add(mp);
			}
			if(attachmentList == null || attachmentList.size()== 0){
				attachmentList = null;
			}
		}
		paramValue = params.get("nodeList");
		if(paramValue != null){
			nodeList = new ArrayList<MFlowNodeOperateItemParameter>();
			MFlowNodeOperateItemParameter mnop = null;
			list = (List<Object>)paramValue;
			for(Object obj:list){
				String str = JSONUtil.toJSONString(obj);
				mnop = (MFlowNodeOperateItemParameter) JSONUtil.parseJSONString(str, MFlowNodeOperateItemParameter.class);
				nodeList.add(mnop);
			}
			if(nodeList == null || nodeList.size() == 0){
				nodeList = null;
			}
		}
		String[] strArry = getProcessInfo(nodeList);
		Map<String, Object> mapflow = MWorkFlowUtils.transNewWorkflowMap(nodeList,"","-1","","start","","-1"
				,new StringBuilder(String.valueOf(ModuleType.collaboration.getKey())).toString(),"");
		mapflow.put("workflow_node_peoples_input", "");
		mapflow.put("workflow_node_condition_input", "");
		// The select value lists each node as "Type|id"; the human-readable names go to
		// "process_info" in the main data.
		mapflow.put("process_info_selectvalue", strArry[1]);
		mapflow.put("process_message_data", "");
		map.put("workflow_definition", mapflow);
		
		Map<Object, Object> mainData= new HashMap<Object, Object>();
		// The data string is summary id, underscore, affair id and a trailing comma; for example,
		// 100 and 200 give "100_200,".
		mainData.put("data",new StringBuilder(String.valueOf(summaryId)).append("_").append(affairId).append(",").toString());
		mainData.put("process_info", strArry[0]);
		mainData.put("comment", supplementInfo);
		mainData.put("forwardOriginalNote", forwardOriginalNote?"1":"0");
		mainData.put("forwardOriginalopinion", forwardOriginalopinion?"1":"0");
		mainData.put("track", track?"1":"0");
		map.put("DainData", mainData);
		// Forwarded attachments are marked as file type and associated-document names are
		// HTML-unescaped before conversion.
		List<Map> attlist = MOpinionUtils.convertCreateAttachments(initForwardAtts(attachmentList),initForwardAssociate(associateList),true);
		map.put("attachmentInputs", attlist);
		AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY", map);
		return mainData;
	}
	
	/**
	 * Builds the "colMainData" section for a new collaboration with fixed defaults: forwarding,
	 * modifying, editing, attachment editing, archiving and tracking set to "1", and deadline and
	 * reminder set to "0". The template id goes into "tId" only for form templates. Supervision
	 * fields are empty strings when the parameter has no supervision.
	 */
	private static Map<Object, Object> convertColMainData(MCollaborationParameter createParameter,ColSummary summary) throws BusinessException{
		
		Map<Object, Object> map = new HashMap<Object, Object>();
		MSupervise ms = createParameter.getSupervise();
		map.put("temformParentId", "");
		map.put("id", new StringBuilder().append(summary.getId()).toString());
		map.put("contentViewState", "1");
		map.put("newBusiness", "1" );
		
		if (!createParameter.isFormTemplate()){
			map.put("tId", "");
		}else{
			map.put("tId", String.valueOf(createParameter.getTemplateID()));
		}
		
		map.put("resentTime", "");
		map.put("archiveId", "");
		map.put("prevArchiveId", "");
		map.put("sVisorsFromTemplate", "false");
	
		map.put("unCancelledVisor", ms != null ? ms.getSupervisorsId() : "");
		map.put("supervisorIds", ms != null ? ms.getSupervisorsId() : "");
		map.put("tembodyType", "");
		map.put("formtitle", "");
		map.put("saveAsTempleteSubject", "");
		
		
		map.put("subject", createParameter.getTitle());//流程标题	
		map.put("importantLevel", new StringBuilder(String.valueOf(createParameter.getImportLevel())).toString());
		map.put("projectIdSelect", "");
		map.put("projectId","");
		map.put("deadLine", "0");//期限
		map.put("process_info", "");
		map.put("colPigeonhole","1");
		map.put("advanceRemind", "0");
		
		map.put("canTrack", "1");//是否跟踪
		map.put("radioall", "0");	
		map.put("radiopart", null);
		map.put("zdgzry", "");
		
		map.put("supervisorNames", ms != null ? ms.getSupervisors() : "");//流程督办人
		map.put("title", ms != null ? ms.getSuperviseTitle() : "");//流程督办主题
		map.put("canForward", "1");
		map.put("canModify", "1");
		map.put("canEdit", "1");
		map.put("canEditAttachment", "1");
		map.put("canArchive", "1");
		
		map.put("awakeDate", ms != null ? ms.getAwakeDate() : "");//督办发送时间
		
        return map;
		
	}

	/**
	 * 初始化处理意见的附件以及附言
	 * @param handleParameter
	 * @return MHandleCollaborationParameter
	 */
	private static MHandleCollaborationParameter initHandleParameterAtts(MHandleCollaborationParameter handleParameter){
		// Marks every attachment as file type in place and copies associated documents into a new
		// list holding the same objects. Null or empty lists are left as they are, and the same
		// parameter object is returned.
		List<MAttachmentParameter> attachmentList = handleParameter.getAttachmentList();
		List<MAssociateDocumentParameter> associateList = handleParameter.getAssociateList();
		List<MAttachmentParameter> attachmentList1 = new ArrayList<MAttachmentParameter>();
		List<MAssociateDocumentParameter> associateList1 =new ArrayList<MAssociateDocumentParameter>(); 
		if (attachmentList != null && attachmentList.size() > 0 ){
			MAttachmentParameter attachment = null;
			for (MAttachmentParameter att : attachmentList){
				attachment = att;
				attachment.setType(com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE.ordinal());
				attachmentList1.add(attachment);
			}
			handleParameter.setAttachmentList(attachmentList1);
		}
		if (associateList != null && associateList.size() > 0 ){
			MAssociateDocumentParameter tempassociate = null;
			for (MAssociateDocumentParameter associate : associateList){
				tempassociate = associate;
				associateList1.add(tempassociate);
			}
			handleParameter.setAssociateList(associateList1); 
		}
		attachmentList1 = null;
		associateList1 =null;
		return handleParameter;
	}
	
	/**
	 * Blank content gives "". Otherwise the content must contain the marker: the id runs from just
	 * after it to the next single quote. For example, "...fileId:'123'..." gives "123".
	 */
	private static String  getBodyFileIds(String content) throws BusinessException{
		
		String fileId = "";
		if(Strings.isNotBlank(content)){
			int index = content.indexOf(C_collaboration_bodyid)+C_collaboration_bodyid.length();
			int end = content.indexOf("'",index);
			fileId=content.substring(index,end);
		}
		return fileId;
	}
	
	/**
	 * Nodes with a negative type are skipped. The display string joins "name(permission)" with
	 * "、", and the select string joins "Type|id" with ",". The counter only advances for included
	 * nodes, so separators appear only between them. For example, a person 5 and a department 7
	 * give "Member|5,Department|7".
	 */
	private static String[] getProcessInfo(List<MFlowNodeOperateItemParameter> nodeList){
		String[] strArry = new String[2];
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		int i =0;
		for(MFlowNodeOperateItemParameter mno : nodeList){
			
			if(mno.getFlowNodeType() >= 0){
				if(i>0){
					sb.append("、");
					sb1.append(",");
				}
				sb.append(mno.getEntityName()).append("(").append(mno.getPermissionDesc()).append(")");
				if (mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_Person){
					sb1.append("Member").append("|").append(mno.getEntityID());
				}else if(mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_Department){
					sb1.append("Department").append("|").append(mno.getEntityID());
				}else if(mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_SubGrouping){
					sb1.append("SubGrouping").append("|").append(mno.getEntityID());
				}else if(mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_Otype){
					sb1.append("Otype").append("|").append(mno.getEntityID());
				}else if(mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_Occupation){
					sb1.append("Post").append("|").append(mno.getEntityID());
				}else if(mno.getFlowNodeType() ==MConstant.C_iFlowNodeType_Company){
					sb1.append("Account").append("|").append(mno.getEntityID());
				}
				i++;
			}	
		}
		strArry[0] = sb.toString();
		strArry[1] = sb1.toString();
		return strArry;
	}
	
	/**
	 * 初始化转发的附件
	 * @param attachmentList
	 * @return List<MAttachmentParameter>
	 */
	private static List<MAttachmentParameter> initForwardAtts(List<MAttachmentParameter> attachmentList){
		// Returns a new list, never null, holding the same attachment objects, each marked as file
		// type.
		List<MAttachmentParameter> attachmentList1 = new ArrayList<MAttachmentParameter>();
		if (attachmentList != null && attachmentList.size() > 0 ){
			MAttachmentParameter attachment = null;
			for (MAttachmentParameter att : attachmentList){
				attachment = att;
				attachment.setType(com.rentedex.ctp.common.filemanager.Constants.ATTACHMENT_TYPE.FILE.ordinal());
				attachmentList1.add(attachment);
			}
			return attachmentList1;
		}else{
			return attachmentList1;			
		}
	}
	//获得contentall中的ids
	private static Map<String, Object> getIdsfromCotentBean(CtpContentAllBean contentBean){
		// A null bean gives an empty map; otherwise it holds the content data id and the right id
		// for the client's extras.
		Map<String, Object> result = new HashMap<String, Object>();
		if(contentBean != null){
			Long contentDataID = contentBean.getContentDataId();
			String rightID = contentBean.getRightId();
			result.put("contentDataId", contentDataID);
			result.put("rightId", rightID);
		}
		return result;
	}
	
	/**
	 * Returns a new list, never null; each name is HTML-unescaped in place, and a null name
	 * becomes an empty string.
	 */
	private static List<MAssociateDocumentParameter> initForwardAssociate(List<MAssociateDocumentParameter> associateList){
		List<MAssociateDocumentParameter> associateList1 =new ArrayList<MAssociateDocumentParameter>();
		if ( associateList != null && associateList.size() > 0 ){
			MAssociateDocumentParameter tempassociate = null;
			for (MAssociateDocumentParameter associate : associateList){
				tempassociate = associate;
				tempassociate.setName(tempassociate.getName() ==null ? "" : HtmlUtils.htmlUnescape(tempassociate.getName()));
				associateList1.add(tempassociate);
			}
			return associateList1;
		}else{
			return associateList1;
		}
	}
	
	
	/**
	 * 判断当前节点是否是表单只读
	 * @param nodeId
	 * @param process
	 * @return
	 */
	public static boolean getFormOpra(String nodeId, BPMProcess process) throws BusinessException {
		// The node is read-only when its policy's FR flag is "1". Otherwise the policy's operation
		// and form-app strings are parsed; non-numeric values become null. It is then read-only if
		// the form has an auth view with that operation id whose type is show. A null node id or
		// process, or any exception, gives false.
		boolean isFormReadonly = false;
		if (nodeId != null) {
			try {
				if (process != null) {
				    BPMActivity node = process.getActivityById(nodeId);
				    if (node != null) {
				    	    if ("1".equals(node.getRentedexPolicy().getFR())) {
				    	    		isFormReadonly = true;
			    	    	}else {
			    	    		String operationIdString=node.getRentedexPolicy().getOperationName();
			    	    		String formAppString=node.getRentedexPolicy().getFormApp();
			    	    		Long operationId=null;
			    	    		Long formApp=null;
			    	    		try{
			    	    			operationId=Long.parseLong(operationIdString);
			    	    		}catch(NumberFormatException e){
			    	    			operationId=null;
			    	    		}
			    	    		try{
			    	    			formApp=Long.parseLong(formAppString);
			    	    		}catch(NumberFormatException e){
			    	    			formApp=null;
			    	    		}
			    	    		if(formApp!=null){
			    	    			FormBean formBean=FormService.getForm(formApp);
			    	    			List<FormAuthViewBean> operationList =formBean.getAllFormAuthViewBeans();
			    	    			for (FormAuthViewBean operation : operationList) {
										if(operation.getId().equals(operationId) && operation.getType().equals(Enums.FormAuthorizationType.show.getKey()) ){
											isFormReadonly=true;
											break;
										}
									}
			    	    		}
			    	    	}
				    }		       
				}	
				
			} catch (Exception e) {
				log.error(e);
			}			
		}	
		return isFormReadonly;
    }
	private static List<CtpContentAllBean> getContent(String rightID, MCollaboration mCollaboration,ColSummaryVO colSummaryVO, String bodyType  ,int from,HttpServletRequest request) throws BusinessException {
		List<CtpContentAllBean> result = null;
		ColSummary summary = colSummaryVO.getSummary();
		/*
		 * 暂存待办、分发流程（转发者、会签权限）视图，其他为查看
		 */
		int viewState = 1;
		CtpAffair affair = colSummaryVO.getAffair();
		if(Strings.isNotBlank(bodyType)&& Integer.valueOf(MainbodyType.FORM.getKey()).equals(Integer.parseInt(bodyType))){
				//分发，转发，加签后状态判断
				boolean isInform = false;
				if(affair.getState() !=StateEnum.col_sent.getKey() && affair.getState() !=StateEnum.col_waitSend.getKey()){
					// Outside sent and wait-send states, "inform" is true when the node policy is
					// a suffix of "zhihui" or of "inform"; for example, a policy of "inform"
					// matches.
					isInform =  "zhihui".endsWith(affair.getNodePolicy()) || "inform".endsWith(affair.getNodePolicy());
				}
				// A form body opens in state 1 only when mCollaboration supports handling, the
				// node is not inform, from is at most 4 or equal to 7, and the affair is neither
				// sent nor done; otherwise it opens in state 2.
				if(mCollaboration.isSupportHandle() && !isInform && (from<=4||from==7) && affair.getState() !=StateEnum.col_sent.getKey() && affair.getState()!=StateEnum.col_done.getKey()){
					viewState = 1;
				}else{
					viewState = 2;					
				}
		}
		List<CtpContentAllBean> contentList =  MCollaborationUtils.getContent4multipleView(ModuleType.collaboration, summary.getId(), affair.getId() , viewState, rightID, 0);
		// contentView is run a second time with right id "-1" after the content load, so the
		// request attributes it sets reflect this second call.
		MCollaborationUtils.contentView(ModuleType.collaboration, summary.getId(), affair.getId(), viewState, "-1");
		result = contentList;		
		return result;
	}

	/**
	 * 获取正文列表
	 * @param moduleType
	 * @param moduleId
	 * @param affairId
	 * @param viewState
	 * @param rightId
	 * @param index
	 * @return List<CtpContentAllBean>
	 */
	private static List<CtpContentAllBean> getContent4multipleView(ModuleType moduleType ,Long moduleId , Long affairId, Integer viewState,String rightId,  Integer index) throws BusinessException {
		// Runs contentView and loads the contents for the given right id. When there is more than
		// one content, every content after the first has its text and HTML blanked in place. The
		// returned list is the manager's own list, so it carries those blanked entries.
		List<CtpContentAllBean> result  = new ArrayList<CtpContentAllBean>();
		MCollaborationUtils.contentView(moduleType, moduleId, affairId, viewState, rightId);
		List<CtpContentAllBean> contentList =  ctpMainbodyManager.transContentViewResponse(moduleType, moduleId, viewState,rightId, 0,-1L);
		if(contentList!=null && contentList.size()>1){
			result.add(contentList.get(0));
			for(int x=1;x<contentList.size();x++){
				CtpContentAllBean content = contentList.get(x);
				content.setContent("");
				content.setContentHtml("");
				result.add(content);
			}
			ctpMainbodyManager.transContentViewResponse(moduleType, moduleId, viewState,rightId, 0,-1L);
			return contentList;			
		}else{
			result = contentList;
		}
		return contentList;
	}
	
	
	/**
	 * Only delegates to getContent with the same arguments.
	 */
	private static List<CtpContentAllBean> getContentList(String rightID, MCollaboration mCollaboration,ColSummaryVO colSummaryVO, String bodyType  ,int from,HttpServletRequest request) throws BusinessException {
		List<CtpContentAllBean> result = MCollaborationUtils.getContent(rightID, mCollaboration, colSummaryVO, bodyType, from, request);	
		return result;
	}
	
	
	/**
	 * 更新数据签章ID
	 * @param ids
	 * @param summaryID
	 */
	public static void updateSignatures(List<String> ids, long summaryID) {
		// Null or empty id lists do nothing. Each id that parses and exists is reassigned to the
		// current user and to summaryID. Non-numeric ids are logged at info level and skipped.
		if(ids != null && !ids.isEmpty()) {
			ISignatureHtmlDao iSignatureHtmlDao = (ISignatureHtmlDao) AppContext.getBean("iSignatureHtmlDao");

			for(String idStr : ids) {
				try {
					long id = Long.parseLong(idStr);
					CtpIsignatureHtml html = iSignatureHtmlDao.get(id);
					if(html == null) {
						continue;	//不存在则不处理，防止外部伪造
					}
					
					html.setUserId(AppContext.currentUserId());
					html.setDocumentId(summaryID);

					iSignatureHtmlDao.update(html);
				}
				catch(NumberFormatException e) {
					log.info(e.getLocalizedMessage());
				}
			}
		}
	
	}
	/**
	 * Null module type becomes collaboration and a null module id becomes -1. The request must be
	 * in thread context. When the module's content config has a comment template, comments are
	 * loaded with forwards and a draft is chosen. The members who can receive push messages are
	 * also collected. "__huanhang", "contentContext" and "contentCfg" are set on the request in
	 * every case.
	 */
	public static ContentViewRet contentView(ModuleType moduleType, Long moduleId , Long affairId, int viewState,String rightId) throws BusinessException {
		if (moduleType == null) {
		    moduleType = ModuleType.collaboration;
		}
		if (moduleId == null) {
		    moduleId = -1L;
		}
		HttpServletRequest request = (HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		ContentViewRet context = new ContentViewRet();
		context.setModuleId(moduleId);
		context.setModuleType(moduleType.getKey());
		context.setAffairId(affairId);
	
		ContentConfig contentCfg = ContentConfig.getConfig(moduleType);
		if (contentCfg.getCommentTemplate() != null) {
		    commentManager.getCommentsWithForward(moduleType,moduleId );
		    Comment commentDraft = null;
            //草稿
	        //1.affairID一致
	        //2.createID本人
	        List<Comment> draftList = (List<Comment>)request.getAttribute("commentDraftList");
	        if(Strings.isNotEmpty(draftList)){
	            // The first draft created by the current user whose affair id matches (or any such
	            // draft when affairId is null) is chosen, and it is given a fresh id.
	            for(Comment tmpDraft: draftList){
	                if(AppContext.currentUserId() == tmpDraft.getCreateId()){
	                    if(affairId == null || affairId.equals(tmpDraft.getAffairId())){
	                    	commentDraft = tmpDraft;
	                    	commentDraft.setId(UUIDLong.longUUID());
	                        break;
	                    }
	                }
	            }

	        }
		    request.setAttribute("commentDraft", commentDraft);
		    List<Integer> states = new ArrayList<Integer>();
	        states.add(StateEnum.col_sent.getKey());
	        states.add(StateEnum.col_done.getKey());
	        states.add(StateEnum.col_pending.getKey());
	        states.add(StateEnum.col_waitSend.getKey());
		    List<CtpAffair> pushMessageList=affairManager.getAffairsByObjectIdAndStates(moduleId,states);
            // Sorts sent affairs before done ones, with all others after; Collections.sort is
            // stable, so the order within each group is kept.
            Collections.sort(pushMessageList,new Comparator<CtpAffair>(){
                @Override
                public int compare(CtpAffair o1, CtpAffair o2) {
                    if(o1.getState().intValue() == StateEnum.col_sent.getKey()){
                        return -1;
                    }else if(o2.getState().intValue() == StateEnum.col_sent.getKey()){
                        return 1;
                    }
                    
                    if(o1.getState().intValue() == StateEnum.col_done.key()){
                        return -1;
                    }else if(o2.getState().intValue() == StateEnum.col_done.key()){
                        return 1;
                    }
                    return 0;
                }
                
            });
            //将已发，已办，暂存待办的人员选入，去除人员重复
            List<Long> memberIdList=new ArrayList<Long>();
            List<CtpAffair> pushMessageListAffair = new ArrayList<CtpAffair>();
            // Keeps affairs that are temporarily pending, done, sent or in one of the three
            // special-back sub states. It excludes the current user and keeps only the first
            // affair per member, so after the sort a member's sent affair is preferred to a done
            // one.
            for(CtpAffair r:pushMessageList){
            	//如果是暂存待办，已办，以及已经取回，回退，被统计不包括在内
            	if((r.getSubState().intValue()==SubStateEnum.col_pending_ZCDB.key() && r.getState().intValue()==StateEnum.col_pending.key())
            			||r.getState().intValue()==StateEnum.col_done.key()||r.getState().intValue()==StateEnum.col_sent.key()
            			||r.getSubState().intValue()==SubStateEnum.col_pending_specialBack.key()
            			||r.getSubState().intValue()==SubStateEnum.col_pending_specialBacked.key()
            			||r.getSubState().intValue()==SubStateEnum.col_pending_specialBackCenter.key()){
            		if(!r.getMemberId().equals(AppContext.currentUserId())){
            			if(!memberIdList.contains(r.getMemberId())){
            				memberIdList.add(r.getMemberId());
            				pushMessageListAffair.add(r);
            			}
            		}
            	}
            }
		    request.setAttribute("commentPushMessageToMembersList", pushMessageListAffair);
		    
		    //以便取到commentMaxPathStr
		    context.setCommentMaxPath((String)AppContext.getRequestContext("commentMaxPathStr"));
		}

	
		request.setAttribute("__huanhang", "\r\n");
		request.setAttribute("contentContext", context);
		request.setAttribute("contentCfg", contentCfg);

		return context;
	}
	

	/**
	 * Returns whether the client may switch to a phone view: true when the auth view's view bean
	 * is a phone view or has one. It returns false when the form is missing or is itself a phone
	 * form. rightID must parse as a long, and the form must have an auth view with that id. The
	 * style value and result map are local only.
	 */
	public static boolean  hasPhoneView(String rightID,long formId){
		//此处需判断是否有styl 为1的视图
		String style = "4";
		Boolean canSwitchView = false;
		FormBean form = formCacheManager.getForm(formId);
		if(form!=null){//取formauthviewbean 取viewbean
			FormAuthViewBean authViewBean = form.getAuthViewBeanById(Long.parseLong(rightID));
			FormViewBean viewBean = authViewBean.getViewBean(form, true);
			if(form.isPhoneForm()){								
				style = "4";					
			}
			else if(viewBean.isPhone()){
				canSwitchView = true;
				style = "4";
			}else{
				if(viewBean.hasPhoneView()){
					canSwitchView = true;
					style = "4";
				}
				else{
					style = "1";
				}				
			}
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("style", style);
		result.put("phoneView", canSwitchView);
		return canSwitchView;
	}
	//新建处理客户端类型做控件类型判断
	public static void setContentStyleByLoginType(){
		// For an online user whose login type is "ipad", sets the thread-context "style" to "1",
		// which setCollaborationValues and convertNewCollTranVO read back; other login types leave
		// it unchanged.
		OnlineUser onlineuser = OnlineRecorder.getOnlineUser(AppContext.currentUserLoginName());
		if(onlineuser!=null){
			String loginType = onlineuser.getLoginType();
			if("ipad".equals(loginType)){
				AppContext.putThreadContext("style", "1");
			}
		}
	}
	
}
