/*
 * Serves mobile document-center requests. It reads libraries, folders and documents through
 * DocHierarchyManager, DocLibManager and the ACL managers, and turns each DocResourcePO into an
 * MArchiveListItem or MArchive view object via MArchiveUtils. Each method takes the current user
 * from AppContext, so calls need a request context with a logged-in user. Folder listings pick one
 * of three queries by the folder's frType and page the result in the query, while collections and
 * recommendations load a full list and page it in memory. getArchiveByID follows reference
 * documents to their source, then fills body content, attachments and a verify code, and writes a
 * view log when the library asks for one.
 */
package com.rentedex.apps.m1.archive.manager.impl;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.vo.DocCollectVO;
import com.rentedex.apps.doc.vo.DocDynamicVO;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.doc.vo.SimpleDocQueryModel;
import com.rentedex.apps.m1.archive.bo.MArchiveUtils;
import com.rentedex.apps.m1.archive.manager.MArchiveManager;
import com.rentedex.apps.m1.archive.vo.MArchive;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.content.MContentUtils;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.form.bo.MFormUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.mainbody.handler.impl.HtmlMainbodyHandler;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文档中心管理管理接口实现类
 *
 */
public class MArchiveManagerImpl implements MArchiveManager {
	
	/**
	 * Resource keys read through ResourceUtil to build the error messages for an invalid folder ID
	 * and for a failed search.
	 */
	private final static String C_sArchive_docId_invalid = "m1.archive.docId_Invalid";
	private final static String C_sArchive_search_document_fail = "m1.archive.search_document_fail";
	private final static Log log = LogFactory.getLog(MArchiveManagerImpl.class);
	
	/**
	 * Collaborators are injected by the setters below and none is created here, so each must be
	 * set before any method that uses it runs.
	 */
	private DocLibManager docLibManager;
    private DocAclManager docAclManager;
    private DocMimeTypeManager docMimeTypeManager;
    private OrgManager orgManager;
    private AttachmentManager attachmentManager;
    private DocHierarchyManager docHierarchyManager;
    private AffairManager affairManager;
    private DocAclNewManager docAclNewManager;
    private KnowledgePageManager knowledgePageManager;
    private DocActionUseManager docActionUseManager;
    private FileManager fileManager;
    private OperationlogManager operationlogManager;
	
    public void setDocAclNewManager(DocAclNewManager docAclNewManager) {
		this.docAclNewManager = docAclNewManager;
	}

