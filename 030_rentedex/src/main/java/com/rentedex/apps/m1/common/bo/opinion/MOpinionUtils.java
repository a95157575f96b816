/*
 * Converts the platform's Comment records into the mobile view objects (MOpinion, MComment,
 * MSupplementInfo, MForwardComment), and builds new Comment objects from incoming mobile
 * parameters. On the read path, doForwardComments hands each round to convertComment2MOpinion or
 * convertSupplementInfo, and convertMOpinion goes on into convertComment2MComment for a comment's
 * children. Attachment maps on each record are turned into Attachment beans by convertMap2Att,
 * filtered by converListAttachment and then handed to MAttachmentUtils. On the write path, the
 * parameter converters give the new Comment a fresh id first and stamp that id and the module id
 * into each attachment map, which are the values converListAttachment later matches on. Every
 * method is static and none shares mutable state.
 */
package com.rentedex.apps.m1.common.bo.opinion;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.opinion.MComment;
import com.rentedex.apps.m1.common.vo.opinion.MForwardComment;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.common.vo.opinion.MSupplementInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * M1意见转换
 * 
 */
public class MOpinionUtils {
	private static final Log log = LogFactory
			.getLog(com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils.class);
	/**
	 * Attitude resource keys, listed here in no particular order; convertAttitude2M1 maps them to
	 * the codes agree 0, disagree 1, cancelProcess 2, haveRead 3, rollback 4, temporaryAbeyance 5,
	 * termination 6 and skipExtended 7.
	 */
	private static final String C_sDealAttitude_agree = "collaboration.dealAttitude.agree";
	private static final String C_sDealAttitude_cancelProcess = "collaboration.dealAttitude.cancelProcess";
	private static final String C_sDealAttitude_disagree = "collaboration.dealAttitude.disagree";
	private static final String C_sDealAttitude_haveRead = "collaboration.dealAttitude.haveRead";
	private static final String C_sDealAttitude_rollback = "collaboration.dealAttitude.rollback";
	private static final String C_sDealAttitude_temporaryAbeyance = "collaboration.dealAttitude.temporaryAbeyance";
	private static final String C_sDealAttitude_termination = "collaboration.dealAttitude.termination";
	private static final String C_sDealAttitude_skipExtended = "collaboration.affair.skipExtended";

	/**
	 * 转换补充意见
	 * 
	 * @throws BusinessException
	 */
	public static List<MSupplementInfo> convertSupplementInfo(List<Comment> list)
			throws BusinessException {
		List<MSupplementInfo> lstMSupplementInfor = new ArrayList<MSupplementInfo>();
		MSupplementInfo mSupplementInfor = null;

		// A null or empty input yields an empty list, never null, so callers can iterate it
		// directly.
		if ((list == null) || (list.size() <= 0)) {
			return lstMSupplementInfor;
		}

		List<Map> lstmap = null;
		List<Attachment> lstatt = null;
		List<MAttachment> attachments = null;
		List<MAssociateDocument> associateDocument = null;

		for (Comment comment : list) {
			mSupplementInfor = new MSupplementInfo();
			mSupplementInfor.setContent(comment.getContent());
			mSupplementInfor.setSuppID(comment.getId());
			mSupplementInfor.setCreateDate(comment.getCreateDate());
			mSupplementInfor.setFromInfo(comment.getM1Info());

			// The raw attachment data arrives as a list of maps and must be turned into beans
			// before it can be filtered.
			lstmap = comment.getAttachList();

			if (lstmap != null && lstmap.size() > 0) {

				// Only attachments whose reference equals this comment's module id and whose
				// subReference equals its id are kept; for example, comment 42 in module 7 keeps
				// an attachment with reference 7 and subReference 42 and drops one with
				// subReference 43.
				lstatt = convertMap2Att(lstmap);
				// 过滤只属于意见的附件
				lstatt = converListAttachment(lstatt, comment.getModuleId(),
						comment.getId());
			}

			// lstatt is still null here when the comment had no attachment maps, so the view
			// object then has no attachment lists set.
			if (lstatt != null && lstatt.size() > 0) {
				attachments = MAttachmentUtils.convertAttachmentList(lstatt);
				associateDocument = MAttachmentUtils
						.convertAssociateDocument(lstatt);

				mSupplementInfor.setAssociateDocumentList(associateDocument);
				mSupplementInfor.setAttachmentList(attachments);
			}

			lstMSupplementInfor.add(mSupplementInfor);
			// Clearing lstatt is needed because it is declared outside the loop; without it, a
			// comment with no attachments would be given the previous comment's files.
			lstatt = null;
		}

		return lstMSupplementInfor;

	}

