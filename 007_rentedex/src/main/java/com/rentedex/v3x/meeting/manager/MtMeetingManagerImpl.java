/*
 * Serves meeting data to the meeting screens: checks whether a member may still see a meeting,
 * builds reply and comment views, saves a member's reply and sends the messages that go with it,
 * and runs listing and statistics queries. Member sets are stored as comma-separated "type|id"
 * strings. Each entry is expanded through OrgManager, optionally filtered against the member lists
 * from MeetingManager, sorted by sortId, and then deduplicated with the host and recorder taken
 * out. Reply views look up MtReply rows by user id, and a member with no row is given feedback
 * flag -100. Where Constants reports an agent, agent details are added. Every collaborator is
 * injected through a setter and must be set before any method that uses it runs.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.agent.bo.AgentModel;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.bo.MtReplyBO;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.event.MeetingReplyEvent;
import com.rentedex.apps.meeting.manager.MeetingBarCodeManager;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.apps.meeting.po.MeetingConferee;
import com.rentedex.apps.meeting.po.MeetingQrcodeSign;
import com.rentedex.apps.meeting.vo.MeetingMemberVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.meeting.bo.Meeting;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.contants.MeetingNavigationEnum;
import com.rentedex.v3x.meeting.dao.MtMeetingDao;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.domain.MtReplyWithAgentInfo;
import com.rentedex.v3x.meeting.util.DataTransUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Apart from the injected collaborators and one shared static comparator, instances hold no state,
 * so each call builds its own lists and maps.
 */
public class MtMeetingManagerImpl extends BaseMeetingManager implements MtMeetingManager {
	/**
	 * Base name of the resource bundle used with ResourceBundleUtil for the agent labels
	 * "mt.agent" and "mt.agent.label1".
	 */
	private static final String MeetingResources = "com.rentedex.v3x.meeting.resources.i18n.MeetingResources";
	/**
	 * Both loggers use this class's category, and methods in this class write to either one.
	 */
	private static final Log LOGGER = LogFactory.getLog(MtMeetingManagerImpl.class);
	private static final Log log = LogFactory.getLog(MtMeetingManagerImpl.class);
	private MeetingManager meetingManager;
	private MtMeetingDao mtMeetingDao;
	private AttachmentManager attachmentManager;
	private FileManager fileManager;
	private AffairManager affairManager;
	private OrgManager orgManager;
	private MtReplyManager replyManager;
	private UserMessageManager userMessageManager;
	private DocApi docApi;
	/**
	 * Starts as null and is only called inside replyMeetingFeedBackNew when the "index" plugin is
	 * present, so it must be injected wherever that plugin is enabled.
	 */
	private IndexApi indexApi = null;
	private MeetingBarCodeManager meetingBarCodeManager;
	private AppLogManager appLogManager;

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setDocApi(DocApi docApi) {
		this.docApi = docApi;
	}

	public void setIndexApi(IndexApi indexApi) {
    this.indexApi = indexApi;
  }

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setMtMeetingDao(MtMeetingDao MtMeetingDao) {
		this.mtMeetingDao = MtMeetingDao;
	}

	public void setReplyManager(MtReplyManager replyManager) {
		this.replyManager = replyManager;
	}

	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	public void setMeetingBarCodeManager(MeetingBarCodeManager meetingBarCodeManager){
		this.meetingBarCodeManager = meetingBarCodeManager;
	}

	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	/**
	 * Returns true when the user or any member in the agent list returned for this user is among
	 * all of the meeting's members, or, with the project plugin, belongs to the meeting's project.
	 * A null bean gives false.
	 */
	public boolean isStillInConferees(Long userId, MtMeeting bean) {
		boolean inConferee = false;
		if (bean != null) {
			// State 0 short-circuits: only the creator counts, and neither the member lists nor
			// the project are consulted.
			if (bean.getState().intValue() == 0) {
				return bean.getCreateUser().equals(userId);
			}

			List<Long> agentToIds = MemberAgentBean.getInstance().getAgentToMemberId(
					ApplicationCategoryEnum.meeting.key(), userId);

			try {
				// If getAllTypeMember fails, the error is logged and inConferee stays false, but
				// the project check below still runs and can grant access.
				List<Long> meetingMembers = this.meetingManager.getAllTypeMember(bean.getId(), bean).getAllMembers();
				if (meetingMembers.contains(userId)) {
					inConferee = true;
				}

				// Any match sets the flag and the loop does not stop early. The flag is never
				// cleared, so the order of agentToIds does not matter.
				if (agentToIds != null)
					for (int i = 0; i < agentToIds.size(); i++) {
						if (meetingMembers.contains(agentToIds.get(i))) {
							inConferee = true;
						}
					}
			}
			catch (BusinessException e) {
				LOGGER.error("获取会议人员错误", e);
			}

			if (AppContext.hasPlugin("project")) {
				Long projectId = bean.getProjectId();
				// A null project id or GLOBAL_NULL_ID means the meeting has no project, so project
				// membership is skipped.
				if ((projectId != null) && (!Constants.GLOBAL_NULL_ID.equals(projectId))) {
					String hql2 = "select count(pm.id) from ProjectMember as pm where pm.projectSummary.id=? and pm.memberid=?";
					// Positional parameters bind projectId and then userId. The count comes back
					// as a Long, and any value above zero counts as membership.
					boolean inProject = ((Long) this.mtMeetingDao.findUnique(hql2, null, new Object[] { projectId, userId })).longValue() > 0;
					inConferee = (inConferee) || (inProject);
				}
			}
		}
		return inConferee;
	}

	/**
	 * Gathers the organisation domain ids (account, department, team and so on) of every member
	 * that a meeting agent stands in for. Null entries and missing agentToIds are skipped. It
	 * returns null rather than an empty set when there are no agents.
	 */
	private Set<Long> getAgentDomainIds() {
		List<AgentModel> ags = com.rentedex.v3x.meeting.util.Constants.getMeetingAgents();
		if (CollectionUtils.isNotEmpty(ags)) {
			Set<Long> result = new HashSet<Long>();
			for (AgentModel ag : ags) {
				if ((ag != null) && (ag.getAgentToId() != null)) {
					Strings.addAllIgnoreEmpty(result, getDomainIds(ag.getAgentToId()));
				}
			}

			return result;
		}
		return null;
	}

	/**
	 * Resolves currentMemberIds to members and drops a member only when its id is both a value in
	 * otherMemberIds and present in conferees. For example, id 5 with otherMemberIds {"k":"5"} and
	 * conferees [5] is dropped, but kept if conferees lacks 5. Values are compared as strings.
	 */
	public List<Long> getCurrentMemberIds(String currentMemberIds, List<Long> conferees, Map<String, String> otherMemberIds) {
		List<Long> memberIds = new ArrayList();
		if (Strings.isNotBlank(currentMemberIds)) {
			Set<V3xOrgMember> orgMember = null;
			try {
				orgMember = this.orgManager.getMembersByTypeAndIds(currentMemberIds);
				// Any exception from the lookup is logged and leaves the list empty, so a failed
				// lookup looks the same as no matches.
				if ((orgMember != null) && (orgMember.size() > 0)) {
					memberIds = new ArrayList();

					for (V3xOrgMember member : orgMember) {
						Long memberId = member.getId();
						if ((memberId == null) || (!otherMemberIds.containsValue(String.valueOf(memberId))) || (!conferees.contains(memberId))) {
							memberIds.add(memberId);
						}
					}
				}
			}
			catch (Exception e) {
				log.error("获取会议目标为除otherMemberIds 的全体与会人员ID集合，未对代理人进行处理", e);
			}
		}
		return memberIds;
	}

	/**
	 * Expands confereesStr to members and returns the ids of valid ones, leaving out the emcee and
	 * the recorder. A blank string or a failed lookup gives an empty list.
	 */
	public List<Long> getConfereeIds(String confereesStr, Long creatUser, Long emcee, Long recorder) {
    List<Long> confereeIds = new ArrayList();
    if (Strings.isNotBlank(confereesStr)) {
      Set conferees = null;
      try {
        conferees = this.orgManager.getMembersByTypeAndIds(confereesStr);
      } catch (BusinessException e) {
        log.error("获取与会人员出现错误", e);
      }

      if ((conferees != null) && (conferees.size() > 0)) {
        confereeIds = new ArrayList();
        for (Object o : conferees) {
          V3xOrgMember conferee = (V3xOrgMember) o;
          if ((conferee != null) && (conferee.isValid())) {
            Long confereeId = conferee.getId();
            // Emcee and recorder ids are never returned here, even when confereesStr names them
            // directly.
            if ((confereeId.equals(emcee)) || (confereeId.equals(recorder)))
              continue;
            confereeIds.add(confereeId);
          }
        }
      }
    }
    return confereeIds;
  }

	/**
	 * Moves every listed meeting to the pigeonholed state in one DAO call.
	 */
	public void pigeonhole(List<Long> ids) {
		this.mtMeetingDao.updateState2Pigeonhole4Meetings(ids);
	}

	/**
	 * Looks up the member's domain ids under the virtual account for the listed entity types. On a
	 * BusinessException it logs and returns null.
	 */
	private List<Long> getDomainIds(Long memberId) {
		List<Long> result = null;
		try {
			result = this.orgManager.getUserDomainIDs(memberId, V3xOrgEntity.VIRTUAL_ACCOUNT_ID, new String[] { "Account", "Department",
					"Team", "Member", "Post", "Level" });
		}
		catch (BusinessException e) {
			log.error("获取当前人员部门、组、人员对应的组织模型实体ID失败", e);
		}
		return result;
	}

	/**
	 * The source is stamped from the current user's agent, so a logged-in user must be present in
	 * AppContext when this is called.
	 */
	public void saveComment(MtComment mtComment){
		mtComment.setSource(AppContext.getCurrentUser().getUserAgentFrom());
		mtMeetingDao.save(mtComment);
	}

	/**
	 * Loads a meeting's comments and marks each one with the validity of the member who wrote it.
	 * When proxyId is set, that member is the proxy rather than createUserId.
	 */
	public List<MtComment> getAllCommentByMeetingId(Long meetingId){
		List<MtComment> list = mtMeetingDao.getAllCommentById(meetingId);
		try {
			for (MtComment com1 : list) {
				Long user = com1.getCreateUserId();
				if(Strings.isNotBlank(com1.getProxyId())){
					// proxyId must be numeric. A parse failure is not a BusinessException and is
					// not caught here.
					user = Long.parseLong(com1.getProxyId());
				}
				V3xOrgMember orgMember = this.orgManager.getMemberById(user);
				// A BusinessException from any lookup leaves the loop, so later comments stay
				// unmarked, but the list is still returned.
				if (orgMember != null)
					com1.setValidByUser(orgMember.getIsValid());
			}
		} catch (BusinessException e) {
			LOGGER.error("", e);
		}
		return list;
	}

