/*
 * Saves, moves, checks and cancels a user's favorites ("collect" entries) in a document library.
 * saveDocFavorite first checks that the target folder exists and that the library has no favorite
 * for the source yet. When docSourceType is 3, it links an existing document or files an
 * application item through its registered handler in filedEnableMap. Any other value treats
 * sourceId as a file id and copies that file into the user's space. After that it records actions,
 * alerts, the search index and the operation log. Lookup methods redirect a favorite whose type is
 * not 21 to its favoriteSource. The public save and cancel methods then refresh the collection
 * ETag date in knowledgePageManager.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.dao.KnowledgeDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.event.DocFavoriteEvent;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 文件收藏管理类
 */
public class KnowledgeFavoriteManagerImpl extends DocFilingManagerImpl implements KnowledgeFavoriteManager {
	private static final Log log = LogFactory.getLog(KnowledgeFavoriteManagerImpl.class);

	/**
	 * Collaborators set through setters; none is checked for null, so each must be wired before
	 * the save, update or cancel methods run.
	 */
	private KnowledgeDao knowledgeDao;
	private DocHierarchyManager docHierarchyManager;
	private DocActionManager docActionManager;
	private KnowledgePageManager knowledgePageManager;
	
	public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
		this.knowledgePageManager = knowledgePageManager;
	}
	
	/**
	 * Returns the id of the new favorite entry, or null when the chosen branch produced none;
	 * business rule failures are thrown as BusinessException with a message key.
	 */
	@Override
	public Long saveDocFavorite(Integer appEnumKey, Long sourceId, boolean hasAttachment, 
			Long destFolderId, String keyword, Long userId,Long accountId ,Integer docSourceType)
			throws BusinessException {
		DocResourcePO destFolder = (DocResourcePO) docResourceDao.get(destFolderId);
		if (destFolder == null) {
			throw new BusinessException("doc.forder.noexist");
		}
		// The duplicate check is per library, not per folder: a source already favorited anywhere
		// in the destination folder's library is refused.
		DocResourcePO drp = knowledgeDao.findDocByFavoriteSource(destFolder.getDocLibId(), sourceId);
		if (drp != null)
			throw new BusinessException("doc.collect.old");
		Long id = null;
		// Stays true except for document sources, whose link entry is not added to the full-text
		// index.
		boolean toIndex = true;
		if (docSourceType == 3) {
			Node appNode = null;
			Long contentType;
			if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
				contentType = 21L;
				toIndex = false;
			} else {
				// The configuration node for the application category, looked up by enum name,
				// supplies the contentType attribute used as the type of the filed copy.
				appNode = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
				contentType = Long.valueOf(((Element) appNode).getAttribute("contentType"));
			}
			if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
				DocResourcePO sourceDr = (DocResourcePO) docResourceDao.get(sourceId);
				if (sourceDr == null) {
					throw new BusinessException("doc.jsp.knowledge.sourceDoc.deleted");
				}
				// Refuses when the destination folder already holds an entry of type 51 with the
				// source document's name.
				if (hasSameNameAndSameTypeDr(destFolderId, sourceDr.getFrName(), 51L)) {
					throw new BusinessException("doc.upload.dupli.name.failure.alert");
				}
				drp = createLinkWithoutAcl(sourceId, destFolder.getDocLibId(), destFolderId, userId, keyword, "favorite");
				id = drp.getId();
			} else {
				// Only categories with a handler registered in filedEnableMap can be favorited;
				// other categories fail with a localized message naming the category.
				if (!filedEnableMap.containsKey(appEnumKey)){
					throw new BusinessException(ResourceUtil.getString("doc.collect.type.error", ApplicationCategoryEnum.valueOf(appEnumKey).name()));
				}
				// The handler turns sourceId into the object and display name that
				// pigeonholeOrFavoriteDoc stores under the destination folder.
				DocPigeonholeBO docPigeonholeVO = filedEnableMap.get(appEnumKey).getDocPigeonhole(sourceId);
				id = pigeonholeOrFavoriteDoc(docPigeonholeVO.getObject(), appNode, sourceId, hasAttachment, docPigeonholeVO.getName(), contentType, destFolder.getDocLibId(),destFolderId, userId,null,docSourceType,keyword);
			}
	    }else{
	    	id = attachmentFavoriteDoc(sourceId ,destFolder ,  userId, accountId, keyword);
	    }
		if (id != null) {
			// For document links the collect action is recorded against the original document, so
			// it counts toward the source; other favorites record it against the new entry.
			if(docSourceType == 3 && appEnumKey == ApplicationCategoryEnum.doc.getKey()){
				docActionManager.insertDocAction(userId, accountId, new Date(), DocActionEnum.collect.key(), sourceId, DocActionEnum.collect.name());
			}else{
				docActionManager.insertDocAction(userId, accountId, new Date(), DocActionEnum.collect.key(), id, DocActionEnum.collect.name());
			}
			
			// Re-reads the saved entry and fires the event only when it points back to something,
			// preferring favoriteSource over sourceId; an attachment favorite, for example,
			// carries the original file id as favoriteSource.
			drp = getDocResourceById(id);
			if (drp.getSourceId() != null || drp.getFavoriteSource() != null) {
				Long sorceId = drp.getFavoriteSource() == null ? drp.getSourceId():drp.getFavoriteSource();
				DocFavoriteEvent event = new DocFavoriteEvent(drp,sorceId );
				EventDispatcher.fireEvent(event);
			}
            // Alert and index failures are logged and swallowed, so the favorite already saved is
            // kept.
            try {
                docAlertLatestManager.addAlertLatest(drp, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
                if(AppContext.hasPlugin("index") && toIndex)  {
                	indexApi.add(id,ApplicationCategoryEnum.doc.getKey());
                }
            } catch (Exception e) {
                log.error("全文检索入库错误",e);
            }
            // The operation log targets the source document when the entry's sourceId resolves to
            // a resource, and the new favorite otherwise.
            DocResourcePO dr = docHierarchyManager.getDocResourceById(drp.getSourceId());
            Long docId = drp.getId();
            if(null != dr){
            	docId = dr.getId();
            }
			operationlogManager.insertOplog(docId, destFolderId, ApplicationCategoryEnum.doc,
					"log.doc.favorite",
					"log.doc.favorite.desc", AppContext.currentUserName(),
					Constants.getAppEnumI18nValue(appEnumKey + ""), drp.getFrName());
		}
		// Runs even when id is null, so the collection ETag date changes on every call that does
		// not throw.
		knowledgePageManager.updateCollectionETagDate();
		return id;
	}

	/**
	 * With textMessage true, the message key of a failure is replaced by its localized text and
	 * the original exception kept as cause; otherwise the exception is rethrown unchanged.
	 */
	@Override
	public Long saveDocFavorite4ZhiXin(Integer appEnumKey, Long sourceId, boolean hasAttachment, Long destFolderId,
			String keyword, Long userId, Long accountId, Integer docSourceType, boolean textMessage) throws BusinessException {
		try {
			return saveDocFavorite(appEnumKey, sourceId, hasAttachment, destFolderId, keyword, userId, accountId, docSourceType);
		} catch (BusinessException e) {
			if (!textMessage) {
				throw e;
			}
			throw new BusinessException(ResourceUtil.getString(e.getMessage()), e);
		}
	}

	/**
	 * 知识管理门户收藏修改收藏信息
	 */
	@Override
	public String updateDocFavorite(Map<String, String> param) throws BusinessException {
		String keyword = param.get("keyword");
		String sDocId = param.get("docId");
		Long destFolderId  = Long.valueOf(param.get("destFolderId"));
		// No docId means a new favorite: the other parameters are parsed and saved, and business
		// failures become the string "error" instead of an exception.
		if (Strings.isBlank(sDocId)) {
			String appEnumKey = param.get("appEnumKey");
			Long sourceId = Long.valueOf(param.get("sourceId"));
			boolean hasAtts = Boolean.valueOf(param.get("hasAtts"));
			// Defaults to 3, which selects the application item path in saveDocFavorite.
			Integer favoriteType = 3;
			if (Strings.isNotBlank(param.get("favoriteType"))) {
				favoriteType = Integer.valueOf(param.get("favoriteType"));
			}
			try {
				this.saveDocFavorite(Integer.valueOf(appEnumKey), sourceId, hasAtts, destFolderId, keyword, 
						Long.valueOf(AppContext.currentUserId()), Long.valueOf(AppContext.currentAccountId()), favoriteType);
				return "ok";
			} catch (BusinessException e) {
				return "error";
			}
		}
		// With a docId the existing favorite is moved, using the userId passed in the map rather
		// than the session user.
		Long docId = Long.valueOf(sDocId);
		Long userId = Long.valueOf(param.get("userId"));
		return updateDocFavorite(docId, destFolderId, keyword, userId);
	}
	
	@Override
	public String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId) throws BusinessException {
		// Moves an existing favorite: the logical path becomes the folder's path plus "." plus
		// docId, so folder path "1.5" and doc 9 give "1.5.9".
		DocResourcePO doc = getDocResourceById(docId);
		DocResourcePO folder = getDocResourceById(destFolderId);
		doc.setLogicalPath(folder.getLogicalPath() + "." + docId);
		doc.setKeyWords(keyword);
		doc.setLastUpdate(new Timestamp(new Date().getTime()));
		doc.setLastUserId(userId);
		doc.setParentFrId(destFolderId);
		docResourceDao.update(doc);
		docAlertLatestManager.addAlertLatest(doc, (byte) 5, userId, new Date(), "doc.jsp.alert.favorite.doc",
				null);
		//至少让docResource入库后，子线程dao才能查到数据
		final Long finalDocId = docId;
		try {
			// The index update runs on its own thread and its errors are only logged; the method
			// returns "ok" without waiting for it.
			Thread t = new Thread(){
				@Override
				public void run(){
					try {
						Thread.sleep(10*1000);
						indexApi.update(finalDocId, ApplicationCategoryEnum.doc.getKey());
					} catch (Exception e) {
						log.error("全文检索入库修改出错：", e);
					}
				}
			};
			t.start();
			// updateLink runs on the calling thread right after the index thread starts.
			docHierarchyManager.updateLink(docId);
		} catch (Exception e) {
			log.error("全文检索入库修改出错：", e);
		}
		
		operationlogManager.insertOplog(docId, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite",
				"log.doc.favorite.desc", AppContext.currentUserName(),ApplicationCategoryEnum.doc.name(), doc.getFrName());
		return "ok";
	}

	/**
	 * Same move as the four-argument version, but it first creates the favorite when docId is null
	 * and updates the index synchronously; a failed creation returns "fail".
	 */
	@Override
	public String updateDocFavorite(Long docId, Long destFolderId, String keyword, Long userId, Integer appEnumKey,
			Long sourceId, boolean hasAttachment,Integer docSourceType) throws BusinessException {
		if (docId == null) {
			try {
				// Uses the private saveDocFavorite, which takes the account from AppContext, fires
				// no favorite event and does not refresh the ETag date.
				docId = saveDocFavorite(appEnumKey, sourceId, hasAttachment, destFolderId, keyword, userId,docSourceType);
			} catch (BusinessException e) {
				return "fail";
			}
		}
		DocResourcePO doc = getDocResourceById(docId);
		DocResourcePO folder = getDocResourceById(destFolderId);
		doc.setLogicalPath(folder.getLogicalPath() + "." + docId);
		doc.setKeyWords(keyword);
		doc.setLastUpdate(new Timestamp(new Date().getTime()));
		doc.setLastUserId(userId);
		doc.setParentFrId(destFolderId);
		docResourceDao.update(doc);
		docAlertLatestManager.addAlertLatest(doc, (byte) 5, userId, new Date(), "doc.jsp.alert.favorite.doc",
				null);
		try {
			indexApi.update(docId, ApplicationCategoryEnum.doc.getKey());
			docHierarchyManager.updateLink(docId);
		} catch (Exception e) {
			log.error("全文检索入库修改出错：", e);
		}
		DocResourcePO docRes = doc.getSourceId() == null ? null : docHierarchyManager.getDocResourceById(doc.getSourceId());
		operationlogManager.insertOplog(docRes != null ? docRes.getId() : docId, destFolderId, ApplicationCategoryEnum.doc, "log.doc.favorite",
				"log.doc.favorite.desc", AppContext.currentUserName(),ApplicationCategoryEnum.doc.name(), doc.getFrName());
		return "ok";
	}

	/**
	 * 批量判断是否已经收藏
	 */
	@Override
	public List<Boolean> hasFavoriteByIds(List<String> docIds) throws BusinessException {
		// Returns one Boolean per input id, in input order, checked against the current user's
		// personal library; an empty input gives an empty list.
		List<Boolean> hasFaorited = new ArrayList<Boolean>();
		if (Strings.isNotEmpty(docIds)) {
			DocLibPO lib = docLibManager.getPersonalLibOfUser(AppContext.currentUserId());
			List<Long> ids = new ArrayList<Long>();
			for (String sId : docIds) {
				ids.add(Long.valueOf(sId));
			}
			List<DocResourcePO> sourceDoc = docHierarchyManager.getDocsByIds(ids);
			List<Long> sourceIds = new ArrayList<Long>();
			Map<Long, Long> docId2sourceId = new HashMap<Long, Long>();
			for(DocResourcePO doc : sourceDoc){
				// An id that is itself a favorite with a favoriteSource, and not of type 21, is
				// checked through its source instead of its own id.
				if (doc.getFrType() != 21L && doc.getFavoriteSource() != null) {
					sourceIds.add(doc.getFavoriteSource());
					docId2sourceId.put(doc.getId(), doc.getFavoriteSource());
				}
			}
			// Original ids and mapped sources go into a single DAO query, so both kinds of lookup
			// share one round trip.
			sourceIds.addAll(ids);
			List<DocResourcePO> fdocs = knowledgeDao.findDocsByFavoriteSourceIds(lib.getId(), sourceIds);
			Map<Long, DocResourcePO> sourceId2Doc = new HashMap<Long, DocResourcePO>();
			for (DocResourcePO doc : fdocs) {
				sourceId2Doc.put(doc.getFavoriteSource(), doc);
			}
			// Example: doc 7 has type 20 and favoriteSource 3, so it is true only if the library
			// holds a favorite of source 3, whatever is favorited for 7.
			for (Long docId : ids) {
				Long sourceId = docId2sourceId.get(docId);
				if ((sourceId != null && sourceId2Doc.get(sourceId) != null)
						|| (sourceId == null && sourceId2Doc.get(docId) != null)) {
					hasFaorited.add(Boolean.TRUE);
				} else {
					hasFaorited.add(Boolean.FALSE);
				}
			}
		}
		return hasFaorited;
	}
	
	@Override
	public Boolean hasFavorite(String docId)throws BusinessException{
		// Uses the session user; true when a favorite for the id, or for its redirected source,
		// exists in that user's personal library.
		return this.getFavoriteSource(Long.valueOf(docId), Long.valueOf(AppContext.currentUserId())) != null ;
	}

	@Override
	public DocResourcePO getFavoriteSource(Long sourceId, Long userId) throws BusinessException {
		// Returns null when no favorite exists; the same type 21 exception as in hasFavoriteByIds
		// applies to the redirection.
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		DocResourcePO sourceDoc = docHierarchyManager.getDocResourceById(sourceId);
		if (sourceDoc != null && sourceDoc.getFrType() != 21L && sourceDoc.getFavoriteSource() != null) {
			sourceId = sourceDoc.getFavoriteSource();
		}
		return knowledgeDao.findDocByFavoriteSource(lib.getId(), sourceId);
	}

	/**
	 * 获取收藏Map 
	 */
	@Override
	public List<Map<String, Long>> getFavoriteSource(List<Long> docIds, Long userId){
		DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
		// The caller's list is extended in place with redirected sources, so it must be mutable;
		// favoriteCancel reads the "id" key of the returned maps.
		if(!docIds.isEmpty()){
			//首先判断是否为收藏
			List<DocResourcePO> docs = docDao.findBy(DocResourcePO.class,CommonTools.newHashMap("id", docIds));
			for (DocResourcePO doc : docs) {
				if(doc.getFrType() != 21L&&doc.getFavoriteSource() != null){
					docIds.add(doc.getFavoriteSource());
				}
			}
		}
		return knowledgeDao.findDocByFavoriteSource(lib.getId(), docIds);
	}

	public void setKnowledgeDao(KnowledgeDao knowledgeDao) {
		this.knowledgeDao = knowledgeDao;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	@Override
	public Boolean favoriteCancel(Long docId, Long sourceId) throws BusinessException {
		// A docId of -1 means the caller only knows the source; the favorite's id is then resolved
		// from the session user's library.
		if (docId == -1L) {
			DocResourcePO sourceDoc = docHierarchyManager.getDocResourceById(sourceId);
			if (sourceDoc != null && sourceDoc.getFrType() != 21L && sourceDoc.getFavoriteSource() != null) {
				sourceId = sourceDoc.getFavoriteSource();
			}
			List<Map<String, Long>> collectMap = this.getFavoriteSource(CommonTools.newArrayList(sourceId), Long.valueOf(AppContext.currentUserId()));
			if (!collectMap.isEmpty()) {
				docId = (Long) collectMap.get(0).get("id");
			}
			DocResourcePO sourceDr = (DocResourcePO) docResourceDao.get(sourceId);
			if (sourceDr == null) {
				// Falls back to a lookup by source id when sourceId is not itself a resource id.
				sourceDr = docHierarchyManager.getDocResBySourceId(sourceId);
			}
			// The collect count is lowered only when a favorite was found, and is floored at zero:
			// a stored count of 0 stays 0.
			if (sourceDr != null && !collectMap.isEmpty()) {
				int count = sourceDr.getCollectCount() - 1;
				sourceDr.setCollectCount(count >= 0 ? count : 0);

				docResourceDao.update(sourceDr);
			}
		}

		// Removal and action cleanup happen before indexing, so an index failure returns FALSE
		// with the entry already removed and without refreshing the ETag date.
		DocResourcePO dr = docHierarchyManager.getDocResourceById(docId);
		if (dr != null) {
			docHierarchyManager.removeDocWithoutAcl(dr, AppContext.currentUserId(), true);
			docActionManager.deleteDocActionBySubject(sourceId, DocActionEnum.collect.key());
			try {
	            if(AppContext.hasPlugin("index")) {
	            	indexApi.delete(docId,ApplicationCategoryEnum.doc.getKey());
	            }
			} catch (Exception e) {
				log.error("全文检索删除入库出错：",e);
				return Boolean.FALSE;
			}
		}
		knowledgePageManager.updateCollectionETagDate();
		return Boolean.TRUE;
	}

	@Override
	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}

	/**
	 * Same flow as the public saveDocFavorite, minus the favorite event and ETag refresh; the
	 * operation log always targets the new entry.
	 */
	private Long saveDocFavorite(Integer appEnumKey, Long sourceId, boolean hasAttachment,
			Long destFolderId, String keyword, Long userId, Integer docSourceType)
			throws BusinessException {
		Long accountId = AppContext.currentAccountId();
		DocResourcePO destFolder = (DocResourcePO) docResourceDao.get(destFolderId);
		if (destFolder == null) {
			throw new BusinessException("doc.forder.noexist");
		}
		DocResourcePO drp = knowledgeDao.findDocByFavoriteSource(destFolder.getDocLibId(), sourceId);
		if (drp != null)
			throw new BusinessException("doc.collect.old");
		Long id = null;
		boolean toIndex = true;
		if (docSourceType == 3) {
			Node appNode = null;
			Long contentType;
			if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
				contentType = 21L;
				toIndex = false;
			} else {
				appNode = DocHierarchyManagerImpl.getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
				contentType = Long.valueOf(((Element) appNode).getAttribute("contentType"));
			}
			if (appEnumKey == ApplicationCategoryEnum.doc.getKey()) {
				DocResourcePO sourceDr = (DocResourcePO) docResourceDao.get(sourceId);
				if (sourceDr == null) {
					throw new BusinessException("doc.jsp.knowledge.sourceDoc.deleted");
				}
				if (hasSameNameAndSameTypeDr(destFolderId, sourceDr.getFrName(), 51L)) {
					throw new BusinessException("doc.upload.dupli.name.failure.alert");
				}
				drp = createLinkWithoutAcl(sourceId, destFolder.getDocLibId(), destFolderId, userId, keyword, "favorite");
				id = drp.getId();
			} else {
				if (!filedEnableMap.containsKey(appEnumKey)){
					throw new BusinessException(ResourceUtil.getString("doc.collect.type.error", ApplicationCategoryEnum.valueOf(appEnumKey).name()));
				}
				DocPigeonholeBO docPigeonholeVO = filedEnableMap.get(appEnumKey).getDocPigeonhole(sourceId);
				id = pigeonholeOrFavoriteDoc(docPigeonholeVO.getObject(), appNode, sourceId, hasAttachment, docPigeonholeVO.getName(), contentType, destFolder.getDocLibId(),destFolderId, userId,null,docSourceType,keyword);
			}
		}else{
			id = attachmentFavoriteDoc(sourceId ,destFolder ,  userId, accountId, keyword);
		}
		if (id != null) {
			if(docSourceType == 3 && appEnumKey == ApplicationCategoryEnum.doc.getKey()){
				docActionManager.insertDocAction(userId, accountId, new Date(), DocActionEnum.collect.key(), sourceId, DocActionEnum.collect.name());
			}else{
				docActionManager.insertDocAction(userId, accountId, new Date(), DocActionEnum.collect.key(), id, DocActionEnum.collect.name());
			}
			DocResourcePO dr = getDocResourceById(id);
			try {
				docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
				if(AppContext.hasPlugin("index") && toIndex)  {
					indexApi.add(id,ApplicationCategoryEnum.doc.getKey());
				}
			} catch (Exception e) {
				log.error("全文检索入库错误",e);
			}
			operationlogManager.insertOplog(id, destFolderId, ApplicationCategoryEnum.doc,
					"log.doc.favorite",
					"log.doc.favorite.desc", AppContext.currentUserName(),
					Constants.getAppEnumI18nValue(appEnumKey + ""), dr.getFrName());
		}
		return id;
	}

	/**
	 * 知识收藏
	 */
	private Long attachmentFavoriteDoc(Long fileURL , DocResourcePO destFolder ,  Long userId, Long accountId, String keyword)throws BusinessException {
		DocResourcePO drp = new DocResourcePO();
		// The id is fixed before upload because drp is handed to uploadFileWithoutAcl to be filled
		// and then read back.
		drp.setIdIfNew();
		V3XFile v3xFile;
		try {
			v3xFile = fileManager.getV3XFile(fileURL);
		} catch (Exception e) {
			throw new BusinessException("doc.annex.copy.error.source.noexist", e);
		}
		if (v3xFile == null) {
			throw new BusinessException("doc.annex.copy.error.source.noexist");
		}

		DocStorageSpacePO space =  docSpaceApi.getDocSpaceByUserId(userId);
		// Quota check: total 100, used 90 and a file of 20 give 100 < 110, so the copy is refused
		// before any bytes move.
		if (space.getTotalSpaceSize() < space.getUsedSpaceSize() + v3xFile
				.getSize()) {
			throw new BusinessException("doc.personal.storage.not.enough");
		}
		// Refuses when an entry of type 21 with the same file name already exists in the
		// destination folder.
		if(hasSameNameAndSameTypeDr(destFolder.getId() , v3xFile.getFilename() , 21L)){
			throw new BusinessException("doc.upload.dupli.name.failure.alert");
		}
		String attFolder = null;
		// 这个目录用来放置拷贝后的文件
		try {
			attFolder = fileManager.getFolder(new Date(), true);
		} catch (Exception e1) {
			throw new BusinessException("doc.annex.copy.error.dest.folder.noexist");
		}
		V3XFile newFile;
		try {
			Long fileId = UUIDLong.longUUID();
			// The copy is stored under a new id in today's folder and its metadata is cloned from
			// the original with new creation data, so the favorite does not share the original
			// file.
			FileUtils.copyFile(fileManager.getFile(fileURL), new File(attFolder, String.valueOf(fileId)));

			newFile = (V3XFile) v3xFile.clone();
			newFile.setId(fileId);
			newFile.setCreateDate(new Date());
			newFile.setCreateMember(userId);
			newFile.setAccountId(accountId);
			newFile.setUpdateDate(new Date());
			fileManager.save(newFile);
		} catch (Exception e) {
			throw new BusinessException("doc.annex.copy.error", e);
		}

		DocResourcePO parent = (DocResourcePO) docResourceDao.get(destFolder.getId());
		drp.setSourceType(4);
		drp.setKeyWords(keyword);
		// Keeping the original file id as favoriteSource is what lets the per-library duplicate
		// check in saveDocFavorite refuse a second favorite of the same file.
		drp.setFavoriteSource(fileURL);
		// The new entry takes the comment, version and recommend settings of its parent folder.
		uploadFileWithoutAcl(newFile, destFolder.getDocLibId(), Constants.PERSONAL_LIB_TYPE, destFolder.getId(), userId,
				parent.getCommentEnabled(), parent.isVersionEnabled(), drp, parent.getRecommendEnable(), true);
		// Images and PDFs also get a body whose content is the sourceId that the upload left on
		// drp, typed HTML for images and Pdf otherwise.
		if (drp.isImage() || drp.isPDF()) {
			DocBodyPO body = new DocBodyPO();
			body.setCreateDate(new Date());
			body.setBodyType(drp.isImage() ? "HTML" : "Pdf");
			body.setContent(drp.getSourceId().toString());
			saveBody(drp.getId(), body);
		}
		// A create action is recorded here in addition to the collect action the caller records.
		docActionManager.insertDocAction(userId, AppContext.currentAccountId(), new Date(), DocActionEnum.create.key(), drp.getId(), "create");
		return drp.getId();
	}

    /**
     * Both lookups by type delegate straight to knowledgeDao for the given library and type.
     */
    @Override
    public List<Long> findFavoriteByType(Long libId, Long frType) {
    return knowledgeDao.findFavoriteByType(libId, frType);
    }

    @Override
    public Map<Long, Date> findFavoritesByType(Long libId, Long frType) {
    return knowledgeDao.findFavoritesByType(libId, frType);
    }
}