	/**
	 * 过滤基准id下的所有附件，reference应是意见中的moudleid，subReference是下属关联的意见comment_id
	 * 
	 * @param lstatt
	 * @param reference
	 * @param subReference
	 * @return
	 */
	public static List<Attachment> converListAttachment(
			List<Attachment> lstatt, Long reference, Long subReference) {
		// A null input list gives an empty result. When the list has elements, reference must be
		// non-null, because equals is called on it. The matching uses Long equality by value, and
		// input order is kept.
		List<Attachment> listTemp = new ArrayList<Attachment>();
		if (lstatt != null) {



			for (Attachment at : lstatt) {

				if (reference.equals(at.getReference())
						&& subReference.equals(at.getSubReference())) {

					listTemp.add(at);
				}
			}
			return listTemp;
		} else {
			return listTemp;
		}
	}

	/**
	 * 转换意见
	 * 
	 * @throws BusinessException
	 */
	public static List<MOpinion> convertComment2MOpinion(OrgManager orgManager,
			List<Comment> list, String senderID, String currentID,
			boolean isForward) throws BusinessException {
		List<MOpinion> lstMOptinion = new ArrayList<MOpinion>();
		MOpinion mOpinion = null;

		if ((list == null) || (list.size() <= 0)) {
			return lstMOptinion;
		}

		// Each comment is converted as a non-draft, so its attachments are filtered and its child
		// comments converted. The current-user id passed on is read from
		// AppContext.currentUserId() at call time.
		for (Comment comment : list) {
			mOpinion = convertMOpinion(orgManager, comment, senderID,
					String.valueOf(AppContext.currentUserId()), false,
					isForward);
			lstMOptinion.add(mOpinion);
		}

		return lstMOptinion;

	}