	public void setOperationlogManager(OperationlogManager operationlogManager) {
		this.operationlogManager = operationlogManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setKnowledgePageManager(KnowledgePageManager knowledgePageManager) {
		this.knowledgePageManager = knowledgePageManager;
	}

	public void setDocActionUseManager(DocActionUseManager docActionUseManager) {
		this.docActionUseManager = docActionUseManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	/**
	 * 获取文档资料库列表
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MList<MArchiveLibrary> getArchiveLibraries(long companyID, int from) throws BusinessException{
	    // 当前用户ID、登录单位ID
	    Long currentUserId = AppContext.currentUserId();
	    // The login account is compared with each library's domain below to decide whether the
	    // library name gets an account suffix.
	    Long domainId = AppContext.getCurrentUser().getLoginAccount();
	    // 获取当前用户可见的所有资料夹
	    List<DocLibPO> docLibs = this.docLibManager.getDocLibsByUserIdNav(currentUserId, domainId);
	    // 是否显示集团资料库
	    boolean showGroupLib = Constants.isShowGroupLib();
	    // 是否显示协同文档库
	    boolean showEdocLib = AppContext.getCurrentUser().isInternal() && Constants.edocModuleEnabled();
	    // 过滤不可见的资料库
	    if(CollectionUtils.isNotEmpty(docLibs)){
			// Removal goes through the Iterator so the list can shrink during the walk. Since &&
			// binds tighter than ||, a library is dropped if it is a group library while those are
			// hidden, an edoc library while those are hidden, or has status 0.
			Iterator<DocLibPO> iter = docLibs.iterator();
			while(iter.hasNext()){
				DocLibPO docLib = iter.next();
				if(!showGroupLib && docLib.isGroupLib() // 是否显示集团资料库
						|| !showEdocLib && docLib.isEdocLib() // 是否显示协同文档库
						|| docLib.getStatus() == 0 // 资料库状态：删除
						){
					iter.remove();
				}
			}
		}
	    
	    // Root folders for all libraries come back in one call keyed by library ID; a library with
	    // no root entry in the map is skipped below and does not appear in the result.
	    List<Long> libIds = CommonTools.getIds(docLibs);
		Map<Long, DocResourcePO> rootMap = this.docHierarchyManager.getRootMapByLibIds(libIds);
	    
	    List<MArchiveLibrary> mArchiveLibraryList = new ArrayList<MArchiveLibrary>();

	    try {
		    // 没有资料库数据就直接返回空的mArchiveLibraryList
		    if(CollectionUtils.isNotEmpty(docLibs)) {
		    	
		    	for(DocLibPO docLibPO: docLibs) {
		    		DocResourcePO doc = rootMap.get(docLibPO.getId());
		    		if(doc != null) {
		    			String[] path = null;
		    			MArchiveLibrary mArchiveLibrary = new MArchiveLibrary();
		    			mArchiveLibrary.setCompanyID(companyID);
		    			mArchiveLibrary.setCreatorID(doc.getCreateUserId());
		    			mArchiveLibrary.setDocLibID(doc.getId());
		    			// lendType is the number of dot-separated segments in the root's logical
		    			// path, counted only when a dot appears after the first character: "12.34"
		    			// gives 2, while "12" or a null path gives 0.
		    			if (doc.getLogicalPath() != null && doc.getLogicalPath().indexOf(".") > 0) {
		    				path = doc.getLogicalPath().split("\\.");
		    			}
		    			int lendType = path == null ? 0 : path.length;
		    			mArchiveLibrary.setLendType(lendType);
		    			mArchiveLibrary.setType(docLibPO.getType());

		    			// The root folder's frName serves as a key into the DocResource bundle, so
		    			// the name shown is the localized text for that key.
		    			String libName = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", doc.getFrName());
		                // 如果当前单位ID与资料夹单位ID不一致，则需要添加单位名称后缀，否则直接设置名称
		                if (domainId != null && domainId != docLibPO.getDomainId()) {
		                    // A library from another login account gets the account short name in
		                    // parentheses, e.g. "Docs(HQ)"; a blank short name leaves the plain
		                    // name.
		                    String accountShortName = Functions.getAccountShortName(docLibPO.getDomainId());
		                    if (StringUtils.isNotBlank(accountShortName)) {
		                        libName += "(" + accountShortName + ")";
		                        mArchiveLibrary.setName(libName);
		                    } else {
		                        mArchiveLibrary.setName(libName);
		                    }
		                } else {
		                	mArchiveLibrary.setName(libName);
		                }
		    			
		                // libraryTotal is always reported as 0; no count is computed here.
		                int libraryTotal = 0;
		            	// This replaces the name set above, including any account suffix.
		            	if ("doc.contenttype.mydoc".equals(doc.getFrName())) { // 个人文档使用移动端的名称
		                	mArchiveLibrary.setName(ResourceUtil.getString("m1." + doc.getFrName()));
		            	}
		            	mArchiveLibrary.setLibraryTotal(libraryTotal);
		    			
		    			mArchiveLibraryList.add(mArchiveLibrary);
		    		}
		    	}

		    }
	    }catch(Exception e) {
	    	// Failures inside the loop are logged and rethrown with a code chosen by the caller:
	    	// from 5 gives -1013 and any other value gives -2011. Errors from the lookups before
	    	// this try propagate unchanged.
	    	log.error("getArchiveLibraries_error=",e);
	    	if(from == 5){
        		throw MAppContextUtils.getException("-1013", e.getMessage());
    		}else{
        		throw MAppContextUtils.getException("-2011", e.getMessage());
    		}
	    }
	    
	    // An empty library list still yields a non-null MList with an empty value.
	    MList<MArchiveLibrary> list = new MList<MArchiveLibrary>();
	    list.setValue(mArchiveLibraryList);
		return list;
	}
	
	/**
	 * 获取文档资料库列表内容
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MPageData<MArchiveListItem> getArchiveList(long archiveID, int from, int startIndex,int rowCount) throws BusinessException{
		// Validates archiveID, loads the parent folder, chooses the query by the parent's frType,
		// sorts and converts the rows, and localizes the folder name that is returned with the
		// page.
		long userId = AppContext.currentUserId();
		
		// archiveID 为 0 或 -1 时视为无效
        if (archiveID != 0 && archiveID != -1L) {
        	// A missing parent is reported as deleted, with code -1008 for from 5 and -2004
        	// otherwise.
        	DocResourcePO parent = this.docHierarchyManager.getDocResourceById(archiveID);
        	if(parent == null){
        		if(from == 5)
            		throw MAppContextUtils.getException("-1008",ResourceUtil.getString("m1.archive.doc.delete"));
            	else
            		throw MAppContextUtils.getException("-2004",ResourceUtil.getString("m1.archive.doc.delete"));
        	}
        	long frType  = parent.getFrType();
        	
        	// These filters stay null, so the borrow and share queries run with no type, title or
        	// creator restriction.
        	List<Long> frTypeList = null;
        	String title = null;
        	List<Long> createIds = null;
        	Integer count = 0;
        	List<DocResourcePO> resultList = null;
        	if(frType == 35L){//查询借阅文档的数据
        	    resultList = docHierarchyManager.getAllBorrowDoc(startIndex, rowCount, frTypeList, title, createIds, userId);
        	    count = docHierarchyManager.getAllBorrowDocCount(frTypeList, title, createIds, userId);
        	}else if(frType == 34L){//查询个人共享文档
            	resultList = docHierarchyManager.getAllPersonAlShareDoc(startIndex,rowCount,frTypeList,title,createIds,userId);
            	count = docHierarchyManager.getAllPersonAlShareDocCount(frTypeList,title,createIds,userId);
        	}else{
        		// Only findPageDocs gets startIndex plus one; the borrow and share queries get the
        		// caller's value unchanged. A request for startIndex 0 therefore reaches
        		// findPageDocs as 1.
        		startIndex = startIndex + 1;
        		// from 6 passes "quote" as the association flag to both the page query and its
        		// count, so the two filter alike; other callers pass an empty string.
        		String isAssociate = from==6?"quote":"" ;
        		resultList = docHierarchyManager.findPageDocs(startIndex,rowCount,archiveID,userId,frType + "",isAssociate);
        		count = docHierarchyManager.findAllDocCount(archiveID,userId,frType + "",isAssociate);
        	}
        	// 按排序号升序排列，排序号相同时按创建时间倒序排列
        	if(CollectionUtils.isNotEmpty(resultList)){
        		// Sorting runs after paging, so it orders only the rows of this page, not the
        		// whole folder.
        		Collections.sort(resultList,new Comparator<DocResourcePO>() {
					@Override
					public int compare(DocResourcePO o1, DocResourcePO o2) {
						// Sorts by frOrder ascending through subtraction. Ties fall back to
						// createTime, newest first, and a null createTime sorts after a non-null
						// one. Example: orders 2 and 5 give -3, so order 2 comes first; two items
						// with order 3 put the one created later first.
						int result = o1.getFrOrder() - o2.getFrOrder();
						if(result == 0){
							Date t1 = o1.getCreateTime();
							Date t2 = o2.getCreateTime();
							if(t1 != null && t2!=null){
								return -t1.compareTo(t2);
							}
							if(t1==null){
								return 1;
							}
							if(t2==null){
								return -1;
							}
							return 0;
						}
						return result;
					}
				});
        	}
        	
        	List<MArchiveListItem> mArchiveListItemList = new ArrayList<MArchiveListItem>();
        	if(CollectionUtils.isNotEmpty(resultList)) {
        		for(DocResourcePO docr:resultList) {
        			// Each row is built with the detail flag false, as in searchArchive and the
        			// collection and recommendation lists; getArchiveByID passes true.
        			MArchiveListItem mArchiveListItem = MArchiveUtils.getMArchiveListItem(docr, docHierarchyManager, userId, orgManager, affairManager, docAclManager, from, docLibManager ,false,docAclNewManager);
        			
        			mArchiveListItemList.add(mArchiveListItem);
        		}
        	}
        	
	    	// The DocTreeVO is built only to learn whether the parent's name needs localizing;
	    	// frType 47 forces localizing either way.
	    	DocTreeVO vo = new DocTreeVO(parent);
	    	//先判断是否需要国际化
	    	DocMVCUtils.setNeedI18nInVo(vo);
	    	String folderName = parent.getFrName();
	    	
	    	if(vo.getNeedI18n() || 47L == frType){
	    		// The share folder uses the mobile key with the m1. prefix, and other localized
	    		// folders use the DocResource bundle.
	    		if("doc.contenttype.myshare".equals(parent.getFrName())){
	        		folderName = ResourceUtil.getString("m1." + parent.getFrName());
	        	}else {
	        		folderName = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", parent.getFrName());
	        	}
	    	}
        	// A null count from the query is reported as a total of 0.
        	return MPageUtils.convert2PageObj(mArchiveListItemList,count == null ? 0 : count,folderName);
        } else {
        	// archiveID 0 or -1 is rejected with the same from-based code split as a missing
        	// parent, and the message carries the rejected ID.
        	if(from == 5){
        		throw MAppContextUtils.getException("-1008", ResourceUtil.getString(C_sArchive_docId_invalid) + ",libraryType = " + archiveID);
        	}
        	else{
        		throw MAppContextUtils.getException("-2004", ResourceUtil.getString(C_sArchive_docId_invalid) + ",libraryType = " + archiveID);
        	}
        	
        }
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public MPageData<MArchiveListItem> refreshMArchiveItemList(long lastestID, int startIndex,int rowCount) throws BusinessException {
		// Returns the items that come before lastestID within the requested page of its parent
		// folder, by calling getArchiveList with from 5.
		DocResourcePO docr = this.docHierarchyManager.getDocResourceById(lastestID);
		MPageData<MArchiveListItem> resultPage = new MPageData<MArchiveListItem>();
		// A missing document, or one whose parent ID is 0, yields an empty MPageData rather than
		// an error.
		if(docr != null && docr.getParentFrId() != 0) {
			MPageData<MArchiveListItem>  mPageData = this.getArchiveList(docr.getParentFrId(), 5, startIndex, rowCount);
			List<MArchiveListItem> srcList = mPageData.getDataList();
			List<MArchiveListItem> targetList = new ArrayList<MArchiveListItem>();
			if(CollectionUtils.isNotEmpty(srcList)) {
				// Copying stops at the first item that matches lastestID: for a page [A, B, X, C]
				// and lastestID X the result is [A, B]. If X is not on the page, the whole page is
				// returned.
				for(MArchiveListItem result:srcList) {
					long archiveID = result.getArchiveID();
					if(archiveID != lastestID) {
						targetList.add(result);
					}else {
						break;
					}
				}
			}
			
			// The total is the size of the trimmed list, not the folder's full count.
			resultPage = MPageUtils.convert2PageObj(targetList, targetList.size());
		}
		
		return resultPage;
	}
	
	/**
	 * 根据资料ID获取文档详细内容 
	 * 支持引用：复用文档对象属性,相关属性根据引用信息设置
	 */
	@Override
	public MArchive getArchiveByID(long archiveID) throws BusinessException{
		Long userId = AppContext.getCurrentUser().getId(); 
		MArchiveListItem mArchiveListItem = null;
		// A missing document skips every lookup and falls through to the final else branch, which
		// returns a deleted marker with type 0 and borrowOverdue set.
		DocResourcePO docr = this.docHierarchyManager.getDocResourceById(archiveID);
		MArchive mArchive = new MArchive();
		String v = "";
		
		if(docr != null) {
			// The detail flag true is passed here, unlike in the list methods. The item's
			// properties are then copied onto the MArchive, so it starts with the list item's
			// fields.
			mArchiveListItem = MArchiveUtils.getMArchiveListItem(docr, docHierarchyManager, userId, orgManager, affairManager, docAclManager,5, docLibManager,true,docAclNewManager);
			try {
				PropertyUtils.copyProperties(mArchive, mArchiveListItem);
			}catch (Exception e) {
				// If copying fails, the exception is rethrown only when the item has a
				// recommendTime; otherwise recommendTime is set to now and processing goes on.
				if(mArchiveListItem.getRecommendTime() != null){
					throw new BusinessException(e.getMessage());
				}
				else{
					mArchive.setRecommendTime(new Date());
				}
			}
			mArchive.setClassType(MArchive.class.getSimpleName());
			
			Long frType = docr.getFrType();
			Long linkSourceId = docr.getSourceId();
			
			// 引用文档
			boolean isLink = frType == 51 || frType == 52;
			// For frType 51 or 52 the shown document points to another through sourceId. realDoc
			// is that target, and the content, attachments and returned archiveID come from it; a
			// missing target returns at once with type 0.
			DocResourcePO realDoc = null;
			if(isLink && linkSourceId != null){
				realDoc = this.docHierarchyManager.getDocResourceById(linkSourceId);
				if(realDoc == null ){
					mArchive.setType(0);//原文delete标示type为0,直接返回对象
					return mArchive;
				}
			}else{
				realDoc = docr;
			}
			
			Integer sourceType = docr.getSourceType();
			boolean isFavorite = false;
			// sourceType 3 or 4 marks the document as a collected one.
			if(sourceType != null){//是否为收藏文档
				isFavorite = sourceType == 3 || sourceType == 4 ;
			}
			
			// Permissions are checked on the shown document (docr) against all org IDs of the
			// user, not on the source document.
			String orgIds = Constants.getOrgIdsOfUser(userId);
			Set<Integer> permissionSet = docAclManager.getDocResourceAclList(docr, orgIds);
			//增加借阅权限的判断
			boolean isBorrowed = permissionSet.contains(6) || permissionSet.contains(5);
			// Borrow details are filled when permission 5 or 6 is present, except for reference
			// documents that are not collected. The ACL is read for realDoc on the default
			// entrance, and borrowOverdue is true when its mapping potent string equals "0000000".
			if(isBorrowed && (!isLink || isFavorite)){//如果是引用文档，判断入口为收藏查询的权限，其他入口需过滤
				DocAcl docAcl = this.docAclNewManager.getDocAclWithEntrance(realDoc.getId(), userId, EntranceTypeEnum.defaultEntrance);
				mArchive.setBorrowOverdue(StringUtils.equalsIgnoreCase(docAcl.getMappingPotent().toString(), "0000000"));
				mArchive.setBorrowStartDate(docAcl.getSdate());
				mArchive.setBorrowEndDate(docAcl.getEdate());
			}
			
			mArchive.setArchiveID(realDoc.getId());
			// Folders get no content, view log or security check; only the attachments and verify
			// code below apply to them.
			if(realDoc.getIsFolder()) {//是文件夹不设置Content
			}else {
				DocBodyPO docBodyPO = this.docHierarchyManager.getBody(realDoc.getId());
				MContent content = new MContent();
				if(docBodyPO != null) {
					String bodyContent = docBodyPO.getContent();
					// For mimeTypeId 22, inline attachments are rewritten, image sources converted
					// and the form manager stub appended after a newline, giving content type 1.
					// Any other mime type becomes attachment content of type 2.
					if(realDoc.getMimeTypeId() == 22) {//网页
						MHTMLContent htmlContent = new MHTMLContent();
						String formManagerStub = MFormUtils.getFormManagerStub();
						content.setType(1);
						String finalContent = HtmlMainbodyHandler.replaceInlineAttachment(bodyContent);
						finalContent = MContentUtils.convertImgSrc(finalContent,false) + "\n" + formManagerStub;
						htmlContent.setHtmlText(finalContent);
						content.setHtmlContent(htmlContent);
					}else {
						content.setType(2);
						MAttachmentContent attachementContent = MArchiveUtils.getMAttachmentContent(fileManager,docMimeTypeManager, realDoc, bodyContent);
						// The attachment's verify code is kept in v so that it replaces the
						// digest-based code at the end.
						if(attachementContent != null) v = attachementContent.getVerifyCode();
						content.setAttContent(attachementContent);
					}
				}else {
					// With no body and no sourceId the document counts as deleted, and the
					// requested archiveID is reported rather than realDoc's ID.
					if(realDoc.getSourceId() == null){//正文为空且没有源文档时，则认为该文件已删除
						mArchive.setArchiveID(archiveID);
						mArchive.setBorrowOverdue(true);
						mArchive.setType(0);//原文delete标示type为0,直接返回对象
						return mArchive;
					}
					
					content.setType(2);
					// With no body but a sourceId, attachment content is built from realDoc with a
					// null body.
					MAttachmentContent attContent = MArchiveUtils.getMAttachmentContent(fileManager,docMimeTypeManager, realDoc, null);
					if(attContent != null) v = attContent.getVerifyCode();
					content.setAttContent(attContent);
				}
				mArchive.setContent(content);
				
				// The view log uses the shown document and its library, so opening a reference
				// logs against the reference, not its source.
				DocLibPO docLibPO = docLibManager.getDocLibById(docr.getDocLibId());
				//是否需要记录日志
				if(docLibPO.getLogView()){
					operationlogManager.insertOplog(docr.getId(),docr.getParentFrId(), ApplicationCategoryEnum.doc, "log.doc.view", "log.doc.view.desc", new Object[] { AppContext.currentUserName(), docr.getFrName() });
				}
				 
				try {
					// Exceptions from SecurityCheck are logged and do not stop the response.
					SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext.getRawResponse(), ApplicationCategoryEnum.doc, AppContext.getCurrentUser(), realDoc.getId(), null, null);
				} catch (Exception e) {
					log.error(e.getLocalizedMessage(), e);
				}
				
			}
			
			/**
			 * 附件
			 */
            if (mArchiveListItem.isHasAttachments()) {
            	// Attachments that reference realDoc are loaded first. If realDoc has a sourceId
            	// and that source has attachments, they replace both lists rather than being
            	// merged with them.
            	List<Attachment> attachmentList =  this.attachmentManager.getByReference(realDoc.getId());
                if(CollectionUtils.isNotEmpty(attachmentList)) {
                	mArchive.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachmentList));
                	mArchive.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachmentList));
                }
                