	/**
	 * A single stateless instance is shared by all sorting in this class.
	 */
	private static MtMeetingComparator mtMeetingComparator = new MtMeetingComparator();

	private static class MtMeetingComparator implements Comparator<V3xOrgMember> {
		/**
		 * Orders members by ascending sortId, which therefore must be non-null on every member
		 * compared.
		 */
		public int compare(V3xOrgMember m1, V3xOrgMember m2) {
			return m1.getSortId().compareTo(m2.getSortId());
		}
	}

	/**
	 * Builds the reply member list from the conferee string, plus the leader string when
	 * containLeader is set. Each entry's members are sorted, then appended. A final pass keeps the
	 * first valid occurrence of each id and drops the emcee and the recorder.
	 */
	@SuppressWarnings("unused")
	private List<V3xOrgMember> getReplyMember(MtMeeting meeting, boolean containLeader) {
		List<V3xOrgMember> confereeSet = new ArrayList();
		String typeAndIds = meeting.getConferees();
		
		if ((containLeader) && (Strings.isNotBlank(meeting.getLeader()))) {
			// For example, conferees "Member|1" and leader "Department|9," give
			// "Member|1,Department|9,", and the trailing comma is cut to "Member|1,Department|9".
			typeAndIds = typeAndIds + "," + meeting.getLeader();
			if (typeAndIds.endsWith(","))
				typeAndIds = typeAndIds.substring(0, typeAndIds.length() - 1);
		}
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				List<Long> memberIdList = this.meetingManager.getAllTypeMember(meeting.getId(), meeting).getAllMembers();
				String[] items = typeAndIds.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					// Each item must have the form type|id with a numeric id, because data[1] is
					// read and parsed without a length check.
					String[] data = item.split("[|]");
					List<V3xOrgMember> newList = new ArrayList();
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					// "Member" entries are kept whole. Group entries are cut down to ids in the
					// meeting's full member list, and when that list is empty no filtering is
					// done.
					if (("Member".equals(data[0])) || Strings.isEmpty(memberIdList))
						newList = list;
					else {
						for (V3xOrgMember member : list) {
							if (memberIdList.contains(member.getId())) {
								newList.add(member);
							}
						}
					}
					Collections.sort(newList, mtMeetingComparator);
					confereeSet.addAll(newList);
				}
			}
		}
		catch (BusinessException e) {
			log.error("获取与会人员出现错误", e);
		}
		// The dedup set makes the first occurrence win, so entry order and the per-entry sort
		// decide who appears and where.
		List<V3xOrgMember> conferees = new ArrayList();
		Set<Long> memberIds = new HashSet();
		Long emcee = meeting.getEmceeId();
		Long recorder = meeting.getRecorderId();
		for (V3xOrgMember conferee : confereeSet) {
			if ((conferee != null) && (conferee.isValid())) {
				Long confereeId = conferee.getId();
				if ((confereeId.equals(emcee)) || (confereeId.equals(recorder))
						|| (memberIds.contains(confereeId)))
					continue;
				conferees.add(conferee);
				memberIds.add(confereeId);
			}
		}
		return conferees;
	}

	/**
	 * Delegates the membership test to the DAO.
	 */
	public boolean isOfTheMeeting(long userId, MtMeeting bean) {
		return this.mtMeetingDao.isOfTheMeeting(userId, bean);
	}

	/**
	 * Returns the meeting's replies with their comments, attachments, avatars and proxy labels
	 * attached as extra attributes. With no replies it returns an empty list without loading any
	 * comments.
	 */
	public List<MtReply> getAllReplysAndComments(Long meetingId) throws BusinessException {
		List<MtReply> replyList = this.replyManager.getReceiptOpinion(meetingId, null);//根据会议ID查找回执信息
		if ((replyList == null) || (replyList.size() == 0)) {
			return new ArrayList();
		}
		List<MtComment> mtComments = getAllCommentByMeetingId(meetingId);
		Map<Long, List<MtComment>> commentsMap = new HashMap();
		for (MtComment mc : mtComments) {
			// If the comment's creator no longer resolves, the comment is still grouped under its
			// reply but gets no creator, proxy or avatar attributes.
			V3xOrgMember member = this.orgManager.getMemberById(mc.getCreateUserId());
			if (member != null) {
				Long creatorId = member.getId();
				if (Strings.isNotBlank(mc.getProxyId())) {
					// For a proxied comment the label is built from the createUser's name. The
					// shown "creator" name and the avatar come from the proxy member.
					String proxyString = "(" + ResourceBundleUtil.getString(MeetingResources, "mt.agent.label1", member.getName()) + ")";
					mc.putExtraAttr("proxyStr", proxyString);
					V3xOrgMember proxyMember = this.orgManager.getMemberById(Long.valueOf(Long.parseLong(mc.getProxyId())));
					mc.putExtraAttr("creator", proxyMember != null ? proxyMember.getName() : "");
					creatorId = Long.valueOf(Long.parseLong(mc.getProxyId()));
				} else {
					mc.putExtraAttr("creator", member.getName());
				}
				String url = Functions.getAvatarImageUrl(creatorId);
				mc.putExtraAttr("imgurl", url);
			}

			// Comment attachments are stored against the meeting id with the comment id as
			// sub-reference.
			List<Attachment> atts=attachmentManager.getByReference(meetingId, mc.getId());
			getKMFileExtention(atts);//获取文档信息
			mc.putExtraAttr("atts",atts);
			// Clones are grouped by reply id. The hidden-content rewrite below changes only these
			// copies and leaves the list returned by getAllCommentByMeetingId as it was. If a
			// clone fails, that comment is left out of its group.
			if (commentsMap.containsKey(mc.getReplyId())) {
				try {
					((List) commentsMap.get(mc.getReplyId())).add((MtComment) mc.clone());
				}
				catch (CloneNotSupportedException e) {
					LOGGER.error("", e);
				}
			}
			else {
				List commentsList = new ArrayList();
				try {
					commentsList.add((MtComment) mc.clone());
				}
				catch (CloneNotSupportedException e) {
					LOGGER.error("", e);
				}
				commentsMap.put(mc.getReplyId(), commentsList);
			}
		}

		for (MtReply mr : replyList) {
			// Ext1 "1" marks a reply saved by an agent on someone's behalf, and ext2 then holds
			// the agent's name, as written by replyMeetingFeedBackNew.
			if ("1".equals(mr.getExt1())) {
				String proxyString = "(" + ResourceBundleUtil.getString(MeetingResources, "mt.agent.label1", new Object[] { mr.getExt2() }) + ")";
				mr.putExtraAttr("proxyStr", proxyString);
			}
			List<MtComment> commentList = commentsMap.get(mr.getId());
			List<Attachment> atts = this.attachmentManager.getByReference(meetingId, mr.getId());
			if (commentList != null && commentList.size() > 0){
				for(MtComment mc : commentList){
		    	  //当前人员不是讨论的发起人，也不是意见的回复人，要做隐藏、显示特殊处理。
		    	  // 如果当前人员在显示的范围内，则可以显示出来。
		    	  if(null!=mc.getIsHidden() && Boolean.TRUE.equals(mc.getIsHidden())){
						// A hidden comment is shown in full only to its creator, to the owner of
						// the reply, or to an id in showToId. For example, with showToId "12,34"
						// and current user 34, isShow is true.
						String showto = mc.getShowToId();
						boolean isShow = false;
						if (!StringUtil.checkNull(showto)) {
							String[] ids = showto.split(",");
							for (String idStr : ids) {
								// Every comma-separated segment must be numeric. A zero id never
								// matches.
								long id = Long.parseLong(idStr);
								if ((id != 0L) && (id == AppContext.currentUserId())) {
									isShow = true;
								}
							}
						}
						if ((mc.getCreateUserId().longValue() != AppContext.currentUserId()) && 
								(AppContext.currentUserId() != mr.getUserId().longValue()) && (!isShow)) {
			    		// Viewers without rights see only the placeholder, and their attachment
			    		// list is emptied. Permitted viewers get the placeholder as a prefix to
			    		// the real content.
			    		mc.setContent("[" + ResourceUtil.getString("common.opinion.been.hidden.label") + "]");
			    		//不可见的话，那么附件为空
			    		List<Attachment> nullatts = new ArrayList<Attachment>();
			    		mc.putExtraAttr("atts", nullatts);
			    		  continue;
			    	  }else{
			    		  mc.setContent("[" + ResourceUtil.getString("common.opinion.been.hidden.label") + "]" + mc.getContent());
			    	  }
		    	  }
      }
    }     
			// Reply attachments get the same document-extension fix as comment attachments.
			getKMFileExtention(atts);//获取关联文档信息
			mr.putExtraAttr("comments", commentList);
			mr.putExtraAttr("atts", atts);
			String url = Functions.getAvatarImageUrl(mr.getUserId());
			mr.putExtraAttr("imgurl", url);
		}
		return replyList;
	}

	/**
	 * Backslashes are escaped before quotes. With the reverse order, the backslash added for each
	 * quote would be doubled again. For example, a'b\c becomes a\'b\\c.
	 */
	private static String escapeQuote(String s) {
		return StringUtils.replace(StringUtils.replace(s, "\\", "\\\\"), "'", "\\'");
	}

	/**
	 * Groups reply user names by feedback flag: -1 goes to pending, 0 to noJoin, 1 to join, and
	 * any other flag, including -100 for no reply, to notdeal. The argument "0" sends
	 * getMtReplyInfo down the conferees-and-leaders path with the emcee and recorder left out.
	 */
	public Map<String, List<String>> getMtReplyUsersByFeedback(MtMeeting bean) {
		List<String> pending = new ArrayList();
		List<String> join = new ArrayList();
		List<String> noJoin = new ArrayList();
		List<String> notdeal = new ArrayList();

		List<MtReplyWithAgentInfo> replyExList = getMtReplyInfo(bean, new Object[] { "0" });

		for (MtReplyWithAgentInfo m : replyExList) {
			switch (m.getFeedbackFlag()) {
			case -1:
				pending.add(m.getReplyUserName());
				break;
			case 0:
				noJoin.add(m.getReplyUserName());
				break;
			case 1:
				join.add(m.getReplyUserName());
				break;
			default:
				if ((m.getLookState() != null) && (m.getLookState().intValue() == 1))
					notdeal.add("{'name':'" + escapeQuote(m.getReplyUserName()) + "','state':1}");
				else {
					notdeal.add("{'name':'" + escapeQuote(m.getReplyUserName()) + "','state':0}");
				}
			}
		}

		Map<String, List<String>> userMap = new HashMap();
		userMap.put("join", join);
		userMap.put("noJoin", noJoin);
		userMap.put("pending", pending);
		userMap.put("notdeal", notdeal);
		return userMap;
	}

	/**
	 * Splits a meeting's members into a conferee list and an impart list. The conferee list
	 * includes the leaders. Both lists leave out the emcee, the recorder and invalid members. A
	 * null meeting gives two empty lists.
	 */
	public Map<String, List<V3xOrgMember>> getMeetingMemberReply(MeetingBO meeting) throws BusinessException {
		Map<String, List<V3xOrgMember>> replyMap = new HashMap();
		List<V3xOrgMember> confereeOrgList = new ArrayList();
		List<V3xOrgMember> impartOrgList = new ArrayList();
		if (meeting != null) {
			String[] data;
			List<V3xOrgMember> confereeList = new ArrayList();
			List<V3xOrgMember> impartList = new ArrayList();
			// Only the member-related fields are copied for getAllTypeMember, and the id is passed
			// separately.
			MtMeeting mt = trans2Meeting4Member(meeting);
			List<Long> memberIdList = this.meetingManager.getAllTypeMember(meeting.getId(), mt).getAllMembers();
			String conferees = meeting.getConferees();
			Long emcee = meeting.getEmceeId();
			Long recorder = meeting.getRecorderId();
			if (Strings.isNotBlank(conferees)) {
				String[] items = conferees.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					List<V3xOrgMember> newList = new ArrayList();
					if (("Member".equals(data[0])) || Strings.isEmpty(memberIdList))
						newList = list;
					else {
						for (V3xOrgMember member : list) {
							if (memberIdList.contains(member.getId())) {
								newList.add(member);
							}
						}
					}
					Collections.sort(newList, mtMeetingComparator);
					confereeList.addAll(newList);
				}

			}
			String impart = meeting.getImpart();
			if (Strings.isNotBlank(impart)) {
				String[] items = impart.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					List<V3xOrgMember> newList = new ArrayList();
					if (("Member".equals(data[0])) || Strings.isEmpty(memberIdList))
						newList = list;
					else {
						for (V3xOrgMember member : list) {
							if (memberIdList.contains(member.getId())) {
								newList.add(member);
							}
						}
					}
					Collections.sort(newList, mtMeetingComparator);
					impartList.addAll(newList);
				}
			}
			// Leader entries are not filtered against memberIdList. They are only sorted and
			// appended to the conferee side.
			String leader = meeting.getLeader();
			if (Strings.isNotBlank(leader)) {
				String[] items = leader.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					Collections.sort(list, mtMeetingComparator);
					confereeList.addAll(list);
				}
			}
			// One id list is shared by both passes, so someone named as both conferee and impart
			// appears only in confereeList.
			List<Long> memberIds = new ArrayList();
			for (V3xOrgMember orgMember : confereeList) {
				if ((orgMember != null) && (orgMember.isValid())) {
					Long confereeId = orgMember.getId();
					if ((confereeId.equals(emcee)) || (confereeId.equals(recorder))
							|| (memberIds.contains(confereeId)))
						continue;
					confereeOrgList.add(orgMember);
					memberIds.add(confereeId);
				}
			}

			// Impart members already taken as conferees, leaders, emcee or recorder are skipped.
			for (V3xOrgMember orgMember : impartList) {
				if ((orgMember != null) && (orgMember.isValid())) {
					Long impartId = orgMember.getId();
					if ((impartId.equals(emcee)) || (impartId.equals(recorder))
							|| (memberIds.contains(impartId)))
						continue;
					impartOrgList.add(orgMember);
					memberIds.add(impartId);
				}
			}
		}
		replyMap.put("confereeList", confereeOrgList);
		replyMap.put("impartList", impartOrgList);
		return replyMap;
	}

    /**
     * Like getReplyMember, but every conferee entry, including "Member" entries, is filtered
     * against the conferees from getAllTypeMember. Leaders are then added without filtering. The
     * member lookup only happens when the conferee string is non-blank.
     */
    public List<V3xOrgMember> getReplyMemberAndLeader(MtMeeting meeting) {
		List<V3xOrgMember> confereeSet = new ArrayList();
		String typeAndIds = meeting.getConferees();
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				List<Long> memberIdList = new ArrayList();
				MeetingMemberVO vo = this.meetingManager.getAllTypeMember(meeting.getId(), meeting);
				memberIdList = vo.getConferees();
				List<V3xOrgMember> newList = new ArrayList();
				String[] items = typeAndIds.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					String[] data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					for (V3xOrgMember member : list) {
						// If getConferees returns an empty list, no conferee is kept, unlike the
						// full-member filter elsewhere, which skips filtering when empty.
						if ((member != null) && (memberIdList.contains(member.getId()))) {
							newList.add(member);
						}
					}
				}
				confereeSet.addAll(newList);
			}
		}
		catch (BusinessException e) {
			log.error("获取与会人员出现错误", e);
		}
		// The leader part runs in its own try, so a failure while resolving conferees still leaves
		// the leaders in the result.
		typeAndIds = meeting.getLeader();
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				String[] items = typeAndIds.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					String[] data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					Collections.sort(list, mtMeetingComparator);
					confereeSet.addAll(list);
				}
			}
		}
		catch (BusinessException e) {
			log.error("获取与会人员出现错误", e);
		}
		List<V3xOrgMember> conferees = new ArrayList();
		Set<Long> memberIds = new HashSet();
		Long emcee = meeting.getEmceeId();
		Long recorder = meeting.getRecorderId();
		for (V3xOrgMember conferee : confereeSet) {
			if ((conferee != null) && (conferee.isValid())) {
				Long confereeId = conferee.getId();
				if ((confereeId.equals(emcee)) || (confereeId.equals(recorder))
						|| (memberIds.contains(confereeId)))
					continue;
				conferees.add(conferee);
				memberIds.add(confereeId);
			}
		}
		return conferees;
	}

	/**
	 * Builds per-member reply rows. An obj[0] of "isImpart" takes conferees and imparts from
	 * getMeetingMemberReply, any other obj takes conferees and leaders, and no obj takes plain
	 * conferees. obj[1], when given, is a ready reply map keyed by user id.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfo2(MtMeeting bean, boolean validateCreater, Object... obj) {
		List<MtReplyWithAgentInfo> replyExList = new ArrayList();
		List<V3xOrgMember> list = new ArrayList();

		if ((obj != null) && (obj.length != 0)) {
			if ("isImpart".equals(obj[0])) {
				MeetingBO m = new MeetingBO();
				try {
					// BeanUtils copies the same-named properties from the meeting into the
					// MeetingBO. Any failure is logged and the list stays empty for this branch.
					BeanUtils.copyProperties(m, bean);
					Map<String, List<V3xOrgMember>> map = getMeetingMemberReply(m);
					list.addAll(map.get("confereeList"));
					list.addAll(map.get("impartList"));
				} catch (Exception e) {
					LOGGER.error("", e);
				}
			} else {
				list = getReplyMemberAndLeader(bean);
			}
		}

		else {
			list = getReplyMember(bean, false);
		}

		// When validateCreater is false, the emcee is added unless they are the creator.
		// getEmceeId must be non-null.
		if ((!validateCreater) && (!bean.getEmceeId().equals(bean.getCreateUser()))) {
			try {
				V3xOrgMember emcee = this.orgManager.getMemberById(bean.getEmceeId());
				if ((emcee != null) && (!emcee.getIsDeleted())) {
					list.add(emcee);
				}
			}
			catch (BusinessException e) {
				log.error("", e);
			}
		}

		// The recorder is added under the same rule, and also not when unset (GLOBAL_NULL_ID) or
		// the same person as the emcee, which avoids a second row for them.
		if ((!validateCreater) && (!bean.getRecorderId().equals(bean.getCreateUser())) && (bean.getRecorderId().longValue() != Constants.GLOBAL_NULL_ID.longValue()) && (!bean.getRecorderId().equals(bean.getEmceeId()))) {
			try {
				V3xOrgMember recorder = this.orgManager.getMemberById(bean.getRecorderId());
				if ((recorder != null) && (!recorder.getIsDeleted())) {
					list.add(recorder);
				}
			}
			catch (BusinessException e) {
				log.error("", e);
			}
		}

		Map<Long, MtReply> replys = null;
		// This check comes after the emcee and recorder are added, so those two alone can make the
		// result non-empty.
		if ((list == null) || (list.size() == 0)) {
			return replyExList;
		}
		if ((obj == null) || (obj.length <= 1) || (obj[1] == null))
			replys = this.replyManager.findAllByMeetingId(bean.getId());
		else {
			// The unchecked cast trusts the caller to pass a Map<Long, MtReply> in obj[1].
			replys = (Map<Long, MtReply>)obj[1];
		}
		for (V3xOrgMember m : list) {
			if ((m == null) || (m.getIsDeleted())) {
				continue;
			}
			Long agentId = com.rentedex.v3x.meeting.util.Constants.getAgentId(m.getId());//检查是否设置代理
			// A member with an agent is always listed. The agent is shown when the reply was made
			// by the agent (ext1 "1") or when there is no reply yet, and flag -100 marks the
			// missing reply.
			if (agentId != null) {
				V3xOrgMember agentMember = null;
				try {
					agentMember = this.orgManager.getMemberById(agentId);
				}
				catch (BusinessException e) {
					log.error("", e);
				}
				MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
				exMr.setReplyUserId(m.getId());
				exMr.setReplyUserName(m.getName());

				MtReply reply = replys.get(m.getId());
				if (reply != null) {
					exMr.setFeedbackFlag(reply.getFeedbackFlag().intValue());
					exMr.setLookState(reply.getLookState() != null ? reply.getLookState().intValue() : 0);
					if ("1".equals(reply.getExt1())) {
						exMr.setAgentId(agentId);
						exMr.setAgentName(agentMember != null ? agentMember.getName() : "");
					}
				} else {
					exMr.setFeedbackFlag(-100);
					exMr.setAgentId(agentId);
					exMr.setAgentName(agentMember != null ? agentMember.getName() : "");
				}

				replyExList.add(exMr);
				

			}
			else {
				MtReply reply = replys.get(m.getId());
				// Members without an agent and without a reply are listed only for a saved
				// meeting, or for a sent one whose room is not yet approved. For example, a sent
				// meeting with an approved room omits a member who has no reply row.
				boolean isSaveOrNotAudit = (bean.getState().intValue() == MeetingConstant.MeetingStateEnum.save.key())
						|| ((bean.getState().intValue() == MeetingConstant.MeetingStateEnum.send.key()) && (bean.getRoomState() != MeetingConstant.RoomAppStateEnum.pass.key()));

				if ((reply != null) || (isSaveOrNotAudit)) {
					MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
					exMr.setFeedbackFlag(reply != null ? reply.getFeedbackFlag().intValue() : -100);
					exMr.setLookState((reply != null) && (reply.getLookState() != null) ? reply.getLookState().intValue() : 0);
					exMr.setReplyUserId(m.getId());
					exMr.setReplyUserName(m.getName());
					replyExList.add(exMr);
				}

			}
		}

		return replyExList;
	}

	/**
	 * validateCreater is true here, so the emcee and the recorder are never appended.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfo(MtMeeting bean, Object... obj) {
		return getMtReplyInfo2(bean, true, obj);
	}
	
	/**
	 * Loads the meeting directly through the DAO, without the decorations getMtMeetingById adds.
	 */
	public MtMeeting getById(Long meetingId) {
		return mtMeetingDao.get(meetingId);
	}

	public MtMeeting getByMtId(Long meetingId) {
		return getById(meetingId);
	}

	@SuppressWarnings("unchecked")
	public List<Meeting> findMeetingList(int type, Map<String, Object> condition) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder from = new StringBuilder();
		switch (type) {
		case MeetingNavigationEnum.TYPE_LIST_WAIT_SEND_MEETING:
		case MeetingNavigationEnum.TYPE_LIST_SEND_MEETING:
			from.append(" from MtMeeting mt where mt.createUser=:createUser");
			params.put("createUser", condition.get("createUser"));
			break;
		case MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING:
		case MeetingNavigationEnum.TYPE_LIST_DONE_MEETING:
		case MeetingNavigationEnum.TYPE_LIST_MEETING_SUMMARY:
			from.append(" from MtMeeting mt, CtpAffair affair where affair.objectId=mt.id and affair.app=:app and affair.memberId=:userId and affair.delete=:isDelete");
			params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
			params.put("userId", condition.get("userId"));
			params.put("isDelete", Boolean.FALSE);
			if (type == MeetingNavigationEnum.TYPE_LIST_PENDING_MEETING) {
				from.append(" and affair.state=:pendingState");
				params.put("pendingState", Integer.valueOf(StateEnum.col_pending.key()));
			} else if (type == MeetingNavigationEnum.TYPE_LIST_DONE_MEETING) {
				from.append(" and (affair.state=:doneState or affair.state=:pendingState)");
				params.put("doneState", Integer.valueOf(StateEnum.col_done.key()));
				params.put("pendingState", Integer.valueOf(StateEnum.col_pending.key()));
			} else {
				from.append(" and mt.recordState=:recordState");
				params.put("recordState", Integer.valueOf(MeetingConstant.MeetingRecordStateEnum.yes.key()));
			}
			break;
		default:
			throw new IllegalArgumentException(ResourceUtil.getString("meeting.exception.undefinedEnum") + "!type=" + type);
		}
		String states = (String) condition.get("state");
		if (Strings.isNotBlank(states)) {
			List<Integer> stateList = new ArrayList<Integer>();
			// The state filter is a comma list of integers, trimmed one by one. For example, "1,
			// 2" becomes [1, 2], and a non-numeric part throws NumberFormatException.
			for (String state : states.split(",")) {
				stateList.add(Integer.valueOf(state.trim()));
			}
			from.append(" and mt.state in (:states)");
			params.put("states", stateList);
		}
		// The affair join can return several rows for one meeting, so the count uses distinct ids
		// to match the distinct row query.
		Pagination.setRowCount(((Number) mtMeetingDao.findUnique("select count(distinct mt.id)" + from, params)).intValue());
		// Rows are ordered by begin date, newest first, and the window comes from the Pagination
		// values set for the current request.
		List<MtMeeting> rows = mtMeetingDao.find("select distinct mt" + from + " order by mt.beginDate desc", Pagination.getFirstResult(),
				Pagination.getMaxResults(), params);
		List<Meeting> meetings = new ArrayList<Meeting>();
		for (MtMeeting row : rows) {
			meetings.add(new Meeting(row));
		}
		return meetings;
	}

	@SuppressWarnings("unchecked")
	public boolean isMtConfereeByType(Long meetingId, Long memberId, List<Integer> types) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("meetingId", meetingId);
		params.put("types", types);
		List<MeetingConferee> conferees = mtMeetingDao.find("from MeetingConferee where meetingId=:meetingId and type in (:types)", params);
		for (MeetingConferee conferee : conferees) {
			for (V3xOrgMember member : orgManager.getMembersByType(conferee.getConfereeType(), conferee.getConfereeId())) {
				if (member.getId().equals(memberId)) {
					return true;
				}
			}
		}
		return false;
	}

	public MtMeeting getMtMeetingById(long meetingId, Long proxyId) throws BusinessException {
		// Plain view: no inform-affair data and no current user passed on.
		return getMtMeetingById(meetingId, proxyId, false, null);
	}
	
  /**
   * Returns a clone of the meeting with display data added, so edits to the title and content do
   * not touch the object from meetingManager. If cloning fails, the empty MtMeeting is used and
   * only the fields set below are filled.
   */
  public MtMeeting getMtMeetingById(long meetingId, Long proxyId, boolean hasImport, Long currentUserId) throws BusinessException {
    MtMeeting mt = this.meetingManager.getMeetingById(Long.valueOf(meetingId));
    MtMeeting meeting = new MtMeeting();
    try {
      meeting = (MtMeeting) mt.clone();
      meeting.setId(mt.getId());
    } catch (Exception e) {
      LOGGER.error("", e);
    }

    // A proxy id of null, 0 or -1 means no proxy. Otherwise the title gets the agent suffix, and
    // currentUserId becomes the proxy id for the impart and access checks below.
    if ((proxyId != null) && (!proxyId.equals(Long.valueOf(0L))) && (proxyId.longValue() != -1L)) {
      meeting.setProxy(true);
      meeting.setProxyId(proxyId);
      currentUserId = proxyId;
      String name = Functions.showMemberName(proxyId);
      if (Strings.isNotBlank(name)) {
        meeting.setTitle(mt.getTitle() + "(" + ResourceBundleUtil.getString(MeetingResources, "mt.agent", new Object[0]) + name + ")");
      }
    }

    // Non-HTML content holds a file id, which must parse as a long. It is replaced by the
    // attachment serialised as JSON, or by a not-found message.
    if (!"html".equalsIgnoreCase(mt.getDataFormat())) {
      V3XFile file = this.fileManager.getV3XFile(Long.parseLong(mt.getContent()));
      if (file != null) {
        Attachment att = new Attachment(file);
        att.setIdIfNew();

        att.setDescription(att.getFileUrl().toString());
        att.putExtraAttr("createTime", Long.valueOf(att.getCreatedate().getTime()));
        meeting.setContent(JSONUtil.toJSONString(att));
      } else {
        meeting.setContent(ResourceUtil.getString("meeting.attachment.notFind"));
      }
    } else {
      String htmlContentString = mt.getContent();
      String newString = HtmlMainbodyHandler.replaceInlineAttachment(htmlContentString);
      meeting.setContent(newString);
    }

    List<MtReply> replys = getAllReplysAndComments(meetingId);
    // Using the meeting id as both reference and sub-reference selects the meeting's own
    // attachments, apart from those on replies and comments.
    List<Attachment> atts = this.attachmentManager.getByReference(Long.valueOf(meetingId), Long.valueOf(meetingId));
    getKMFileExtention(atts);//获取关联的文档信息
    meeting.putExtraAttr("atts", atts);
    meeting.putExtraAttr("replys", replys);

    // Feedback groups are computed from the original meeting, not from the clone.
    Map<String, List<String>> feedbackUsers = getMtReplyUsersByFeedback(mt);
    meeting.putExtraAttr("feedBack_join", (List) feedbackUsers.get("join"));//参加
    meeting.putExtraAttr("feedBack_noJoin", (List) feedbackUsers.get("noJoin"));//不参加
    meeting.putExtraAttr("feedBack_pending", (List) feedbackUsers.get("pending"));//未确定
    meeting.putExtraAttr("feedBack_notdeal", (List) feedbackUsers.get("notdeal"));//待办
    // With hasImport, inform affairs are loaded. Names are split into read and unread by subState,
    // with the account short name added for members outside the login account. Affairs without a
    // member or subState still add their member id.
    if (hasImport) {
      Map<String, Object> conditionMap = new HashMap<String, Object>();
      conditionMap.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
      conditionMap.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
      conditionMap.put("objectId", meeting.getId());
      conditionMap.put("nodePolicy", "inform");
      conditionMap.put("delete", Boolean.FALSE);

      List<CtpAffair> importAffairList = affairManager.getByConditions(null, conditionMap);
      List<Long> importMemberIdList = new ArrayList<Long>();
      List<String> importReadNameList = new ArrayList<String>();
      List<String> importUnReadNameList = new ArrayList<String>();
      boolean isImpart = false;
      if (Strings.isNotEmpty(importAffairList)) {
      	V3xOrgMember member = null;
				V3xOrgAccount account = null;
				User user = AppContext.getCurrentUser();
        for (CtpAffair affair : importAffairList) {
    			member = orgManager.getMemberById(affair.getMemberId());
    			if (member != null && affair.getSubState() != null) {
						String memberName = member.getName();
						if(user != null){
							if (member.getOrgAccountId().longValue() != user.getLoginAccount().longValue()) {
								account = orgManager.getAccountById(member.getOrgAccountId());
								memberName +=  (account != null ? "(" + account.getShortName() + ")" : "");
							}
						}
						
						if (affair.getSubState().intValue() == SubStateEnum.col_pending_unRead.key()) {
            	importUnReadNameList.add(memberName);
            } else {
              importReadNameList.add(memberName);
            }
          }
  				importMemberIdList.add(affair.getMemberId());
          // The meeting is marked as impart for the viewer when one of the inform affairs belongs
          // to currentUserId, which is the proxy id when a proxy is set.
          if (currentUserId != null && affair.getMemberId().longValue() == currentUserId.longValue()) {
            isImpart = true;
            meeting.setIsImpart(isImpart);
          }
        }
      }

      meeting.setImportMemberIdList(importMemberIdList);
      meeting.setImportAffairList(importAffairList);
      meeting.putExtraAttr("import_read", importReadNameList);
      meeting.putExtraAttr("import_unRead", importUnReadNameList);

      if (Strings.isNotBlank(String.valueOf(currentUserId))) {
        meeting.setIsAllowOpen(isStillInConferees(currentUserId, mt));
      }
    }
    return meeting;
  }

	/**
	 * Finds or creates the reply row for the user, or for the principal in proxy mode, then
	 * updates the counts, saves the reply, updates the affair, stores the attachments, sends the
	 * messages and updates the index. It returns "myReplyNotEmpty" on success and "" when nothing
	 * was saved.
	 */
	public String replyMeetingFeedBackNew(MtMeeting bean, String feedBack, String feedBackFlag, User user, String proxy,
			String proxyId, List<Attachment> atts, String atMembersJson) {
		//atMembersJson为被@人员的JSON
		if (user == null)
			user = AppContext.getCurrentUser();
		Long userId = user.getId();//当前用户id
		Long senderId = user.getId();//回执人id
		String senderName = user.getName();//回执人姓名
		MtReply myReply = null;
		// Proxy mode needs proxy "1" and a proxyId. A non-numeric proxyId becomes -1 and returns
		// "" at once.
		if (("1".equals(proxy)) && (Strings.isNotBlank(proxyId))) {
			Long agentToMemberId = Long.valueOf(NumberUtils.toLong(proxyId, -1L));
			if ((agentToMemberId == null) || (agentToMemberId.longValue() == -1L))
				return "";
			List<MtReply> mrList1 = this.replyManager.findByMeetingIdAndUserId(bean.getId(), agentToMemberId);
			myReply = CollectionUtils.isNotEmpty(mrList1) ? mrList1.get(0) : new MtReply();
			// When the acting user is the proxyId itself, the reply is marked "agentToData_mark"
			// and the user stays the sender. Otherwise the principal becomes the sender, and ext1
			// "1" with the agent's name in ext2 records who acted.
			boolean userIsProxyId = agentToMemberId.equals(userId);
			try {
				V3xOrgMember agentMember = this.orgManager.getMemberById(userId);
				// If the acting user is missing or invalid, or any lookup throws, myReply becomes
				// null and nothing is saved.
				if ((agentMember != null) && (agentMember.isValid())) {
					V3xOrgMember m = this.orgManager.getMemberById(agentToMemberId);
					if (!userIsProxyId) {
						senderId = agentToMemberId;
						senderName = m != null ? m.getName() : "";
					}
					myReply.setExt1(userIsProxyId ? "agentToData_mark" : "1");
					myReply.setExt2(userIsProxyId ? "agentToData_mark" : agentMember.getName());
					myReply.setMeetingId(bean.getId());
					myReply.setFeedback(feedBack);
					myReply.setUserId(senderId);
					myReply.setUserName(senderName);
				} else {
					myReply = null;
				}
			}
			catch (Exception e) {
				log.error("", e);
				myReply = null;
			}
		} else {
			// An existing row is reused. A new row also stores the user's account name, and a
			// failure to load that name is only logged.
			List<MtReply> mrList = this.replyManager.findByMeetingIdAndUserId(bean.getId(), userId);
			if ((mrList != null) && (mrList.size() > 0)) {
				myReply = mrList.get(0);
			} else {
				myReply = new MtReply();
				myReply.setMeetingId(bean.getId());
				myReply.setUserId(userId);
				myReply.setUserName(user.getName());
				try {
					myReply.setUserAccountName(this.orgManager.getAccountById(user.getAccountId()).getName());
				}
				catch (BusinessException e1) {
					log.error("", e1);
				}
			}
			myReply.setExt1("agentToData_mark");
			myReply.setExt2("agentToData_mark");
		}

		if (myReply != null) {
			MtReplyBO replyBO = new MtReplyBO();
			// The old flag is kept before it is overwritten, so updateReplyCount can move the
			// count from the old flag to the new one.
			replyBO.setOldFeedbackFlag(myReply.getFeedbackFlag());
			replyBO.setFeedbackFlag(NumberUtils.toInt(feedBackFlag, -100));
			myReply.setLookTime(new Timestamp(System.currentTimeMillis()));
			// A blank feedBackFlag saves nothing and returns "". The lookTime set above stays only
			// on the unsaved object.
			if (Strings.isNotBlank(feedBackFlag)) {
				myReply.setFeedback(feedBack);
				myReply.setFeedbackFlag(NumberUtils.toInt(feedBackFlag, -100));
				// lookState normally takes the flag's value, and an unparsable flag gives 2. Flag
				// 0 is changed to 1. For example, "-1" gives -1, "0" gives 1, and "x" gives
				// feedbackFlag -100 with lookState 2.
				myReply.setLookState(NumberUtils.toInt(feedBackFlag, 2));
				if (NumberUtils.toInt(feedBackFlag, 2) == 0) {
					myReply.setLookState(1);
				}
				myReply.setReadDate(new Timestamp(System.currentTimeMillis()));
				myReply.setAtMembers(atMembersJson);
				try {
					// The count update, save and affair update share one try. A BusinessException
					// in any of them is logged and the method returns "".
					this.meetingManager.updateReplyCount(replyBO, bean);
					MtReply savedMtReply = this.replyManager.save(myReply, user);
					this.replyManager.updateAffair4Reply(myReply);

					// The timeView event fires after commit and names the principal when proxyId
					// is numeric and not -1.
					if (AppContext.hasPlugin("timeView")) {
						userId = user.getId();
						if ((Strings.isNotBlank(proxyId)) && (!"-1".equals(proxyId)) && (NumberUtils.isNumber(proxyId))) {
							userId = Long.valueOf(Long.parseLong(proxyId));
						}
						MeetingBO mVo = DataTransUtil.trans2MeetingBO(bean);
						MeetingReplyEvent event = new MeetingReplyEvent(this, mVo, userId, new Date(), myReply.getFeedbackFlag());
						EventDispatcher.fireEventAfterCommit(event);
					}

					// New attachments replace those already stored under this reply id. Failures
					// are only logged, and the reply still counts as saved.
					try {
						if (Strings.isNotEmpty(atts)) {
							if (this.attachmentManager.hasAttachments(bean.getId(), savedMtReply.getId())) {
								this.attachmentManager.deleteByReference(bean.getId(), savedMtReply.getId());
							}
							for (Attachment att : atts) {
								att.setSubReference(savedMtReply.getId());
							}
							this.attachmentManager.create(atts);
						}
					} catch (Exception e) {
						log.error("附件保存失败：", e);
					}
					// Only the meeting creator gets the reply notice. Each receiver is flagged as
					// a reply so the link points to this reply.
					List<Long> listId = new ArrayList();
					listId.add(bean.getCreateUser());
					try {
						Collection<MessageReceiver> receivers = MessageReceiver.getReceivers(bean.getId(), listId, "message.link.mt.reply", new Object[] { bean.getId().toString(), savedMtReply.getId().toString() });
						for (MessageReceiver rec : receivers) {
							rec.setReply(true);
						}

						String feedback = UserMessageUtil.getComment4Message(savedMtReply.getFeedback());
						int contentType = Strings.isBlank(feedback) ? -1 : 1;
						// proxyType is 1 when the sender is the principal rather than the
						// logged-in user.
						int proxyType = senderId.equals(user.getId()) ? 0 : 1;
						this.userMessageManager.sendSystemMessage(MessageContent.get("meeting.message.reply", new Object[] { bean.getTitle(), senderName, savedMtReply.getFeedbackFlag(), Integer.valueOf(contentType), feedback, Integer.valueOf(proxyType), user.getName() }), ApplicationCategoryEnum.meeting, senderId.longValue(), receivers, new Object[] { Integer.valueOf(MeetingMessageTypeEnum.Meeting_Reply.key()) });
					}
					catch (BusinessException e) {
						log.error("发送消息失败：", e);
					}

					//@时发送消息
					if (Strings.isNotEmpty(atMembersJson)) {
						List<MessageReceiver> receivers = new ArrayList();
						// atMembersJson must be a JSON list of maps, and each map needs an "id"
						// whose string form parses as a long.
						List atMembers = (List) JSONUtil.parseJSONString(atMembersJson, List.class);
						for (int i = 0; i < atMembers.size(); i++) {
							Map<String, Object> prop = (Map<String, Object>) atMembers.get(i);
							MessageReceiver receiver = MessageReceiver.get(bean.getId(), Long.parseLong(prop.get("id").toString()), "message.link.mt.reply", new Object[] { bean.getId().toString(), savedMtReply.getId().toString() });
							receiver.setAt(true);//把@人员加入MessageReceiver发送给对应的人员
							receivers.add(receiver);
						}
						String feedback = UserMessageUtil.getComment4Message(savedMtReply.getFeedback());
						int contentType = Strings.isBlank(feedback) ? -1 : 1;//有意见内容为1，否则为-1
						int proxyType = senderId.equals(user.getId()) ? 0 : 1;//本人回执为0，代理回执为1
						
						this.userMessageManager.sendSystemMessage(MessageContent.get("meeting.message.reply", new Object[] { bean.getTitle(), senderName, savedMtReply.getFeedbackFlag(), Integer.valueOf(contentType), feedback, Integer.valueOf(proxyType), user.getName() }), ApplicationCategoryEnum.meeting, senderId.longValue(), receivers, new Object[] { Integer.valueOf(MeetingMessageTypeEnum.Meeting_Reply.key()) });
					}
					//更新索引
					if(AppContext.hasPlugin("index"))
					{
						// The search index for the meeting is refreshed only when the index plugin
						// is present.
						indexApi.update(bean.getId(), Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
					}
					return "myReplyNotEmpty";
				}
				catch (BusinessException e) {
					log.error("保存回执信息失败：", e);
				}
			}
		}
		return "";
	}

	/**
	 * Same reply path with no @ members.
	 */
	public String replyMeetingFeedBackNew(MtMeeting bean, String feedBack, String feedBackFlag, User user, String proxy,
			String proxyId, List<Attachment> atts) {
		return replyMeetingFeedBackNew(bean, feedBack, feedBackFlag, user, proxy, proxyId, atts, null);
  }

	/**
	 * Reads attachments and the "atMembers" parameter from the request. A null request means no
	 * attachments and an empty @ string, which sends no @ message.
	 */
	public String replyMeetingFeedBack(MtMeeting bean, String feedBack, String feedBackFlag, User user, String proxy, String proxyId, HttpServletRequest request) {
		List<Attachment> atts = new ArrayList();
		String atMembersJson = "";
		if (request != null) {
			try {
				atts = this.attachmentManager.getAttachmentsFromRequest(ApplicationCategoryEnum.meeting, bean.getId(), bean.getId(), request);
			} catch (Exception e) {
				log.error("解析意见回执附件失败", e);
			}
			atMembersJson = request.getParameter("atMembers");
		}
		return replyMeetingFeedBackNew(bean, feedBack, feedBackFlag, user, proxy, proxyId, atts,atMembersJson);
	}

	/**
	 * Counts the meeting's attachments of type 0 and type 2 separately and returns them as "a,b".
	 * For example, types [0,0,2,1] give "2,1".
	 */
	public String getMeetingAttSizeAndAttDocSize(long meetingId)
	{
		int attSize = 0;
		int attDocSize = 0;
		List<Attachment> atts = this.attachmentManager.getByReference(Long.valueOf(meetingId));
		if (Strings.isNotEmpty(atts)) {
			for (Attachment att : atts) {
				if (att.getType().intValue() == 0) {
					attSize++;
				} else if (att.getType().intValue() == 2) {
					attDocSize++;
				}
			}
		}
		return attSize + "," + attDocSize;
	}

	/**
	 * For each type-2 attachment with a file URL, looks up the document and appends the extension
	 * matching its mime type id, changing the list in place. Errors are logged and swallowed.
	 */
	private void getKMFileExtention(List<Attachment> list) {
		try {//当上传的文件为知识文档时，根据不同文件类型格式，进行相应操作
			if ((list != null) && (list.size() > 0))
				//如果加载到文件信息，并且文件数量大于0，则依次读取文件
				for (Attachment att : list) {
					if ((att.getType().intValue() == 2) && (att.getFileUrl() != null)) {
						DocResourceBO doc = this.docApi.getDocResource(att.getFileUrl());//获取文档资源
						if (doc == null) {
							continue;
						}

						Long typeId = doc.getMimeTypeId();//返回MimetypeId
						String ext = "";
						switch (typeId.intValue()) {//匹配MimetypeId对应的文件
						case 22:
							ext = ".html";
							break;
						case 23:
							ext = ".doc";
							break;
						case 24:
							ext = ".xls";
							break;
						case 25:
							ext = ".wps";
							break;
						case 26:
							ext = ".et";
							break;
						default:
							ext = "";
						}

						// The test is contains, not endsWith. For an unmapped type, ext is "", and
						// contains("") is true, so the name is unchanged. For example, id 23 turns
						// "plan" into "plan.doc" but leaves "plan.doc" as it is.
						if (!att.getFilename().contains(ext))//如果读取到的文件名中没有这些后缀，则进行添加。
							att.setFilename(att.getFilename() + ext);
					}
				}
		}
		catch (Exception e) {
			log.error("获取关联文档后缀报错！", e);
		}
	}
//保存回执信息 保存消息 处理人名称、状态、日期等 
	public String savemeetingReply(Map<String, Object> map) throws Exception {
		// All four map keys must be present. Each is read with toString, so a missing key throws
		// before any checks.
		Long meetingId = Long.valueOf(map.get("meetingId").toString());//会议ID
		Long userId = Long.valueOf(map.get("userId").toString());//人员ID
		String feedbackFlag = map.get("feedbackFlag").toString();//回复标记
		String feedback = map.get("feedback").toString();//回执意见
		String resourceStr = "";
		// userId must resolve to a member, whose id, name and account build the User passed on for
		// the save.
		V3xOrgMember createUser = this.orgManager.getMemberById(userId);//获取指定ID的人员
		User user = new User();
		user.setId(createUser.getId());
		user.setName(createUser.getName());
		user.setAccountId(createUser.getOrgAccountId());
		MtMeeting bean = this.meetingManager.getMeetingById(meetingId);//通过会议ID查询会议详细信息
		// A member who is neither the creator nor still a conferee gets the permission label
		// and no reply is saved; otherwise a successful save returns "1".
		if ((null != bean) && (!userId.equals(bean.getCreateUser())) && (!isStillInConferees(createUser.getId(), bean))) {
		  String label = ResourceUtil.getString("meeting.view.permission");
		  // Inside this branch the user is never the creator, so state 0 alone selects the cancel
		  // label with the meeting title.
		  if ((bean.getState().intValue() == 0) && (bean.getCreateUser().longValue() != createUser.getId().longValue())) {
		    label = ResourceUtil.getString("meeting.cancel", bean.getTitle());
		  }
		  return label;
		}

		// A meeting id that does not resolve returns "" without saving.
		if (bean != null) {
			String msg = replyMeetingFeedBack(bean, feedback, feedbackFlag, user, null, null, null);//保存回执信息
			if ("myReplyNotEmpty".equals(msg)) {
				resourceStr = "1";
			}

		}
		return resourceStr;
	}

	public List<MtReplyWithAgentInfo> getMtReplyInfoByLeader(MtMeeting bean, List<Long> leaderIdList) throws BusinessException {
		// An empty map lets the overload below fill it from the database.
		return getMtReplyInfoByLeader(bean, leaderIdList, new HashMap<Long, MtReply>());
	}

	/**
	 * Lists the leaders' reply rows. Each kept leader id is appended to the caller's leaderIdList,
	 * and the emcee, the recorder and any impart member are left out. A non-empty replyMap passed
	 * in is used as it is, without a database read.
	 */
	public List<MtReplyWithAgentInfo> getMtReplyInfoByLeader(MtMeeting bean, List<Long> leaderIdList, Map<Long, MtReply> replyMap) throws BusinessException {
	    List<MtReplyWithAgentInfo> replyExList = new ArrayList();
	    List<V3xOrgMember> list = getMtMembersByStrValue(bean.getEmceeId(), bean.getRecorderId(), bean.getLeader());

	    // The emcee and the recorder are appended here, so their ids join the reply lookup. The
	    // output loop below still skips them.
	    if (!bean.getEmceeId().equals(bean.getCreateUser())) {
	      try {
	        V3xOrgMember emcee = this.orgManager.getMemberById(bean.getEmceeId());
	        if ((emcee != null) && (!emcee.getIsDeleted())) {
	          list.add(emcee);
	        }
	      }
	      catch (BusinessException e) {
	        LOGGER.error("", e);
	      }
	    }
	    if ((!bean.getRecorderId().equals(bean.getCreateUser())) && (bean.getRecorderId().longValue() != Constants.GLOBAL_NULL_ID.longValue())) {
	      try {
	        V3xOrgMember recorder = this.orgManager.getMemberById(bean.getRecorderId());
	        if ((recorder != null) && (!recorder.getIsDeleted())) {
	          list.add(recorder);
	        }
	      }
	      catch (BusinessException e) {
	    	  LOGGER.error("", e);
	      }
	    }

	    if ((list == null) || (list.size() == 0)) {
	      return replyExList;
	    }

	    // The lookup fills the caller's map in place, so after the call it holds the replies that
	    // were read.
	    if (null != replyMap && replyMap.size() <= 0) {
	      List<Long> memberIds = new ArrayList<Long>();
	      for (V3xOrgMember m : list) {
	    	  if (m != null && !m.getIsDeleted()) {
		        Long id = m.getId();
		        memberIds.add(id);
		      }
	      }
	      
	      if(memberIds.size() > 0) {
	        List<MtReply> replys = this.replyManager.findByMeetingIdAndUserIds(bean.getId(), memberIds);
	        for (MtReply reply : replys) {
	          replyMap.put(reply.getUserId(), reply);
	        }
	      }
	    }
	    

	    List<Long> impartIds = new ArrayList<Long>();
		if (Strings.isNotEmpty(bean.getImpart())) {
			String[] impartAtt = bean.getImpart().split(",");
			for (String s : impartAtt) {
				String[] data = s.split("[|]");
				// Impart items without a '|' are skipped here rather than failing.
				if (data.length > 1) {
					List<V3xOrgMember> memberList = orgManager.getMembersByType(data[0], Long.valueOf(data[1]));
					for (V3xOrgMember member : memberList) {
						impartIds.add(member.getId());
					}
				}
			}
		}
	    
	    for (V3xOrgMember m : list) {
	      if ((m != null) && (!m.getIsDeleted()) && (!m.getId().equals(bean.getEmceeId())) && (!m.getId().equals(bean.getRecorderId())) && (!impartIds.contains(m.getId()))) {//排除主持人、记录人和告知人
	        // leaderIdList is only appended to, so calling twice with one list gives duplicate
	        // ids.
	        leaderIdList.add(m.getId());//将获取到的人员ID加入对应的leaderIdList

	        Long agentId = com.rentedex.v3x.meeting.util.Constants.getAgentId(m.getId());
	        if (agentId != null) {
	          V3xOrgMember agentMember = null;
	          try {
	            agentMember = this.orgManager.getMemberById(agentId);
	          }
	          catch (BusinessException e) {
	        	  LOGGER.error("", e);
	          }
	          MtReply reply = replyMap.get(m.getId());
	          MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
	          exMr.setReplyUserId(m.getId());
	          exMr.setReplyUserName(m.getName());

	          if (reply != null) {
	            // Unlike the path without an agent, this row gets no lookState.
	            exMr.setFeedbackFlag(reply.getFeedbackFlag().intValue());

	            if ("1".equals(reply.getExt1())) {
	              exMr.setAgentId(agentId);
	              exMr.setAgentName(agentMember != null ? agentMember.getName() : "");
	            }
	          } else {
	            exMr.setFeedbackFlag(-100);
	            
	            exMr.setAgentId(agentId);
	            exMr.setAgentName(agentMember != null ? agentMember.getName() : "");
	          }

	          replyExList.add(exMr);
	    
	        }
	        else {
	          MtReply l = replyMap.get(m.getId());
	          MtReplyWithAgentInfo exMr = new MtReplyWithAgentInfo();
	          exMr.setFeedbackFlag((l != null) && (l.getFeedbackFlag() != null) ? l.getFeedbackFlag().intValue() : -100);
	          exMr.setLookState((l != null) && (l.getLookState() != null) ? l.getLookState().intValue() : 0);
	          exMr.setReplyUserId(m.getId());
	          exMr.setReplyUserName(m.getName());
	          replyExList.add(exMr);

	        }
	      }
	    }

	    return replyExList;
	  }

	/**
	 * Expands a "type|id" string into sorted members and removes invalid members, duplicates, the
	 * emcee and the recorder. Nothing is filtered against a meeting's member lists.
	 */
	public List<V3xOrgMember> getMtMembersByStrValue(Long emcee, Long recorder, String members) {
		List<V3xOrgMember> confereeSet = new ArrayList();
		String typeAndIds = members;
		try {
			if (StringUtils.isNotBlank(typeAndIds)) {
				String[] items = typeAndIds.split(",");
				for (int i = 0; i < items.length; i++) {
					String item = items[i];
					String[] data = item.split("[|]");
					List<V3xOrgMember> list = new ArrayList(this.orgManager.getMembersByType(data[0], Long.valueOf(data[1])));
					Collections.sort(list, mtMeetingComparator);
					confereeSet.addAll(list);
				}
			}
		}
		catch (BusinessException e) {
			LOGGER.error("获取与会人员出现错误", e);
		}
		List<V3xOrgMember> conferees = new ArrayList();
		Set<Long> memberIds = new HashSet();
		for (V3xOrgMember conferee : confereeSet) {
			if ((conferee != null) && (conferee.isValid())) {
				Long confereeId = conferee.getId();
				if ((confereeId.equals(emcee)) || (confereeId.equals(recorder))
						|| (memberIds.contains(confereeId)))
					continue;
				conferees.add(conferee);
				memberIds.add(confereeId);
			}
		}
		return conferees;
	}

	/**
	 * Returns five lists of {id, name, type} maps: join, noJoin, pending, noFeedback and
	 * signed-in. Each is built by walking every member category of the meeting in a fixed order.
	 */
	public Object[] getMeetingReplyUsers(Long meetingId, MeetingMemberVO meetingMember) throws BusinessException {
		Map<Long, MtReply> replyMap = this.replyManager.findAllByMeetingId(meetingId);
		if (meetingMember == null) {
			// With no member view given, it is loaded with a null meeting, so getAllTypeMember
			// works from the id alone.
			meetingMember = this.meetingManager.getAllTypeMember(meetingId, null);
		}
		//获取二维码签到记录
		List<MeetingQrcodeSign> qrcodeSignList = meetingBarCodeManager.findQrSignByMeetingId(meetingId);
		//人员与签到记录的映射
		Map<Long, MeetingQrcodeSign> qrcodeSignMap = new HashMap<Long, MeetingQrcodeSign>(16);
		// A later sign-in record for the same member replaces an earlier one.
		for (MeetingQrcodeSign sign : qrcodeSignList) {
			qrcodeSignMap.put(sign.getMemberId(), sign);
		}
		// LinkedHashSet keeps the category order: leaders, senders, emcees, recorders, conferees,
		// imparts, external members.
		Set<V3xOrgMember> allMembers = new LinkedHashSet<V3xOrgMember>();
		allMembers.addAll(meetingMember.getLeaderMembers());
		allMembers.addAll(meetingMember.getSenderMembers());
		allMembers.addAll(meetingMember.getEmceeMembers());
		allMembers.addAll(meetingMember.getRecorderMembers());
		allMembers.addAll(meetingMember.getConfereesMembers());
		allMembers.addAll(meetingMember.getImpartMembers());
		allMembers.addAll(meetingMember.getExternalMembers());

		List<Map<String, Object>> joinUsers = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> noJoinUsers = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> pendingUsers = new ArrayList<Map<String, Object>>();//未确定
		List<Map<String, Object>> noFeedbackUsers = new ArrayList<Map<String, Object>>();
		//签到用户
		List<Map<String, Object>> signUsers = new ArrayList<Map<String, Object>>();
		
		for (V3xOrgMember member : allMembers) {
			MtReply reply = (MtReply)replyMap.get(member.getId());
			MeetingQrcodeSign sign = qrcodeSignMap.get(member.getId());
			// Members without a reply row appear in no reply list. noFeedback holds only rows
			// stored with -100, and flags outside the four handled values are dropped.
			if (reply != null) {
				Map<String, Object> userInfo = new HashMap<String, Object>(16);
				userInfo.put("id", reply.getUserId());
				userInfo.put("name", OrgHelper.showMemberName(reply.getUserId()));
				userInfo.put("type", reply.getUserType());
				if (reply.getFeedbackFlag().intValue() == 1) {
					joinUsers.add(userInfo);
				} else if (reply.getFeedbackFlag().intValue() == 0) {
					noJoinUsers.add(userInfo);
				} else if (reply.getFeedbackFlag().intValue() == -100) {
					noFeedbackUsers.add(userInfo);
				} else if (reply.getFeedbackFlag().intValue() == -1) {
					pendingUsers.add(userInfo);
				}
			}
			
			//签到信息
			if (sign != null) {
				Map<String, Object> userInfo = new HashMap<String, Object>(16);
				userInfo.put("id", sign.getMemberId());
				userInfo.put("name", OrgHelper.showMemberName(sign.getMemberId()));
				userInfo.put("type", sign.getUserType());
				signUsers.add(userInfo);
			}
		}

		return new Object[] { joinUsers, noJoinUsers, pendingUsers, noFeedbackUsers, signUsers };
	}

	/**
	 * Builds report HQL for one statType (mtReply, mtRole, workStat or affairStat) and selects
	 * seven columns. Each row is turned into an MtMeeting through makeByReport.
	 */
	public List<MtMeeting> getMeetingListByPerformance(Long userId, Date beginDate, Date endDate, String statType, String fieldType, Integer status, boolean isPage) {
		StringBuilder sb = new StringBuilder();
		List<MtMeeting> mtList = new ArrayList();
		Map<String, Object> params = new HashMap();
		if ("mtReply".equals(statType)) {

			List<Integer> list = new ArrayList();
			int type = -1;
			if (Strings.isNotBlank(fieldType)) {
				// fieldType must be numeric when non-blank. Blank gives -1, which takes the
				// default branch with all five sub-states.
				type = Integer.parseInt(fieldType);
			}
			sb.append("SELECT distinct mt.id, mt.title, mt.beginDate, mt.endDate, mt.dataFormat, mt.hasAttachments, mt.meetingType FROM MtMeeting AS mt,CtpAffair AS affair WHERE ");
			sb.append(" affair.subState in (:subState) and affair.nodePolicy is null AND affair.app=:app AND affair.completeTime>=:beginDate AND affair.completeTime<:endDate AND affair.delete=:isDelete AND affair.state!=:sentState AND affair.subApp=:subApp AND affair.memberId=:userId ");//查询完成时间在统计区间内、未删除、状态不是已发送的会议事项
			sb.append("AND affair.objectId=mt.id ");//事项对象ID等于会议ID
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
			params.put("sentState", Integer.valueOf(StateEnum.col_sent.key()));//已发送状态
			params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));//应用类型为会议
			params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
			params.put("userId", userId);
			params.put("isDelete", Boolean.valueOf(false));
			switch (type) {
			case 11:
				list.add(Integer.valueOf(SubStateEnum.col_pending_read.key()));
				list.add(Integer.valueOf(SubStateEnum.col_pending_unRead.key()));
				params.put("subState",list);
				break;
			case 31:
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_join.key()));
				params.put("subState",list);
				break;
			case 32:
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_unJoin.key()));
				params.put("subState",list);
				break;
			case 33:
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_pause.key()));
				params.put("subState",list);
				break;
			default:
				list.add(Integer.valueOf(SubStateEnum.col_pending_read.key()));
				list.add(Integer.valueOf(SubStateEnum.col_pending_unRead.key()));
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_join.key()));
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_unJoin.key()));
				list.add(Integer.valueOf(SubStateEnum.meeting_pending_pause.key()));
				params.put("subState", list);
			}

		} else if ("mtRole".equals(statType)) {
			V3xOrgMember member = null;
			try {
				member = this.orgManager.getMemberById(userId);
			} catch (BusinessException e) {
				log.error("会议角色统计绩效穿透查询 人员信息获取错误", e);
				LOGGER.error("", e);
			}
			sb.append("SELECT distinct mt.id, mt.title, mt.beginDate, mt.endDate, mt.dataFormat, mt.hasAttachments, mt.meetingType FROM MtMeeting AS mt ");
			if ("create".equals(fieldType)) {

				sb.append("WHERE mt.createUser=:userId AND mt.state!=:mtState AND ");
				sb.append("mt.endDate>=:beginDate AND mt.endDate<=:endDate ");
			} else if ("emcee".equals(fieldType)) {

				sb.append("WHERE mt.emceeId=:userId AND mt.state!=:mtState AND ");
				sb.append("mt.endDate>=:beginDate AND mt.endDate<=:endDate ");
			} else if ("recorder".equals(fieldType)) {
				sb.append("WHERE mt.recorderId=:userId AND mt.state!=:mtState AND ");
				sb.append("mt.endDate>=:beginDate AND mt.endDate<=:endDate ");
			} else if ("conferee".equals(fieldType))
			{
				// A conferee row matches when it names the user directly, or names one of the
				// user's posts, accounts, departments, levels or teams while the user is neither
				// emcee nor recorder. Rows of type 8 are excluded.
				sb.append(", MtConferee AS mc WHERE mc.type!=:type and (mc.confereeId=:userId OR ((mc.confereeId in (:postId) OR mc.confereeId in (:accountId) OR mc.confereeId in (:departmentId) ");
				sb.append("OR mc.confereeId in (:levelId) OR mc.confereeId in (SELECT r.sourceId FROM OrgRelationship r WHERE r.objective0Id=:userId AND r.type='Team_Member') ) AND (mt.emceeId !=:userId AND mt.recorderId !=:userId)) ");
				sb.append(") AND mc.meetingId=mt.id AND mt.state!=:mtState AND ");
				sb.append("mt.endDate>=:beginDate AND mt.endDate<=:endDate ");
				Map user_map = new HashMap();
				user_map.put("userId", userId);
				// Four queries over the user's Member_Post relationships run first, and their
				// results are bound as the lists for the in-clauses.
				String hql_postId = "SELECT r.objective1Id FROM OrgRelationship r WHERE r.sourceId= :userId AND r.type='Member_Post'";
				String hql_account = "SELECT r.orgAccountId FROM OrgRelationship r WHERE r.sourceId =:userId AND r.type='Member_Post'";
				String hql_department = "SELECT r.objective0Id FROM OrgRelationship r WHERE r.sourceId=:userId AND r.type='Member_Post'";
				String hql_levell = "SELECT r.objective2Id FROM OrgRelationship r WHERE r.sourceId=:userId AND r.type='Member_Post'";
				params.put("postId", DBAgent.find(hql_postId, user_map));
				params.put("accountId", DBAgent.find(hql_account, user_map));
				params.put("departmentId", DBAgent.find(hql_department, user_map));
				params.put("levelId", DBAgent.find(hql_levell, user_map));
				params.put("userId", userId);
				params.put("type", Integer.valueOf(8));
			}
			sb.append("AND mt.roomState !=:waitState AND mt.roomState !=:noPassState ");
			params.put("waitState", Integer.valueOf(0));
			params.put("noPassState", Integer.valueOf(2));
			params.put("beginDate", beginDate);
			params.put("endDate", endDate);
			params.put("userId", userId);
			params.put("mtState", Integer.valueOf(0));
		} else if ("workStat".equals(statType)) {
			sb.append("SELECT distinct mt.id, mt.title, mt.beginDate, mt.endDate, mt.dataFormat, mt.hasAttachments, mt.meetingType FROM MtMeeting AS mt ");
			// status must be non-null. A status without a case leaves the query with no WHERE
			// clause beyond the trailing order by.
			switch (status.intValue()) {
			case 0:
				sb.append("WHERE mt.createUser=:userId AND mt.state !=:state and mt.state != :notDisplay AND mt.roomState !=:waitState AND mt.roomState !=:noPassState ");
				if ((beginDate != null) || (endDate != null)) {
					sb.append("AND mt.updateDate>=:beginDate AND mt.updateDate<:endDate");
					params.put("beginDate", beginDate);
					params.put("endDate", endDate);
				}
				params.put("state", status);
				params.put("notDisplay", Integer.valueOf(50));
				params.put("waitState", Integer.valueOf(0));
				params.put("noPassState", Integer.valueOf(2));
				break;
			case 3:
			  sb.append(", CtpAffair AS affair WHERE affair.app=:app AND affair.subApp=:subApp AND affair.objectId=mt.id AND affair.memberId=:userId ");
			  sb.append("AND (affair.state=:pendingState AND affair.subState!=:unJoinState and affair.subState!=:notDisplay) ");
			  if ((beginDate != null) || (endDate != null)) {
			    // This overlap test matches a meeting that lies inside the range, spans its start,
			    // or spans its end. For example, with range days 10 to 20, meetings on days 12–15,
			    // 8–12 and 18–25 all match.
			    sb.append("AND ((mt.beginDate>=:beginDate AND mt.endDate<=:endDate) OR (mt.beginDate<=:beginDate AND mt.endDate>=:beginDate) OR (mt.beginDate<:endDate AND mt.endDate>=:endDate))");
			    params.put("beginDate", beginDate);
			    params.put("endDate", endDate);
			  }
			  params.put("pendingState", Integer.valueOf(StateEnum.col_pending.key()));
			  params.put("unJoinState", Integer.valueOf(SubStateEnum.meeting_pending_unJoin.key()));
			  params.put("notDisplay", Integer.valueOf(SubStateEnum.meeting_pending_periodicity.key()));
			  params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
			  params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
			  break;
			case 4:
			  sb.append(", CtpAffair AS affair WHERE affair.app=:app AND affair.subApp=:subApp AND affair.memberId=:userId ");
			  sb.append("AND mt.state in(:state) AND (affair.state=:doneState OR affair.state=:pendingState) AND affair.objectId=mt.id ");
			  if ((beginDate != null) || (endDate != null)) {
			    sb.append("AND mt.endDate>=:beginDate AND mt.endDate<:endDate");
			    params.put("beginDate", beginDate);
			    params.put("endDate", endDate);
			  }
			  List<Integer> list = new ArrayList(2);
			  list.add(Integer.valueOf(30));
			  list.add(Integer.valueOf(MeetingConstant.MeetingStateEnum.finish_advance.key()));
			  list.add(Integer.valueOf(-10));
			  params.put("state", list);
			  params.put("doneState", Integer.valueOf(StateEnum.col_done.key()));
			  params.put("pendingState", Integer.valueOf(StateEnum.col_pending.key()));
			  params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
			  params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
			  break;
			case 10:
				sb.append(", DocResourcePO AS doc WHERE mt.createUser=:userId AND mt.state=:state AND mt.id=doc.sourceId ");
				if ((beginDate != null) || (endDate != null)) {
					sb.append("AND doc.createTime>=:beginDate AND doc.createTime<:endDate");
					params.put("beginDate", beginDate);
					params.put("endDate", endDate);
				}
				params.put("state", Integer.valueOf(-10));
				break;
			case 11:
				sb.append(", CtpAffair AS affair WHERE affair.memberId=:userId AND affair.app=:app AND affair.subApp=:subApp AND (affair.subState=:readState OR affair.subState=:unReadState) AND affair.objectId=mt.id ");
				if ((beginDate != null) || (endDate != null)) {
					sb.append("AND mt.endDate>=:beginDate AND mt.endDate<:endDate");
					params.put("beginDate", beginDate);
					params.put("endDate", endDate);
				}

				params.put("readState", Integer.valueOf(SubStateEnum.col_pending_read.key()));
				params.put("unReadState", Integer.valueOf(SubStateEnum.col_pending_unRead.key()));
				params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
				params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
				break;
			case 31:
				sb.append(", CtpAffair AS affair WHERE affair.memberId=:userId AND affair.app=:app AND affair.subApp=:subApp AND (affair.subState=:joinState OR affair.subState=:unJoinState OR affair.subState=:pauseState) AND affair.objectId=mt.id ");
				if ((beginDate != null) || (endDate != null)) {
					sb.append("AND mt.endDate>=:beginDate AND mt.endDate<:endDate");
					params.put("beginDate", beginDate);
					params.put("endDate", endDate);
				}
				params.put("joinState", Integer.valueOf(SubStateEnum.meeting_pending_join.key()));
				params.put("unJoinState", Integer.valueOf(SubStateEnum.meeting_pending_unJoin.key()));
				params.put("pauseState", Integer.valueOf(SubStateEnum.meeting_pending_pause.key()));
				params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
				params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
				break;
			}

			params.put("userId", userId);
		} else if ("affairStat".equals(statType))
		{
			sb.append("SELECT distinct mt.id, mt.title, mt.beginDate, mt.endDate, mt.dataFormat, mt.hasAttachments, mt.meetingType FROM MtMeeting AS mt, CtpAffair AS affair WHERE ");
			sb.append("mt.id=affair.objectId AND affair.app=:app AND affair.subApp=:subApp AND affair.memberId=:userId ");
			// Because AND binds tighter than OR, the un-join exclusion applies only to sent
			// affairs. Pending and done affairs match whatever their sub-state.
			sb.append("AND (affair.state=:pendingState OR affair.state=:doneState OR affair.state=:sentState AND affair.subState!=:unJoinState) ");
			sb.append("AND ((mt.beginDate>=:beginDate AND mt.endDate<=:endDate) OR (mt.beginDate<=:beginDate AND mt.endDate>=:beginDate) OR (mt.beginDate<:endDate AND mt.endDate>=:endDate)) ");
			params.put("userId", userId);
			params.put("beginDate", beginDate);
			params.put("pendingState", Integer.valueOf(StateEnum.col_pending.key()));
			params.put("doneState", Integer.valueOf(StateEnum.col_done.key()));
			params.put("sentState", Integer.valueOf(StateEnum.col_sent.key()));
			params.put("unJoinState", Integer.valueOf(SubStateEnum.meeting_pending_unJoin.key()));
			params.put("endDate", endDate);
			params.put("app", Integer.valueOf(ApplicationCategoryEnum.meeting.key()));
			params.put("subApp", ApplicationSubCategoryEnum.meetingNotification.key());
		}
		sb.append(" order by mt.beginDate desc ");
		List<Object[]> list = null;
		// Paged mode lets the DAO page and count by mt.id. Otherwise -1, -1 fetches every row.
		if (isPage) {
			list = this.mtMeetingDao.find(sb.toString(), "mt.id", true, params, new Object[0]);
		} else {
			list = this.mtMeetingDao.find(sb.toString(), -1, -1, params, new Object[0]);
		}

		if (CollectionUtils.isNotEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				MtMeeting mt = new MtMeeting();
				// makeByReport reads the row array in the order of the seven selected columns.
				mt.makeByReport((Object[])list.get(i));
				mtList.add(mt);
			}
		}

		return mtList;
	}

	/**
	 * Copies only the member-related fields that getAllTypeMember needs. The id is left unset, and
	 * callers pass it separately.
	 */
	private MtMeeting trans2Meeting4Member(MeetingBO meetingBo) {
		MtMeeting meeting = new MtMeeting();
		meeting.setConferees(meetingBo.getConferees());
		meeting.setCreateUser(meetingBo.getCreateUser());
		meeting.setEmceeId(meetingBo.getEmceeId());
		meeting.setRecorderId(meetingBo.getRecorderId());
		meeting.setLeader(meetingBo.getLeader());
		meeting.setConferees(meetingBo.getConferees());
		meeting.setImpart(meetingBo.getImpart());
		return meeting;
	}

	@SuppressWarnings("unchecked")
	public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long memberId, boolean withEnded) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("select distinct mt from MtMeeting mt, CtpAffair affair");
		hql.append(" where affair.objectId = mt.id and affair.app = :app and affair.memberId = :memberId");
		hql.append(" and mt.projectId = :projectId and mt.state <> :save");
		params.put("app", ApplicationCategoryEnum.meeting.key());
		params.put("memberId", memberId);
		params.put("projectId", projectId);
		params.put("save", MeetingConstant.MeetingStateEnum.save.key());
		if (!withEnded) {
			hql.append(" and mt.state in (:pending)");
			params.put("pending", MeetingHelper.getMeetingPendingStateList());
		}
		if (phaseId != null && phaseId.longValue() != 1L) {
			hql.append(" and mt.id in (select ph.eventId from ProjectPhaseEvent ph where ph.phaseId = :phaseId and ph.eventType = :eventType)");
			params.put("phaseId", phaseId);
			params.put("eventType", ApplicationCategoryEnum.meeting.key());
		}
		hql.append(" order by mt.beginDate desc");
		return this.mtMeetingDao.find(hql.toString(), params);
	}
}