	/**
	 * 转换意见对象
	 * 
	 * @param comment
	 * @param senderID
	 * @param currentID
	 * @param isDraft
	 *            true:草稿状态
	 * @return
	 * @throws BusinessException
	 */
	public static MOpinion convertMOpinion(OrgManager orgManager,
			Comment comment, String senderID, String currentID,
			boolean isDraft, boolean isForward) throws BusinessException {
		MOpinion mOpinion = new MOpinion();

		List<Map> lstmap = null;
		List<Attachment> lstatt = null;
		List<MAttachment> attachments = null;
		List<MAssociateDocument> associateDocument = null;
		// 点评
		List<Comment> children = null;

		// canView false becomes hidden true on the view object, while the comment's own hidden
		// flag only drives showHiddenStyle and the blanking below.
		boolean showCurrentuser = !comment.isCanView();
		boolean ishidden = comment.isHidden();// 是否是隐藏意见

		mOpinion
				.setContent(comment.getContent() == null ? "" : comment
						.getContent());

		// When an opinion is being forwarded, hidden text is replaced by an empty string, so the
		// forwarded copy shows that an opinion exists without its content.
		if (ishidden && isForward) {
			mOpinion.setContent("");
		}
		mOpinion.setPraiseStatus(comment.getPraiseToComment());

		Integer praiseNumber = comment.getPraiseNumber();
		if (praiseNumber != null) {
			mOpinion.setPraiseNumber(praiseNumber);
		}

		mOpinion.setStartMemberID(comment.getCreateId());
		// 代理人
		String porxyName = comment.getExtAtt2();

		// The display name comes from the creator's member record; administrators of the member's
		// org account get a fixed label instead of their name.
		V3xOrgMember mb = orgManager.getMemberById(comment.getCreateId());
		String handleUser = mb.getName();
		if(orgManager.isAdministratorById(mb.getId(), mb.getOrgAccountId())){
			handleUser = "单位管理员";
		}
		// extAtt2 holds the proxy name; when present, a localized proxy phrase built from the
		// resource key with that name is appended to the handler's name.
		if (!Strings.isBlank(porxyName)) {
			 
			handleUser = handleUser
					+ ResourceUtil.getString("m1.collaboration.opinion.porxy",
							porxyName);
		}
		mOpinion.setStartMemberName(handleUser);
		mOpinion.setIcon(MChoosePersonUtils.getMemberIcon(mb.getId()));
		mOpinion.setOpinionID(comment.getId());
		// A null affair id is sent as -1, because the view field takes a primitive long.
		mOpinion.setAffairID(comment.getAffairId() == null ? -1 : comment
				.getAffairId().longValue());
		// 意见的态度
		mOpinion.setAttitude(MOpinionUtils.convertAttitude2M1(comment
				.getExtAtt1()));
		// Top-level opinions are always level 1; child comments take their level from clevel
		// instead.
		mOpinion.setOpinionLevel(1);
		mOpinion.setPath(comment.getPath());
		mOpinion.setCreateDate(comment.getCreateDateStr());
		mOpinion.setHasAssociateDocuments(comment.isHasRelateDocument());
		mOpinion.setHasAttachments(comment.isHasRelateAttach());
		mOpinion.setHasComment(false);
		mOpinion.setHidden(showCurrentuser);
		mOpinion.setModuleID(comment.getModuleId());
		mOpinion.setModuleType(comment.getModuleType());
		mOpinion.setShowHiddenStyle(ishidden);
		mOpinion.setPorxy(Strings.isNotBlank(comment.getExtAtt2()));
		mOpinion.setFromInfo(comment.getM1Info());
		mOpinion.setPraiseNumber(comment.getPraiseNumber());
		mOpinion.setPraiseSummary(comment.getPraiseToSummary());

		lstmap = comment.getAttachList();

		if (lstmap != null && lstmap.size() > 0) {
			lstatt = MOpinionUtils.convertMap2Att(lstmap);

			// Drafts keep every attachment map unfiltered. Non-drafts keep only the files whose
			// reference and subReference point at this opinion.
			if (!isDraft) {
				// 过滤只属于意见的附件
				lstatt = converListAttachment(lstatt, comment.getModuleId(),
						comment.getId());
			}

			attachments = MAttachmentUtils.convertAttachmentList(lstatt);
			associateDocument = MAttachmentUtils
					.convertAssociateDocument(lstatt);

			mOpinion.setAssociateDocumentList(associateDocument);
			mOpinion.setAttachmentList(attachments);
		}

		// Children are converted only for non-drafts with a positive child count. The opinion
		// creator's id is passed as a string, along with this opinion's proxy name.
		if (!isDraft) {

			if (comment.getChildrenCount() > 0) {
				mOpinion.setHasComment(true);
				children = comment.getChildren();
				mOpinion.setCommentList(MOpinionUtils.convertComment2MComment(
						orgManager, children, senderID, new StringBuilder()
								.append(comment.getCreateId()).toString(),
						comment.getExtAtt2(), currentID, isForward));
			}

		}
		
		// 转译extAtt3中的跳过信息
		if(Strings.isNotBlank(comment.getExtAtt3())){
			// extAtt3 is treated as a resource key, and its localized text becomes the skip
			// information shown with the opinion.
			mOpinion.setSkipInfo(ResourceUtil.getString(comment.getExtAtt3()));
		}

		return mOpinion;
	}

