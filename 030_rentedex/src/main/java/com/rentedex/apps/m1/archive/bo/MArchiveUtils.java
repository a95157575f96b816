/*
 * Turns document-library entries into MArchiveListItem objects: link entries (frType 51 or 52) are
 * resolved to their source document, then a numeric display type, a permission level, source and
 * affair ids, a localized title with a file suffix and, for folders, a child count are worked out.
 * Helpers around this filter and merge library lists, page lists in memory, collect borrowed or
 * shared documents, build a simple query model from a search type, and fill attachment content.
 * For doc and xls style names the stored file is read, and a leading "PK" switches the suffix to
 * DOCX or XLSX. Several steps write back into the DocResourcePO they receive, so later steps in
 * the same call see the changed mime type and source id.
 */
package com.rentedex.apps.m1.archive.bo;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.exception.DocException;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAclNewManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.doc.vo.SimpleDocQueryModel;
import com.rentedex.apps.m1.archive.vo.MArchiveListItem;
import com.rentedex.apps.m1.common.vo.content.MAttachmentContent;
import com.rentedex.apps.m1.product.manager.impl.MMOneProfileManagerImpl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MArchiveUtils {
	
	/**
	 * Receives the errors that the office-format check, the server version parse and attachment
	 * reading catch and log instead of throwing.
	 */
	private static final Log log = LogFactory.getLog(MArchiveUtils.class);
	
	/**
	 * Pattern for the create and modify times written onto list items, giving a 24-hour time with
	 * seconds.
	 */
	private static final String C_sDateFormat_longdate = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Association flag handed to findAllDocCount only when the caller's from value is 6; every
	 * other from value passes an empty string.
	 */
	public static final String C_sAssociate = "quote";
	
	/**
	 * Mime type id to file extension, read by getSuffixNameTitle when it builds titles; it is
	 * written only in the static block below. Ids not in the map leave titles unchanged.
	 */
	private static Map<Long, String> suffixMap = new HashMap<Long, String>();
	
	static{
		suffixMap.put(22L, "html");
		suffixMap.put(23L, "doc");
		suffixMap.put(24L, "xls");
		suffixMap.put(25L, "wps");
		suffixMap.put(26L, "et");
		suffixMap.put(101L, "doc");
		suffixMap.put(102L, "xls");
		suffixMap.put(103L, "pdf");
		suffixMap.put(104L, "ppt");
		suffixMap.put(105L, "txt");
		suffixMap.put(106L, "bmp");
		suffixMap.put(107L, "html");
		suffixMap.put(108L, "htm");
		suffixMap.put(109L, "gif");
		suffixMap.put(110L, "mpg");
		suffixMap.put(111L, "pcx");
		suffixMap.put(112L, "png");
		suffixMap.put(113L, "rm");
		suffixMap.put(114L, "tga");
		suffixMap.put(115L, "tif");
		suffixMap.put(116L, "zip");
		suffixMap.put(117L, "jpg");
		suffixMap.put(118L, "jpeg");
		suffixMap.put(119L, "rar");
		suffixMap.put(120L, "et");
		suffixMap.put(121L, "wps");
		suffixMap.put(122L, "exe");
	}
	
	/**
	 * Makes sure the two outgoing folders exist in the user's personal library; administrators and
	 * group admins return at once. Any exception, including a BusinessException from the managers,
	 * is wrapped in a new BusinessException.
	 */
	public static void createFolderByType(User user, DocHierarchyManager docHierarchyManager, DocLibManager docLibManager) throws BusinessException{
        try {
            if (user.isAdministrator() || user.isGroupAdmin()) {
                return;
            }
            DocLibPO l = docLibManager.getPersonalLibOfUser(user.getId());
            
            // The root folder of the personal library; the private overload returns without doing
            // anything when this is null.
            DocResourcePO mydoc = docHierarchyManager.getRootByLibId(l.getId());
            createFolderByType(user, docHierarchyManager, mydoc);
        }
        catch(Exception e) {
            throw new BusinessException(e);
        }
    }
	
	/**
	 * Under the folder found for type 35 it creates "doc.contenttype.borrowOut" with type 111, and
	 * under the folder for type 34 it creates "doc.contenttype.shareOut" with type 110, both
	 * without ACL entries, owned by the given user.
	 */
	private static void createFolderByType(User user, DocHierarchyManager docHierarchyManager, DocResourcePO mydoc) throws BusinessException {
        if(mydoc == null)
            return;
        //检查借阅和分享文档夹是否存在，不存在则创建
        DocResourcePO borrowDoc = docHierarchyManager.getDocByType(mydoc.getDocLibId(), 111L);
        DocResourcePO shareDoc = docHierarchyManager.getDocByType(mydoc.getDocLibId(), 110L);

        // Creation runs only when neither the type 111 nor the type 110 folder is found; if just
        // one of them exists, nothing is created.
        boolean isNull = (borrowDoc == null) && (shareDoc == null);
          	
        if(isNull) {
	        DocResourcePO borrow = docHierarchyManager.getDocByType(mydoc.getDocLibId(), 35L);
	        DocResourcePO share = docHierarchyManager.getDocByType(mydoc.getDocLibId(), 34L);
	        docHierarchyManager.createFolderByTypeWithoutAcl("doc.contenttype.borrowOut", 111L, 
                mydoc.getDocLibId(), borrow.getId(), user.getId());
	        docHierarchyManager.createFolderByTypeWithoutAcl("doc.contenttype.shareOut", 110L, 
                mydoc.getDocLibId(), share.getId(), user.getId());
        }
    }

	/**
	 * With showPersonalLib set, the input list itself is returned rather than a copy, so later
	 * changes to it reach the caller's list; otherwise a new list holding every library whose type
	 * is not the personal type is built.
	 */
	public static List<DocLibPO> fillLibs2List(boolean showPersonalLib, List<DocLibPO> docLibList) {
        List<DocLibPO> libs2List = new ArrayList<DocLibPO>();

        if (!showPersonalLib) {
            for (DocLibPO l : docLibList) {
                if (l.getType() != Constants.PERSONAL_LIB_TYPE) {
                    libs2List.add(l);
                }
            }

            return libs2List;
        }

        libs2List = docLibList;

        return libs2List;
    }

	/**
	 * The mime id is matched first, and frType is consulted only when no mime branch matches; an
	 * input matching neither returns -1. For example, mime 23 with name "a.docx" gives 2, with "a"
	 * gives 13, and mime 1 with frType 9 gives 18.
	 */
	public static int convertDocResourceType(long mimeType, long frType, String frName) {
		int ydtype = -1;
    	
    	if(mimeType == 1L)
    	{
    		if(9L == frType)
    		{
    			ydtype = 18;
    		}
    		else
    		{
    			ydtype = 3;//文本
    		}
    	}
    	else if(mimeType == 2L)
    	{
    		ydtype = 4;//word
    	}else if(mimeType == 3L)
    	{
    		ydtype = 5;//Excel
    	}
    	else if(mimeType == 4L)
    	{
    		ydtype = 6;//ppt
    	}
    	else if(mimeType == 5L)
    	{
    		ydtype = 10;//wave
    	}
    	else if(mimeType == 6L)
    	{
    		ydtype = 9;//bmp
    	}
    	else if(mimeType == 7L)
    	{
    		ydtype = 8;//pdf
    	}
    	else if(mimeType == 8L)
    	{
    		ydtype = 7;//xml
    	}
    	else if(mimeType == 22L)
    	{
    		ydtype = 12;//html
    	}
    	else if(mimeType == 23L)
    	{
    		ydtype = isUploadOfficeFile(frName) ? 2 : 13;//word
    	}
    	else if(mimeType == 24L)
    	{
    		ydtype = isUploadOfficeFile(frName) ? 2 : 14;//excel
    	}
    	else if(mimeType == 25L)
    	{
    		ydtype = isUploadOfficeFile(frName) ? 2 : 15;//wps
    	}
    	else if(mimeType == 26L)
    	{
    		ydtype = isUploadOfficeFile(frName) ? 2 : 16;//et
    	}
    	else if(mimeType == 31L)
    	{
    		ydtype = 1;//图片
    	}
    	else if(mimeType == 33L)
    	{
    		ydtype = 17;//视频
    	}
    	else if(mimeType == 9L)
    	{
    		ydtype = 18;//广播
    	}
    	else if(mimeType == 10L)
    	{
    		ydtype = 19;//公告
    	}
    	else if(1L == frType)
    	{
    		ydtype = 3;//文本
    	}
    	else if(2L == frType)
    	{
    		ydtype = 4;//word
    	}else if(3L == frType)
    	{
    		ydtype = 5;//Excel
    	}
    	else if(4L == frType)
    	{
    		ydtype = 6;//ppt
    	}
    	else if(5L == frType)
    	{
    		ydtype = 10;//wave
    	}
    	else if(6L == frType)
    	{
    		ydtype = 9;//bmp
    	}
    	else if(7L == frType)
    	{
    		ydtype = 8;//pdf
    	}
    	else if(8L == frType)
    	{
    		ydtype = 7;//xml
    	}
    	else if(9L == frType)
    	{
    		ydtype = 18;//广播
    	}
    	else if(10L == frType)
    	{
    		ydtype = 19;//公告
    	}
    	else if(21L == frType)
    	{
    		ydtype = 2;//公文附件
    	}
    	
    	// Runs after both chains, so mime 21 and every mime id of 101 or more give 2 even when
    	// frType matched; mime 103 with frType 7 first gets 8 and then 2.
    	if(mimeType == 21L ||
    			mimeType >= 101L)
    	{
    		ydtype = 2;//公文附件 
    	}
    	
    	return ydtype;
	}
	
	/**
	 * The suffix test is case-sensitive and a null name gives false, so "a.DOC" with mime 23 maps
	 * to 13, not 2.
	 */
	private static boolean isUploadOfficeFile(String frName){
		if(StringUtils.endsWith(frName, ".doc") || StringUtils.endsWith(frName, ".docx") 
					|| StringUtils.endsWith(frName, ".xls") || StringUtils.endsWith(frName, ".xlsx")
					|| StringUtils.endsWith(frName, ".ppt") || StringUtils.endsWith(frName, ".et") 
					|| StringUtils.endsWith(frName, ".pptx")){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a subList view backed by the input list rather than a copy. For 25 items, startIndex
	 * 20 and rowCount 10 the end is clamped to 25 and five items come back. startIndex must lie
	 * between 0 and the size, or subList throws IndexOutOfBoundsException.
	 */
	public static <T> List<T> pagenate(List<T> list, int startIndex, int rowCount){
		if(list == null || list.size() == 0){
			return new ArrayList<T>();
		}
		else{
			int pageSize = rowCount;
			List<T> subList = null;

			if(startIndex + pageSize > list.size())
				subList = list.subList(startIndex, list.size());
				else
					subList = list.subList(startIndex, startIndex + pageSize);

			return subList;
		}
	}
	
	 /**
	  * Appends into docLibList in place. With showGroupLib set every source library is appended;
	  * without it, libraries of the group type are left out.
	  */
	 public static void addSrcLib2TagLib(List<DocLibPO> libsSrcList, boolean showGroupLib, boolean showEDocLibPO, List<DocLibPO> docLibList){
	        if (showGroupLib && showEDocLibPO) {
	        	docLibList.addAll(libsSrcList);
	        } else if (showGroupLib) {
	            for (DocLibPO l : libsSrcList) {
	                docLibList.add(l);
	            }
	        } else {
	            for (DocLibPO l : libsSrcList) {
	                if (l.getType() != Constants.GROUP_LIB_TYPE) {
	                	docLibList.add(l);
	                }
	            }
	        }
	    }
	
	/**
	 * Builds the ACL id list for the page queries: orgIds "12,34" with user 7 gives "12,34,7", and
	 * blank orgIds give just "7".
	 */
	public static String getAclIdsByOrgIds(String orgIds, Long userId) {
		if(Strings.isBlank(orgIds))
			return String.valueOf(userId);
		else
			return new StringBuilder(String.valueOf(orgIds)).append(",").append(userId).toString();
	}
	
	/**
	 * Builds one list item from a library entry. A link's displayed attributes come from its
	 * source document, while in list mode the archive id and the times stay those of the link;
	 * isDetail switches both to the source. A null entry yields an empty item.
	 */
	public static MArchiveListItem getMArchiveListItem(DocResourcePO docr, DocHierarchyManager docHierarchyManager, 
			long userId, OrgManager orgManager, AffairManager affairManager, DocAclManager docAclManager, int from, 
			DocLibManager docLibManager, boolean isDetail, DocAclNewManager docAclNewManager)
			throws BusinessException {
		MArchiveListItem mArchiveListItem = new MArchiveListItem();
		// Organization ids are fetched before the null check because both the ACL lookup and the
		// folder child count below need them.
		String  orgIds = Constants.getOrgIdsOfUser(userId);
		boolean isDeletedFile = false;
		
		if(docr == null){
			return mArchiveListItem;
		}
		
		long docId = docr.getId();
		//frType, 1- 文件， 2-目录, 9- 广播, 10- 公告
		Long frType = docr.getFrType();
		Long sourceId = docr.getSourceId();
		boolean isLink = (frType == 51L || frType == 52L);
		DocResourcePO linkDocr = null;
		if(isLink && sourceId != null){
			// Existence is checked on the link's own id, not on sourceId; a missing link gets
			// display type 0 and keeps itself as linkDocr.
			if(!docHierarchyManager.isExist(docId)){
				isDeletedFile = true;
			}else{
				linkDocr = docHierarchyManager.getDocResourceById(sourceId);
			}
		}
		//获取详情时链接返回源文档ID
		if(isLink && sourceId != null && isDetail){
			mArchiveListItem.setArchiveID(sourceId);
		}else{
			mArchiveListItem.setArchiveID(docr.getId());
		}
		// Falls back to the entry itself when it is not a link, when it is a deleted link, or when
		// the source lookup returns null; every attribute below is read from linkDocr.
		linkDocr = (linkDocr == null) ? docr : linkDocr;
		if(isDeletedFile){
			mArchiveListItem.setType(0);
		}else{
		mArchiveListItem.setType(linkDocr.getIsFolder() ? 1 : convertDocResourceType(linkDocr.getMimeTypeId(),
				linkDocr.getFrType(), linkDocr.getFrName()));
		}
		Integer sourceType = docr.getSourceType();
		boolean isFavorite = false;
		if(sourceType != null){
			// Source types 3 and 4 count as favorites, and among links only favorites get an
			// ACL-based permission.
			isFavorite = (sourceType == 3 || sourceType == 4);
		}
		
		// Folders and non-favorite links get the fixed level 2 with no ACL lookup.
		if(linkDocr.getIsFolder() || (isLink && !isFavorite)){
			mArchiveListItem.setPermission(2);
		}else{
            Set<Integer> permissionSet = docAclManager.getDocResourceAclList(linkDocr,orgIds);
            int permission = getNewDocPermission(userId, from, docLibManager, docAclNewManager, linkDocr, permissionSet);
			mArchiveListItem.setPermission(permission);
			
			boolean isGovDoc = false;
			// For mime 2, a summary with a positive govdoc type marks the item as a government
			// document; without a summary the affair for the same source id decides, by being an
			// edoc application.
			if((linkDocr.getMimeTypeId() == 2) && !isDeletedFile){
				EdocManager eManager = (EdocManager)AppContext.getBean("edocManager");
				EdocSummary summary = eManager.getEdocSummaryById(linkDocr.getSourceId(), false);
				if(summary != null){
					isGovDoc = (summary.getGovdocType() != null && summary.getGovdocType() > 0);
				}else {
				    CtpAffair affair = affairManager.get(linkDocr.getSourceId());
				    if(affair != null){
				        isGovDoc = affair.getApp() == ApplicationCategoryEnum.edoc.getKey();
				    }
				}
				// The flag is only ever set to true, so items that fail the check keep whatever
				// default MArchiveListItem has.
				if(isGovDoc){
					mArchiveListItem.setNewGovDoc(isGovDoc);
				}
			}
            if(CollectionUtils.isNotEmpty(permissionSet) && (permissionSet.contains(6) || permissionSet.contains(5))){//借阅文档、借阅文档夹
				Long mimeTypeId = linkDocr.getMimeTypeId();
				if(mimeTypeId == 2 && !isDeletedFile){//公文
					// The first character of the borrow potent picks the type: "1" gives 4 and "2"
					// gives 20; any other value keeps the type from convertDocResourceType. Type 4
					// later makes setMemberIDByType replace the affair id with the sender's
					// affair.
					String acl = docAclManager.getEdocBorrowPotent(linkDocr.getId());
					if(StringUtils.isNotBlank(acl)){
						if(StringUtils.equals("1", StringUtils.left(acl, 1))){//发文
							mArchiveListItem.setType(4);
						}else if(StringUtils.equals("2", StringUtils.left(acl, 1))){//收文
							mArchiveListItem.setType(20);
						}
					}
				}
			}
		}
		
		mArchiveListItem.setLink(isLink);
		// Starts from the resource's own verify value; it is replaced by a digest of the source id
		// further down whenever a source id exists.
		mArchiveListItem.setVerifyCode(linkDocr.getv());
		String frName = linkDocr.getFrName();
		if(linkDocr.getIsFolder()) {//目录
			// Only folders get a child count, and the folder's name chooses which counting query
			// is used.
			setArchiveChildFileNum(docHierarchyManager, userId, 
						docAclManager, mArchiveListItem, orgIds, linkDocr, frName,from, "", false);
        }
		Long memberID = linkDocr.getCreateUserId();
		String creatorName = "";
		if(memberID != null){
			creatorName = Functions.showMemberName(memberID);
		}
		
		// Items without a creator get -1, and folders always show an empty creator name.
		mArchiveListItem.setCreatorID(memberID == null ? -1 : memberID);
		mArchiveListItem.setCreatorName(linkDocr.getIsFolder() ? "" : creatorName);
		
		Date createTime = isDetail ? linkDocr.getCreateTime() : docr.getCreateTime();
		if(createTime != null){
			Date createDate = new Date(createTime.getTime());
			mArchiveListItem.setCreateTime(DateUtil.format(createDate, C_sDateFormat_longdate));
		}
		
		Date lastUpdate = isDetail ? linkDocr.getLastUpdate() : docr.getLastUpdate();
		if(lastUpdate != null){
			Date modifyTime = new Date(lastUpdate.getTime());
			mArchiveListItem.setModifyTime(DateUtil.format(modifyTime, C_sDateFormat_longdate));
		}
		
		if(!linkDocr.getIsFolder()){
			// Sizes between 1 and 1023 are reported as 1024, so a 300-byte file shows as 1024
			// while 0 stays 0.
			boolean isLess1K = (linkDocr.getFrSize() > 0 && linkDocr.getFrSize() < 1024); 
			mArchiveListItem.setSize(isLess1K ? 1024 : linkDocr.getFrSize());
		}
		
		// For frType 1, 2 and 9 the source id doubles as the affair id; setDocSourceId and
		// setMemberIDByType may overwrite it below.
		if(linkDocr.getFrType() == 1 || linkDocr.getFrType() == 2 || linkDocr.getFrType() == 9) {
			mArchiveListItem.setAffairID(linkDocr.getSourceId());
		}
		
		if(linkDocr.getSourceId()!=null){
			// This may change linkDocr's mime type and source id, so it has to run before the
			// digest on the next line and before setArchiveTitle, which both read the updated
			// values.
			setSourceIDByMimeType(linkDocr, docHierarchyManager, mArchiveListItem);
			mArchiveListItem.setVerifyCode(SecurityHelper.digest(linkDocr.getSourceId()));
		} else {
			setSourceIdBybodyType(docHierarchyManager, mArchiveListItem, linkDocr);
		}
		// Runs after the affair id has been set so that, for type 4, the sender's affair replaces
		// it.
		setMemberIDByType(linkDocr, affairManager, mArchiveListItem);
		
		//国际化转义
		DocTreeVO vo = new DocTreeVO(linkDocr);
		// Decides whether frName is a resource key to translate rather than a literal name.
		DocMVCUtils.setNeedI18nInVo(vo);
		String name = linkDocr.getFrName();
		if(vo.getNeedI18n()) {
			// The myshare key is looked up with an "m1." prefix through ResourceUtil; every other
			// key comes from the DocResource bundle.
			if("doc.contenttype.myshare".equals(frName)){//国际化
                name = ResourceUtil.getString("m1." + frName);
            } else {
            	name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", frName);
            }
		}
		// Title suffix follows linkDocr's mime type, which may have been replaced by the target's
		// type above.
		setArchiveTitle(mArchiveListItem, linkDocr, name);
		
		mArchiveListItem.setHasAttachments(linkDocr.getHasAttachments());
		return mArchiveListItem;
	}
	
/**
 * Same steps as getMArchiveListItem, except that the entry's project type id is copied onto the
 * item as a string and folder counts run in the project-type mode, where the project type narrows
 * the count.
 */
public static MArchiveListItem getMArchiveListItemByProjectType(DocResourcePO docr, DocHierarchyManager docHierarchyManager, 
			long userId, OrgManager orgManager, AffairManager affairManager, DocAclManager docAclManager, int from, 
			DocLibManager docLibManager, boolean isDetail, DocAclNewManager docAclNewManager)
			throws BusinessException {
		MArchiveListItem mArchiveListItem = new MArchiveListItem();
		String  orgIds = Constants.getOrgIdsOfUser(userId);
		boolean isDeletedFile = false;
		
		if(docr == null){
			return mArchiveListItem;
		}
		
		Long projectTypeId = docr.getProjectTypeId();
		if(projectTypeId != null){
			mArchiveListItem.setProjectTypeId(projectTypeId + "");
		}
		
		long docId = docr.getId();
		//frType, 1- 文件， 2-目录, 9- 广播, 10- 公告
		Long frType = docr.getFrType();
		Long sourceId = docr.getSourceId();
		boolean isLink = (frType == 51L || frType == 52L);
		DocResourcePO linkDocr = null;
		if(isLink && sourceId != null){
			if(!docHierarchyManager.isExist(docId)){
				isDeletedFile = true;
			}else{
				linkDocr = docHierarchyManager.getDocResourceById(sourceId);
			}
		}
		//获取详情时链接返回源文档ID
		if(isLink && sourceId != null && isDetail){
			mArchiveListItem.setArchiveID(sourceId);
		}else{
			mArchiveListItem.setArchiveID(docr.getId());
		}
		linkDocr = (linkDocr == null) ? docr : linkDocr;
		if(isDeletedFile){
			mArchiveListItem.setType(0);
		}else{
		mArchiveListItem.setType(linkDocr.getIsFolder() ? 1 : convertDocResourceType(linkDocr.getMimeTypeId(),
				linkDocr.getFrType(), linkDocr.getFrName()));
		}
		Integer sourceType = docr.getSourceType();
		boolean isFavorite = false;
		if(sourceType != null){
			isFavorite = (sourceType == 3 || sourceType == 4);
		}
		
		if(linkDocr.getIsFolder() || (isLink && !isFavorite)){
			mArchiveListItem.setPermission(2);
		}else{
            Set<Integer> permissionSet = docAclManager.getDocResourceAclList(linkDocr,orgIds);
            int permission = getNewDocPermission(userId, from, docLibManager, docAclNewManager, linkDocr, permissionSet);
			mArchiveListItem.setPermission(permission);
			
			boolean isGovDoc = false;
			if((linkDocr.getMimeTypeId() == 2) && !isDeletedFile){
				EdocManager eManager = (EdocManager)AppContext.getBean("edocManager");
				EdocSummary summary = eManager.getEdocSummaryById(linkDocr.getSourceId(), false);
				if(summary != null){
					isGovDoc = (summary.getGovdocType() != null && summary.getGovdocType() > 0);
				}else {
				    CtpAffair affair = affairManager.get(linkDocr.getSourceId());
				    if(affair != null){
				        isGovDoc = affair.getApp() == ApplicationCategoryEnum.edoc.getKey();
				    }
				}
				if(isGovDoc){
					mArchiveListItem.setNewGovDoc(isGovDoc);
				}
			}
            if(CollectionUtils.isNotEmpty(permissionSet) && (permissionSet.contains(6) || permissionSet.contains(5))){//借阅文档、借阅文档夹
				Long mimeTypeId = linkDocr.getMimeTypeId();
				if(mimeTypeId == 2 && !isDeletedFile){//公文
					String acl = docAclManager.getEdocBorrowPotent(linkDocr.getId());
					if(StringUtils.isNotBlank(acl)){
						if(StringUtils.equals("1", StringUtils.left(acl, 1))){//发文
							mArchiveListItem.setType(4);
						}else if(StringUtils.equals("2", StringUtils.left(acl, 1))){//收文
							mArchiveListItem.setType(20);
						}
					}
				}
			}
		}
		
		mArchiveListItem.setLink(isLink);
		mArchiveListItem.setVerifyCode(linkDocr.getv());
		String frName = linkDocr.getFrName();
		if(linkDocr.getIsFolder()) {//目录
			 // A missing project type becomes an empty string, which also disables the folder 900
			 // special case in setArchiveChildFileNum.
			 String projectType = projectTypeId == null ? "" : projectTypeId + "";
			setArchiveChildFileNum(docHierarchyManager, userId, 
						docAclManager, mArchiveListItem, orgIds, linkDocr, frName,from, projectType, true);
        }
		Long memberID = linkDocr.getCreateUserId();
		String creatorName = "";
		if(memberID != null){
			creatorName = Functions.showMemberName(memberID);
		}
		
		mArchiveListItem.setCreatorID(memberID == null ? -1 : memberID);
		mArchiveListItem.setCreatorName(linkDocr.getIsFolder() ? "" : creatorName);
		
		Date createTime = isDetail ? linkDocr.getCreateTime() : docr.getCreateTime();
		if(createTime != null){
			Date createDate = new Date(createTime.getTime());
			mArchiveListItem.setCreateTime(DateUtil.format(createDate, C_sDateFormat_longdate));
		}
		
		Date lastUpdate = isDetail ? linkDocr.getLastUpdate() : docr.getLastUpdate();
		if(lastUpdate != null){
			Date modifyTime = new Date(lastUpdate.getTime());
			mArchiveListItem.setModifyTime(DateUtil.format(modifyTime, C_sDateFormat_longdate));
		}
		
		if(!linkDocr.getIsFolder()){
			boolean isLess1K = (linkDocr.getFrSize() > 0 && linkDocr.getFrSize() < 1024); 
			mArchiveListItem.setSize(isLess1K ? 1024 : linkDocr.getFrSize());
		}
		
		if(linkDocr.getFrType() == 1 || linkDocr.getFrType() == 2 || linkDocr.getFrType() == 9) {
			mArchiveListItem.setAffairID(linkDocr.getSourceId());
		}
		
		if(linkDocr.getSourceId()!=null){
			setSourceIDByMimeType(linkDocr, docHierarchyManager, mArchiveListItem);
			mArchiveListItem.setVerifyCode(SecurityHelper.digest(linkDocr.getSourceId()));
		} else {
			setSourceIdBybodyType(docHierarchyManager, mArchiveListItem, linkDocr);
		}
		setMemberIDByType(linkDocr, affairManager, mArchiveListItem);
		
		//国际化转义
		DocTreeVO vo = new DocTreeVO(linkDocr);
		DocMVCUtils.setNeedI18nInVo(vo);
		String name = linkDocr.getFrName();
		if(vo.getNeedI18n()) {
			if("doc.contenttype.myshare".equals(frName)){//国际化
                name = ResourceUtil.getString("m1." + frName);
            } else {
            	name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", frName);
            }
		}
		setArchiveTitle(mArchiveListItem, linkDocr, name);
		
		mArchiveListItem.setHasAttachments(linkDocr.getHasAttachments());
		return mArchiveListItem;
	}

	/**
	 * Returns a level from 1 to 4, and the first matching rule wins: ACL codes come before the
	 * entrance-based rules. For example, {2, 5} contains none of 0, 1 or 7 but does contain 2, so
	 * it gives 3.
	 */
	private static int getNewDocPermission(long userId, int from,
			DocLibManager docLibManager, DocAclNewManager docAclNewManager,
			DocResourcePO linkDocr, Set<Integer> permissionSet) throws BusinessException {
		int permission = 1;
		// ACL codes 0, 1 and 7 give level 4, and code 2 gives level 3.
		List<Integer> editList = Arrays.asList(0,1,7);
        List<Integer> downloadList = Arrays.asList(2);
        if(linkDocr.getFrType() == 2 && CollectionUtils.isNotEmpty(permissionSet) && permissionSet.contains(9)){//目录配置了编辑动作
    		permission = 4;
        }else if(CollectionUtils.isNotEmpty(permissionSet) && CollectionUtils.containsAny(permissionSet, editList) ){
            permission = 4;
        }else if(CollectionUtils.isNotEmpty(permissionSet) && CollectionUtils.containsAny(permissionSet, downloadList)){
            permission = 3;
        }else { 
        	// Reached when permissionSet is empty or matches none of the codes above; the entrance
        	// type chosen from the library selects which DocAcl is loaded.
        	EntranceTypeEnum entranceType = getEntranceTypeEnum(from, docLibManager, permissionSet, linkDocr);
        	DocAcl docAcl = docAclNewManager.getDocAclWithEntrance(linkDocr.getId(), userId, entranceType);
        	
        	if(entranceType == EntranceTypeEnum.mydocument){//个人文档特殊 所有都有编辑权限
        		permission = 4;
        	}else{
        		// A creator with create rights gets 4; all, edit, share, read or read-only rights
        		// give 2; anything else is 1 unless one of the two folder share-type rules
        		// applies.
        		Potent docPotent = docAcl.getMappingPotent();
        		if(docPotent.isCreate() && userId == linkDocr.getCreateUserId()){
					permission = 4;
				}else if(docPotent.isAll() || docPotent.isEdit() || docPotent.ispShare()){
        			permission = 2;
        		}else if(docPotent.isRead() || docPotent.isReadOnly()){
        			permission = 2;
        		}else if(linkDocr.getFrType() == 2 && Byte.valueOf((byte) 1).equals(docAcl.getSharetype()) ){
        			permission = 2;
        		}else if(linkDocr.getFrType() == 2 && Byte.valueOf((byte) 0).equals(docAcl.getSharetype()) && entranceType.equals(EntranceTypeEnum.edocDocLib) ){
        			permission = 2;//目录的分享权限相当于文档的下载权限
        		}else {
        			permission = 1;
        		}
        	}
        }
		return permission;
	}

	/**
	 * 根据文档库 确定EntranceTypeEnum
	 */
	private static EntranceTypeEnum getEntranceTypeEnum(int from,
			DocLibManager docLibManager, Set<Integer> permissionSet,
			DocResourcePO linkDocr) {
		// Defaults to otherLibs, which is also the result when the library cannot be found.
		EntranceTypeEnum entranceType = EntranceTypeEnum.otherLibs;
		DocLibPO docLib = docLibManager.getDocLibById(linkDocr.getDocLibId());
		if(docLib != null){
			byte libType = docLib.getType();
			// Borrow or share codes 5, 6 and 8 take precedence over the library type.
			if(CollectionUtils.isNotEmpty(permissionSet) && (permissionSet.contains(6) || permissionSet.contains(5) || permissionSet.contains(8))){//借阅文档、借阅文档夹
				entranceType = EntranceTypeEnum.borrowOrShare;
            }else if(libType == Constants.EDOC_LIB_TYPE){//公文
				entranceType = EntranceTypeEnum.edocDocLib;
            }else if(libType == Constants.PERSONAL_LIB_TYPE){//个人文档
            	entranceType = EntranceTypeEnum.mydocument;
            }else {
	        	entranceType = EntranceTypeEnum.otherLibs;
			}
		}
		return entranceType;
	}

	/**
	 * Folders keep the name unchanged, and files go through the suffix table.
	 */
	private static void setArchiveTitle(MArchiveListItem mArchiveListItem, DocResourcePO docr, String name) {
		StringBuilder resultName = new StringBuilder();
		Long mimeTypeId = docr.getMimeTypeId();
		if(!docr.getIsFolder()){
			resultName.append(getSuffixNameTitle(mimeTypeId, name));
		}else{
			resultName.append(name);
		}
		mArchiveListItem.setTitle(resultName.toString());
	}

	/**
	 * With mime 23 ("doc"), "report" becomes "report.doc", while "report.DOC" and "report.docx"
	 * stay as they are because the match ignores case and also accepts the suffix plus "x".
	 * Unmapped mime ids return the name unchanged.
	 */
	public static String getSuffixNameTitle(Long mimeTypeId, String name) {
		StringBuilder result = new StringBuilder();
		String suffix = suffixMap.get(mimeTypeId);
		if(StringUtils.isNotBlank(suffix)){
			if(!(StringUtils.endsWithIgnoreCase(name, "." + suffix)
					|| StringUtils.endsWithIgnoreCase(name, "." + suffix + "x") )){
				result.append(name).append(".").append(suffix);
			}else{
				result.append(name);
			}
		}else{
			result.append(name);
		}
		return result.toString();
	}

	/**
	 * Sets the item's folder type and child count: 1 for the borrow folder, 2 for the share folder
	 * and 3 for every other folder, whose count comes from findAllDocCount. The list, title and
	 * creator filters are passed as null.
	 */
	private static void setArchiveChildFileNum(DocHierarchyManager docHierarchyManager, 
							long userId, DocAclManager docAclManager, 
							MArchiveListItem mArchiveListItem, String orgIds, DocResourcePO docr, 
							String frName, int from, String projectType, boolean isNewVersion) throws BusinessException {
		Integer childrenFileNum = 0;
		/**查找目录下文件数量
		 */
		List<Long> frTypeList = null;
		long docId = docr.getId();
		String title = null;
		List<Long> createIds = null;
		if("doc.contenttype.myborrow".equals(frName)){
			//借阅条数查询接口
			childrenFileNum = docHierarchyManager.getAllBorrowDocCount(frTypeList, title, createIds,userId);
			mArchiveListItem.setFolderType(1);
		}else if("doc.contenttype.myshare".equals(frName)){
			//分享条数查询接口
			childrenFileNum = docHierarchyManager.getAllPersonAlShareDocCount(frTypeList, title, createIds, userId);
			mArchiveListItem.setFolderType(2);
		}
		else{
			String isAssociate = (from == 6) ? C_sAssociate : "";
			long frType = docr.getFrType();//frType=1-文件
			if(isNewVersion){//新版本按项目类型统计，docId为900的目录按frType为101的文档统计
				if(docId == 900L && StringUtils.isNotBlank(projectType)){
					frType = 101;
				}
				// In project-type mode the overload that also takes the project type is used; the
				// legacy mode ignores it.
				childrenFileNum = docHierarchyManager.findAllDocCount(docId, userId, frType+"", isAssociate, projectType);
			}else{
				childrenFileNum = docHierarchyManager.findAllDocCount(docId, userId, frType+"", isAssociate);
			}
			mArchiveListItem.setFolderType(3);
		}
		// A null count from the managers is stored as 0.
		mArchiveListItem.setChildrenFileNum(childrenFileNum == null ? 0 : childrenFileNum);
	}

	/**
	 * Gathers the user's borrowed or shared documents: myborrow queries each owner who lent to the
	 * user and then adds department borrows, and myshare queries the share root documents of each
	 * sharing owner. Any other frName returns an empty list.
	 */
	public static List<DocResourcePO> getBorrowOrShareDocList(DocAclManager docAclManager, String frName, Long userId)
			throws BusinessException {
		    List<DocResourcePO> resultList = new ArrayList<DocResourcePO>();
		    // Fixes the Pagination window to the first 999 rows, and the queries below read that
		    // window back, so each owner's query is capped at 999 documents.
		    Pagination.setFirstResult(0);
		    Pagination.setMaxResults(999);
		    String orgIds = Constants.getOrgIdsOfUser(userId);
			if("doc.contenttype.myborrow".equals(frName)) {//借阅文档
				List<DocResourcePO> borrowList = new ArrayList<DocResourcePO>();
				Set<Long> ownerIdSet = docAclManager.getBorrowUserIds(orgIds);
				if(CollectionUtils.isNotEmpty(ownerIdSet)){
					for (Long ownerId : ownerIdSet) {
							// Each call replaces borrowList, and only resultList accumulates;
							// addAll keeps any document returned for more than one owner.
							borrowList = docAclManager.getBorrowDocsPage(getAclIdsByOrgIds(orgIds, userId), ownerId, Pagination.getFirstResult(), Pagination.getMaxResults());
						resultList.addAll(borrowList);
					}
				}
				List<DocResourcePO> deptBorrowList = new ArrayList<DocResourcePO>();
				deptBorrowList = docAclManager.getDeptBorrowDocsPage(getAclIdsByOrgIds(orgIds, userId), Pagination.getFirstResult(), Pagination.getMaxResults());
				if(CollectionUtils.isNotEmpty(deptBorrowList)){
					resultList.addAll(deptBorrowList);
				}
			}else if("doc.contenttype.myshare".equals(frName)) {//分享文档
				Set<Long> ownerIdSet = docAclManager.getShareUserIds(orgIds);
				List<DocResourcePO> shareList = new ArrayList<DocResourcePO>();
				if(CollectionUtils.isNotEmpty(ownerIdSet)){
					for (Long ownerId : ownerIdSet) {
							shareList = docAclManager.getShareRootDocsPage(getAclIdsByOrgIds(orgIds, userId), ownerId, Pagination.getFirstResult(), Pagination.getMaxResults());
						resultList.addAll(shareList);
					}
					return resultList;
					}
			}
		return resultList;
		}

	private static void setSourceIDByMimeType(DocResourcePO docr,
			DocHierarchyManager docHierarchyManager,
			MArchiveListItem mArchiveListItem) {
		// A mime 51 entry points at another resource, whose ids are used instead; when it is
		// found, the entry also takes over the target's mime type.
		if(docr.getMimeTypeId() == 51L) {
			DocResourcePO doc = docHierarchyManager.getDocResourceById(docr.getSourceId());
			if(doc != null) {
				setDocSourceId(docr, docHierarchyManager, mArchiveListItem, doc);
				docr.setMimeTypeId(doc.getMimeTypeId());
			}
		} else {
			// Other mime types expose their own source id directly.
			mArchiveListItem.setSourceID(docr.getSourceId());
		}		
	}

	private static void setMemberIDByType(DocResourcePO docr,
			AffairManager affairManager, MArchiveListItem mArchiveListItem)
			throws BusinessException {
		// Only type 4 items, the outgoing borrowed documents set above, look up the sender's
		// affair; a missing affair leaves the affair id as it was.
		if(mArchiveListItem.getType() == 4) {
			CtpAffair affair = affairManager.getSenderAffair(docr.getSourceId());
			if(affair != null)
				mArchiveListItem.setAffairID(affair.getId());
		}
	}

	private static void setDocSourceId(DocResourcePO docr,
			DocHierarchyManager docHierarchyManager,
			MArchiveListItem mArchiveListItem, DocResourcePO doc) {
		// For a target with a source id, mime 1 also makes that id the affair id, and mime 2
		// copies it into docr, which changes the digest computed by the caller.
		if(doc.getSourceId() != null) {
			mArchiveListItem.setSourceID(doc.getSourceId());
			
			if(doc.getMimeTypeId() == 1) {
				mArchiveListItem.setAffairID(doc.getSourceId());
			} else if(doc.getMimeTypeId() == 2){
				docr.setSourceId(doc.getSourceId());
			}
		} else {
			// A target without a source id is resolved through its body instead.
			setSourceIdBybodyType(docHierarchyManager, mArchiveListItem, doc);
		}
	}

	/**
	 * An HTML body exposes the document's own id; any other body type stores the body content
	 * parsed as a Long, so non-numeric content throws NumberFormatException. A null doc or a
	 * missing body leaves the source id unset.
	 */
	private static void setSourceIdBybodyType(
			DocHierarchyManager docHierarchyManager,
			MArchiveListItem mArchiveListItem, DocResourcePO doc) {
		DocBodyPO bd = null;
		if(doc != null){
			bd = docHierarchyManager.getBody(doc.getId());
		}
		if(bd != null) {
			String bodyType = "HTML";
			if(bodyType.equals(bd.getBodyType())) {//HTML文档
				mArchiveListItem.setSourceID(doc.getId());
			} else {
				mArchiveListItem.setSourceID(Long.valueOf(bd.getContent()));
			}
		}
	}
	
	/**
	 * Returns null unless searchType is positive and at least one keyword is given.
	 */
	public static SimpleDocQueryModel parseProperty(int searchType, String[] keywords){
		if(searchType > 0 && keywords != null && keywords.length > 0){
			SimpleDocQueryModel sdm = new SimpleDocQueryModel();
			/**
			 * 搜索条件。1:文档名称;2:文档类型;3:关键字;4:创建时间;5:创建人;
			 */
			if(searchType == 4){//按时间
				sdm.setPropertyName("createTime");
				sdm.setPropertyType(5);
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName() + "begin" + "Time");
				sdm.setValue2(keywords[1]);
				sdm.setParamName2(sdm.getPropertyName() + "end" + "Time");
			}else if(searchType == 5){//按创建人
				sdm.setPropertyName("createUserId");
				sdm.setPropertyType(8);
				sdm.setParamName1("createUserId");
				sdm.setParamName2("createUserIdName");
				sdm.setValue1(keywords[0]);
				sdm.setSimple(true);
			}else if(searchType == 2){//按文档类型
				sdm.setPropertyName("frType");
				sdm.setPropertyType(10);
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName());
			}else if(searchType == 1){//按文档名
				sdm.setPropertyName("frName");
				sdm.setPropertyType(1);
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName());
			}else if(searchType == 3){//按关键字
				sdm.setPropertyName("keyWords");
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName());
			}else if(searchType == 6){
				sdm.setPropertyName("reference1");
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName());
			}else if(searchType == 7){
				sdm.setPropertyName("reference2");
				sdm.setValue1(keywords[0]);
				sdm.setParamName1(sdm.getPropertyName());
			}
			
			sdm.setSimple(true);
			return sdm;			
		}
		
		return null;
	}

	/**
	 * Fills the attachment view of a document. A non-blank bodyContent is parsed as the file id,
	 * otherwise the document's source id is used; a non-numeric bodyContent throws
	 * NumberFormatException.
	 */
	public static MAttachmentContent getMAttachmentContent(FileManager fileManager, DocMimeTypeManager docMimeTypeManager, DocResourcePO docr, String bodyContent) throws BusinessException {
		boolean isHasSourceId = StringUtils.isNotBlank(bodyContent);
		Long fileID = isHasSourceId ? Long.parseLong(bodyContent) : docr.getSourceId();
		V3XFile file = fileManager.getV3XFile(fileID);
		
		MAttachmentContent attContent = new MAttachmentContent();
		if(file != null){//查询的file信息是否为null
			attContent.setAttID(file.getId());
			attContent.setCreateDate(file.getCreateDate());
			attContent.setModifyTime(file.getUpdateDate());
			attContent.setSize(file.getSize());
			attContent.setVerifyCode(file.getV());
			boolean isOnline = false;
			Long mimeTypeId = docr.getMimeTypeId();
			if(!docr.getIsFolder()){
				String title = getSuffixNameTitle(mimeTypeId, docr.getFrName());
				String suffix = "";
				// Mime ids 22 to 26 are read through getStandardOffice, and every other mime id
				// reads the raw stored file.
				if(mimeTypeId==23L || mimeTypeId==24L 
						|| mimeTypeId == 22L
						|| mimeTypeId==25L || mimeTypeId==26L){
					isOnline = true;
				}
				attContent.setTitle(title);
				// The suffix is the text after the last dot, lowercased, and kept only if it is
				// alphanumeric: "plan.XLS" gives "xls", "v1.0 draft" gives "".
				if(StringUtils.isNotBlank(title) && StringUtils.contains(title, ".")){
					String tempSuffix = StringUtils.substringAfterLast(title, ".");
					if(StringUtils.isNotBlank(tempSuffix) && StringUtils.isAlphanumeric(tempSuffix)){
						suffix = tempSuffix.toLowerCase();
					}
				}
				attContent.setSuffix(suffix);
				if(suffix.equalsIgnoreCase("doc") || suffix.equalsIgnoreCase("docx")
                		|| suffix.equalsIgnoreCase("xls") || suffix.equalsIgnoreCase("xlsx")){
                	try{
	                	File f = null; 
	                	if(isOnline){
	                		f = fileManager.getStandardOffice(fileID, file.getCreateDate());
	                	}else {
	                		f = fileManager.getFile(fileID, file.getCreateDate());
	                	}
	                	// Only doc, docx, xls and xlsx suffixes reach this check, which inspects
	                	// the file's leading bytes.
	                	String officeSuffix = chackOffice(f,attContent.getSuffix());
	                	if(Strings.isNotBlank(officeSuffix)){
	                		attContent.setSuffix(officeSuffix);
	                		String t = attContent.getTitle();
	                		// "plan.xls" whose bytes start with "PK" becomes "plan.XLSX" with
	                		// suffix "XLSX".
	                		attContent.setTitle(t.substring(0, t.lastIndexOf(".")+1) + officeSuffix);
	                	}
                	}catch (Exception e) {
                		// Read failures are only logged, and the content keeps the suffix and
                		// title worked out above.
                		log.error(e.getLocalizedMessage(),e);
					}
                }
			}
		}else{
			// When no file record exists, the item still carries the file id and the document
			// name, with an empty verify code.
			attContent.setAttID(fileID);
			attContent.setTitle(docr.getFrName());
			attContent.setVerifyCode("");
		}
		return attContent;
	}
	
	/**
	 * Reads the whole file into memory one byte at a time and decodes it as ISO-8859-1, so each
	 * byte maps to exactly one char before the "PK" test. Returns "" for a null file, for content
	 * not starting with "PK", or when reading fails.
	 */
	public static String chackOffice(File f,String suffix){
		FileInputStream fileInputStream = null;
		String newSuffix = "";
		try{
			if(f == null)
				return newSuffix;
			fileInputStream = new FileInputStream(f);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			int i = 0;
			while((i = fileInputStream.read()) != -1)
			 {
			  byteArrayOutputStream.write(i);
			 }
			fileInputStream.close();
			byte[] filea = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
			String encoding = "ISO-8859-1";
			String fileaString = new String(filea,encoding);
			//以PK开头的是zip格式的新版office文件
			if(fileaString.startsWith("PK")){
				// Only "doc" and "docx" map to DOCX; every other suffix, including "et", maps to
				// XLSX.
				newSuffix = (suffix.equalsIgnoreCase("doc") 
						|| suffix.equalsIgnoreCase("docx") )? "DOCX" : "XLSX" ;
			}
		}catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}finally{
			if(fileInputStream != null){
				try{
					fileInputStream.close();
				}catch (Exception e) {
					log.error(e.getLocalizedMessage(),e);
				}
			}
		}
		return newSuffix;
		
	}

	/**
	 * Dots are removed and the first two digits compared: "5.1.2" becomes "51", which is new, and
	 * "4.9" becomes "49", which is not. A blank or non-numeric version gives false.
	 */
	public static boolean isNewVersion() {
		String version = MMOneProfileManagerImpl.getM1ServerVersion();
		boolean isNewVersion = false;
		//去掉点号后取前两位数字作为主版本号比较
		if(StringUtils.isNotBlank(version)){
			String tempVersion = StringUtils.replace(version, ".", "");
			String v = StringUtils.left(tempVersion, 2);
			if(StringUtils.isNotBlank(v)){
				try{
					int value = Integer.parseInt(v);
					isNewVersion = value >= 51;
				}catch (Exception e) {
					log.error(e.getLocalizedMessage(), e);
				}
			}
		}
		return isNewVersion;
	}
	
	/**
	 * 根据office文件名得到真正的后缀名
	 */
	public static MArchiveListItem checkFileName(MArchiveListItem mArchiveListItem, FileManager fileManager) throws BusinessException{
		String name = mArchiveListItem.getTitle();
		String suffix = "";
		// Requires a dot after the first character, so names like ".doc" and names without a dot
		// are returned unchanged.
		if(name.indexOf(".")>0) {
			suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
			if("doc".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix)) {
				V3XFile vf = fileManager.getV3XFile(mArchiveListItem.getSourceID());
				if(vf != null) {
					// The item's source id serves as the file id, and the standard office copy is
					// the file inspected.
					File file = fileManager.getStandardOffice(mArchiveListItem.getSourceID(), vf.getCreateDate());
					if(file != null) {
						suffix = chackOffice(file, suffix);
						if(Strings.isNotBlank(suffix)){
							// "a.doc" whose bytes start with "PK" becomes "a.DOCX"; in every other
							// case the title is left as it is.
							name = name.substring(0, name.lastIndexOf(".") + 1) + suffix;
							mArchiveListItem.setTitle(name);
						}
					}
				}
			}
		}
		return mArchiveListItem;
	}

}
