/*
 * Converts electronic-document summaries, affairs and opinions into mobile view objects, and
 * carries out the mobile client's document actions: finish or temporarily hold a pending item,
 * step back, stop, and withdraw or take back. Every method is static and gets its managers either
 * as arguments or from AppContext by bean name. List screens go through trans2MPageData, then
 * transResult, then calculateSurplusTime. The detail screen goes through getMEdocSummary, which
 * merges stored opinions with HTML handwritten signatures through getEdocOpinionSignatureMap and
 * getBindItem. Each workflow action first asks WorkflowAjaxManager for a string array holding
 * "true" or "false" and a message, then builds an EdocOpinion with initOpinion, which replaces the
 * affair's earlier opinion and its attachments through doAttachment.
 */
package com.rentedex.apps.m1.edoc.bo;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.event.CollaborationCancelEvent;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.index.util.Convertor;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.signature.MSignatureHelper;
import com.rentedex.apps.m1.common.bo.workflow.MFlowNodeOperateUtils;
import com.rentedex.apps.m1.common.bo.workflow.MWorkFlowUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.edocform.MEdocFormItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.office.HandWriteManager;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.supervise.enums.SuperviseEnum;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.edoc.EdocEnum;
import com.rentedex.v3x.edoc.constants.EdocNavigationEnum;
import com.rentedex.v3x.edoc.constants.EdocOpinionDisplayEnum;
import com.rentedex.v3x.edoc.domain.EdocElement;
import com.rentedex.v3x.edoc.domain.EdocForm;
import com.rentedex.v3x.edoc.domain.EdocFormElement;
import com.rentedex.v3x.edoc.domain.EdocFormExtendInfo;
import com.rentedex.v3x.edoc.domain.EdocOpinion;
import com.rentedex.v3x.edoc.domain.EdocRegister;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.domain.EdocZcdb;
import com.rentedex.v3x.edoc.manager.EdocElementFlowPermAclManager;
import com.rentedex.v3x.edoc.manager.EdocElementManager;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocHelper;
import com.rentedex.v3x.edoc.manager.EdocManager;
import com.rentedex.v3x.edoc.manager.EdocMessagerManager;
import com.rentedex.v3x.edoc.manager.EdocRegisterManager;
import com.rentedex.v3x.edoc.manager.EdocSummaryManager;
import com.rentedex.v3x.edoc.manager.EdocZcdbManager;
import com.rentedex.v3x.edoc.util.EdocOpinionDisplayUtil;
import com.rentedex.v3x.edoc.util.EdocUtil;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.EdocSummaryModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.exchange.domain.EdocRecieveRecord;
import com.rentedex.v3x.exchange.manager.RecieveEdocManager;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;
import com.rentedex.v3x.system.signet.enums.V3xHtmSignatureEnum;
import com.rentedex.v3x.system.signet.manager.V3xHtmDocumentSignatManager;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 公文的Utils
 *
 */
public class MEdocUtils{
	/**
	 * Shared logger for the failures these methods catch and only log: summary updates, lock
	 * releases and remaining-time calculation.
	 */
	private static final Log LOG = LogFactory.getLog(MEdocUtils.class);
	
