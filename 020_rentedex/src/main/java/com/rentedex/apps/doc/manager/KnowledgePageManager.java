package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocLearnVO;
import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.KnowledgeLinkVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/** The knowledge centre's pages: a member's status and score, the knowledge square, borrowing, comments, collections. */
@SuppressWarnings("rawtypes")
public interface KnowledgePageManager {

	/** When the member's collections last changed (for the pages' caching). */
	Long getCollectionETagDate(Long userId);

	void updateCollectionETagDate();

	/** The members (JSON) that hold all rights on the document. */
	String getPotentModelUsers(long docResId, boolean isGroupRes);

	/** Opens the document (folder) to the knowledge square of the account; false where it is open already. */
	boolean openDocToSquare(Long docId, String shareType) throws BusinessException;

	DocAcl getDocToSquarePotent(Map<String, Object> param) throws BusinessException;

	boolean updateDocToSquare(Map<String, Object> param) throws BusinessException;

	boolean updateDocToSquare(Long docId, Long userId, String userType, String shareTypes, String isList) throws BusinessException;

	/** Takes the document back from the knowledge square. */
	boolean updateCancelPublic(Long docId) throws BusinessException;

	/** Whether the member has graded the document. */
	boolean isForums(Map<String, Object> param);

	/** Whether the document is lent to no one. */
	boolean isSetAcl(Map<String, Object> param);

	/** Lends or refuses a borrow request: 0 done, 1 the owner lacks the rights, 2 the document is gone. */
	int updateStatus(Map<String, Object> param) throws BusinessException;

	void deleteDocumentById(Map<String, Object> param) throws BusinessException;

	/** The open requests to borrow the signed-in member's documents. */
	FlipInfo findPersonalBorrow(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;

	Map<String, Object> getPersonalStatus(Long userId, Long deptId, Long postId, Long unitId) throws BusinessException;

	Map<String, Object> getPersonalScore(Long userId, Long unitId) throws BusinessException;

	List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds, Long currtUserId, boolean isListAcl);

	FlipInfo getAlertLatests(FlipInfo fi, Map params);

	FlipInfo getCollects(FlipInfo fi, Map params) throws BusinessException;

	FlipInfo getDocRecommend(FlipInfo fi, Map params) throws BusinessException;

	FlipInfo getDocCollect(FlipInfo fi, Map params) throws BusinessException;

	List<DocReadVO> getDocLatestRead(String memberId, Integer size) throws BusinessException;

	List<DocLearnVO> getDocLearn(String memberId, Integer size) throws BusinessException;

	List<KnowledgeLinkVO> selectKnowledgeLink(String memberId, Integer size) throws BusinessException;

	List<DocResourcePO> getCollectsForPortal(Map<String, String> params);

	FlipInfo getDocOrgPush(FlipInfo fi, Map params) throws BusinessException;

	FlipInfo getDocForum(FlipInfo fi, Map params) throws BusinessException;

	/** Asks the document's owner (strUserInfo: "...|ownerId") to lend it; returns the request's id. */
	Long applyDocBorrow(Long acitonUserId, Long docResourceId, String strUserInfo, String description) throws BusinessException;

	Long applyDocBorrow(Map<String, String> params) throws BusinessException;

	List<DocLearningVO> getAccountPropaganda(Map params);

	/** Adds a comment (a reply where parentForumId is not 0); null where the comment replied to is gone. */
	DocForumPO insertForums(Map<String, Object> params) throws BusinessException;

	int delForum(Map<String, Object> params);

	DocResourcePO getDocDocResourceById(Long docId);
}
