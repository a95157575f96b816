package com.rentedex.apps.m1.collaboration.manager.impl;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.collaboration.vo.NewCollTranVO;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.collaboration.manager.MCollaborationManager;
import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MGetCollaborationParameter;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaboration;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.bo.workflow.MWorkFlowUtils;
import com.rentedex.apps.m1.common.vo.MConstant;
import com.rentedex.apps.m1.common.vo.MEachAffairCount;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MPraiseInfo;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.dao.MCollaborationDao;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.XMLCoder;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The collaborations of the mobile client (bean mCollaborationManager): the member's lists of collaborations (by state,
 * by template, related to a form), opening one, creating, handling and forwarding one, its opinions and their praise.
 */
public class MCollaborationManagerImpl implements MCollaborationManager {

	/** The form data record a member is filling in, by "member id.1" (new collaboration) and "member id.2" (form data). */
	public static final Map<String, String> coll_Mapper = new ConcurrentHashMap<String, String>();
	/** The data record of a form body the member's client holds, by "member id.form id". */
	public static final Map<String, String> contentDaterMapper = new ConcurrentHashMap<String, String>();

	/** The size of a page of opinions or related collaborations where the client gives none. */
	private static final int C_iPageSize = 20;

	private ColManager colManager;
	private CollaborationApi collaborationApi;
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private TemplateManager templateManager;
	private CommentManager ctpCommentManager;
	private WorkflowApiManager wapi;
	private PermissionManager permissionManager;
	private WorkflowAjaxManager WFAjax;
	private MCollaborationDao mCollaborationDao;

	public MCollaborationTemplate preCreateCollaboration(long templateID, long projectID, long preArchiveID) throws BusinessException {
		CtpTemplate template = templateManager.getCtpTemplate(templateID);
		if (template == null) {
			throw new BusinessException("The template " + templateID + " does not exist");
		}
		ColSummary summary = template.getSummary() == null ? new ColSummary() : (ColSummary) XMLCoder.decoder(template.getSummary());
		if (summary.getImportantLevel() == null) {
			summary.setImportantLevel(1); // a template that keeps no summary: an ordinary one
		}
		if (projectID > 0) {
			summary.setProjectId(projectID);
		}
		if (preArchiveID > 0) {
			summary.setArchiveId(preArchiveID);
		}
		NewCollTranVO vobj = new NewCollTranVO();
		vobj.setTemplate(template);
		vobj.setTempleteId(String.valueOf(templateID));
		vobj.setSummary(summary);
		vobj.setSummaryId("-1");
		vobj.setAffairId("-1");
		MCollaborationUtils.setContentStyleByLoginType();
		return MCollaborationUtils.convertNewCollTranVO(vobj, true, (String) AppContext.getThreadContext("style"), attachmentManager);
	}

	public MCollaborationTemplate preCreateCollWithStyle(Map<String, Object> style) throws BusinessException {
		if (style.get("style") != null) {
			AppContext.putThreadContext("style", String.valueOf(style.get("style")));
		}
		return preCreateCollaboration(number(style.get("templateID")), number(style.get("projectID")), number(style.get("preArchiveID")));
	}

	public MPageData<MCollaborationListItem> loadMoreColList(int subStatus, long profile, int spage, int pageSize) throws BusinessException {
		return list(subStatus, new HashMap<String, String>(), spage, pageSize);
	}

	public MCollaboration getCollaborationFromOther(MGetCollaborationParameter parameter) throws BusinessException {
		if (parameter.getOperationID() == null && colManager.getAffairById(parameter.getAffairID()) == null) {
			throw new BusinessException("The affair " + parameter.getAffairID() + " does not exist");
		}
		ColSummaryVO colSummaryVO = MCollaborationUtils.getColSummaryVO(parameter.getFrom(), parameter.getAffairID(), colManager,
				parameter.getOperationID() == null ? null : parameter);
		AppContext.putThreadContext("style", parameter.getStyle());
		return MCollaborationUtils.setCollaborationValues(new MCollaboration(), colSummaryVO, parameter.getSize(), orgManager,
				parameter.getFrom(), parameter.getStyle());
	}

	public MPageData<MCollaborationListItem> refreshCollaborationList(int styleIndex, int lastSize, long timestamp) throws BusinessException {
		return list(styleIndex, new HashMap<String, String>(), 0, Math.max(lastSize, 1));
	}

	public MPageData<MCollaborationListItem> searchCollaborationList(int size, int spage, String searchStr, int state, int view)
			throws BusinessException {
		Map<String, String> query = new HashMap<String, String>();
		query.put("subject", searchStr);
		return list(state, query, spage, size);
	}