	/**
	 * Resource-key prefix for collaboration messages; the lookups below write their keys out in
	 * full.
	 */
	private static final String C_collaboration_properties = "m1.collaboration.";
	/**
	 * 转成PageData
	 * 
	 */
	public static MPageData<MEdocListItem> trans2MPageData(List<EdocSummaryModel> edocList,int affairState,int edocType, OrgManager orgManager, AffairManager affairManager, WorkTimeManager workTimeManager) throws BusinessException{
		// A null edocList yields an empty MPageData with no total and no data list, so callers
		// must handle a null data list.
		MPageData<MEdocListItem> mPageData = new MPageData<MEdocListItem>();
		if(edocList!=null){
			List<MEdocListItem> resultList = new ArrayList<MEdocListItem>();
			// The total comes from Pagination's row count rather than from edocList's size, so it
			// can be larger than the page of items converted here; setPagination turns counting on
			// before a paged query.
			mPageData.setTotal(Pagination.getRowCount());
			MEdocListItem item = null;
			for(EdocSummaryModel edoc:edocList){
				// A new item is made for each summary because transResult fills in the object it
				// is given and returns that same object.
				item = new MEdocListItem();
				resultList.add(transResult(item,edoc,affairState,edocType,orgManager,affairManager,workTimeManager));
			}
			mPageData.setDataList(resultList);
			return mPageData;
		}
		return mPageData;
	}
	/**
	 * 公文PO转成MEdocListItem对象
	 * @param item
	 * @param edoc
	 * @param affairState
	 * @param edocType
	 * @param orgManager
	 * @param affairManager
	 * @param workTimeManager 
	 * @return
	 * @throws BusinessException
	 */
	public static MEdocListItem transResult(MEdocListItem item,EdocSummaryModel edoc,int affairState,int edocType,OrgManager orgManager,AffairManager affairManager, WorkTimeManager workTimeManager) throws BusinessException{
		// The affair is loaded by id here and not taken from the model, because its app, receive
		// time and complete time drive the type, timing and view flags below.
		EdocSummary summary = edoc.getSummary();
		CtpAffair  affair = affairManager.get(edoc.getAffairId());
		if(summary!=null){
			String secretLevel=summary.getSecretLevel();
			// Blank values and the literal text "null" are skipped, so secretLevel is parsed only
			// when it holds real content; a non-numeric value still throws NumberFormatException.
			if(secretLevel!=null && secretLevel.trim().length()>0 && !"null".equalsIgnoreCase(secretLevel)){
				item.setSecretLevel(Integer.parseInt(secretLevel));//保密
			}
			String subject=summary.getSubject();
			// HTML line breaks in the subject become spaces so that the list title stays on one
			// line; for example "A<br/>B" becomes "A B".
			item.setTitle(subject.replaceAll("<br/>", " ").replaceAll("<br>", " "));//标题
			item.setEdocType(affair.getApp());//公文类型
			Boolean hasAttsFlag=summary.isHasAttachments();
			item.setHasAttsFlag(hasAttsFlag);//附件标记
			String sname="";
			// Any exception while resolving the starter, including a missing member whose getName
			// fails, falls back to the current user's id and name.
			try {
				item.setStartMemberID(summary.getStartUserId());//发起ID
				V3xOrgMember startMember = orgManager.getMemberById(summary.getStartUserId());
				sname = startMember.getName();//发起人名字
			} catch (Exception e) {
				item.setStartMemberID(AppContext.currentUserId());
				V3xOrgMember startMember = orgManager.getMemberById(AppContext.currentUserId());
				sname = startMember.getName();//人员不存在，认为是当前登录人
			}
			//兼容兼职逻辑
			String shortName = "";
			// When the summary has no account id, the starter's own account is used, so the
			// comparison below always has a value.
			Long accountId = summary.getOrgAccountId();
			if(accountId == null){
				accountId = orgManager.getMemberById(item.getStartMemberID()).getOrgAccountId();
			}
			// Starters from another account get that account's short name, or its full name when
			// the short name is blank, in parentheses after their name, for example "name(short
			// name)". Starters from the login account get no suffix.
			if(!accountId.equals(AppContext.currentAccountId())){
				V3xOrgAccount account = orgManager.getAccountById(accountId);
				if(account != null){
					shortName = account.getShortName();
					shortName = "(" + (Strings.isNotBlank(shortName)?shortName:account.getName()) + ")";
				}
			}
			item.setStartMemberName(sname + shortName);
			item.setIcon(MChoosePersonUtils.getMemberIcon(item.getStartMemberID()));

			item.setEdocID(summary.getId());
			item.setAffairID(edoc.getAffairId());
			item.setAffairState(affairState);
			item.setFlowState(edoc.getState());
			item.setDocNumber(summary.getDocMark());//公文文号
			item.setDocInternalNumber(summary.getSerialNo());//内部文号
			// Items count as read by default; only the sub-state check below can set them to
			// unread.
			item.setReadFlag(true);
			if(edoc.getAffair() != null && edoc.getAffair().getSubState() != null){
				// Only pending items (state 3) whose sub-state is 11 are marked unread.
				boolean isRead = affairState!=3 || edoc.getAffair().getSubState() != 11;
				item.setReadFlag(isRead);
			}

			item.setCreateDate(summary.getCreateTime());//创建日期
			// A track value of exactly 1 means the item is tracked; null or any other value means
			// it is not.
			item.setTrace(edoc.getTrack() != null && edoc.getTrack()==1);
			String importantLevel = summary.getUrgentLevel();
			// The urgency level is parsed only when it is not blank, so importLevel keeps its
			// default when the summary has none.
			if(StringUtils.isNotBlank(importantLevel))
			item.setImportLevel(Integer.parseInt(importantLevel));//重要程度
			
			Long deadLine = edoc.getDeadLine();
			
			item.setReceiveDate(affair.getReceiveTime());
			// Remaining time is shown only for affair states 3 and 5 and only for a positive
			// deadline. It counts from the affair's receive time when there is one, and otherwise
			// from the summary's creation time.
			if((affairState==3 || affairState==5) && deadLine!=null && deadLine>0){//剩余时间				
				if(edoc.getAffair() == null){
					item.setRemainingTime(calculateSurplusTime(edoc.getSummary().getCreateTime(),deadLine,workTimeManager));
				}else{
					if(item.getReceiveDate()!=null){
						item.setRemainingTime(calculateSurplusTime(item.getReceiveDate(),deadLine,workTimeManager));
					}else{
						item.setRemainingTime(calculateSurplusTime(edoc.getSummary().getCreateTime(),deadLine,workTimeManager));
					}
				}
			}
			item.setHandleDate(null);
			// The handle date is set only for states above 3 other than 5, and only when the model
			// carries an affair; in every other case it stays null.
			if(affairState>3 && affairState!=5 && edoc.getAffair() != null)//处理日期 
				item.setHandleDate(affair.getCompleteTime());

			//当前范围不建议查看，需要从详细中查看
			if(summary.getDocMark2() != null && summary.getDocMark2().trim().length() > 0 && 
					summary.getSendTo2() != null && summary.getSendTo2().trim().length() > 0){
				item.setSupportView(false);
				item.setCanNotViewType(1);
			}else{
				// Registration, exchange send, exchange sign and receive-distribute affairs each
				// get their own cannot-view code (10, 8, 9, 11); every other app is viewable.
				if(affair.getApp()==ApplicationCategoryEnum.dengji.getKey()||affair.getApp()==ApplicationCategoryEnum.edocRegister.getKey()){
					item.setSupportView(false);
					item.setCanNotViewType(10);
				}else if(affair.getApp() == ApplicationCategoryEnum.exSend.getKey()){
					item.setSupportView(false);
					item.setCanNotViewType(8);
				}else if(affair.getApp() == ApplicationCategoryEnum.exSign.getKey()){
					item.setSupportView(false);
					item.setCanNotViewType(9);
				}else if(affair.getApp() == ApplicationCategoryEnum.edocRecDistribute.getKey()){
					item.setSupportView(false);
					item.setCanNotViewType(11);
				}else {
					item.setSupportView(true);
				}
			
			}
			// Only plain edoc affairs get module type 4; other apps keep the item's default.
			if(affair.getApp() == ApplicationCategoryEnum.edoc.getKey()){
				item.setModuleType(4);
			}
		}
		return item;
	}
	/**
	 * 转成MEdocSummary
	 *
	 */
	public static MEdocSummaryBO getMEdocSummary(MEdocSummaryBO mEdocSummary,EdocSummary summary,CtpAffair affair, OrgManager orgManager,AttachmentManager attachmentManager, EdocFormManager edocFormManager 
			,EdocManager edocManager, TemplateManager templateManager, AffairManager affairManager, FileManager fileManager,EdocElementManager edocElementManager,Map<String,Map<String,String>> formMap,EdocElementFlowPermAclManager edocElementFlowPermAclManager,PermissionManager permissionManager, boolean isRead, MGetEdocParameter parameter) throws BusinessException{
		// The view-support check runs only for items that are not archived (archive id "-1") and
		// whose entry source is not 5 or 6. An item that fails it returns at once with handling
		// disabled and no content filled in.
		if("-1".equals(parameter.getArchiveID()) && parameter.getFrom()!=5 && parameter.getFrom()!=6){//是否支持查看公文
			if(!MEdocHelper.isSupportView(affair, summary, mEdocSummary)){
				mEdocSummary.setSupportHandle(false);
				return mEdocSummary;
			}
		}
		mEdocSummary = MEdocHelper.transEdocSummary(mEdocSummary,affair,summary,orgManager);
		// Attachments are looked up with the summary id as both reference and sub-reference, which
		// selects the summary's own attachments and not those of its opinions.
		List<Attachment> lstAttachment = attachmentManager.getByReference(summary.getId(), summary.getId());
		StringBuffer sb = new StringBuffer();
		if(lstAttachment != null && lstAttachment.size() > 0){
			mEdocSummary.setAttachmentList(MAttachmentUtils.convertAttachmentList(lstAttachment));//获得附件
			mEdocSummary.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(lstAttachment));//关联文档
			int i=0;
			// Builds the numbered attachment text for the PC form, where type-2 entries are not
			// numbered; for example, two ordinary files a and b give "1、a\r\n2、b".
			for(Attachment ma:lstAttachment){
				if(i>0){sb.append("\r\n");}
				if(ma.getType().intValue() != 2){
					sb.append((i + 1) + "、").append(ma.getFilename());//获得PC端附件描述
					i++;
				}
			}
		}

