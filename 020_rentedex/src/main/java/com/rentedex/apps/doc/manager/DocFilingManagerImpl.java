/*
 * Files records from other application modules into the document library and keeps those filed
 * copies current. Public pigeonholeAsLink overloads all lead into one private version. It checks
 * the target folder, the library and create permission, and reuses an entry already filed there.
 * Otherwise it builds a new DocResourcePO from the module's source object. A static map from
 * application key to DocFilingEnable beans supplies that source object and its name. An XML node
 * per application lists which getters feed which DocResourcePO setters or metadata columns;
 * handleFields reads that list by reflection. Related paths copy an attachment into a folder, move
 * a filed document, refresh filed entries and store form links.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.event.DocAddEvent;
import com.rentedex.apps.doc.event.DocFiledEvent;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocFromPotentPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMgrUtils;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Inherits the DAOs and managers it uses from DocHierarchyManagerImpl. It implements
 * SystemInitializer so the provider map can be filled at startup through initialize.
 */
public class DocFilingManagerImpl extends DocHierarchyManagerImpl implements DocFilingManager,SystemInitializer {
	private static final Log log = LogFactory.getLog(DocFilingManagerImpl.class);
	/**
	 * Static and shared by every instance. It maps an application key to the bean that resolves
	 * source ids of that application. It is filled by init, or lazily when the private
	 * pigeonholeAsLink finds it empty, and setFiledEnableMap can replace it.
	 */
	static Map<Integer, DocFilingEnable> filedEnableMap = new HashMap<Integer, DocFilingEnable>();
	
    @Override
    public void init(){
        // Each bean is registered under the key it reports itself. If two beans report the same
        // key, the one iterated last wins.
        Map<String,DocFilingEnable> indexEnables=AppContext.getBeansOfType(DocFilingEnable.class);
        if(indexEnables !=null){
          for (Iterator iterator = indexEnables.keySet().iterator(); iterator.hasNext();) {
             String key = (String) iterator.next();
             filedEnableMap.put(indexEnables.get(key).getAppEnumKey(), indexEnables.get(key));
          }
        }
    }
 
    /**
     * sourceIds and hasAttachments are read in parallel by index, so hasAttachments must be at
     * least as long as sourceIds. The result keeps the input order. An exception on one element
     * stops the loop, but entries already filed for earlier elements stay created.
     */
    @Override
	public List<Long> pigeonholeAsLink(Integer appEnumKey, List<Long> sourceIds,
			List<Boolean> hasAttachments, Long docLibId, Long destFolderId,
			Long userId, Integer pigeonholeType) throws BusinessException {
		List<Long> newIds = new ArrayList<Long>();
		for (int i=0;i< sourceIds.size(); i++) {
			newIds.add(pigeonholeAsLink(appEnumKey, sourceIds.get(i), hasAttachments.get(i), docLibId, destFolderId, userId, pigeonholeType));
		}
		return newIds;
	}

