/*
 * Serves meeting views and actions for the current user. It builds paged meeting lists, a pending
 * count, summary info, full meeting detail and paged reply opinions, and it saves replies
 * (receipts) and comments on replies together with their attachments. Most entry points follow the
 * same path: parse the meeting id, load the MtMeeting, reject it if deleted (null) or cancelled
 * (state 0), then check that the user, or the principal named by proxyId, may see it, before
 * reading or writing. A proxyId of "-1" means no proxy. The collaborating managers are held in
 * fields set through setters, and affairManager is looked up from AppContext when it is still
 * null.
 */
package com.rentedex.apps.m1.meeting.manager.impl;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.index.manager.IndexManager;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MInteger;
import com.rentedex.apps.m1.meeting.bo.MMeetingUtils;
import com.rentedex.apps.m1.meeting.manager.MMeetingManager;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyCommentParameter;
import com.rentedex.apps.m1.meeting.parameters.MMeetingReplyParameter;
import com.rentedex.apps.m1.meeting.vo.MMeetingCommentMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingDetail;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.apps.m1.meeting.vo.MMeetingResultMessage;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.MessageUtil;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.event.MeetingEvent;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;
import com.rentedex.v3x.meeting.util.MeetingMsgHelper;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;
import com.rentedex.v3x.meetingroom.manager.MeetingRoomManager;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;
import com.rentedex.v3x.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Error codes thrown below come in pairs: the -100x codes are used when the caller's from value is
 * 1, and the matching -200x codes are used for any other from value.
 */
public class MMeetingManagerImpl implements MMeetingManager {
	private MtMeetingManager mtMeetingManager; 
	private OrgManager orgManager;        //组织模型管理接口
	private MtReplyManager replyManager;
	private MeetingRoomManager meetingRoomManager;// 会议室管理接口
	private AttachmentManager attachmentManager;
	private MtSummaryManager mtSummaryManager;
	/**
	 * May still be null when a reply or detail call arrives; those methods then fetch the
	 * "affairManager" bean from AppContext and keep it here for later calls.
	 */
	private AffairManager affairManager;
	private UserMessageManager userMessageManager;
	private IndexManager indexManager;//全文检索管理接口
	private FileManager fileManager;
	
	@Override
	public MPageData<MMeetingListItem> getMMeetingList(Map<String, Object> params) throws BusinessException {
		String meetingType = ParamUtil.getString(params, "meetingType");
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		String listType=meetingType;
		String states = MeetingNavigationEnum.MeetingV5ListTypeEnum.getStateName(listType);
		int type = MeetingNavigationEnum.MeetingV5ListTypeEnum.getTypeName(listType);
		Map<String,Object> condition;
		condition = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		Long accountId = user.getLoginAccount();
		// The free-text search keys are set to null and the user id is passed both as creator and
		// as viewer, so the query is scoped to the current user and login account.
		condition.put("conditionKey", null);
		condition.put("textfield", null);
		condition.put("textfield1", null);
		condition.put("state", states);
		condition.put("createUser", userId);
		condition.put("userId", userId);
		condition.put("accountId", accountId);
		condition.put("meetingNature", "-1");
		// Pagination holds static paging settings that findMeetingList reads. They must be set
		// before the query, and the row count must be read after it.
		Pagination.setNeedCount(true);
		Pagination.setFirstResult(startIndex);
		Pagination.setMaxResults(size);	
		List<Meeting> sourceList = mtMeetingManager.findMeetingList(type, condition);
		// Indexes the raw meetings by id so that each converted list item can be matched back to
		// its MtMeeting for the summary check below.
		Map<Long, MtMeeting> m = new HashMap<Long, MtMeeting>();
		if(Strings.isNotEmpty(sourceList)) {
			for(Meeting mt : sourceList) {
				m.put(mt.getMtMeeting().getId(), mt.getMtMeeting());
			}
		}
		// Total matching rows reported by the paged query, not the size of this page.
		int	count = Pagination.getRowCount();
		List<MMeetingListItem> dataList = MMeetingUtils.covertMeetingList(sourceList,startIndex,size);
		for(MMeetingListItem mMeetingListItem : dataList) {
			// The item's meeting id selects the MtMeeting collected above. The summary flag is
			// computed per item and costs one summary lookup for each meeting in state 2.
			mMeetingListItem.setHasSummaryFlag(getMSummaryFlag(m.get(mMeetingListItem.getMeetingId())));
		}
		MPageData<MMeetingListItem> result = new MPageData<MMeetingListItem>();
		result.setTotal(count);
		result.setDataList(dataList);
		return result;
	}
	/***
	 * 获取一个会议是不是有总结信息
	 * @param bean
	 * @return
	 * @throws BusinessException
	 */
	private static boolean getMSummaryFlag(MtMeeting bean) throws BusinessException{
		// This method is static and cannot read the instance field, so it fetches the
		// "mtSummaryManager" bean from AppContext itself.
		MtSummaryManager mtSummaryManager = (MtSummaryManager)AppContext.getBean("mtSummaryManager");
		// recordId is treated as a summary id only when the record state is 2. Any other state
		// returns false without a lookup.
		if(bean.getRecordState()==2){
			MtSummary summary = mtSummaryManager.getById(bean.getRecordId());
			 // Only the passed and published summary states count, so a summary that exists but is
			 // in another state still yields false.
			 if (summary != null && (summary.getState() == MtSummary.SUMMARY_STATE_PASSED
					||summary.getState() == MtSummary.SUMMARY_STATE_PUBLISH)) {//审核通过或已发布
				 return true;//存在总结
			 }
		}
		return false;
	}
	
