package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocBodyDao;
import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.dao.DocFromPotentDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocPotentUtils;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.doc.vo.FolderItemDoc;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.storage.api.DocSpaceApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.v3x.project.domain.ProjectPhase;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * The folders and documents of the libraries. A resource's logicalPath is the ids of the folders above it and its
 * own, joined by dots, so that all under a folder is found by the folder's path.
 */
public class DocHierarchyManagerImpl implements DocHierarchyManager {

    private static final Log log = LogFactory.getLog(DocHierarchyManagerImpl.class);

    /** The filing configuration (doc/docPigeonhole.xml): per app (by its enum name) what its items give a document. */
    private static final String PIGEONHOLE_CONFIG = "doc/docPigeonhole.xml";
    private static Map<String, Node> nodesMap;

    protected DocResourceDao docResourceDao;
    protected DocDao docDao;
    protected DocBodyDao docBodyDao;
    protected DocFromPotentDao docFromPotentDao;
    protected DocLibManager docLibManager;
    protected DocAclManager docAclManager;
    protected DocMimeTypeManager docMimeTypeManager;
    protected DocMetadataManager docMetadataManager;
    protected DocActionManager docActionManager;
    protected DocAlertLatestManager docAlertLatestManager;
    protected DocSpaceApi docSpaceApi;
    protected FileManager fileManager;
    protected IndexApi indexApi;
    protected OperationlogManager operationlogManager;

    /** The app elements of the filing configuration by the apps' enum names, read once. */
    public static synchronized Map<String, Node> getNodesMap() {
        if (nodesMap == null) {
            Map<String, Node> map = new HashMap<String, Node>();
            InputStream in = DocHierarchyManagerImpl.class.getClassLoader().getResourceAsStream(PIGEONHOLE_CONFIG);
            if (in == null) {
                log.error("filing configuration " + PIGEONHOLE_CONFIG + " not found");
            } else {
                try {
                    Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    for (Node app = root.getFirstChild(); app != null; app = app.getNextSibling()) {
                        if (app.getNodeType() == Node.ELEMENT_NODE) {
                            map.put(app.getNodeName(), app);
                        }
                    }
                    in.close();
                } catch (Exception e) {
                    log.error("filing configuration " + PIGEONHOLE_CONFIG + " unreadable", e);
                }
            }
            nodesMap = map;
        }
        return nodesMap;
    }

    @Override
    public DocResourcePO getDocResourceById(Long id) {
        return docResourceDao.get(id);
    }

    @Override
    public String getNameById(Long id) {
        DocResourcePO dr = getDocResourceById(id);
        return dr == null ? null : dr.getFrName();
    }

    @Override
    public DocResourcePO createFolderByTypeWithoutAcl(String name, Long type, Long docLibId, Long parentId, Long userId)
            throws BusinessException {
        DocResourcePO parent = parentId == null ? null : docResourceDao.get(parentId);
        if (parentId != null && (parent == null || !parent.getIsFolder())) {
            throw new BusinessException("doc.folder.not.exist");
        }
        Date now = new Date();
        DocResourcePO folder = new DocResourcePO();
        folder.setIdIfNew();
        folder.setFrName(name);
        folder.setFrType(type);
        folder.setMimeTypeId(type);
        folder.setIsFolder(true);
        folder.setDocLibId(docLibId);
        folder.setParentFrId(parentId == null ? 0L : parentId); // a library's root folder has parent 0
        folder.setLogicalPath(parent == null ? String.valueOf(folder.getId()) : parent.getLogicalPath() + "." + folder.getId());
        folder.setFrOrder(parentId == null ? 0 : getMinOrder(parentId) - 1);
        folder.setCreateUserId(userId);
        folder.setCreateTime(now);
        folder.setLastUserId(userId);
        folder.setLastUpdate(now);
        folder.setStatusDate(now);
        if (parent != null) {
            folder.setCommentEnabled(parent.getCommentEnabled());
            folder.setRecommendEnable(parent.getRecommendEnable());
            folder.setVersionEnabled(parent.isVersionEnabled());
        }
        docResourceDao.saveAndGetId(folder);
        return folder;
    }