                Long sourceId = realDoc.getSourceId();
                if(sourceId != null){
                	attachmentList =  this.attachmentManager.getByReference(sourceId);
                    if(CollectionUtils.isNotEmpty(attachmentList)) {
                    	mArchive.setAttachmentList(MAttachmentUtils.convertAttachmentList(attachmentList));
                    	mArchive.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(attachmentList));
                    }
                }
            }
            
            // When no attachment verify code was captured, one is made by SecurityHelper.digest
            // from the archiveID set earlier, which is realDoc's ID.
            if(Strings.isBlank(v)){
				mArchive.setVerifyCode(SecurityHelper.digest(mArchive.getArchiveID()));
			}else{
				mArchive.setVerifyCode(v);
			}
		}else {
			// 文档不存在，按已删除处理
			mArchive.setArchiveID(archiveID);
			mArchive.setBorrowOverdue(true);
			mArchive.setType(0);//原文delete标示type为0,直接返回对象
		}
		
		return mArchive;
	}

	/**
	 * 根据keyword查询
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MPageData<MArchiveListItem> searchArchive(List<String> keywordList, int from,int searchType,long parentIdentifier,int startIndex,int rowCount) throws BusinessException{
		long userId  = AppContext.getCurrentUser().getId(); 
		// Only the first keyword is checked for blankness and used in the creator search. A null
		// or empty list, or a blank first keyword, returns an empty page with total 0 and runs no
		// query.
		boolean isNUll = CollectionUtils.isEmpty(keywordList);
		// 去除关键词首尾空格进行查询
		String keyword = isNUll ? "" : StringUtils.trimToEmpty(keywordList.get(0));
		if(isNUll || StringUtils.isBlank(keyword)) {
			return MPageUtils.convert2PageObj(new ArrayList<MArchiveListItem>(),0);
		}
		
		List<MArchiveListItem> mArchiveListItemList  = new ArrayList<MArchiveListItem>();
		int count = 0;
		try {
			// The folder's frType picks the query, with the same three-way split as in
			// getArchiveList.
			DocResourcePO parent = this.docHierarchyManager.getDocResourceById(parentIdentifier);
			Long frType = parent.getFrType();
			
			List<Long> outMineType = null;
			String title = null;
			List<Long> createIds = null;
			List<DocResourcePO> resultList = null;
			// searchType 5 searches by creator: members whose names match the keyword become
			// createIds, and no match returns an empty page. Any other searchType makes the
			// keyword the title filter for the borrow and share queries.
			if(searchType == 5) {//按照责任人查询
				List<V3xOrgMember> memberList = orgManager.getMemberByIndistinctName(keyword);
				if(memberList != null && CollectionUtils.isNotEmpty(memberList)) {
					createIds = new ArrayList<Long>();
					for(V3xOrgMember v3xOrgMember:memberList) {
						createIds.add(v3xOrgMember.getId());
					}
				}else {
					return MPageUtils.convert2PageObj(mArchiveListItemList,count);
				}
				
			}else {
				title = keyword;
			}
			
			if(frType == 35L){//查询借阅文档的数据
				resultList = docHierarchyManager.getAllBorrowDoc(startIndex, rowCount, outMineType, title, createIds, userId);
	        	count = docHierarchyManager.getAllBorrowDocCount(outMineType,title,createIds,userId);
        	}else if(frType == 34L){//查询个人共享文档
            	resultList = docHierarchyManager.getAllPersonAlShareDoc(startIndex,rowCount,outMineType,title,createIds,userId);
            	count = docHierarchyManager.getAllPersonAlShareDocCount(outMineType,title,createIds,userId);
        	}else{
        		// Pagination is set before getSimpleQueryResult and read after it, so the settings
        		// and getRowCount must enclose that one call. The total comes from Pagination
        		// rather than from a separate count query.
        		Pagination.setFirstResult(startIndex);
        		Pagination.setMaxResults(rowCount);
        		Pagination.setNeedCount(true);
        		DocLibPO docLib = this.docLibManager.getDocLibById(parent.getDocLibId());
        		// Here the whole keyword list, not just the first entry, is parsed into the query
        		// model according to searchType.
        		SimpleDocQueryModel simpleQueryModel =MArchiveUtils.parseProperty(searchType,keywordList.toArray(new String[1]));
        		
        		String isAssociate = from==6?"quote":"" ;
        		resultList = docHierarchyManager.getSimpleQueryResult(simpleQueryModel, parentIdentifier, docLib.getType(), isAssociate);
             	count = Pagination.getRowCount() ; 
        	}
			
			
			if(CollectionUtils.isNotEmpty(resultList)) {
				for(DocResourcePO docr:resultList) {
					MArchiveListItem mArchiveListItem = MArchiveUtils.getMArchiveListItem(docr, docHierarchyManager, userId, orgManager, affairManager, docAclManager, from, docLibManager,false,docAclNewManager);
					mArchiveListItemList.add(mArchiveListItem);
				}
			}
		}catch(Exception e) {
			// Any failure, including one from the lookups above, is logged and rethrown as a
			// BusinessException whose message is the localized failure text followed by the
			// original message.
			log.error( "~~searchArchive::" + e.toString());
			throw new BusinessException(ResourceUtil.getString(C_sArchive_search_document_fail) + e.getMessage());
		}
		
		return MPageUtils.convert2PageObj(mArchiveListItemList,count);
	}

	/**
	 * 文档收藏
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MPageData<MArchiveListItem> getCollects(int startIndex, int size) throws BusinessException {
		// Collections are fetched with an empty parameter map and a new FlipInfo, then paged in
		// memory below.
		Map<String, Object> params = new HashMap<String, Object>();
		
		MPageData<MArchiveListItem> mPageData = new MPageData<MArchiveListItem>();
		
		List<MArchiveListItem> mArchiveListItemList  = new ArrayList<MArchiveListItem>();
		FlipInfo flipInfo = this.knowledgePageManager.getCollects(new FlipInfo(), params);
		// A null FlipInfo or empty data returns an MPageData that holds an empty list, with no
		// total set.
		if(flipInfo == null) {
			mPageData.setDataList(mArchiveListItemList);
    		return mPageData;
    	}
		
		List<DocCollectVO> docCollectList = flipInfo.getData();
    	if(docCollectList == null || docCollectList.isEmpty()){
    		mPageData.setDataList(mArchiveListItemList);
    		return mPageData;
    	}
    	
		for(DocCollectVO docCollect:docCollectList) {
			MArchiveListItem mArchiveListItem = new MArchiveListItem();
			
			DocResourcePO docResource = docCollect.getDocResourcePO();
			// A collection whose DocResourcePO is null still appears, as a blank item carrying
			// only the path and the type name.
			if(docResource!=null){
				mArchiveListItem = MArchiveUtils.getMArchiveListItem(docResource, docHierarchyManager, AppContext.currentUserId(), orgManager, affairManager, docAclManager,5, docLibManager,false,docAclNewManager);
			}

			mArchiveListItem.setPathString(docCollect.getPathString());
			mArchiveListItem.setFrTypeName(docCollect.getFrTypeName());
			
			mArchiveListItemList.add(mArchiveListItem);
		}
		
		// 分页显示
		List<MArchiveListItem> dataList = MPageUtils.getPageResult(mArchiveListItemList, startIndex, size);
		// The page is cut from the full list by MPageUtils.getPageResult, while the total reported
		// is the size of the full list.
		mPageData = MPageUtils.convert2PageObj(dataList, mArchiveListItemList.size());
		return mPageData;
	}

	/**
	 * 文档推荐
	 */
	@Override
	@SuppressWarnings("unchecked")
	public MPageData<MArchiveListItem> getDocRecommend(int startIndex, int size, int dynamicType) throws BusinessException {
		// A dynamicType outside 0..3 falls back to 2, so -1 and 7 both query type 2.
		if(dynamicType < 0 || dynamicType > 3){
			dynamicType = 2;	
		}
		
		MPageData<MArchiveListItem> pageData = new MPageData<MArchiveListItem>();
		List<MArchiveListItem> mArchiveListItemList  = new ArrayList<MArchiveListItem>();
		Map<String, Object> params = new HashMap<String, Object>();
		// The manager receives the user ID and the dynamic type as strings in the params map.
		String userId = new StringBuilder().append(AppContext.currentUserId()).toString();
        params.put("userId", userId);
        params.put("dynamicType", String.valueOf(dynamicType));
		FlipInfo flipInfo = this.docActionUseManager.findLatestDynamicDocByType(new FlipInfo(), params);
		if(flipInfo == null){
			pageData.setDataList(mArchiveListItemList);
    		return pageData;
    	}
		
		List<DocDynamicVO> docRecommendList = flipInfo.getData();
		if(docRecommendList == null || docRecommendList.isEmpty()){
			pageData.setDataList(mArchiveListItemList);
    		return pageData;
    	}
		
		for(DocDynamicVO docDynamicVO : docRecommendList){
			MArchiveListItem archiveListItem = new MArchiveListItem();
			DocResourcePO docResource = this.docHierarchyManager.getDocResourceById(docDynamicVO.getDocResoureId());
			// A document that no longer exists is still listed, built from the dynamic record's
			// ID, creator and name, with a type from convertDocResourceType.
			if(docResource==null){
				archiveListItem.setArchiveID(docDynamicVO.getDocResoureId());
				archiveListItem.setCreatorID(docDynamicVO.getCreateUserId());
				archiveListItem.setCreatorName(docDynamicVO.getCreateUserName());
				archiveListItem.setTitle(docDynamicVO.getFrName());
				int type = MArchiveUtils.convertDocResourceType(docDynamicVO.getMimeTypeId(),-1l,docDynamicVO.getFrName());
				archiveListItem.setType(type);
			}else{
				archiveListItem = MArchiveUtils.getMArchiveListItem(docResource, docHierarchyManager, AppContext.currentUserId(), orgManager, affairManager, docAclManager,5, docLibManager,false,docAclNewManager);
			}
			
			// Fields from the dynamic record then overwrite the item, so the title is always the
			// recorded name, even when the document still exists.
			archiveListItem.setTitle(docDynamicVO.getFrName());
			archiveListItem.setCollectCount(docDynamicVO.getCollectCount());
			archiveListItem.setPathString(docDynamicVO.getPathString());
			archiveListItem.setRecommendUserId(docDynamicVO.getActionUserId());
			archiveListItem.setRecommendUserName(docDynamicVO.getActionUserName());
			archiveListItem.setRecommendCount(docDynamicVO.getRecommendCount());
			archiveListItem.setRecommendTime(docDynamicVO.getActionTime());
			archiveListItem.setDescription(docDynamicVO.getDescription());
			
			mArchiveListItemList.add(archiveListItem);
		}
		
		// 分页显示
		List<MArchiveListItem> dataList = MPageUtils.getPageResult(mArchiveListItemList, startIndex, size);
		// As in getCollects, paging happens in memory and the total is the size of the full list.
		pageData = MPageUtils.convert2PageObj(dataList, mArchiveListItemList.size());
		return pageData;
	}

	/**
	 * 通过项目类型获取内容列表
	 */
	@Override
	public MPageData<MArchiveListItem> getArchiveListByProjectType(long archiveID, int from, int startIndex,int rowCount,String projectTypeId)throws BusinessException {
		// Works like getArchiveList, except for the project-type filter, the lack of sorting and
		// the file-name check on each row.
		long userId = AppContext.currentUserId();
		
		// archiveID 为 0 或 -1 时视为无效
        if (archiveID != 0 && archiveID != -1L) {
        	DocResourcePO parent = this.docHierarchyManager.getDocResourceById(archiveID);
        	if(parent == null){
        		if(from == 5)
            		throw MAppContextUtils.getException("-1008",ResourceUtil.getString("m1.archive.doc.delete"));
            	else
            		throw MAppContextUtils.getException("-2004",ResourceUtil.getString("m1.archive.doc.delete"));
        	}
        	long frType  = parent.getFrType();
        	
        	List<Long> frTypeList = null;
        	String title = null;
        	List<Long> createIds = null;
        	Integer count = 0;
        	List<DocResourcePO> resultList = null;
        	if(frType == 35L){//查询借阅文档的数据
        	    resultList = docHierarchyManager.getAllBorrowDoc(startIndex, rowCount, frTypeList, title, createIds, userId);
        	    count = docHierarchyManager.getAllBorrowDocCount(frTypeList, title, createIds, userId);
        	}else if(frType == 34L){//查询个人共享文档
            	resultList = docHierarchyManager.getAllPersonAlShareDoc(startIndex,rowCount,frTypeList,title,createIds,userId);
            	count = docHierarchyManager.getAllPersonAlShareDocCount(frTypeList,title,createIds,userId);
        	}else{
        		startIndex = startIndex + 1;
        		String isAssociate = from==6?"quote":"" ;
        		//判断是否是根级
        		if(archiveID == Constants.DOC_LIB_ROOT_ID_PROJECT && StringUtils.isNotBlank(projectTypeId)){
        			// At the project library root with a non-blank projectTypeId, frType is
        			// replaced by 101 for both the page query and its count; projectTypeId is
        			// trimmed before it is passed on.
        			frType = 101L;
                }
        		resultList = docHierarchyManager.findPageDocs(startIndex,rowCount, archiveID, userId, frType+"", isAssociate, 
                		StringUtils.trimToEmpty(projectTypeId));
        		count = docHierarchyManager.findAllDocCount(archiveID, userId, frType+"", isAssociate,StringUtils.trimToEmpty(projectTypeId));
        		
        	}
			
			
        	List<MArchiveListItem> mArchiveListItemList = new ArrayList<MArchiveListItem>();
        	if(CollectionUtils.isNotEmpty(resultList)) {
        		for(DocResourcePO docr:resultList) {
        			// Rows are built by getMArchiveListItemByProjectType and then passed through
        			// checkFileName, whose returned item replaces the original.
        			MArchiveListItem mArchiveListItem = MArchiveUtils.getMArchiveListItemByProjectType(docr, docHierarchyManager, userId, orgManager, affairManager, docAclManager, from, docLibManager,false,docAclNewManager);
        			//检测mArchiveListItem文件名称是否包含后缀名，包含不在展示文件后缀名
        			mArchiveListItem = MArchiveUtils.checkFileName(mArchiveListItem, fileManager);
        			mArchiveListItemList.add(mArchiveListItem);
        		}
        	}
        	
	    	DocTreeVO vo = new DocTreeVO(parent);
	    	//先判断是否需要国际化
	    	DocMVCUtils.setNeedI18nInVo(vo);
	    	String folderName = parent.getFrName();
	    	
	    	if(vo.getNeedI18n() || 47L == frType){
	    		if("doc.contenttype.myshare".equals(parent.getFrName())){
	        		folderName = ResourceUtil.getString("m1." + parent.getFrName());
	        	}else {
	        		folderName = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", parent.getFrName());
	        	}
	    	}
        	// Rows keep the order the query returned, since no sort runs here, and a null count is
        	// reported as 0.
        	return MPageUtils.convert2PageObj(mArchiveListItemList,count == null ? 0 : count,folderName);
        } else {
        	if(from == 5){
        		throw MAppContextUtils.getException("-1008", ResourceUtil.getString(C_sArchive_docId_invalid) + ",libraryType = " + archiveID);
        	}
        	else{
        		throw MAppContextUtils.getException("-2004", ResourceUtil.getString(C_sArchive_docId_invalid) + ",libraryType = " + archiveID);
        	}
        	
        }
		
	}
}