	@Override
	public MInteger getMMeetingCount() throws BusinessException {
		// The count always uses the fixed list type "listPendingMeeting", whatever the caller
		// wants, and wraps the integer in MInteger.
		String listType = "listPendingMeeting";
		MInteger count = new MInteger();
		int count1 = MMeetingUtils.findAllMMeetingList(listType);
		count.setValue(count1);
		return count;
	}
	
	@Override
	public MPageData<MMeetingListItem> refreshMMeetingList(
			Map<String, Object> params) throws BusinessException {
		// Each put writes a key back with its own value. A key that was absent becomes present
		// with a null value, and the call then delegates unchanged to getMMeetingList.
		params.put("meetingType", params.get("meetingType"));
		params.put("size", params.get("size"));
		params.put("startIndex", params.get("startIndex"));
		return getMMeetingList(params);
	}
	
	@Override
	public MMeetingSummInfo getMMeetingSummary(Map<String, Object> params) throws BusinessException {
		// A missing or empty meetingId leaves bean null, so the call fails with the
		// deleted-meeting message rather than returning empty info. A non-numeric id throws
		// NumberFormatException from parseLong.
		String idStr = ParamUtil.getString(params, "meetingId");
		Long meetingId = null;
		MtMeeting bean = null;
		MMeetingSummInfo summInfo = new MMeetingSummInfo();
		if(idStr!=null && !idStr.equals(""))
		{
			meetingId = Long.parseLong(idStr);
			bean = mtMeetingManager.getById(meetingId);
		}
		if(bean == null) {
			throw new BusinessException(ResourceUtil.getString("m1.meeting.delete"));
		}
		// When the record state is not 2, the freshly created, empty MMeetingSummInfo is returned.
		if(bean.getRecordState()==2){
			MtSummary summary = mtSummaryManager.getById(bean.getRecordId());
			// The summary is converted before its state is checked. Attachments and associated
			// documents are added only for passed or published summaries.
			summInfo = MMeetingUtils.covertMMeetingSummInfo(summary);
			if (summary != null && (summary.getState() == MtSummary.SUMMARY_STATE_PASSED
					||summary.getState() == MtSummary.SUMMARY_STATE_PUBLISH)) {//审核通过或已发布

	            // Reference and sub-reference are both the summary id, which selects the
	            // attachments owned by the summary itself.
	            List<Attachment> summarySattachments = attachmentManager.getByReference(summary.getId(),summary.getId());
	            if(summarySattachments != null) {
	            	// A non-null associated-document result sets the flag. The conversion runs
	            	// twice, once for the test and once for the value.
	            	if(MAttachmentUtils.convertAssociateDocument(summarySattachments) != null){//关联文档
		            	summInfo.setHasSummaryAssociateDocumentFlag(true);
		            	summInfo.setSummaryAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(summarySattachments));
	            	}
	            	summInfo.setSummaryAttachmentList(MAttachmentUtils.convertAttachmentList(summarySattachments));
	            }
			}
		}
		return summInfo;
	}
	
	@Override
	public MMeetingCommentMessage replyCommentMMeeting(MMeetingReplyCommentParameter mReplyCommentMMeeting)
			throws BusinessException {
		List<MAttachmentParameter> attachmentList = mReplyCommentMMeeting.getAttachmentList();
		List<MAssociateDocumentParameter> associateDocumentList = mReplyCommentMMeeting.getAssociateDocumentList();
		String meetingId = mReplyCommentMMeeting.getMeetingId();
		String replyId = mReplyCommentMMeeting.getReplyId();
		String proxyId = mReplyCommentMMeeting.getProxyId();
		String hiddenToCreaterFlag = mReplyCommentMMeeting.getHiddenToCreaterFlag();
		String hiddenOpinionFlag = mReplyCommentMMeeting.getHiddenOpinionFlag();
		String sendFlag = mReplyCommentMMeeting.getSendFlag();
		String sendPersonId = null;
		String showToIds = "";
		int from = mReplyCommentMMeeting.getFrom();
		MMeetingCommentMessage message = new MMeetingCommentMessage();
		MtComment mtComment = new MtComment();
		
		// A blank meeting id returns a failure result instead of throwing, unlike the deleted or
		// cancelled cases below.
		if(Strings.isBlank(meetingId)) {
			message.setSuccess(false);
			message.setMessage(ResourceUtil.getString("m1.meeting.comments.fail"));
			return message;
		}
		MtMeeting bean = mtMeetingManager.getById(Long.parseLong(meetingId));
		
		if(bean == null) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1003", ResourceUtil.getString("m1.meeting.delete"));
			}
			throw MAppContextUtils.getException("-2005", ResourceUtil.getString("m1.meeting.delete"));
		}
		
		User user = AppContext.getCurrentUser();
		V3xOrgMember createMember = orgManager.getMemberById(bean.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(bean.getEmceeId());
		V3xOrgMember recorderMember = orgManager.getMemberById(bean.getRecorderId());
		String typeAndIds = bean.getConferees(); 
		boolean impartFlag=true;
		String impartID = bean.getImpart();
		if(StringUtils.isNotBlank(impartID) && impartID.contains(user.getId().toString())){
			impartFlag = false ;
		}
	    // The attender list is built from the conferee string plus the creator, emcee and recorder
	    // members.
	    List<String> attenders = MMeetingUtils.getMMeetingAttenders(typeAndIds, orgManager, createMember, emceeMember, recorderMember);
		// Rejected when getReadMeetingFlag reports true for this user and attender list, and
		// neither the user nor the proxied principal appears in the meeting's impart ids.
		if(MMeetingUtils.getReadMeetingFlag(bean, user, attenders ,proxyId) && !getImpartFlag(bean,proxyId)) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1001", ResourceUtil.getString("m1.meeting.not.in.meeting"));
			}
			throw MAppContextUtils.getException("-2003", ResourceUtil.getString("m1.meeting.not.in.meeting"));
		}
		
		// State 0 is handled as a cancelled meeting, matching the message key used.
		if(bean.getState() == 0) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1004", ResourceUtil.getString("m1.meeting.cancel"));
			}
			throw MAppContextUtils.getException("-2006", ResourceUtil.getString("m1.meeting.cancel"));
		}
		
		// A hidden opinion ("1") is shown only to the reply's author, plus the creator when
		// hiddenToCreaterFlag is "0". For example, reply user 11 and creator 22 give showToId
		// "11,22". Otherwise showToId is null and the comment is public.
		if(hiddenOpinionFlag.equals("1")) {
			showToIds += mReplyCommentMMeeting.getReplyUserId();
			if("0".equals(hiddenToCreaterFlag)){
				showToIds += "," + createMember.getId();
			}
			mtComment.setShowToId(showToIds);
			mtComment.setIsHidden(true);
		}else{
			mtComment.setShowToId(null);
			mtComment.setIsHidden(false);
		}
		// Only when sendFlag is "1" is the reply author passed as a direct message target;
		// otherwise sendMessage receives null.
		if(sendFlag.equals("1")) {
			sendPersonId = mReplyCommentMMeeting.getReplyUserId();
		}
		// replyId is validated only here, after the meeting lookup and access checks, so a blank
		// replyId on a deleted meeting still throws rather than returning failure.
		if(Strings.isBlank(replyId)||Strings.isBlank(meetingId)) {
			message.setSuccess(false);
			message.setMessage(ResourceUtil.getString("m1.meeting.comments.fail"));
			return message;
		}
		// The id must exist before attachments are built, because saveReplyCommentAttachment uses
		// mtComment.getId() as each attachment's sub-reference.
		mtComment.setIdIfNew();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		mtComment.setCreateDate(now);
		mtComment.setMeetingId(Long.parseLong(meetingId));
		mtComment.setReplyId(Long.parseLong(replyId));
		mtComment.setContent(mReplyCommentMMeeting.getContent());
		// A proxy id is stored only when it is non-blank and not "-1", the no-proxy marker.
		if(Strings.isNotBlank(proxyId)&&!proxyId.equals("-1")){
			mtComment.setProxyId(proxyId);//如果有代理人,保存代理人ID
		}
		mtComment.setCreateUserId(AppContext.getCurrentUser().getId());
		
		// Attachments are created before the comment is saved. The comment's source is taken from
		// the current user's user-agent origin.
		saveReplyCommentAttachment(meetingId, mtComment, attachmentList, associateDocumentList);
		mtComment.setSource(AppContext.getCurrentUser().getUserAgentFrom());
		mtMeetingManager.saveComment(mtComment);
		MeetingMsgHelper.sendMessage(mtComment,sendPersonId,AppContext.getCurrentUser(),orgManager,userMessageManager,replyManager,mtMeetingManager,MeetingMessageTypeEnum.Meeting_Notification);
		message.setSuccess(true);
		message.setMessage(ResourceUtil.getString("m1.meeting.comments.success"));
		return message;
	}

	/**
	 * Returns true when the impart string contains the current user id and no proxy is given
	 * ("-1"), or contains the proxyId when one is given. Both are substring checks on the raw
	 * impart string. The two ifs are independent, so either match sets the flag. A blank impart
	 * string returns false.
	 */
	private boolean getImpartFlag(MtMeeting bean, String proxyId) {
		boolean flag = false;
		User user = AppContext.getCurrentUser();
		String impartID = bean.getImpart();
		if(StringUtils.isNotBlank(impartID)){
			if(impartID.contains(user.getId().toString()) && "-1".equals(proxyId)){
				flag = true ;
			}if(!"-1".equals(proxyId) &&  impartID.contains(proxyId)){
				flag = true ;
			}
		}
		return flag;
	}


	/**
	 * Converts associated documents first and then local attachments, both with category 6, the
	 * meeting id as reference and the comment id as sub-reference. It creates them in one call,
	 * and nothing is created when both lists are empty.
	 */
	public void saveReplyCommentAttachment(String meetingId, MtComment mtComment, List<MAttachmentParameter> attachmentList,
			List<MAssociateDocumentParameter> associateDocumentList) {
		List<Attachment> attachments1 = new ArrayList<Attachment>();
        List<Attachment> attachments2 = new ArrayList<Attachment>();
        List<Attachment> attachments = new ArrayList<Attachment>();
        
        attachments2 = MAttachmentUtils.converAttachmentOfAssociate(associateDocumentList, Long.parseLong(meetingId), mtComment.getId(), 6, affairManager,null);//关联文档
		attachments1 = MAttachmentUtils.converAttachmentOfAtt1(attachmentList, Long.parseLong(meetingId), mtComment.getId(), 6);	//本地附件	
		if (CollectionUtils.isNotEmpty(attachments2)) {
			attachments.addAll(attachments2);
		}
		if (CollectionUtils.isNotEmpty(attachments1)) {
			attachments.addAll(attachments1);
		}
		if (CollectionUtils.isNotEmpty(attachments)) {
			attachmentManager.create(attachments);
		}
	}

	
	@Override
	public MMeetingResultMessage replyMMeeting(MMeetingReplyParameter mReplyMeeting) throws BusinessException {
		List<MAttachmentParameter> attachmentList = mReplyMeeting.getAttachmentList();
		List<MAssociateDocumentParameter> associateDocumentList = mReplyMeeting.getAssociateDocumentList();
		MMeetingResultMessage mMeetingResultMessage = new MMeetingResultMessage();
		Long senderId = -1L;
		String senderName = "";
		MtReply myReply = null;
		
		int from = mReplyMeeting.getFrom();
		String meetingid = mReplyMeeting.getMeetingId();
		String proxyId = mReplyMeeting.getProxyId();
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		Long meetingId = Long.parseLong(meetingid);
		// Loaded with getByMtId, while the other methods use getById.
		MtMeeting bean = mtMeetingManager.getByMtId(meetingId);
		
		List<CtpAffair> updateAffairList=new ArrayList<CtpAffair>();
		
		if (affairManager == null) {
			affairManager = (AffairManager) AppContext.getBean("affairManager");
		}
		
		// The affair update runs before the deleted and cancelled checks below, so it happens even
		// when those checks then throw.
		List<CtpAffair> affairList = affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, meetingId, AppContext.currentUserId());
		if (Strings.isNotEmpty(affairList)) {
			for (CtpAffair affair : affairList) {
				// 如果为待阅，更新为已阅
				if(affair.getSubState()!=null && affair.getSubState().intValue()!=SubStateEnum.col_pending_unRead.key()){
					continue;
				}
				affair.setSubState(SubStateEnum.col_pending_read.key());
				updateAffairList.add(affair);
			}
			affairManager.updateAffairs(affairList);
		}
		
		if(bean == null) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1003", ResourceUtil.getString("m1.meeting.delete"));
			}
			throw MAppContextUtils.getException("-2005", ResourceUtil.getString("m1.meeting.delete"));
		}
		if(bean.getState() == 0) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1004", ResourceUtil.getString("m1.meeting.cancel"));
			}
			throw MAppContextUtils.getException("-2006", ResourceUtil.getString("m1.meeting.cancel"));
		}
		
		// Always true here, since a null bean has already thrown above.
		if(bean != null){
	
		V3xOrgMember createMember = orgManager.getMemberById(bean.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(bean.getEmceeId());
		V3xOrgMember recorderMember = orgManager.getMemberById(bean.getRecorderId());
		String typeAndIds = bean.getConferees(); 
		List<String> attenders = MMeetingUtils.getMMeetingAttenders(typeAndIds, orgManager, createMember, emceeMember, recorderMember);
		
		if(MMeetingUtils.getReadMeetingFlag(bean, user, attenders ,proxyId) && !getImpartFlag(bean,proxyId)) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1001", ResourceUtil.getString("m1.meeting.not.in.meeting"));
			}
			throw MAppContextUtils.getException("-2003", ResourceUtil.getString("m1.meeting.not.in.meeting"));
		}

		String feedBack = mReplyMeeting.getFeedBack();
		String feedBackFlag = mReplyMeeting.getFeedBackFlag(); 
		// The sender defaults to the acting user and is switched to the principal below when the
		// reply was made on someone else's behalf.
		senderId = userId;
		senderName = user.getName();
		myReply = convertToMyReply(bean, mReplyMeeting.getProxy(), proxyId, userId, senderId, senderName, feedBack, feedBackFlag);
		// convertToMyReply cannot change the caller's senderId or senderName, because Java passes
		// them by value. The sender is therefore derived here from the returned reply's user id
		// when that differs from the acting user in proxy mode.
		if("1".equals(mReplyMeeting.getProxy()) && myReply != null && myReply.getUserId() != null && !myReply.getUserId().equals(userId)) {
			senderId = myReply.getUserId();
			senderName = myReply.getUserName();
		}
		try {
			myReply.setSource(AppContext.getCurrentUser().getUserAgentFrom());
			MtReply savedMtReply = replyManager.save(myReply);
			//会议回复事件通知协同修改表单状态
			 if(myReply.getFeedbackFlag()==1){
				 userId = AppContext.getCurrentUser().getId();
				 
				 if(Strings.isNotBlank(proxyId)&&!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId)){
					 userId = Long.parseLong(proxyId);
				 }
				 
				 MeetingEvent event = new MeetingEvent(this, bean, userId, new Date());
			     event.setCollaborationCubeEnums(CollaborationCubeEnums.meeting_attend_done);
			     EventDispatcher.fireEvent(event);
			 }
			// Attachments are saved after the reply, because they are keyed by the saved reply's
			// id.
			saveReplyAttachment(bean, savedMtReply, attachmentList, associateDocumentList);
			List<Long> listId =new ArrayList<Long>();
			// Only the meeting creator receives the reply message, and the link parameters are the
			// meeting id and the saved reply id.
			listId.add(bean.getCreateUser());
			
	        Collection<MessageReceiver> receivers = MessageReceiver.get(bean.getId(), listId, "message.link.mt.reply", new Object[] { bean.getId().toString(), savedMtReply.getId().toString() });


	        try {
	            String feedback = MessageUtil.getComment4Message(savedMtReply.getFeedback());
	            // contentType is -1 when the trimmed feedback is blank and 1 otherwise. proxyType
	            // is 0 when the sender is the acting user and 1 when replying for a principal. For
	            // example, a proxy reply with text "ok" gives contentType 1 and proxyType 1.
	            int contentType = Strings.isBlank(feedback) ? -1 : 1;
	            int proxyType = senderId.equals(user.getId()) ? 0 : 1; 
	            userMessageManager.sendSystemMessage(MessageContent.get("mt.reply", new Object[] { bean.getTitle(), senderName, savedMtReply.getFeedbackFlag(), contentType, feedback, proxyType, user.getName() }),
	                                                 ApplicationCategoryEnum.meeting, senderId, receivers, new Object[] { MeetingMessageTypeEnum.Meeting_Reply.key() });
	        } catch (BusinessException e) {
	        	// The message failure is caught again by the outer catch, so the caller sees the
	        	// send-failure text wrapped inside the reply-failure text.
	        	throw new BusinessException( ResourceUtil.getString("m1.meeting.send.message.fail")+":"+e);
	        }
	        
	        // The full-text index is refreshed only when the "index" plugin is present.
	        if (AppContext.hasPlugin("index")) {
	            indexManager.update(bean.getId(), ApplicationCategoryEnum.meeting.key());
	        }
			
		}catch (BusinessException e) {
			throw new BusinessException( ResourceUtil.getString("m1.meeting.reply.fail")+":"+e);
		}
		}
		mMeetingResultMessage.setSuccess(true);
		mMeetingResultMessage.setMessage(ResourceUtil.getString("m1.meeting.reply.success"));
		return mMeetingResultMessage;
	}

	/**
	 * Replaces the reply's attachments. Any existing attachments for this meeting and reply pair
	 * are deleted first, then local files and associated documents are created with the reply id
	 * as sub-reference. Any exception, checked or not, is rethrown as a BusinessException carrying
	 * the save-attachments failure text.
	 */
	public void saveReplyAttachment(MtMeeting bean, MtReply savedMtReply, List<MAttachmentParameter> attachmentList,
			List<MAssociateDocumentParameter> associateDocumentList) throws BusinessException {
		try {
			//如果当前会议已经有回执附件,则先删除回执对应的附件，再重新添加回执的附件
			if(attachmentManager.hasAttachments(bean.getId(), savedMtReply.getId())){
				attachmentManager.deleteByReference(bean.getId(), savedMtReply.getId());
			}
			
			List<Attachment> attachments = new ArrayList<Attachment>();
			List<Attachment> attachments1 = new ArrayList<Attachment>();
	        List<Attachment> attachments2 = new ArrayList<Attachment>();
	        
	        attachments1 = MAttachmentUtils.converAttachmentOfAssociate(associateDocumentList, bean.getId(), savedMtReply.getId(), 6, affairManager,null);//关联文档
			attachments2 = MAttachmentUtils.converAttachmentOfAtt1(attachmentList, bean.getId(), savedMtReply.getId(), 6);	//本地附件	
			if (CollectionUtils.isNotEmpty(attachments2)) {
				attachments.addAll(attachments2);
			}
			if (CollectionUtils.isNotEmpty(attachments1)) {
				attachments.addAll(attachments1);
			}
			if (CollectionUtils.isNotEmpty(attachments)) {
				attachmentManager.create(attachments);
			}
		}catch (Exception e) {
			throw new BusinessException( ResourceUtil.getString("m1.meeting.save.attachments.fail")+":"+e);
		}
	}

	/**
	 * Finds or creates the MtReply to save. In proxy mode ("1" plus a non-blank proxyId) the reply
	 * belongs to the principal. Otherwise it belongs to the acting user, and a new reply gets that
	 * user's name and account name. A non-blank feedBackFlag then sets the feedback fields on
	 * whichever reply was chosen. In proxy mode the result can be null, for example when proxyId
	 * does not parse as a number.
	 */
	public MtReply convertToMyReply(MtMeeting bean, String proxy, String proxyId, Long userId, Long senderId,
			String senderName, String feedBack, String feedBackFlag)
			throws BusinessException {
		MtReply myReply = null;
		//如果存在代理人， 填写代理人的回执,
		if("1".equals(proxy) && Strings.isNotBlank(proxyId)){
			//被代理人id
			Long agentToMemberId = NumberUtils.toLong(proxyId, -1L);
			// NumberUtils.toLong returns -1 for an unparsable id, so a non-numeric proxyId skips
			// the proxy branch and leaves myReply null.
			if(null != agentToMemberId && agentToMemberId != -1L){
				List<MtReply> mrList1 = replyManager.findByMeetingIdAndUserId(bean.getId(), agentToMemberId);
				// The principal's first existing reply is reused so that a repeated receipt
				// updates it rather than adding another.
				myReply = CollectionUtils.isNotEmpty(mrList1) ? mrList1.get(0) : new MtReply();
				
				// True when the acting user is the principal, meaning a user answering their own
				// item through the proxy path.
				boolean userIsProxyId = agentToMemberId.equals(userId);

				try {
					V3xOrgMember agentMember = orgManager.getMemberById(userId);
					// If the acting member cannot be found, the reused or new reply is returned
					// with only the feedback fields set below.
					if (agentMember != null) {
						V3xOrgMember m = orgManager.getMemberById(agentToMemberId);
						if (!userIsProxyId) {//被代理人给代理人回执
							senderId = agentToMemberId;
							senderName = (m != null) ? m.getName() : "";
						}

						// Marks the reply: "agentToData_mark" in both ext fields when the acting
						// user is the principal, otherwise ext1 "1" and ext2 holding the acting
						// member's name.
						myReply.setExt1(userIsProxyId ? "agentToData_mark" : "1");
						myReply.setExt2(userIsProxyId ? "agentToData_mark" : agentMember.getName());

						myReply.setMeetingId(bean.getId());
						myReply.setFeedback(feedBack);
						myReply.setUserId(agentToMemberId);
						myReply.setUserName((m != null) ? m.getName() : "");
					}
				} catch (Exception e) {
					throw new BusinessException(e);
				}
			}
		}else{
			List<MtReply> mrList = replyManager.findByMeetingIdAndUserId(bean.getId(), userId);
			if(mrList != null && mrList.size() > 0){
				myReply = mrList.get(0);
			}else{
				myReply = new MtReply();
				myReply.setMeetingId(bean.getId());
				myReply.setUserId(userId);
				myReply.setUserName(AppContext.getCurrentUser().getName());
				try {
					myReply.setUserAccountName((orgManager.getAccountById(AppContext.getCurrentUser().getAccountId()).getName()));
				} catch (BusinessException e1) {
					throw new BusinessException(e1);
				}

			}
			
			// Replies made without a proxy always carry the self-reply marker in both ext fields.
			myReply.setExt1("agentToData_mark");
			myReply.setExt2("agentToData_mark");
		}
		
		//处理反馈状态
		if(myReply != null && Strings.isNotBlank(feedBackFlag)){
			myReply.setFeedback(feedBack);
			myReply.setFeedbackFlag(NumberUtils.toInt(feedBackFlag, -100));
			myReply.setLookState(NumberUtils.toInt(feedBackFlag, 2));
		}
		return myReply;
	}
	@Override
	public MMeetingDetail getMMeetingDetail(Map<String, Object> params) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		int from = ParamUtil.getInt(params, "from");
		String idStr = ParamUtil.getString(params, "meetingId");
		String proxyId = ParamUtil.getString(params, "proxyId");//代理人ID
		String meetingroomName = "";
		User user = AppContext.getCurrentUser();
		List<Attachment> attachments = new ArrayList<Attachment>();
		List<Attachment> mainAttachments = new ArrayList<Attachment>();
		List<MMeetingReplySate> sortMember = new ArrayList<MMeetingReplySate>();
		Long meetingId = Long.parseLong(idStr);
		// Access is granted under both the meeting and the collaboration categories for this
		// meeting id, before the meeting is even loaded.
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.meeting, String.valueOf(meetingId), AppContext.currentUserId());  
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.collaboration, String.valueOf(meetingId), AppContext.currentUserId()); // 会议协同触发检查权限
		
		MtMeeting bean = mtMeetingManager.getById(meetingId);
		
		if(bean == null) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1003", ResourceUtil.getString("m1.meeting.delete"));
			}
			throw MAppContextUtils.getException("-2005", ResourceUtil.getString("m1.meeting.delete"));
		}
		if(bean.getState() == 0) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1004", ResourceUtil.getString("m1.meeting.cancel"));
			}
			throw MAppContextUtils.getException("-2006", ResourceUtil.getString("m1.meeting.cancel"));
		}
		
        if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(), ApplicationCategoryEnum.meeting, AppContext.getCurrentUser(), meetingId, null, null)) {
            return null;
        }
		V3xOrgMember createMember = orgManager.getMemberById(bean.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(bean.getEmceeId());
		V3xOrgMember recorderMember = orgManager.getMemberById(bean.getRecorderId());
		
		String typeAndIds = bean.getConferees(); 
	    List<String> attenders = MMeetingUtils.getMMeetingAttenders(typeAndIds, orgManager, createMember, emceeMember, recorderMember);
		if(MMeetingUtils.getReadMeetingFlag(bean, user, attenders, proxyId) && !getImpartFlag(bean,proxyId) ) {
			if(from == 1) {
				throw MAppContextUtils.getException("-1001", ResourceUtil.getString("m1.meeting.not.in.meeting"));
			}
			throw MAppContextUtils.getException("-2003", ResourceUtil.getString("m1.meeting.not.in.meeting"));
		}
		// Creates a look record for the viewer, or for the principal, if none exists yet, before
		// the affairs are marked read.
		readMMeeting(bean,proxyId,meetingId);
		
		List<CtpAffair> updateAffairList=new ArrayList<CtpAffair>();
		
		if (affairManager == null) {
			affairManager = (AffairManager) AppContext.getBean("affairManager");
		}
		
		List<CtpAffair> affairList = affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.meeting, meetingId, AppContext.currentUserId());
		if (Strings.isNotEmpty(affairList)) {
			for (CtpAffair affair : affairList) {
				// 如果为待阅，更新为已阅
				if(affair.getSubState()!=null && affair.getSubState().intValue()!=SubStateEnum.col_pending_unRead.key()){
					continue;
				}
				affair.setSubState(SubStateEnum.col_pending_read.key());
				updateAffairList.add(affair);
			}
			affairManager.updateAffairs(affairList);
		}
		MMeetingDetail mDetail = convertMMeetingDetail(bean,user,proxyId,meetingId,from);
		// Always true here, because null already threw above.
		if(bean != null)
		{
			 // A booked room's name comes from the room manager; without a room the free-text
			 // meeting place is used.
			 if(bean.getRoom() != null){
					MeetingRoom room = meetingRoomManager.getRoom(bean.getRoom());
					meetingroomName = room.getName();
			 	}else{
			 		meetingroomName = bean.getMeetPlace();
			 	}
			 mDetail.setMeetingroomName(meetingroomName);
		}
			mDetail.setBelongUserIcon(MMeetingUtils.getMMemberIcon(bean.getCreateUser()));
			mDetail.setContent(MMeetingUtils.getMContent(bean.getContent(), bean.getDataFormat(),bean));
			mDetail.setReplyFlag(MMeetingUtils.getReplyFlag(bean, user, proxyId));
			mDetail.setAttenders(attenders);
			
			// Attachments whose reference equals their sub-reference belong to the meeting itself.
			// Reply attachments use the reply id as sub-reference and are left for
			// getMMeetingOpinions.
			attachments = attachmentManager.getByReference(bean.getId());
			for (Attachment atta : attachments) {
				if (atta.getReference().equals(atta.getSubReference())) {
					mainAttachments.add(atta);
				}
			}
			mDetail.setHasSummaryFlag(MMeetingUtils.getMSummaryFlag(meetingId));
			if(mainAttachments!=null){
				// The flag is set only for a non-null, non-empty associated-document list. Plain
				// attachments are converted regardless.
				if(MAttachmentUtils.convertAssociateDocument(mainAttachments)!=null && MAttachmentUtils.convertAssociateDocument(mainAttachments).size()!=0){//关联文档
					mDetail.setHasAssociateDocumentFlag(true);
					mDetail.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(mainAttachments));
				}
				mDetail.setAttachmentList(MAttachmentUtils.convertAttachmentList(mainAttachments));
			}
			
			sortMember = MMeetingUtils.getMMeetingSortMember(typeAndIds,  replyManager,  createMember,  emceeMember,  recorderMember,  bean,  orgManager);
			mDetail.setSortMember(sortMember);
			
		// The detail embeds the first 20 opinions (start 0), and its list size is the total reply
		// count, not the page size.
		param.put("meetingId", meetingId);
		param.put("startIndex", 0); 
		param.put("size", 20); 
		MPageData<MMeetingReply> mMeetingReplys = getMMeetingOpinions(param);
		mDetail.setmMeetingReplys(mMeetingReplys);
		mDetail.setmMeetingReplyListSize(mMeetingReplys.getTotal());
		
		return mDetail;
	}


	/**
	 * Saves a placeholder reply with feedbackFlag -100, lookState 2 and the current time. It does
	 * so only for a non-cancelled meeting with a creator, and only when the viewer, or the
	 * principal when proxyId is not "-1", has no reply yet. A null result from the reply lookup
	 * creates nothing.
	 */
	public void readMMeeting(MtMeeting bean, String proxyId,Long meetingId) throws BusinessException {

		if(bean != null && bean.getState() != 0 && bean.getCreateUser() != null){
			List<MtReply> mList;
			if(!"-1".equals(proxyId)){
				mList = replyManager.findByMeetingIdAndUserId(meetingId, Long.parseLong(proxyId));
			}else{
				mList = replyManager.findByMeetingIdAndUserId(meetingId, AppContext.getCurrentUser().getId());
			}
			if(mList !=null && mList.size() == 0){
				MtReply mtReply = new MtReply();
				mtReply.setMeetingId(bean.getId());
				if(!"-1".equals(proxyId)){
					mtReply.setUserId(Long.parseLong(proxyId));
				}else{
					mtReply.setUserId(AppContext.getCurrentUser().getId());
				}
				mtReply.setFeedbackFlag(-100);
				mtReply.setLookState(2);
				mtReply.setLookTime(new Timestamp(new Date().getTime()));
				replyManager.save(mtReply);
			}
		}
	}
	
	/**
	 * Builds the detail's text fields. The title gets the creator's account short name as a prefix
	 * when the meeting's account differs from the user's, giving for example "(ShortName)Title".
	 * In proxy mode it also gets a proxy label with the principal's name, and that principal's
	 * reply is shown instead of the user's. proxyId must parse as a long, since it is stored at
	 * the end.
	 */
	public MMeetingDetail convertMMeetingDetail(MtMeeting bean, User user, String proxyId, Long meetingId, int from)
			throws BusinessException {
		MMeetingDetail mDetail = new MMeetingDetail();
		V3xOrgMember currentMember = orgManager.getMemberById(user.getId());
		V3xOrgMember createMember = orgManager.getMemberById(bean.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(bean.getEmceeId());
		V3xOrgMember recorderMember = orgManager.getMemberById(bean.getRecorderId());
		V3xOrgAccount account = orgManager.getAccountById(createMember.getOrgAccountId());
		String title = "";
		if (!bean.getAccountId().equals(user.getAccountId())) {
			title = "(" + account.getShortName() + ")";
		}
		title += bean.getTitle();
		if (!"-1".equals(proxyId)) {//代理时，显示被代理人的回复意见
			V3xOrgMember proxyMember = orgManager.getMemberById(Long.parseLong(proxyId));
			mDetail.setProxyName(orgManager.getMemberById(Long.parseLong(proxyId)).getName());
			mDetail.setProxyUserIcon(MMeetingUtils.getMMemberIcon(Long.parseLong(proxyId)));
			if(replyManager.findByMeetingIdAndUserId(bean.getId(), Long.parseLong(proxyId)) != null && replyManager.findByMeetingIdAndUserId(bean.getId(), Long.parseLong(proxyId)).size() != 0){
				MtReply mtReply = replyManager.findByMeetingIdAndUserId(bean.getId(), Long.parseLong(proxyId)).get(0);
				mDetail.setReply(MMeetingUtils.covertMMeetingHistoryReply(mtReply));
			}
			
			// The principal's account short name is added only when their account differs from the
			// current login account.
			if (!proxyMember.getOrgAccountId().equals(AppContext.currentAccountId())) {
				title += "(" + ResourceUtil.getString("m1.meeting.proxy") + proxyMember.getName() + "(" + orgManager.getAccountById(proxyMember.getOrgAccountId()).getShortName() + ")" + ")";
			} else {
				title += "(" + ResourceUtil.getString("m1.meeting.proxy") + proxyMember.getName() + ")";
			}
		}else{//非代理时，只显示回复人自己的意见,
			if(replyManager.findByMeetingIdAndUserId(bean.getId(), user.getId()) != null && replyManager.findByMeetingIdAndUserId(bean.getId(), user.getId()).size() != 0){
				MtReply mtReply = replyManager.findByMeetingIdAndUserId(bean.getId(), user.getId()).get(0);
				mDetail.setReply(MMeetingUtils.covertMMeetingHistoryReply(mtReply));
			}
		}
		// Creator and emcee names get an account suffix when the member belongs to another
		// account. The recorder may be absent and then becomes an empty name.
		if (!createMember.getOrgAccountId().equals(AppContext.currentAccountId())) {// 判断是否是外单位人员
			mDetail.setBelongUserName( createMember.getName() + "(" + account.getShortName() + ")");
		} else {
			mDetail.setBelongUserName(createMember.getName());
		}
		if (!emceeMember.getOrgAccountId().equals(AppContext.currentAccountId())) {
			V3xOrgAccount account1 = orgManager.getAccountById(emceeMember.getOrgAccountId());
			mDetail.setEmceeName( emceeMember.getName() + "(" + account1.getShortName() + ")");
		} else {
			mDetail.setEmceeName(emceeMember.getName());
		}
		if (recorderMember != null) {
			if (!recorderMember.getOrgAccountId().equals(AppContext.currentAccountId())) {
				V3xOrgAccount account2 = orgManager.getAccountById(recorderMember.getOrgAccountId());
				mDetail.setRecodeName(recorderMember.getName() + "(" + account2.getShortName() + ")");
			} else {
				mDetail.setRecodeName(recorderMember.getName());
			}
		} else {
			mDetail.setRecodeName("");
		}
		
		String impartID = bean.getImpart();
		String impartNames="";
		if(StringUtils.isNotBlank(impartID)){
			if(impartID.contains(user.getId().toString()) && "-1".equals(proxyId)){
				mDetail.setImpartFlag(true);
			}if(!"-1".equals(proxyId) &&  impartID.contains(proxyId)){
				mDetail.setImpartFlag(true);
			}
			// The impart string is read as comma-separated "Type|id" items. Only "Member" items
			// are resolved and joined into comma-separated names, and items of other types are
			// skipped.
			String[] items = impartID.split(",");
			for(int i=0;i<items.length;i++){
				V3xOrgMember member;
				String item = items[i];
				String[] data = item.split("[|]");
				if(data[0].equals("Member")){
					member = orgManager.getMemberById(Long.parseLong(data[1]));
					if(i == 0){
						impartNames = member.getName();
					}else{
						impartNames = impartNames + "," + member.getName();
					}
				}
				
			}
		}
		mDetail.setImpartNames(impartNames);
		mDetail.setFrom(from);
		mDetail.setProxyId(Long.parseLong(proxyId));
		//1.处理title
		mDetail.setTitle(title);
		//2.处理当前用户名称
		mDetail.setCurUserName(currentMember.getName());
		//3.meetingId
		mDetail.setMeetingId(meetingId);
		//4.状态
		mDetail.setMeetingState(bean.getState());
		//5.结束时间
		mDetail.setEndDate(bean.getEndDate());
		//6.开始时间
		mDetail.setBeginDate(bean.getBeginDate());
		//8.是否有附件
		mDetail.setHasAttsFlag(bean.isHasAttachments());
		//9.创建日期
		mDetail.setCreateDate(bean.getCreateDate());
		//10.与会人
		mDetail.setConferees(bean.getConferees());
		//11与会人名称
		mDetail.setConfereesName(bean.getConfereesNames());
		//12状态
		mDetail.setMeetingState(bean.getState());
		//13会议主持人
		mDetail.setEmceeId(bean.getEmceeId());
		//14记录人
		mDetail.setRecodeId(bean.getRecorderId());
		//15发起人
		mDetail.setBelongUserID(bean.getCreateUser());
		return mDetail;
	}
	
	@Override
	public MPageData<MMeetingReply> getMMeetingOpinions(Map<String, Object> params) throws BusinessException {
		MPageData<MMeetingReply> result = new MPageData<MMeetingReply>();
		String idStr = ParamUtil.getString(params, "meetingId");
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		Long meetingId = null;
		List<Attachment> attachments = new ArrayList<Attachment>();
		List<Attachment> replayAttachments = new ArrayList<Attachment>();
		List<MMeetingReply> mMeetingReplyList = new ArrayList<MMeetingReply>();
		meetingId = Long.parseLong(idStr);
		MtMeeting bean = mtMeetingManager.getById(meetingId);
		attachments = attachmentManager.getByReference(bean.getId());
		for (Attachment atta : attachments) {
			// Keeps only attachments whose sub-reference differs from the meeting reference, which
			// are those saved against replies or comments.
			if (!atta.getReference().equals(atta.getSubReference())) {
				replayAttachments.add(atta);
			}
		}

		//组装会议回复意见、会议回复意见评论
		List<MtComment> mtComments = mtMeetingManager.getAllCommentByMeetingId(meetingId);
		List<MtReply> replyList = replyManager.getReceiptOpinion(bean.getId());
				
		mMeetingReplyList = MMeetingUtils.covertToMMeetingReplyList(replyList, mtComments, replayAttachments,startIndex,size);
		result.setTotal(replyList.size());
		result.setDataList(mMeetingReplyList);
		return result;
	}


	/**
	 * Accessors for the collaborating managers. The methods above read the fields directly rather
	 * than through these getters.
	 */
	public MtMeetingManager getMtMeetingManager() {
		return mtMeetingManager;
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}
	public OrgManager getOrgManager() {
		return orgManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public MtReplyManager getReplyManager() {
		return replyManager;
	}
	public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}
	
	
	public MeetingRoomManager getMeetingRoomManager() {
		return meetingRoomManager;
	}
	public void setMeetingRoomManager(MeetingRoomManager meetingRoomManager) {
		this.meetingRoomManager = meetingRoomManager;
	}
	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public MtSummaryManager getMtSummaryManager() {
		return mtSummaryManager;
	}

	public void setMtSummaryManager(MtSummaryManager mtSummaryManager) {
		this.mtSummaryManager = mtSummaryManager;
	}	
	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	
	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public IndexManager getIndexManager() {
		return indexManager;
	}

	public void setIndexManager(IndexManager indexManager) {
		this.indexManager = indexManager;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}



}
