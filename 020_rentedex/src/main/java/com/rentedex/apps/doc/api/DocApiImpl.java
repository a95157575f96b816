package com.rentedex.apps.doc.api;

import com.rentedex.apps.doc.bo.DocLibBO;
import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.apps.doc.bo.DocTreeBO;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.KnowledgeFavoriteManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.DocMgrUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.filemanager.V3XFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The document library's API for the other apps and the REST resources. The members that nothing in this program calls
 * answer UnsupportedOperationException.
 */
public class DocApiImpl extends AbstractDocApi {

	private DocHierarchyManager docHierarchyManager;
	private DocLibManager docLibManager;
	private KnowledgeFavoriteManager knowledgeFavoriteManager;

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setKnowledgeFavoriteManager(KnowledgeFavoriteManager knowledgeFavoriteManager) {
		this.knowledgeFavoriteManager = knowledgeFavoriteManager;
	}

	/** The member's personal library and the libraries of the account (range), disabled ones too. */
	@Override
	public List<DocLibBO> findDocLibs(Long userId, Long range) throws BusinessException {
		List<DocLibBO> libs = new ArrayList<DocLibBO>();
		libs.add(DocMgrUtils.docLibPOToBO(docLibManager.getPersonalLibOfUser(userId)));
		for (DocLibPO lib : docLibManager.getDocLibs(false, range)) {
			libs.add(DocMgrUtils.docLibPOToBO(lib));
		}
		return libs;
	}

	@Override
	public DocResourceBO getDocResource(Long id) throws BusinessException {
		return DocMgrUtils.docResourcePOToBO(docHierarchyManager.getDocResourceById(id));
	}

	@Override
	public String getDocResourceName(Long id) throws BusinessException {
		return docHierarchyManager.getNameById(id);
	}

	/** The member's collections (in his personal library) of these documents or items: maps of id and sourceId. */
	@Override
	public List<Map<String, Long>> findFavorites(Long userId, List<Long> sourceIds) throws BusinessException {
		return knowledgeFavoriteManager.getFavoriteSource(new ArrayList<Long>(sourceIds), userId);
	}

	/**
	 * Collects the item (a document, or another app's item of appKey) into the root folder of the member's personal
	 * library; favoriteType as KnowledgeFavoriteManager.saveDocFavorite's docSourceType. Returns the collection's id.
	 */
	@Override
	public Long favorite(Long userId, Long accountId, Long sourceId, Integer favoriteType, Integer appKey, Boolean hasAtt)
			throws BusinessException {
		DocResourcePO root = docHierarchyManager.getPersonalFolderOfUser(userId);
		return knowledgeFavoriteManager.saveDocFavorite(appKey, sourceId, Boolean.TRUE.equals(hasAtt), root.getId(), "",
				userId, accountId, favoriteType);
	}

	/** Removes the collection docId (-1: the signed-in member's collection of sourceId). */
	@Override
	public Boolean cancelFavorite(Long docId, Long sourceId) throws BusinessException {
		return knowledgeFavoriteManager.favoriteCancel(docId, sourceId);
	}

	private static UnsupportedOperationException notCalled() {
		return new UnsupportedOperationException("not called in this program");
	}

	@Override
	public List<Long> findFavoriteByType(Long userId, Long accountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Map<Long, Date> findFavoritesByType(Long userId, Long accountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public DocLibBO getPersonalLibOfUser(Long userId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public DocResourceBO getAccountFolder(Long accountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<Long> findDocLibsByOwner(Long userId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean isDocResourceExisted(Long id) throws BusinessException {
		throw notCalled();
	}

	@Override
	public void deleteDocResources(Long userId, List<Long> ids) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<DocResourceBO> findDocResources(List<Long> ids) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<DocResourceBO> findDocResourcesBySourceId(Long sourceId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<DocResourceBO> findDocResourcesByType(Long type, List<String> folders) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<DocTreeBO> findShareDocs(Long userId, Long accountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean hasDocsBySource(Long sourceId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean hasOpenPermission(Long memberId, Long resourceId) {
		throw notCalled();
	}

	@Override
	public String getPhysicalPath(String path, String datePattern, boolean createIfAbsent, int libType) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean canPigeonhole(int sourceType) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean hasSamePigeonhole(Long srcId, List<Long> folderIds, int defaultAccountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean hasSamePigeonhole(Long srcId, Long folderId, int defaultAccountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public List<Long> pigeonhole(Long resourceId, int sourceType, List<Long> folderIds, List<Boolean> isFolder, Long typeId,
			Long userId, Integer sId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Long getPigeonholeFolder(Long memberId, String resourceName, boolean isFolder) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Long pigeonholeWithoutAcl(Long memberId, Integer sourceModelId, Long formOperId, boolean isFolder, Long targetId,
			Integer defaultAccountId, String title) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Long attachmentPigeonhole(V3XFile v3xFile, Long userId, Long memberId, Long targetId, boolean isVersion,
			String title, Integer sId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public void moveWithoutAcl(Long docResourceId, Long srcFolderId, Long userId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public void updatePigehole(Long fileId, Long createUser, int sId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Long insertDocAction(Long resourceId, Long userId, Date actionTime, Integer actionType, Long sourceModelId,
			String ip) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Long getKnowledgeRiseCount(Long month, Date start, Date end) throws BusinessException {
		throw notCalled();
	}

	@Override
	public boolean isAllAccountExclude(Long accountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public Set<Long> getMemberIdsByAccount(Long currentAccountId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public DocResourceBO getProjectFolderByProjectId(Long projectId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public void updateDocResourceFRNameByColSummaryId(String name, Long summaryId) {
		throw notCalled();
	}

	@Override
	public void updateDocMetadataAvarchar1ByColSummaryId(String value, Long summaryId) {
		throw notCalled();
	}

	@Override
	public int getNextDocNum(Long parentId) throws BusinessException {
		throw notCalled();
	}

	@Override
	public void updatePigeHoleFile(int sourceModelId, Long userId, List<Long> docIds, Long currentDocId) throws BusinessException {
		throw notCalled();
	}
}