	/**
	 * Builds one MComment per child comment, copying ids, level, path, visibility flags, creator
	 * and filtered attachments. Null ids for parent, affair and module become -1. An empty or null
	 * list returns an empty list.
	 */
	public static List<MComment> convertComment2MComment(OrgManager orgManager,
			List<Comment> list, String senderID, String opinion,
			String proxyName, String currentID, boolean isForward)
			throws BusinessException {
		List<MComment> lstMComment = new ArrayList<MComment>();
		MComment mComment = null;

		if ((list == null) || (list.size() <= 0)) {
			return lstMComment;
		}

		List<Map> lstmap = null;
		List<Attachment> lstatt = null;
		List<MAttachment> attachments = null;
		List<MAssociateDocument> associateDocument = null;
		boolean showCurrentuser = false;
		boolean ishidden = false;

		for (Comment comment : list) {
			mComment = new MComment();
			showCurrentuser = !comment.isCanView();
			ishidden = comment.isHidden();

			mComment.setContent(comment.getContent());
			if (ishidden && isForward) {
				mComment.setContent("");
			}

			// A comment with no parent id gets -1, which keeps the field a primitive long.
			mComment.setPid(comment.getPid() == null ? -1 : comment.getPid()
					.longValue());
			mComment.setOpinionID(comment.getId());
			mComment.setAffairID(comment.getAffairId() == null ? -1 : comment
					.getAffairId().longValue());
			mComment.setOpinionLevel(comment.getClevel());
			mComment.setPath(comment.getPath());
			mComment.setCreateDate(comment.getCreateDateStr());
			mComment.setModuleID(comment.getModuleId() == null ? -1 : comment
					.getModuleId().longValue());
			mComment.setModuleType(comment.getModuleType());
			mComment.setHidden(showCurrentuser);
			mComment.setShowHiddenStyle(ishidden);
			mComment.setFromInfo(comment.getM1Info());

			Long createId = comment.getCreateId();
			mComment.setIcon(MChoosePersonUtils.getMemberIcon(createId));

			// 是否是代理人的意见
			boolean haspxn = false;
			String pn = comment.getExtAtt2();
			// A proxy is recognized only when extAtt2 is non-blank and is not the literal text
			// "null", compared case-insensitively after trimming; for example, " NULL " counts as
			// no proxy.
			if (Strings.isNotBlank(pn) && !"null".equalsIgnoreCase(pn.trim())) {
				haspxn = true;
			}

			// The proxy suffix uses the same resource key as opinions, filled with extAtt2.
			String handleUser = orgManager.getMemberById(comment.getCreateId())
					.getName()
					+ (!haspxn ? ""
							: ResourceUtil.getString(
									"m1.collaboration.opinion.porxy",
									comment.getExtAtt2()));

			mComment.setStartMemberID(createId);
			mComment.setStartMemberName(handleUser);

			lstmap = comment.getAttachList();

			if (lstmap != null && lstmap.size() > 0) {

				lstatt = MOpinionUtils.convertMap2Att(lstmap);
				lstatt = converListAttachment(lstatt, comment.getModuleId(),
						comment.getId());
			}

			// lstatt is reset only inside this branch. An empty filtered list left over from one
			// comment fails this size check for the next, so files never carry across comments.
			if (lstatt != null && lstatt.size() > 0) {
				attachments = MAttachmentUtils.convertAttachmentList(lstatt);
				associateDocument = MAttachmentUtils
						.convertAssociateDocument(lstatt);

				mComment.setAssociateDocumentList(associateDocument);
				mComment.setAttachmentList(attachments);

				lstatt = null;
			}

			lstMComment.add(mComment);
		}

		return lstMComment;
	}

	/**
	 * Each map becomes an Attachment through ParamUtil.mapToBean, in input order; the Attachment
	 * created before the loop is replaced on the first pass.
	 */
	private static List<Attachment> convertMap2Att(List<Map> lstmap) {
		List<Attachment> lstatt = new ArrayList<Attachment>();
		Attachment att = new Attachment();

		for (Map map : lstmap) {
			att = (Attachment) ParamUtil.mapToBean(map, Attachment.class, true);
			lstatt.add(att);
		}

		return lstatt;
	}