	public MPageData<MOpinion> getCollaborationOpinions(long summaryID, long affairID, int style, int lastIndex) throws BusinessException {
		List<MOpinion> opinions = opinions(summaryID, null);
		int size = style > 0 ? style : C_iPageSize;
		return MPageUtils.convert2PageObj(MPageUtils.getPageResult(opinions, lastIndex, size), opinions.size());
	}

	public MList<MOpinion> getOpinionsByUserId(long summaryID, long userID, String token, long affairID) throws BusinessException {
		MList<MOpinion> result = new MList<MOpinion>();
		result.setValue(opinions(summaryID, userID));
		return result;
	}

	/** The node permissions a collaboration's nodes may get: the enabled ones of the template's unit (else the member's). */
	public MList<MNodePermission> getNodePermissions(Long templetId) throws BusinessException {
		CtpTemplate template = templetId == null || templetId <= 0 ? null : templateManager.getCtpTemplate(templetId);
		Long accountId = template != null && template.getOrgAccountId() != null ? template.getOrgAccountId() : AppContext.currentAccountId();
		List<MNodePermission> permissions = new ArrayList<MNodePermission>();
		for (Permission permission : permissionManager.getPermissionsByCategory(EnumNameEnum.col_flow_perm_policy.name(), accountId)) {
			if (permission.getIsEnabled() == null || permission.getIsEnabled() != 0) {
				permissions.add(MWorkFlowUtils.convertNodePermission(permission));
			}
		}
		MList<MNodePermission> result = new MList<MNodePermission>();
		result.setValue(permissions);
		return result;
	}

	public MBoolean transCreateCollaboration(MCollaborationParameter parameter) throws BusinessException {
		MBoolean result = new MBoolean();
		if (parameter.getTitle() == null || parameter.getTitle().trim().isEmpty()) {
			throw new BusinessException("The collaboration has no title");
		}
		ColSummary summary = new ColSummary();
		summary.setIdIfNew();
		summary.setSubject(parameter.getTitle());
		summary.setImportantLevel(parameter.getImportLevel());
		summary.setStartMemberId(AppContext.currentUserId());
		summary.setCreateDate(new Date());
		summary.setStartDate(new Date());
		summary.setState(ColConstant.flowState.run.ordinal());
		if (parameter.getTemplateID() > 0) {
			summary.setTempleteId(parameter.getTemplateID());
		}
		Map<String, String> mp = new HashMap<String, String>();
		MCollaborationUtils.transCreateParameters(parameter, summary, String.valueOf(AppContext.currentUserId()), mp, false);
		DBAgent.save(summary);
		collaborationApi.transSendColl(parameter.getSendType() == 1 ? ColConstant.SendType.normal : ColConstant.SendType.immediate,
				summary.getId(), summary.getTempleteId(), null, AppContext.currentUserId(), AppContext.currentAccountId());
		result.setValue(true);
		return result;
	}

	public MResultMessage transHandleCollaboration(MHandleCollaborationParameter parameter) throws BusinessException {
		MResultMessage message = new MResultMessage();
		CtpAffair affair = colManager.getAffairById(parameter.getAffairID());
		if (affair == null) {
			message.setSuccess(false);
			message.setMessage("The affair " + parameter.getAffairID() + " does not exist");
			return message;
		}
		ColSummary summary = colManager.getColSummaryById(affair.getObjectId());
		switch (parameter.getWayOfHandle()) {
		case MConstant.C_iFlowHandleWay_Submit:
		case MConstant.C_iFlowHandleWay_Delete:
			return stillPending(affair, message) ? MCollaborationUtils.transFinishWorkItem(parameter, summary, affair, colManager,
					ctpCommentManager, wapi, WFAjax, mCollaborationDao) : message;
		case MConstant.C_iFlowHandleWay_ZCDB:
		case MConstant.C_iFlowHandleWay_SaveToDraft:
			return stillPending(affair, message) ? MCollaborationUtils.transZCDB(parameter, affair, summary, colManager, wapi, WFAjax) : message;
		case MConstant.C_iFlowHandleWay_StepBack:
			return stillPending(affair, message) ? MCollaborationUtils.transStepBack(parameter, affair, summary, colManager, ctpCommentManager, WFAjax)
					: message;
		case MConstant.C_iFlowHandleWay_StepStop:
			return stillPending(affair, message) ? MCollaborationUtils.transStepStop(parameter, affair, summary, colManager, ctpCommentManager, WFAjax)
					: message;
		case MConstant.C_iFlowHandleWay_Cancel:
			return MCollaborationUtils.transRepal(parameter, affair, summary, colManager, ctpCommentManager, WFAjax);
		default:
			message.setSuccess(false);
			message.setMessage("The way of handling " + parameter.getWayOfHandle() + " is not known");
			return message;
		}
	}