	@Override
    public Long pigeonholeAsLink(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long docLibId,
            Long destFolderId, Long userId,Integer pigeonholeType) throws BusinessException{
    	// Delegates with aclFlag TRUE, so create permission on the folder is checked when the
    	// target library is not the user's own.
    	return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, Boolean.TRUE,pigeonholeType);
    }
	@Override
	public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long destFolderId,
			Long userId,Integer pigeonholeType) throws BusinessException{
		// Passes a null docLibId, so the library is taken from the target folder and no mismatch
		// check applies. Permission is not checked.
		return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, null, destFolderId, userId, Boolean.FALSE,pigeonholeType);
	}
	@Override
	public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long docLibId,
			Long destFolderId, Long userId,Integer pigeonholeType) throws BusinessException{
		return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, Boolean.FALSE,pigeonholeType);
	}
	@Override
	public Long pigeonholeAsLinkWithoutAcl(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long docLibId,
			Long destFolderId, Long userId,Integer pigeonholeType,String keyWord) throws BusinessException{
		return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, Boolean.FALSE,pigeonholeType,keyWord);
	}
	/**
	 * Finds a child of destFolder whose name matches childFolderName, or creates one when isCreate
	 * is set. Returns null if destFolder does not exist, or if no child matches and isCreate is
	 * false.
	 */
	@Override
	public Long getPigeonholeFolder(Long destFolderId, String childFolderName, boolean isCreate) throws BusinessException {
		DocResourcePO destFolder = (DocResourcePO)docResourceDao.get(destFolderId);
		if(destFolder==null) return null;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("parentFrId", destFolder.getId());
		// The name is passed through SQLWildcardUtil.escape before it is used as a lookup value.
		params.put("frName", SQLWildcardUtil.escape(childFolderName));
        List<DocResourcePO> docs = this.docDao.findBy(DocResourcePO.class, params);
        DocResourcePO toFolder = null;
        // When several children match, the first returned one is reused.
        if(Strings.isNotEmpty(docs)) {
        	toFolder = docs.get(0);
        } else if(isCreate) {//create
        	// A new folder is created without a permission check, as the system admin, with type
        	// 31, in the parent's library.
        	toFolder = this.createFolderByTypeWithoutAcl(childFolderName, Long.valueOf(31L), Long.valueOf(destFolder.getDocLibId()), destFolder.getId(), OrgConstants.SYSTEM_ADMIN_ID);
        } 
		return toFolder!=null ? toFolder.getId() : null;
	}
	/**
	 * Copies an uploaded file into a document folder as a new document with source type 4. When
	 * needClone is set, the physical file and its V3XFile record are duplicated under a new id
	 * first. The document records the original file id as its favorite source either way.
	 */
	@Override
	public Long attachmentPigeonhole(V3XFile v3xFile, Long destFolderId, Long memberId, Long accountId, boolean needClone, String keyWord,Integer pigeonholeType) throws BusinessException {
		if (v3xFile == null) {
			throw new BusinessException("doc.annex.copy.error.source.noexist");
		}
		DocResourcePO destFolder = (DocResourcePO)docResourceDao.get(destFolderId);
		if (destFolder == null || !destFolder.getIsFolder()) {
			throw new BusinessException("目标文件夹不存在");
		}
		DocLibPO docLib = docLibManager.getDocLibById(destFolder.getDocLibId());

		DocStorageSpacePO space = docSpaceApi.getDocSpaceByUserId(memberId);
		// The file must fit in the member's remaining space, and equality passes. With total 100
		// and used 80, a size of 20 gives 100, which is not less than 100, so it passes. A size of
		// 21 throws.
		if (space.getTotalSpaceSize() < v3xFile.getSize()+space.getUsedSpaceSize()) {
			throw new BusinessException("doc.personal.storage.not.enough");
		}
		
		V3XFile newFile = v3xFile;
		// The storage folder is resolved even when no clone is made. Any failure in this block,
		// including the copy or the save, is reported as the same destination-folder error.
		try {
			String attFolder = fileManager.getFolder(new Date(), true);
			if(needClone){
				Long fileId = UUIDLong.longUUID();
				FileUtils.copyFile(fileManager.getFile(v3xFile.getId()), new File(attFolder, String.valueOf(fileId)));
				// The clone gets the new id, new dates, and the given member and account. The
				// physical copy already sits under that id in the dated folder.
				newFile = (V3XFile)v3xFile.clone();
				newFile.setId(fileId);
				newFile.setCreateDate(new Date());
				newFile.setCreateMember(memberId);
				newFile.setAccountId(accountId);
				newFile.setUpdateDate(new Date());
				fileManager.save(newFile);
				
			}
		} catch (Exception e) {
			throw new BusinessException("doc.annex.copy.error.dest.folder.noexist");
		}
		
		DocResourcePO dr = new DocResourcePO();
		dr.setIdIfNew();
		dr.setSourceType(4);
		// Uses the original file's id, not the clone's, so the document points back at the file it
		// was filed from.
		dr.setFavoriteSource(v3xFile.getId());
		dr.setKeyWords(keyWord);
		dr.setPigeonholeType(pigeonholeType);
		
		uploadFileWithoutAcl(newFile, Long.valueOf(destFolder.getDocLibId()), docLib.getType(), destFolderId, memberId, destFolder.getCommentEnabled(), destFolder.isVersionEnabled(), dr, destFolder.getRecommendEnable().booleanValue(), false);
		// Images get an HTML body and PDFs a Pdf body. The body content is the record's source id
		// as it stands after the upload call has filled dr.
		if (dr.isImage() || dr.isPDF()) {
			DocBodyPO body = new DocBodyPO();
			body.setCreateDate(new Date());
			body.setBodyType(dr.isImage()?"HTML":"Pdf");
			body.setContent(dr.getSourceId().toString());
			saveBody(dr.getId(), body);
		}
		docActionManager.insertDocAction(memberId, accountId, new Date(), DocActionEnum.create.key(), dr.getId(), "create");
		
		return dr.getId();
	}


	
	/**
	 * Moves an already-filed document, identified by its source id and the edoc_account filing
	 * type, into destFolderId without permission checks. If nothing matches, it returns without
	 * error. If several match, only the first is moved.
	 */
	@Override
	public void moveDocWithoutAcl(Long userId, Long sourceId, Long destFolderId) throws BusinessException {
		if (sourceId == null || destFolderId == null) {
			throw new BusinessException("sourceId或者destFolderId为null");
		}
		DocResourcePO destFolder = (DocResourcePO)docResourceDao.get(destFolderId);
		if (destFolder == null || !destFolder.getIsFolder()) {
			throw new BusinessException("目标文件夹不存在");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pigeonholeType", Constants.PigeonholeType.edoc_account.ordinal());
		params.put("sourceId", sourceId);
        List<DocResourcePO> docs = this.docDao.findBy(DocResourcePO.class, params);
        if(Strings.isNotEmpty(docs)) {
        	DocResourcePO srcDoc = docs.get(0);
    		if (srcDoc == null) {
    			throw new BusinessException("目标文档不存在");
    		}
    		// A document already in the target folder is left untouched. The last argument is the
    		// target folder's depth, counted as the dot-separated segments of its logical path, so
    		// "1.5.9" gives 3.
    		if (!destFolderId.equals(srcDoc.getParentFrId())) {
    			this.moveDocWithoutAcl(srcDoc, Long.valueOf(srcDoc.getDocLibId()), Long.valueOf(destFolder.getDocLibId()), destFolder.getId(), userId, false, destFolder.getCommentEnabled(), destFolder.getRecommendEnable().booleanValue(),destFolder.getLogicalPath().split("\\.").length);
    		}
        }
	}

    /**
     * Passes an empty keyword, so callers without keywords reach the same private path.
     */
    public Long pigeonholeAsLink(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long docLibId,
    		Long destFolderId, Long userId, Boolean aclFlag,Integer pigeonholeType) throws BusinessException {
      return pigeonholeAsLink(appEnumKey, sourceId, hasAttachments, docLibId, destFolderId, userId, aclFlag, pigeonholeType, "");
    }
    
    /**
     * @param userId
     *            userId
     * @param docLibId
     *            docLibId
     * @param destFolderId
     *            目标目录id
     * @param sourceId
     *            被归档对象id
     * @param appEnumKey
     *            应用枚举值
     * @param aclFlag
     *            是否需要检测权限
     * @return Long 归档生成的文档id
     * @throws BusinessException
     *             BusinessException
     */
    private Long pigeonholeAsLink(Integer appEnumKey,Long sourceId, boolean hasAttachments, Long docLibId,
            Long destFolderId, Long userId, Boolean aclFlag,Integer pigeonholeType,String keyWord) throws BusinessException {

        if (null == destFolderId) {
            throw new BusinessException("目标文件夹ID为空,无法创建文件归档");
        }

        DocResourcePO destFolder = (DocResourcePO)docResourceDao.get(destFolderId);
        if (destFolder == null) {
            throw new BusinessException("目标文件夹不存在");
        }

        // A given docLibId must match the folder's library. After this check docLibId is always
        // replaced by the folder's own library, so later steps use the folder's library even when
        // the caller passed null.
        if (((destFolderId != null) && (docLibId != null)) && (destFolder.getDocLibId() != docLibId.longValue())) {
        	throw new BusinessException("所选目标文件夹与文档库不一致");
        }
        docLibId = destFolder.getDocLibId();
        
        // Permission is checked only when the library is not part of the user's own and the caller
        // asked for the check. Filing into one's own library never needs create rights.
        boolean needCheckAcl = isNotPartOfMyLib(userId, docLibId);

        if (needCheckAcl && aclFlag) {
            boolean hasPermission = hasCreatePermission(destFolder, userId, Constants.getOrgIdsOfUser(userId));
            if (!hasPermission) {
                throw new BusinessException("doc_deal_no_acl");
            }
        }
        // Looks for an entry with the same source and content type in the same folder. The outcome
        // then depends on the application. Collaboration and form entries are reindexed, set to
        // source type 2 and reused. Info entries are set to source type 15 and reused. Every other
        // application gets a duplicate-name error.
        Long oldId = hasSamePigeonhole(destFolderId, appEnumKey, sourceId);
        if (oldId != null) {
            // Indexing failures are only logged, so a reused entry is still returned. For
            // applications that then throw the duplicate error, the reindex has already run.
            if (AppContext.hasPlugin("index")) {
                try {
                    indexApi.update(oldId, Integer.valueOf(ApplicationCategoryEnum.doc.getKey()));
                    super.updateLink(oldId);
                }
                catch (Exception e) {
                    log.error("全文检索入库", e);
                }
            }
            if(appEnumKey !=ApplicationCategoryEnum.collaboration.getKey() && appEnumKey != ApplicationCategoryEnum.form.getKey()) {
            	if(appEnumKey==ApplicationCategoryEnum.info.getKey()) {
            		docResourceDao.updateSourceType(sourceId,destFolderId,15); //来源类型更新为15
            		return oldId;
            	}else{
            		// The gov-only flag only chooses which duplicate-name message key is thrown.
            		boolean isGovVersion = (Boolean) SysFlag.is_gov_only.getFlag();
                    if(isGovVersion)
                    	throw new BusinessException("doc_move_dupli_name_failure_gov_alert");
                    throw new BusinessException("doc_move_dupli_name_failure_alert");
            	}
            	
            }
            docResourceDao.updateSourceType(sourceId,destFolderId,2); //来源类型更新为2
            return oldId;
        }
        
        // Fills the provider map on first use when initialize has not yet populated it, or when
        // setFiledEnableMap installed an empty map.
        if (filedEnableMap.isEmpty()) {
        	this.init();
        }

        if (!filedEnableMap.containsKey(appEnumKey)) {
            log.warn("归档类型(" + ApplicationCategoryEnum.valueOf(appEnumKey).name() + ") 错误或者未初始化");
            throw new BusinessException("本模块归档类型错误或者未初始化");
        }

        // The provider turns the source id into the object whose getters feed the new entry, plus
        // the name it is filed under.
        DocPigeonholeBO docPigeonholeVO = filedEnableMap.get(appEnumKey).getDocPigeonhole(sourceId);

        Node appNode = (Node) getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());

        // The application's XML node must carry a numeric contentType attribute. It becomes both
        // the entry's type and its mime type.
        Long contentType = Long.valueOf(((Element) appNode).getAttribute("contentType"));

        // Source type 2 marks a filed entry. The favorite-only handling for types 3 and 4 in
        // pigeonholeOrFavoriteDoc is not used here.
        Long id = pigeonholeOrFavoriteDoc(docPigeonholeVO.getObject(), appNode, sourceId,
                hasAttachments, docPigeonholeVO.getName(), contentType,docLibId,destFolderId,userId,pigeonholeType,2,keyWord);

        // After the entry is saved, the follow-up runs in order: a latest-alert, an index update,
        // an operation log, a filed action and two events. Only index failures are caught. An
        // exception in any other step reaches the caller after the entry already exists.
        if (id != null) {
			final DocResourcePO dr2 = getDocResourceById(id);

			docAlertLatestManager.addAlertLatest(dr2,
					(byte) 1, userId, new Date(),
					"doc.alert.add.doc", null);
			if (AppContext.hasPlugin("index")) {
				try {
					indexApi.update(dr2.getId(), Integer
							.valueOf(ApplicationCategoryEnum.doc.getKey()));
				} catch (Exception e) {
					log.error("全文检索入库", e);
				}
			}

			this.operationlogManager.insertOplog(id, destFolderId,
					ApplicationCategoryEnum.doc, "log.doc.pigeonhole",
					"log.doc.pigeonhole.desc", new Object[] {AppContext.currentUserName(),
					Constants.getAppEnumI18nValue(appEnumKey + ""), dr2
							.getFrName()});

			// The action is recorded against the source id, not the new document id. DocFiledEvent
			// carries both.
			docActionManager.insertDocAction(userId, Long.valueOf(AppContext
					.currentAccountId()), new Date(), DocActionEnum.filed.key(),
					sourceId, "filed");

			DocFiledEvent event = new DocFiledEvent(this);
			event.setAppKey(appEnumKey);
			event.setSourcesID(sourceId);
			event.setDocId(id);
			EventDispatcher.fireEvent(event);

			DocAddEvent docAddEvent = new DocAddEvent(this);
			docAddEvent.setCreateType(DocAddEvent.CREATETYPE_PIGEONHOLE);
			docAddEvent
					.setDocResourceBO(DocMgrUtils.docResourcePOToBO(dr2));
			EventDispatcher.fireEvent(docAddEvent);
		}

        return id;
    }
    
	/**
	 * Refreshes every entry filed from sourceId, in any folder, from the source object's current
	 * state. It relies on the provider map already being filled, because unlike the private
	 * pigeonholeAsLink it never calls init.
	 */
	@Override
	public void updatePigeHoleFile(Long sourceId,int appEnumKey,Long userId) throws BusinessException{
		if(sourceId==null)
			return ;
		List<DocResourcePO> list= getPigeonholeFile(appEnumKey,sourceId);
		if(list == null)
			return ;
		for (DocResourcePO docResource : list) {
	
    		DocPigeonholeBO summary = filedEnableMap.get(appEnumKey).getDocPigeonhole(sourceId);
    		// A null source object ends the whole method, so entries not yet reached in the loop
    		// keep their old values.
    		if(summary.getObject()==null)
    			return ;
    		// Source type 2 is saved only if the application's node has a doc_resources table,
    		// since that branch is what calls update.
    		docResource.setSourceType(2); 
        	Node app = (Node) getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
        	updatePigeHoleFile(summary.getObject(), app, sourceId, summary.getName(), userId, docResource);
		}

	}
	
	/**
	 * Entries are found through objectIds, while the name and field values come from the single
	 * source object for sourceId. Every matched entry gets the same name and metadata.
	 */
	@Override
	public void bulkUpdatePigeHoleFile(Long sourceId,List<Long> objectIds,int appEnumKey,Long userId) throws BusinessException {
		if(sourceId==null || objectIds.isEmpty())
			return ;
		// Null means the application has no content type mapping. An empty list is still passed on
		// to the bulk update.
		List<Long> idList = getMutlPigeonholeFileIds(appEnumKey, objectIds);
		if(idList == null)
			return ;
    		DocPigeonholeBO summary = filedEnableMap.get(appEnumKey).getDocPigeonhole(sourceId);
    		if(summary.getObject()==null)
    			return ;
        	Node app = (Node) getNodesMap().get(ApplicationCategoryEnum.valueOf(appEnumKey).name());
        	bulkUpdatePigeHoleFile(summary.getObject(), app, sourceId, summary.getName(), userId, idList);

	}
	/**
	 * Stores one form link row per "formid.operationid" pair, each tied to docresid and to
	 * sourceId as the affair. Pairs are separated by "|". For example, "11.22|33.44" inserts
	 * (11,22) and (33,44). Each pair must contain a dot and two numbers. Empty, "null" or null
	 * input inserts nothing, and the result is always null.
	 */
	@Override
	public Long pigeonFormpotent(Long sourceId,Long docresid,String formids)
			throws BusinessException {
		if("".equals(formids) || "null".equals(formids) || formids==null){
			return null;
		}
		if(formids.indexOf("|")>-1) {
			for (int i = 0; i < formids.split("\\|").length; i++) {
				String formid="";
				String operationid="";
				DocFromPotentPO docform= new DocFromPotentPO();
				String[] showDetailsArray = formids.split("\\|");
				String[] showDetails = showDetailsArray[i].split("\\.");
					formid=showDetails[0];
					operationid=showDetails[1];
					docform.setFormid(Long.valueOf(formid));
					docform.setOperationid(Long.valueOf(operationid));
					docform.setDocresid(docresid);
					docform.setAffairid(sourceId);
					docFromPotentDao.insert(docform);
			}
		}else {
			String[] showDetails = formids.split("\\.");
			String formid="";
			String operationid="";
			DocFromPotentPO docform= new DocFromPotentPO();
				formid=showDetails[0];
				operationid=showDetails[1];
				docform.setFormid(Long.valueOf(formid));
				docform.setOperationid(Long.valueOf(operationid));
				docform.setDocresid(docresid);
				docform.setAffairid(sourceId);
				docFromPotentDao.insert(docform);
		}
		return null;
	}
	@Override
	public List queryFormpotent(BasePO bm) throws BusinessException {
		return docFromPotentDao.query(bm);
	}
	
	    /**
	     * Null arguments answer false without touching the map. An unknown key throws instead of
	     * answering false, and the map is not filled lazily here.
	     */
	    @Override
		public boolean hasPigeonholeSource(Integer appKey, Long sourceId) throws BusinessException {
	        if (appKey == null || sourceId == null) {
	            return false;
	        }

	        if (!filedEnableMap.containsKey(appKey)) {
	            throw new BusinessException("归档类型(" + appKey + ") 错误");
	        }

	        return filedEnableMap.get(appKey).isExistPigeonholeSource(sourceId);
	    }

    
    @Override
    public List<DocResourcePO> findFiledDocsByPage(Long forderId, Long contentType, Long userId) throws BusinessException {
        // Delegates to the inherited paging query, passing false and 1 as its fixed arguments.
        return super.findAllDocsByPage(false, forderId, contentType, userId, 1);
    }
    
    @Override
	public List<DocResourcePO> findFiledDocsByPage(Long forderId, Long contentType, Integer pageNo, Integer pageSize,
			Long userId) throws BusinessException {
    	return super.findAllDocsByPage(forderId, contentType, pageNo, pageSize, userId, 1);
	}

    @Override
    public List<DocResourcePO> findAllFiledDocs(Long forderId, Long contentType, Long userId) throws BusinessException {
        // Same folder and content type filter as the paged variants, but through the overload that
        // takes a null value and an empty string array.
        return super.findAllDocsByPage(false, forderId, contentType, userId,null, new String[0]);
    }

    /**
     * Returns the id of the first entry under parentId with this source id and the content type of
     * the application. It returns null when the application maps to no content type, which
     * disables the duplicate check in pigeonholeAsLink.
     */
    Long hasSamePigeonhole(long parentId, final int appEnumKey, long sourceId) {
        Long contentId = Constants.getContentTypeIdByAppEnumKey(appEnumKey);
        if(contentId == null) return null;
        String hql = "from DocResourcePO dr where dr.parentFrId = ? and sourceId = ? and frType = ?";
		List<DocResourcePO> drs = docResourceDao.findVarargs(hql, parentId, sourceId, contentId);
		return CollectionUtils.isNotEmpty(drs)?drs.get(0).getId():null;
    }
    
   /**
    * Searches every folder, not just one, for entries of this source and content type. Null stands
    * for an application without a content type mapping.
    */
   private List<DocResourcePO> getPigeonholeFile(int appEnumKey,long sourceId){
    	Long contentId = Constants.getContentTypeIdByAppEnumKey(appEnumKey);
       if(contentId != null) {
        String hql = "from DocResourcePO dr where dr.sourceId = ? and dr.frType = ?";
		return docResourceDao.findVarargs(hql, sourceId, contentId);
       }
		return null;
    }
    
   /**
    * The parameter named appEnumKey actually carries the content type id, matched against frType.
    * Only ids are selected, for the bulk update.
    */
   private List<Long> getMutlPigeonholeFileIds(int appEnumKey,List<Long> sourceIds){
	    	Long contentId = Constants.getContentTypeIdByAppEnumKey(appEnumKey);
	       if(contentId != null) {
	    	Map<String,Object>  params = new HashMap<String,Object>();
	    	params.put("sourceIds", sourceIds);
	    	params.put("appEnumKey", contentId);
	        String hql = "select id from DocResourcePO dr where dr.sourceId in (:sourceIds) and dr.frType = :appEnumKey";
			return DBAgent.find(hql,params);
	       }
			return null;
	    }
    /**
     * Each child element of the application node names a table, and the field maps are rebuilt for
     * each table. Other table names have their fields read but not applied.
     */
    private void updatePigeHoleFile(Object appObject,Node appNode,Long sourceId,String name,Long userId,DocResourcePO docResource)throws BusinessException{
    	for (Node table = appNode.getFirstChild(); table != null; table = table.getNextSibling()) {
            String tableName = table.getNodeName();
            Map drMetadatas = new HashMap();
            Map metadatas = new HashMap();
            
            if (table.getNodeType() == Node.ELEMENT_NODE) {
            	handleFields(appObject, tableName, table, drMetadatas, metadatas);
            	if ("doc_resources".equals(tableName)) {
                    // The name is set both before and after the configured setters run. The final
                    // setFrName makes sure a configured setter cannot override the provider's
                    // name.
                    docResource.setFrName(name);
                    docResource.setLastUserId(userId);

                    docResource.setLastUpdate(new Timestamp((new Date()).getTime()));

                    // Setter order follows HashMap iteration and is unspecified. Reflection
                    // failures are logged and that one field is skipped while the rest still
                    // apply.
                    Set<Method> keys = drMetadatas.keySet();
                    for (Method m : keys) {
                        try {
                            m.invoke(docResource, drMetadatas.get(m));
                        }
                        catch (IllegalArgumentException e) {
                            log.error("归档 pigeonholeWithoutAcl: ", e);
                        }
                        catch (IllegalAccessException e) {
                            log.error("归档 pigeonholeWithoutAcl: ", e);
                        }
                        catch (InvocationTargetException e) {
                            log.error("归档 pigeonholeWithoutAcl: ", e);
                        }
                    }
                    docResource.setFrName(name);
                    docResourceDao.update(docResource);
                }else if ("doc_metadata".equals(tableName)) {
    				Set<String> keys = metadatas.keySet();
    				docMetadataManager.updateMetadata(docResource.getId(), metadatas);
    			}
            }
		
    	}
    }
    
    /**
     * Same table walk as the single update, but the doc_resources branch writes only the name and
     * the update time to all given ids. The metadata branch writes the configured columns to all
     * of them.
     */
    private void bulkUpdatePigeHoleFile(Object appObject,Node appNode,Long sourceId,String name,Long userId,List<Long> docResourceIds) throws BusinessException {
    	for (Node table = appNode.getFirstChild(); table != null; table = table.getNextSibling()) {
            String tableName = table.getNodeName();
            Map drMetadatas = new HashMap();
            Map metadatas = new HashMap();
            Map docResourceParam = new HashMap();
            if (table.getNodeType() == Node.ELEMENT_NODE) {
            	handleFields(appObject, tableName, table, drMetadatas, metadatas);
            	if ("doc_resources".equals(tableName)) {
                    docResourceParam.put("frName",name);
                    docResourceParam.put("lastUpdate",new Timestamp((new Date()).getTime()));
                    docResourceDao.bulkUpdateByParam(docResourceIds, docResourceParam);
                }else if ("doc_metadata".equals(tableName)) {
    				docMetadataManager.bulkUpdateMetadata(docResourceIds, metadatas);
    			}
             }
		}
    }
    
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Long pigeonholeWithoutAclByType(Object appObject,Node appNode,Long sourceId, boolean hasAttachments, String name,Long contentType,Long destLibId, Long destFolderId, Long userId,Integer pigeonholeType)
    		throws BusinessException{
    	// Public entry for filing with source type 2 and no keyword, bypassing folder, permission
    	// and duplicate checks.
    	return pigeonholeOrFavoriteDoc(appObject, appNode, sourceId, hasAttachments, name, contentType,destLibId,destFolderId,userId,pigeonholeType,2,"");
    }
    
    /**
     * Unlike the update paths, the field maps here accumulate over all tables of the node before
     * one entry is built. Callers must have resolved the library and folder already.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
	Long pigeonholeOrFavoriteDoc(Object appObject,Node appNode,Long sourceId, boolean hasAttachments, String name,Long contentType,Long destLibId
    		, Long destFolderId, Long userId,Integer pigeonholeType,Integer docSourceType,String keyWord) throws BusinessException{
        Long newId = null;
        Map drMetadatas = new HashMap();
        Map metadatas = new HashMap();

        for (Node table = appNode.getFirstChild(); table != null; table = table.getNextSibling()) {
            String tableName = table.getNodeName();

            if (table.getNodeType() == Node.ELEMENT_NODE) {
                handleFields(appObject, tableName, table, drMetadatas, metadatas);
            }
        }

        Timestamp now = new Timestamp(System.currentTimeMillis());
        DocResourcePO dr = new DocResourcePO();
        dr.setParentFrId(destFolderId);
        dr.setAccessCount(0);
        dr.setCommentCount(0);
        dr.setCommentEnabled(false);
        dr.setCreateTime(now);
        dr.setCreateUserId(userId);
        dr.setDocLibId(destLibId);
        dr.setIsFolder(false);
        // Orders the new entry one below the folder's current minimum. A minimum of 5 gives 4.
        dr.setFrOrder(getMinOrder(destFolderId) - 1);
        dr.setFrSize(0l);
        dr.setFrType(contentType);
        dr.setLastUpdate(now);
        dr.setLastUserId(userId);
        dr.setSourceId(sourceId);
        dr.setStatus(Byte.parseByte("2"));
        dr.setStatusDate(now);
        dr.setMimeTypeId(contentType);
        dr.setMimeOrder(docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId()).getOrderNum());
        dr.setIsCheckOut(false);
        dr.setHasAttachments(hasAttachments);
        dr.setSourceType(docSourceType);
        dr.setKeyWords(keyWord);
        dr.setPigeonholeType(pigeonholeType);
        // For source types 3 and 4 the source id is also kept as the favorite source. Creator and
        // last user come from the metadata column reference1, which must then hold a Long.
        if(docSourceType!=null&&(docSourceType.intValue()==3||docSourceType.intValue()==4)) {
        	dr.setFavoriteSource(sourceId);
        	Long memberId = (Long)metadatas.get("reference1");
        	dr.setCreateUserId(memberId);
            dr.setLastUserId(memberId);
        }
        // Configured setters run after the defaults above, so the XML configuration can override
        // any of them except the name, which is set afterwards.
        Set<Method> keys = drMetadatas.keySet();
        for (Method m : keys) {
            try {
                m.invoke(dr, drMetadatas.get(m));
            }catch (Exception e) {
                log.error("归档 pigeonholeWithoutAcl: ", e);
            }
        }
        dr.setFrName(name);
        // Metadata is stored under the id returned by the save, so the entry must exist before its
        // metadata is added.
        newId = docResourceDao.saveAndGetId(dr);
        docMetadataManager.addMetadata(newId, metadatas);
        return newId;
    
    }
    /**
     * Reads each field element that has a method attribute. It calls that no-argument getter on
     * appObject and sorts the value into a setter-to-value map or a column-to-value map by table
     * name. Elements without a method attribute are ignored. A failing getter is logged and leaves
     * the value null.
     */
    void handleFields(Object appObject, String name, Node table, Map drMetadatas, Map metadatas) {
        for (Node prop = table.getFirstChild(); prop != null; prop = prop.getNextSibling()) {
            if (prop.getNodeType() == Node.ELEMENT_NODE) {
                NamedNodeMap atts = prop.getAttributes();

                if (null != atts.getNamedItem("method")) {
                    String methodName = atts.getNamedItem("method").getNodeValue();
                    Object value = null;
                    try {
                        Method method = appObject.getClass().getMethod(methodName, new Class[] {});
                        value = method.invoke(appObject, new Object[] {});
                    }
                    catch (Exception e) {
                        log.error("归档 pigeonholeWithoutAcl: ", e);
                    }

                    String valueClassName = atts.getNamedItem("type").getNodeValue();
                    Class valueClass = null;

                    // A dotted type name is loaded as a class and the value is cast to it. A
                    // ClassCastException is not caught here and leaves handleFields. A plain name
                    // maps to a primitive class. Any other plain name leaves valueClass null, so
                    // the setter lookup below fails and is only logged.
                    if (valueClassName.contains(".")) {
                        try {
                            valueClass = Class.forName(valueClassName);
                            // 验证返回值类型
                            valueClass.cast(value);
                        }
                        catch (ClassNotFoundException e) {
                            log.error("归档 pigeonholeWithoutAcl: ", e);
                        }
                    }
                    else {
                        if ("byte".equals(valueClassName)) {
                            valueClass = Byte.TYPE;
                        }
                        else if ("short".equals(valueClassName)) {
                            valueClass = Short.TYPE;
                        }
                        else if ("int".equals(valueClassName)) {
                            valueClass = Integer.TYPE;
                        }
                        else if ("long".equals(valueClassName)) {
                            valueClass = Long.TYPE;
                        }
                        else if ("float".equals(valueClassName)) {
                            valueClass = Float.TYPE;
                        }
                        else if ("double".equals(valueClassName)) {
                            valueClass = Double.TYPE;
                        }
                        else if ("char".equals(valueClassName)) {
                            valueClass = Character.TYPE;
                        }
                        else if ("boolean".equals(valueClassName)) {
                            valueClass = Boolean.TYPE;
                        }
                    }

                    if ("doc_resources".equals(table.getNodeName())) {
                        try {
                            // The setter is looked up on DocResourcePO by the setMethod attribute
                            // and the parameter class above. If none matches, the field is dropped
                            // from the entry.
                            Method setMethod = DocResourcePO.class.getMethod(atts.getNamedItem("setMethod")
                                    .getNodeValue(), new Class[] { valueClass });
                            drMetadatas.put(setMethod, value);
                        }
                        catch (Exception e) {
                            log.error("归档 pigeonholeWithoutAcl: ", e);
                        }
                    }
                    else if ("doc_metadata".equals(table.getNodeName())) {
                        String column = atts.getNamedItem("column").getNodeValue();
                        // For avarchar columns other than avarchar1, strings longer than 85
                        // characters are cut to 83 plus "...". A 100-character value becomes 86
                        // characters. These values must be strings for the cast.
                        if (column != null && column.indexOf("avarchar") > -1 && !"avarchar1".equals(column)) {
                            if (value != null && ((String) value).length() > 85) {
                                value = ((String) value).substring(0, 83) + "...";
                            }
                        }
                        metadatas.put(column, value);
                    }
                }
            }
        }
    }

	/**
	 * Startup hook that fills the provider map. Running it again re-registers the same keys.
	 */
	public void initialize() {
		this.init();
	}

	/**
	 * No cleanup, so the static provider map keeps its entries.
	 */
	public void destroy() {
		
	}
	/**
	 * Replaces the map for every instance. Installing an empty map makes the next filing call
	 * reload providers through init.
	 */
	public static void setFiledEnableMap(
			Map<Integer, DocFilingEnable> filedEnableMap) {
		DocFilingManagerImpl.filedEnableMap = filedEnableMap;
	}	
}