	/**
	 * 转换成M1的态度
	 * 
	 * @param attitude
	 * @return
	 */
	public static int convertAttitude2M1(String attitude) {
		// Unknown, null or blank attitudes give -1. Matching ignores case, and because
		// equalsIgnoreCase is called on the constant, a null input does not throw; for example,
		// "COLLABORATION.DEALATTITUDE.HAVEREAD" gives 3.
		int attitu = -1;

		if (C_sDealAttitude_agree.equalsIgnoreCase(attitude)) {
			attitu = 0;
		} else if (C_sDealAttitude_disagree.equalsIgnoreCase(attitude)) {
			attitu = 1;
		} else if (C_sDealAttitude_cancelProcess.equalsIgnoreCase(attitude)) {
			attitu = 2;
		} else if (C_sDealAttitude_haveRead.equalsIgnoreCase(attitude)) {
			attitu = 3;
		} else if (C_sDealAttitude_rollback.equalsIgnoreCase(attitude)) {
			attitu = 4;
		} else if (C_sDealAttitude_temporaryAbeyance.equalsIgnoreCase(attitude)) {
			attitu = 5;
		} else if (C_sDealAttitude_termination.equalsIgnoreCase(attitude)) {
			attitu = 6;
		} else if (C_sDealAttitude_skipExtended.equalsIgnoreCase(attitude)) {
			attitu = 7;
		}
		return attitu;
	}

	/**
	 * 转换成A8 的态度 *
	 * 
	 * @param attitu
	 * @return
	 */
	public static String convertAttitude2A8(int attitu) {
		// Codes 0 to 6 map back to their keys; any other code, including 7 and -1, returns the
		// empty string.
		String str = "";
		if (attitu == 0) {
			str = MOpinionUtils.C_sDealAttitude_agree;
		} else if (1 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_disagree;
		} else if (2 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_cancelProcess;
		} else if (3 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_haveRead;
		} else if (4 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_rollback;
		} else if (5 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_temporaryAbeyance;
		} else if (6 == attitu) {
			str = MOpinionUtils.C_sDealAttitude_termination;
		}
		return str;
	}
	
	
	/**
	 * 转换Parameter对象成comment
	 * 
	 * @param supplementInfoParameter
	 * @return
	 * @throws BusinessException
	 */
	public static Comment convertSupplementInfoParameter(
			MSupplementInfoParameter supplementInfoParameter)
			throws BusinessException {

		// A null parameter returns null. Otherwise the collaboration summary is looked up by
		// module id, and its subject becomes the new comment's title.
		Comment comment = null;

		if (supplementInfoParameter != null) {
			comment = new Comment();
			ColManager colManager =(ColManager) AppContext.getBean("colManager");
			ColSummary summary = colManager.getColSummaryById(supplementInfoParameter.getModuleID());
			// The id is assigned before the attachment maps are tagged, because each map stores it
			// as its subReference.
			comment.setId(UUIDLong.longUUID());
			comment.setContent(supplementInfoParameter.getContent());
			comment.setPushMessage(supplementInfoParameter.isPush());
			// pid 0, clevel 1 and ctype -1 make this a top-level entry with no parent opinion, and
			// it sends no push message to any member.
			comment.setPid(0L);
			comment.setClevel(1);
			comment.setModuleType(supplementInfoParameter.getModuleType());
			comment.setModuleId(supplementInfoParameter.getModuleID());
			comment.setCtype(-1);
			comment.setPushMessageToMembers("");
			
			// 附件内容 (公文+附件)
			List<Map> attachList = MAttachmentUtils
					.convertAttachmentParameterList(supplementInfoParameter
							.getAttachmentList());

			List<Map> lstmap = new ArrayList<Map>();

			// 给附件加标识
			if (attachList != null && attachList.size() > 0) {
				// Tagging each attachment map with the module id and the new comment id lets
				// converListAttachment match these files to this comment when it is read back. The
				// ext fields carry the same pair.
				for (Map map : attachList) {
					// 保存基准ID和意见或补充意见ID
					map.put("attachment_reference",
							String.valueOf(supplementInfoParameter
									.getModuleID()));
					map.put("attachment_subReference",
							String.valueOf(comment.getId()));// 这个就是关联的评论ID
					
					map.put("attachment_extReference",String.valueOf(supplementInfoParameter
							.getModuleID()));
					map.put("attachment_extSubReference",String.valueOf(comment.getId()));
					lstmap.add(map);
				}
			}

			// 内容 (文字+关联文档)
			List<Map> associateDocList = MAttachmentUtils
					.convertAssociateDocumentParameterList(supplementInfoParameter
							.getAssociateList());
			// Associated documents are appended after the tagged attachments, without the
			// reference tags.
			lstmap.addAll(associateDocList);
			comment.setAttachList(lstmap);
			comment.setTitle(summary.getSubject());

		}
		return comment;
	}