	public MPageData<MCollaborationListItem> loadMoreColListByTemplate(long templateID, int lastID, long subStatus, int style, int butsize)
			throws BusinessException {
		return list(style, byTemplate(templateID), lastID, butsize);
	}

	public MPageData<MCollaborationListItem> refreshCollaborationListByTemplate(long templateID, int style, int butsize, long lastTime)
			throws BusinessException {
		return list(style, byTemplate(templateID), 0, Math.max(butsize, 1));
	}

	public MPageData<MCollaborationListItem> searchCollaborationListByTemplate(long templateID, int style, int butsize, String key,
			int lastIndex, int indexType) throws BusinessException {
		Map<String, String> query = byTemplate(templateID);
		query.put("subject", key);
		return list(style, query, lastIndex, butsize);
	}

	/** The collaborations filled in with the form summaryId (a form's id: the collaborations related to it). */
	public MPageData<MCollaborationListItem> loadMoreRelationCollaboration(long summaryId, int style, int lastItemId, int size)
			throws BusinessException {
		return relation(summaryId, style, null, lastItemId, size);
	}

	public MPageData<MCollaborationListItem> refreshRelationCollaboration(long summaryId, int style, long lastTime) throws BusinessException {
		return relation(summaryId, style, null, 0, C_iPageSize);
	}

	public MPageData<MCollaborationListItem> searchRelationCollaboration(long summaryId, int style, int size, String key, int index,
			int indexType) throws BusinessException {
		return relation(summaryId, style, key, index, size);
	}

	public MEachAffairCount getMCollaborationCount() throws BusinessException {
		MEachAffairCount count = new MEachAffairCount();
		count.setSendCount(total(MConstant.C_iAffairState_Sent));
		count.setPendingCount(total(MConstant.C_iAffairState_Pending));
		count.setDoneCount(total(MConstant.C_iAffairState_Done));
		return count;
	}

