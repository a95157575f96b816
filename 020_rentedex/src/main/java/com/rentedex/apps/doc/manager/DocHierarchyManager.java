package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.doc.vo.FolderItemDoc;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The folders and documents of the libraries: making, finding, moving and deleting them. */
public interface DocHierarchyManager {

    DocResourcePO getDocResourceById(Long id);

    /** The name of the folder or document of this id, null if there is none. */
    String getNameById(Long id);

    /** Makes a folder of this content type under the parent (a library's root folder where parentId is null). */
    DocResourcePO createFolderByTypeWithoutAcl(String name, Long type, Long docLibId, Long parentId, Long userId)
            throws BusinessException;

    /** Files an uploaded file into the folder as the document dr (its id and source fields already set). */
    DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, byte docLibType, Long destFolderId, Long userId,
            boolean commentEnabled, boolean versionEnabled, DocResourcePO dr, boolean recommendEnable, boolean sendAlert)
            throws BusinessException;

    /**
     * Files an uploaded file into the folder as a new document; ext holds the folder's settings it takes over
     * (parentRecommendEnable, parentCommentEnabled, parentScoreEnabled, parentVersionEnabled,
     * parentBatchDownloadEnabled). A document of the same name and type there refuses it (doc.upload.dupli.name.failure.alert).
     */
    DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long destFolderId, Long userId,
            java.util.Map<String, Object> ext, Integer secretLevel) throws BusinessException;

    /** The folder's document of the file's name and type, now holding the file; null where there is none. */
    DocResourcePO replaceSameNameAndSameTypeDr(Long parentId, V3XFile file) throws BusinessException;

    List<DocResourcePO> findSameNameAndSameTypeDr(Long parentId, String name, long frType);

    DocBodyPO getBody(Long docResourceId);

    void removeBody(Long docResourceId);

    /** The smallest order among the folder's children (0 for an empty folder). */
    int getMinOrder(Long folderId);

    void saveBody(Long docResourceId, DocBodyPO body) throws BusinessException;

    /** Re-indexes the documents that link to this one (their source is this document). */
    void updateLink(Long docResourceId) throws BusinessException;

    /** The folders right under this one. */
    List<DocResourcePO> findFoldersWithOutAcl(Long parentId);

    /**
     * The root folders of the libraries the signed-in member sees (his personal library, his account's libraries and
     * the project library), with his rights on each. docLibId: only that library; libTypes: only libraries of these
     * types (joined by commas), all where empty.
     */
    List<DocTreeVO> getTreeRootNode(Long docLibId, String from, String spaceType, Long spaceId, String orgIds,
            String excludeLibIds, String libTypes) throws BusinessException;

    /** The folders under the folder, with the signed-in member's rights on each. */
    List<DocTreeVO> getTreeNode(long frType, Long parentId, String orgIds, DocLibPO lib, Long projectTypeId,
            boolean withRights) throws BusinessException;

    /**
     * Whether the member may open the document: he made it, it is in his personal library, or he (his department,
     * account) holds the right all, edit, read only or browse on it or a folder above it.
     */
    boolean hasOpenPermission(Long docResourceId, Long userId);

    /** As hasOpenPermission for the document; orgIds (the member's entities) are worked out where null. */
    boolean hasOpenPermission(DocResourcePO doc, Long userId, String orgIds);

    /**
     * The member's rights on the folder or document: all where he made it or it is in his personal library, else those
     * he (his department, account) holds on it or a folder above it; none where dr is null.
     */
    com.rentedex.apps.doc.po.Potent getPotent(DocResourcePO dr, Long userId) throws BusinessException;

    /** As hasOpenPermission, with the rights that the way the document is reached leaves (DocPotentUtils.cutOutPotent). */
    boolean hasOpenPermission(Long docResourceId, Long userId, com.rentedex.apps.doc.enums.EntranceTypeEnum entranceType);

    /** Whether the member may download the document: he holds all, edit or read-only on it. */
    boolean hasDownloadPermission(DocResourcePO doc, Long userId, String orgIds) throws BusinessException;

    /** "0" where the folder or document exists, "1" where it does not. */
    String existValidate(Long docResourceId);

    /**
     * Whether the member may reach the document by this way in (EntranceTypeEnum's key): existValidate's answer,
     * then "0" where he may open it and "1" where not (e.g. "00"). ownerId, isBorrow: the lender's, where it is lent.
     */
    String getValidInfoAccess(Long docResourceId, int entranceType, Long userId, Long ownerId, boolean isBorrow);

    /** Records in the operation log that the member forwarded the document (isBorrow: "true" where it is lent to him). */
    void logForward(String isBorrow, Long docResourceId);

    /** The root folder of each of these libraries (by the library's id). */
    Map<Long, DocResourcePO> getRootMapByLibIds(List<Long> libIds);

    /**
     * The folders right under the folder (frType: the folder's content type), except those of exceptIds: all of them
     * withoutAcl, else those the member made or on which he (orgIds, his entities) holds a right.
     */
    List<DocResourcePO> findFolders(Long parentId, long frType, Long userId, String orgIds, boolean withoutAcl,
            List<Long> exceptIds) throws BusinessException;

    /** The folders and documents right under the folder; where projectTypeId is not blank, those of that project type. */
    List<DocResourcePO> findNextDocs(Long folderId, Long userId, String frType, String isAssociate, String projectTypeId);

    /** The folders and documents right under the folder. */
    List<DocResourcePO> findFirstDocResourceById(Long folderId);

    /**
     * The folders and documents right under the folder (frType: the folder's content type) that the member may see (he
     * made them, they are in his personal library, or he holds a right on them or a folder above), the folders first,
     * then the newest; page pageNo of pageSize, all where pageSize is -1; title: only names holding it.
     */
    List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long frType, Integer pageNo, Integer pageSize,
            Long userId, String[] orderBy, String title) throws BusinessException;

    /** The folders and documents right under the folder that stand for these items of other apps (their sourceId). */
    List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long frType, Long userId, List<Long> sourceIds)
            throws BusinessException;

    /**
     * The member's collections (documents of his personal library collected from elsewhere) in conditions docLibId
     * and, where given, docName (a part of the name), the newest first, the page that Pagination asks.
     */
    List<DocResourcePO> findFavoriteByCondition(Map<String, Object> conditions);

    /** Whether the folder stands at the deepest level a folder may be made under (Constants.FOLDER_LEVEL_LIMIT). */
    boolean deeperThanLimit(DocResourcePO folder);

    /** As createFolderByTypeWithoutAcl, the folder's versions, comments and recommending set as given. */
    DocResourcePO createFolderByTypeWithoutAcl(String name, Long type, Long docLibId, Long parentId, Long userId,
            boolean versionEnabled, boolean commentEnabled, boolean recommendEnable) throws BusinessException;

    /** A common folder (content type 31) under the parent, in its library, with these settings. */
    DocResourcePO createCommonFolderWithoutAcl(String name, Long parentId, Long userId, boolean versionEnabled,
            boolean commentEnabled, boolean recommendEnable) throws BusinessException;

    /** As uploadFileWithoutAcl with the folder's settings given one by one. */
    DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long destFolderId, Long userId,
            boolean commentEnabled, boolean versionEnabled, boolean recommendEnable) throws BusinessException;

    /** As getTreeNode, the project type given as text (blank: all). */
    List<DocTreeVO> getTreeNode(long frType, long parentId, String orgIds, DocLibPO lib, String projectTypeId,
            boolean withRights) throws BusinessException;

    /** The folders and documents of these ids that exist. */
    List<DocResourcePO> getDocsByIds(java.util.Collection<Long> ids);

    /** Whether a folder or document of this id exists. */
    boolean docResourceExist(long docResourceId);

    /** Whether the document is locked against the member: {message key or NotLocked, Constants.LockStatus key}. */
    String[] getLockMsgAndStatus(DocResourcePO dr, Long userId);

    /** Removes the folder or document with all under it, without asking for a right. */
    void removeDocWithoutAcl(DocResourcePO dr, Long userId, boolean first) throws BusinessException;

    /** The folders and documents right under the folder, the folders first, then the newest: page pageNo of count. */
    List<DocResourcePO> findAllDocsByPageBySection(Long folderId, long frType, int pageNo, int count, Long userId)
            throws BusinessException;

    /** The documents (no folders) right under the folder, the newest first: page pageNo of count. */
    List<DocResourcePO> findDocsWithoutFolder(Long folderId, int count, int pageNo, boolean isManager) throws BusinessException;

    /** The root folder of the member's personal library. */
    DocResourcePO getPersonalFolderOfUser(Long userId);

    /** The root folders of these libraries. */
    List<DocResourcePO> getRootByLibIds(List<Long> libIds);

    /** The documents (not folders) of the folder of this content type (all types where null), newest first. */
    List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long contentType, Long userId, int newestFirst)
            throws BusinessException;

    List<DocResourcePO> findAllDocsByPage(Long folderId, Long contentType, Integer pageNo, Integer pageSize, Long userId,
            int newestFirst) throws BusinessException;

    /** As above, ordered by these properties (the newest first where there are none). */
    List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long contentType, Long userId, Integer newestFirst,
            String[] orderBy) throws BusinessException;

    /** Whether the folder already holds a document filed from these items (source ids joined by commas) of the app. */
    boolean judgeSamePigeonhole(Long folderId, Integer appKey, String sourceIds) throws BusinessException;

    /** Deletes the documents filed from these items. */
    void deleteDocByResources(List<Long> sourceIds, User user) throws BusinessException;

    /** Deletes the folder or document and all under it. */
    void deleteDocWithoutAcl(DocResourcePO dr, Long userId) throws BusinessException;

    /** The project's folder in the project library, with a folder for each phase. */
    void createNewProject(ProjectSummary project, Long userId) throws BusinessException;

    void updateProject(ProjectSummary project, Set<?> addedPhases, Set<?> changedPhases, String[] deletedPhaseIds,
            Long userId) throws BusinessException;

    void deleteProject(Long projectId, Long userId) throws BusinessException;

    /** Whether the project's (or phase's) folder holds any document. */
    boolean hasDocsInProject(Long projectOrPhaseId) throws BusinessException;

    void removeProjectFolderWithoutAcl(Long projectOrPhaseId) throws BusinessException;

    /** The folder of the project (or of its phase), null if there is none. */
    DocResourcePO getProjectFolderByProjectId(long id, boolean isPhase);

    /** The newest documents of the project's (phase's) folder, where the member may see them. */
    List<FolderItemDoc> getLatestDocsOfProject(long projectId, Long phaseId, String orgIds, boolean mayRead)
            throws BusinessException;

    /** As getDocsByIds, the ids joined by commas. */
    List<DocResourcePO> getDocsByIds(String ids);

    /** The documents (no folders) anywhere under the folder whose content types are among these (joined by commas). */
    List<DocResourcePO> getDocsInFolderByType(Long folderId, String types);

    /** Whether the library is a personal one. */
    boolean isPersonalLib(Long docLibId);

    /** The root folder of the member's personal library. */
    DocResourcePO getPersonalLibRootOfUser(Long userId);

    /** Counts one more comment on the document. */
    void forumOneTime(long docResourceId);

    /** The document filed from this item of another app (its sourceId), null where there is none. */
    DocResourcePO getDocResBySourceId(Long sourceId);

    /** Whether the folder already holds a document of this name and content type. */
    boolean hasSameNameAndSameTypeDr(Long parentId, String name, long frType);

    /** The root folder of the library, null where it has none. */
    DocResourcePO getRootByLibId(Long libId);

    /** The library's (first) folder or document of this content type, null where there is none. */
    DocResourcePO getDocByType(long docLibId, long frType);

    /** As docResourceExist. */
    boolean isExist(long docResourceId);

    /**
     * How many documents are lent to the member (himself, his department, account) now, of these content types, with
     * the title in their names and made by these members (each: all where null).
     */
    Integer getAllBorrowDocCount(List<Long> frTypes, String title, List<Long> createIds, long userId) throws BusinessException;

    /** As getAllBorrowDocCount for the documents that members share with him. */
    Integer getAllPersonAlShareDocCount(List<Long> frTypes, String title, List<Long> createIds, long userId)
            throws BusinessException;

    /** How many folders and documents stand right under the folder. */
    Integer findAllDocCount(long folderId, long userId, String frType, String isAssociate);

    /** As above; where projectType is not blank, only those of that project type. */
    Integer findAllDocCount(long folderId, long userId, String frType, String isAssociate, String projectType);

    /** The documents that getAllBorrowDocCount counts: rows startIndex (the first is 0) to startIndex+rowCount. */
    List<DocResourcePO> getAllBorrowDoc(int startIndex, int rowCount, List<Long> frTypes, String title, List<Long> createIds,
            long userId) throws BusinessException;

    /** The documents that getAllPersonAlShareDocCount counts: rows startIndex (the first is 0) to startIndex+rowCount. */
    List<DocResourcePO> getAllPersonAlShareDoc(int startIndex, int rowCount, List<Long> frTypes, String title,
            List<Long> createIds, long userId) throws BusinessException;

    /** The folders and documents that findAllDocCount counts, by order number: rowCount of them from row startIndex (the first is 1). */
    List<DocResourcePO> findPageDocs(int startIndex, int rowCount, long folderId, long userId, String frType, String isAssociate);

    /** As above; where projectType is not blank, only those of that project type. */
    List<DocResourcePO> findPageDocs(int startIndex, int rowCount, long folderId, long userId, String frType, String isAssociate,
            String projectType);

    /**
     * The documents anywhere under the folder that the condition matches (name, keywords: containing the value; content type;
     * maker: his name containing the value; creation time: between the two dates, yyyy-MM-dd). The page is the one that
     * Pagination asks, and Pagination holds the number of all matches.
     */
    List<DocResourcePO> getSimpleQueryResult(com.rentedex.apps.doc.vo.SimpleDocQueryModel model, long folderId, byte libType,
            String isAssociate) throws BusinessException;
}
