/*
 * Serves the knowledge-center pages of the document module. It shares documents to the square and
 * withdraws them, handles borrow requests and approvals, and records and deletes comments. It also
 * builds the paged lists and personal statistics those pages show: alerts, favorites,
 * recommendations, pushes, comments, reads and learning items. Several list methods write HQL and
 * let KnowledgeUtils.getSeniorSQL append the caller's filter conditions and named parameters; they
 * run it through DBAgent with a FlipInfo for paging, then fill user names, locations and
 * permissions into each row. Writes go through DAOs and managers injected by setters, and many
 * then send a system message and, when the index plugin is present, refresh the full-text index.
 * Besides those collaborators, the only mutable state is a per-user cache of favorite-list
 * timestamps.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocAclNewDao;
import com.rentedex.apps.doc.dao.DocBorrowDao;
import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.DocBorrowStatus;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.event.DocCommentEvent;
import com.rentedex.apps.doc.exception.KnowledgeException;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocLearningPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocRankingPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocMgrUtils;
import com.rentedex.apps.doc.util.KnowledgeUtils;
import com.rentedex.apps.doc.vo.DocAlertLatestVO;
import com.rentedex.apps.doc.vo.DocCollectTopVO;
import com.rentedex.apps.doc.vo.DocCollectVO;
import com.rentedex.apps.doc.vo.DocLearnVO;
import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.apps.doc.vo.DocOrgPushVO;
import com.rentedex.apps.doc.vo.DocOtherForumVO;
import com.rentedex.apps.doc.vo.DocPersonBorrowVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocRecommendVO;
import com.rentedex.apps.doc.vo.KnowledgeLinkVO;
import com.rentedex.apps.doc.vo.PotentModel;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.Constants;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalLinkSystem;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.After;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class KnowledgePageManagerImpl implements KnowledgePageManager {

	private static final Log log = LogFactory.getLog(KnowledgePageManagerImpl.class);

	private final CacheAccessable factory = CacheFactory.getInstance(KnowledgePageManagerImpl.class);
	/**
	 * Cache from user id to a millisecond timestamp used as the ETag date of that user's favorite
	 * list. It is created through CacheFactory under the name collectionETagDate.
	 * getCollectionETagDate only reads or seeds it, and updateCollectionETagDate overwrites the
	 * current user's entry.
	 */
	private CacheMap<Long, Long> collectionETagDate = factory.createMap("collectionETagDate");
	
	private DocDao docDao;
	private DocResourceDao docResourceDao;
	private OrgManager orgManager;
	private DocHierarchyManager docHierarchyManager;
	private DocLibManager docLibManager;
	private ContentTypeManager contentTypeManager;
	private KnowledgeDao knowledgeDao;
	private AttachmentManager attachmentManager;
	private DocAclNewManager docAclNewManager;
	private FileManager fileManager;
	private KnowledgeManager knowledgeManager;
	private DocBorrowDao docBorrowDao;
	private DocAclNewDao docAclNewDao;
	private DocActionManager docActionManager;
	private PortalApi portalApi;
	private DocLearningManager docLearningManager;
	private UserMessageManager userMessageManager;
	private DocAclManager docAclManager;
	private DocAlertLatestManager docAlertLatestManager;
	private PeopleRelateManager peopleRelateManager;
	private DocForumManager docForumManager;
	private IndexApi indexApi;
	private KnowledgeFavoriteManager knowledgeFavoriteManager;
	
	@Override
	public Long getCollectionETagDate(Long userId) {
		Long date = collectionETagDate.get(userId);
		if(date == null) {
			date = System.currentTimeMillis();
			collectionETagDate.put(userId, date);
		}
		
		return date;
	}

	@Override
	@After({
		"/doc/knowledgeController.do.toFavorite", 
		"/doc/knowledgeController.do.favoriteCancel", 
		"knowledgeFavoriteManager.favoriteCancel", 
		"/doc.do.delete",
		"/doc/knowledgeController.do.favoriteCancelBatch"
	})
	@Transactional(propagation = Propagation.SUPPORTS, rollbackFor = { BusinessException.class })
	public void updateCollectionETagDate() {
		collectionETagDate.put(AppContext.currentUserId(), System.currentTimeMillis());
	}
	
	@Override
	public String getPotentModelUsers(long docResId, boolean isGroupRes) {
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docResId);
		// A resource with mime type id 51 and a favorite source is resolved to the source
		// document, so the library and grants below come from the original and not from the
		// favorite entry.
		if (doc.getMimeTypeId().equals(51L) && (doc.getFavoriteSource() != null)) {
			doc = docHierarchyManager.getDocResourceById(doc.getFavoriteSource());
		}
		DocLibPO docLib = docLibManager.getDocLibById(doc.getDocLibId());

		String memberString = OrgConstants.ORGENT_TYPE.Member.name();
		List<Map> returnList = new ArrayList<Map>();
		String[] keys = { "userType", "userId", "userName", "deptName", "index" };
		try {
			// Personal library: at most one entry is produced, from the first owner returned, with
			// index 0. An empty owner list or an invalid member yields an empty array.
			if (docLib.isPersonalLib()) { // 当前文档为个人库文档
				List<Long> list = docLibManager.getOwnersByDocLibId(docLib.getId());
				if (!list.isEmpty()) {
					V3xOrgMember member = orgManager.getMemberById(list.get(0));
					Map<String, Object> map = new HashMap<String, Object>();
					if ((member != null) && member.isValid()) {
						V3xOrgDepartment departMent = orgManager.getDepartmentById(member.getOrgDepartmentId());
						map.put(keys[0], memberString);
						map.put(keys[1], member.getId());
						map.put(keys[2], Functions.showMemberName(member));
						map.put(keys[3], departMent.getName());
						map.put(keys[4], 0);
						returnList.add(map);
					}
				}
			} else {
				V3xOrgMember member = orgManager.getMemberById(doc.getCreateUserId());
				int index = 0;
				// Grants of the resolved document. The isGroupRes flag is passed through unchanged
				// to getGrantVOs.
				List<PotentModel> list = docAclManager.getGrantVOs((doc.getId()), isGroupRes);
				for (PotentModel po : list) {
					// Only grants whose potent has isAll and whose grantee type is Member qualify.
					// Department, team or account grants are skipped even when they carry full
					// rights.
					if ((po.isAll()) && memberString.equals(po.getUserType())) {
						member = orgManager.getMemberById(po.getUserId());
						if ((member != null) && member.isValid()) {
							Map<String, Object> map = new HashMap<String, Object>();
							V3xOrgDepartment departMent = orgManager.getDepartmentById(member.getOrgDepartmentId());
							map.put(keys[0], memberString);
							map.put(keys[1], member.getId());
							map.put(keys[2], Functions.showMemberName(member));
							map.put(keys[3], departMent.getName());
							// The index counts only rows actually added. For example, grants
							// [valid A, invalid B, valid C] give A index 0 and C index 1.
							map.put(keys[4], index++);
							returnList.add(map);
						}
					}
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return JSONUtil.toJSONString(returnList);
	}

	@Override
	public boolean openDocToSquare(Long docId, String shareType) throws BusinessException {
		// 标题，提醒链接描述词，打开类型。
		DocResourcePO doc = (DocResourcePO) this.docDao.getById(DocResourcePO.class, docId);
		if (doc == null) {
			throw new BusinessException(ResourceUtil.getString("doc.jsp.knowledge.sourceDoc.deleted"));
		}
		// The logical path holds the ids of the root-to-document chain separated by dots. For
		// example, "100.200.300" becomes [100, 200, 300], so the square check covers the document
		// and every ancestor folder.
		List<Long> ids = CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\.");
		List<DocAcl> docAcls = docAclNewManager.getDocAclBySquare(ids);
		String key = "doc.share.to.label";
		String key2 = "message.link.doc.folder.open";
		Constants.LinkOpenType openType = Constants.LinkOpenType.href;
		if (Strings.isEmpty(docAcls)) {
			// shareType must be a numeric string. Byte.valueOf throws NumberFormatException
			// otherwise, before any write happens.
			byte shareType2 = Byte.valueOf(shareType);
			Potent potent = new Potent();
			// Share type 2 grants pShare and read, and keeps the share-label message with an href
			// link. Any other value grants read and list, and switches the message to the alert
			// label with an open-type link to the borrow-open page.
			if (2 == shareType2) {
				potent.setpShare(true);
				potent.setRead(true);
			} else {
				potent.setRead(true);
				potent.setList(true);
				key = "doc.alert.to.label";
				key2 = "message.link.doc.openfromborrow";
				openType = Constants.LinkOpenType.open;
			}
			// The grantee is the current account as an Account-type entity, the owner is the
			// current user, and the validity length is DOC_DEFAULT_BORROW_DAY.
			docAclNewManager.saveDocAclByShareType(
				AppContext.currentAccountId(), 
				OrgConstants.ORGENT_TYPE.Account.name(), 
				AppContext.currentUserId(), 
				shareType2, 
				docId, 
				potent, 
				com.rentedex.apps.doc.util.Constants.DOC_DEFAULT_BORROW_DAY.intValue());
			Timestamp openSquareTime = new Timestamp(System.currentTimeMillis());
			// For a folder, the open-square time is written through docResourceDao using the
			// folder as parent. For a single document, the time is set on the entity and saved
			// with docDao.update.
			if (doc.getIsFolder().booleanValue()) {
				docResourceDao.updateOpenSquareTimeByParentForder(doc, openSquareTime);
			} else {
				doc.setOpenSquareTime(openSquareTime);
				docDao.update(doc);
			}
			
			// The notice goes to everyone in the current user's people-relate list. Any exception
			// here is only logged, so the ACL and time written above stay in place when messaging
			// fails.
			try {
				List<Long> docAlerts = new ArrayList<Long>();
				List<PeopleRelate> pList = peopleRelateManager.getPeopleRelateList(AppContext.currentUserId());
				for (PeopleRelate pr : pList) {
					docAlerts.add(pr.getRelatedMemberId());
				}
				MessageContent cont = MessageContent.get(key,new Object[] { doc.getFrName(), AppContext.currentUserName() });
				Collection<MessageReceiver> receivers = MessageReceiver.get(docId, docAlerts, key2, openType, new Object[] { docId });
				userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers, new Object[0]);
			} catch (Exception e) {
				log.error("", e);
			}
			
			if (AppContext.hasPlugin("index")) {
				if (doc.getIsFolder()) {
					// For a folder, every contained document of the listed type ids is reindexed
					// and its link refreshed. For a single document, only that one is.
					List<DocResourcePO> list = docHierarchyManager.getDocsInFolderByType(doc.getId(), "1,2,3,4,5,6,7,8,9,10,15,21");
					for (DocResourcePO d : list) {
						indexApi.update(d.getId(), ApplicationCategoryEnum.doc.getKey());
						docHierarchyManager.updateLink(d.getId());
					}
				} else {
					indexApi.update(doc.getId(), ApplicationCategoryEnum.doc.getKey());
					docHierarchyManager.updateLink(doc.getId());
				}
				
			}

			return true;
		}

		return false;
	}

	@Override
	public DocAcl getDocToSquarePotent(Map<String, Object> param) throws BusinessException {
		return new DocAcl();
	}

	@Override
	public boolean updateDocToSquare(Map<String, Object> param) throws BusinessException {
		// Reads every value with toString, so a missing key throws NullPointerException, and
		// shareType and docId must parse as numbers. isOnlyList is true only for the text "true",
		// ignoring case.
		Long docId = Long.valueOf(param.get("docId").toString());
		Long userId = Long.valueOf(param.get("userId").toString());
		String userType = param.get("userType").toString();
		Long ownerId = Long.valueOf(param.get("ownerId").toString());
		byte shareType = Byte.valueOf(param.get("shareType").toString());
		boolean isOnlyList = Boolean.valueOf(param.get("isOnlyList").toString());
		return updateDocToSquare(docId, userId, userType, ownerId, shareType, isOnlyList);
	}

	@Override
	public boolean updateDocToSquare(Long docId, Long userId, String userType, String shareTypes, String isList) throws BusinessException {
		byte shareType = Byte.valueOf(shareTypes);
		boolean isOnlyList = Boolean.valueOf(isList);
		Long accountId = AppContext.currentAccountId();
		return updateDocToSquare(docId, accountId, OrgConstants.ORGENT_TYPE.Account.name(), userId, shareType, isOnlyList);
	}

	/**
	 * Replaces one square ACL row with fresh rights. For share type 2, pShare is added unless
	 * isOnlyList. For other types, read and readOnly are added unless isOnlyList, and list is
	 * always added. Example: shareType 1 with isOnlyList true gives list and read only, while
	 * shareType 2 with isOnlyList true gives read only.
	 */
	private boolean updateDocToSquare(Long docId, Long userId, String userType, Long ownerId, byte shareType, boolean isOnlyList) throws BusinessException {
		Potent potent = new Potent();
		if (2 == shareType) {
			if (!isOnlyList)
				potent.setpShare(true);
		} else {
			if (!isOnlyList) {
				potent.setRead(true);
				potent.setReadOnly(true);
			}
			potent.setList(true);
		}
		// Read is set after the branches, so every combination grants read, including the
		// list-only ones.
		potent.setRead(true);

		Map<String, Object> delParam = new HashMap<String, Object>();
		delParam.put("userId", userId);
		delParam.put("userType", userType);
		delParam.put("sharetype", shareType);
		delParam.put("docResourceId", docId);
		// Existing rows for the same grantee, grantee type, share type and document are deleted
		// first, so repeated calls leave one row per combination instead of adding duplicates.
		this.docDao.deleteBy(DocAcl.class, delParam);
		// The new row is saved with a validity of 60 days. The method then returns true
		// unconditionally; failures surface only as exceptions.
		this.docAclNewManager.saveDocAclByShareType(userId, userType, ownerId, shareType, docId, potent, 60D);

		return true;
	}

	@Override
	public boolean updateCancelPublic(Long docId) throws BusinessException {
		DocResourcePO doc = (DocResourcePO) this.docDao.getById(DocResourcePO.class, docId);
		boolean flag = false;
		if (doc != null) {
			Map<String, Object> param = new HashMap<String, Object>();
			List<Long> ids = CommonTools.parseStr2Ids(doc.getLogicalPath(), "\\.");
			param.put("docResourceId", ids);
			param.put("userId", AppContext.currentAccountId());
			// The query matches ACL rows on any id in the ancestor chain whose userId is the
			// current account id.
			List<DocAcl> docAcls = this.docDao.findBy(DocAcl.class, param);
			// Rows are keyed by resource id, so when one resource has several matching rows only
			// the last one seen is kept and deleted below.
			Map<Long, DocAcl> docAclMap = new HashMap<Long, DocAcl>();
			for (DocAcl docAcl : docAcls) {
				docAclMap.put(docAcl.getDocResourceId(), docAcl);
			}
			// Walks the chain from the document itself up to the root. Each id with a matching row
			// has that row deleted by its primary key.
			int i = ids.size();
			while (i-- > 0) {
				Long id = ids.get(i);
				DocAcl docAcl = docAclMap.get(id);
				if (docAcl != null) {
					this.docDao.deleteById(DocAcl.class, docAcl.getId());
					flag = true;
				}
			}
			// After the row deletes, folders are handed to updateCancelPublicByFolder; then, as in
			// openDocToSquare, the folder's typed contents or the single document are reindexed
			// when the index plugin exists.
			if (doc.getIsFolder().booleanValue()) {
				docAclNewManager.updateCancelPublicByFolder(doc);
				if (AppContext.hasPlugin("index")) {
					List<DocResourcePO> list = docHierarchyManager.getDocsInFolderByType(doc.getId(), "1,2,3,4,5,6,7,8,9,10,15,21");
					for (DocResourcePO d : list) {
						indexApi.update(d.getId(), ApplicationCategoryEnum.doc.getKey());
						docHierarchyManager.updateLink(d.getId());
					}
				}
			} else {
				if (AppContext.hasPlugin("index")) {
					indexApi.update(doc.getId(), ApplicationCategoryEnum.doc.getKey());
					docHierarchyManager.updateLink(doc.getId());
				}
			}
			
		}

		return flag;
	}

	@Override
	public boolean isForums(Map<String, Object> param) {
		Long actionUserId = Long.valueOf(param.get("actionUserId").toString());
		Long subjectId = Long.valueOf(param.get("subjectId").toString());
		param.put("actionUserId", actionUserId);
		param.put("subjectId", subjectId);
		param.put("actionType", DocActionEnum.score.key());
		return this.docDao.exist(DocActionPO.class, param);
	}

	@Override
	public boolean isSetAcl(Map<String, Object> param) {
		Long docId = Long.valueOf(param.get("docId").toString());
		return this.docAclManager.getPersonalBorrowList(docId).isEmpty();
	}

	@Override
	public int updateStatus(Map<String, Object> param) throws BusinessException {
		Long brrowId = Long.valueOf(param.get("brrowId").toString());
		Long docId = Long.valueOf(param.get("docId").toString());
		// A missing status becomes -1 and missing days become 0. The onlyUpdateStatus, readOnly
		// and read flags are true whenever their key is present, whatever its value; read comes
		// from the key "list".
		int status = param.get("status") == null ? -1 : Integer.parseInt(param.get("status").toString());
		boolean onlyUpdateStatus = param.get("onlyUpdateStatus") != null;
		double days = param.get("days") == null ? 0 : Double.valueOf(param.get("days").toString());
		boolean readOnly = param.get("readOnly") != null;
		boolean read = param.get("list") != null;
		String replyMsg = param.get("replyMsg") == null ? "" : param.get("replyMsg").toString();

		DocResourcePO doc = docDao.getById(DocResourcePO.class, docId);
		if (doc == null) {
			return 2;
		}
		DocAcl docAcl = new DocAcl();
		// Only statuses 1 and 2 need the grantor check. The grantor is the first user attached to
		// the borrow action, which is the document's owner as recorded by applyDocBorrow.
		if ((status == 1) || (status == 2)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("docActionId", brrowId);
			List<DocActionUserPO> userActions = this.docDao.findBy(DocActionUserPO.class, params);
			if (userActions.size() > 0) {
				Long personDocLibId = this.docLibManager.getPersonalLibOfUser(((DocActionUserPO) userActions.get(0)).getUserId()).getId();
				// A document in the grantor's own personal library counts as full rights without
				// an ACL lookup. Elsewhere, the grantor's ACL through the default entrance
				// decides.
				if (personDocLibId.equals(doc.getDocLibId())) { // 处理个人库权限
					docAcl.setMappingPotent(new Potent(Potent.allPotent));
				} else { // 处理非个人库权限
					docAcl = docAclNewManager.getDocAclWithEntrance(docId, ((DocActionUserPO) userActions.get(0)).getUserId(), EntranceTypeEnum.defaultEntrance);
				}
			}
			Potent potent = docAcl.getMappingPotent();
			// Without full (isAll) rights, the request is left untouched and 1 tells the caller
			// the grantor may not decide it.
			if (!potent.isAll()) {
				return 1;
			}
		}
		// 处理借阅
		docBorrowDao.handleBorrow(brrowId, status, replyMsg, onlyUpdateStatus, days, read, readOnly);
		
		// 发送消息
		if (status != 3) { // 状态为3时不发送消息
			// The message template receives 1 when no reply text was given and 2 otherwise,
			// together with the current user's name, the status, the document name and the reply
			// text.
			int replyMsgStatus = "".equals(replyMsg) ? 1 : 2;
			MessageContent cont = MessageContent.get("doc.borrow.handle.lable",new Object[] { AppContext.currentUserName(), status, doc.getFrName(),replyMsgStatus, replyMsg });
			List<Long> receiverIds = new ArrayList<Long>();
			// The receiver is the user who filed the borrow request, read from the DocActionPO
			// whose id is the borrow id.
			DocActionPO docAction = (DocActionPO) this.docDao.getById(DocActionPO.class, brrowId);
			receiverIds.add(docAction.getActionUserId());
			Collection<MessageReceiver> receivers = MessageReceiver.get(docId,receiverIds,"message.link.doc.openfromborrow",Constants.LinkOpenType.open, new Object[] { docId.toString() });
			// 非同意时消息不带链接
			if (status!=1) {
				// The receiver is rebuilt with -1 as the reference id and without the
				// open-from-borrow link, so only status 1 carries a link to the document.
				receivers = MessageReceiver.get(-1L, receiverIds);
			}
			userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers, new Object[0]);
		}
		return 0;
	}

	@Override
	public void deleteDocumentById(Map<String, Object> param) throws BusinessException {
		Long docId = Long.valueOf(param.get("docId").toString());
		List<Attachment> ats = this.attachmentManager.getByReference(docId);
		for (Attachment attachment : ats) {
			this.attachmentManager.deleteById(attachment.getId());
			this.fileManager.deleteFile(attachment.getFileUrl(), true);
		}
		this.docDao.deleteById(DocResourcePO.class, docId);
	}

	@Override
	public FlipInfo findPersonalBorrow(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException {
		Long userId = AppContext.currentUserId();
		this.docBorrowDao.getBorrowList(flipInfo, userId);
		List<DocPersonBorrowVO> borrowList = (List<DocPersonBorrowVO>) flipInfo.getData();
		for (DocPersonBorrowVO docBorrow : borrowList) {
			Long borrowUserId = Long.valueOf(docBorrow.getBorrowUserId());
			V3xOrgMember menber = this.orgManager.getMemberById(borrowUserId);
			docBorrow.setBorrowUserName(Functions.showMemberName(menber));
			docBorrow.setBorrowUserValid(menber.isValid());
			docBorrow.setPathString(knowledgeManager.getLocation(docBorrow.getLogicalPath(), true));
		}
		return flipInfo;
	}

	@Override
	public Map<String, Object> getPersonalStatus(Long userId, Long deptId, Long postId, Long unitId) throws BusinessException {
		Map<String, Object> ret = new HashMap<String, Object>();

		ret.put("shareNum", Integer.valueOf(findMyShareNum(userId)));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUserId", userId);
		params.put("isFolder", Boolean.valueOf(false));
		// resId is set only when the user created at least one non-folder document of frType 110,
		// and then from the first one returned; otherwise the key is absent.
		params.put("frType", 110L); 
		List<DocResourcePO> docs = this.docDao.findBy(DocResourcePO.class, params);
		if (docs.size() > 0) {
			Long docId = ((DocResourcePO) docs.get(0)).getId();
			ret.put("resId", docId);
		}

		// A null department or post id stores an empty string instead of an entity, so readers of
		// this map must accept either type.
		if (deptId != null) {
			V3xOrgDepartment dept = this.orgManager.getDepartmentById(deptId);
			ret.put("department", dept);
		} else {
			ret.put("department", "");
		}

		if (postId != null) {
			V3xOrgPost orgPost = this.orgManager.getPostById(postId);
			ret.put("orgPost", orgPost);
		} else {
			ret.put("orgPost", "");
		}
		
		ret.putAll(getPersonalScore(userId, unitId));

		// Counts borrow requests with status request for this user.
		Long personBorrowNum = this.docBorrowDao.getPersonBorrowNum(userId, DocBorrowStatus.request);

		ret.put("personBorrowNum", personBorrowNum);

		return ret;
	}

	@Override
	public Map<String, Object> getPersonalScore(Long userId, Long unitId) throws BusinessException {
		Map<String, Object> ret = new HashMap<String, Object>();
		Double personScore = this.knowledgeDao.getKnowledgeScoreByUserId(unitId, userId);
		DocRankingPO docRanking = new DocRankingPO();
		List<DocRankingPO> docRankings = this.knowledgeDao.findAllDocRankings();
		// Every band is tested and the last matching one wins; if none matches, a fresh
		// DocRankingPO stays in place, whose level, medal and bounds decide the output below.
		for (DocRankingPO docRanking1 : docRankings) {
			// A band with both bounds set matches min < score <= max. A band whose min is -10000
			// only tests score <= max, and one whose max is -10000 only tests score > min. For
			// example, bands (0,100] and (100,200] put a score of 100 in the first band.
			if ((docRanking1.getMaxScore() != -10000D) && (docRanking1.getMinScore() != -10000D) && (personScore.doubleValue() > docRanking1.getMinScore().doubleValue()) && (personScore.doubleValue() <= docRanking1.getMaxScore()) ) {
				docRanking = docRanking1;
			} else if ((docRanking1.getMinScore() == -10000D) && (personScore.doubleValue() <= docRanking1.getMaxScore())) {
				docRanking = docRanking1;
			} else if ((docRanking1.getMaxScore() == -10000D) && (personScore.doubleValue() > docRanking1.getMinScore())) {
				docRanking = docRanking1;
			}
		}

		String integralLevel = docRanking.getIntegralLevel();

		String medal = docRanking.getMedal();

		// Degree falls back to 1 when the matched band has no level. Otherwise it is the level
		// string itself.
		ret.put("degree", integralLevel == null ? Integer.valueOf(1) : integralLevel);
		ret.put("medal", medal);

		Integer shortScore = null;
		// Below level 10, the next level's range "min,max" gives the points still missing. For
		// example, level "3" with next range "200,400" and score 150.7 gives 200 - 150 = 50.
		// Levels 10 and up, or a blank range, leave shortScore null and the key absent.
		if ((integralLevel != null) && (Integer.valueOf(integralLevel).intValue() < 10)) {
			String scoreScope = this.knowledgeManager.getKnowledgeLevel(Integer.valueOf(integralLevel).intValue() + 1);
			
			if (Strings.isNotBlank(scoreScope)) {
				String[] scoreBounds = scoreScope.split(",");
				Double minScore = Double.valueOf(scoreBounds[0]);
				Integer currentScore = Integer.valueOf(personScore.intValue());
				shortScore = Integer.valueOf(minScore.intValue() - currentScore.intValue());
			}
		}

		Double minS = docRanking.getMinScore();
		// The medal is shown when the band has a minimum and the score is not below it. A band
		// with no minimum gives false.
		if ((minS != null) && !(personScore.doubleValue() < minS.doubleValue())) {
			ret.put("showXunzhang", Boolean.valueOf(true));
		} else {
			ret.put("showXunzhang", Boolean.valueOf(false));
		}

		if (shortScore != null) {
			ret.put("shortScore", "," + ResourceUtil.getString("doc.knowledge.level", shortScore.toString()));
		}
		// A score of exactly zero shows the no-score text. Any other score shows the label, a
		// colon and the integer part, so 150.7 displays as 150.
		if (personScore.floatValue() == 0.0F) {
			ret.put("personScore", ResourceUtil.getString("doc.knowledge.no.score"));
		} else {
			ret.put("personScore", ResourceUtil.getString("doc.daren.integral") + ":" + personScore.intValue() + "");
		}

		return ret;
	}

	/**
	 * Counts distinct documents that this user created and that are currently shared. The count is
	 * the union of directly shared documents and documents inside shared folders, minus those
	 * under folders whose square grant carries no rights, and minus documents whose own ACL has no
	 * 1 before its last two potent characters.
	 */
	private int findMyShareNum(Long userId) {
		Date curtTime = new Date();
		DocResourcePO myRootLib = this.docHierarchyManager.getPersonalLibRootOfUser(userId);
		// Directly shared documents: the user's non-folder frType 21 documents with an
		// Account-type ACL whose start and end dates bracket the current time.
		String borrowHql = "select doc.id from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id and acl.userType = :userType and doc.isFolder=:isFolder and doc.createUserId =:createUserId and doc.frType=:frType and acl.sdate<=:curtTime and acl.edate>=:curtTime";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUserId", userId);
		params.put("isFolder", Boolean.valueOf(false));
		params.put("userType",OrgConstants.ORGENT_TYPE.Account.name());
		params.put("curtTime", curtTime);
		params.put("frType", 21L);
		List<Long> borrowDocIds = DBAgent.find(borrowHql, params);

		// Shared folders: folders with an Account-type ACL that are either in the user's personal
		// library or have share type 0 with a potent matching the pattern for potent 4. Both the
		// id and the logical path are selected for the prefix matching below.
		String shareFloderHql = "select doc.id,doc.logicalPath from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id and acl.userType = :userType and doc.isFolder=:isFolder and (doc.docLibId=:docLibId or (acl.sharetype=:sharetype and acl.potent like:potent))";

		params.clear();
		params.put("isFolder", Boolean.valueOf(true));
		params.put("userType", OrgConstants.ORGENT_TYPE.Account.name());
		params.put("potent", Potent.getQueryStringForIntPotent(Integer.valueOf(4)));
		params.put("docLibId", myRootLib.getDocLibId());
		params.put("sharetype", Byte.valueOf((byte) 0));
		List<Object[]> shareFloders = DBAgent.find(shareFloderHql, params);

		// Stays empty when no shared folder is found, and only then is the count the directly
		// shared documents alone.
		List<Object[]> shareDocs = Collections.emptyList();

		Set<Long> shareNum = new HashSet<Long>();
		List<Long> ids = new ArrayList<Long>();
		if (!shareFloders.isEmpty()) {
			//获取分享文件夹中的最顶层文件夹
			List<String> shareFloderLogicPath = getTopByLogicPath(shareFloders);

			// Folders below the top shared paths whose share-type-0 Account grant has the potent
			// text "0000000". Because that pattern has no wildcards, LIKE acts as equality here.
			StringBuilder shareNoAclHql = new StringBuilder("select doc.id,doc.logicalPath from DocAcl acl,DocResourcePO doc where acl.docResourceId=doc.id ");

			shareNoAclHql.append("and acl.userType = :userType and doc.isFolder=:isFolder and acl.sharetype=:sharetype and acl.potent like:potent");

			shareNoAclHql.append(" and (");
			// params is reused for each query, so it is cleared before builtCondition adds its
			// numbered path keys, and the fixed keys are added after it.
			params.clear();
			builtCondition(shareNoAclHql, shareFloderLogicPath, params);
			shareNoAclHql.append(")");
			params.put("isFolder", Boolean.valueOf(true));
			params.put("userType", OrgConstants.ORGENT_TYPE.Account.name());
			params.put("sharetype", Byte.valueOf((byte) 0));
			params.put("potent", "0000000");

			List<Object[]> shareNoPotentFloders = DBAgent.find(shareNoAclHql.toString(), params);

			// Candidate documents under the top shared paths: the user's own non-folder documents,
			// taking only frType 21 inside the personal library but any type in other libraries.
			StringBuilder shareDocHql = new StringBuilder();
			shareDocHql.append("select doc.id,doc.logicalPath from DocResourcePO doc where doc.isFolder=:isFolder ");

			shareDocHql.append("and doc.createUserId =:createUserId and ((doc.docLibId=:docLibId and doc.frType=:frType) or doc.docLibId<>:docLibId) and (");
			params.clear();
			builtCondition(shareDocHql, shareFloderLogicPath, params);
			shareDocHql.append(")");
			params.put("isFolder", Boolean.valueOf(false));
			params.put("createUserId", userId);
			params.put("frType", 21L);
			params.put("docLibId", myRootLib.getDocLibId());

			shareDocs = DBAgent.find(shareDocHql.toString(), params);

			// Adds the candidates under each shared folder. Nested shared folders add the same id
			// more than once, which is harmless because later removal drops every copy and the
			// final Set removes duplicates.
			for (Object[] objects : shareFloders) {
				ids.addAll(getNextLeveDoc(shareDocs, (String) objects[1]));
			}

			for (Object[] objects : shareNoPotentFloders) {
				List<Long> docIds = getNextLeveDoc(shareDocs, (String) objects[1]);
				for (Long id : docIds) {
					// removeAll with a singleton drops every occurrence of that id, not just one.
					ids.removeAll(Collections.singleton(id));
				}
			}

			// Documents under the top paths whose ACL potent fails the pattern "%1%__", meaning
			// there is no 1 before the last two characters. These are taken out of the final set.
			StringBuilder shareNoDocHql = new StringBuilder();
			shareNoDocHql.append("select doc.id from DocAcl acl,DocResourcePO doc where acl.docResourceId = doc.id and doc.isFolder=:isFolder ");

			shareNoDocHql.append("and doc.createUserId =:createUserId and (");
			params.clear();
			builtCondition(shareNoDocHql, shareFloderLogicPath, params);
			shareNoDocHql.append(") and acl.potent not like :nopotent");
			params.put("isFolder", Boolean.valueOf(false));
			params.put("createUserId", userId);
			params.put("nopotent", "%1%__");
			List<Long> noshare = DBAgent.find(shareNoDocHql.toString(), params);

			shareNum.addAll(borrowDocIds);
			shareNum.addAll(ids);
			shareNum.removeAll(noshare);
		} else {
			shareNum.addAll(borrowDocIds);
		}

		// The count is the size of a Set, so a document found both directly and through a folder
		// counts once.
		return shareNum.size();
	}

	// 按排序后的路径取出不被其他路径包含的顶层路径
	private static List<String> getTopByLogicPath(List<Object[]> docs) {
		// Example: sorted paths ["1.2", "1.2.5", "1.3"] give tops ["1.2", "1.3"], because "1.2.5"
		// starts with the current top "1.2". The match is a plain string prefix test.
		List<String> topPath = new ArrayList<String>();
		List<String> sortedLogicPath = getASCLogicPath(docs);
		// The starting value "a" only has to fail the prefix test for the first sorted path, so
		// that path becomes the first top.
		String top = "a";
		for (String path : sortedLogicPath) {
			if (!path.startsWith(top)) {
				top = path;
				topPath.add(path);
			}
		}

		return topPath;
	}

	/**
	 * Takes the logical path from column 1 of each row, removes duplicates with a Set, and sorts
	 * as strings. The order is lexicographic, so "1.10" sorts before "1.9".
	 */
	private static List<String> getASCLogicPath(List<Object[]> docs) {
		Set<String> logicPath = new HashSet<String>();
		for (Object[] doc : docs) {
			logicPath.add((String) doc[1]);
		}
		List<String> sortedLogicPath = new ArrayList<String>();
		sortedLogicPath.addAll(logicPath);
		Collections.sort(sortedLogicPath);

		return sortedLogicPath;
	}

	/**
	 * Returns the ids from column 0 of every row whose logical path (column 1) starts with
	 * topPath. This includes a row equal to topPath and rows anywhere beneath it.
	 */
	private static List<Long> getNextLeveDoc(List<Object[]> docs, String topPath) {
		List<Long> ids = new ArrayList<Long>(docs.size());
		for (Object[] o : docs) {
			String logicPath = (String) o[1];
			if (logicPath.startsWith(topPath)) {
				ids.add((Long) o[0]);
			}
		}

		return ids;
	}

	@Override
	public List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds, Long currtUserId, boolean isListAcl) {
		List<DocPotentTreeVO> docVO = new ArrayList<DocPotentTreeVO>();
		try {
			V3xOrgMember member = this.orgManager.getMemberById(currtUserId);
			if (member.getIsAdmin().booleanValue()) {
				docVO = this.docAclNewDao.getPersonalShareTree(userIds, currtUserId, isListAcl, null);
			} else {
				DocLibPO ownerDocLib = this.docLibManager.getOwnerDocLibByUserId(currtUserId);
				docVO = this.docAclNewDao.getPersonalShareTree(userIds, currtUserId, isListAcl, ownerDocLib);
			}
			initOtherAccountName(docVO);
		} catch (BusinessException e1) {
			log.error("", e1);
		}
		return docVO;
	}

	private void initOtherAccountName(List<DocPotentTreeVO> treeVos) throws BusinessException {
		// Root nodes (pid 0) from a different account than the login account get that account's
		// short name appended. Domain ids 0 and -1 are excluded. For example, "Sales" in another
		// account becomes "Sales(AB)" where AB is that account's short name.
		Long loginAccountId = AppContext.getCurrentUser().getLoginAccount();
		for (DocPotentTreeVO docTreeVo : treeVos) {
			if ((docTreeVo.getPid() == 0L) && (!loginAccountId.equals(docTreeVo.getDomainId())) && (docTreeVo.getDomainId() != 0L) && (docTreeVo.getDomainId() != -1L)) {
				String name = docTreeVo.getName();
				String accountShortName = this.orgManager.getAccountById(docTreeVo.getDomainId()).getShortName();
				docTreeVo.setName(name + "(" + accountShortName + ")");
			}
		}
	}

	/**
	 * For each top path it appends an exact match and a child match, joined by "or", with numbered
	 * parameter keys. Example: tops ["1.2", "1.3"] give " doc.logicalPath = :_logicalPath0 or
	 * doc.logicalPath like :_logicalPath1  or  doc.logicalPath = :_logicalPath2 or doc.logicalPath
	 * like :_logicalPath3 " with values "1.2", "1.2.%", "1.3", "1.3.%". Callers wrap the result in
	 * parentheses.
	 */
	private void builtCondition(StringBuilder condition, List<String> topDocs, Map<String, Object> params) {
		String logicalPath = "_logicalPath";
		int index = 0;
		// index2 carries the next free number across iterations, so keys keep increasing. The
		// separating " or " is added only once index is past 0, that is, before every prefix but
		// the first.
		int index2 = index;
		for (String logicalPathPrefix : topDocs) {
			index = index2;
			if (index != 0) {
				condition.append(" or ");
			}
			String key = logicalPath + index++;
			condition.append(" doc.logicalPath = :").append(key).append(" or ");
			params.put(key, logicalPathPrefix);
			key = logicalPath + index++;
			condition.append("doc.logicalPath like :").append(key).append(" ");
			params.put(key, logicalPathPrefix + ".%");
			index2 = index;
		}
	}

	@Override
	public FlipInfo getAlertLatests(FlipInfo fi, Map params) {
		StringBuilder hql = new StringBuilder();
		hql.append("select dal from ").append(DocAlertLatestPO.class.getName()).append(" dal,")
				.append(DocResourcePO.class.getName())
				.append(" res where res.id = dal.docResourceId and dal.alertUserId =:alertUserId ");
		Long userId = AppContext.currentUserId();
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuilder sql = KnowledgeUtils.getSeniorSQL(hql, params, map);
		map.put("alertUserId", userId);
		String sortOrder = (String) params.get("sortOrder");
		// Any value other than "asc" (ignoring case), including null, becomes "desc", so only
		// those two words are ever concatenated into the HQL.
		if (!"asc".equalsIgnoreCase(sortOrder)) {
			sortOrder = "desc";
		}
		sql.append(" order by dal.lastUpdate " + sortOrder);
		try {
			String orgIds = com.rentedex.apps.doc.util.Constants.getOrgIdsOfUser(userId);
			
			// The organization id string is computed before the query and handed to the VO
			// builder.
			List<DocAlertLatestPO> listPO = DBAgent.find(sql.toString(), map, fi);
			List<DocAlertLatestVO> dalvos = getAlertLatestVos(listPO, userId, orgIds);
			fi.setData(dalvos);
		} catch (BusinessException e) {
			log.error("", e);
		}
		return fi;
	}

	@SuppressWarnings("deprecation")
	private List<DocAlertLatestVO> getAlertLatestVos(List<DocAlertLatestPO> dals, Long userId, String orgIds) throws BusinessException {
		if (dals.isEmpty()) {
			return new ArrayList<DocAlertLatestVO>();
		}

		StringBuilder ids = new StringBuilder("");
		for (DocAlertLatestPO docAlertLatestPO : dals) {
			ids.append(docAlertLatestPO.getDocResourceId() + ",");
		}
		// Drops the trailing comma. For example, documents 5 and 7 give "5,7".
		ids = ids.deleteCharAt(ids.length() - 1);
		List<DocResourcePO> listPOs = docHierarchyManager.getDocsByIds(ids.toString());

		List<DocAlertLatestVO> ret = new ArrayList<DocAlertLatestVO>();
		for (int i = 0; i < dals.size(); i++) {
			DocAlertLatestPO dal = (DocAlertLatestPO) dals.get(i);

			DocResourcePO dr = new DocResourcePO();
			// Linear search per alert. If the document is not in the fetched list, an empty
			// DocResourcePO is used instead, and the getters below then run on that blank entity.
			for (int j = 0; j < listPOs.size(); j++) {
				DocResourcePO drcache = (DocResourcePO) listPOs.get(j);
				if (drcache.getId().equals(dal.getDocResourceId())) {
					dr = drcache;
					break;
				}
			}
			DocAlertLatestVO vo = new DocAlertLatestVO(dal, dr);
			String laster = Functions.showMemberName(dal.getLastUserId());
			vo.setLastUserName(laster == null ? "" : laster);
			// Resources of frType 51 or 52 are flagged with isLink.
			if ((dr.getFrType() == 51L) || (dr.getFrType() == 52L)) {
				vo.setIsLink(true);
			}
			vo.setHasAttachments(dr.getHasAttachments());
			vo.setRecommendCount(dr.getRecommendCount());
			vo.setCollectCount(dr.getCollectCount());
			vo.setDownloadCount(dr.getDownloadCount());
			vo.setScoreCount(dr.getScoreCount());

			vo.setCommentCount(dr.getCommentCount());
			
			DocLibPO lib = this.docLibManager.getDocLibById(dr.getDocLibId());
			vo.setDocLibType(lib.getType());
			DocTypePO docType = this.contentTypeManager.getContentTypeById(dr.getFrType());
			vo.setType(docType.getName());
			String pathString = dr.getLogicalPath();
			// For a document the last path segment is removed so the location shows its parent
			// folder; for example, "1.5.9" becomes "1.5". A folder keeps its own path.
			if (!dr.getIsFolder().booleanValue()) {
				pathString = pathString.substring(0, pathString.lastIndexOf("."));
			}
			vo.setPath(this.knowledgeManager.getLocation(pathString, true));
			String oprType = ResourceUtil.getString(com.rentedex.apps.doc.util.Constants.getAlertTypeKey(dal.getChangeType()));
			vo.setOprType(oprType);

			ret.add(vo);
		}
		return ret;
	}

	@Override
	public FlipInfo getCollects(FlipInfo fi, Map params) throws BusinessException {
		Map map = new HashMap();
		this.docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
		StringBuilder hql = new StringBuilder()
				.append("select d from DocActionPO t,DocResourcePO d where d.isFolder=false and t.subjectId = d.id and t.status=:status");
		hql.append(" and t.actionUserId=:userId and t.actionType =:type1");
		map.put("status", Integer.valueOf(0));
		map.put("userId", AppContext.currentUserId());
		map.put("type1", DocActionEnum.collect.key());

		StringBuilder seniorHql = KnowledgeUtils.getSeniorSQL(hql, params, map);
		String sortOrder = (String) params.get("sortOrder");
		if (!"asc".equalsIgnoreCase(sortOrder)) {
			sortOrder = "desc";
		}
		seniorHql.append(" order by t.actionTime " + sortOrder);
		List<DocResourcePO> listPO = DBAgent.find(seniorHql.toString(), map, fi);
		List<DocCollectVO> listVO = getCollectVOs(listPO);
		fi.setData(listVO);
		return fi;
	}

	/**
	 * Wraps each document with its creator's name, its localized type name and its readable
	 * location. The creator name becomes an empty string when showMemberName returns null.
	 */
	private List<DocCollectVO> getCollectVOs(List<DocResourcePO> listPO) {
		List<DocCollectVO> listVO = new ArrayList<DocCollectVO>();
		if (!listPO.isEmpty()) {
			for (DocResourcePO docResourcePO : listPO) {
				DocCollectVO dv = new DocCollectVO();
				Long id = docResourcePO.getCreateUserId();
				Long frType = docResourcePO.getFrType();
				String path = docResourcePO.getLogicalPath();
				String pathString = knowledgeManager.getLocation(path, true);
				DocTypePO dtp = contentTypeManager.getContentTypeById(frType);
				String name = Functions.showMemberName(id);
				dv.setUserName(name == null ? "" : name);
				dv.setDocResourcePO(docResourcePO);
				// A resource with no content type is looked up with an empty key instead of
				// failing.
				dv.setFrTypeName(ResourceUtil.getString(dtp == null ? "" : dtp.getName()));
				dv.setPathString(pathString);
				listVO.add(dv);
			}
		}
		return listVO;
	}

	@Override
	public FlipInfo getDocRecommend(FlipInfo fi, Map params) throws BusinessException {
		Long userId = AppContext.currentUserId();
		Map map = new HashMap();
		StringBuilder hql = new StringBuilder("select new com.rentedex.apps.doc.vo.DocRecommendVO(his.actionUserId,res.id,res.createUserId,res.totalScore,res.scoreCount,res.frName,res.mimeTypeId,his.actionTime,his.description,res.commentCount,res.recommendCount,res.collectCount,res.downloadCount,userHis.userId,userHis.userType) from DocActionPO his,DocResourcePO res,DocActionUserPO userHis where his.subjectId=res.id and userHis.docActionId=his.id and userHis.userId in(:userIds) and his.actionType=:theActionType");
		map.put("theActionType", DocActionEnum.recommend.key());
		List<Long> userIdList = Collections.emptyList();
		userIdList = this.orgManager.getAllUserDomainIDs(userId);
		// When the user has no domain ids, the list falls back to just the user id so the "in"
		// clause is never empty.
		if (userIdList.isEmpty()) {
			userIdList = new ArrayList<Long>();
			userIdList.add(userId);
		}
		map.put("userIds", userIdList);
		KnowledgeUtils.getSeniorSQL(hql, params, map);
		hql.append(" order by his.actionTime desc");
		List<DocRecommendVO> docRecommendVoList = DBAgent.find(hql.toString(), map, fi);
		for (DocRecommendVO dcmdVo : docRecommendVoList) {
			String docCreateUserName = Functions.showMemberNameOnly(dcmdVo.getDocCreateUserId());
			String recommendUserName = Functions.showMemberNameOnly(dcmdVo.getRecommendUserId());
			dcmdVo.setDocCreateUserName(docCreateUserName);
			dcmdVo.setRecommendUserName(recommendUserName);
			Set<String> userNameSet = new HashSet<String>();
			// The set holds at most one name: the name of the entity the recommendation was
			// addressed to, and only when that entity is not the current user.
			if (dcmdVo.getEffectUserId().longValue() != userId.longValue()) {
				userNameSet.add(this.orgManager.getEntity(dcmdVo.getEffectUserType(), dcmdVo.getEffectUserId()).getName());
			}
			dcmdVo.setOtherRecommendUserNames(userNameSet);
		}
		fi.setData(docRecommendVoList);
		return fi;
	}

	@Override
	public FlipInfo getDocCollect(FlipInfo fi, Map params) throws BusinessException {
		Long userId = AppContext.currentUserId();
		Map map = new HashMap();
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.rentedex.apps.doc.vo.DocCollectTopVO(his.subjectId,res.mimeTypeId,res.frName,res.totalScore,res.scoreCount,res.createUserId) from DocActionPO his,DocResourcePO res where his.subjectId=res.id and his.actionUserId=:curAcceptUserId and his.actionType=:theActionType");
		map.put("curAcceptUserId", userId);
		map.put("theActionType", DocActionEnum.collect.key());
		fi.setSortField("his.actionTime");
		fi.setSortOrder("desc");
		List<DocCollectTopVO> dctVoList = DBAgent.find(hql.toString(), map, fi);
		for (DocCollectTopVO dct : dctVoList) {
			dct.setCreateUserName(Functions.showMemberNameOnly(dct.getCreateUserId()));
		}
		fi.setData(dctVoList);
		return fi;
	}

	@Override
	public List<DocReadVO> getDocLatestRead(String memberId, Integer size) throws BusinessException {
		Long userId = AppContext.currentUserId();
		Map<String, Object> valueMap = new HashMap();
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.rentedex.apps.doc.vo.DocReadVO(his.subjectId,res.mimeTypeId,res.frName,res.totalScore,res.scoreCount,res.createUserId) from DocActionPO his,DocResourcePO res where his.subjectId=res.id and his.actionUserId=:curAcceptUserId and his.actionType=:theActionType");
		valueMap.put("curAcceptUserId", userId);
		valueMap.put("theActionType", DocActionEnum.read.key());
		FlipInfo fi = new FlipInfo(1, size);
		fi.setSortField("his.actionTime");
		fi.setSortOrder("desc");
		fi.setPage(1);
		fi.setSize(size);
		List<DocReadVO> drVoList = DBAgent.find(hql.toString(), valueMap, fi);
		for (DocReadVO dct : drVoList) {
			dct.setCreateUserName(Functions.showMemberNameOnly(dct.getCreateUserId()));
		}
		return drVoList;
	}

	@Override
	public List<DocLearnVO> getDocLearn(String memberId, Integer size) throws BusinessException {
		Long userId = AppContext.currentUserId();
		// The subquery keeps only the highest learning id per document, so a document recommended
		// several times appears once, as its latest entry.
		StringBuilder hql = new StringBuilder("select t from DocLearningPO t where t.id in").append("(select max(dl.id) from DocLearningPO dl where dl.orgId in(:orgIds)").append(" and dl.orgType in(:orgTypes) group by dl.docResource.id) order by t.createTime desc");

		Map map = new HashMap();
		List<Long> orgIdList = this.orgManager.getUserDomainIDs(userId, new String[] { OrgConstants.ORGENT_TYPE.Member.name(), OrgConstants.ORGENT_TYPE.Team.name(),
			OrgConstants.ORGENT_TYPE.Post.name(), OrgConstants.ORGENT_TYPE.Level.name() });
		// Same fallback as in getDocRecommend: with no domain ids, only the user's own id is
		// matched.
		if (orgIdList.isEmpty()) {
			orgIdList = new ArrayList<Long>();
			orgIdList.add(userId);
		}
		map.put("orgIds", orgIdList);

		List<String> orgTypeList = new ArrayList<String>();
		orgTypeList.add(OrgConstants.ORGENT_TYPE.Member.name());
		orgTypeList.add(OrgConstants.ORGENT_TYPE.Team.name());
		orgTypeList.add(OrgConstants.ORGENT_TYPE.Post.name());
		orgTypeList.add(OrgConstants.ORGENT_TYPE.Level.name());
		map.put("orgTypes", orgTypeList);

		FlipInfo fi = new FlipInfo(1, size);
		List<DocLearningPO> docLearnPOs = DBAgent.find(hql.toString(), map, fi);
		List<DocLearnVO> vos = new ArrayList<DocLearnVO>();
		DocLearnVO dVo = null;
		for (DocLearningPO dl : docLearnPOs) {
			DocResourcePO dr = dl.getDocResource();
			dVo = new DocLearnVO(dr.getId(), dr.getFrName(), dl.getCreateTime(), dr.getMimeTypeId(), dr.getCreateUserId());

			dVo.setHasAttachments(dr.getHasAttachments());
			vos.add(dVo);
		}
		return vos;
	}

	@Override
	public List<KnowledgeLinkVO> selectKnowledgeLink(String memberId, Integer size) throws BusinessException {
		Long userId = AppContext.currentUserId();
		List<PortalLinkSystem> plses = this.portalApi.findAllKnowledgeSystem(userId, size);
		List<KnowledgeLinkVO> klVOs = new ArrayList<KnowledgeLinkVO>();
		KnowledgeLinkVO klVo = null;
		for (PortalLinkSystem pls : plses) {
			klVo = new KnowledgeLinkVO();
			klVo.setImage(pls.getImage());
			klVo.setTitle(pls.getLname());
			klVo.setUrl(pls.getUrl());
			klVOs.add(klVo);
		}
		return klVOs;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List<DocResourcePO> getCollectsForPortal(Map<String, String> params) {
		DocLibPO dlp = this.docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
		String count = (String) params.get("count");
		StringBuilder hql = new StringBuilder("select drp from ");
		hql.append(DocResourcePO.class.getName());
		hql.append(" drp where (drp.sourceType = :sourceType1 or drp.sourceType = :sourceType2)");
		hql.append(" and drp.docLibId = :docLibId order by drp.createTime desc ");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sourceType1", 3);
		param.put("sourceType2", 4);
		param.put("docLibId", dlp.getId());

		FlipInfo fi = new FlipInfo();
		// The page size comes from the "count" entry, which must be present and numeric, otherwise
		// parseInt throws.
		fi.setSize(Integer.parseInt(count));

		List<DocResourcePO> listPO = DBAgent.find(hql.toString(), param, fi);
		return listPO;
	}

	@Override
	public FlipInfo getDocOrgPush(FlipInfo fi, Map params) throws BusinessException {
		Long userId = AppContext.currentUserId();
		Map valueMap = new HashMap();
		StringBuilder hql = new StringBuilder("select new com.rentedex.apps.doc.vo.DocOrgPushVO(dal.lastUserId,dal.changeType,dal.docResourceId,res.createUserId,res.mimeTypeId,res.logicalPath,res.totalScore,res.scoreCount,res.frName,dal.lastUpdate,res.commentCount,res.recommendCount,res.collectCount,res.downloadCount) from DocAlertLatestPO dal,DocResourcePO res");

		hql.append(" where res.id = dal.docResourceId and dal.alertUserId = :alertUserId");
		valueMap.put("alertUserId", userId);
		hql.append(" and dal.status = :status");
		valueMap.put("status", com.rentedex.apps.doc.util.Constants.DOC_ALERT_STATUS_OTHER);
		KnowledgeUtils.getSeniorSQL(hql, params, valueMap);
		hql.append(" order by dal.lastUpdate desc");
		List<DocOrgPushVO> dopVos = DBAgent.find(hql.toString(), valueMap, fi);
		for (DocOrgPushVO dop : dopVos) {
			String logicalPath = dop.getPath();
			// The last segment of the document path is removed so the location names the
			// containing folder.
			String location = this.knowledgeManager.getLocation(logicalPath.substring(0, logicalPath.lastIndexOf(".")), true);
			dop.setPath(location);
			String docCreateUserName = Functions.showMemberNameOnly(dop.getDocCreateUserId());
			String pushUserName = Functions.showMemberNameOnly(dop.getPushUserId());
			dop.setDocCreateUserName(docCreateUserName);
			dop.setPushUserName(pushUserName);
			Set<String> userNameSet = new HashSet<String>();
			// The names are gathered in a Set, so two alerts for the same recipient produce one
			// name.
			List<DocAlertLatestPO> dapList = this.knowledgeDao.getOtherOrgPushedDocAlertPOs(dop.getPushUserId(), userId, dop.getDocResourceId());
			for (DocAlertLatestPO dap : dapList) {
				userNameSet.add(Functions.showMemberNameOnly(dap.getAlertUserId()));
			}
			dop.setOtherOrgPushUserNames(userNameSet);
		}

		fi.setData(dopVos);
		return fi;
	}

	@Override
	@SuppressWarnings("unchecked")
	public FlipInfo getDocForum(FlipInfo fi, Map params) throws BusinessException {
		String condition = (String) params.get("condition");
		String[] conditions = { "" };
		if (condition != null) {
			conditions = condition.split("_");
		}
		// The part of condition before the first underscore selects an OrgMember join under that
		// alias: "OMC" joins the document creator and "OMA" joins the comment author. Any other
		// value adds no join.
		boolean isQueryCreater = "OMC".equals(conditions[0]);
		boolean isQueryAlterUser = "OMA".equals(conditions[0]);
		StringBuilder hql = new StringBuilder(700);
		hql.append(
				"select new map(dfp.id as forumId,dfp.createUserId as createUserId,res.recommendEnable as recommendEnable,")
				.append("res.id as docResourceId,res.hasAttachments as hasAttachments,res.totalScore as totalScore,res.scoreCount as scoreCount,")
				.append("res.frName as frName,dfp.parentForumId as parentForumId,res.mimeTypeId as docMimeTypeId,res.createUserId as docCreateUserId,")
				.append("dfp.createTime as recommendTime,dfp.body as description,res.recommendCount as recommendCount,res.docLibId as docLibId,")
				.append("res.commentCount as commentCount, res.collectCount as collectCount,res.downloadCount as downloadCount)")
				.append(" from DocForumPO dfp,DocResourcePO res");

		if (isQueryCreater || isQueryAlterUser) {
			hql.append(", OrgMember as " + conditions[0]);
		}
		hql.append(" where dfp.docResourceId = res.id");
		if (isQueryCreater) {
			hql.append(" and " + conditions[0] + ".id=res.createUserId");
		} else if (isQueryAlterUser) {
			hql.append(" and " + conditions[0] + ".id=dfp.createUserId");
		}

		// params must contain "flag", otherwise toString throws NullPointerException.
		boolean isMyForum = "0".equals(params.get("flag").toString());
		if (isMyForum) {
			hql.append(" and dfp.createUserId = :curAcceptUserId");
		} else {
			hql.append(" and (res.createUserId = :curAcceptUserId ");
			hql.append(
					" or exists (from DocForumPO df where df.createUserId =:curAcceptUserId and dfp.parentForumId = df.id)) ");
		}

		Map<String, Object> map = new HashMap<String, Object>();
		Long userId = AppContext.currentUserId();
		map.put("curAcceptUserId", userId);
		KnowledgeUtils.getSeniorSQL(hql, params, map);
		hql.append(" order by dfp.createTime desc");

		List<Map<String, Object>> maps = DBAgent.find(hql.toString(), map, fi);
		// Both branches add the comment author's name, validity and personal-library flag, and
		// convert the body to HTML. Only the own-comments branch also fills the document creator
		// here; the VO loop below fills it for every row.
		if (isMyForum) {
			for (Map<String, Object> m : maps) {
				V3xOrgMember entity = this.orgManager.getMemberById((Long) m.get("createUserId"));
				if (entity != null) {
					m.put("createUserValid", Boolean.valueOf(entity.isValid()));
					m.put("createUserName", Functions.showMemberName(entity));
				}
				entity = this.orgManager.getMemberById((Long) m.get("docCreateUserId"));
				if (entity != null) {
					m.put("docCreateUserValid", Boolean.valueOf(entity.isValid()));
					m.put("docCreateUserName", Functions.showMemberName(entity));
				}

				m.put("isPersonLib", this.docHierarchyManager.isPersonalLib((Long) m.get("docLibId")));

				m.put("description", Strings.toHTML((String) m.get("description")));
			}
		} else {
			for (Map<String, Object> m : maps) {
				V3xOrgMember entity = this.orgManager.getMemberById((Long) m.get("createUserId"));
				if (entity != null) {
					m.put("createUserValid", Boolean.valueOf(entity.isValid()));
					m.put("createUserName", Functions.showMemberName(entity));
				}

				m.put("isPersonLib", this.docHierarchyManager.isPersonalLib((Long) m.get("docLibId")));

				m.put("description", Strings.toHTML((String) m.get("description")));
			}

		}

		// Map keys must match DocOtherForumVO property names for the copy to carry values over.
		List<DocOtherForumVO> listVo = (List<DocOtherForumVO>) ParamUtil.mapsToBeans(maps, DocOtherForumVO.class, false);
		DocAcl docAcl = null;
		boolean isPersonalLibAdmin = false;
		Potent docPotent = null;
		DocLibPO lib = null;
		Long userID = AppContext.currentUserId();
		Set<Long> parentForumIdSet = new HashSet<Long>();
		List<DocOtherForumVO> forumList = new ArrayList<DocOtherForumVO>();
		List<Long> docIds = new ArrayList<Long>();
		for (DocOtherForumVO forumVo : listVo) {
			docIds.add(forumVo.getId());
			// Each row's rights are those of the current user through the default entrance. They
			// are trimmed by cutOutDocAcl according to whether the document sits in the user's own
			// personal library.
			docAcl = this.docAclNewManager.getDocAclWithEntrance(forumVo.getDocResourceId(), userID,
					EntranceTypeEnum.defaultEntrance);
			lib = this.docLibManager.getDocLibById(this.docHierarchyManager
					.getDocResourceById(forumVo.getDocResourceId()).getDocLibId());
			isPersonalLibAdmin = this.docLibManager.getPersonalLibOfUser(userID).getId().equals(lib.getId());
			docAcl.cutOutDocAcl(null, isPersonalLibAdmin);
			docPotent = docAcl.getMappingPotent();
			forumVo.setPotent(docPotent);
			forumVo.setFileType(
					ResourceUtil.getString(com.rentedex.apps.doc.util.Constants.getFileType(forumVo.getDocMimeTypeId().longValue())));
			// Only replies have a parent id. They are collected so their parent comments can be
			// loaded below in a single query.
			if (forumVo.getParentForumId() != null) {
				parentForumIdSet.add(forumVo.getParentForumId());
				forumList.add(forumVo);
			}
			V3xOrgMember entity = this.orgManager.getMemberById(forumVo.getDocCreateUserId());
			if (entity != null) {
				forumVo.setDocCreateUserName(Functions.showMemberName(entity));
				forumVo.setDocCreateUserValid(entity.isValid());
			}
		}

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", parentForumIdSet);
		// The parent lookup runs only when at least one reply exists. A parent that was deleted is
		// simply left without author details.
		if (!parentForumIdSet.isEmpty()) {
			List<DocForumPO> pForums = this.docDao.findBy(DocForumPO.class, param);
			Map<Long, DocForumPO> forumMap = new HashMap<Long, DocForumPO>();
			for (DocForumPO forum : pForums) {
				forumMap.put(forum.getId(), forum);
			}
			for (DocOtherForumVO docForumVO : forumList) {
				DocForumPO forum = (DocForumPO) forumMap.get(docForumVO.getParentForumId());
				if (forum != null) {
					docForumVO.setParentForumUserId(forum.getCreateUserId());
					V3xOrgMember entity = this.orgManager.getMemberById(forum.getCreateUserId());
					if (entity != null) {
						docForumVO.setParentCreateUserValid(entity.isValid());
						docForumVO.setParentForumUserName(Functions.showMemberName(entity));
					}
				}
			}
		}

		fi.setData(listVo);

		// Favorite flags are looked up for the ids gathered from each VO and applied to the whole
		// list by DocMVCUtils.handleCollect after the page data is set.
		List<Map<String, Long>> collectFlag = knowledgeFavoriteManager.getFavoriteSource(docIds, Long.valueOf(AppContext.currentUserId()));
		
		DocMVCUtils.handleCollect(listVo, collectFlag);
		return fi;
	}

	@Override
	public Long applyDocBorrow(Long acitonUserId, Long docResourceId, String strUserInfo, String description) throws BusinessException {
		if (acitonUserId == null) {
			acitonUserId = AppContext.currentUserId();
		}
		DocResourcePO docResource = docHierarchyManager.getDocResourceById(docResourceId);
		if ((com.rentedex.apps.doc.util.Constants.DocSourceType.favorite.key().equals(docResource.getSourceType())) ||
			(com.rentedex.apps.doc.util.Constants.DocSourceType.favoriteAtt.key().equals(docResource.getSourceType()))) {
			docResource = this.docHierarchyManager.getDocResourceById(docResource.getFavoriteSource());
		}
		DocActionPO action = new DocActionPO();
		action.setActionUserId(acitonUserId);
		action.setActionTime(new Date());
		action.setActionType(DocActionEnum.onBorrow.key());
		action.setSubjectId(docResource.getId());
		action.setDescription(description);
		action.setStatus(DocBorrowStatus.request.key());
		DocActionUserPO user = new DocActionUserPO();
		// The owner id is the text after the first "|". For example, "Member|123" gives 123; a
		// string without "|" is parsed whole, and non-numeric text throws NumberFormatException.
		String strCreaterId = strUserInfo.substring(strUserInfo.indexOf("|") + 1);
		Long userId = Long.parseLong(strCreaterId);
		user.setUserId(userId);
		user.setUserType(OrgConstants.ORGENT_TYPE.Member.name());
		action.addUser(user);
		Long applyId = this.docActionManager.insertDocAction(action);
		// The message with the borrow-handling link is sent only when insertDocAction returns an
		// id, and that id is returned to the caller as the request id.
		if (applyId != null) {
			List<Long> receiverIds = new ArrayList<Long>(1);
			receiverIds.add(userId);
			MessageContent cont = MessageContent.get("doc.jsp.knowledge.apply.borrow.msg",new Object[] { AppContext.currentUserName(), docResource.getFrName(), description });
			Collection<MessageReceiver> receivers = MessageReceiver.get(docResource.getId(), receiverIds,
					"message.link.doc.open.borrowHandle", Constants.LinkOpenType.href, new Object[0]);
			userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, AppContext.currentUserId(), receivers, new Object[0]);
		}
		return applyId;
	}

	@Override
	public Long applyDocBorrow(Map<String, String> params) throws BusinessException {
		Long acitonUserId = AppContext.currentUserId();
		String strUserInfo = (String) params.get("createUserId");
		String description = (String) params.get("description");
		DocResourcePO docResource = this.docHierarchyManager.getDocResourceById(Long.parseLong((String) params.get("docResourceId")));
		if ((com.rentedex.apps.doc.util.Constants.DocSourceType.favorite.key().equals(docResource.getSourceType())) ||
			(com.rentedex.apps.doc.util.Constants.DocSourceType.favoriteAtt.key().equals(docResource.getSourceType()))) {
				docResource = this.docHierarchyManager.getDocResourceById(docResource.getFavoriteSource());
		}
		DocActionPO action = new DocActionPO();
		action.setActionUserId(acitonUserId);
		action.setActionTime(new Date());
		action.setActionType(DocActionEnum.onBorrow.key());
		action.setSubjectId(docResource.getId());
		action.setDescription(description);
		action.setStatus(DocBorrowStatus.request.key());
		DocActionUserPO user = new DocActionUserPO();
		String strCreaterId = strUserInfo.substring(strUserInfo.indexOf("|") + 1);
		Long userId = Long.parseLong(strCreaterId);
		user.setUserId(userId);
		user.setUserType(OrgConstants.ORGENT_TYPE.Member.name());
		action.addUser(user);
		Long applyId = this.docActionManager.insertDocAction(action);
		if (applyId != null) {
			List<Long> receiverIds = new ArrayList<Long>(1);
			receiverIds.add(userId);
			MessageContent cont = MessageContent.get("doc.jsp.knowledge.apply.borrow.msg",
					new Object[] { AppContext.currentUserName(), docResource.getFrName(), description });
			Collection<MessageReceiver> receivers = MessageReceiver.get(docResource.getId(), receiverIds,
					"message.link.doc.open.borrowHandle", Constants.LinkOpenType.href, new Object[0]);
			this.userMessageManager.sendSystemMessage(cont, ApplicationCategoryEnum.doc, AppContext.currentUserId(),
					receivers, new Object[0]);
		}
		return applyId;
	}

	public FlipInfo getIntegralDaren(FlipInfo fi, Map params) {
		Map<String, Object> map = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("select dfp from DocForumPO dfp,DocResourcePO dr where "
				+ "dfp.docResourceId in(select dal.docResourceId from DocAlertLatestPO dal where dal.alertUserId = :alertUserId) "
				+ "and dfp.docResourceId = dr.id");
		map.put("alertUserId", Long.valueOf(1L));
		KnowledgeUtils.getSeniorSQL(hql, params, map);

		fi.setSortField("dal.lastUserId");
		fi.setSortOrder("desc");
		fi.setData(DBAgent.find(hql.toString(), map, fi));
		return fi;
	}

	@Override
	public List<DocLearningVO> getAccountPropaganda(Map params) {
		List list = this.docLearningManager.getDocLearningsByPage("Account", AppContext.currentAccountId());
		List listCache = null;
		if (((List) list.get(1)).size() > 12)
			listCache = ((List) list.get(1)).subList(0, 12);
		else {
			listCache = (List) list.get(1);
		}
		List<DocLearningVO> listVOs = this.docLearningManager.getDocLearningVOs(listCache);
		return listVOs;
	}

	@Override
	public DocForumPO insertForums(Map<String, Object> params) throws BusinessException {
		String body = params.get("body").toString();
		Long curForumCteater = AppContext.currentUserId();
		long docResourceId = Long.parseLong(params.get("docId").toString());
		Long parentForumId = Long.parseLong(params.get("parentForumId").toString());
		if ((!parentForumId.equals(Long.valueOf(0L))) && (!this.docForumManager.isForumExist(parentForumId))) {
			return null;
		}
		DocForumPO docForum = new DocForumPO();
		docForum.setBody(body);
		docForum.setDocResourceId(docResourceId);
		docForum.setParentForumId(parentForumId);
		docForum.setCreateUserId(curForumCteater);
		docForum.setCreateTime(new Date());
		// The id is assigned before save so the returned entity already carries it.
		docForum.setIdIfNew();
		this.docDao.save(docForum);
		DocResourcePO docResource = (DocResourcePO) this.docDao.getById(DocResourcePO.class, Long.valueOf(docResourceId));
		DocForumPO replayForum = null;
		Set<Long> noSendUserId = new HashSet<Long>();
		// Only top-level comments record a forums action, increment the document's comment count
		// through forumOneTime and fire a DocCommentEvent. For a reply, the parent comment is
		// loaded and passed to the alert instead.
		if (parentForumId.longValue() == 0L) {
			inertDocAction(curForumCteater, docResourceId, docResource);

			this.docHierarchyManager.forumOneTime(docResourceId);

			DocCommentEvent docCommentEvent = new DocCommentEvent(this);
			docCommentEvent.setMemberId(curForumCteater);
			docCommentEvent.setDocResourceBO(DocMgrUtils.docResourcePOToBO(docResource));
			EventDispatcher.fireEvent(docCommentEvent);
			
		} else {
			replayForum = (DocForumPO) this.docDao.getById(DocForumPO.class, parentForumId);
		}
		// Every comment adds a latest-alert entry with change type 4 and the "doc.alert.comment"
		// key. The exclusion set passed is empty.
		this.docAlertLatestManager.addAlertLatest(docResource, (byte) 4,
				curForumCteater, new Date(), "doc.alert.comment", null, replayForum,
				curForumCteater, noSendUserId);
		// Index errors are only logged, so a saved comment is not undone when reindexing fails.
		try {
			if (AppContext.hasPlugin("index")) {
				this.indexApi.update(Long.valueOf(docResourceId), ApplicationCategoryEnum.doc.getKey());
				this.docHierarchyManager.updateLink(Long.valueOf(docResourceId));
			}
			
		} catch (Exception e) {
			log.error("插入评论更新全文检索", e);
		}
		return docForum;
	}

	private void inertDocAction(Long createUserId, long docResourceId, DocResourcePO docResource)
			throws KnowledgeException {
		DocActionPO action = new DocActionPO();
		action.setId(UUIDLong.longUUID());
		action.setActionUserId(createUserId);
		action.setSubjectId(docResourceId);
		action.setActionType(DocActionEnum.forums.key());
		action.setUserAccountId(AppContext.currentAccountId());
		action.setActionTime(new Date());
		action.setDescription("forums");
		action.setStatus(0);
		if (createUserId.equals(docResource.getCreateUserId()))
			action.setCanEarn(false);
		this.docActionManager.insertDocAction(action);
	}

	@Override
	public int delForum(Map<String, Object> params) {
		long docResourceId = Long.parseLong(params.get("docId").toString());
		String sForumId = (String) params.get("forumId");
		String sParentFormId = (String) params.get("parentFormId");
		if ((sForumId == null) || ("".equals(sForumId.trim()))) {
			if ((sParentFormId != null) && (!"".equals(sParentFormId.trim()))) {
				long parentFormId = Long.parseLong(sParentFormId);
				params.clear();
				params.put("id", Long.valueOf(parentFormId));
				// Matching on docResourceId as well keeps the delete limited to comments of the
				// given document.
				params.put("docResourceId", Long.valueOf(docResourceId));
				
				this.docDao.deleteBy(DocForumPO.class, params);
			}
		} else {
			long formId = Long.parseLong(sForumId);

			params.clear();
			params.put("parentForumId", Long.valueOf(formId));
			params.put("docResourceId", Long.valueOf(docResourceId));
			this.docDao.deleteBy(DocForumPO.class, params);

			this.docDao.deleteById(DocForumPO.class, Long.valueOf(formId));
		}

		try {
			if (AppContext.hasPlugin("index")) {
				this.indexApi.update(Long.valueOf(docResourceId), ApplicationCategoryEnum.doc.getKey());
				this.docHierarchyManager.updateLink(Long.valueOf(docResourceId));
			}
			
		} catch (Exception e) {
			log.error("删除评论更新全文检索", e);
		}
		return 0;
	}

	@Override
	public DocResourcePO getDocDocResourceById(Long docId) {
		DocResourcePO doc = (DocResourcePO) this.docDao.getById(DocResourcePO.class, docId);
		if (doc != null) {
			doc.setKeyWords("");
			doc.setFrDesc("");
			doc.setFrName(doc.getFrNameEscapeJS());
		}
		return doc;
	}

	/**
	 * Setters through which the collaborators are supplied; each collaborator field stays null
	 * until its setter is called.
	 */
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setContentTypeManager(ContentTypeManager contentTypeManager) {
		this.contentTypeManager = contentTypeManager;
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public DocDao getDocDao() {
		return this.docDao;
	}

	public void setKnowledgeDao(KnowledgeDao knowledgeDao) {
		this.knowledgeDao = knowledgeDao;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setKnowledgeManager(KnowledgeManager knowledgeManager) {
		this.knowledgeManager = knowledgeManager;
	}

	public void setDocBorrowDao(DocBorrowDao docBorrowDao) {
		this.docBorrowDao = docBorrowDao;
	}

	public void setDocAclNewDao(DocAclNewDao docAclNewDao) {
		this.docAclNewDao = docAclNewDao;
	}

	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public void setDocLearningManager(DocLearningManager docLearningManager) {
		this.docLearningManager = docLearningManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}

	public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
		this.peopleRelateManager = peopleRelateManager;
	}

	public void setDocForumManager(DocForumManager docForumManager) {
		this.docForumManager = docForumManager;
	}

	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

	public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}

	public void setDocResourceDao(DocResourceDao docResourceDao) {
		this.docResourceDao = docResourceDao;
	}

}