	/**
	 * 转换意见parameter为Comment
	 * 
	 * @param commentParameter
	 * @return
	 * @throws BusinessException
	 */
	public static Comment convertCommentParameter(
			MCommentParameter commentParameter, CommentManager ctpCommentManager)
			throws BusinessException {

		// Builds a level-2 comment (ctype 1) whose parent is the given opinion. It returns null
		// when the parameter is null.
		Comment comment = null;

		if (commentParameter != null) {

			comment = new Comment();

			comment.setId(UUIDLong.longUUID());
			comment.setContent(commentParameter.getContent());
			comment.setPushMessage(commentParameter.isPush());
			comment.setPid(commentParameter.getOpinionID());
			comment.setClevel(2);
			comment.setModuleType(commentParameter.getModuleType());
			comment.setModuleId(commentParameter.getModuleID());
			comment.setCtype(1);

			// 点评回复人
			StringBuffer sb = new StringBuffer();
			// Task-management comments skip the reply-target lookup, affair binding and showTo
			// settings, so their push list ends up as "[[]]".
			if(commentParameter.getModuleType() != ModuleType.taskManage.ordinal()){
				List<Comment> list = ctpCommentManager.getCommentList(
						ModuleType.collaboration, commentParameter.getModuleID());
				if(list != null && list.size() > 0){
					for(Comment c : list){
						// The parent opinion is searched for among the collaboration comments of
						// the module, and the first one whose id matches stops the loop; for
						// example, a parent in affair 5 created by member 9 gives "5,9".
						if(Long.valueOf(commentParameter.getOpinionID()).equals(c.getId())){
							// affairId,回复人
							sb.append(String.valueOf(c.getAffairId()))
							  .append(",")
							  .append(String.valueOf(c.getCreateId()));
							break;
						}
					}
				}

				comment.setAffairId(commentParameter.getAffairID());
				ColManager colManager =(ColManager) AppContext.getBean("colManager");
				// The affair is fetched from the given affair id, and its subject becomes the
				// comment's title.
				CtpAffair affair = colManager.getAffairById(commentParameter.getAffairID());
				comment.setTitle(affair.getSubject());

				String[] str = new String[2];
				str[0] = "Member";
				
				// hidden 2 shows the comment only to the affair's sender, and hidden 1 only to the
				// current user; both are written as "Member|" followed by the member id, such as
				// "Member|9". Hidden 0 sets no showTo value.
				if(commentParameter.getHidden() == 2){
					str[1] = String.valueOf(affair.getSenderId());
					comment.setShowToId(str[0]+"|"+str[1]);
				}else if(commentParameter.getHidden() == 1){
					str[1] = String.valueOf(AppContext.currentUserId());
					comment.setShowToId(str[0]+"|"+str[1]);
				}
			}


			// The reply target is wrapped in double brackets, as in "[[5,9]]", or "[[]]" when no
			// parent was found.
			comment.setPushMessageToMembers("[["+sb.toString()+"]]");

			// 是否隐藏
			comment.setHidden(commentParameter.getHidden() == 0?false:true);

			// 附件内容 (公文+附件)
			List<Map> attachList = MAttachmentUtils
					.convertAttachmentParameterList(commentParameter
							.getAttachmentList());
			List<Map> lstmap = new ArrayList<Map>();

			// 给附件加标识
			if (attachList != null && attachList.size() > 0) {
				// Same tagging as for supplements: the module id goes in the reference fields and
				// the new comment id in the subReference fields.
				for (Map map : attachList) {
					// 保存基准ID和意见或补充意见ID
					map.put("attachment_reference",
							String.valueOf(commentParameter.getModuleID()));
					map.put("attachment_subReference",
							String.valueOf(comment.getId()));// 这个就是关联的评论ID
					
					map.put("attachment_extReference",String.valueOf(commentParameter
							.getModuleID()));
					map.put("attachment_extSubReference",String.valueOf(comment.getId()));
					lstmap.add(map);
				}
			}

			// 内容 (文字+关联文档)
			List<Map> associateDocList = MAttachmentUtils
					.convertAssociateDocumentParameterList(commentParameter
							.getAssociateList());

			lstmap.addAll(associateDocList);
			comment.setAttachList(lstmap);

		}

		return comment;
	}

