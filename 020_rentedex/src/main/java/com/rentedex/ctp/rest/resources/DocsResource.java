/*
 * Serves the JSON endpoints under the "docs" path for browsing document libraries. It lists
 * libraries, folder contents, search results and breadcrumb paths, favorites, and recently read,
 * newly created and recommended documents, and it creates folders and registers uploaded files.
 * Collaborators are fetched by bean name from AppContext. Most list endpoints set the static
 * Pagination window (first result, max results, need count) before querying or paging with
 * CommonTools.pagenate, then read the total back from Pagination.getRowCount, so that order must
 * be kept. getDocsById is the shared folder-listing core behind docs, archiveList and getMyDoc4XZ,
 * and getFolderNumAndDocNum supplies the child-count badges shown on folder rows.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.apps.doc.bo.DocLibBO;
import com.rentedex.apps.doc.dao.DocMetadataDao;
import com.rentedex.apps.doc.dao.DocResourceDao;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocActionManager;
import com.rentedex.apps.doc.manager.DocActionUseManager;
import com.rentedex.apps.doc.manager.DocAlertLatestManager;
import com.rentedex.apps.doc.manager.DocAlertManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLearningManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMetadataManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocAlertPO;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocMVCUtils;
import com.rentedex.apps.doc.util.DocSearchHqlUtils;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.apps.doc.vo.DocLearningVO;
import com.rentedex.apps.doc.vo.DocReadVO;
import com.rentedex.apps.doc.vo.DocSearchModel;
import com.rentedex.apps.doc.vo.DocTableVO;
import com.rentedex.apps.doc.vo.DocTreeVO;
import com.rentedex.apps.doc.vo.SimpleDocQueryModel;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.m1.archive.vo.MArchiveLibrary;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.bo.ProjectBO;
import com.rentedex.apps.project.bo.ProjectTypeBO;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.storage.api.DocSpaceApi;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("docs")
@Produces({ "application/json" })
public class DocsResource extends BaseResource {
	private static Log log = LogFactory.getLog(DocsResource.class);
	// Each collaborator below is looked up by bean name from AppContext as the instance is
	// constructed, so the application context must already hold these beans when the resource is
	// created; a missing bean name surfaces at construction, not at request time.
	private DocHierarchyManager docHierarchyManager =(DocHierarchyManager) AppContext.getBean("docHierarchyManager");
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private FileManager fileManager = (FileManager) AppContext.getBean("fileManager");
	private DocApi docApi = (DocApi) AppContext.getBean("docApi");
	private ProjectApi projectApi = (ProjectApi) AppContext.getBean("projectApi");
	private DocUtils docUtils =(DocUtils) AppContext.getBean("docUtils");
	private DocResourceDao docResourceDao =(DocResourceDao) AppContext.getBean("docResourceDao");
	private DocMetadataDao docMetadataDao =(DocMetadataDao) AppContext.getBean("docMetadataDao");
	private DocAclManager docAclManager =(DocAclManager) AppContext.getBean("docAclManager");
	private DocLibManager docLibManager =(DocLibManager) AppContext.getBean("docLibManager");
	private DocAlertManager docAlertManager =(DocAlertManager) AppContext.getBean("docAlertManager");
	private DocMetadataManager docMetadataManager =(DocMetadataManager) AppContext.getBean("docMetadataManager");
	private DocSpaceApi docSpaceApi =(DocSpaceApi) AppContext.getBean("docSpaceApi");
	private DocActionManager docActionManager =(DocActionManager) AppContext.getBean("docActionManager");
	private DocActionUseManager docActionUseManager =(DocActionUseManager) AppContext.getBean("docActionUseManager");
	private IndexApi indexApi =(IndexApi) AppContext.getBean("indexApi");
	private OperationlogManager operationlogManager =(OperationlogManager) AppContext.getBean("operationlogManager");
	private DocAlertLatestManager docAlertLatestManager =(DocAlertLatestManager) AppContext.getBean("docAlertLatestManager");
	private DocMimeTypeManager docMimeTypeManager =(DocMimeTypeManager) AppContext.getBean("docMimeTypeManager");
	private KnowledgePageManager knowledgePageManager =(KnowledgePageManager) AppContext.getBean("knowledgePageManager");
	private DocLearningManager docLearningManager =(DocLearningManager) AppContext.getBean("docLearningManager");
	
	/**
	 * 获得档案系统资源库列表
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("libs")
	public Response doclibs() throws  BusinessException{
		// Returns one entry per usable library that has a root folder, and doclib_id carries the
		// root folder's id rather than the library id, so the client can open the library's
		// contents with it directly.
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		Long accountId = user.getLoginAccount();
		List<DocLibPO> doclibs = docLibManager.getPagenatedDocLibs(true, userId, accountId, false);//获取可用文档库列表，不分页
		List<Long> allLibIds = CommonTools.getIds(doclibs);
		
		// All roots are fetched in one call keyed by library id; a library whose id has no root in
		// this map is left out of the response without error.
		Map<Long,DocResourcePO> allRootMap = docHierarchyManager.getRootMapByLibIds(allLibIds);
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
		// A user counts as a member when the external type equals the Inner ordinal; anyone else
		// gets personal, edoc and project libraries skipped in the loop.
		boolean isV5Member = user.getExternalType().intValue() == OrgConstants.ExternalType.Inner.ordinal();
		for (DocLibPO doclib : doclibs) {
			if (!isV5Member && 
        		(doclib.getType() == Constants.PERSONAL_LIB_TYPE.byteValue() ||
        		 doclib.getType() == Constants.EDOC_LIB_TYPE.byteValue() || 
        		 doclib.getType() == Constants.PROJECT_LIB_TYPE.byteValue())) {//外部人员不显示个人文档、协同附件、项目
                continue;
            }
			Map<String,Object> json = new HashMap<String,Object>();
				DocResourcePO docRes = allRootMap.get(doclib.getId());
				if(null != docRes){
				json.put("doclib_id", docRes.getId().toString());
				// The stored name is passed through ResourceUtil, so a resource key becomes its
				// localized text while plain text is shown as it is, per the existing note.
				String doclib_name = ResourceUtil.getString(doclib.getName());//字符串为中文,直接显示,否则为国际化字段,需要到资源文件中去找
				// Account and edoc libraries belonging to another account get that account's short
				// name in parentheses, e.g. library name N owned by an account with short name S
				// is sent as "N(S)".
				if( (doclib.getType() == Constants.ACCOUNT_LIB_TYPE.byteValue() || doclib.getType() == Constants.EDOC_LIB_TYPE.byteValue()) && 
						doclib.getDomainId() != accountId){
					doclib_name = doclib_name +  "("+Functions.getAccount(doclib.getDomainId()).getShortName()+")";
				}
				json.put("doclib_name", doclib_name);
				json.put("doclib_type", doclib.getType());
				data.add(json);
			}
		}
		return ok(data);
	}
	
	/**
	 * 获取文档夹下的文档及文档夹列表,分页
	 * @return
	 * @throws IOException
	 * @throws BusinessException
	 */
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("files")
    public Response docs(@QueryParam("pageNo") int pageNo,@QueryParam("pageSize") int pageSize,@QueryParam("docId") String docId,@QueryParam("frType") String frType,
    		@QueryParam("pro_type_id") String pro_type_id,@QueryParam("isShareAndBorrowRoot") boolean _isShareAndBorrowRoot,@QueryParam("fromBiz") boolean fromBiz) throws IOException, BusinessException {
		// A missing int query parameter arrives as 0, so these defaults give page 1 with 20 rows
		// when the client omits them.
		if(pageNo == 0)pageNo = 1;
		if(pageSize == 0)pageSize = 20;
		// isAssociated is false here, so at a personal type-40 folder only type 31 sub-folders are
		// dropped and the share and borrow folders stay in the list.
		FlipInfo flipInfo = getDocsById(pageNo, pageSize, docId, frType, pro_type_id, _isShareAndBorrowRoot, fromBiz, false);
		return ok(flipInfo);
	}
	/**
	 * 归档导航页面资源库列表
	 * @return
	 */
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("archive")
    public Response archiveLibraries(){
		List<MArchiveLibrary> ms = new ArrayList<MArchiveLibrary>();
		User user = AppContext.getCurrentUser();
		List<DocLibBO> doclibs = new ArrayList<DocLibBO>();
		// The FlipInfo from the base class is reused only as a response holder; its page, size and
		// total are overwritten below.
		FlipInfo flipInfo = super.getFlipInfo();
		Long accountId = user.getLoginAccount();
		// A BusinessException while loading libraries is only logged, so the endpoint then answers
		// with an empty list instead of an error.
		try {
			doclibs = docApi.findDocLibs(user.getId(), accountId);//获取可用文档库列表，不分页
		} catch (BusinessException e) {
			log.error("",e);
		}
		
		boolean isV5Member = user.getExternalType().intValue() == OrgConstants.ExternalType.Inner.ordinal();
		for (DocLibBO doclib : doclibs) {
			  // The empty branch is the skip case: status 0 is always hidden; for members,
			  // non-internal users also lose edoc and group libraries; for non-members personal,
			  // edoc and project libraries are hidden.
			  if (doclib.getStatus() == 0||
	            		(isV5Member ? ((!user.isInternal()) && (doclib.getType() == Constants.EDOC_LIB_TYPE.byteValue() || doclib.getType() == Constants.GROUP_LIB_TYPE.byteValue()) )
	            			: (doclib.getType() == Constants.PERSONAL_LIB_TYPE.byteValue() ||doclib.getType() == Constants.EDOC_LIB_TYPE.byteValue() || doclib.getType() == Constants.PROJECT_LIB_TYPE.byteValue())
	            		)
            			) {//外部人员不显示个人文档、协同附件、项目
	                      
	                }
	            else{
				// Each library's root is loaded one by one; its id becomes docId and its parent id
				// becomes parentId of the archive entry.
				DocResourcePO docRes = docHierarchyManager.getRootByLibId(doclib.getId());
				MArchiveLibrary m = new MArchiveLibrary();
				m.setDocId(docRes.getId());
				m.setAccountId(accountId);
				m.setCreatorID(doclib.getCreateUserId());
				m.setDocLibID(doclib.getId());
				String docLibName = ResourceUtil.getString(doclib.getName());
				// Library types 2 and 3 from a different account get the owning account's short
				// name appended, the same "N(S)" form used by doclibs.
				if((doclib.getType()==2||doclib.getType()==3)&&doclib.getDomainId()!=accountId){
					docLibName = docLibName +  "("+Functions.getAccount(doclib.getDomainId()).getShortName()+")";
				}
				m.setName(docLibName);
				m.setType(doclib.getType());
				m.setParentId(docRes.getParentFrId());
				ms.add(m);
			}
		}
		// Everything is returned as page 1; size and total both use doclibs.size(), the count
		// fetched before the skip rules above were applied.
		flipInfo.setPage(1);
		flipInfo.setSize(doclibs.size());
		flipInfo.setNeedTotal(true);
		flipInfo.setData(ms);
		flipInfo.setTotal(doclibs.size());
		
		return ok(flipInfo);
	}
	
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("search")
    public Response archiveList(Map<String, String> params) throws  BusinessException{
		// Search and browse endpoint: with a property name it searches under archiveID, otherwise
		// it lists that folder, and in both cases every resulting resource is turned into the same
		// row map.
		FlipInfo flipInfo = super.getFlipInfo();
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
		User user = AppContext.getCurrentUser();
		Long userId = user.getId();
		List<DocResourcePO> ret = new ArrayList<DocResourcePO>();
		// pageNo and pageSize are mandatory here; a missing or non-numeric value makes parseInt
		// throw NumberFormatException before anything is queried.
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize = Integer.parseInt(params.get("pageSize"));
		// The window is set before any query so the managers and CommonTools.pagenate see it; e.g.
		// pageNo 3 and pageSize 20 give first result 40 and at most 20 rows.
		Pagination.setFirstResult((pageNo - 1) * pageSize);
        Pagination.setNeedCount(true);
        Pagination.setMaxResults(pageSize);
		long archiveID = Long.valueOf(params.get("archiveID"));
		// searchType defaults to 0 when blank and becomes the query's property type; the value 5
		// switches value1 to a two-part form below.
		String s_type = params.get("searchType");//类型,0,1,2,3
		int searchType = 0;
		if(Strings.isNotBlank(s_type)){
			searchType = Integer.valueOf(s_type);
		}
		
        // String.valueOf turns a missing parameter into the text "null", which is why the checks
        // below compare against "null" as well as blank and empty.
        String propertyName=String.valueOf(params.get("propertyName"));  //简单查询属性
        String value1=String.valueOf(params.get("value1"));  //查询条件
        String value2=String.valueOf(params.get("value2"));  //日期类型-开始日期
        String value3=String.valueOf(params.get("value3"));  //日期类型-结束日期
        if(!"".equals(propertyName) && null!=propertyName && !"null".equals(propertyName)){
			SimpleDocQueryModel sdqm = new SimpleDocQueryModel();
			sdqm.setPropertyName(propertyName);
			sdqm.setPropertyType(searchType);
			sdqm.setSimple(true);
			// For searchType 5, value1 must hold two values separated by a comma, e.g. "a,b" sets
			// value1 to a and value2 to b; with no comma values[1] throws
			// ArrayIndexOutOfBoundsException.
			if(searchType == 5){
				String[] values = value1.split(",");
				sdqm.setValue1(values[0]);
				sdqm.setValue2(values[1]);
			}else
				sdqm.setValue1(value1);
			
			log.info("getDocsWithCondition-----------|"+sdqm.getPropertyName()+"|"+sdqm.getPropertyType()+"|"+sdqm.isSimple()+"|"+sdqm.getValue1());
			
			// With both date bounds present the search runs unpaged (-1, -1), keeps documents
			// created from the first moment of value2's day through the last moment of value3's
			// day, and then pages that filtered list in memory.
			if(Strings.isNotBlank(value2) && Strings.isNotBlank(value3) && !"null".equals(value2) && !"null".equals(value3)){
				ret  = getDocsWithCondition(sdqm,archiveID, -1,-1);
				List<DocResourcePO> tempList = new ArrayList<DocResourcePO>();
				long _begin = Datetimes.getTodayFirstTime(value2).getTime();
				long _end = Datetimes.getTodayLastTime(value3).getTime();
				for(DocResourcePO docResourcePO:ret){
					Timestamp createTime = docResourcePO.getCreateTime();
					if(createTime.getTime()>=_begin && createTime.getTime()<=_end){
						tempList.add(docResourcePO);			
					}
				}
				ret = CommonTools.pagenate(tempList);
			}else{
				ret  = getDocsWithCondition(sdqm,archiveID,pageNo,pageSize);
			}
        }else{
			DocResourcePO dr = docHierarchyManager.getDocResourceById(archiveID);
			// Frame type 42 marks the document root folder (per the existing note), where every
			// document under it is listed with paging done inside findAllDocsByPage.
			if (dr!=null && 42 == dr.getFrType()) {//文档根目录
				//查询所有文档
				ret = getDocsWithoutCondition(archiveID,pageNo,pageSize);
			}else{
				//查询文档夹下文档，带分页
				DocLibPO docLib = docLibManager.getDocLibById(dr.getDocLibId());
				boolean isShareAndBorrowRoot = false;
				 // Folders in a personal library are listed as share/borrow roots, which changes
				 // how getDocsById chooses its entry type and ACLs.
				 if(docLib.getType() == Constants.PERSONAL_LIB_TYPE.byteValue()){
		            	isShareAndBorrowRoot = true;
		            }
				// getDocsById is called with isAssociated true, so share and borrow folders are
				// left out; its single data map holds the page under "result", whose fr_id strings
				// are reloaded as DocResourcePO objects so the shared row builder below can format
				// them.
				flipInfo = getDocsById(pageNo, pageSize, String.valueOf(archiveID), String.valueOf(dr.getFrType()),"", isShareAndBorrowRoot, false,true);
				 //ret中是把Map转成DocResourcePO，再List
				Map<String, Object> m = (Map<String, Object>)flipInfo.getData().get(0);
	            if(m.get("result") != null){
	            	List list = (List)   m.get("result");
	            	for(int i=0;i<list.size();i++){   
	            		Map   map   =   (Map)list.get(i);   
	            		dr = docHierarchyManager.getDocResourceById(Long.parseLong(map.get("fr_id").toString()));
	            		ret.add(dr);
	            	}
	            }
			}
		}
		//复写分页，使用查询中设置的总页数
		int total = Pagination.getRowCount();
		if(Strings.isNotEmpty(ret)){
			for(DocResourcePO dr : ret){
				// fr_name is treated as a key in the doc i18n bundle, so a resource key becomes
				// localized text for the row.
				String fr_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", dr.getFrName(), new Object[0]); //国际化处理
				Map<String,Object> json = new HashMap<String,Object>();
				json.put("fr_id", dr.getId()+"");
				json.put("fr_name", fr_name);
				json.put("fr_size", dr.getFrSize());
				json.put("fr_mine_type", dr.getMimeTypeId());
				json.put("is_folder",  dr.getIsFolder());
				json.put("fr_type",  dr.getFrType());
				// For folder rows the children are fetched only to count sub-folders and documents
				// for the badge; which query is used depends on the project type id and the frame
				// type.
				if (dr.getIsFolder()) {
					int nextDocNum = 0;
					int nextFolderNum = 0;
					List<DocResourcePO> nextDocs = new ArrayList<DocResourcePO>();
					if(dr.getProjectTypeId()!=null){
						json.put("project_type_id", dr.getProjectTypeId());
						// Under a project type, type 101 lists the project root folders and
						// removes a root only when the user is not a member of its project and
						// that project's type differs from this folder's project type id.
						if(101L==(dr.getFrType())){
							List<DocResourcePO> docres = docHierarchyManager
									.findFolders(dr.getId(), 42L, userId, Constants.getOrgIdsOfUser(userId), false,new ArrayList<Long>());
							List<Long> sourceIds = projectApi.findProjectIdsByMemberAndType(userId,dr.getProjectTypeId());
							List<DocResourcePO> removeDocList = new ArrayList<DocResourcePO>();//去除掉人员没有权限的文档根目录
							for(DocResourcePO doc:docres ){
								if(doc.getSourceId()!=null && !sourceIds.contains(doc.getSourceId())){			       
									ProjectBO ps = projectApi.getProject(doc.getSourceId());
									if(ps.getProjectTypeId() != dr.getProjectTypeId().longValue()){
										removeDocList.add(doc);
									}
								}
							}
							if(!removeDocList.isEmpty()){
								docres.removeAll(removeDocList);//如果人员没有项目权限，则不可以显示此项目下文档
							}
							nextDocs.addAll(docres);
			        	}else{
			        		nextDocs = docHierarchyManager.findNextDocs(dr.getId(), AppContext.getCurrentUser().getId(), String.valueOf(dr.getFrType()), "", dr.getProjectTypeId().toString());
			        	}
			    	}else{
			    		//项目虚根节点单独处理
			    		if(dr.getFrType() == 34 || dr.getFrType() == 35 || dr.getFrType() == 110 || dr.getFrType() == 111){
			    			// For types 34, 35, 110 and 111 the counted children are those of the
			    			// row's parent folder, queried with the row's own frame type and no
			    			// paging.
			    			nextDocs = docHierarchyManager.findAllDocsByPage(false, dr.getParentFrId(), dr.getFrType(), -1, -1, userId,null,"");
			    		}else{
			    			if(dr.getFrType() == 101 || dr.getFrType() == 102 || dr.getFrType() == 103){
			    				//个人文档特殊处理，要减去虚根节点
			    				nextDocs = docHierarchyManager.findAllDocsByPage(false, dr.getId(), dr.getFrType(), -1, -1, userId,null,"");
			    			}else{
			    				//文档根目录下取值要特殊处理，个人、栏目文档库下要去掉文档根目录
								nextDocs = docHierarchyManager.findNextDocs(dr.getId(), AppContext.getCurrentUser().getId(), String.valueOf(dr.getFrType()), "", null);
			    			} 
						}
			    	}
					Map<String,Integer> numMap = getFolderNumAndDocNum(nextDocs);
					nextDocNum = numMap.get("docNum");
					nextFolderNum = numMap.get("folderNum");
					String next_Doc_Num = nextDocNum+"";
					String next_Folder_Num = nextFolderNum+"";
					// Counts above 99 are sent as the text "99+", e.g. 150 documents show "99+"
					// while exactly 99 shows "99".
					if(nextDocNum>99) next_Doc_Num = "99+";
					if(nextFolderNum>99)next_Folder_Num="99+";
					json.put("next_Doc_Num", next_Doc_Num);
					json.put("next_Folder_Num",next_Folder_Num);
				}else{
					//文件增加创建时间
					json.put("fr_create_time", Datetimes.formatDatetimeWithoutSecond(dr.getCreateTime()));
					//并且增加创建人的名称
					json.put("fr_create_username", Functions.showMemberName(dr.getCreateUserId()));
					// summary_id is added only for frame type 2; source_id is added only for the
					// frame types listed next, so other document rows carry no source id.
					if(dr.getFrType() == 2){
						json.put("summary_id", dr.getSourceId());//协同
					}
					if(dr.getFrType()==1||dr.getFrType()==9 || dr.getFrType()==2 ||dr.getFrType()==4||dr.getFrType()==6||dr.getFrType()==5
							||dr.getFrType()==7|| dr.getFrType()==8 || dr.getFrType()==51 ){
						json.put("source_id", dr.getSourceId());
					}
					
			    	V3XFile v3 = null;
			    	// For office mime types the document body stores the file id as text, which is
			    	// parsed to load the file; other documents load the file by sourceId. A body
			    	// whose content is not numeric throws NumberFormatException.
			    	if(Constants.isOffice(dr.getMimeTypeId())){
			    		v3 = fileManager.getV3XFile(Long.valueOf(Long.parseLong(docHierarchyManager.getBody(dr.getId()).getContent())));
			    	}else{
			    		v3 = fileManager.getV3XFile(dr.getSourceId());
			       	}
			    	if(null != v3){
			    		json.put("file_id", v3.getId());
			    		json.put("file_name", v3.getFilename());
			    	}
			    	json.put("hasAtt", dr.getHasAttachments());
				}
				data.add(json);
			}
		}else{
			log.info("ret是空值·············");
		}
		// Page and size echo the request, while total is the Pagination row count read before the
		// rows were built.
		flipInfo.setPage(pageNo);
		flipInfo.setSize(pageSize);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(total);
		return ok(flipInfo);
	}
	
	/**
	 * 修订选择附件 档案列表
	 * @return
	 */
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("archiveList4XZ")
    public Response archiveList4XZ(Map<String, String> params) throws  BusinessException{
		FlipInfo flipInfo = super.getFlipInfo();
		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
		List<DocResourcePO> ret = new ArrayList<DocResourcePO>();
		int pageNo = Integer.parseInt(params.get("pageNo"));
		// pageSize defaults to 3 only when the parameter is an empty string; any other value,
		// including a missing one, goes to parseInt.
		int pageSize = 3;
		if(!"".equals(params.get("pageSize"))){
			pageSize = Integer.parseInt(params.get("pageSize"));
		}
		Pagination.setFirstResult((pageNo - 1) * pageSize);
        Pagination.setNeedCount(true);
        Pagination.setMaxResults(pageSize);
		// The search is fixed to the frName property with property type 1, using the single
		// "value" parameter, and runs across libraries through getDocsWithCondition4XZ rather than
		// under one folder.
		int searchType = 1;
        String propertyName="frName";  //简单查询属性
        String value   =String.valueOf(params.get("value"));  //查询条件
        SimpleDocQueryModel sdqm = new SimpleDocQueryModel();
		sdqm.setPropertyName("frName");
		sdqm.setPropertyType(searchType);
		sdqm.setSimple(true);
			sdqm.setValue1(value);
		//查询结果按权限过滤
		ret = getDocsWithCondition4XZ(sdqm);
		//复写分页，使用查询中设置的总页数
		int total = Pagination.getRowCount();
		// Rows are built like archiveList, except that ids are sent as strings and a null sourceId
		// becomes an empty source_id.
		if(Strings.isNotEmpty(ret)){
			for(DocResourcePO dr : ret){
				String fr_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", dr.getFrName(), new Object[0]); //国际化处理
				Map<String,Object> json = new HashMap<String,Object>();
				json.put("fr_id", dr.getId()+"");
				json.put("fr_name", fr_name);
				json.put("fr_size", dr.getFrSize());
				json.put("fr_mine_type", dr.getMimeTypeId());
				json.put("is_folder",  dr.getIsFolder());
				json.put("fr_type",  dr.getFrType());
				if (dr.getIsFolder()) {
					int nextDocNum = 0;
					int nextFolderNum = 0;
					List<DocResourcePO> nextDocs = new ArrayList<DocResourcePO>();
					// Child counts come from findFirstDocResourceById without the project and
					// frame-type branches used in archiveList.
					nextDocs = docHierarchyManager.findFirstDocResourceById(dr.getId());
					Map<String,Integer> numMap = getFolderNumAndDocNum(nextDocs);
					nextDocNum = numMap.get("docNum");
					nextFolderNum = numMap.get("folderNum");
					String next_Doc_Num = nextDocNum+"";
					String next_Folder_Num = nextFolderNum+"";
					if(nextDocNum>99) next_Doc_Num = "99+";
					if(nextFolderNum>99)next_Folder_Num="99+";
					json.put("next_Doc_Num", next_Doc_Num);
					json.put("next_Folder_Num",next_Folder_Num);
				}else{
					//文件增加创建时间
					json.put("fr_create_time", Datetimes.formatDatetimeWithoutSecond(dr.getCreateTime()));
					//并且增加创建人的名称
					json.put("fr_create_username", Functions.showMemberName(dr.getCreateUserId()));
					if(dr.getFrType() == 2){
						json.put("summary_id", dr.getSourceId().toString());//协同
					}
					// source_id is present on every document row here, as "" when sourceId is
					// null, so the client never sees the key missing.
					if(null == dr.getSourceId()){
						json.put("source_id", "");
					}else{
						json.put("source_id", dr.getSourceId().toString());
					}
					
			    	V3XFile v3 = null;
			    	if(Constants.isOffice(dr.getMimeTypeId())){
			    		v3 = fileManager.getV3XFile(Long.valueOf(Long.parseLong(docHierarchyManager.getBody(dr.getId()).getContent())));
			    	}else{
			    		v3 = fileManager.getV3XFile(dr.getSourceId());
			       	}
			    	if(null != v3){
			    		json.put("file_id", v3.getId()+"");
			    		json.put("file_name", v3.getFilename());
			    	}
			    	json.put("hasAtt", dr.getHasAttachments());
				}
				data.add(json);
			}
		}else{
			log.info("ret是空值·············");
		}
		flipInfo.setPage(pageNo);
		flipInfo.setSize(pageSize);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(total);
		return ok(flipInfo);
	}
	
	//手动分页
    private List<DocResourcePO> getPagedDrs(List<DocResourcePO> src, Integer pageNo, Integer pageSize) {
    	// Marks each returned resource as the user's own before it is returned, since this helper
    	// is only reached for personal libraries or library owners.
    	List<DocResourcePO> ret = new ArrayList<DocResourcePO>();
    	// pageSize -1 returns the whole list; otherwise the slice starts at Pagination's first
    	// result and pageNo is ignored.
    	if(pageSize == -1){
    		for(DocResourcePO docResourcePO:src){
				docResourcePO.setIsMyOwn(true);
				ret.add(docResourcePO);
			}
    	}else{
    		// The end index is capped at the list size, e.g. first 40, pageSize 20 and 50 items
    		// give indexes 40 to 49; a first result at or past the size gives an empty list.
    		int first = Pagination.getFirstResult();
    		int end1 = first + pageSize;
    		int end2 = src.size();
    		int end = 0;
    		if(end1 > end2){
    			end = end2;
    		}else{
    			end = end1;
    		}
    		for (int i = first; i < end; i++) {
    			src.get(i).setIsMyOwn(true);
                ret.add(src.get(i));
            }
    	}
        return ret;
    }
	//单属性简单查询
	public List<DocResourcePO> getDocsWithCondition(SimpleDocQueryModel sdqm,Long archiveID, Integer pageNo, Integer pageSize) throws BusinessException {
		// A null or invalid query is treated as a caller error and raises IllegalArgumentException
		// rather than BusinessException.
		if(sdqm == null || !sdqm.isValid()){
			throw new IllegalArgumentException("按照单个属性简单查询文档时，查询条件无效!");
		}
		DocSearchModel dsm = new DocSearchModel(sdqm);
		// Returns null, not an empty list, when the folder no longer exists, and logs a warning
		// that it was deleted.
		DocResourcePO dr = (DocResourcePO) docResourceDao.get(archiveID);
		if (dr == null) {
			log.warn("查询[id=" + archiveID + "]文档夹下文档时，文档夹已被他人删除!");
			return null;
		}
		
		// The library type read here decides between the ACL filter and plain paging below.
		byte docLibType = docLibManager.getDocLibById(dr.getDocLibId()).getType();

		// Searches all matching resources under dr without paging; permission filtering and paging
		// happen afterwards in this method.
		List<DocResourcePO> ret = DocSearchHqlUtils.searchByProperties(dr,dsm, docResourceDao, docMetadataDao, false, 0);

		Long userId = AppContext.currentUserId();
		boolean owner = docUtils.isOwnerOfLib(userId, dr.getDocLibId());
		// When the type equals Constants.LIB_TYPE_NO the library is loaded again through docUtils
		// and its type is used instead.
		if (docLibType == Constants.LIB_TYPE_NO) {
			DocLibPO lib = docUtils.getDocLibById(dr.getDocLibId());
			docLibType = lib.getType();
		}
		// For personal libraries or library owners the results skip the ACL check and go through
		// getPagedDrs, which also flags them as the user's own.
		if (CollectionUtils.isNotEmpty(ret)) {
			// 非个人库且不是库所有者时，只保留本人有权限查看的文档
			if (docLibType != Constants.PERSONAL_LIB_TYPE && !owner) {
				String aclIds = Constants.getOrgIdsOfUser(userId);
				ret = docAclManager.getResourcesByConditionAndPotentPage(false,ret, dr, aclIds,"");
			}
			else
				ret = getPagedDrs(ret,pageNo,pageSize);
		}
		// With pageSize -1 the list is returned as is; otherwise CommonTools.pagenate is applied
		// to it using the Pagination window set by the caller.
		return pageSize == -1? ret: CommonTools.pagenate(ret);
	}
	/**
	 * 查询出来的结果按照权限过滤后分页
	 * @param sdqm
	 * @return
	 * @throws BusinessException
	 */
	public List<DocResourcePO> getDocsWithCondition4XZ(SimpleDocQueryModel sdqm) throws BusinessException {
		// Same validation as getDocsWithCondition: a null or invalid query raises
		// IllegalArgumentException.
		if(sdqm == null || !sdqm.isValid()){
			throw new IllegalArgumentException("按照单个属性简单查询文档时，查询条件无效!");
		}
		DocSearchModel dsm = new DocSearchModel(sdqm);

		// Searches every matching resource with no folder scope and no permission filter; the ACL
		// filter below narrows it to what the user may see.
		List<DocResourcePO> ret = DocSearchHqlUtils.searchByProperties4XZ(
				dsm, docResourceDao, docMetadataDao, false, 0);//查询出所有文档，不带权限过滤
		
		log.info("无权限查询,结果数量为:"+ret.size());

		Long userId = AppContext.currentUserId();
		if (CollectionUtils.isNotEmpty(ret)) {
			// 查询有权限的
			String aclIds = Constants.getOrgIdsOfUser(userId);
			// The permission filter uses the user id and the org ids joined by
			// Constants.getOrgIdsOfUser, and is skipped when the search found nothing.
			ret = docAclManager.getResourcesByConditionAndPotentPage4XZ(userId,ret, aclIds,"");
			log.info("添加权限后查询,结果数量为:"+ret.size());
		}
		// Paging is done in memory by CommonTools.pagenate on the filtered list, relying on the
		// Pagination window the caller set.
		return CommonTools.pagenate(ret);
	}

    public List<DocResourcePO> getDocsWithoutCondition(Long archiveID, Integer pageNo, Integer pageSize) throws BusinessException {
    	// The folder is loaded only for its frame type; paging is passed on to findAllDocsByPage,
    	// so a missing folder throws on getFrType.
    	DocResourcePO docRes = docHierarchyManager.getDocResourceById(archiveID);
    	User user = AppContext.getCurrentUser();
    	Long userId = user.getId();
    	List<DocResourcePO> ret =new ArrayList<DocResourcePO>();
    	ret = docHierarchyManager.findAllDocsByPage(false, archiveID, docRes.getFrType(), pageNo, pageSize, userId,null,"");
		
		return ret;
	}
	
	//获取路径
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("getPath/{drId}/{isShareAndBorrowRoot}/{frType}/{isPigeonhole}")
	public Response getPath(@PathParam("drId") String drId,@PathParam("isShareAndBorrowRoot") boolean isShareAndBorrowRoot,@PathParam("frType") String frType,
			@PathParam("isPigeonhole") boolean isPigeonhole) throws BusinessException{
		// Builds breadcrumb HTML: anchor tags joined by the arrow icon, each with id, fr-type,
		// isShareAndBorrowRoot, pro-type-id and cmp-data attributes that the client reads to
		// navigate.
		Map<String, Object>  ret = new HashMap<String,Object>();
		DocResourcePO docRes   = docHierarchyManager.getDocResourceById(Long.parseLong(drId));
		// Every crumb is followed by this icon markup, and the final trailing copy is cut off by
		// length at the end.
		String icon = "<a class=\"cmp-icon cmp-icon-arrowright right-icon\"></a>";
		// The synthetic share/borrow path is built when the resource is missing or the caller is
		// in a share/borrow root, except for frame types 110 and 111; a missing resource outside a
		// share/borrow root yields getPathNull true and no names.
		if((docRes == null || isShareAndBorrowRoot) && Long.parseLong(frType) != 110 && Long.parseLong(frType) != 111){
			if(isShareAndBorrowRoot){
				Long fr_Type = 0L;
				if(Strings.isNotBlank(frType)){
	                 fr_Type = Long.parseLong(frType);
	            }
				DocResourcePO folder = new DocResourcePO();
				long folderId=0L;
				// For types 101 to 103 drId is used as a member id to name an in-memory folder:
				// the member's name for 101 and 102, the borrow label key for 103.
				if(fr_Type == 102 || fr_Type == 101 || fr_Type == 103){
					folder = new DocResourcePO();
					folder.setId(Long.parseLong(drId));
					folder.setFrType(fr_Type);
					folder.setLogicalPath(drId+"");
					String name2 = null;
					if(fr_Type==103){
						name2 ="doc.contenttype.publicBorrow";
					}else{
						name2=Constants.getOrgEntityName("Member", Long.parseLong(drId), false);
					}
					folder.setFrName(name2);
					// folderId picks which typed folder in the user's personal library becomes the
					// middle crumb: 34 for type 101, 35 for 102 and 103, and 34 for any other
					// type.
					folderId = folder.getFrType() == 101 ? 34 : 35;
				}else{
					folder = docHierarchyManager.getDocResourceById(Long.parseLong(drId));
					folderId=34;
				}
				String name = ResourceUtil.getString(folder.getFrName());
	            String uName  = "<a href='javascript:void(0)' id="+drId+" class='on-text' fr-type='"+frType+"' isShareAndBorrowRoot='"+isShareAndBorrowRoot+"' pro-type-id='' " +
       		 	"cmp-data='"+Strings.toHTML(name)+"'>"+Strings.toHTML(name)+"</a>";
	            
				
				// The path starts at the current user's personal folder, then the typed folder
				// found in that library, then the clicked item, e.g. "Mine > Shared > Name" with
				// the icon between.
				DocResourcePO mydoc = docHierarchyManager.getPersonalFolderOfUser(AppContext.currentUserId());
				DocResourcePO borrowOrShareDoc = docHierarchyManager.getDocByType(mydoc.getDocLibId(), folderId);
				
				String name1 = ResourceUtil.getString(borrowOrShareDoc.getFrName());
				String midName = "<a href='javascript:void(0)' id="+borrowOrShareDoc.getId()+" class='on-text' fr-type='"+borrowOrShareDoc.getFrType()+"' isShareAndBorrowRoot='"+isShareAndBorrowRoot+"' pro-type-id='' " +
	            		"cmp-data='"+Strings.toHTML(name1)+"'>"+Strings.toHTML(name1)+"</a>";
				String name2 = ResourceUtil.getString(mydoc.getFrName());
				String myDocName = "<a href='javascript:void(0)' id="+mydoc.getId()+" class='on-text' fr-type='"+mydoc.getFrType()+"' isShareAndBorrowRoot='"+isShareAndBorrowRoot+"' pro-type-id='' " +
	            		"cmp-data='"+Strings.toHTML(name2)+"'>"+Strings.toHTML(name2)+"</a>";
				String docNames =myDocName+icon+midName+icon+uName; 
				ret.put("isShareAndBorrowRoot", isShareAndBorrowRoot);
				ret.put("docNames", docNames);
				ret.put("getPathNull", false);
			}else{
				ret.put("getPathNull", true);
			}
		}else{
			// The logical path holds ancestor ids joined by dots; replacing dots with commas and
			// splitting yields each id in path order, e.g. "1.5.9" gives 1, 5 and 9, each reloaded
			// to make one crumb.
			String logicPath = docRes.getLogicalPath();
			logicPath = logicPath.replace(".", ",");
			String[] ids = logicPath.split(",");
			String docNames = "";
			
			// The library is taken from the clicked resource, so the account suffix and personal
			// flag apply to every crumb in the path.
			DocLibPO lib = docLibManager.getDocLibById(docRes.getDocLibId());
			boolean isPersonalLib = lib.isPersonalLib();
			for(String id : ids){
				String project_type_name = "";
				DocResourcePO dr = docHierarchyManager.getDocResourceById(Long.parseLong(id));
				Long fr_Type = dr.getFrType();
				// Project-library entries below the top level that carry a source id look up their
				// project's type name, which becomes an extra crumb with id 900 and type 42 placed
				// before the entry.
				if (Constants.DOC_LIB_ID_PROJECT.equals(dr.getDocLibId()) && dr.getParentFrId() != 0 && dr.getSourceId() != null) {
	            	//取项目类型名称
	            	ProjectBO p = projectApi.getProject(dr.getSourceId());
	            	if(p != null){
	            		ProjectTypeBO pt = projectApi.getProjectType(p.getProjectTypeId());
		            	project_type_name = pt.getName();
	            	}
	            }
				// Account-library crumbs from another account get the owning account's short name
				// appended in parentheses.
				String docName = ResourceUtil.getString(dr.getFrName());
				if (lib.getType() == Constants.ACCOUNT_LIB_TYPE.byteValue() && lib.getDomainId() != AppContext.getCurrentUser().getLoginAccount()) {
					docName = docName + "("+Functions.getAccount(lib.getDomainId()).getShortName()+")";
				}
				// In pigeonhole mode each crumb's cmp-data holds a JSON array with the folder's
				// tree data and ACL flags so the client can open it directly; otherwise cmp-data
				// is just the escaped name.
				if(isPigeonhole){//如果是归档
					if(isPersonalLib)dr.setIsMyOwn(true);
					if(Strings.isNotEmpty(project_type_name)){//先加上项目类型,加上虚根节点--项目
					DocResourcePO dummyDr = docHierarchyManager.getDocResourceById(Constants.DOC_LIB_ROOT_ID_PROJECT);
						DocTreeVO folder = DocMVCUtils.getDocTreeVO(AppContext.getCurrentUser().getId(), dummyDr, isPersonalLib, docMimeTypeManager, docAclManager);
						if(lib.getDomainId() != AppContext.getCurrentUser().getLoginAccount())folder.setOtherAccountId(lib.getDomainId());
						Map<String,Object> json = new HashMap<String,Object>();
						List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
						json.put("fr_id", String.valueOf(folder.getDocResource().getId()));
						json.put("fr_type", folder.getDocResource().getFrType());
						String doclib_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", folder.getDocResource().getFrName(), new Object[0]); //国际化处理
						if(lib.getType() == Constants.ACCOUNT_LIB_TYPE.byteValue() && folder.getOtherAccountId()!=0){//对单位文档库加上单位标识
							doclib_name = doclib_name +"("+Functions.getAccount(folder.getOtherAccountId()).getShortName()+")";
						}
						json.put("fr_name", doclib_name);
						json.put("parent_id", String.valueOf(folder.getDocResource().getParentFrId()));
						json.put("doc_lib_id", String.valueOf(folder.getDocResource().getDocLibId()));
						json.put("doc_lib_type", String.valueOf(folder.getDocLibType()));
						json.put("isshare_and_borrowroot", folder.getIsBorrowOrShare());
						json.put("logical_path", String.valueOf(folder.getDocResource().getLogicalPath()));
						json.put("all", folder.isAllAcl());
						json.put("edit",folder.isEditAcl());
						json.put("add",folder.isAddAcl());
						json.put("project_type_id",folder.getDocResource().getProjectTypeId()==null?"":String.valueOf(folder.getDocResource().getProjectTypeId()));
						json.put("commentEnabled", folder.getDocResource().getCommentEnabled());
						data.add(json);
						// The project crumb's data is built from the project root resource
						// (DOC_LIB_ROOT_ID_PROJECT), not from the entry being processed.
						docNames = docNames + "<a href='javascript:void(0)' id='900' class='on-text' fr-type='42' isShareAndBorrowRoot='" + isShareAndBorrowRoot + "' pro-type-id='"+docRes.getProjectTypeId()+"' "
							+ "cmp-data='" + Strings.toHTML(JSONUtil.toJSONString(data)) + "'>" + Strings.toHTML(project_type_name) + "</a>" + icon;
					}
					// DocTreeVO supplies the ACL flags and library type for this crumb; isMyOwn
					// was set just above for personal libraries.
					DocTreeVO folder = DocMVCUtils.getDocTreeVO(AppContext.getCurrentUser().getId(), dr, isPersonalLib, docMimeTypeManager, docAclManager);
					if(lib.getDomainId() != AppContext.getCurrentUser().getLoginAccount())folder.setOtherAccountId(lib.getDomainId());
					Map<String,Object> json = new HashMap<String,Object>();
					List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
					json.put("fr_id", String.valueOf(folder.getDocResource().getId()));
					json.put("fr_type", folder.getDocResource().getFrType());
					String doclib_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", folder.getDocResource().getFrName(), new Object[0]); //国际化处理
					if(lib.getType() == Constants.ACCOUNT_LIB_TYPE.byteValue() && folder.getOtherAccountId()!=0){//对单位文档库加上单位标识
						doclib_name = doclib_name +"("+Functions.getAccount(folder.getOtherAccountId()).getShortName()+")";
					}
					json.put("fr_name", doclib_name);
					json.put("parent_id", String.valueOf(folder.getDocResource().getParentFrId()));
					json.put("doc_lib_id", String.valueOf(folder.getDocResource().getDocLibId()));
					json.put("doc_lib_type", String.valueOf(folder.getDocLibType()));
					json.put("isshare_and_borrowroot", folder.getIsBorrowOrShare());
					json.put("logical_path", String.valueOf(folder.getDocResource().getLogicalPath()));
					json.put("all", folder.isAllAcl());
					json.put("edit",folder.isEditAcl());
					json.put("add",folder.isAddAcl());
					json.put("project_type_id",folder.getDocResource().getProjectTypeId()==null?"":String.valueOf(folder.getDocResource().getProjectTypeId()));
					json.put("commentEnabled", folder.getDocResource().getCommentEnabled());
					data.add(json);
					docNames = docNames + "<a href='javascript:void(0)' id="+id+" class='on-text' fr-type='"+fr_Type+"' isShareAndBorrowRoot='"+isShareAndBorrowRoot+"' pro-type-id='"+docRes.getProjectTypeId()+"' "
					+ "cmp-data='" + Strings.toHTML(JSONUtil.toJSONString(data)) + "'>" + Strings.toHTML(docName) + "</a>"+icon;
				}else{
					if(Strings.isNotEmpty(project_type_name)){//先加上项目类型,加上虚根节点--项目
						docNames = docNames + "<a href='javascript:void(0)' id='900' class='on-text' fr-type='42' isShareAndBorrowRoot='" + isShareAndBorrowRoot + "' pro-type-id='"+docRes.getProjectTypeId()+"' "
							+ "cmp-data='" + Strings.toHTML(project_type_name) + "'>" + Strings.toHTML(project_type_name) + "</a>" + icon;
					}
					docNames =  docNames+"<a href='javascript:void(0)' id="+id+" class='on-text' fr-type='"+fr_Type+"' isShareAndBorrowRoot='"+isShareAndBorrowRoot+"' pro-type-id='"+docRes.getProjectTypeId()+"' "
				        		 +"cmp-data='"+Strings.toHTML(docName)+"'>"+Strings.toHTML(docName)+"</a>"+icon;   
				}
				
				// Once a share, borrow or member-based type appears, every later crumb and the
				// returned flag are marked isShareAndBorrowRoot true.
				if(fr_Type == 102 || fr_Type == 101 || fr_Type == 103 || //个人借阅、共享--个人文档
        			    fr_Type ==34 || fr_Type ==35){
				        isShareAndBorrowRoot = true;
				}
				
			}
			// Removes the icon that follows the last crumb, so the path ends on a name.
			docNames = docNames.substring(0, docNames.length()-icon.length()); 
			ret.put("isShareAndBorrowRoot", isShareAndBorrowRoot);
			ret.put("docNames", docNames);
			ret.put("getPathNull", false);
		}
		return ok(ret);
	    }
	
	//根据文档id获取文档正文及附件信息
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("getDosBySourceId/{sourceId}")
	public Response getDosBySourceId(@PathParam("sourceId") String sourceId) throws BusinessException{
		Map<String, String> ret = new HashMap<String,String>();
		// The path value is used as the document's own resource id, despite its name; sourceId is
		// read from the loaded document.
		DocResourcePO doc = docHierarchyManager.getDocResourceById(Long.parseLong(sourceId));
		// Only documents whose mime type id is 22 return their body as html_content, with a null
		// body content sent as an empty string.
		if(Long.valueOf(22L).equals(doc.getMimeTypeId())){
			String htmlContent = docHierarchyManager.getBody(doc.getId()).getContent();
			if(htmlContent==null){
				htmlContent = "";
			}
			ret.put("html_content", htmlContent);
		}
		V3XFile v3 = null;
    	// Same file lookup as the listings: office documents read the file id from the body text,
    	// others use sourceId.
    	if(Constants.isOffice(doc.getMimeTypeId())){
    		v3 = fileManager.getV3XFile(Long.valueOf(Long.parseLong(docHierarchyManager.getBody(doc.getId()).getContent())));
    	}else{
    		v3 = fileManager.getV3XFile(doc.getSourceId());
       	}
		if(null != v3){
			ret.put("file_id", v3.getId().toString());
			ret.put("file_name", v3.getFilename());
		}
		// Constants.isPigeonhole decides isPig; all values in the map are sent as strings.
		boolean isPig =Constants.isPigeonhole(doc); 
		ret.put("id", String.valueOf(doc.getId()));
		ret.put("sourceId", String.valueOf(doc.getSourceId()));
		// The frType key carries the mime type id, not the frame type.
		ret.put("frType", String.valueOf(doc.getMimeTypeId()));
		ret.put("isPig", Boolean.toString(isPig));
	    return ok(ret);
	}
	
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("myFavorityList")
	public Response myFavorityList(@QueryParam("pageNo") int pageNo,@QueryParam("title") String title) throws Exception{
		User user = AppContext.getCurrentUser();
    	Long userId = user.getId();
 	   	FlipInfo flipInfo = super.getFlipInfo();
    	// Favorites are read from the user's personal library; a non-empty title adds a docName
    	// filter.
    	DocLibPO lib = docLibManager.getPersonalLibOfUser(userId);
    	Long docLibId = lib.getId();
    	Map<String, Object> map = new HashMap<String, Object>();
    	if(Strings.isNotEmpty(title)){
    		map.put("docName", title);
    	}
    	map.put("docLibId", docLibId.toString());
    	
    	// Page size is fixed at 20, e.g. pageNo 2 starts at row 20; the title filter and library
    	// id are passed to findFavoriteByCondition in the map.
    	Pagination.setFirstResult((pageNo-1) * 20);
	    Pagination.setNeedCount(true);
	    Pagination.setMaxResults(20);
        List<DocResourcePO> lists = docHierarchyManager.findFavoriteByCondition(map);
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
        // Total is read from Pagination right after the favorites query, before the rows are
        // built.
        int total = Pagination.getRowCount();
        
        for(DocResourcePO list:lists){
        	Map<String,Object> json = new HashMap<String,Object>();
        	
        	json.put("fr_id", list.getId());
        	Long mimeTypeId = list.getMimeTypeId();
        	// When the mime type is null the frame type is reported as fr_mine_type so the client
        	// still has an icon type.
        	if(list.getMimeTypeId()==null){
        		mimeTypeId=list.getFrType();
        	}
        	json.put("fr_mine_type", mimeTypeId);
        	json.put("fr_type", list.getFrType());
        	json.put("fr_name", list.getFrName());
        	json.put("fr_create_time", Datetimes.formatDatetimeWithoutSecond(list.getCreateTime()));
			json.put("fr_create_username", Functions.showMemberName(list.getCreateUserId()));
			json.put("parent_id", list.getParentFrId());
			json.put("doc_lib_id", list.getDocLibId());
			json.put("source_id", list.getSourceId());
			data.add(json);
        }
        
        flipInfo.setPage(pageNo);
		flipInfo.setSize(20);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(total);
    	return ok(flipInfo);
	}
	
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("createFoleder")
	public Response createFoleder(Map<String, String> params) throws IOException,BusinessException{
		Map<String,String> ret = new HashMap<String,String>();
		try {
			// Creates an edoc folder or a common folder under parentFrId, logs it, records a
			// latest-alert entry and, for common folders, copies the parent's subscriptions.
			String name = params.get("title");
			Long userId = AppContext.currentUserId();
	        Long parent= NumberUtils.toLong(params.get("parentFrId"));
	        boolean isEdocFolder = Boolean.valueOf(params.get("isEdocFolder"));
	        
	        // A missing or non-numeric parentFrId becomes 0 through NumberUtils.toLong before the
	        // lookup.
	        DocResourcePO parent2 = docHierarchyManager.getDocResourceById(parent);
	        String key = null;
	        // The keys "no folder" and "too deep" are thrown as BusinessException and reach the
	        // client as the failure message via the catch at the end.
	        if (parent2 == null) {
	            key = "no folder";
	        }
	        else if (docHierarchyManager.deeperThanLimit(parent2)) {
	            key = "too deep";
	        }

	        if (key != null) {
	            throw new BusinessException(key);
	        }
            DocResourcePO dr = null;
	        Long newId = null;
	        boolean parentCommentEnabled=false;
	        boolean parentRecommendEnable=false;
	        // BooleanUtils.toBoolean treats a missing or unrecognized value as false for the
	        // comment and recommend switches.
	        parentCommentEnabled = BooleanUtils.toBoolean(params.get("commentEnabled"));
	        parentRecommendEnable =BooleanUtils.toBoolean(params.get("recommendEnable"));
	        // Edoc folders use frame type 48, are rejected when the parent already holds one with
	        // the same name, and store integer2 and avarchar13 as metadata after type conversion.
	        if(isEdocFolder){//创建公文档案
	            String integer2=params.get("integer2");
	            String avarchar13=params.get("avarchar13");
	          //名称检验
	            if(docHierarchyManager.hasSameNameAndSameTypeDr(parent, name, 48L)){
	                throw new BusinessException("same name");
	            }
	            Long docLibId = NumberUtils.toLong(params.get("docLibId"));
                dr = docHierarchyManager.createFolderByTypeWithoutAcl(name, 48L, docLibId,  parent, userId, false,parentCommentEnabled,parentRecommendEnable);
                newId = dr.getId();
                Map<String, Comparable> paramap = new HashMap<String, Comparable>();
                try{
                	paramap.put("integer2",Constants.getTrueTypeValue("integer2", integer2));
                    paramap.put("avarchar13",Constants.getTrueTypeValue("avarchar13", avarchar13));
                }catch(ParseException e){
                	log.error("",e);
                	return fail("扩展元数据挂了！");
                }
                // Metadata is added after the folder exists, since it is keyed by the new folder's
                // id.
                docMetadataManager.addMetadata(newId, paramap);
	        }else{//创建普通档案
	        	// Common folders take the version switch from parentVersionEnabled, also false
	        	// when missing.
	        	boolean parentVersionEnabled=false;
	            parentVersionEnabled = BooleanUtils.toBoolean(params.get("parentVersionEnabled"));
            	
            	dr = docHierarchyManager.createCommonFolderWithoutAcl(name,parent, userId,parentVersionEnabled, parentCommentEnabled,parentRecommendEnable);
            	newId = dr.getId();
	        }
            
	        //记录日志
	        operationlogManager.insertOplog(newId, parent, ApplicationCategoryEnum.doc, "log.doc.add.folder", "log.doc.add.folder.desc", new Object[]{AppContext.currentUserName(),name});
	        docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, new Date(System.currentTimeMillis()), "doc.alert.add.folder", null);
	        
			// Copies the parent's personal alerts held by the library owners or the current user;
			// for change type 0 each user is added at most once, while other types are copied once
			// per alert found.
			if(!isEdocFolder){//非公文档案时，为新文档夹继承父文档夹的订阅
				Map<Long , List<Long>> lib2OwnerMap=docLibManager.getDocLibOwnersByIds(CommonTools.newArrayList(Long.valueOf(parent2.getDocLibId())));
        		List<Long> libOwenrIds=lib2OwnerMap.get(parent2.getDocLibId());
        		libOwenrIds.add(userId);
        		List<DocAlertPO> alerts=docAlertManager.findPersonalAlertByDrId(parent, libOwenrIds);
        		List<Long> alertOwenrIds = new ArrayList<Long>();
        		if(CollectionUtils.isNotEmpty(alerts)){
				for(DocAlertPO alert : alerts){
					byte type= alert.getChangeType();
        			Long alertUserId=alert.getAlertUserId();
        			if(type==0&& alertOwenrIds.contains(alertUserId))
        				continue;
					docAlertManager.addAlert(newId, true, type, "Member", alertUserId, alertUserId, alert.getSendMessage(), alert.getSetSubFolder(), true);
					if(type==0)
	        			alertOwenrIds.add(alertUserId);
				}
        		}
	    	}
            
        }catch (BusinessException e) {
        	log.error("",e);
			return fail(e.getMessage());
		}
		// ret stays empty, so the success response carries only the message.
		return success(ret, "创建成功！");
	}
	
	//保存文件
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("uploadDocFile")
	public Response uploadDocFile(Map<String, String> params) throws  BusinessException{
		Long userId = AppContext.getCurrentUser().getId();
		boolean state =false;
		Map<String,Object> msg = new HashMap<String,Object>();
		// fileId holds one or more file ids separated by commas; each must already exist in the
		// file manager.
		String fileId   = (String) params.get("fileId");
		Long docLibId = Long.parseLong(params.get("docLibId"));
        Byte docLibType = Byte.parseByte(params.get("docLibType"));
        Long docResourceId = Long.parseLong(params.get("docResourceId"));
        String projectId = (String) params.get("projectId");
        // projectPhaseId defaults to 1 when missing or invalid; 1 means no phase, and any other
        // value targets that phase's folder and records a phase event per file.
        Long projectPhaseId = NumberUtils.toLong(params.get("projectPhaseId"), 1);//阶段ID，默认为1
        boolean parentCommentEnabled=false;
        boolean parentVersionEnabled=false;
        boolean parentRecommendEnable=false;
        parentCommentEnabled= Boolean.parseBoolean(params.get("parentCommentEnabled"));
        parentVersionEnabled= Boolean.parseBoolean(params.get("parentVersionEnabled"));
        parentRecommendEnable=Boolean.parseBoolean(params.get("parentRecommendEnable"));
        
        // With a projectId the target folder, library, library type and comment, version and
        // recommend settings are all taken from the project or phase folder, replacing the request
        // values.
        if (Strings.isNotBlank(projectId)) {
        	boolean isPhase = projectPhaseId != 1;
        	Long folderId = isPhase ? projectPhaseId : Long.valueOf(projectId);
        	DocResourcePO projectFolder = docHierarchyManager.getProjectFolderByProjectId(folderId,isPhase);
        	if(projectFolder == null){
        		msg.put("state", state);
    			msg.put("msg", Constants.getDocI18nValue("doc.forder.project.noexist"));
				return ok(msg);
        	}
        	docResourceId = projectFolder.getId();
        	DocLibPO lib = docLibManager.getDocLibById(projectFolder.getDocLibId());
        	docLibType =lib.getType();
        	docLibId =projectFolder.getDocLibId();
        	//取项目文档夹的评论、版本、推荐设置
            parentCommentEnabled = projectFolder.getCommentEnabled();
            parentVersionEnabled = projectFolder.isVersionEnabled();
            parentRecommendEnable = projectFolder.getRecommendEnable();
        }else{
        	try {
    			// Without a project the given folder must exist; otherwise the response has state
    			// false and the message "no folder".
    			if(!docHierarchyManager.docResourceExist(docResourceId)){
    				throw new BusinessException("no folder");
    			}
    		} catch (BusinessException e) {
    			msg.put("msg", e.getMessage());
				msg.put("state", state);
				return ok(msg);
    		}
        }
        // e.g. "11,12" yields file ids 11 and 12; a non-numeric part throws NumberFormatException
        // before any file is saved.
        String[] ids = fileId.split(",");
        Long[] fileIds = new Long[ids.length];
        for(int i=0;i<ids.length;i++){
        	fileIds[i] = Long.parseLong(ids[i]);
        }
        List<V3XFile> files = fileManager.getV3XFile(fileIds);
        for(V3XFile file:files){
			//对个人文档空间限制进行校验
			DocResourcePO dr = null;
			try {
				// For personal libraries used space plus this file's size must not exceed the
				// total, e.g. total 100, used 90 and file 15 is rejected with "personal not
				// enough".
				if(docLibType.byteValue() == Constants.PERSONAL_LIB_TYPE.byteValue()){
					DocStorageSpacePO space = docSpaceApi.getDocSpaceByUserId(userId);
					if (space.getTotalSpaceSize() < (file.getSize().longValue() + space.getUsedSpaceSize().longValue())) {
			            throw new BusinessException("personal not enough");
			        }
				}
				dr = docHierarchyManager.uploadFileWithoutAcl(file, docLibId, docLibType, docResourceId, userId, parentCommentEnabled, parentVersionEnabled,parentRecommendEnable);
				// A phase event is saved only for real phases, tying the new document to
				// projectPhaseId.
				if (Strings.isNotBlank(projectId) && projectPhaseId!=1) {
					projectApi.saveProjectPhaseEvent(new ProjectPhaseEvent(
							ApplicationCategoryEnum.doc.key(),dr.getId(), projectPhaseId));
				}
				state =true;
				msg.put("state", state);
			} catch (BusinessException e) {
				// On failure the uploaded file is deleted and the method returns at once with
				// state false; files handled earlier in the loop stay saved.
				fileManager.deleteFile(file.getId(), true);
				msg.put("msg", e.getMessage());
				msg.put("state", state);
				return ok(msg);
			}
			Long  newId = dr.getId();
			operationlogManager.insertOplog(newId, docResourceId, ApplicationCategoryEnum.doc, "log.doc.upload", "log.doc.upload.desc", new Object[] { AppContext.currentUserName(), file.getFilename() });
			docAlertLatestManager.addAlertLatest(dr, (byte) 1, userId, new Date(), "doc.alert.add.doc", null);
			// Indexing runs only with the index plugin, and any failure is logged without failing
			// the upload.
			try{
	            if(AppContext.hasPlugin("index")){
	            	indexApi.add(dr.getId(), ApplicationCategoryEnum.doc.getKey());
	            }
	        }
	        catch(Exception e){
	            log.error("全文检索入库", e);
	        }
			// Images and PDFs get a body whose content is the source id, with body type HTML for
			// images and Pdf for PDFs.
			if(dr.isImage() || dr.isPDF()){
				DocBodyPO body = new DocBodyPO();
		        body.setCreateDate(new Date());
		        body.setBodyType(dr.isImage()?"HTML":"Pdf");
		        body.setContent(dr.getSourceId().toString());
		        docHierarchyManager.saveBody(newId,body);
			}
				
	        // An upload action is recorded for each file after its body is saved.
	        docActionManager.insertDocAction(userId, AppContext.currentAccountId(), new Date(), DocActionEnum.upload.key(), newId, "upload");
		}
		// msg holds state true when every file succeeded; with no files it is returned empty.
		return ok(msg);
	}
	
	/**
	 * 归档页面文档库列表
	 * @return
	 */
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("pigeonholeList")
    public Response pigeonholeList() throws Exception {
		FlipInfo flipInfo = super.getFlipInfo();
		// The window comes from the client's FlipInfo and must be set before the root nodes are
		// fetched and paged in memory.
		Pagination.setFirstResult((flipInfo.getPage() - 1) * flipInfo.getSize());
	    Pagination.setNeedCount(true);
	    Pagination.setMaxResults(flipInfo.getSize());
	    List<DocTreeVO> folders = docHierarchyManager.getTreeRootNode(null,"pigeonhole",null,null,null,null,null);
	    // All root nodes are fetched first and then paged by CommonTools.pagenate using the window
	    // above.
	    List<DocTreeVO> temps = CommonTools.pagenate(folders);//手动分页
	    List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;

	    for(DocTreeVO folder:temps){
	    	Map<String,Object> json = new HashMap<String,Object>();
	    	// Edoc libraries are dropped after paging, so a page can hold fewer rows than its
	    	// size.
	    	if(folder.getDocLibType() != Constants.EDOC_LIB_TYPE.byteValue()){
        	json.put("fr_id", folder.getDocResource().getId());
        	json.put("fr_type", folder.getDocResource().getFrType());
        	String doclib_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", folder.getDocResource().getFrName(), new Object[0]); //国际化处理
        	// Account libraries from another account get that account's short name in parentheses.
        	if(folder.getDocLibType() == Constants.ACCOUNT_LIB_TYPE.byteValue() && folder.getOtherAccountId()!=0){//对单位文档库加上单位标识
            	doclib_name = doclib_name +"("+Functions.getAccount(folder.getOtherAccountId()).getShortName()+")";
            }
			json.put("fr_name", doclib_name);
			json.put("parent_id", folder.getDocResource().getParentFrId());
			json.put("doc_lib_id", folder.getDocResource().getDocLibId());
			json.put("doc_lib_type", folder.getDocLibType());
			json.put("isshare_and_borrowroot", folder.getIsBorrowOrShare());
			json.put("logical_path", folder.getDocResource().getLogicalPath());
			json.put("all", folder.isAllAcl());
			json.put("edit",folder.isEditAcl());
			json.put("add",folder.isAddAcl());
			json.put("project_type_id",folder.getDocResource().getProjectTypeId()==null?"":folder.getDocResource().getProjectTypeId());
			json.put("commentEnabled", folder.getDocResource().getCommentEnabled());
			json.put("versionEnabled", folder.getDocResource().isVersionEnabled());
			json.put("recommendEnable", folder.getDocResource().getRecommendEnable());
			data.add(json);
	    	}
	    }
	    	
    	
    	// Size is reported as 20 whatever page size the client sent.
    	flipInfo.setSize(20);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(Pagination.getRowCount());
	
		return ok(flipInfo);
	}
	
	/**
	 * 归档页面文档夹列表
	 * @return
	 */
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("pigeonholeFolder")
    public Response pigeonholeFolder(@QueryParam("resId") String resId,@QueryParam("frType") String frType,@QueryParam("docLibId")String docLibId,@QueryParam("docLibType")String docLibType,@QueryParam("isShareAndBorrowRoot")boolean isShareAndBorrowRoot,@QueryParam("logicalPath")String logicalPath,@QueryParam("all")boolean all
			,@QueryParam("edit")boolean edit,@QueryParam("add")boolean add,@QueryParam("projectTypeId")String projectTypeId,@QueryParam("commentEnabled")boolean commentEnabled) throws Exception {
		FlipInfo flipInfo = super.getFlipInfo();
		// The parent's library is loaded so getTreeNode can apply the library's rules for the
		// sub-folders.
		DocResourcePO parent = docHierarchyManager.getDocResourceById(Long.valueOf(resId));
		DocLibPO lib = docLibManager.getDocLibById(parent.getDocLibId());
		Pagination.setFirstResult((flipInfo.getPage() - 1) * flipInfo.getSize());
	    Pagination.setNeedCount(true);
	    Pagination.setMaxResults(flipInfo.getSize());
	    List<DocTreeVO> folders = docHierarchyManager.getTreeNode(Long.parseLong(frType), Long.parseLong(resId),null,lib,projectTypeId,false);
	    // Sub-folders are fetched whole and paged in memory with the window set just above.
	    List<DocTreeVO> newfolders = CommonTools.pagenate(folders);//手动分页
	    List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;

	    for(DocTreeVO folder:newfolders){
	    	Map<String,Object> json = new HashMap<String,Object>();
        	json.put("fr_id", folder.getDocResource().getId());
        	json.put("fr_type", folder.getDocResource().getFrType());
        	// Names are localized through the doc bundle; unlike pigeonholeList no account suffix
        	// is added.
        	json.put("fr_name", ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", folder.getDocResource().getFrName(), new Object[0]));
			json.put("parent_id", folder.getDocResource().getParentFrId());
			json.put("doc_lib_id", folder.getDocResource().getDocLibId());
			json.put("doc_lib_type", folder.getDocLibType());
			json.put("isshare_and_borrowroot", folder.getIsBorrowOrShare());
			json.put("logical_path", folder.getDocResource().getLogicalPath());
			json.put("all", folder.isAllAcl());
			json.put("edit",folder.isEditAcl());
			json.put("add",folder.isAddAcl());
			json.put("project_type_id",folder.getDocResource().getProjectTypeId()==null?"":folder.getDocResource().getProjectTypeId());
			json.put("commentEnabled", folder.getDocResource().getCommentEnabled());
			json.put("versionEnabled", folder.getDocResource().isVersionEnabled());
			json.put("recommendEnable", folder.getDocResource().getRecommendEnable());
			data.add(json);
	    }
	    	
    	
    	// As in pigeonholeList, size is reported as 20 and total is read from Pagination after
    	// paging.
    	flipInfo.setSize(20);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(Pagination.getRowCount());
	
		return ok(flipInfo);
	}
	
	//判断是否有编辑或新建权限
	@GET
	@Consumes({ "application/xml" ,"application/json"})
	@Path("hasAcl")
	public Response hasAcl(@QueryParam("drId") String drId) throws  BusinessException{
		boolean state = false;
		DocResourcePO dr  = docHierarchyManager.getDocResourceById(Long.parseLong(drId));
		// True when the user's rights on the resource include all, create or edit; a read-only or
		// list right gives false.
		Potent potent  = docAclManager.getAclVO(dr);
	    if (potent.isAll() || potent.isCreate() || potent.isEdit())		    	    
	    	state = true;
		return ok(state);
	}
	/**
	 * 附件选择，个人文档夹为根目录
	 * @return
	 */
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("myDoc")
	public Response getMyDoc4XZ(Map<String, String> params) throws  BusinessException{
		// Lists the user's personal root folder by its own id and frame type, with share and
		// borrow folders kept.
		DocResourcePO myDoc = docHierarchyManager.getPersonalFolderOfUser(AppContext.currentUserId());
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize =20;
		// pageSize defaults to 20 only when the parameter is an empty string; pageNo is required.
		if(!"".equals(params.get("pageSize"))){
			pageSize = Integer.parseInt(params.get("pageSize"));
		}
		FlipInfo flipInfo = getDocsById(pageNo, pageSize, String.valueOf(myDoc.getId()), String.valueOf(myDoc.getFrType()), "", false, false,false);
		return ok(flipInfo);
	}
	/**
	 * 获取点击夹下的子文件夹,分页
	 */
	private FlipInfo getDocsById(int pageNo, int pageSize, String docId, String frType, String pro_type_id, boolean _isShareAndBorrowRoot, boolean fromBiz,boolean isAssociated) throws BusinessException {
		// Resolves the clicked folder and its effective frame type and library, gathers
		// sub-folders and documents, pages them together in memory, and returns a FlipInfo whose
		// data is one map of folder settings plus a "result" list.
		FlipInfo flipInfo = super.getFlipInfo();
		User user = AppContext.getCurrentUser();
        Long userId = user.getId();
		// docRes is null when no resource has this id; the frame type then comes from frType when
		// it is given and not "0".
		DocResourcePO docRes = docHierarchyManager.getDocResourceById(Long.parseLong(docId)) ;//当前点击夹信息
		Long fr_Type = 0L;
		if(null != docRes){
                fr_Type = docRes.getFrType();
            }
		// entranceType starts at 2 and is replaced below by the library and share/borrow rules
		// before the rows are built.
		int entranceType = 2;//入口
		if(Strings.isNotBlank(frType)&&!"0".equals(frType)){
			fr_Type = Long.parseLong(frType);
		}
		DocResourcePO folder = new DocResourcePO();
		// For types 101 to 103 an in-memory folder is built from docId, named after the member
		// with that id, or with the borrow label key for 103.
		if(fr_Type == 102 || fr_Type == 101 || fr_Type == 103){
			folder = new DocResourcePO();
			folder.setId(Long.parseLong(docId));
			folder.setFrType(fr_Type);
			folder.setLogicalPath(docId+"");
			String name2 = null;
			if(fr_Type==103){
				name2 ="doc.contenttype.publicBorrow";
			}else{
				name2=Constants.getOrgEntityName("Member", Long.parseLong(docId), false);
			}
			
			folder.setFrName(name2);
		}
		Long docLibId = null;
		DocLibPO docLib = null;
		// When no resource was found the in-memory folder is used as the current folder for the
		// rest of the method.
		docRes = docRes == null? folder : docRes;
		// Outside the project library these member-based types are served from the current user's
		// personal library; otherwise the folder's own library is used.
		if(docRes.getDocLibId()!=Constants.DOC_LIB_ID_PROJECT && 
				 (folder.getFrType() == 102 || folder.getFrType() == 101 || folder.getFrType() == 103) //个人借阅、共享--个人文档
				 && !Constants.DOC_LIB_ROOT_ID_PROJECT.equals(folder.getParentFrId())){//项目文档夹是不需要处理
			docLib = docLibManager.getPersonalLibOfUser(userId);
			docLibId = docLib.getId();
		}else{
			docLibId = docRes.getDocLibId();
			docLib = docLibManager.getDocLibById(docLibId);
		}
		
		// From business callers in another user's personal library, the logical path decides
		// between share (101) and borrow (102) by looking for share ACL rows matching the user's
		// domains.
		if(fromBiz){
			List<Long> ownerIds  = docLibManager.getOwnersByDocLibId(docLib.getId());
			if(docLib.isPersonalLib()&&(!ownerIds.isEmpty() && !ownerIds.contains(userId))){//个人知识库时，需要判断该文档是共享还是借阅
				String logicalPath = "";
	        	logicalPath = docRes.getLogicalPath();
	            String[] strs = logicalPath.split("\\.");	            
	            boolean hasShareAcl = false;
	            List<Long> userDomainIds = orgManager.getAllUserDomainIDs(userId);
	            // An ancestor with no type-2 ACL rows resets hasShareAcl to false and one with a
	            // matching share type 2 sets it true, e.g. path 1.5.9 where 5 matches and 9 has no
	            // rows ends as 102.
	            for(String str:strs){
	            	Long id = Long.valueOf(str);
	            	List<DocAcl> listAcl=docAclManager.getAclList(id,(byte) 2);
	            	if(listAcl.isEmpty()){
	            		hasShareAcl = false;
	            		continue;
	            	}
	            	for(DocAcl da : listAcl){// 文档夹的共享
	            		if(userDomainIds.contains(da.getUserId()) && da.getSharetype() == 2){
	            			hasShareAcl = true;
	            			break;
	            		}
	            	}
	            }
	            if(hasShareAcl){//说明有共享
	            	fr_Type=101L;
	            }else{
	            	fr_Type=102L;
	            }
	        }
		}

		List<Map<String,Object>> data = new ArrayList<Map<String,Object>>() ;
		List<DocResourcePO> drp = new ArrayList<DocResourcePO>() ;//当前点击夹下的文档
		List<DocResourcePO> drps = new ArrayList<DocResourcePO>() ;//当前点击夹下的文件夹
		List<DocResourcePO> drs = new ArrayList<DocResourcePO>() ;//当前点击夹下的文件夹
		List<DocResourcePO> myDrs = new ArrayList<DocResourcePO>() ;//当前点击夹下的文件夹
		int total = 0;
		
		
		//查询文档夹下文件夹
		if(docLib.isPersonalLib() && docRes.getFrType() == 40){
			myDrs = docHierarchyManager.findFolders(docRes.getId(), docRes.getFrType(), userId, "",true,null);
			for(DocResourcePO dr:myDrs){
				if((isAssociated && (dr.getFrType()==32|| dr.getFrType()==33 ||dr.getFrType() ==35||dr.getFrType() ==34))||//协同关联文档不需要获取“共享”、“借阅”文档夹
							(dr.getFrType() ==31))
						continue;
				drps.add(dr);
			}
			drs.addAll(drps);
		}else{
			List<DocResourcePO> myroots = new ArrayList<DocResourcePO>() ;
			String orgIds =  Constants.getOrgIdsOfUser(userId);
			// When DocMVCUtils.isProjectVirtualCategory accepts the request, project root folders
			// are listed and filtered by membership as in archiveList.
			if(DocMVCUtils.isProjectVirtualCategory(Long.parseLong(frType), docRes.getId(), docLib, pro_type_id)){
				myroots = docHierarchyManager
						.findFolders(docRes.getId(), 42L, userId, orgIds, false, new ArrayList<Long>());
				List<Long>sourceIds = projectApi.findProjectIdsByMemberAndType(userId, Long.parseLong(pro_type_id));
				List<DocResourcePO> removeDocList = new ArrayList<DocResourcePO>();//去除掉人员没有权限的文档根目录
				for(DocResourcePO doc:myroots ){
					if(doc.getSourceId()!=null && !sourceIds.contains(doc.getSourceId())){		       
						ProjectBO ps = projectApi.getProject(doc.getSourceId());
						// Project type ids are compared as text, so pro_type_id must be the plain
						// decimal form of the id.
						if(!(ps.getProjectTypeId() + "").equals(pro_type_id)){
							removeDocList.add(doc);
						}
					}
				}
				if(!removeDocList.isEmpty()){
					myroots.removeAll(removeDocList);//如果人员没有项目权限，则不可以显示此项目下文档
				}
			}else{
				myroots = docHierarchyManager.findFolders(docRes.getId(), Long.parseLong(frType), userId, orgIds, false,null);
			}
			// Except for types 34 and 35, the sub-folders whose potent reports isNoPotent are
			// collected into drs; for 34 and 35 this branch adds no folders.
			if(fr_Type != 35 && fr_Type != 34){
				List<DocResourcePO> noAcl = new ArrayList<DocResourcePO>();
				for(DocResourcePO myroot : myroots){
					Potent potent  = docAclManager.getAclVO(myroot.getId().longValue());
				    if (potent.isNoPotent()) {
				    	noAcl.add(myroot);
				    }
				}
				drs.addAll(noAcl);
			}
		}
		

		//查询文档夹下的文档
		if (DocMVCUtils.isProjectVirtualCategory(fr_Type, Long.parseLong(docId), docLib, pro_type_id)) {
			List<Long> sourceIds = projectApi.findProjectIdsByMemberAndType(userId, Long.parseLong(pro_type_id));
			if (Strings.isNotEmpty(sourceIds))
				drp = docHierarchyManager.findAllDocsByPage(false, Long.parseLong(docId), 42L, userId,
						sourceIds);
		} else if (fr_Type == 110 || fr_Type == 111) {
			// For types 110 and 111 the documents come from the parent folder, queried with the
			// folder's own frame type and no paging.
			drp = docHierarchyManager.findAllDocsByPage(false, docRes.getParentFrId(), docRes.getFrType(), -1, -1,
					userId,null,"");
		} else {
			if(fr_Type == 102 || fr_Type == 101){
				drp = docHierarchyManager
						.findAllDocsByPage(false, Long.parseLong(docId), fr_Type, -1, -1, userId,null,"");
			}else{
				drp = docHierarchyManager.findAllDocsByPage(false, Long.parseLong(docId), docRes.getFrType(), -1, -1,userId,null,"");
			}
		}
		boolean isShareAndBorrowRoot = _isShareAndBorrowRoot;
		// These frame types make the listing a share/borrow root unless the library is a project
		// library.
		if(fr_Type==35 || fr_Type==110||fr_Type==111 ||
				 fr_Type ==34 ||
				 fr_Type ==102 || fr_Type == 101 || fr_Type == 103 || //个人借阅、共享--个人文档
				 fr_Type ==33 || fr_Type ==32 ||
				 fr_Type ==45 ||	fr_Type ==44|| fr_Type ==43|| fr_Type ==46){
			if(!Constants.PROJECT_LIB_TYPE.equals(docLib.getType())){
				isShareAndBorrowRoot = true;
			}
		}	
		// entranceType for the client: personal library gives 1, or for share/borrow roots 3 for
		// type 111, 4 when the user created the folder and 2 otherwise; edoc library 9; every
		// other library 5.
		if(docLib.getType() == Constants.PERSONAL_LIB_TYPE.byteValue()){
			if(isShareAndBorrowRoot){
				if(fr_Type == 111){
					entranceType=3;
				}else{
					if(userId.equals(folder.getCreateUserId())) {//共享根目录
		            	entranceType=4;
		            }else{//借阅根目录、内容根目录
		            	entranceType=2;
		            }
				}	
	        }else{//个人文档
	        	entranceType=1;
	        }
		}else if(docLib.getType() == Constants.EDOC_LIB_TYPE.byteValue()){//公文档案
			entranceType=9;
		}else{//单位（部门）文档、项目文档
			entranceType=5;
		}
		
		// At type 42 folders are appended after the documents and drs is emptied, so documents
		// come first; for other types the folders come first when drp is added below.
		if(fr_Type==42){//将文档跟节点数据补到文件夹内
			drp.addAll(drs);
			drs = new ArrayList<DocResourcePO>();
		}
		// projectRootCategory gets the final document list before it is merged with the folders.
		drp = DocMVCUtils.projectRootCategory(fr_Type, Long.parseLong(docId), docLib, drp, projectApi, orgManager);
		//组合 文档 、文档夹数据集合
		drs.addAll(drp);
		//手动分页
		Pagination.setFirstResult((pageNo - 1) * pageSize);
		Pagination.setNeedCount(true);													
		Pagination.setMaxResults(pageSize);
		drs = CommonTools.pagenate(drs);	
		total = Pagination.getRowCount();
		
		
		//为VO增加相应的权限
		boolean isMyOwn  = docUtils.isOwnerOfLib(userId, docRes.getDocLibId());
        if(isMyOwn){
        	docRes.setIsMyOwn(isMyOwn);
        }
		// The table VO wraps the current folder and carries the ACL flags copied into the folder
		// map below.
		DocTableVO dt = new DocTableVO(docRes);
		
		//个人文档类型
		boolean isPersonal = (docLib.getType() == Constants.PERSONAL_LIB_TYPE.byteValue());
		// For the share, borrow and member-based types the view is marked as a person view and no
		// ACLs are set, so the ACL flags keep the values DocTableVO gives them.
		if(docRes.getFrType()==102||docRes.getFrType() == 101||docRes.getFrType() ==103
				||docRes.getFrType() ==111||docRes.getFrType() ==110){
			dt.setIsPersonalLib(false);
    		dt.setIsPerson(true);
		}else{
			dt.setIsPersonalLib(isPersonal);
			//设置是否有查看、新建、编辑、管理员权限
	        if(Integer.valueOf(3).equals(entranceType)){//文档借阅-》本人所借文档，只有列表权限
				dt.setAllAcl(false);
		    	dt.setEditAcl(false);
		        dt.setReadOnlyAcl(false);	              
		        dt.setBrowseAcl(false);
		        dt.setListAcl(true);
		        dt.setAddAcl(false);
	        }else{
	        	DocMVCUtils.setGottenAclsInVO(dt, userId, isShareAndBorrowRoot, docAclManager);
			}	
		}
		//设置当前文档夹参数
    	Map<String, Object> m = new HashMap<String, Object>();
        m.put("docLibType", docLib.getType());
        m.put("isAllAcl", dt.isAllAcl());
        m.put("isAddAcl", dt.isAddAcl());
        m.put("isEditAcl", dt.isEditAcl());
        m.put("docLibId", dt.getDocResource().getDocLibId());
        m.put("parentFrId", dt.getDocResource().getId());
        m.put("commentEnabled", dt.getDocResource().getCommentEnabled());
        m.put("recommendEnable", dt.getDocResource().getRecommendEnable());
        m.put("versionEnabled", dt.getDocResource().isVersionEnabled());//是否启用版本
        if(Strings.isNotEmpty(drs)){
        	 List<Object> list = new ArrayList<Object>();
			for(DocResourcePO dr : drs){
				
				long type=dr.getFrType();
				if(type==32 || type==45 || type==44 || type==43 || type==46){
					total--;
					boolean hasPlan=false;
			    	
			        if(!hasPlan) {
			        	continue;
			        }
				}
				// Names are localized through the doc bundle, as in the other listings.
				String fr_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", dr.getFrName(), new Object[0]); //国际化处理
				Map<String,Object> json = new HashMap<String,Object>();
				json.put("fr_id", dr.getId()+"");
				json.put("fr_name", fr_name);
				json.put("fr_size", dr.getFrSize());
				json.put("entranceType", entranceType);
				json.put("fr_type",  dr.getFrType());
				Long mimeTypeId = dr.getMimeTypeId();
				if(dr.getMimeTypeId()==null){
					mimeTypeId =dr.getFrType();
				}
				json.put("fr_mine_type", mimeTypeId);
				// Each row repeats the listing's share/borrow flag and entranceType, so the client
				// can open it with the same context.
				json.put("isShareAndBorrowRoot", isShareAndBorrowRoot);
				json.put("is_folder",  dr.getIsFolder());
				if (dr.getIsFolder()) {
					int nextDocNum = 0;
					int nextFolderNum = 0;
					List<DocResourcePO> nextDocs = new ArrayList<DocResourcePO>();
					// Child counts use the same project and frame-type rules as archiveList, only
					// to fill the next_Doc_Num and next_Folder_Num badges.
					if(dr.getProjectTypeId()!=null){
						json.put("project_type_id", dr.getProjectTypeId());
						if(101L==(dr.getFrType())){
							List<DocResourcePO> docres = docHierarchyManager
									.findFolders(dr.getId(), 42L, userId, Constants.getOrgIdsOfUser(userId), false,new ArrayList<Long>());
							List<Long> sourceIds = projectApi.findProjectIdsByMemberAndType(userId,dr.getProjectTypeId());
							List<DocResourcePO> removeDocList = new ArrayList<DocResourcePO>();//去除掉人员没有权限的文档根目录
							for(DocResourcePO doc:docres ){
								if(doc.getSourceId()!=null && !sourceIds.contains(doc.getSourceId())){			       
									ProjectBO ps = projectApi.getProject(doc.getSourceId());
									if(ps.getProjectTypeId() != dr.getProjectTypeId().longValue()){
										removeDocList.add(doc);
									}
								}
							}
							if(!removeDocList.isEmpty()){
								docres.removeAll(removeDocList);//如果人员没有项目权限，则不可以显示此项目下文档
							}
							nextDocs.addAll(docres);
			        	}else{
			        		nextDocs = docHierarchyManager.findNextDocs(dr.getId(), AppContext.getCurrentUser().getId(), String.valueOf(dr.getFrType()), "", dr.getProjectTypeId().toString());
			        	}
			    	}else{
			    		//项目虚根节点单独处理
			    		if(dr.getFrType() == 34 || dr.getFrType() == 35 || dr.getFrType() == 110 || dr.getFrType() == 111){
			    			nextDocs = docHierarchyManager.findAllDocsByPage(false, dr.getParentFrId(), dr.getFrType(), -1, -1, userId,null,"");
			    		}else{
			    			if(dr.getFrType() == 101 || dr.getFrType() == 102 || dr.getFrType() == 103){
			    				//个人文档特殊处理，要减去虚根节点
			    				nextDocs = docHierarchyManager.findAllDocsByPage(false, dr.getId(), dr.getFrType(), -1, -1, userId,null,"");
			    			}else{
			    				//文档根目录下取值要特殊处理，个人、栏目文档库下要去掉文档根目录
								nextDocs = docHierarchyManager.findNextDocs(dr.getId(), AppContext.getCurrentUser().getId(), String.valueOf(dr.getFrType()), "", null);
			    			} 
						}
			    	}
					// Counts above 99 are sent as "99+".
					Map<String,Integer> numMap = getFolderNumAndDocNum(nextDocs);
					nextDocNum = numMap.get("docNum");
					nextFolderNum = numMap.get("folderNum");
					String next_Doc_Num = nextDocNum+"";
					String next_Folder_Num = nextFolderNum+"";
					if(nextDocNum>99) next_Doc_Num = "99+";
					if(nextFolderNum>99)next_Folder_Num="99+";
					json.put("next_Doc_Num", next_Doc_Num);
					json.put("next_Folder_Num",next_Folder_Num);
				}else{
					//文件增加创建时间
					json.put("fr_create_time", Datetimes.formatDatetimeWithoutSecond(dr.getCreateTime()));
					//并且增加创建人的名称
					json.put("fr_create_username", Functions.showMemberName(dr.getCreateUserId()));
					if(dr.getFrType() == 2){
						json.put("summary_id", dr.getSourceId());//协同
					}
					if(dr.getFrType()==1||dr.getFrType()==9 || dr.getFrType()==2 ||dr.getFrType()==4||dr.getFrType()==6||dr.getFrType()==5
							||dr.getFrType()==7|| dr.getFrType()==8 || dr.getFrType()==51 ){
						json.put("source_id", dr.getSourceId());
					}
					
			    	V3XFile v3 = null;
			    	// Office documents load the file by the id stored in their body text; other
			    	// documents load it by sourceId.
			    	if(Constants.isOffice(dr.getMimeTypeId())){
			    		v3 = fileManager.getV3XFile(Long.valueOf(Long.parseLong(docHierarchyManager.getBody(dr.getId()).getContent())));
			    	}else{
			    		v3 = fileManager.getV3XFile(dr.getSourceId());
			       	}
			    	json.put("hasAtt", dr.getHasAttachments());
			    	if(null != v3){
			    		json.put("file_id", v3.getId());
			    		json.put("file_name", v3.getFilename());
			    	}
				}
				list.add(json);
			}
			m.put("result", list);
        }
       
        data.add(m) ;
       
		flipInfo.setPage(pageNo);
		flipInfo.setSize(pageSize);
		flipInfo.setNeedTotal(true);
		flipInfo.setData(data);
		flipInfo.setTotal(total);
		
		return flipInfo;
	}
	
	// Counts folders and non-folders in one pass; null or empty input gives 0 for both, and both
	// keys are always present so callers can unbox the values.
	private Map<String, Integer> getFolderNumAndDocNum(List<DocResourcePO> docList){
		Map<String,Integer> numMap = new HashMap<String,Integer>();
		int folderNum = 0;
		int docNum = 0;
		if(null == docList || docList.size()==0){
			
		}else{
			for(DocResourcePO doc : docList){
				if(doc.getIsFolder()){
					folderNum++;
				}else{
					docNum++;
				}
			}
		}
		numMap.put("folderNum", folderNum);
		numMap.put("docNum", docNum);
		return numMap;
	}
	
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("recentRead")
	public Response getRecentRead(Map<String, String> params) throws  BusinessException{
		// pageNo is required; pageSize defaults to 20 only when given as an empty string.
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize =20;
		if(!"".equals(params.get("pageSize"))){
			pageSize = Integer.parseInt(params.get("pageSize"));
		}
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(pageSize);
		flipInfo.setPage(pageNo);
		// findRecentlyReadDoc returns the FlipInfo whose DocReadVO rows are then replaced by row
		// maps built with type 2.
		flipInfo = docActionUseManager.findRecentlyReadDoc(flipInfo, false);
		List<DocReadVO> readVOList = flipInfo.getData();
		if(Strings.isNotEmpty(readVOList)){
			List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
			for(DocReadVO doc : readVOList){
				resultList.add(parseDocIndexListRowVO(doc,2));
			}
			flipInfo.setData(resultList);
		}
		return ok(flipInfo);
	}
	
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("newDocList")
	public Response getNewlyCreate(Map<String, String> params) throws  BusinessException{
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize =20;
		if(!"".equals(params.get("pageSize"))){
			pageSize = Integer.parseInt(params.get("pageSize"));
		}
		Long accountId = AppContext.currentAccountId();
		// VJoin members read from the allowed account instead of their current account.
		if(AppContext.getCurrentUser().isVJoinMember()){
			accountId = OrgHelper.getVJoinAllowAccount();
		}
		// Only the first account library of type 2 is used; with none, the result has no data and
		// no total.
		List<DocLibPO> libsOfAccount =docLibManager.getLibsOfAccount(accountId, (byte)2);//单位文档库
		List<DocResourcePO> docResList = new ArrayList<DocResourcePO>();
		int total = 0;
		if(Strings.isNotEmpty(libsOfAccount)){
			DocLibPO accountLib = libsOfAccount.get(0);
			
			// Documents are listed from the library's root without folders, paged by
			// findDocsWithoutFolder, with the manager flag passed on.
			DocResourcePO parentRes = docHierarchyManager.getRootByLibId(accountLib.getId());
			boolean isManager = docLibManager.isOwnerOfLib(AppContext.currentUserId(),accountLib.getId());
			docResList = docHierarchyManager.findDocsWithoutFolder(parentRes.getId(), pageSize, pageNo,isManager);
			total = Pagination.getRowCount();
		} 
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(pageSize);
		flipInfo.setPage(pageNo);
		// Total and data are set only when documents exist, so an empty result keeps the page and
		// size alone.
		if(Strings.isNotEmpty(docResList)){
			List<Map<String,Object>> resultMap = new ArrayList<Map<String,Object>>();
			for(DocResourcePO doc : docResList){
				Map<String, Object> docMap = parseDocIndexListRowVO(doc,1);
				resultMap.add(docMap);
			}
			flipInfo.setTotal(total);
			flipInfo.setData(resultMap);
		}
		return ok(flipInfo);
	}
	
	@POST
	@Consumes({ "application/xml" ,"application/json"})
	@Path("orgLearning")
	public Response getOrgLearning(Map<String, String> params) throws  BusinessException{
		int pageNo = Integer.parseInt(params.get("pageNo"));
		int pageSize =20;
		if(!"".equals(params.get("pageSize"))){
			pageSize = Integer.parseInt(params.get("pageSize"));
		}
		
		FlipInfo flipInfo = new FlipInfo();
		flipInfo.setSize(pageSize);
		flipInfo.setPage(pageNo);
		// The window is set before the learning query so that query pages its results; need count
		// is not set here.
		Pagination.setMaxResults(pageSize);
		Pagination.setFirstResult((pageNo - 1)*pageSize);
		
		List list = docLearningManager.getDocLearningsByPage("Account", AppContext.currentAccountId());
		List<DocLearningVO> accountPropaganda = new ArrayList<DocLearningVO>();
    	// The query result is used only when it has exactly two elements and the second is a
    	// non-empty id list; those ids are turned into learning VOs.
    	if(Strings.isNotEmpty(list) && list.size()==2 && Strings.isNotEmpty((List<Long>) list.get(1))){
    		accountPropaganda = docLearningManager.getDocLearningVOs((List<Long>) list.get(1));
    	}
		
		if(Strings.isNotEmpty(accountPropaganda)){
			// Total is read from Pagination only when recommendations were found; the rows are
			// built with type 3.
			int total = Pagination.getRowCount();
			flipInfo.setTotal(total);
			List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
			for(DocLearningVO doc : accountPropaganda){
				resultList.add(parseDocIndexListRowVO(doc,3));
			}
			flipInfo.setData(resultList);
		}
		return ok(flipInfo);
	}
	
	
	// type picks the input class: 1 is DocResourcePO, 2 DocReadVO and 3 DocLearningVO, each
	// producing the same keys; types 1 and 3 escape the name and format dates as yyyy-MM-dd, type
	// 1 gets entranceType 5 and the others 6, and any other type returns an empty map.
	private Map<String, Object> parseDocIndexListRowVO(Object doc, int type){
		Map<String,Object> docVO = new HashMap<String,Object>();
		if(type == 1){
			DocResourcePO po = (DocResourcePO)doc;
			docVO.put("frId", po.getId());
			docVO.put("mimeTypeId", po.getMimeTypeId());
			docVO.put("sourceId", po.getSourceId());
			docVO.put("frName", Functions.toHTMLWithoutSpace(po.getFrName()));
			docVO.put("createUserName", Functions.showMemberName(po.getCreateUserId()));
			docVO.put("createUserId", po.getCreateUserId());
			docVO.put("createTime", DateUtil.format(po.getCreateTime(),"yyyy-MM-dd"));
			docVO.put("entranceType", 5);
		}else if(type == 2){
			DocReadVO po = (DocReadVO)doc;
			docVO.put("frId", po.getDocResoureId());
			docVO.put("mimeTypeId", po.getMimeTypeId());
			docVO.put("sourceId", po.getSourceId());
			docVO.put("frName", po.getFrName());
			docVO.put("createUserName", po.getCreateUserName());
			docVO.put("createUserId", po.getCreateUserId());
			docVO.put("createTime", po.getCreateTime());
			docVO.put("entranceType", 6);
		}else if(type == 3){
			DocLearningVO po = (DocLearningVO)doc;
			docVO.put("frId", po.getDocLearning().getDocResource().getId());
			docVO.put("mimeTypeId", po.getDocLearning().getDocResource().getMimeTypeId());
			docVO.put("sourceId", po.getDocLearning().getDocResource().getSourceId());
			docVO.put("frName", Functions.toHTMLWithoutSpace(po.getDocName()));
			docVO.put("createUserName", po.getCreaterUserName());
			docVO.put("createUserId", po.getCreaterUserId());
			docVO.put("createTime", DateUtil.format(po.getRecommendTime(),"yyyy-MM-dd"));
			docVO.put("entranceType", 6);
		}
		return docVO;
	}
}