    @Override
    public DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, byte docLibType, Long destFolderId, Long userId,
            boolean commentEnabled, boolean versionEnabled, DocResourcePO dr, boolean recommendEnable, boolean sendAlert)
            throws BusinessException {
        DocResourcePO folder = docResourceDao.get(destFolderId);
        if (folder == null || !folder.getIsFolder()) {
            throw new BusinessException("doc.folder.not.exist");
        }
        String name = file.getFilename() == null ? String.valueOf(file.getId()) : file.getFilename();
        int dot = name.lastIndexOf('.');
        DocMimeTypePO mimeType = docMimeTypeManager.getDocMimeTypeById(
                docMimeTypeManager.getDocMimeTypeByFilePostix(dot < 0 ? "" : name.substring(dot + 1)));
        Date now = new Date();
        dr.setIdIfNew();
        dr.setFrName(name);
        dr.setFrType(mimeType.getId());
        dr.setMimeTypeId(mimeType.getId());
        dr.setMimeOrder(mimeType.getOrderNum());
        dr.setFrSize(file.getSize() == null ? 0L : file.getSize());
        dr.setSourceId(file.getId());
        dr.setIsFolder(false);
        dr.setDocLibId(docLibId);
        dr.setParentFrId(destFolderId);
        dr.setLogicalPath(folder.getLogicalPath() + "." + dr.getId());
        dr.setFrOrder(getMinOrder(destFolderId) - 1);
        dr.setCreateUserId(userId);
        dr.setCreateTime(now);
        dr.setLastUserId(userId);
        dr.setLastUpdate(now);
        dr.setStatus((byte) 2);
        dr.setStatusDate(now);
        dr.setCommentEnabled(commentEnabled);
        dr.setVersionEnabled(versionEnabled);
        dr.setRecommendEnable(recommendEnable);
        docResourceDao.saveAndGetId(dr);
        if (sendAlert) {
            docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, now, "doc.alert.add.doc", null);
        }
        return dr;
    }

    @Override
    public DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long destFolderId,
            Long userId, Map<String, Object> ext, Integer secretLevel) throws BusinessException {
        if (hasSameNameAndSameTypeDr(destFolderId, file.getFilename(), typeOfFile(file))) {
            throw new BusinessException(com.rentedex.ctp.common.i18n.ResourceUtil.getString("doc.upload.dupli.name.failure.alert"));
        }
        DocResourcePO dr = new DocResourcePO();
        dr.setScoreEnabled(Boolean.TRUE.equals(ext.get("parentScoreEnabled")));
        dr.setBatchDownloadEnabled(Boolean.TRUE.equals(ext.get("parentBatchDownloadEnabled")));
        return uploadFileWithoutAcl(file, docLibId, docLibType.byteValue(), destFolderId, userId,
                Boolean.TRUE.equals(ext.get("parentCommentEnabled")), Boolean.TRUE.equals(ext.get("parentVersionEnabled")), dr,
                Boolean.TRUE.equals(ext.get("parentRecommendEnable")), false);
    }

    /** The content type an uploaded file takes, from its extension. */
    private long typeOfFile(V3XFile file) {
        String name = file.getFilename() == null ? "" : file.getFilename();
        return docMimeTypeManager.getDocMimeTypeByFilePostix(name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public DocResourcePO replaceSameNameAndSameTypeDr(Long parentId, V3XFile file) throws BusinessException {
        List<DocResourcePO> same = findSameNameAndSameTypeDr(parentId, file.getFilename(), typeOfFile(file));
        if (same.isEmpty()) {
            return null;
        }
        DocResourcePO dr = same.get(0);
        dr.setSourceId(file.getId());
        dr.setFrSize(file.getSize() == null ? 0L : file.getSize());
        dr.setLastUserId(AppContext.currentUserId());
        dr.setLastUpdate(new Date());
        docResourceDao.update(dr);
        return dr;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findSameNameAndSameTypeDr(Long parentId, String name, long frType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentId", parentId);
        params.put("name", name);
        params.put("frType", frType);
        return DBAgent.find("from DocResourcePO where parentFrId = :parentId and frName = :name and frType = :frType", params);
    }

    @Override
    public DocBodyPO getBody(Long docResourceId) {
        return docBodyDao.get(docResourceId);
    }

    @Override
    public void removeBody(Long docResourceId) {
        docBodyDao.delete(docResourceId);
    }

    @Override
    public void saveBody(Long docResourceId, DocBodyPO body) throws BusinessException {
        body.setDocResourceId(docResourceId);
        docBodyDao.saveOrUpdate(body);
    }

    @Override
    public void updateLink(Long docResourceId) throws BusinessException {
        if (indexApi == null || !AppContext.hasPlugin("index")) {
            return;
        }
        for (DocResourcePO link : docResourceDao.findVarargs(
                "from DocResourcePO where sourceId = ? and isFolder = false and id <> ?", docResourceId, docResourceId)) {
            indexApi.update(link.getId(), ApplicationCategoryEnum.doc.getKey());
        }
    }

    /** The smallest order among the folder's children (0 for an empty folder); a new child goes before them. */
    @Override
    public int getMinOrder(Long folderId) {
        List<?> min = docResourceDao.findVarargs("select min(frOrder) from DocResourcePO where parentFrId = ?", folderId);
        return min.isEmpty() || min.get(0) == null ? 0 : ((Number) min.get(0)).intValue();
    }

    /** Whether the library is not the member's personal one (so that filing there needs a right). */
    public boolean isNotPartOfMyLib(Long userId, Long docLibId) {
        DocLibPO lib = docLibManager.getDocLibById(docLibId);
        return lib == null || lib.getType() != Constants.PERSONAL_LIB_TYPE.byteValue() || !userId.equals(lib.getCreateUserId());
    }

    /** Whether the member may add to the folder: he made it, or holds the right all (0), edit (1) or add (7) on it. */
    public boolean hasCreatePermission(DocResourcePO folder, Long userId, String orgIds) throws BusinessException {
        if (userId.equals(folder.getCreateUserId())) {
            return true;
        }
        Set<Integer> potents = docAclManager.getDocResourceAclList(folder.getId(), orgIds);
        return potents.contains(0) || potents.contains(1) || potents.contains(7);
    }

    @Override
    public List<DocTreeVO> getTreeRootNode(Long docLibId, String from, String spaceType, Long spaceId, String orgIds,
            String excludeLibIds, String libTypes) throws BusinessException {
        Long userId = AppContext.currentUserId();
        List<DocLibPO> libs = new ArrayList<DocLibPO>();
        if (docLibId != null) {
            libs.add(docLibManager.getDocLibById(docLibId));
        } else {
            libs.add(docLibManager.getPersonalLibOfUser(userId));
            libs.addAll(docLibManager.getDocLibs(true, AppContext.currentAccountId()));
        }
        String types = libTypes == null || libTypes.length() == 0 ? null : "," + libTypes + ",";
        String excluded = "," + (excludeLibIds == null ? "" : excludeLibIds) + ",";
        String ids = orgIds == null || orgIds.length() == 0 ? Constants.getOrgIdsOfUser(userId) : orgIds;
        List<DocTreeVO> nodes = new ArrayList<DocTreeVO>();
        for (DocLibPO lib : libs) {
            if (lib == null || excluded.contains("," + lib.getId() + ",")
                    || (types != null && !types.contains("," + lib.getType() + ","))) {
                continue;
            }
            for (DocResourcePO root : getRootByLibIds(java.util.Collections.singletonList(lib.getId()))) {
                DocTreeVO node = treeVO(root, lib, userId, ids);
                node.setNeedI18n(true);
                nodes.add(node);
            }
        }
        return nodes;
    }

    @Override
    public List<DocTreeVO> getTreeNode(long frType, Long parentId, String orgIds, DocLibPO lib, Long projectTypeId,
            boolean withRights) throws BusinessException {
        Long userId = AppContext.currentUserId();
        String ids = orgIds == null || orgIds.length() == 0 ? Constants.getOrgIdsOfUser(userId) : orgIds;
        List<DocTreeVO> nodes = new ArrayList<DocTreeVO>();
        for (DocResourcePO folder : findFoldersWithOutAcl(parentId)) {
            if (projectTypeId == null || projectTypeId.equals(folder.getProjectTypeId())) {
                nodes.add(withRights ? treeVO(folder, lib, userId, ids) : new DocTreeVO(folder));
            }
        }
        return nodes;
    }

    /**
     * The folder as a tree node with the member's rights on it: all rights in his personal library and on what he made,
     * else those granted to him (or his department, account) on the folder or above.
     */
    private DocTreeVO treeVO(DocResourcePO folder, DocLibPO lib, Long userId, String orgIds) throws BusinessException {
        DocTreeVO node = new DocTreeVO(folder);
        if (lib != null) {
            node.setDocLibType(lib.getType());
            if (lib.getDomainId() != 0L && lib.getDomainId() != AppContext.currentAccountId()
                    && lib.getType() != Constants.PERSONAL_LIB_TYPE.byteValue()) {
                node.setOtherAccountId(lib.getDomainId());
            }
        }
        DocMimeTypePO type = docMimeTypeManager.getDocMimeTypeById(folder.getMimeTypeId());
        String[] icons = type == null || type.getIcon() == null ? new String[] {null} : type.getIcon().split("\\|");
        node.setCloseIcon(icons[0]);
        node.setOpenIcon(icons[icons.length - 1]);
        if (userId.equals(folder.getCreateUserId()) || (lib != null && !isNotPartOfMyLib(userId, lib.getId()))) {
            node.setAllAcl(true);
            return node;
        }
        Set<Integer> potents = docAclManager.getDocResourceAclList(folder.getId(), orgIds);
        node.setAllAcl(potents.contains(0));
        node.setEditAcl(potents.contains(1));
        node.setReadOnlyAcl(potents.contains(2));
        node.setBrowseAcl(potents.contains(3));
        node.setListAcl(potents.contains(4));
        node.setAddAcl(potents.contains(7));
        return node;
    }

    @Override
    public boolean hasOpenPermission(Long docResourceId, Long userId) {
        DocResourcePO dr = docResourceDao.get(docResourceId);
        if (dr == null) {
            return false;
        }
        if (userId.equals(dr.getCreateUserId()) || !isNotPartOfMyLib(userId, dr.getDocLibId())) {
            return true;
        }
        try {
            Set<Integer> potents = docAclManager.getDocResourceAclList(docResourceId, Constants.getOrgIdsOfUser(userId));
            return potents.contains(0) || potents.contains(1) || potents.contains(2) || potents.contains(3);
        } catch (BusinessException e) {
            log.error("rights of " + userId + " on " + docResourceId, e);
            return false;
        }
    }

    @Override
    public Potent getPotent(DocResourcePO dr, Long userId) throws BusinessException {
        Potent potent = new Potent();
        if (dr == null) {
            return potent;
        }
        if (userId.equals(dr.getCreateUserId()) || !isNotPartOfMyLib(userId, dr.getDocLibId())) {
            potent.adapterIntAddPotent(0);
            return potent;
        }
        for (Integer code : docAclManager.getDocResourceAclList(dr.getId(), Constants.getOrgIdsOfUser(userId))) {
            potent.adapterIntAddPotent(code, true);
        }
        return potent;
    }

    @Override
    public boolean hasOpenPermission(Long docResourceId, Long userId, EntranceTypeEnum entranceType) {
        DocResourcePO dr = docResourceDao.get(docResourceId);
        if (dr == null) {
            return false;
        }
        try {
            Potent potent = DocPotentUtils.cutOutPotent(entranceType, getPotent(dr, userId), !isNotPartOfMyLib(userId, dr.getDocLibId()));
            return potent.isAll() || potent.isEdit() || potent.isReadOnly() || potent.isRead();
        } catch (BusinessException e) {
            log.error("rights of " + userId + " on " + docResourceId, e);
            return false;
        }
    }

    @Override
    public boolean hasDownloadPermission(DocResourcePO doc, Long userId, String orgIds) throws BusinessException {
        if (userId.equals(doc.getCreateUserId()) || !isNotPartOfMyLib(userId, doc.getDocLibId())) {
            return true;
        }
        Set<Integer> potents = docAclManager.getDocResourceAclList(doc.getId(), orgIds);
        return potents.contains(0) || potents.contains(1) || potents.contains(2);
    }

    @Override
    public String existValidate(Long docResourceId) {
        return docResourceId != null && docResourceExist(docResourceId) ? "0" : "1";
    }

    @Override
    public String getValidInfoAccess(Long docResourceId, int entranceType, Long userId, Long ownerId, boolean isBorrow) {
        String exist = existValidate(docResourceId);
        if (!"0".equals(exist)) {
            return exist + "1";
        }
        EntranceTypeEnum entrance = EntranceTypeEnum.parseEntranceType(String.valueOf(entranceType));
        return exist + (hasOpenPermission(docResourceId, userId, entrance == null ? EntranceTypeEnum.defaultEntrance : entrance) ? "0" : "1");
    }

    @Override
    public void logForward(String isBorrow, Long docResourceId) {
        DocResourcePO doc = getDocResourceById(docResourceId);
        if (doc != null) {
            operationlogManager.insertOplog(docResourceId, doc.getParentFrId(), ApplicationCategoryEnum.doc, "log.doc.forward",
                    "log.doc.forward.desc", AppContext.currentUserName(), doc.getFrName(), isBorrow);
        }
    }

    @Override
    public Map<Long, DocResourcePO> getRootMapByLibIds(List<Long> libIds) {
        Map<Long, DocResourcePO> roots = new HashMap<Long, DocResourcePO>();
        for (DocResourcePO root : getRootByLibIds(libIds)) {
            roots.put(root.getDocLibId(), root);
        }
        return roots;
    }

    @Override
    public List<DocResourcePO> findFolders(Long parentId, long frType, Long userId, String orgIds, boolean withoutAcl,
            List<Long> exceptIds) throws BusinessException {
        List<DocResourcePO> folders = new ArrayList<DocResourcePO>();
        String ids = orgIds == null || orgIds.length() == 0 ? Constants.getOrgIdsOfUser(userId) : orgIds;
        for (DocResourcePO folder : findFoldersWithOutAcl(parentId)) {
            if (exceptIds != null && exceptIds.contains(folder.getId())) {
                continue;
            }
            if (withoutAcl || userId.equals(folder.getCreateUserId()) || !isNotPartOfMyLib(userId, folder.getDocLibId())
                    || !docAclManager.getDocResourceAclList(folder.getId(), ids).isEmpty()) {
                folders.add(folder);
            }
        }
        return folders;
    }

    @Override
    public List<DocResourcePO> findNextDocs(Long folderId, Long userId, String frType, String isAssociate, String projectTypeId) {
        List<DocResourcePO> next = new ArrayList<DocResourcePO>();
        for (DocResourcePO dr : findFirstDocResourceById(folderId)) {
            if (projectTypeId == null || projectTypeId.trim().length() == 0 || projectTypeId.equals(String.valueOf(dr.getProjectTypeId()))) {
                next.add(dr);
            }
        }
        return next;
    }

    @Override
    public List<DocResourcePO> findFirstDocResourceById(Long folderId) {
        return docResourceDao.findVarargs("from DocResourcePO where parentFrId = ? order by isFolder desc, frOrder", folderId);
    }

    @Override
    public List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long frType, Integer pageNo, Integer pageSize,
            Long userId, String[] orderBy, String title) throws BusinessException {
        List<DocResourcePO> docs = new ArrayList<DocResourcePO>();
        String orgIds = Constants.getOrgIdsOfUser(userId);
        for (DocResourcePO dr : docResourceDao.findVarargs(
                "from DocResourcePO where parentFrId = ? order by isFolder desc, lastUpdate desc", folderId)) {
            if ((title == null || title.length() == 0 || (dr.getFrName() != null && dr.getFrName().contains(title)))
                    && (userId.equals(dr.getCreateUserId()) || !isNotPartOfMyLib(userId, dr.getDocLibId())
                            || !docAclManager.getDocResourceAclList(dr.getId(), orgIds).isEmpty())) {
                docs.add(dr);
            }
        }
        if (pageSize == null || pageSize.intValue() == -1) {
            return docs;
        }
        return page(docs, pageNo == null ? 1 : pageNo, pageSize);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long frType, Long userId, List<Long> sourceIds)
            throws BusinessException {
        if (sourceIds == null || sourceIds.isEmpty()) {
            return new ArrayList<DocResourcePO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folderId", folderId);
        params.put("sourceIds", sourceIds);
        return DBAgent.find("from DocResourcePO where parentFrId = :folderId and sourceId in (:sourceIds)"
                + " order by isFolder desc, lastUpdate desc", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findFavoriteByCondition(Map<String, Object> conditions) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("libId", Long.valueOf(String.valueOf(conditions.get("docLibId"))));
        String hql = "from DocResourcePO where docLibId = :libId and favoriteSource is not null";
        if (conditions.get("docName") != null) {
            hql += " and frName like :name";
            params.put("name", "%" + conditions.get("docName") + "%");
        }
        List<DocResourcePO> all = DBAgent.find(hql + " order by createTime desc", params);
        Pagination.setRowCount(all.size());
        int first = Math.min(Pagination.getFirstResult(), all.size());
        return new ArrayList<DocResourcePO>(all.subList(first, Math.min(all.size(), first + Pagination.getMaxResults())));
    }

    @Override
    public boolean deeperThanLimit(DocResourcePO folder) {
        return folder.getLogicalPath() != null && folder.getLogicalPath().split("\\.").length >= Constants.FOLDER_LEVEL_LIMIT;
    }

    @Override
    public DocResourcePO createFolderByTypeWithoutAcl(String name, Long type, Long docLibId, Long parentId, Long userId,
            boolean versionEnabled, boolean commentEnabled, boolean recommendEnable) throws BusinessException {
        DocResourcePO folder = createFolderByTypeWithoutAcl(name, type, docLibId, parentId, userId);
        folder.setVersionEnabled(versionEnabled);
        folder.setCommentEnabled(commentEnabled);
        folder.setRecommendEnable(recommendEnable);
        docResourceDao.update(folder);
        return folder;
    }

    @Override
    public DocResourcePO createCommonFolderWithoutAcl(String name, Long parentId, Long userId, boolean versionEnabled,
            boolean commentEnabled, boolean recommendEnable) throws BusinessException {
        DocResourcePO parent = docResourceDao.get(parentId);
        if (parent == null) {
            throw new BusinessException("doc.folder.not.exist");
        }
        if (hasSameNameAndSameTypeDr(parentId, name, Constants.FOLDER_COMMON)) {
            throw new BusinessException("doc.upload.dupli.name.failure.alert");
        }
        return createFolderByTypeWithoutAcl(name, Constants.FOLDER_COMMON, parent.getDocLibId(), parentId, userId,
                versionEnabled, commentEnabled, recommendEnable);
    }

    @Override
    public DocResourcePO uploadFileWithoutAcl(V3XFile file, Long docLibId, Byte docLibType, Long destFolderId, Long userId,
            boolean commentEnabled, boolean versionEnabled, boolean recommendEnable) throws BusinessException {
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("parentCommentEnabled", commentEnabled);
        ext.put("parentVersionEnabled", versionEnabled);
        ext.put("parentRecommendEnable", recommendEnable);
        return uploadFileWithoutAcl(file, docLibId, docLibType, destFolderId, userId, ext, null);
    }

    @Override
    public List<DocTreeVO> getTreeNode(long frType, long parentId, String orgIds, DocLibPO lib, String projectTypeId,
            boolean withRights) throws BusinessException {
        Long type = projectTypeId == null || projectTypeId.trim().length() == 0 ? null : Long.valueOf(projectTypeId.trim());
        List<DocTreeVO> nodes = getTreeNode(frType, Long.valueOf(parentId), orgIds, lib, type, withRights);
        for (DocTreeVO node : nodes) {
            if (lib != null) {
                node.setDocLibType(lib.getType());
            }
        }
        return nodes;
    }

    @Override
    public List<DocResourcePO> findAllDocsByPageBySection(Long folderId, long frType, int pageNo, int count, Long userId)
            throws BusinessException {
        return page(docResourceDao.findVarargs(
                "from DocResourcePO where parentFrId = ? order by isFolder desc, lastUpdate desc", folderId), pageNo, count);
    }

    @Override
    public List<DocResourcePO> findDocsWithoutFolder(Long folderId, int count, int pageNo, boolean isManager)
            throws BusinessException {
        return page(docResourceDao.findVarargs(
                "from DocResourcePO where parentFrId = ? and isFolder = false order by lastUpdate desc", folderId), pageNo, count);
    }

    private static List<DocResourcePO> page(List<DocResourcePO> all, int pageNo, int count) {
        int first = Math.min(Math.max(pageNo - 1, 0) * Math.max(count, 0), all.size());
        return new ArrayList<DocResourcePO>(all.subList(first, Math.min(all.size(), first + Math.max(count, 0))));
    }

    @Override
    public DocResourcePO getPersonalFolderOfUser(Long userId) {
        List<DocResourcePO> roots = getRootByLibIds(java.util.Collections.singletonList(docLibManager.getPersonalLibOfUser(userId).getId()));
        return roots.isEmpty() ? null : roots.get(0);
    }

    @Override
    public List<DocResourcePO> findFoldersWithOutAcl(Long parentId) {
        return docResourceDao.findVarargs("from DocResourcePO where parentFrId = ? and isFolder = true order by frOrder",
                parentId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> getRootByLibIds(List<Long> libIds) {
        if (libIds == null || libIds.isEmpty()) {
            return new ArrayList<DocResourcePO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("libIds", libIds);
        return DBAgent.find("from DocResourcePO where docLibId in (:libIds) and (parentFrId = 0 or parentFrId is null)", params);
    }

    @Override
    public List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long contentType, Long userId, int newestFirst)
            throws BusinessException {
        return findAllDocsByPage(paged, folderId, contentType, userId, Integer.valueOf(newestFirst), null);
    }

    @Override
    public List<DocResourcePO> findAllDocsByPage(Long folderId, Long contentType, Integer pageNo, Integer pageSize,
            Long userId, int newestFirst) throws BusinessException {
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
        Pagination.setFirstResult((page - 1) * size);
        Pagination.setMaxResults(size);
        return findAllDocsByPage(true, folderId, contentType, userId, Integer.valueOf(newestFirst), null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findAllDocsByPage(boolean paged, Long folderId, Long contentType, Long userId,
            Integer newestFirst, String[] orderBy) throws BusinessException {
        StringBuilder hql = new StringBuilder("from DocResourcePO where parentFrId = :folderId and isFolder = false");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folderId", folderId);
        if (contentType != null) {
            hql.append(" and frType = :contentType");
            params.put("contentType", contentType);
        }
        StringBuilder order = new StringBuilder();
        if (orderBy != null) {
            for (String p : orderBy) {
                if (p != null && p.matches("[A-Za-z]+")) {
                    order.append(order.length() == 0 ? " order by " : ", ").append(p);
                }
            }
        }
        hql.append(order.length() > 0 ? order : " order by lastUpdate desc, frOrder");
        if (!paged) {
            return DBAgent.find(hql.toString(), params);
        }
        Pagination.setRowCount(DBAgent.count("select count(*) " + hql.substring(0, hql.indexOf(" order by")), params));
        List<DocResourcePO> all = DBAgent.find(hql.toString(), params);
        int first = Math.min(Pagination.getFirstResult(), all.size());
        int max = Pagination.getMaxResults() > 0 ? Pagination.getMaxResults() : all.size();
        return new ArrayList<DocResourcePO>(all.subList(first, Math.min(all.size(), first + max)));
    }

    @Override
    public boolean judgeSamePigeonhole(Long folderId, Integer appKey, String sourceIds) throws BusinessException {
        Long contentType = appKey == null ? null : Constants.getContentTypeIdByAppEnumKey(appKey);
        if (folderId == null || sourceIds == null || contentType == null) {
            return false;
        }
        for (String id : sourceIds.split(",")) {
            if (id.trim().length() > 0 && !docResourceDao.findVarargs(
                    "from DocResourcePO where parentFrId = ? and sourceId = ? and frType = ?", folderId,
                    Long.valueOf(id.trim()), contentType).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void deleteDocByResources(List<Long> sourceIds, User user) throws BusinessException {
        if (sourceIds == null || sourceIds.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sourceIds", sourceIds);
        @SuppressWarnings("unchecked")
        List<DocResourcePO> docs = DBAgent.find("from DocResourcePO where sourceId in (:sourceIds) and isFolder = false", params);
        for (DocResourcePO dr : docs) {
            deleteDocWithoutAcl(dr, user == null ? null : user.getId());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deleteDocWithoutAcl(DocResourcePO dr, Long userId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", dr.getId());
        params.put("path", dr.getLogicalPath() + ".%");
        List<Long> ids = DBAgent.find("select id from DocResourcePO where id = :id or logicalPath like :path", params);
        Map<String, Object> del = new HashMap<String, Object>();
        del.put("ids", ids);
        DBAgent.bulkUpdate("delete from DocBodyPO where id in (:ids)", del);
        DBAgent.bulkUpdate("delete from DocMetadataPO where id in (:ids)", del);
        DBAgent.bulkUpdate("delete from DocAcl where docResourceId in (:ids)", del);
        DBAgent.bulkUpdate("delete from DocResourcePO where id in (:ids)", del);
        if (!dr.getIsFolder()) {
            docAlertLatestManager.addAlertLatest(dr, (byte) 3, userId, new Date(), "doc.alert.delete.doc", null);
        }
    }

    /** Moves the document (or folder, with all under it) into the folder of the library, taking its options. */
    public void moveDocWithoutAcl(DocResourcePO dr, Long srcLibId, Long destLibId, Long destFolderId, Long userId,
            boolean sendAlert, boolean commentEnabled, boolean recommendEnable, int level) throws BusinessException {
        DocResourcePO dest = docResourceDao.get(destFolderId);
        if (dest == null || !dest.getIsFolder()) {
            throw new BusinessException("doc.folder.not.exist");
        }
        String oldPath = dr.getLogicalPath();
        String newPath = dest.getLogicalPath() + "." + dr.getId();
        if (dr.getIsFolder() && (dest.getLogicalPath() + ".").startsWith(oldPath + ".")) {
            throw new BusinessException("doc.move.into.itself");
        }
        dr.setParentFrId(destFolderId);
        dr.setDocLibId(destLibId);
        dr.setLogicalPath(newPath);
        dr.setCommentEnabled(commentEnabled);
        dr.setRecommendEnable(recommendEnable);
        dr.setLastUserId(userId);
        dr.setLastUpdate(new Date());
        docResourceDao.update(dr);
        for (DocResourcePO child : docResourceDao.findVarargs("from DocResourcePO where logicalPath like ?", oldPath + ".%")) {
            child.setLogicalPath(newPath + child.getLogicalPath().substring(oldPath.length()));
            child.setDocLibId(destLibId);
            docResourceDao.update(child);
        }
        if (sendAlert) {
            docAlertLatestManager.addAlertLatest(dr, (byte) 2, userId, new Date(), "doc.alert.move.doc", null);
        }
    }

    @Override
    public void createNewProject(ProjectSummary project, Long userId) throws BusinessException {
        if (getProjectFolderByProjectId(project.getId(), false) != null) {
            return;
        }
        DocLibPO lib = docLibManager.getProjectDocLib();
        List<DocResourcePO> roots = getRootByLibIds(java.util.Collections.singletonList(lib.getId()));
        DocResourcePO folder = createFolderByTypeWithoutAcl(project.getProjectName(), Constants.FOLDER_PROJECT, lib.getId(),
                roots.isEmpty() ? null : roots.get(0).getId(), userId);
        folder.setSourceId(project.getId());
        docResourceDao.update(folder);
        if (project.getProjectPhases() != null) {
            for (ProjectPhase phase : project.getProjectPhases()) {
                createPhaseFolder(folder, phase, userId);
            }
        }
    }

    private void createPhaseFolder(DocResourcePO projectFolder, ProjectPhase phase, Long userId) throws BusinessException {
        DocResourcePO folder = createFolderByTypeWithoutAcl(phase.getPhaseName(), Constants.FOLDER_PROJECT,
                projectFolder.getDocLibId(), projectFolder.getId(), userId);
        folder.setSourceId(phase.getId());
        docResourceDao.update(folder);
    }

    @Override
    public void updateProject(ProjectSummary project, Set<?> addedPhases, Set<?> changedPhases, String[] deletedPhaseIds,
            Long userId) throws BusinessException {
        DocResourcePO folder = getProjectFolderByProjectId(project.getId(), false);
        if (folder == null) {
            createNewProject(project, userId);
            folder = getProjectFolderByProjectId(project.getId(), false);
        } else if (project.getProjectName() != null && !project.getProjectName().equals(folder.getFrName())) {
            folder.setFrName(project.getProjectName());
            folder.setLastUserId(userId);
            folder.setLastUpdate(new Date());
            docResourceDao.update(folder);
        }
        if (addedPhases != null) {
            for (Object o : addedPhases) {
                ProjectPhase phase = (ProjectPhase) o;
                if (phase.getId() == null || getProjectFolderByProjectId(phase.getId(), true) == null) {
                    phase.setIdIfNew();
                    createPhaseFolder(folder, phase, userId);
                }
            }
        }
        if (changedPhases != null) {
            for (Object o : changedPhases) {
                ProjectPhase phase = (ProjectPhase) o;
                DocResourcePO phaseFolder = phase.getId() == null ? null : getProjectFolderByProjectId(phase.getId(), true);
                if (phaseFolder != null && phase.getPhaseName() != null) {
                    phaseFolder.setFrName(phase.getPhaseName());
                    docResourceDao.update(phaseFolder);
                }
            }
        }
        if (deletedPhaseIds != null) {
            for (String id : deletedPhaseIds) {
                if (id != null && id.trim().length() > 0) {
                    removeProjectFolderWithoutAcl(Long.valueOf(id.trim()));
                }
            }
        }
    }

    @Override
    public void deleteProject(Long projectId, Long userId) throws BusinessException {
        DocResourcePO folder = getProjectFolderByProjectId(projectId, false);
        if (folder != null) {
            deleteDocWithoutAcl(folder, userId);
        }
    }

    @Override
    public boolean hasDocsInProject(Long projectOrPhaseId) throws BusinessException {
        DocResourcePO folder = getProjectFolderByProjectId(projectOrPhaseId, false);
        return folder != null && !docResourceDao.findVarargs(
                "select id from DocResourcePO where logicalPath like ? and isFolder = false", folder.getLogicalPath() + ".%")
                .isEmpty();
    }

    @Override
    public void removeProjectFolderWithoutAcl(Long projectOrPhaseId) throws BusinessException {
        DocResourcePO folder = getProjectFolderByProjectId(projectOrPhaseId, false);
        if (folder != null) {
            deleteDocWithoutAcl(folder, null);
        }
    }

    @Override
    public DocResourcePO getProjectFolderByProjectId(long id, boolean isPhase) {
        List<DocResourcePO> folders = docResourceDao.findVarargs(
                "from DocResourcePO where sourceId = ? and frType = ? and isFolder = true", id, Constants.FOLDER_PROJECT);
        return folders.isEmpty() ? null : folders.get(0);
    }

    @Override
    public List<FolderItemDoc> getLatestDocsOfProject(long projectId, Long phaseId, String orgIds, boolean mayRead)
            throws BusinessException {
        List<FolderItemDoc> items = new ArrayList<FolderItemDoc>();
        DocResourcePO folder = getProjectFolderByProjectId(phaseId != null ? phaseId : projectId, phaseId != null);
        if (!mayRead || folder == null) {
            return items;
        }
        List<DocResourcePO> docs = docResourceDao.findVarargs(
                "from DocResourcePO where logicalPath like ? and isFolder = false order by lastUpdate desc",
                folder.getLogicalPath() + ".%");
        int first = Math.min(Pagination.getFirstResult(), docs.size());
        int max = Pagination.getMaxResults() > 0 ? Pagination.getMaxResults() : docs.size();
        for (DocResourcePO dr : docs.subList(first, Math.min(docs.size(), first + max))) {
            FolderItemDoc item = new FolderItemDoc();
            item.setDocResource(dr);
            DocMimeTypePO type = docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId());
            item.setIcon(type == null ? null : type.getIcon());
            item.setLastUpdate(dr.getLastUpdate());
            item.setStatus(dr.getStatus());
            items.add(item);
        }
        return items;
    }

    public void setDocResourceDao(DocResourceDao docResourceDao) { this.docResourceDao = docResourceDao; }
    public void setDocDao(DocDao docDao) { this.docDao = docDao; }
    public void setDocBodyDao(DocBodyDao docBodyDao) { this.docBodyDao = docBodyDao; }
    public void setDocFromPotentDao(DocFromPotentDao docFromPotentDao) { this.docFromPotentDao = docFromPotentDao; }
    public void setDocLibManager(DocLibManager docLibManager) { this.docLibManager = docLibManager; }
    public void setDocAclManager(DocAclManager docAclManager) { this.docAclManager = docAclManager; }
    public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) { this.docMimeTypeManager = docMimeTypeManager; }
    public void setDocMetadataManager(DocMetadataManager docMetadataManager) { this.docMetadataManager = docMetadataManager; }
    public void setDocActionManager(DocActionManager docActionManager) { this.docActionManager = docActionManager; }
    public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) { this.docAlertLatestManager = docAlertLatestManager; }
    public void setDocSpaceApi(DocSpaceApi docSpaceApi) { this.docSpaceApi = docSpaceApi; }
    public void setFileManager(FileManager fileManager) { this.fileManager = fileManager; }
    public void setIndexApi(IndexApi indexApi) { this.indexApi = indexApi; }
    public void setOperationlogManager(OperationlogManager operationlogManager) { this.operationlogManager = operationlogManager; }

    @Override
    public boolean hasOpenPermission(DocResourcePO doc, Long userId, String orgIds) {
        return doc != null && hasOpenPermission(doc.getId(), userId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> getDocsByIds(java.util.Collection<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return new java.util.ArrayList<DocResourcePO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        return DBAgent.find("from DocResourcePO where id in (:ids)", params);
    }

    @Override
    public boolean docResourceExist(long docResourceId) {
        return docResourceDao.get(docResourceId) != null;
    }

    @Override
    public String[] getLockMsgAndStatus(DocResourcePO dr, Long userId) {
        if (dr.getIsCheckOut()) {
            return new String[] { "doc.lockstatus.msg.checkout", String.valueOf(Constants.LockStatus.CheckOut.key()) };
        }
        return new String[] { "NotLocked", String.valueOf(Constants.LockStatus.None.key()) };
    }

    @Override
    public void removeDocWithoutAcl(DocResourcePO dr, Long userId, boolean first) throws BusinessException {
        deleteDocWithoutAcl(dr, userId);
    }

    @Override
    public List<DocResourcePO> getDocsByIds(String ids) {
        return getDocsByIds(com.rentedex.ctp.util.CommonTools.parseStr2Ids(ids, ","));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> getDocsInFolderByType(Long folderId, String types) {
        DocResourcePO folder = getDocResourceById(folderId);
        if (folder == null) {
            return new java.util.ArrayList<DocResourcePO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("path", folder.getLogicalPath() + ".%");
        params.put("types", com.rentedex.ctp.util.CommonTools.parseStr2Ids(types, ","));
        return DBAgent.find("from DocResourcePO where logicalPath like :path and isFolder = false and frType in (:types)", params);
    }

    @Override
    public boolean isPersonalLib(Long docLibId) {
        DocLibPO lib = docLibId == null ? null : docLibManager.getDocLibById(docLibId);
        return lib != null && lib.isPersonalLib();
    }

    @Override
    public DocResourcePO getPersonalLibRootOfUser(Long userId) {
        return getPersonalFolderOfUser(userId);
    }

    @Override
    public void forumOneTime(long docResourceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        DBAgent.bulkUpdate("update DocResourcePO set commentCount = commentCount + 1 where id = :id", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DocResourcePO getDocResBySourceId(Long sourceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sourceId", sourceId);
        List<DocResourcePO> docs = DBAgent.find("from DocResourcePO where sourceId = :sourceId order by createTime", params);
        return docs.isEmpty() ? null : docs.get(0);
    }

    @Override
    public boolean hasSameNameAndSameTypeDr(Long parentId, String name, long frType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentId", parentId);
        params.put("name", name);
        params.put("frType", frType);
        return DBAgent.exists("from DocResourcePO where parentFrId = :parentId and frName = :name and frType = :frType", params);
    }

    /**
     * Puts a link (content type 51) to the document sourceId into the folder, named as it; from "favorite" makes it a
     * collected copy (source type favorite).
     */
    public DocResourcePO createLinkWithoutAcl(Long sourceId, long docLibId, Long destFolderId, Long userId, String keyword,
            String from) throws BusinessException {
        DocResourcePO source = docResourceDao.get(sourceId);
        DocResourcePO folder = docResourceDao.get(destFolderId);
        if (source == null || folder == null) {
            throw new BusinessException("doc.jsp.knowledge.sourceDoc.deleted");
        }
        Date now = new Date();
        DocResourcePO link = new DocResourcePO();
        link.setIdIfNew();
        link.setFrName(source.getFrName());
        link.setFrType(51L);
        link.setMimeTypeId(51L);
        link.setDocLibId(docLibId);
        link.setParentFrId(destFolderId);
        link.setLogicalPath(folder.getLogicalPath() + "." + link.getId());
        link.setFavoriteSource(sourceId);
        link.setSourceId(sourceId);
        if ("favorite".equals(from)) {
            link.setSourceType(Constants.DocSourceType.favorite.key());
        }
        link.setKeyWords(keyword);
        link.setCreateUserId(userId);
        link.setCreateTime(now);
        link.setLastUserId(userId);
        link.setLastUpdate(now);
        docResourceDao.saveAndGetId(link);
        return link;
    }

    @Override
    public DocResourcePO getRootByLibId(Long libId) {
        List<DocResourcePO> roots = getRootByLibIds(java.util.Collections.singletonList(libId));
        return roots.isEmpty() ? null : roots.get(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public DocResourcePO getDocByType(long docLibId, long frType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("libId", docLibId);
        params.put("frType", frType);
        List<DocResourcePO> docs = DBAgent.find("from DocResourcePO where docLibId = :libId and frType = :frType order by id", params);
        return docs.isEmpty() ? null : docs.get(0);
    }

    @Override
    public boolean isExist(long docResourceId) {
        return docResourceExist(docResourceId);
    }

    @Override
    public Integer getAllBorrowDocCount(List<Long> frTypes, String title, List<Long> createIds, long userId)
            throws BusinessException {
        return matching(borrowed(userId), frTypes, title, createIds).size();
    }

    @Override
    public Integer getAllPersonAlShareDocCount(List<Long> frTypes, String title, List<Long> createIds, long userId)
            throws BusinessException {
        return matching(shared(userId), frTypes, title, createIds).size();
    }

    @Override
    public List<DocResourcePO> getAllBorrowDoc(int startIndex, int rowCount, List<Long> frTypes, String title,
            List<Long> createIds, long userId) throws BusinessException {
        return rows(matching(borrowed(userId), frTypes, title, createIds), startIndex, rowCount);
    }

    @Override
    public List<DocResourcePO> getAllPersonAlShareDoc(int startIndex, int rowCount, List<Long> frTypes, String title,
            List<Long> createIds, long userId) throws BusinessException {
        return rows(matching(shared(userId), frTypes, title, createIds), startIndex, rowCount);
    }

    /** What is lent to the member (himself or what he belongs to) now, by members and from public libraries. */
    private List<DocResourcePO> borrowed(long userId) throws BusinessException {
        String aclIds = Constants.getOrgIdsOfUser(userId) + "," + userId;
        List<DocResourcePO> docs = new ArrayList<DocResourcePO>();
        for (Long ownerId : docAclManager.getBorrowUserIds(aclIds)) {
            docs.addAll(docAclManager.getBorrowDocsPage(aclIds, ownerId, 0, Integer.MAX_VALUE));
        }
        docs.addAll(docAclManager.getDeptBorrowDocsPage(aclIds, 0, Integer.MAX_VALUE));
        return docs;
    }

    /** What members share with the member (himself or what he belongs to). */
    private List<DocResourcePO> shared(long userId) throws BusinessException {
        String aclIds = Constants.getOrgIdsOfUser(userId) + "," + userId;
        List<DocResourcePO> docs = new ArrayList<DocResourcePO>();
        for (Long ownerId : docAclManager.getShareUserIds(aclIds)) {
            docs.addAll(docAclManager.getShareRootDocsPage(aclIds, ownerId, 0, Integer.MAX_VALUE));
        }
        return docs;
    }

    private static List<DocResourcePO> matching(List<DocResourcePO> docs, List<Long> frTypes, String title, List<Long> createIds) {
        Map<Long, DocResourcePO> seen = new java.util.LinkedHashMap<Long, DocResourcePO>();
        for (DocResourcePO doc : docs) {
            if ((frTypes == null || frTypes.contains(doc.getFrType()))
                    && (title == null || (doc.getFrName() != null && doc.getFrName().contains(title)))
                    && (createIds == null || createIds.contains(doc.getCreateUserId()))) {
                seen.put(doc.getId(), doc);
            }
        }
        return new ArrayList<DocResourcePO>(seen.values());
    }

    private static List<DocResourcePO> rows(List<DocResourcePO> docs, int first, int max) {
        int from = Math.max(0, Math.min(first, docs.size()));
        return new ArrayList<DocResourcePO>(docs.subList(from, Math.min(docs.size(), from + Math.max(0, max))));
    }

    @Override
    public Integer findAllDocCount(long folderId, long userId, String frType, String isAssociate) {
        return findAllDocCount(folderId, userId, frType, isAssociate, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Integer findAllDocCount(long folderId, long userId, String frType, String isAssociate, String projectType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folderId", folderId);
        String hql = "select count(*) from DocResourcePO where parentFrId = :folderId";
        if (projectType != null && projectType.trim().length() > 0) {
            hql += " and projectTypeId = :projectType";
            params.put("projectType", Long.valueOf(projectType.trim()));
        }
        List<Number> n = DBAgent.find(hql, params);
        return n.isEmpty() ? 0 : n.get(0).intValue();
    }

    @Override
    public List<DocResourcePO> findPageDocs(int startIndex, int rowCount, long folderId, long userId, String frType,
            String isAssociate) {
        return findPageDocs(startIndex, rowCount, folderId, userId, frType, isAssociate, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> findPageDocs(int startIndex, int rowCount, long folderId, long userId, String frType,
            String isAssociate, String projectType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folderId", folderId);
        String hql = "from DocResourcePO where parentFrId = :folderId";
        if (projectType != null && projectType.trim().length() > 0) {
            hql += " and projectTypeId = :projectType";
            params.put("projectType", Long.valueOf(projectType.trim()));
        }
        return rows(DBAgent.find(hql + " order by frOrder, createTime desc", params), startIndex - 1, rowCount);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocResourcePO> getSimpleQueryResult(com.rentedex.apps.doc.vo.SimpleDocQueryModel model, long folderId,
            byte libType, String isAssociate) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("folderId", folderId);
        params.put("path", "%." + folderId + ".%");
        params.put("rootPath", folderId + ".%");
        StringBuilder hql = new StringBuilder("from DocResourcePO where id <> :folderId and (parentFrId = :folderId or logicalPath like :path or logicalPath like :rootPath)");
        String name = model == null ? null : model.getPropertyName();
        String value = model == null || model.getValue1() == null ? "" : model.getValue1().trim();
        if ("frName".equals(name) || "keyWords".equals(name)) {
            hql.append(" and ").append(name).append(" like :value");
            params.put("value", "%" + value + "%");
        } else if ("frType".equals(name)) {
            hql.append(" and frType = :value");
            params.put("value", Long.valueOf(value));
        } else if ("createTime".equals(name)) {
            try {
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
                params.put("begin", day.parse(value));
                params.put("end", new java.util.Date(day.parse(model.getValue2().trim()).getTime() + 24L * 3600 * 1000));
            } catch (java.text.ParseException e) {
                throw new BusinessException(e.getMessage());
            }
            hql.append(" and createTime >= :begin and createTime < :end");
        } else if ("createUserId".equals(name)) {
            List<Long> makers = new ArrayList<Long>();
            makers.add(-1L);
            for (com.rentedex.ctp.organization.bo.V3xOrgMember member : ((com.rentedex.ctp.organization.manager.OrgManager) AppContext
                    .getBean("orgManager")).getMemberByIndistinctName(value)) {
                makers.add(member.getId());
            }
            hql.append(" and createUserId in (:makers)");
            params.put("makers", makers);
        }
        List<DocResourcePO> docs = DBAgent.find(hql + " order by frOrder, createTime desc", params);
        com.rentedex.ctp.common.dao.paginate.Pagination.setRowCount(docs.size());
        return rows(docs, com.rentedex.ctp.common.dao.paginate.Pagination.getFirstResult(),
                com.rentedex.ctp.common.dao.paginate.Pagination.getMaxResults());
    }
}