	/**
	 * 生成草稿
	 * 
	 * 
	 * @param attachmentParameterList
	 * @param mAssociateDocumentParameterList
	 * @return
	 */
	public static String convertHandleCommentParameter(
			List<MAttachmentParameter> attachmentParameterList,
			List<MAssociateDocumentParameter> mAssociateDocumentParameterList) {

		// Attachments come first and associated documents after them. A null or empty result from
		// either converter adds nothing.
		List<Map> lstatt = new ArrayList<Map>();

		// 附件
		List<Map> attachList = MAttachmentUtils
				.convertAttachmentParameterList(attachmentParameterList);
		if (attachList != null && attachList.size() > 0) {
			lstatt.addAll(attachList);
			attachList = null;
		}

		// 关联文件
		attachList = MAttachmentUtils
				.convertAssociateDocumentParameterList(mAssociateDocumentParameterList);
		if (attachList != null && attachList.size() > 0) {
			lstatt.addAll(attachList);
			attachList = null;
		}

		attachList = new ArrayList<Map>();
		if (lstatt != null && lstatt.size() > 0) {
			int i = 0;
			Map m = null;
			// The maps are changed in place and added by reference. Blanking the reference, id and
			// category fields leaves the draft unbound to any comment, and the result is
			// serialized as a JSON string.
			for (Map map : lstatt) {
				m = map;
				m.put("attachment_reference", "");
				m.put("attachment_subReference", "");
				m.put("attachment_extReference", "");
				m.put("attachment_extSubReference", "");
				m.put("attachment_extSubReference", "");
				m.put("attachment_id", "");
				m.put("attachment_category", "");
				attachList.add(m);

			}
		}

		return JSONUtil.toJSONString(attachList);
	}