	public MBoolean transForwardMCollaboration(Map<String, Object> otherParam) throws BusinessException {
		Map<Object, Object> forward = MCollaborationUtils.transDoForwardParameters(otherParam);
		Map<String, String> paramMap = new HashMap<String, String>();
		for (Map.Entry<Object, Object> e : forward.entrySet()) {
			paramMap.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		collaborationApi.transDoForward(AppContext.getCurrentUser(), paramMap);
		MBoolean result = new MBoolean();
		result.setValue(true);
		return result;
	}

	/** The body of this index (0 the first) of the collaboration the member opens by affairID. */
	public MContent getMutiContentByIndex(Map<String, Object> otherParam) throws BusinessException {
		MGetCollaborationParameter parameter = new MGetCollaborationParameter();
		parameter.setAffairID(number(otherParam.get("affairID")));
		parameter.setFrom((int) number(otherParam.get("from")));
		MCollaboration collaboration = getCollaborationFromOther(parameter);
		int index = (int) number(otherParam.get("index"));
		List<MContent> contents = collaboration.getContent();
		if (contents == null || index < 0 || index >= contents.size()) {
			throw new BusinessException("The collaboration has no body " + index);
		}
		return contents.get(index);
	}

	public MPraiseInfo getPraiseInfoByCommentID(Map<String, Object> otherParam) throws BusinessException {
		return praiseInfo(comment(otherParam));
	}

	/** Praises the opinion commentID (status 1) or takes the member's praise back (any other status). */
	public MResultMessage handlePraiseHandleByStatus(Map<String, Object> otherParam) throws BusinessException {
		Comment comment = comment(otherParam);
		Map<String, String> params = new HashMap<String, String>();
		params.put("moduleId", String.valueOf(comment.getId()));
		params.put("praiseMemberId", String.valueOf(AppContext.currentUserId()));
		if (number(otherParam.get("status")) == 1) {
			ctpCommentManager.addPraise(params);
		} else {
			ctpCommentManager.deletePraise(params);
		}
		MResultMessage message = new MResultMessage();
		message.setMessage(String.valueOf(praiseInfo(comment(otherParam)).getPraiseNumber()));
		return message;
	}

	/** One page (from startIndex) of the member's list of this state (MConstant's affair states 2, 3, 4). */
	private MPageData<MCollaborationListItem> list(int listType, Map<String, String> query, int startIndex, int size) throws BusinessException {
		FlipInfo info = new FlipInfo();
		info.setSize(size);
		info.setPage(MPageUtils.getPageNum(startIndex, size));
		switch (listType) {
		case MConstant.C_iAffairState_Sent:
			info = colManager.getSentAffairs(info, query);
			break;
		case MConstant.C_iAffairState_Pending:
			info = colManager.getPendingAffairs(info, query);
			break;
		case MConstant.C_iAffairState_Done:
			info = colManager.getDoneAffairs(info, query);
			break;
		default:
			throw new BusinessException("The list " + listType + " is not known");
		}
		@SuppressWarnings("unchecked")
		List<ColSummaryVO> rows = info.getData();
		return MPageUtils.convert2PageObj(MCollaborationUtils.covertCollaborationList(rows, listType), info.getTotal());
	}

	private int total(int listType) throws BusinessException {
		return list(listType, new HashMap<String, String>(), 0, 1).getTotal();
	}

	private static Map<String, String> byTemplate(long templateID) {
		Map<String, String> query = new HashMap<String, String>();
		query.put("templeteIds", String.valueOf(templateID));
		return query;
	}

	/** The member's collaborations of this list whose body is a record of the form formId. */
	private MPageData<MCollaborationListItem> relation(long formId, int listType, String key, int startIndex, int size) throws BusinessException {
		Map<String, String> query = new HashMap<String, String>();
		query.put("subject", key);
		FlipInfo all = new FlipInfo();
		all.setSize(0);
		switch (listType) {
		case MConstant.C_iAffairState_Sent:
			all = colManager.getSentAffairs(all, query);
			break;
		case MConstant.C_iAffairState_Done:
			all = colManager.getDoneAffairs(all, query);
			break;
		default:
			all = colManager.getPendingAffairs(all, query);
		}
		List<ColSummaryVO> related = new ArrayList<ColSummaryVO>();
		for (Object row : all.getData()) {
			ColSummaryVO vo = (ColSummaryVO) row;
			if (vo.getSummary().getFormAppid() != null && vo.getSummary().getFormAppid() == formId) {
				related.add(vo);
			}
		}
		return MPageUtils.convert2PageObj(MCollaborationUtils.covertCollaborationList(MPageUtils.getPageResult(related, startIndex, size),
				listType), related.size());
	}

	/** The collaboration's opinions (of the member userID only, where given), as the client shows them. */
	private List<MOpinion> opinions(long summaryID, Long userID) throws BusinessException {
		ColSummary summary = colManager.getColSummaryById(summaryID);
		if (summary == null) {
			throw new BusinessException("The collaboration " + summaryID + " does not exist");
		}
		List<Comment> comments = new ArrayList<Comment>();
		for (Comment comment : ctpCommentManager.getCommentList(ModuleType.collaboration, summaryID)) {
			if (userID == null || userID.equals(comment.getCreateId())) {
				comments.add(comment);
			}
		}
		return MOpinionUtils.convertComment2MOpinion(orgManager, comments, String.valueOf(summary.getStartMemberId()),
				String.valueOf(AppContext.currentUserId()), false);
	}

	private Comment comment(Map<String, Object> otherParam) throws BusinessException {
		Comment comment = ctpCommentManager.getComment(number(otherParam.get("commentID")));
		if (comment == null) {
			throw new BusinessException("The opinion " + otherParam.get("commentID") + " does not exist");
		}
		return comment;
	}

	private MPraiseInfo praiseInfo(Comment comment) throws BusinessException {
		MPraiseInfo info = new MPraiseInfo();
		StringBuilder names = new StringBuilder();
		int number = 0;
		String ids = comment.getPraiseMemberIds();
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					V3xOrgMember member = orgManager.getMemberById(Long.valueOf(id.trim()));
					names.append(names.length() == 0 ? "" : ",").append(member == null ? id : member.getName());
					number++;
				}
			}
		}
		info.setPraiseNumber(number);
		info.setMemberNames(names.toString());
		return info;
	}

	/** Only a pending affair can be handled: an affair handled since gives a message. */
	private static boolean stillPending(CtpAffair affair, MResultMessage message) {
		if (affair.getState() != null && affair.getState() == StateEnum.col_pending.key()) {
			return true;
		}
		message.setSuccess(false);
		message.setMessage("The affair " + affair.getId() + " is no longer pending");
		return false;
	}

	private static long number(Object value) {
		return value == null || String.valueOf(value).trim().isEmpty() ? 0L : Long.parseLong(String.valueOf(value).trim());
	}

	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setWFAjax(WorkflowAjaxManager wFAjax) {
		this.WFAjax = wFAjax;
	}

	public void setmCollaborationDao(MCollaborationDao mCollaborationDao) {
		this.mCollaborationDao = mCollaborationDao;
	}
}