		V3xHtmDocumentSignatManager htmSignetManager = (V3xHtmDocumentSignatManager) AppContext.getBean("htmSignetManager");
		/**获得会签意见  begin*/
	    //公文单签批意见显示的位置控制设置（从表单附加属性中获得配置）
		FormOpinionConfig displayConfig = MEdocHelper.getEdocOpinionDisplayConfig(summary,edocFormManager,templateManager);
		// Opinions are first read according to the form's display configuration; when that gives
		// nothing, they are read again with the boolean variant set to false.
		Map<String, EdocOpinionModel>  opinionMap = edocManager.getEdocOpinion(summary,displayConfig);
		if(opinionMap == null || opinionMap.size() == 0){
			opinionMap = edocManager.getEdocOpinion(summary, false);
		}
		// Handwritten HTML signatures are merged into the opinion map under the form element each
		// one is bound to, so the body renderer sees opinions and signatures together.
		opinionMap = getEdocOpinionSignatureMap(htmSignetManager,summary.getId(), opinionMap, edocFormManager, templateManager, summary);
		String binditem = "";
		// Bind handling applies only to pending affairs (state 3) whose sub-state is 13, 12 or 6.
		if(affair.getState() == 3 && (affair.getSubState()==13||affair.getSubState()==12||affair.getSubState()==6)){
			binditem = getBindItem(summary, affair, edocFormManager, templateManager);
			EdocOpinionModel eom = null;
			if(Strings.isNotBlank(binditem)){
				// The bind location has the form "element_suffix"; only the part before the first
				// underscore names the form element and is used as the opinion-map key.
				mEdocSummary.setBindOpinionCtr(binditem.split("[_]")[0]);
				if(opinionMap != null && opinionMap.size() > 0){
				    eom = opinionMap.get(binditem.split("[_]")[0]);
				}else{
					opinionMap = new HashMap<String, EdocOpinionModel>();
				}
				// When the bound element has no opinion yet, the first saved signature for field
				// "hw" plus the element name is wrapped in an empty opinion model, so the form
				// still shows that signature.
				if(eom == null){//单签批，且绑定元素没有意见
					List<V3xHtmDocumentSignature> signatureList = htmSignetManager.findBySummaryIdPolicyAndType(summary.getId(), "hw"+binditem.split("[_]")[0], V3xHtmSignatureEnum.HTML_SIGNATURE_DOCUMENT.getKey());
					if(signatureList != null && signatureList.size() > 0){
						EdocOpinionModel model = new EdocOpinionModel();
						model.setOpinions(new ArrayList<EdocOpinion>());
						V3xHtmDocumentSignature v3xHtmDocumentSignature = signatureList.get(0);
						List<V3xHtmDocumentSignature> signList = new ArrayList<V3xHtmDocumentSignature>();
						signList.add(v3xHtmDocumentSignature);
						model.setV3xHtmDocumentSignature(signList);
						opinionMap.put(binditem.split("[_]")[0], model);
					}
				}
			}
			
		}
		// Renders the document body with the merged opinion map, the attachment text built above
		// and the bound element name, which is empty when there is no bind location.
		MEdocHelper.setRentedexDocumentBody(mEdocSummary,summary,affair,fileManager,affairManager, opinionMap, edocFormManager,displayConfig,edocElementManager,edocManager,orgManager,attachmentManager,templateManager,edocElementFlowPermAclManager,permissionManager,formMap, isRead,sb.toString(), Strings.isNotBlank(binditem) ? binditem.split("[_]")[0] : "");
		// Supplementary opinions are filled in only when more than the content was requested and
		// an opinion map exists.
		if(!parameter.isOnlyShowContent() && opinionMap != null){
			EdocOpinionModel senderOpinions = opinionMap.get("senderOpinion");//发表意见
			
			EdocOpinionModel niwenOpinions = opinionMap.get("niwen");//拟稿意见
			// Received documents store the drafting opinion under "dengji" instead of "niwen", so
			// that key is tried second.
			if(niwenOpinions == null){//收文判断存放的key
				niwenOpinions = opinionMap.get("dengji");
			}
			// Three cases follow. If only a sender opinion exists, it is shown. If there is no
			// drafting opinion at all, the sender opinions are taken from the display conversion.
			// If a drafting opinion exists, it is shown only when the rendered form HTML has no
			// "niwen" slot for it.
			if(senderOpinions != null && niwenOpinions == null){
				mEdocSummary.setSupplementInfoList(MEdocHelper.trans2RentedexSupplementInformationList(senderOpinions));
				
			}else if(niwenOpinions == null){
				EnumManager enumManager = (EnumManager)AppContext.getBean("enumManager"); 
				/* 流程节点权限*/
				Map<String, Object> strMap = EdocOpinionDisplayUtil.convertOpinionToString(opinionMap, displayConfig, affair, (affair.getState() == 3), new ArrayList<>());
				List<EdocOpinion> opinionList = (List<EdocOpinion>)strMap.get("senderOpinionList");
				if(opinionList != null){
					mEdocSummary.setSupplementInfoList(MEdocHelper.transEdocOpinions(opinionList));
				}
			}else if(niwenOpinions != null){
				String htmlstr = mEdocSummary.getContent().getDocFormHTML();
				if(htmlstr.indexOf("niwen")<0){//文单中没有拟文意见位置时单独显示
					mEdocSummary.setSupplementInfoList(MEdocHelper.trans2RentedexSupplementInformationList(niwenOpinions));
				}
			}			
		}
				