	/**
	 * 新建回复意见
	 * 
	 * @param attachmentParameterList
	 * @param mAssociateDocumentParameterList
	 * @return
	 */
	public static List<Map> convertCreateAttachments(
			List<MAttachmentParameter> attachmentParameterList,
			List<MAssociateDocumentParameter> mAssociateDocumentParameterList,
			boolean isforward) {

		// Gathers attachments and then associated documents into one list, the same way as the
		// draft method, but returns the list of maps rather than JSON.
		List<Map> lstatt = new ArrayList<Map>();

		// 附件
		List<Map> attachList = MAttachmentUtils
				.convertAttachmentParameterList(attachmentParameterList);
		if (attachList != null && attachList.size() > 0) {
			lstatt.addAll(attachList);
			attachList = null;
		}

		// 关联文件
		attachList = MAttachmentUtils
				.convertAssociateDocumentParameterList(mAssociateDocumentParameterList);
		if (attachList != null && attachList.size() > 0) {
			lstatt.addAll(attachList);
			attachList = null;
		}

		attachList = new ArrayList<Map>();
		if (lstatt != null && lstatt.size() > 0) {
			Map m = null;
			// For a forward the subReference is empty. Otherwise it is "Doc1" when an
			// associated-document list was passed, even an empty one, and "Att" when it was not.
			// The marker is applied to every map; for example, one attachment plus an empty
			// document list gives "Doc1".
			String subStr = isforward ? "" : (mAssociateDocumentParameterList != null ? "Doc1" : "Att");

			for (Map map : lstatt) {
				m = map;
				m.put("attachment_reference", "");
				m.put("attachment_subReference", subStr);
				m.put("attachment_extReference", "");
				m.put("attachment_extSubReference", "");
				m.put("attachment_id", "");
				m.put("attachment_category", "");
				attachList.add(m);
			}

		}

		return attachList;
	}

	/**
	 * 转发使用，包括意见，评论
	 * 
	 * @param commentForwardMap
	 * @param startMemberId
	 * @param currentId
	 * @param orgManager
	 * @return
	 * @throws BusinessException
	 */
	public static List<MForwardComment> doForwardComments(
			Map<Integer, Map<Integer, List<Comment>>> commentForwardMap,
			Long startMemberId, String currentId, OrgManager orgManager)
			throws BusinessException {
		// The outer key is the forwarding round and the inner key is the kind of entry: 0 for
		// opinions, -1 for supplements; other inner keys are ignored. The map and each inner map
		// must be non-null.
		List<MForwardComment> lstForward = new ArrayList<MForwardComment>();
		MForwardComment mComment = null;
		List<MSupplementInfo> supplementInfoList = null;
		List<MOpinion> opinionList = null;

		Set<Integer> set = commentForwardMap.keySet();
		for (Integer i : set) {
			mComment = new MForwardComment();
			// Both lists are rebuilt for each round, so a round with no opinions or no supplements
			// gets empty lists rather than the previous round's.
			supplementInfoList = new ArrayList<MSupplementInfo>();
			opinionList = new ArrayList<MOpinion>();
			// 轮次
			mComment.setForwardTimes(i);
			// 意见，补充意见数量拼装
			Map<Integer, List<Comment>> map = commentForwardMap.get(i);
			Set<Integer> set1 = map.keySet();
			for (Integer j : set1) {
				// 意见或评论list
				List<Comment> list = map.get(j);
				// j==0代表是意见
				if ((j == 0) && (list != null) && (list.size() > 0)) {
					// isForward is true here, so hidden opinions and comments lose their text in
					// the forwarded view.
					opinionList = convertComment2MOpinion(orgManager, list,
							String.valueOf(startMemberId), currentId, true);
					// The round's praise count is the number of opinions that praised the summary.
					mComment.setOriginalColPraiseNumber(getPraiseNumber(list));
				} else if ((j == -1) && (list != null) && (list.size() > 0)) {
					supplementInfoList = convertSupplementInfo(list);
				}
				// The setters run after every inner key, so the lists hold the final state once
				// all keys have been seen.
				mComment.setOpinionList(opinionList);
				mComment.setSupplementInfoList(supplementInfoList);
			}
			lstForward.add(mComment);
		}

		return lstForward;
	}

	/**
	 * Counts the comments whose praise-to-summary flag is set; a null or empty list gives 0. For
	 * example, three opinions with two flagged give 2.
	 */
	public static int getPraiseNumber(List<Comment> list) {
		int count = 0;

		if ((list == null) || (list.size() <= 0)) {
			return count;
		}

		for (Comment c : list) {

			if (c.getPraiseToSummary()) {
				count++;
			}

		}

		return count;
	}
}
