package com.rentedex.apps.m1.meeting.bo;

import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MInteger;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.apps.m1.meeting.vo.MMeetingListItem;
import com.rentedex.apps.m1.meeting.vo.MMeetingReply;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplyComment;
import com.rentedex.apps.m1.meeting.vo.MMeetingReplySate;
import com.rentedex.apps.m1.meeting.vo.MMeetingSummInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;
import com.rentedex.v3x.meeting.util.Constants;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;
import com.rentedex.v3x.meetingsummary.manager.MtSummaryManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class MMeetingUtils {
	/**
	 * 会议列表转化
	 * @param sourceList
	 * @return
	 * @throws BusinessException
	 */
	public static List<MMeetingListItem> covertMeetingList(List<Meeting> sourceList, int startIndex , int size) throws BusinessException{
		
		// A null list gives an empty result. Otherwise there is one item per meeting, in input
		// order.
		List<MMeetingListItem> result = new ArrayList<MMeetingListItem>();
		if(sourceList!=null){
			for(Meeting source : sourceList){
				MMeetingListItem item = covertMeetingListItem(source);
				result.add(item);
			}
			
			return result;
		}else{
			return result;
		}
	}
	
	public static MInteger getMMeetingReadFlag(List<Meeting> sourceList){

		MtReplyManager replyManager = (MtReplyManager) AppContext.getBean("replyManager");
		User user = AppContext.getCurrentUser();
		Long currentUserId = user.getId();
		int count = 0;
		MInteger count1 = new MInteger();
		for(Meeting meeting : sourceList){
			// -2 stays in place only when no reply row is found for the user, or for the proxy.
			// Only meetings still at -2 are counted. sourceList must not be null.
			int replyState = -2;
			MtMeeting mtMeeting = new MtMeeting();
			mtMeeting = meeting.getMtMeeting();
			//代理的会议
			if(mtMeeting.isProxy()){
				//是代我执行
				if(mtMeeting.getProxyId()!=null && mtMeeting.getProxyId()!=-1l){
					// With a proxy id other than -1, the reply is looked up under the proxy's id
					// instead of the current user's.
					if(replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), mtMeeting.getProxyId())==null||replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), mtMeeting.getProxyId()).size()==0){
					}else{
						replyState = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), mtMeeting.getProxyId()).get(0).getFeedbackFlag();
					}
				}else{//不是代我执行
					if(replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId)==null||replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId).size()==0){
					}else{
						replyState = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId).get(0).getFeedbackFlag();
					}
				}
			}else{//不是代理的会议
				if(replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId)==null||replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId).size()==0){
				}else{
					replyState = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId).get(0).getFeedbackFlag();
				}
			}
			//创建人兼主持人或记录人时直接默认参加
			if(currentUserId.equals(mtMeeting.getEmceeId()) && currentUserId.equals(mtMeeting.getCreateUser()) || currentUserId.equals(mtMeeting.getRecorderId()) && currentUserId.equals(mtMeeting.getCreateUser())){
				replyState = 1;
			}
			if(replyState == -2){
				count++;
			}
		}
		count1.setValue(count);
		return count1;
	}
	
	public static int  findAllMMeetingList(String listType) throws BusinessException{
		
		MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");	
		String states = MeetingNavigationEnum.MeetingV5ListTypeEnum.getStateName(listType);
		int type = MeetingNavigationEnum.MeetingV5ListTypeEnum.getTypeName(listType);
		HashMap<String,Object> condition = new HashMap<String, Object>();
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		Long accountId = user.getLoginAccount();
		
		condition.put("conditionKey",null);
		condition.put("textfield",null);
		condition.put("textfield1",null);
		condition.put("state",states);		
		condition.put("createUser",userId);
		condition.put("userId",userId);
		condition.put("accountId",accountId);
		condition.put("meetingNature","-1");
		// The count flag must be set before findMeetingList runs. The returned number is read from
		// Pagination.getRowCount(), not from the fetched rows, and the 0..20 window only bounds
		// the fetched page.
		Pagination.setNeedCount(true);
		
		int count = 0;
		Pagination.setFirstResult(0);
		Pagination.setMaxResults(20);
		// If no "mtMeetingManager" bean is found, the result is 0.
		if(mtMeetingManager != null){
			mtMeetingManager.findMeetingList(type,condition);
			count=Pagination.getRowCount();
		}		
				
		return count;
		
	}
	
	/**
	 * 会议列表单个会议转化
	 * @param source
	 * @return
	 * @throws BusinessException
	 */
	public static MMeetingListItem covertMeetingListItem(Meeting source) throws BusinessException{
		OrgManager orgM = (OrgManager) AppContext.getBean("orgManager");
		MtReplyManager replyManager = (MtReplyManager) AppContext.getBean("replyManager");
		
		int replyState = -2;
		String title="";
		User user = AppContext.getCurrentUser();
		MMeetingListItem result = new MMeetingListItem();
		MtMeeting mtMeeting = new MtMeeting();
		
		Long currentUserId = user.getId();//当前登录人Id
		mtMeeting = source.getMtMeeting();
		
		result.setBeginDate(mtMeeting.getBeginDate());//开始时间
		result.setBelongUserID(mtMeeting.getCreateUser());//创建人Id
		//会议创建人名字
		V3xOrgMember createMember = orgM.getMemberById(mtMeeting.getCreateUser());
		// account is the creator's account. It supplies both the creator-name suffix and the title
		// prefix below, even though the prefix test is on the meeting's own account.
		V3xOrgAccount account = orgM.getAccountById(createMember.getOrgAccountId());
		if(!createMember.getOrgAccountId().equals(AppContext.currentAccountId())){
			result.setBelongUserName(createMember.getName()+"("+account.getShortName()+")");
		}else{
			result.setBelongUserName(createMember.getName());
		}
		//是否为其他单位的会议
		if(!mtMeeting.getAccountId().equals(AppContext.currentAccountId())){
			title = "("+account.getShortName()+")";
		}
		// Title order: account prefix, then the meeting title, then the proxy suffix appended
		// further down. Example: "(short)Title(proxy name)".
		title+=mtMeeting.getTitle();//会议标题
		result.setEndDate(mtMeeting.getEndDate());//会议结束时间
		result.setHasAttsFlag(mtMeeting.isHasAttachments());//是否有附件
		// 是否有纪要
		int summaryState = mtMeeting.getMtSummaryState();
		// Only summary state 2 sets the summary flag; every other state leaves it at its default.
		if(summaryState == 2){
			result.setHasSummaryFlag(true);
		}
		result.setBelongUserIcon(getMMemberIcon(mtMeeting.getCreateUser()));//创建人头像信息
		//是否代我执行人员
		if(mtMeeting.isProxy()){
			V3xOrgMember proxyMember = orgM.getMemberById(mtMeeting.getProxyId());
			//是代我执行
			if(mtMeeting.getProxyId()!=null && mtMeeting.getProxyId()!=-1l){
				result.setProxyId(mtMeeting.getProxyId());//设置代我执行人员Id
				
				List<MtReply> list = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), mtMeeting.getProxyId());
				if(list == null || list.size() == 0){
				}else{
					replyState = list.get(0).getFeedbackFlag();
				}
				result.setProxyUserIcon(getMMemberIcon(mtMeeting.getProxyId()));//设置代我执行人员图像信息
				result.setProxyName(proxyMember.getName());
				// When the proxy belongs to another account, its account short name is nested
				// inside the proxy suffix.
				if(!proxyMember.getOrgAccountId().equals(AppContext.currentAccountId())){
					title+="("+ResourceUtil.getString("m1.meeting.proxy")+proxyMember.getName() +"("+orgM.getAccountById(proxyMember.getOrgAccountId()).getShortName()+")"+")";
				}else{
					title+="("+ResourceUtil.getString("m1.meeting.proxy")+proxyMember.getName() +")";
				}
			}else{//不是代我执行
				
				List<MtReply> list = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId);
				if(list == null || list.size() == 0){
				}else{
					replyState = list.get(0).getFeedbackFlag();
				}	
				// -1 in the proxy id means there is no proxy to show.
				result.setProxyId(-1l);
			}
		}else{//不是代理的会议
			result.setProxyId(-1l);
			List<MtReply> list = replyManager.findByMeetingIdAndUserId(mtMeeting.getId(), currentUserId);
			if(list == null || list.size() == 0){
			}else{
				replyState = list.get(0).getFeedbackFlag();
			}
		}
		result.setMeetingId(source.getId());//会议Id
		result.setCreateDate(source.getCreateDate());//创建时间
		// Each of the states 1, 0, -100, -1 and 3 marks the item read. Any other value, including
		// -2 when no reply row exists, leaves the read flag at its default.
		if(replyState == 1){
			result.setReceiptState(1);
			result.setReadFlag(true);
		}else if(replyState == 0){
			result.setReceiptState(0);
			result.setReadFlag(true);
		}else if(replyState == -100){
			result.setReceiptState(-100);
			result.setReadFlag(true);
		}else if(replyState == -1){
			result.setReceiptState(replyState);
			result.setReadFlag(true);
		}else if(replyState == 3){
			result.setReceiptState(replyState);
			result.setReadFlag(true);
		}else{
			result.setReceiptState(replyState);// 1：已回执，0：待回执，-1：缺席，3：待定，-2：未查看
		}
		//创建人兼主持人或记录人时直接默认参加
		if(currentUserId.equals(mtMeeting.getEmceeId()) && currentUserId.equals(mtMeeting.getCreateUser()) || currentUserId.equals(mtMeeting.getRecorderId()) && currentUserId.equals(mtMeeting.getCreateUser())){
			result.setReceiptState(1);
		}
		
		result.setTitle(title);//会议标题
		return result;
	}
	
	public static MMeetingReplyComment covertMMeetingReplyComment(MtComment mtComment){
		OrgManager orgM = (OrgManager) AppContext.getBean("orgManager");
		User user = AppContext.getCurrentUser();
		MMeetingReplyComment mMeetingReplyComment = new MMeetingReplyComment();
		String name = "";
		// A BusinessException from a member lookup is printed and swallowed. The comment is still
		// built, but without a reply name and possibly without an icon.
		try {
			V3xOrgMember createMember = orgM.getMemberById(mtComment.getCreateUserId());
			// proxyId is text here: both null and "-1" mean no proxy. A real proxy id must parse
			// as a long.
			if(mtComment.getProxyId()!=null&&!"-1".equals(mtComment.getProxyId())){
				mMeetingReplyComment.setProxyId(mtComment.getProxyId());
				mMeetingReplyComment.setProxyFlag(true);
				//设置头像
				mMeetingReplyComment.setIcon(getMMemberIcon(Long.parseLong(mtComment.getProxyId())));
				V3xOrgMember proxyMember = orgM.getMemberById(Long.parseLong(mtComment.getProxyId()));
				// With a proxy, the proxy's name leads and the creator's name goes inside the
				// parentheses, as proxyName(by.done creatorName proix.done).
				name += proxyMember.getName() +"("+ResourceUtil.getString("m1.meeting.by.done")+ createMember.getName()+ResourceUtil.getString("m1.meeting.proix.done")+")";
			}else{
				name += createMember.getName();
				mMeetingReplyComment.setIcon(getMMemberIcon(mtComment.getCreateUserId()));
			}
			mMeetingReplyComment.setReplyName(name); //回复名字
		} catch (BusinessException e) {
			e.printStackTrace();
		} 
		// A missing source is shown as "pc".
		mMeetingReplyComment.setSource(mtComment.getSource()==null?"pc":mtComment.getSource()); //设置是pc还是手机
		
		mMeetingReplyComment.setContent(mtComment.getContent());//会议回复内容
		Timestamp createDate = mtComment.getCreateDate();	
		if(createDate!=null){
			String resultDate = DateUtil.format(new Date(createDate.getTime()), "yyyy-MM-dd HH:mm");
			mMeetingReplyComment.setCreateDate(resultDate);//创建日期
		}
		mMeetingReplyComment.setCreateUserId(mtComment.getCreateUserId());//创建人ID
		mMeetingReplyComment.setHiddenFlag(mtComment.getIsHidden());//隐藏标志
		mMeetingReplyComment.setMeetingId(mtComment.getMeetingId());//会议Id
		mMeetingReplyComment.setReplyId(mtComment.getReplyId());//回复ID
		mMeetingReplyComment.setShowToId(mtComment.getShowToId());//回复对谁可见
		
		//设置关联文档等
		mMeetingReplyComment.setAssociateDocumentList(null);//设置关联文件列表
		mMeetingReplyComment.setAttachmentList(null);//设置附件列表
		
		mMeetingReplyComment.setHasAssociateDocuments(false);
		mMeetingReplyComment.setHasAttachments(false);
		mMeetingReplyComment.setAttachmentList(null);
		//对某些人隐藏
		if(mtComment.getIsHidden() && !mtComment.getCreateUserId().equals(user.getId()) && mtComment.getShowToId()!=null){
			if(!Arrays.asList(mtComment.getShowToId().split(",")).contains(user.getId().toString()))
				mMeetingReplyComment.setPersonHiddenFlag(true);
		}
		return mMeetingReplyComment;
	}
	
	
	//判断是否可以回执
	public static String  getReplyFlag(MtMeeting bean,User user,String proxyId) throws BusinessException{
		Long userId = user.getId();
		String replyFlag = "false";
		MtMeetingManager  mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");	
		List<Long> conferees = mtMeetingManager.getConfereeIds(bean.getConferees(), bean.getCreateUser(), bean.getEmceeId(), bean.getRecorderId());
		 if((bean.getState()==10 || bean.getState()==20) && conferees!=null){
				if(userId.equals(bean.getCreateUser())){
					replyFlag = "false";	
				}else if(userId.longValue()==bean.getEmceeId().longValue() || userId.longValue()==bean.getRecorderId().longValue()){
					replyFlag = "true";
				}else{
					List<Integer> types = new ArrayList<Integer>();
					types.add(1);
					types.add(3);
					boolean flag = mtMeetingManager.isMtConfereeByType(bean.getId(), user.getId(), types);
					replyFlag = String.valueOf(flag);
				}
				// These branches run in order and only one applies. A result still at "false"
				// turns "true" when the user's id is in the conferee list.
				if("false".equals(replyFlag) && conferees.contains(userId)){
					replyFlag = "true";
				}else if(!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && "false".equals(replyFlag) && userId.equals(bean.getCreateUser())){
					// This branch is for a creator acting through a numeric proxy id other than
					// "-1". It gives "true" only when the agent registered for that proxy in the
					// meeting category is the current user.
					Long agent = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.meeting.key(),Long.parseLong(proxyId));
					if(null != agent && agent.equals(userId)){						
						replyFlag = "true";
					}
				}else if(!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && Long.parseLong(proxyId) == bean.getRecorderId()&& !bean.getRecorderId().equals(bean.getCreateUser())){
					// Comparing a long with getRecorderId() unboxes it, so the recorder id must be
					// non-null here. The emcee case below works the same way.
					replyFlag = "true";
				}else if(!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && Long.parseLong(proxyId) == bean.getEmceeId()&& !bean.getEmceeId().equals(bean.getCreateUser())){
					replyFlag = "true";
				} 
				// This override runs after every branch above. A proxy who is the creator and not
				// a conferee turns a "true" back into "false".
				if(!"-1".equals(proxyId) && NumberUtils.isNumber(proxyId) && "true".equals(replyFlag) && (bean.getCreateUser().longValue() == Long.parseLong(proxyId)) && !conferees.contains(Long.parseLong(proxyId))){
						replyFlag = "false";
				}
				// As a last resort, the impart text is searched for the user id when there is no
				// proxy, or for the proxy id as given. The impart branch does no numeric check on
				// proxyId.
				if("false".equals(replyFlag)){
					String impartID = bean.getImpart();
					if(StringUtils.isNotBlank(impartID)){
						if(impartID.contains(user.getId().toString()) && "-1".equals(proxyId)){
							replyFlag = "true";
						}
						if(!"-1".equals(proxyId) && impartID.contains(proxyId)){
						   replyFlag = "true";
						}
					}
				}
				
			}
		return replyFlag;
	}
	
	/**
	 * 会议纪要信息转化
	 * @param summary
	 * @return
	 * @throws BusinessException
	 */
	public static MMeetingSummInfo covertMMeetingSummInfo(MtSummary summary) throws BusinessException{
		
		MMeetingSummInfo summInfo = new MMeetingSummInfo();
		
		String conferees="";
		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
		MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");	
		MtMeeting bean = mtMeetingManager.getById(summary.getMeetingId());
		String recordName = "";
		V3xOrgMember summaryMember = orgManager.getMemberById(summary.getCreateUser());
		V3xOrgMember emceeMember = orgManager.getMemberById(bean.getEmceeId());
		
		// A null or -1 recorder id gives an empty recorder name. The meeting, emcee and creator
		// must all exist, since their names are read without checks.
		if(bean.getRecorderId()==null || bean.getRecorderId()==-1){			
			recordName = "";
			summInfo.setRecorderName(recordName);
		}else{
			V3xOrgMember recorderMember = orgManager.getMemberById(bean.getRecorderId());
			summInfo.setRecorderName(recorderMember.getName());
		}
		V3xOrgMember createMember = orgManager.getMemberById(bean.getCreateUser());
		
		String typeAndIds = summary.getConferees();
		/**
		 * 获取参会人
		 */
		conferees+=getMMeetingAttenders1(typeAndIds,orgManager);
		summInfo.setSummaryCreateName(summaryMember.getName());
		summInfo.setSummaryCreateDate(summary.getCreateDate());//纪要创建时间
		summInfo.setConferees(conferees);//参会人员
		summInfo.setContent(getMContent1(summary.getContent(),summary.getDataFormat(),summary));
		summInfo.setDeleteFlag(summary.getIsDelete());
		summInfo.setHasAttachments(summary.isHasAttachments());
		summInfo.setMeetingId(summary.getMeetingId());
		summInfo.setMeetingType(summary.getMeetingType());
		summInfo.setMtBeginDate(summary.getMtBeginDate());
		summInfo.setMtEndDate(summary.getMtEndDate());
		summInfo.setMtRoomName(summary.getMtRoomName());
		summInfo.setProxyId(summary.getProxyId());
		summInfo.setSummaryId(summary.getId());
		summInfo.setProxy(summary.isProxy());
		summInfo.setState(summary.getState());
		summInfo.setProxyName(summary.getProxyName());
				
		summInfo.setMtTitle(summary.getMtName());
		summInfo.setEmceeName(emceeMember.getName());
		summInfo.setMtCreateUserName(createMember.getName());
		summInfo.setMtCreateDate(bean.getCreateDate());
		
		return summInfo;
		
	}
	
	/**
	 * 会议正文转换为MContent
	 * @param dataFormat
	 * @return
	 * @throws BusinessException 
	 */
	public static MContent getMContent(String content1,String dataFormat,MtMeeting bean) throws BusinessException{
		
		// Content type 1 gets an HTML wrapper, 5 gets an empty form content, and any other type
		// treats content1 as an attachment id.
		MContent content = new MContent();
		int contentType = MContentUtils.bulletinTypeFormatter(dataFormat);
		content.setType(contentType);
		if(contentType==1){
			MHTMLContent htmlContent = new MHTMLContent();
			
			// Positional order: download URL inside the script, then the converted body, then the
			// form manager stub.
			String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";</script>\n%2$s\n%3$s";
			String m1FileDownloadURL = MAppContextUtils.getM1FileDownloadURL();
			String formManagerStub = MFormUtils.getFormManagerStub();
			
			String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(content1);
			//如果反馈字段存在img标签  需处理
			finalContent = MContentUtils.convertImgSrc(finalContent,false);
			
			String result = String.format(s, m1FileDownloadURL, finalContent,formManagerStub);
			htmlContent.setHtmlText(result);
	        content.setHtmlContent(htmlContent);
		}else if(contentType==5){
			MFormContent formContent = new MFormContent();
			content.setFormContent(formContent);
		}else {
			FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
			MAttachmentContent attachmentContent = new MAttachmentContent();
			// For attachment types, a non-blank content1 must parse as a long. A null from
			// getAttachmentContent leaves the attachment content null.
			String attID = content1;
			if(Strings.isNotBlank(attID)){
				attachmentContent.setAttID(Long.parseLong(attID));
				attachmentContent = MAttachmentUtils.getAttachmentContent(fileManager,
						attID,
						convertsuffix(dataFormat));
			}
			if(attachmentContent!=null){
				attachmentContent.setTitle(bean.getTitle());
				attachmentContent.setCreateDate(bean.getCreateDate());
			}
	        content.setAttContent(attachmentContent);
		}
		
		return content;
	}
	
	/**
	 * 会议纪要应用场景转换为MContent
	 * @param dataFormat
	 * @return
	 * @throws BusinessException 
	 */
	public static MContent getMContent1(String content1,String dataFormat,MtSummary summary) throws BusinessException{

		// Same as getMContent, except the attachment title and date come from the summary.
		MContent content = new MContent();
		int contentType = MContentUtils.bulletinTypeFormatter(dataFormat);
		content.setType(contentType);
		if(contentType==1){
			MHTMLContent htmlContent = new MHTMLContent();
			
			String s = "<script type=\"text/javascript\">var m1FileDownloadURL = \"%1$s\";</script>\n%2$s\n%3$s";
			String m1FileDownloadURL = MAppContextUtils.getM1FileDownloadURL();
			String formManagerStub = MFormUtils.getFormManagerStub();
			
			String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(content1);
			//如果反馈字段存在img标签  需处理
			finalContent = MContentUtils.convertImgSrc(finalContent,false);
			
			String result = String.format(s, m1FileDownloadURL, finalContent,formManagerStub);
			htmlContent.setHtmlText(result);
	        content.setHtmlContent(htmlContent);
		}else if(contentType==5){
			MFormContent formContent = new MFormContent();
			content.setFormContent(formContent);
		}else {
			FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
			MAttachmentContent attachmentContent = new MAttachmentContent();
			String attID = content1;
			if(Strings.isNotBlank(attID)){
				attachmentContent.setAttID(Long.parseLong(attID));
				attachmentContent = MAttachmentUtils.getAttachmentContent(fileManager,
						attID,
						convertsuffix(dataFormat));
			}
			if(attachmentContent!=null){
				attachmentContent.setTitle(summary.getMtName());
				attachmentContent.setCreateDate(summary.getCreateDate());
			}
	        content.setAttContent(attachmentContent);
		}
		
		return content;
	}
	
	/**
	 * Unknown or null formats fall back to "DOC".
	 */
	private static String convertsuffix(String bodyType) {
		String result = "DOC";
		if("OfficeWord".equals(bodyType)){
			result = "DOC";
		}else if("OfficeExcel".equals(bodyType)){
			result = "XLS";
		}else if("WpsWord".equals(bodyType)){
			result = "WPS";
		}else if("WpsExcel".equals(bodyType)){
			result = "ET";
		}else if("Pdf".equals(bodyType)){
			result = "PDF";
		}
		return result;
	}

	/**
	 * 会议反馈转化
	 * @param replyList
	 * @return
	 */
	public static List<MMeetingReply> covertToMMeetingReplyList(List<MtReply> replyList,
			List<MtComment> mtComments,
			List<Attachment> attachments,
			int startIndex ,int size) throws BusinessException{
		List<MMeetingReply> mMeetingReplyList = new ArrayList<MMeetingReply>();
		MMeetingReply mMeetingReply = new MMeetingReply();
		List<Attachment> mainAttachments = new ArrayList<Attachment>();
		List<Attachment> replyAttachments = new ArrayList<Attachment>();
		
		MMeetingReplyComment mMeetingReplyComment = new MMeetingReplyComment();
		List<MMeetingReplyComment> mMeetingReplyCommentList = new ArrayList<MMeetingReplyComment>();
		for(MtComment mtComment: mtComments){
			mMeetingReplyComment = covertMMeetingReplyComment(mtComment);
			//设置关联文档等
			mainAttachments.clear();
			// mainAttachments is cleared for each comment so one comment's files never carry into
			// the next. Here getSubReference() is dereferenced, so every attachment needs a
			// non-null sub reference.
			for(Attachment attachment :attachments){
				if(attachment.getSubReference().equals(mtComment.getId())){
					mainAttachments.add(attachment);
				} 
			}
			
			if(MAttachmentUtils.convertAssociateDocument(mainAttachments)!=null&& MAttachmentUtils.convertAssociateDocument(mainAttachments).size()!=0){
				mMeetingReplyComment.setHasAssociateDocuments(true);
				mMeetingReplyComment.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(mainAttachments));
			}
			if(MAttachmentUtils.convertAttachmentList(mainAttachments)!=null&& MAttachmentUtils.convertAttachmentList(mainAttachments).size()!=0){
				mMeetingReplyComment.setHasAttachments(true);
				mMeetingReplyComment.setAttachmentList(MAttachmentUtils.convertAttachmentList(mainAttachments));
			}
			
			mMeetingReplyCommentList.add(mMeetingReplyComment);
		}
		for(MtReply reply :replyList){
			mMeetingReply = covertMMeetingReply(reply);
			//设置关联文档等
			replyAttachments.clear();
			for(Attachment attachment :attachments){
				if(reply.getId().equals(attachment.getSubReference())){
					replyAttachments.add(attachment);
				} 
			}
			
			if(MAttachmentUtils.convertAssociateDocument(replyAttachments)!=null
					&& MAttachmentUtils.convertAssociateDocument(replyAttachments).size()!=0){
				mMeetingReply.setHasAssociateDocuments(true);
				mMeetingReply.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(replyAttachments));
			}
			
			if(MAttachmentUtils.convertAttachmentList(replyAttachments)!=null
					&& MAttachmentUtils.convertAttachmentList(replyAttachments).size()!=0){
				mMeetingReply.setHasAttachments(true);
				mMeetingReply.setAttachmentList(MAttachmentUtils.convertAttachmentList(replyAttachments));
			}
			 
			// A fresh list is created for each reply so that replies never share one comment list.
			List<MMeetingReplyComment>  mMeetingReplyCommentList1 = new ArrayList<MMeetingReplyComment>();
			mMeetingReplyCommentList1.clear();
			
			for(MMeetingReplyComment mMeetingReplyCo :mMeetingReplyCommentList){
				
				
				// A comment is attached to the reply whose id equals its reply id. Comments that
				// match no reply are left out of the result.
				if(reply.getId().equals(mMeetingReplyCo.getReplyId())){
					mMeetingReply.setHasComment(true);
					mMeetingReplyCommentList1.add(mMeetingReplyCo);
				} 
			}
			if(mMeetingReplyCommentList1 !=null && mMeetingReplyCommentList1.size()!=0){
				mMeetingReply.setmMeetingReplyCommentList(mMeetingReplyCommentList1);
			}
			
			mMeetingReplyList.add(mMeetingReply);
		}
		// Paging is applied only after every reply is converted. Example: with 25 replies, start
		// 20 and size 10, five remain, so the end index is 25 and the result is subList(20, 25).
		// With start 30 the end index is -1 and all 25 replies are returned unpaged.
		if(mMeetingReplyList != null){
			int endIndex = getPagerEndIndex(mMeetingReplyList.size(), startIndex, size);
			if(endIndex>0){
				mMeetingReplyList = mMeetingReplyList.subList(startIndex, endIndex);
			}
		}
		return mMeetingReplyList;
	}
	
	/**
	 * 会议反馈转化
	 * @param reply
	 * @return
	 * @throws BusinessException
	 */
	public static MMeetingReply covertMMeetingReply(MtReply reply) throws BusinessException{
		long replyUserId = reply.getUserId();
		MMeetingReply mMeetingReply = new MMeetingReply();
		mMeetingReply.setReplyUserId(replyUserId);
		mMeetingReply.setContent(reply.getFeedback());
		// The look time is tested through getLookTime() but formatted from getReadDate(), so the
		// read date must be set whenever the look time is. readDate on the result is only ever set
		// to null.
		mMeetingReply.setFeedbackFlag(reply.getFeedbackFlag());
		//查阅时间
		mMeetingReply.setLookTime(reply.getLookTime()==null?"":DateUtil.format(new Date(reply.getReadDate().getTime()), "yyyy-MM-dd HH:mm"));
		if(reply.getReadDate()!=null){
			mMeetingReply.setReadDate(null);//最近一次查阅时间
		}
		String name = reply.getUserName();
		//代未登录人员执行
		if(!"agentToData_mark".equals(reply.getExt2()) && !"agentToData_mark".equals(reply.getExt1()) && "1".equals(reply.getExt1()) && reply.getExt2()!=null && !"".equals(reply.getExt2()) && reply.getExt2()!=null){
			// When no agent is registered for the reply's user, the proxy id is "-1" and the proxy
			// flag is false.
			Long agentId = Constants.getAgentId(reply.getUserId());
			if(agentId==null){
				 mMeetingReply.setProxyFlag(false);
				 mMeetingReply.setProxyId("-1");
			}else{
				 mMeetingReply.setProxyFlag(true);
				 mMeetingReply.setProxyId(agentId.toString());
			}
			name += "("+ResourceUtil.getString("m1.meeting.by.done")+ reply.getExt2() + ResourceUtil.getString("m1.meeting.proix.done") + ")";
		}
		//设置头像
		mMeetingReply.setIcon(getMMemberIcon(reply.getUserId()));
		mMeetingReply.setSource(reply.getSource()==null?"pc":reply.getSource());
		mMeetingReply.setReplyName(name); //回复名字
		mMeetingReply.setReplyId(reply.getId());
		mMeetingReply.setMeetingId(reply.getMeetingId());
		// These defaults are overwritten by covertToMMeetingReplyList when attachments or comments
		// match.
		mMeetingReply.setHasAssociateDocuments(false);
		mMeetingReply.setHasAttachments(false);
		mMeetingReply.setAttachmentList(null);
		mMeetingReply.setAssociateDocumentList(null);//设置关联文档列表
		mMeetingReply.setHasComment(false);
		mMeetingReply.setmMeetingReplyCommentList(null);
		return mMeetingReply;
	}
	
	/**
	 * 会议已阅反馈转化
	 * @param reply
	 * @return
	 * @throws BusinessException
	 */
	public static MMeetingReply covertMMeetingHistoryReply(MtReply reply) throws BusinessException{
		MMeetingReply mMeetingReply = new MMeetingReply();
		AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
		Long meetingId = reply.getMeetingId();
		List<Attachment> replyAttachments = new ArrayList<Attachment>();
		// Unlike the list conversion, attachments here are fetched directly by meeting id and
		// reply id.
		replyAttachments = attachmentManager.getByReference(meetingId, reply != null ? reply.getId() : 0);
		
		if(MAttachmentUtils.convertAssociateDocument(replyAttachments)!=null
				&& MAttachmentUtils.convertAssociateDocument(replyAttachments).size()!=0){
			mMeetingReply.setHasAssociateDocuments(true);
			mMeetingReply.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(replyAttachments));
		}
		if(MAttachmentUtils.convertAttachmentList(replyAttachments)!=null
				&& MAttachmentUtils.convertAttachmentList(replyAttachments).size()!=0){
			mMeetingReply.setHasAttachments(true);
			mMeetingReply.setAttachmentList(MAttachmentUtils.convertAttachmentList(replyAttachments));
		}
		
		long replyUserId = reply.getUserId();
		mMeetingReply.setReplyUserId(replyUserId);
		mMeetingReply.setContent(reply.getFeedback());
		mMeetingReply.setFeedbackFlag(reply.getFeedbackFlag());
		//查阅时间
		mMeetingReply.setLookTime(reply.getLookTime()==null?"":DateUtil.format(new Date(reply.getReadDate().getTime()), "yyyy-MM-dd HH:mm"));
		if(reply.getReadDate()!=null){
			mMeetingReply.setReadDate(null);//最近一次查阅时间
		}
		String name = reply.getUserName();
		//代未登录人员执行
		if(!"agentToData_mark".equals(reply.getExt2()) && !"agentToData_mark".equals(reply.getExt1()) && "1".equals(reply.getExt1()) && reply.getExt2()!=null && !"".equals(reply.getExt2()) && reply.getExt2()!=null){
			Long agentId = Constants.getAgentId(reply.getUserId());
			if(agentId==null){
				 mMeetingReply.setProxyFlag(false);
				 mMeetingReply.setProxyId("-1");
			}else{
				 mMeetingReply.setProxyFlag(true);
				 mMeetingReply.setProxyId(agentId.toString());
			}
			name += "("+ResourceUtil.getString("m1.meeting.by.done")+ reply.getExt2() + ResourceUtil.getString("m1.meeting.proix.done") + ")";
		}
		
		//设置头像
		mMeetingReply.setIcon(getMMemberIcon(reply.getUserId()));
		mMeetingReply.setReplyName(name); //回复名字
		mMeetingReply.setReplyId(reply.getId());
		mMeetingReply.setMeetingId(reply.getMeetingId());
		mMeetingReply.setHasComment(false);
		mMeetingReply.setmMeetingReplyCommentList(null);
		return mMeetingReply;
	}
	
	/**
	 * 计算分页之后的list的结束位置
	 * 
	 * @param totalSize
	 * @param startIndex
	 * @param size
	 * @return
	 */
	private static int getPagerEndIndex(int totalSize, int startIndex, int size) {
		// Returns an exclusive end index, or -1 when startIndex is at or past totalSize. Example:
		// total 12, start 10, size 5 gives remain 2 and end 12.
		int remain = totalSize - startIndex;
		int endIndex = 0;
		if (remain <= 0) {
			endIndex = -1;
		} else {// 有数据需要返回
			if (size > remain) {// 返回剩余的条目
				endIndex = startIndex + remain;
			} else {
				endIndex = startIndex + size;
			}
		}
		return endIndex;
	}
	
	/**
	 * 获取参会人员
	 *@ param：String typeAndIds
	 *@ return：List<String> attenders
	 */
	public static List<String> getMMeetingAttenders(String typeAndIds,OrgManager orgManager,V3xOrgMember createMember,V3xOrgMember emceeMember,V3xOrgMember recorderMember) throws BusinessException{
		List<String> attenderList = new ArrayList<String>();
		List<V3xOrgMember> list = new ArrayList<V3xOrgMember>();
		boolean falg = false;
			// falg is true when the creator is also emcee or recorder. Then the creator is dropped
			// from group expansions but not from explicit "member" entries. emceeMember must be
			// non-null.
			if(emceeMember.getId().equals(createMember.getId())){
				falg = true;
			}
			if(recorderMember!=null && recorderMember.getId().equals(createMember.getId())){
				falg = true;
			}
		
		if (StringUtils.isNotBlank(typeAndIds)) {
			// The input is comma-separated "type|id" pairs. The regex "[|]" is needed because a
			// bare | in split() means alternation.
			String[] items = typeAndIds.split(",");
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				String[] data = item.split("[|]");
				if (!data[0].equals("member")) {
					List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					for (V3xOrgMember mem : memberList) {
						if(falg){
							if(!mem.getId().equals(createMember.getId())){
								list.add(mem);
							}
						}else{
							list.add(mem);
						}
					}
				} else {
					list.add(orgManager.getMemberById(Long.valueOf(Long.parseLong(data[1]))));
				}
				
			}
			for(V3xOrgMember member : list){
				// Names are de-duplicated, so two people with the same name appear once.
				if(!attenderList.contains(member.getName())){
					attenderList.add(member.getName());
				}
			}
			return attenderList;
		}else{
			return attenderList;
		}
	}
	
	/**
	 * 获取参会人员
	 *@ param：String typeAndIds
	 *@ return：String attenders
	 */
	public static String getMMeetingAttenders1(String typeAndIds, OrgManager orgManager)
			throws BusinessException {
		String attenders = "";
		int n = 0;
		List<V3xOrgMember> list = new ArrayList<V3xOrgMember>();
		if (StringUtils.isNotBlank(typeAndIds)) {
			String[] items = typeAndIds.split(",");
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				String[] data = item.split("[|]");
				if (!data[0].equals("member")) {
					List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(
							orgManager.getMembersByType(data[0],
									Long.valueOf(data[1])));
					for (V3xOrgMember mem : memberList) {
						list.add(mem);
					}
				} else {
					list.add(orgManager.getMemberById(Long.valueOf(Long
							.parseLong(data[1]))));
				}

			}
			for (V3xOrgMember member : list) {
				// Names are joined with "," and a name already present in the joined text is
				// skipped.
				if (!("," + attenders + ",").contains("," + member.getName() + ",")) {
					if(n==0){						
						attenders += member.getName();
						n++;
					}else{
						attenders += ","+member.getName();
					}
				}
			}
			return attenders;
		} else {
			return attenders;
		}
	}		
	
	/**
	 * 获取人员头像信息
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public static MMemberIcon getMMemberIcon(long id) throws BusinessException{
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		MMemberIcon result = new MMemberIcon();
		V3xOrgMember source = new V3xOrgMember();
		source = orgManager.getMemberById(id);
		// An unknown id yields an empty icon object, never null.
		if(source!=null){
			result = MChoosePersonUtils.setMemberIcon(source);
		}
		return result;
	}
	

	
	/**
	 * 获取纪要标志flag值
	 * @return
	 * @throws BusinessException 
	 */
	public static boolean getMSummaryFlag(long meetingId) throws BusinessException{
		MtMeeting bean = new MtMeeting();
		MtMeetingManager mtMeetingManager = (MtMeetingManager)AppContext.getBean("mtMeetingManager");
		MtSummaryManager mtSummaryManager = (MtSummaryManager)AppContext.getBean("mtSummaryManager");
		bean = mtMeetingManager.getById(meetingId);
		// The result is true only for record state 2 with an existing summary that is passed or
		// published. The meeting must exist.
		if(bean.getRecordState()==2){
			MtSummary summary = mtSummaryManager.getById(bean.getRecordId());
			if(summary!=null 
					&& (summary.getState()==MtSummary.SUMMARY_STATE_PASSED||
							summary.getState()==MtSummary.SUMMARY_STATE_PUBLISH)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * 查阅按钮控制
	 * @return
	 */
	public static boolean getReadMeetingFlag(MtMeeting bean,User user,List<String> attenders,String proxyId) throws BusinessException{
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		
		boolean flag = true;
		V3xOrgMember proxyMember ;
		// proxyId is parsed before the "-1" test, so it must always be numeric text, including
		// "-1". Otherwise NumberFormatException is thrown.
		Long proxy = Long.parseLong(proxyId);
		String emceeId = "";
		String recorderId = "";
		String leaderId = "";
		
		leaderId = bean.getLeader();
		
		if(bean.getRecorderId()!=null){
		    recorderId = bean.getRecorderId().toString();
		}
		
		if(bean.getEmceeId()!=null){
			emceeId = bean.getEmceeId().toString();
		}
		
		String createId = bean.getCreateUser().toString();
		String userId = user.getId().toString();
		
		if(!"-1".equals(proxyId)){
			proxyMember = orgManager.getMemberById(proxy);
			if(userId.equals(createId)||userId.equals(emceeId)||userId.equals(recorderId)){
				flag = false;
			}
			if(proxyId.equals(createId)||proxyId.equals(emceeId)||proxyId.equals(recorderId)){
				flag = false;
			}
			// Attendees are matched by display name, not by id. A different person with the same
			// name also clears the flag.
			for(String aa :attenders){
				if(aa.equals(user.getName())){
					flag = false;
					break;
				}else if(aa.equals(proxyMember.getName())){
					flag = false;
					break;
				}
			}
		}else{
			proxyMember = null;
			if(userId.equals(createId)||userId.equals(emceeId)||userId.equals(recorderId)){
				flag = false;
			}
			for(String aa :attenders){
				if(aa.equals(user.getName())){
					flag = false;
					break;
				}
			}
		}
		// The leader check uses only the current user's id as a substring of the leader text,
		// never the proxy's.
		if(leaderId!=null&&!"".equals(leaderId) && leaderId.contains(user.getId().toString())){
			flag = false;
		}
		return flag;
	}
	 
	public static List<MMeetingReplySate> getMMeetingSortMember(String typeAndIds,MtReplyManager replyManager,V3xOrgMember createMember,V3xOrgMember emceeMember,V3xOrgMember recorderMember,MtMeeting bean,OrgManager orgManager ) throws BusinessException{

		List<MMeetingReplySate> replyStates = new ArrayList<MMeetingReplySate>();
		List<MMeetingReplySate> replyStates1 = new ArrayList<MMeetingReplySate>();
		String attenders = "";
		int n=0;
		
		if (StringUtils.isNotBlank(typeAndIds)) {
			String[] items = typeAndIds.split(",");
			for (int i = 0; i < items.length; i++) {
				String item = items[i];
				String[] data = item.split("[|]");
				
				if (!data[0].equals("member")) {
					// Group expansions skip the creator. An explicit "member|id" entry is kept
					// even when it is the creator.
					List<V3xOrgMember> memberList = new ArrayList<V3xOrgMember>(orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					for (V3xOrgMember mem : memberList) {
						//创建人不致为待执行人员
						if(!mem.getId().equals(createMember.getId())){
							MMeetingReplySate replyState = new MMeetingReplySate();
							replyState = getMReplyState(replyManager,bean.getId(),mem);
							// An entry is skipped when its name already appears in the joined
							// attendee text.
							if(!("," + attenders + ",").contains("," + mem.getName() + ",")){								
								replyStates.add(replyState);
							}
							if(n==0){
								attenders += mem.getName();
								n++;
							}else{
								attenders += ","+mem.getName();
							}
						}
						
					}
				} else {
					V3xOrgMember member = orgManager.getMemberById(Long.parseLong(data[1]));
					MMeetingReplySate replyState = new MMeetingReplySate();
					replyState = getMReplyState(replyManager,bean.getId(),member);
					if(!("," + attenders + ",").contains("," + member.getName() + ",")){								
						replyStates.add(replyState);
					}
					if(n==0){
						attenders += member.getName();
						n++;
					}else{
						attenders += ","+member.getName();
					}
				}
				
			}
		}
		
		// getId() is called on emceeMember before the null test, so the emcee must be non-null. A
		// deleted emcee, or one who is the creator, is left out.
		if(!emceeMember.getId().equals(createMember.getId()) && emceeMember!=null && !emceeMember.getIsDeleted()){
			MMeetingReplySate replyState = new MMeetingReplySate();
			replyState = getMReplyState(replyManager,bean.getId(),emceeMember);
			if(!("," + attenders + ",").contains("," + emceeMember.getName() + ",")){
				replyStates.add(replyState);
			}
			if(n==0){
				attenders += emceeMember.getName();
				n++;
			}else{
				attenders += ","+emceeMember.getName();
			}
			
		}
		// The recorder is left out when it is null, the creator, id -1, the same person as the
		// emcee, or deleted.
		if(recorderMember!=null && !recorderMember.getId().equals(createMember.getId()) && recorderMember.getId()!=-1 && !recorderMember.getId().equals(emceeMember.getId())&& recorderMember!=null && !recorderMember.getIsDeleted()){
			MMeetingReplySate replyState = new MMeetingReplySate();
			replyState = getMReplyState(replyManager,bean.getId(),recorderMember);
			if(!("," + attenders + ",").contains("," + recorderMember.getName() + ",")){
				replyStates.add(replyState);
			}
			if(n==0){
				attenders += recorderMember.getName();
				n++;
			}else{
				attenders += ","+recorderMember.getName();
			}
			
		}
		
		// Impart entries come last and are not checked against the names above.
		replyStates1 =  getImpartState(bean);
		if(replyStates1.size()>0){
			replyStates.addAll(replyStates1);
		}
		
		return replyStates;
	}
	
	//获取知悉人员名单
	public static List<MMeetingReplySate> getImpartState(MtMeeting bean) throws NumberFormatException, BusinessException {
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		List<MMeetingReplySate> replyStates = new ArrayList<MMeetingReplySate>();
		String impartID = bean.getImpart();
		
		if (StringUtils.isNotBlank(impartID)) {
			String[] items = impartID.split(",");
			for (int i = 0; i < items.length; i++) {
				MMeetingReplySate replyState = new MMeetingReplySate();
				String item = items[i];
				String[] data = item.split("[|]");
				// Only items typed "Member" (capital M) are listed, unlike the lowercase "member"
				// used in conferee strings. Other impart items are skipped. Each entry gets
				// feedback "-100".
				if (data[0].equals("Member")) {
					V3xOrgMember member = orgManager.getMemberById(Long.parseLong(data[1]));
					replyState.setFeebackFlag("-100");
					replyState.setReplyId(member.getId());
					replyState.setReplyName(member.getName());
					replyStates.add(replyState);
				}
			}
			return replyStates;
		}
		
		return replyStates;
	}
	public static MMeetingReplySate getMReplyState(MtReplyManager replyManager,long meetingID,V3xOrgMember member){
		List<MtReply> li = replyManager.findByMeetingIdAndUserId(meetingID, member.getId());
		MMeetingReplySate replyState = new MMeetingReplySate();
		// No reply row gives "-200". A row with a null flag gives "-100". Otherwise the flag of
		// the first row is used as text.
		if(li == null || li.size() == 0){
			replyState.setFeebackFlag("-200");
		}else{
			if(li.get(0).getFeedbackFlag()!=null)
				replyState.setFeebackFlag(li.get(0).getFeedbackFlag().toString());
			else{
				replyState.setFeebackFlag("-100");
			}
		}
		
		replyState.setReplyName(member.getName());
		replyState.setReplyId(member.getId());
		return replyState;
	}
	
}