		// Handling support is narrowed again only for pending affairs that still allow it, using
		// the node policy and document type.
		if(mEdocSummary.isSupportHandle() && affair.getState() == StateEnum.col_pending.key()){//更新是否支持表单处理
			mEdocSummary.setSupportHandle(isSupportHandle(summary, affair));
		}
		return mEdocSummary;
	}
	/**
	 * 获得指定affair的审核元素
	 * @param summary
	 * @param affair
	 * @param edocFormManager
	 * @param templateManager
	 * @return
	 */
	public static String getBindItem(EdocSummary summary,CtpAffair affair,EdocFormManager edocFormManager,TemplateManager templateManager){
		// The form's elements are scanned for element id 218; whether it is present is passed to
		// getBindName as the fallback for finding a location.
		List<EdocFormElement> efeLs = edocFormManager.getEdocFormElementByFormId(summary.getFormId());
		boolean hasOther = false;
		for(EdocFormElement efe : efeLs) {
			if(efe.getElementId() == 218) {
				hasOther = true;
				break;
			}
		}
		// Opinion locations are looked up per form and per flow-permission account, so the same
		// node policy can map to different elements in different accounts.
		long flowPermAccout = EdocHelper.getFlowPermAccountId(summary.getOrgAccountId(), summary, templateManager);
		
		Hashtable<String , String> opinionLocation = edocFormManager.getOpinionLocation(summary.getFormId(), flowPermAccout);

		String policy = affair.getNodePolicy();
		// A blank node policy gives no configured location, and so always falls back to
		// MEdocHelper.getBindName; the result can be any string, including blank, so callers check
		// with Strings.isNotBlank.
		String location =  Strings.isBlank(policy) ? "" : opinionLocation.get(policy);
		location = Strings.isBlank(location) ? MEdocHelper.getBindName(summary,policy,hasOther,edocFormManager) : location;
		return location;
	}
	
	/**
	 *
	 * @param affirId  (流程ID或者是AffirID)
	 * @return
	 * @throws BusinessException
	 */
	public static List<MOpinion> getEdocOpinions(long edocId,long affirId,EdocManager edocManager,AffairManager affairManager,EdocFormManager edocFormManager,TemplateManager templateManager,AttachmentManager attachmentManager,OrgManager orgManager) throws BusinessException{
		List<MOpinion> listOpinion = new ArrayList<MOpinion>();
		EdocSummary summary = null;
		// A missing affair gives an empty list.
		CtpAffair affair = affairManager.get(affirId);
		if(affair == null){
			return listOpinion;
		}else if(edocId == affirId || edocId==0){
			edocId = affair.getObjectId();
		}
		summary = edocManager.getEdocSummaryById(edocId,false);
		if(summary == null){
			return listOpinion;
		}
		List<EdocFormElement> efeLs = edocFormManager.getEdocFormElementByFormId(summary.getFormId());
		StringBuffer sb = new StringBuffer();
		if(efeLs!=null){
			EdocElementManager edocElementManager = (EdocElementManager)AppContext.getBean("edocElementManager");
			for(EdocFormElement element : efeLs) {
				String elementId="";
				// Element ids are zero-padded to three digits before lookup; for example 5 becomes
				// "005", 42 becomes "042", and 218 stays "218". Ids of 0 or below take the
				// unpadded branch.
				if(element.getElementId()<10 && element.getElementId()>0){
					elementId="00"+String.valueOf(element.getElementId());
				}else if(element.getElementId()<100 && element.getElementId()>=10){
					elementId="0"+String.valueOf(element.getElementId());
				}else{
					elementId+=element.getElementId();
				}
				EdocElement edocElement = null;
				// Non-group editions look elements up by numeric id. Group editions try the string
				// id first and fall back to the numeric id.
				if(!((Boolean)SysFlag.sys_isGroupVer.getFlag())){
					edocElement = edocElementManager.getEdocElementsById(Long.valueOf(elementId));
				}else{
					edocElement = edocElementManager.getEdocElement(elementId);
					if(edocElement == null){
						edocElement = edocElementManager.getEdocElementsById(Long.valueOf(elementId));
					}
				}
				if(edocElement != null){
					// Builds a comma-joined list of the field names this form already places, used
					// below to find opinions that have no field of their own.
					sb.append(edocElement.getFieldName()).append(",");
				}
				// The condition holds for affair states 1 and 2, and for any other state with a
				// non-blank node policy. In those cases, a form whose content has a dedicated
				// other-opinion box returns an empty list.
				if(element.getElementId()==218 && (affair.getState()==2||affair.getState()==1||(affair.getState() != 2 && !Strings.isBlank(affair.getNodePolicy())))){
					EdocForm edocForm = edocFormManager.getEdocForm(summary.getFormId());
					if(edocForm == null){
						// Without a stored form, the login account's default form for this
						// document type is used; with no form at all, the content stays empty and
						// the check is skipped.
						edocForm = edocFormManager.getDefaultEdocForm(CurrentUser.get().getLoginAccount(), summary.getEdocType());
					}
					String content = "";
					if(edocForm!=null){
						content = edocForm.getContent();
					}
					// indexOf greater than 0, rather than 0 or more, means a match at the very
					// start of the content is not counted.
					if(content.indexOf("my:otherOpinion")>0){//如果存在其它意见框体，其它意见不能点击
						return listOpinion;
					}
				}
			}
		}
		FormOpinionConfig displayConfig = MEdocHelper.getEdocOpinionDisplayConfig(summary,edocFormManager,templateManager);
		// Only the latest opinion per handler is requested when the display type is DISPLAY_LAST.
		Map<String, EdocOpinionModel> opinionModelMap =edocManager.getEdocOpinion(summary, EdocOpinionDisplayEnum.OpinionDisplaySetEnum.DISPLAY_LAST.getValue().equals(displayConfig.getOpinionType()));
		if(opinionModelMap != null) {
			EdocOpinionModel otherOpinions = opinionModelMap.get("otherOpinion");//其它意见
			// Without an "otherOpinion" entry, the first non-null model whose key does not occur
			// in the field-name list is used. The test is a substring check, so a key contained in
			// any field name counts as placed.
			if(otherOpinions==null){
				Set<String> set = opinionModelMap.keySet();
				String els = sb.toString();
				for(String str:set){
					if(els.indexOf(str)<0){
						if(opinionModelMap.get(str)!=null){
							otherOpinions = opinionModelMap.get(str);
							break;
						}
					}
				}
			}
			// otherOpinions can still be null here when every key is placed; it is passed on
			// unchanged.
			listOpinion =  MEdocElementHelper.getMOpinionList(otherOpinions,displayConfig,attachmentManager,orgManager);
		}
		return listOpinion;
	}
	/**
	 * 完成待办
	 */
	public static MResultMessage transFinishWorkItem(MHandleEdocParameter handleParameter,EdocSummary summary,CtpAffair affair,
			EdocManager edocManager, AttachmentManager attachmentManager, WorkflowApiManager wapi, int handleType,
			WorkflowAjaxManager WFAjax, AffairManager affairManager,OrgManager orgManager, EdocFormManager edocFormManager, 
			TemplateManager templeteManager) throws BusinessException{
		EdocMessagerManager edocMessagerManager = (EdocMessagerManager) AppContext.getBean("edocMessagerManager");
		MResultMessage message = new MResultMessage();
		String policy = "";//节点权限
		// Only pending affairs (state 3) can be finished or held; any other state returns a
		// failure message before anything is written.
		if(affair.getState()!=3){
			message.setSuccess(false);
			message.setMessage(ResourceUtil.getString("m1.edoc.handled.or.end.stepstop"));
			return message;
		}else{
			policy = affair.getNodePolicy();
			String[] str = null;
			// Handle type 12 is the temporary-hold path and asks whether the item can be held;
			// every other type asks whether the current node can be submitted.
			if(handleType == 12){
				str = WFAjax.canTemporaryPending("" + affair.getSubObjectId());
			}else{
				str = WFAjax.canWorkflowCurrentNodeSubmit("" + affair.getSubObjectId() );
			}
			// A null answer or a first element other than "false" lets processing continue;
			// "false" returns the second element as the failure message.
			if(str != null && "false".equalsIgnoreCase(str[0])){
				message.setSuccess(false);
				message.setMessage(str[1]);
				return message;
			}
		}
		EdocOpinion opinion = initOpinion(handleParameter,summary,affair,edocManager,attachmentManager,affairManager);
		if(Strings.isNotBlank(policy)){
			// The opinion location configured for this node policy decides whether the opinion is
			// reported to the superior account, which happens only when its element part is
			// "report".
			String disPosition = (String)edocFormManager.getOpinionLocation(summary.getFormId(),EdocHelper.getFlowPermAccountId(summary, AppContext.getCurrentUser().getLoginAccount(), templeteManager)).get(policy);
			if(disPosition != null){
				String[] dis = disPosition.split("[_]");
				disPosition = dis[0];
				if("report".equals(disPosition)){
					opinion.setIsReportToSupAccount(true);
				}
			}
		}
		
		String process_xml = "";
		String readyObjectJSON = "";
		String messageDataListJSON = "";
		String changeMessage = "";
		
        // Node operations such as adding or removing handlers are processed only when the client
        // sent at least one.
        int nodeOperateSize = handleParameter.getFlowNodeOperateList() != null ?handleParameter.getFlowNodeOperateList().size(): 0;
        
        if (nodeOperateSize > 0) {
			StringBuffer sb = new StringBuffer();
			Long uid = affair.getMemberId();
			/*处理人员已停用时使用当前登录人*/
			if(orgManager.getMemberById(uid).getState()==2){
				uid = AppContext.currentUserId();
			}
			// The context string joins case id, affair id, module id, sub-object id and user id
			// with "#"; for example "100#200#4#300#500".
			sb.append(summary.getCaseId() + "").
					append("#").
					append(handleParameter.getAffairID() + "").
					append("#").
					append(handleParameter.getModuleID() + "").
					append("#").
					append(affair.getSubObjectId() + "").
					append("#").
					append(uid + "");
			String[] strObject = MFlowNodeOperateUtils.convertNodeOperate(handleParameter.getFlowNodeOperateList(),
						        summary.getProcessId(),
						        handleParameter.getCurrentNodeID(),
						        affair.getMemberId()+"",
						        "0",
						        wapi,
						        summary.getOrgAccountId(),
						        sb.toString());
				// Only positions 0, 1, 4 and 5 of the converted result are used: process XML,
				// ready objects, message data and change message.
				process_xml = strObject[0];
				readyObjectJSON = strObject[1];
				messageDataListJSON = strObject[4];
				changeMessage = strObject[5];
     }
		// The body is switched to the uploaded file only when the client reports an edit and sends
		// a real attachment id, not -1.
		if(handleParameter.isModifyContent() && handleParameter.getAttContentID() != -1){//修改成功
			summary = convertEdocbody(handleParameter,summary);//更新正文
		}
		if(handleType == 12){//暂存待办
			// The hold is recorded in the workflow first, and the summary is saved afterwards; a
			// failing save is only logged and does not undo the hold.
			edocManager.zcdb(summary, affair, opinion, summary.getProcessId(), affair.getMemberId() + "", process_xml, readyObjectJSON,changeMessage);
			try {
				edocManager.update(summary);
			} catch (Exception e1) {
				LOG.error(e1.getLocalizedMessage(), e1);
			}
			EdocZcdbManager edocZcdbManager = (EdocZcdbManager)AppContext.getBean("edocZcdbManager");
			// Any earlier hold record for this affair is deleted before a fresh one is saved, so
			// each affair keeps at most one record, with a null time.
			EdocZcdb edocZcdb = edocZcdbManager.getEdocZcdbByAffairId(handleParameter.getAffairID());
			if(edocZcdb != null){
				edocZcdbManager.deleteEdocZcdb(edocZcdb.getId());;
			}
			edocZcdb = new EdocZcdb();
			edocZcdb.setIdIfNew();//设置为新建
			edocZcdb.setAffairId(handleParameter.getAffairID());
			edocZcdb.setZcdbTime(null);
			edocZcdbManager.saveEdocZcdb(edocZcdb);
			message.setSuccess(true);
			message.setMessage(ResourceUtil.getString("m1.collaboration.zcdbSuccess"));
			
		} else{//公文流转到下一个地方
			//下一节点手动选择
			Map<String,Object> map = new HashMap<String,Object>();
			// Manually chosen next-node people and branch conditions are turned into the two
			// workflow input strings; either one stays null when it is missing.
			map = MWorkFlowUtils.transNodeConditionAndSelectPeoples(handleParameter.getNextNodeList(), map);
			String workflowNodePeoplesInput = null;
			String workflowNodeConditionInput = null;
			
			if(map.get("workflow_node_peoples_input")!=null){
				workflowNodePeoplesInput=(String)map.get("workflow_node_peoples_input");
			}
			if(map.get("workflow_node_condition_input")!=null){
				workflowNodeConditionInput=(String)map.get("workflow_node_condition_input");
			}
			edocManager.transFinishWorkItem(summary, handleParameter.getAffairID(), opinion,  new HashMap<String, V3XFile>(), new HashMap<>(), summary.getProcessId(), affair.getMemberId()+"", "", process_xml, readyObjectJSON,workflowNodePeoplesInput,workflowNodeConditionInput,changeMessage);
			// Finishing at a "qianfa" node stamps the signing date with the current time; a
			// failing save of that date is only logged.
			if("qianfa".equals(affair.getNodePolicy())){
				summary.setSigningDate(new Date());//签发日期
				try {
					edocManager.update(summary);
				} catch (Exception e1) {
					LOG.error(e1.getLocalizedMessage(), e1);
				}
			}
			message.setSuccess(true);
			message.setMessage(ResourceUtil.getString("m1.collaboration.handleSuccess"));
		}
//	 流程处理 流程改变消息提醒 
		if(Strings.isNotBlank(messageDataListJSON)){
			edocMessagerManager.sendOperationTypeMessage(messageDataListJSON, summary,affair);
		}
		
		return message;
	}
	/**
	 * 公文回退业务逻辑处理
	 * @param handleParameter
	 * @param summary
	 * @param affair
	 * @param edocManager
	 * @param attachmentManager
	 * @param wFAjax 
	 * @return
	 * @throws BusinessException
	 */
	public static MResultMessage transStepBack(MHandleEdocParameter handleParameter,EdocSummary summary,CtpAffair affair,
			EdocManager edocManager,AttachmentManager attachmentManager, WorkflowAjaxManager wFAjax, TemplateManager templeteManager, EdocFormManager edocFormManager, AffairManager affairManager) throws BusinessException{
		MResultMessage message = new MResultMessage();
		String edocType1 =EdocEnum.edocType.sendEdoc.name();
		// The document type's enum name is passed to the step-back check; unknown types keep
		// "sendEdoc".
		if(summary.getEdocType()==EdocEnum.edocType.sendEdoc.ordinal()){
			edocType1=EdocEnum.edocType.sendEdoc.name();
		}else if(summary.getEdocType()==EdocEnum.edocType.recEdoc.ordinal()){
			edocType1=EdocEnum.edocType.recEdoc.name();
		}else if(summary.getEdocType()==EdocEnum.edocType.signReport.ordinal()){
			edocType1=EdocEnum.edocType.signReport.name();
		}
		//公文是否允许回退节点判断结果
		String[] str = wFAjax.canStepBack(""+affair.getSubObjectId(),summary.getCaseId()+"",""+summary.getProcessId(),""+affair.getActivityId(),""+summary.getOrgAccountId(),edocType1);
		// Only the literal first answer "true", ignoring case, allows the step back; otherwise its
		// second element becomes the failure message.
		if("true".equalsIgnoreCase(str[0])) {
			EdocOpinion opinion = initOpinion(handleParameter,summary,affair,edocManager,attachmentManager,affairManager);
			edocManager.stepBack(summary.getId(), affair.getId(), opinion, new HashMap<String, V3XFile>());
			long flowPermAccout = EdocHelper.getFlowPermAccountId(AppContext.getCurrentUser().getLoginAccount(), summary, templeteManager);
			EdocFormExtendInfo edocFormExtendInfo = edocFormManager.getEdocOpinionConfig(summary.getFormId(), flowPermAccout);
			String[] optionFormatSets = null;
			String optionType = "0";
			if(edocFormExtendInfo!=null){
				// Option format sets are comma-separated. The first value is the opinion type
				// unless a fourth value exists and is not "0", which then wins; for example
				// "1,a,b,3" gives "3" and "1,a,b,0" gives "1".
				optionFormatSets = edocFormExtendInfo.getOptionFormatSet().split(",");
				optionType = optionFormatSets[0];
				if(optionFormatSets.length>3 && !"0".equals(optionFormatSets[3])){
					optionType = optionFormatSets[3];
				}
			}
			// For types 1 and 3, the saved opinion's state is changed to 2 after the step back.
			if("1".equals(optionType)||"3".equals(optionType)){//常用意见、常用意见和手写
					//修改意见状态
				opinion.setState(2);
				edocManager.update(summary.getId(), AppContext.currentUserId(), opinion.getPolicy(), 2, 0);
			}
			message.setSuccess(true);
			message.setMessage(ResourceUtil.getString("m1.collaboration.stepBackSuccess"));
		}else{
			message.setSuccess(false);
			message.setMessage(str[1]);
		}
		return message;
	}
	/**
	 * 公文終止业务逻辑
	 * @param handleParameter
	 * @param summary
	 * @param affair
	 * @param edocManager
	 * @param attachmentManager
	 * @param indexManager
	 * @throws BusinessException
	 */
	public static MResultMessage transStepStop(MHandleEdocParameter handleParameter,EdocSummary summary,CtpAffair affair,EdocManager edocManager
			,AttachmentManager attachmentManager,IndexManager indexManager, WorkflowAjaxManager WFAjax, AffairManager affairManager) throws BusinessException{
		// Stopping is checked per case id; the opinion is written and the flow stopped only when
		// the answer is "true".
		String[] str = WFAjax.canStopFlow(""+summary.getCaseId());
		MResultMessage message = new MResultMessage();
		if("true".equalsIgnoreCase(str[0])) {
			EdocOpinion opinion = initOpinion(handleParameter,summary,affair,edocManager,attachmentManager,affairManager);
			edocManager.stepStop(summary.getId(), affair.getId(), opinion);
			message.setSuccess(true);
			message.setMessage(ResourceUtil.getString("m1.collaboration.stepStopSuccess"));
		}else{
			message.setSuccess(false);
			message.setMessage(str[1]);
		}
		return message;
	}
	
	/**
	 * 撤销 
	 * @param content
	 * @param summaryId
	 * @param edocManager
	 * @param docBack
	 * @param WFAjax
	 * @param affairId
	 * @param attachmentManager
	 * @param handleParameter
	 * @return
	 * @throws BusinessException
	 */
	public static MResultMessage transRepal(String content, long summaryId, EdocManager edocManager,String docBack, WorkflowAjaxManager WFAjax,long affairId,AttachmentManager attachmentManager, MHandleEdocParameter handleParameter) throws BusinessException{
		MResultMessage message = new MResultMessage();
		EdocRegisterManager edocRegisterManager = (EdocRegisterManager) AppContext.getBean("edocRegisterManager"); 
		AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
		SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager");
		RecieveEdocManager recieveEdocManager = (RecieveEdocManager)AppContext.getBean("recieveEdocManager");
		// A missing summary is not checked for here and causes a NullPointerException at
		// getFinished.
		EdocSummary summary=edocManager.getEdocSummaryById(summaryId,false);
		StringBuffer info=new StringBuffer();
		message.setSuccess(true);
		// result codes: 1 means already finished, 3 means take-back blocked by done or stopped
		// affairs, 4 means a received document with no register or receive record cannot be taken
		// back; other values come from cancelSummary.
		int result=0;
		// Success and a default message are set first; the failure block at the end overwrites
		// them when the result calls for it.
		if ("docBack".equals(docBack)) {
			message.setMessage(ResourceUtil.getString("m1.collaboration.takeStepSuccess"));
		}else{
			message.setMessage(ResourceUtil.getString("m1.collaboration.repalSuccess"));
		}
		if (summary.getFinished()) {
			result=1;
		} else {
			Map<String, Object> conditions=new HashMap<String, Object>();
			conditions.put("objectId", summary.getId());
			conditions.put("app", EdocUtil.getAppCategoryByEdocType(summary.getEdocType()).key());
			List<Integer> states=new ArrayList<Integer>();
			states.add(StateEnum.col_done.key());
			states.add(StateEnum.col_stepStop.key());
			conditions.put("state", states);	
			List<CtpAffair> doneList=affairManager.getByConditions(conditions);	
			// Done or stopped affairs block only a take-back ("docBack"); a plain withdraw goes on
			// to cancel even when such affairs exist.
			if(doneList!=null && 0<doneList.size() && "docBack".equals(docBack)){
				result=3;
			} else {
				boolean isCancel=true;
				CtpAffair affair = affairManager.get(affairId);
				//收文登记
				if (1 == summary.getEdocType()) {
					Map<String, Object> distributerConditions=new HashMap<String, Object>();
					distributerConditions.put("objectId", summary.getId());
					distributerConditions.put("app", ApplicationCategoryEnum.edocRecDistribute.key());
					List<Integer> distributerStates=new ArrayList<Integer>();
					distributerStates.add(StateEnum.col_done.key());
					distributerConditions.put("state", distributerStates);
					List<CtpAffair> distributerDoneList=affairManager.getByConditionsPagination(new FlipInfo(), distributerConditions);
					for(int k = 0; k < distributerDoneList.size(); k++) {
						distributerDoneList.get(k).setState(StateEnum.col_pending.key());
						affairManager.updateAffair(distributerDoneList.get(k));
					}
					EdocRegister edocRegister = edocRegisterManager.findRegisterByDistributeEdocId(summaryId);
					if(null!=edocRegister){
						edocRegister.setDistributeDate(null);
						// A take-back detaches the register from this document and returns it to
						// waiting-for-distribution; a withdraw keeps the link and puts it in the
						// draft box.
						if ("docBack".equals(docBack)) {
							edocRegister.setDistributeEdocId(-1L);
							edocRegister.setDistributeState(EdocNavigationEnum.EdocDistributeState.WaitDistribute.ordinal());
						}else{
							edocRegister.setDistributeEdocId(summaryId);
							edocRegister.setDistributeState(EdocNavigationEnum.EdocDistributeState.DraftBox.ordinal());
						}
						edocRegister.setIsRetreat(0);
						edocRegisterManager.update(edocRegister);
						summary.setState(ColConstant.flowState.deleted.ordinal());;
					} else {
						EdocRecieveRecord record = recieveEdocManager.getEdocRecieveRecordByReciveEdocId(summaryId);
						if(null!=record){
							summary.setState(ColConstant.flowState.deleted.ordinal());
						} else {
							// With neither a register nor a receive record, only a take-back is
							// refused (result 4); a withdraw still cancels.
							if ("docBack".equals(docBack)) {
								result=4;
								isCancel=false;
							}
						}
					}
				}
			
					// The withdraw opinion is attached to the summary, whose state is set to 0
					// before cancelSummary runs; attachments are recorded only when handling
					// parameters were given.
					if(isCancel) {
						EdocOpinion repealOpinion = new EdocOpinion();
						repealOpinion.setIdIfNew();
						repealOpinion.setAffairId(affairId);
						repealOpinion.setPolicy(affair.getNodePolicy());
						repealOpinion.setContent(content);
						summary.setState(0);
						repealOpinion.setEdocSummary(summary);
						if(handleParameter!=null){
							doAttachment(edocManager, summary, repealOpinion, affair, attachmentManager, handleParameter,affairManager);
						}
						result=edocManager.cancelSummary(AppContext.currentUserId(), summaryId, affair, content, 
								docBack, new EdocOpinion[]{repealOpinion});
					}
			}
		}
		//未能撤销或取回时记录标题，否则触发撤销事件并通知督办人
		if (result==1||result==-1||(result==3||result==4||result==-2)&&"docBack".equals(docBack)){
			info.append("《").append(summary.getSubject()).append("》");
		}else {
			// A successful cancel fires the cancel event and resets supervision to waiting,
			// notifying the supervisor with the withdraw text.
			CollaborationCancelEvent event = new CollaborationCancelEvent(MEdocUtils.class);
			event.setSummaryId(summary.getId());
			event.setUserId(AppContext.currentUserId());
			event.setMessage(content);
			EventDispatcher.fireEvent(event);
			superviseManager.updateStatusAndNoticeSupervisor(summaryId,
					SuperviseEnum.superviseType.edoc.ordinal(),
					EdocUtil.getAppCategoryByEdocType(summary.getEdocType()),
					summary.getSubject(), AppContext.currentUserId(),
					AppContext.currentUserName(),
					SuperviseEnum.superviseState.waitSupervise.ordinal(),
					null,
					content,
					String.valueOf(summary.getStartMember().getId()));
		}
		// An alert is chosen only when a failing result saved the subject. For a take-back, each
		// failing code has its own message; for a withdraw, only result 1 changes the message.
		if (0<info.length()) {
			String alertStr="";
			if("docBack".equals(docBack)){
				if (1==result) {
					alertStr=ResourceBundleUtil.getString("com.rentedex.v3x.edoc.resources.i18n.EdocResource", "edoc.back.state.end.alert", new Object[] {info.toString()});
					message.setSuccess(false);
				} else if(3==result){
					alertStr = ResourceBundleUtil.getString("com.rentedex.v3x.edoc.resources.i18n.EdocResource", "edoc.is.running", new Object[] {info.toString()});
					message.setSuccess(false);
				}else if(4 == result){//收文登记且收文存在
					alertStr = ResourceBundleUtil.getString("com.rentedex.v3x.edoc.resources.i18n.EdocResource", "edoc.rec.notBack", new Object[] {info.toString()});
					message.setSuccess(false);
				}else if (-1 == result){
					alertStr = ResourceUtil.getString("m1.edoc.end.cannot.tackback",info.toString());
					message.setSuccess(false);
				} else if(-2 == result){//知会不能回退
					alertStr = ResourceUtil.getString("m1.edoc.knowright.cannot.tackback",info.toString());
					message.setSuccess(false);
				}
			} else {
				if (1==result) {
					alertStr=ResourceBundleUtil.getString("com.rentedex.v3x.edoc.resources.i18n.EdocResource", "edoc.state.end.alert", new Object[] {info.toString()});
					message.setSuccess(false);
				}
			}
			message.setMessage(alertStr);
		} 
		return message;
	}
	
	/**
	 * 初始化
	 * @param handleParameter
	 * @param summary
	 * @param affair
	 * @param edocManager
	 * @param attachmentManager
	 * 		
	 * @return
	 */
	private static EdocOpinion initOpinion(MHandleEdocParameter handleParameter,EdocSummary summary,CtpAffair affair,EdocManager edocManager
			,AttachmentManager attachmentManager,AffairManager affairManager) throws BusinessException{
		// The id is assigned up front because doAttachment uses opinion.getId() as the reference
		// for the new attachments.
		EdocOpinion opinion = new EdocOpinion();
		opinion.setIdIfNew();
		opinion.isPipeonhole=false;//是否是归档操作
		opinion.setCreateUserId(affair.getMemberId());
		opinion.setContent(handleParameter.getContent());//意见内容
		opinion.setIsHidden(handleParameter.isHidden());
		// Node policy "inform" is stored as "zhihui"; every other policy is stored as it is.
		opinion.setPolicy("inform".equalsIgnoreCase(affair.getNodePolicy())?"zhihui":affair.getNodePolicy());
		opinion.setAffairId(affair.getId());
		opinion.setEdocSummary(summary);
	 	// The client's attitude codes are mapped to opinion attributes: 3 to 1, 0 to 2, 1 to 3,
	 	// and any other value to -1.
	 	int attitude = handleParameter.getAttitude();
	 	if(attitude == 3){
	 		opinion.setAttribute(1);
	 	}else if(attitude == 0){
	 		opinion.setAttribute(2);
	 	}else if(attitude== 1){
	 		opinion.setAttribute(3);
	 	}else{
	 		opinion.setAttribute(-1);
	 	}
		long nodeId = affair.getActivityId();
		opinion.setNodeId(nodeId);
		opinion.affairIsTrack = handleParameter.isTrace();
		// The affair's track flag is changed in memory only; this method does not save the affair.
		affair.setTrack(handleParameter.isTrace()?1:0);
		doAttachment(edocManager, summary, opinion, affair, attachmentManager, handleParameter,affairManager);
		if(handleParameter.getAttachmentList() !=null && handleParameter.getAttachmentList().size() > 0) {
			opinion.setHasAtt(true);
		}
		return opinion;
	}
	/**
	 * Replaces the opinion this affair already has on the summary. Its attachments are read, then
	 * they and the old opinion are deleted, then the client's files and associated documents are
	 * created under the new opinion's id with category 4.
	 */
	public static void doAttachment(EdocManager edocManager, EdocSummary summary, EdocOpinion opinion, CtpAffair affair, 
			 AttachmentManager attachmentManager,MHandleEdocParameter handleParameter,AffairManager affairManager) throws BusinessException {
		//附件追加
		EdocOpinion oldOpinion = edocManager.findBySummaryIdAndAffairId(summary.getId(), affair.getId());
		List<Attachment> lstAttachment = new ArrayList<Attachment>();
		List<Attachment> convertedAttachments = null;
		List<Attachment> oldlist = null;
		Long oldOpinionId = null;
		if (null != oldOpinion) {
			oldOpinionId = oldOpinion.getId();
			// The old attachment list is kept before deletion and passed to the associate
			// converter below, which receives it together with the client's associate list.
			oldlist = attachmentManager.getByReference(summary.getId(), oldOpinionId);
			attachmentManager.deleteByReference(summary.getId(), oldOpinionId);
			edocManager.deleteEdocOpinion(oldOpinionId);
		} 	
		
		convertedAttachments = MAttachmentUtils.converAttachmentOfAtt(handleParameter.getAttachmentList(), summary.getId(), opinion.getId(), 4, 0);
		if(convertedAttachments!=null && convertedAttachments.size()>0){	
			lstAttachment.addAll(convertedAttachments);	
			convertedAttachments=null;
		}
		convertedAttachments = MAttachmentUtils.converAttachmentOfAssociate(handleParameter.getAssociateList(), summary.getId(), opinion.getId(), 4,affairManager,oldlist);
		if(convertedAttachments!=null && convertedAttachments.size()>0){	
			lstAttachment.addAll(convertedAttachments);	
			convertedAttachments=null;
		}
		// Nothing is created when the client sent neither files nor associations.
		if(lstAttachment != null && lstAttachment.size()>0){
			attachmentManager.create(lstAttachment);
		}	
	}
	/**
	 *     计算剩余时间		
	 *   @param date
	 *   @param deadlineDate
	 *   @param workTimeManager
	 *   @return
	 */
	public static String calculateSurplusTime(Date date ,Long deadlineDate,WorkTimeManager workTimeManager){
		String surplusTime="";
		User user = AppContext.getCurrentUser();
		try {
			if(deadlineDate!=null && deadlineDate!=0 && date!=null){
				int days = 0,hours = 0,minutes = 0;
				Date nowTime = new Date();
				//当前时间超过过程期限时间，显示为：超过期限！
				Date overTime = workTimeManager.getCompleteDate4Nature(date, deadlineDate, user.getAccountId());
				if (nowTime.before(overTime)){
					// Working milliseconds are turned into whole minutes.
					int surplusMinu = (int) (workTimeManager.getDealWithTimeValue(nowTime,overTime, user.getAccountId()) / 60000);
					int dayOfMinu = workTimeManager.getEachDayWorkTime(nowTime.getYear(), user.getAccountId());//一天的分钟数
    				// With 480 work minutes a day and 1000 minutes left: days = 2, the rest is 40
    				// minutes, and since that is under 60 the result has minutes = 40. A day
    				// length of 0 throws ArithmeticException here, which is caught and gives "".
    				if(surplusMinu >= dayOfMinu){//剩余时间大于一天工作时间
    					days = surplusMinu / dayOfMinu;
    					int shenyufen = surplusMinu - days * dayOfMinu;
    					if( shenyufen < 60 ){
    						minutes = shenyufen;
    					}else{
    						hours = shenyufen / 60;
        					minutes = shenyufen - hours * 60;
    					}
    				}else if(60 <= surplusMinu && surplusMinu < dayOfMinu){
    					hours = surplusMinu / 60;
    					minutes = surplusMinu - hours * 60;
    				}else {
    					minutes = surplusMinu;
    				}
					StringBuffer sb = new StringBuffer();
					// Only the largest non-zero unit is shown, so the example above reads as 2
					// days; when no time is left at all, the text is empty.
					if(days > 0){
						sb.append(days).append(ResourceUtil.getString("m1.edoc.day"));
					}else if( hours > 0) {
						sb.append(hours).append(ResourceUtil.getString("m1.edoc.hour"));
					}else if(minutes > 0){
						sb.append(minutes).append(ResourceUtil.getString("m1.edoc.minute"));
					}
					surplusTime = sb.toString();
				}else{
					surplusTime = ResourceUtil.getString("m1.edoc.term.exceed");
				}
			}
		} catch (Exception e) {
			LOG.error(e.getLocalizedMessage(), e);
		}
		return surplusTime;
	}
	/**
	 *根据向导的searchType值转换成数据库对应字段 
	 *@param searchType
	 *@return
	 */
	public static String searchType2Condition(int searchType){
		// Search types outside 1 to 5 give an empty condition.
		String condition = "";
		switch(searchType){
			case 1:condition="subject";break;
			case 2:condition="startMemberName";break;
			case 3:condition="createDate";break;
			case 4:condition="receiveTime";break;
			case 5:condition="urgentLevel";break;
		}
		return condition;
	}
	/**
	*设置分页
	*@param needCount
	*@param startIndex
	*@param rowCount
	*/
	public static void setPagination(boolean needCount,int startIndex,int rowCount){
		// Counting is always turned on; startIndex is the zero-based first row and rowCount the
		// page size.
		Pagination.setNeedCount(true);
		Pagination.setFirstResult(startIndex);
		Pagination.setMaxResults(rowCount);
	}
	
	/**
	 * 解锁
	 * 
	 */
	public static void unLock(Long userId,EdocSummary summary) {
		EdocSummaryManager edocSummaryManager = (EdocSummaryManager) AppContext.getBean("edocSummaryManager");
		HandWriteManager handWriteManager = (HandWriteManager) AppContext.getBean("handWriteManager");	
		// The lookup beans are fetched before the null check; a null summary then returns without
		// releasing anything.
		if (summary == null) {
			return;
		}
		String bodyType=summary.getFirstBody().getContentType();
		long summaryId = summary.getId();
		// Office and WPS bodies are locked by their body content id, all other bodies by the
		// summary id; each release is wrapped separately so that one failure does not skip the
		// summary-level release that follows.
		if("OfficeExcel".equals(bodyType) || "OfficeWord".equals(bodyType) || "WpsExcel".equals(bodyType) || "WpsWord".equals(bodyType)) {
			try {
				String contentId = summary.getFirstBody().getContent();
				handWriteManager.deleteUpdateObj(contentId);
			}catch(Exception ex) {
				LOG.error("Error userId:" + userId + " summaryId:" + summary.getId(),ex);
			}
		} else {
			try {
				handWriteManager.deleteUpdateObj(String.valueOf(summaryId));
			}catch(Exception ex) {
				LOG.error("Error userId:" + userId + " summaryId:" + summaryId,ex);
			}	
		}
		try {
			edocSummaryManager.deleteUpdateObj(String.valueOf(summaryId), String.valueOf(userId));
		}catch(Exception ex) {
			LOG.error("Error userId:" + userId + " summaryId:" + summaryId,ex);
		}
	}
	
	/**
	 * 保存签章
	 * 
	 */
	@SuppressWarnings("unchecked")
	public static void transSaveSignature(EdocSummary summary,CtpAffair affair,Map<String,Object> edocFormMap,EdocFormManager edocFormManager,
		TemplateManager templateManager, ProcessLogManager processLogManager){
		// Signatures are saved only for the element bound to this affair's node policy, and only
		// when a bind location and form data exist.
		String binditem = getBindItem(summary, affair, edocFormManager, templateManager);//当前审核元素需要批注的pId编号
				
		if(edocFormMap != null && edocFormMap.size()>0){
			if(Strings.isNotBlank(binditem)){
				String sepSignature = "_";
				String elementName = binditem.split("[_]")[0];
				// The client's form data is keyed as "moneedoc_<element>_<affairId>"; for example
				// element elem and affair 77 give "moneedoc_elem_77".
				String formItemKey ="moneedoc" + sepSignature + elementName + sepSignature + affair.getId();
				MEdocFormItem mitem = convertEdocFormItem((LinkedHashMap<String, String>) edocFormMap.get(formItemKey));
				// A blank return value or "-1" means nothing was drawn; only data type 10 is saved
				// as a signature and logged as a form-signing action.
				if(Strings.isNotBlank(mitem.getReturnValue()) && !"-1".equals(mitem.getReturnValue())){
					if(mitem.getDataType()==10){//签章绘制
						MSignatureHelper.saveSignature(mitem, AppContext.currentUserName(), "hw"+binditem.split("[_]")[0], false,String.valueOf(summary.getId()),String.valueOf(affair.getId()));
						/**记录节点处理日志信息   begin*/
						processLogManager.insertLog(AppContext.getCurrentUser(), Long.valueOf(summary.getProcessId()), affair.getActivityId(), ProcessLogAction.processEdoc
								, String.valueOf(ProcessLogAction.ProcessEdocAction.wendanqianp.getKey()));
						/**记录节点处理日志信息   end*/
					}
				}
			}
		}
	}
	
	/**
	 * LinkedHashMap转MEdocFormItem
	 * 
	 */
	@SuppressWarnings("unchecked")
	private static MEdocFormItem convertEdocFormItem(LinkedHashMap<String, String> source){		
		// A null source gives an empty item with a blank return value, so the caller's blank check
		// skips it.
		MEdocFormItem result = new MEdocFormItem();
		if(source!=null){
			String returnValue = source.get("returnValue");
			String displayValue = source.get("displayValue") ;
			// A missing or non-numeric "dataType" throws NumberFormatException, which
			// transSaveSignature does not catch.
			int dataType = Integer.parseInt(source.get("dataType"));
			result.setReturnValue(returnValue);
			result.setDisplayValue(displayValue);
			result.setDataType(dataType);
		}
		
		return result;
	}
	/**
	 * M1是否支持该公文表单处理
	 * @param summary
	 * @return
	 */
	private static boolean isSupportHandle(EdocSummary summary,CtpAffair affair) throws BusinessException{
		boolean isSupportHandle = true;
		int edocType1 = summary.getEdocType();
		String nodePolicy=affair.getNodePolicy();
		// A blank node policy never allows handling; otherwise only drafting and dispatch nodes
		// for sent documents, registration for received ones, and drafting for sign reports are
		// excluded.
		if(nodePolicy == null || nodePolicy.trim().length()==0){
			return false;
		}else if(edocType1 == EdocEnum.edocType.sendEdoc.ordinal()){
			if("niwen".equals(nodePolicy) || "fengfa".equals(nodePolicy))
				isSupportHandle = false;
		}else if(edocType1 == EdocEnum.edocType.recEdoc.ordinal()){
			if("dengji".equals(nodePolicy))
				isSupportHandle = false;
		}else if(edocType1 == EdocEnum.edocType.signReport.ordinal()){
			if("niwen".equals(nodePolicy))
				isSupportHandle = false;
		}
		return isSupportHandle;
	}
	
	/**获得html正文单签批信息*/
	private static Map<String, EdocOpinionModel> getEdocOpinionSignatureMap(V3xHtmDocumentSignatManager htmSignetManager,Long summaryId,Map<String, EdocOpinionModel> opinionMap,
			EdocFormManager edocFormManager,TemplateManager templateManager,EdocSummary summary){
		// Groups the summary's HTML document signatures by the form element their node policy is
		// bound to, then merges each group into the opinion map.
		List<V3xHtmDocumentSignature> ls = htmSignetManager.findBySummaryIdAndType(summaryId, V3xHtmSignatureEnum.HTML_SIGNATURE_DOCUMENT.getKey());
		Map<String,List<V3xHtmDocumentSignature>> signMap = new HashMap<String,List<V3xHtmDocumentSignature>>();
		// A throwaway affair carries only the node policy, because getBindItem reads nothing else
		// from it.
		CtpAffair affair = new CtpAffair();
		for(V3xHtmDocumentSignature htmlSign: ls){
			String fieldName = htmlSign.getFieldName();
			if(Strings.isNotBlank(fieldName)){
				// Field names have the form "hw" plus a node policy; for example "hwX" splits into
				// "" and "X", and X is used as the policy. Names without "hw" are skipped.
				String[] name = fieldName.split("hw");
				if(name.length>1){
					affair.setNodePolicy(name[1]);
					String binditem = getBindItem(summary, affair, edocFormManager, templateManager);//当前审核元素需要批注的pId编号
					String sname =  binditem.split("[_]")[0];
					List<V3xHtmDocumentSignature> signatures = signMap.get(sname);
					if(signatures == null){
						signatures = new ArrayList<V3xHtmDocumentSignature>();
					}
					signatures.add(htmlSign);
					signMap.put(sname, signatures);
				}
			}
		}
		
		if(signMap!=null && signMap.size()>0){
			Set<Map.Entry<String, List<V3xHtmDocumentSignature>>> keyValues = signMap.entrySet();
			String okey ="";
			EdocOpinionModel eom = null;
			List<V3xHtmDocumentSignature> list = null;
			for(Map.Entry<String, List<V3xHtmDocumentSignature>> keyValue: keyValues){
				 okey = keyValue.getKey();
				 eom = opinionMap.get(okey);
				 if(eom == null){
					 eom = new EdocOpinionModel();
					 eom.setOpinions(new ArrayList<EdocOpinion>());
				 }
				 list = eom.getV3xHtmDocumentSignature();
				 // A model whose signature list holds a single null entry has that list replaced
				 // by the group. Any other list, or a fresh one when it is null, has the group
				 // appended.
				 if(list != null && list.size() == 1 && list.get(0) == null){
					 list = new ArrayList<V3xHtmDocumentSignature>();
					 eom.setV3xHtmDocumentSignature(keyValue.getValue());
				 }else{
					 if(list == null){
						 list = new ArrayList<V3xHtmDocumentSignature>();
					 }
					 list.addAll(keyValue.getValue());
					 eom.setV3xHtmDocumentSignature(list);
				 }
				 // The caller's map is changed in place and also returned, so both references see
				 // the merged signatures.
				 opinionMap.put(okey, eom);
			}
			return opinionMap;
		}
		return opinionMap;
	}
	
	/**
	 * Sets the message from an affair state: 4 means handled, ended or stopped, 5 withdrawn, 6
	 * stepped back, 8 competitive handling, and any other state means the document does not exist.
	 */
	public static void getMessageByState(MResultMessage message,int state) {
		if(state == 4){
			message.setMessage("-2009");
			message.setMessage(ResourceUtil.getString("m1.edoc.handled.or.end.stepstop"));
		}else if(state == 5){//撤销
			message.setMessage("-1004");
			message.setMessage(ResourceUtil.getString("m1.edoc.back_withdraw"));

		}else if(state == 6){//回退
			message.setMessage("-1005");
			message.setMessage(ResourceUtil.getString("m1.edoc.state.stepback"));

		}else if(state == 8){
			message.setMessage("-1016");
			message.setMessage(ResourceUtil.getString("m1.edoc.competitive"));

		}else{
			message.setMessage("-1002");
			message.setMessage(ResourceUtil.getString("m1.edoc.not_exist"));
		}
	}
	/**
	 *转换公文正文，公文处理拟办进行正文切换处理
	 */
	private static EdocSummary convertEdocbody(MHandleEdocParameter handleParameter,EdocSummary summary) throws BusinessException{
		FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
		// The file suffix comes from the current first body's content type, so the new file keeps
		// the body's format.
		String suffix = Convertor.getSufficName(summary.getFirstBody().getContentType());
		
		V3XFile file = new V3XFile();
		file.setAccountId(AppContext.currentAccountId());
		file.setCategory(ApplicationCategoryEnum.edoc.getKey());
		file.setCreateDate(new java.util.Date());
		file.setCreateMember(AppContext.currentUserId());
		file.setDescription("");
		file.setUpdateDate(new java.util.Date());
		file.setFilename(handleParameter.getAttContentID()+"."+suffix.toLowerCase());
		// The new file record reuses the uploaded attachment id as its own id, and the first
		// body's content is then pointed at that id; the summary itself is not saved here.
		file.setId(handleParameter.getAttContentID());
		// "et" and "wps" suffixes get a generic binary MIME type, and every other suffix gets
		// "msoffice".
		if("et".equalsIgnoreCase(suffix) || "wps".equalsIgnoreCase(suffix)){//Excel
			file.setMimeType("application/octet-stream");
		}else{//doc
			file.setMimeType("msoffice");
		}
		file.setSize((long) handleParameter.getAttContentSize());
		file.setType(0);
		
		fileManager.save(file);	
		summary.getFirstBody().setContent(handleParameter.getAttContentID()+"");
		return summary;
	}
	
	
	
}
