/*
 * Serves document-library operations over JAX-RS under the doc path and returns JSON built from
 * manager beans held in fields. The main flow has two steps. canOppen checks that the document
 * exists and that the caller may open it, then stores a code in the session under the current user
 * id joined to the document id. docView later reads that code, clears it, and builds the view
 * payload. Other endpoints cover favorites, view and read logging, library checks, comment threads
 * paged in memory, personal storage space, file lookup and the knowledge score.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.doc.api.DocApi;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.exception.KnowledgeException;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocActionManager;
import com.rentedex.apps.doc.manager.DocFavoriteManager;
import com.rentedex.apps.doc.manager.DocForumManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLearningManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.KnowledgePageManager;
import com.rentedex.apps.doc.po.DocForumPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.storage.api.DocSpaceApi;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.office.trans.manager.RentedexOfficeTransManagerImpl;
import com.rentedex.ctp.common.office.trans.manager.YongZhongOfficeTransManagerImpl;
import com.rentedex.ctp.common.office.trans.util.OfficeTransHelper;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;
import com.rentedex.v3x.common.security.SecurityCheck;
import com.rentedex.v3x.common.security.SecurityCheckParam;
import com.rentedex.v3x.system.util.WaterMarkUtil;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mounted at doc with JSON output. Methods that return Boolean, Long or String hand the value to
 * JAX-RS directly, while the others wrap their body in ok.
 */
@Path("doc")
@Produces({MediaType.APPLICATION_JSON})
public class DocResource extends BaseResource {
	
	// Receives canOppen's timing lines at info level, and the read-record and permission-fallback
	// exceptions at error level.
	private static Log log = LogFactory.getLog(DocResource.class);
	
	// These lookups run during field initialization, so the application context must already hold
	// the beans when the resource is created.
	private DocLibManager docLibManager = (DocLibManager)AppContext.getBean("docLibManager");
	private DocHierarchyManager docHierarchyManager=(DocHierarchyManager)AppContext.getBean("docHierarchyManager");
	private OperationlogManager operationlogManager = (OperationlogManager)AppContext.getBean("operationlogManager");
	private DocApi docApi = (DocApi)AppContext.getBean("docApi");
	private AttachmentManager attachmentManager = (AttachmentManager)AppContext.getBean("attachmentManager");
    private FileManager fileManager = (FileManager)AppContext.getBean("fileManager");
    private DocSpaceApi docSpaceApi=(DocSpaceApi)AppContext.getBean("docSpaceApi");
    private DocForumManager docForumManager=(DocForumManager)AppContext.getBean("docForumManager");
    private KnowledgePageManager knowledgePageManager=(KnowledgePageManager)AppContext.getBean("knowledgePageManager");
    private DocAclManager docAclManager = (DocAclManager)AppContext.getBean("docAclManager");
    private DocLearningManager docLearningManager=(DocLearningManager)AppContext.getBean("docLearningManager");
    private DocFavoriteManager docFavoriteManager=(DocFavoriteManager)AppContext.getBean("docFavoriteManager");
    private DocActionManager docActionManager=(DocActionManager)AppContext.getBean("docActionManager");
    private UserMessageManager userMessageManager=(UserMessageManager)AppContext.getBean("userMessageManager");
    private OrgManager orgManager=(OrgManager)AppContext.getBean("orgManager");
    
	
	// Both start null and are set only by the two getters below.
	private YongZhongOfficeTransManagerImpl yongZhongOfficeTransManager = null;
	private RentedexOfficeTransManagerImpl rentedexOfficeTransManager = null;
	
	// Looks the bean up on every call. When the lookup yields null, the field keeps its previous
	// value, so a bean that resolved once keeps being returned and one that never resolved gives
	// null.
	public YongZhongOfficeTransManagerImpl getYongZhongOfficeTransManager() {
		Object yongZhongOfficeTransManagerObj = AppContext.getBean("yongZhongOfficeTransManager");
		if(yongZhongOfficeTransManagerObj != null)
			yongZhongOfficeTransManager = (YongZhongOfficeTransManagerImpl)yongZhongOfficeTransManagerObj;
		return yongZhongOfficeTransManager;
	}
    
	// Same pattern as the getter above, for the other conversion manager bean.
	public RentedexOfficeTransManagerImpl getRentedexOfficeTransManager() {
		Object rentedexOfficeTransManagerObj = AppContext.getBean("rentedexOfficeTransManager");
		if(rentedexOfficeTransManagerObj != null)
			rentedexOfficeTransManager = (RentedexOfficeTransManagerImpl)rentedexOfficeTransManagerObj;
		return rentedexOfficeTransManager;
	}
    
	// Builds the detail payload for one document. A missing record returns only isExist=false. A
	// code left by canOppen is used once: 1 or 2 returns isCanOpen=false, and 0 or no code goes
	// on. The method then gathers share flags, parent-folder rights, file fields and type class,
	// attachments or share-view fields, comment settings, download permission and watermark data,
	// and runs the security check before responding.
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("docView")
	public Response docView(@QueryParam("drId") Long drId) throws BusinessException {
		
		User user = AppContext.getCurrentUser();
		// fromShare is set when the login user-agent origin equals the share constant. That mode
		// later replaces the attachment, favorite and comment fields with fixed false values.
		boolean fromShare = false;
		if(user.getUserAgentFrom().equals(Constants.login_useragent_from.share.name())){
			fromShare = true;
		}
		
		DocResourcePO dr = docHierarchyManager.getDocResourceById(drId);
		Map<String,Object> json = new HashMap<String,Object>();
		if(null == dr){
			json.put("isExist", false);
			return ok(toJSON(json));
		}
		
		json.put("isExist", true);
		json.put("isCanOpen", true);
			
		// The key is the user id text followed directly by the document id, which matches how
		// canOppen writes it. For example, user 12 and document 345 give the key 12345.
		String canOpenEnum=(String)AppContext.getSessionContext(String.valueOf(user.getId())+drId);  //后台判断不能打开的结果
		if(Strings.isNotBlank(canOpenEnum)){
			// Clearing the entry makes the code one-shot. A second docView without a fresh
			// canOppen proceeds as if no code were stored.
			AppContext.putSessionContext(String.valueOf(user.getId())+drId, null);
			if("1".equals(canOpenEnum) || "2".equals(canOpenEnum)){  //即 已不存在或无权限的文件
				json.put("isCanOpen", false);
				return ok(toJSON(json));
			}
	    }
		
		// Runs only after the existence and open-code checks have passed, so related messages are
		// updated only for a view that gets this far.
		userMessageManager.updateSystemMessageStateByUserAndReference(user.getId(),drId);
		
		DocLibPO docLib = docLibManager.getDocLibById(dr.getDocLibId());
        // A null share flag on the library counts as disabled.
        boolean shareEnabled = docLib.getShareEnabled() == null ? false : docLib.getShareEnabled();
		DocResourcePO parDr = docHierarchyManager.getDocResourceById(dr.getParentFrId());
		// folderShare comes from the caller's rights on the parent folder. Any of all, create,
		// edit or read-only makes it true.
		Potent potent = docAclManager.getAclVO(parDr);
		boolean folderShare = false;
		if(potent.isAll()||potent.isCreate()||potent.isEdit()||potent.isReadOnly()){
			folderShare =true;
		}
		
		String fr_name = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource", dr.getFrName());
		json.put("folderShare", folderShare);
		json.put("shareEnabled", shareEnabled);
		json.put("sourceId", dr.getSourceId());
		json.put("fr_id", dr.getId());
		json.put("fr_name", fr_name);
		json.put("fr_size", dr.getFrSize());
		json.put("fr_type", dr.getFrType());
		// When the record has no mime type id, fr_mine_type falls back to fr_type. The numeric
		// checks and the switch below use this effective value, while isOffice and isImgFile still
		// get the raw record value.
		Long mimeTypeId = dr.getMimeTypeId();
		if(dr.getMimeTypeId() == null){
			mimeTypeId = dr.getFrType();
		}
		json.put("fr_mine_type", mimeTypeId);
		json.put("fr_create_time", Datetimes.formatDatetimeWithoutSecond(dr.getCreateTime()));
		json.put("updateDate", Datetimes.formatDatetimeWithoutSecond(dr.getLastUpdate()));
		json.put("allowOfficeTrans", false);
		V3XFile file = null;
		String fileType = "0";
		// For office documents the body content holds the file id as a decimal string, which is
		// parsed here. Other documents keep their file id in sourceId.
		if(com.rentedex.apps.doc.util.Constants.isOffice(dr.getMimeTypeId())){
			file = fileManager.getV3XFile(Long.parseLong(docHierarchyManager.getBody(dr.getId()).getContent()));
		}else{
			file = fileManager.getV3XFile(dr.getSourceId());
		}
		// With no file found, allowOfficeTrans stays false, no file fields or officeType are
		// written, and fileType stays 0.
		if(null!=file){
        	boolean officeTransFlag = OfficeTransHelper.allowTrans(file);
        	json.put("allowOfficeTrans", officeTransFlag);			
			json.put("file_id", file.getId());
			json.put("file_name",file.getFilename());
			
			
			// Office branch: the raw type passes isOffice, or the effective id is one of those
			// listed. It sets fileType 1 and puts the file id in content, which the type-22 block
			// below can overwrite.
			if(com.rentedex.apps.doc.util.Constants.isOffice(dr.getMimeTypeId())
					|| mimeTypeId.longValue()==101L || mimeTypeId.longValue()==102L || mimeTypeId.longValue()==103L
					|| mimeTypeId.longValue()==104L
					|| mimeTypeId.longValue()==120L
					|| mimeTypeId.longValue()==121L ){
				
				String officeType="";
			   	// Maps the effective id to a viewer type label. Ids with no case leave officeType
			   	// empty, while fileType still becomes 1.
			   	switch (mimeTypeId.intValue()) {
			    	case 24 :
			    		officeType="OfficeExcel";
			    		break;
			    	case 26 :
			    		officeType="WpsExcel";
			    		break;
			    	case 23 :
			    		officeType="OfficeWord";
			    		break;
			    	case 25 :
			    		officeType="WpsWord";
			    		break;
			    	case 120 :
			    		officeType="WpsExcel";
			    		break;
			    	case 121 :
			    		officeType="WpsWord";
			    		break;
			    	case 102 :
			    		officeType="OfficeExcel";
			    		break;
			    	case 101 :
			    		officeType="OfficeWord";
			    		break;
			    	case 103 :
			    		officeType="Pdf";
			    		break;
			    	case 104 :
			    		officeType="ppt";
			    		break;
			    	default:
			    		break;
			   	}
			
				json.put("officeType", officeType);
				fileType ="1";
				json.put("content", String.valueOf(file.getId()));
				
			}else if(com.rentedex.apps.doc.util.Constants.isImgFile(dr.getMimeTypeId())){
				// Images get fileType 2 and the file's creation date as formatted by
				// Datetimes.formatDate.
				fileType = "2";
				json.put("imgDate", Datetimes.formatDate(file.getCreateDate()));  //图片的创建时间

			}else{ //其他类型，如音频、视频
				// Any other file is sent as a one-element Attachment list under otherType, and
				// fileType stays 0.
				Attachment att = new Attachment(file);
				List<Attachment> otherAtt = new ArrayList<Attachment>();
				otherAtt.add(att);
				json.put("otherType", otherAtt); 

			}
		}
		
		json.put("fileType", fileType);
		
		//文档类型为本地网页
		if(Long.valueOf(22).equals(dr.getMimeTypeId())){
			// Type 22 keeps its HTML in the body. Null becomes an empty string, and each &nbsp;
			// entity becomes a plain space.
			String htmlContent = docHierarchyManager.getBody(dr.getId()).getContent();
			if(htmlContent==null)
				htmlContent = "";
			//为空格进行处理显示为正常格式
			else{
				//清除字符串的转义
				htmlContent = htmlContent.replace("&nbsp;"," ");
			}
			json.put("content", htmlContent);
		}
		
		// The share view shows the creator's account short name instead of the member name.
		// Attachment, favorite and forum-count lookups are skipped and their flags are set to
		// false.
		if(fromShare){
			json.put("shareTime", Datetimes.formatDate(dr.getCreateTime()));
			json.put("fr_create_username", OrgHelper.showOrgAccountShortNameByMemberid(dr.getCreateUserId()));
			//分享页面去掉评论
			json.put("hasAttr", false);
			json.put("isCollect", false);
			json.put("commentEnabled", false);
		}else{
			json.put("fr_create_username", Functions.showMemberName(dr.getCreateUserId()));

			if (dr.getHasAttachments()) {// 相关附件个数
				List<Attachment> attachments = attachmentManager.getByReference(dr.getId());
				int attSize = attachments.size();
				// Attachments of type 0 count as file attachments and the rest as associated ones.
				// For example, five attachments with three of type 0 give fileAttachmentCount 3
				// and assAttachmentCount 2.
				int fileAttachmentCount = 0;
				if (Strings.isNotEmpty(attachments)) 
					for(Attachment a:attachments){
						if(a.getType()==0)
							fileAttachmentCount++;
					}

				json.put("attSize", attSize);
				json.put("fileAttachmentCount",fileAttachmentCount);
				json.put("assAttachmentCount",attSize-fileAttachmentCount);
				json.put("att", attachments);
			}
			json.put("hasAttr", dr.getHasAttachments());
			// isCollect is true whenever findFavorites returns any entry for this user and
			// document.
			List<Map<String, Long>> collectMap = docApi.findFavorites(user.getId(), CommonTools.newArrayList(dr.getId()));
			if (!collectMap.isEmpty()) {
				json.put("isCollect", true); // 是否被收藏
			}else{
				json.put("isCollect", false); // 是否被收藏
			}
			// 添加评论分支
			boolean forumFlag = "true".equals((SystemProperties.getInstance().getProperty("doc.forumFlag")));//知识评论配置项开关
			// Comments show only when the doc.forumFlag property is exactly the text true and
			// commentEnabled accepts the document and all its ancestors. forumCount is fetched
			// only in that case.
			if(forumFlag)
				forumFlag = commentEnabled(dr);//分支通过再走评论开关
			json.put("commentEnabled", forumFlag); //是否允许评论详情面板显示
			if (forumFlag) {
				// 评论数
				json.put("forumCount", docForumManager.getForumCountByDocId(drId));
			}
		}
		
		//判断下载权限
		if(Strings.isNotBlank(String.valueOf(json.get("officeType")))){
			// Download permission is judged for the current user together with the org ids derived
			// for that user, and the result becomes isCanDownload.
			if(docHierarchyManager.hasDownloadPermission(dr, AppContext.getCurrentUser().getId(),com.rentedex.apps.doc.util.Constants.getOrgIdsOfUser(AppContext.getCurrentUser().getId()))){
				json.put("isCanDownload", true);
			}else{
				json.put("isCanDownload", false);
			}
		}else{
			json.put("isCanDownload", false);
		}
		json.put("docLibType", docLib.getType());
    	//水印信息
		WaterMarkUtil.getWaterMarkSetings(json);
		
		// The document id serves as both the check target and the docResId extension. isLicit is
		// called after the payload is built and before the response is returned.
		SecurityCheckParam securityCheckParam = new SecurityCheckParam(ApplicationCategoryEnum.doc, AppContext.getCurrentUser(),dr.getId());
		securityCheckParam.addExt("docResId", dr.getId());
		SecurityCheck.isLicit(securityCheckParam);

		return ok(toJSON(json));
	}

	// Walks up the parent chain. It returns false as soon as the document or an ancestor has
	// comments disabled, and true on reaching a node whose parent id is null or 0. A document in
	// folder B under root folder A needs all three flags true, with one recursive call per level.
	private boolean commentEnabled(DocResourcePO dr) {
		if (!dr.getCommentEnabled()) {
			return false;
		}
		Long parentFrId = dr.getParentFrId();
		if (parentFrId == null || parentFrId.longValue() == 0) {
			// 根目录，直接返回true
			return true;
		}
		DocResourcePO pdr = docHierarchyManager.getDocResourceById(parentFrId);
		if (pdr.getCommentEnabled()) {
			return commentEnabled(pdr);
		} else {
			return false;
		}
	}
	
	// Computes the open code that docView reads. 0 means the document exists and may be opened, 1
	// comes from any non-0 existence result, and 2 means it exists but permission is denied. In
	// every case the code is stored in the session, the document is registered with
	// AccessControlBean for this user, and the code is returned as the body.
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("canOppen")
	public Response canOppen(@QueryParam("drId") String drId,@QueryParam("frType") String frType,@QueryParam("entranceType") String entrance) throws BusinessException {
		
		String canOppen="0";
		// Each check is timed in milliseconds and logged at info level.
		long time1 = System.currentTimeMillis();
		String docExits=docExits(Long.valueOf(drId),frType);
		long time2 = System.currentTimeMillis();
		log.info("docExits耗时1："+(time2 - time1) + "MS");
		if(!"0".equals(docExits)){canOppen="1";}
		else{
			long time5 = System.currentTimeMillis();
			boolean HasOpenPermission=hasOpenPermission(Long.valueOf(drId),entrance);
			long time6 = System.currentTimeMillis();
			log.info("hasOpenPermission耗时1："+(time6 - time5) + "MS");
			if(!HasOpenPermission)canOppen="2";
        }
		// Stored as a string, so docView's comparisons against 1 and 2 match exactly.
		AppContext.putSessionContext(String.valueOf(AppContext.currentUserId())+drId, canOppen);
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.doc,drId,AppContext.currentUserId());
        return ok(canOppen);
	}
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("isExist")
	public Response isExist(@QueryParam("drId") String drId,@QueryParam("frType") String frType) {
		
		// The lookup always runs first. For frType 101, 102 or 103 the answer becomes true
		// whatever the lookup found. A frType that does not parse as a long throws
		// NumberFormatException.
		Boolean isExist=true;
		isExist=docHierarchyManager.docResourceExist(Long.parseLong(drId));
		if(Long.valueOf(frType)==101 || Long.valueOf(frType)==102 || Long.valueOf(frType)==103){isExist=true;}
		return ok(isExist);
	}
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("hasOpenPermission")
	public Response hasOpenPermissionByArgs(@QueryParam("drId") String drId,@QueryParam("entranceType") String entrance) {
		// Checks only the hierarchy permission for the parsed entrance type. Unlike the
		// hasOpenPermission helper, it does not fall back to isLearnDoc or isFavorite, and it
		// stores no session code.
		EntranceTypeEnum entranceType=EntranceTypeEnum.parseEntranceType(entrance);
		Boolean hasOpenDoc=docHierarchyManager.hasOpenPermission(Long.parseLong(drId), AppContext.getCurrentUser().getId(),entranceType);
		return ok(hasOpenDoc);
	}
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("favorite")
	public Long favorite(@QueryParam("sourceId") Long sourceId,@QueryParam("favoriteType") Integer favoriteType,@QueryParam("appKey")Integer appKey,
			@QueryParam("hasAtt")Boolean hasAtt) throws BusinessException {
		// Passes the current user's id and login account with the request values to docApi, and
		// returns docApi's Long result as the body.
		User user = AppContext.getCurrentUser();
		return docApi.favorite(user.getId(),user.getLoginAccount(),sourceId,favoriteType,appKey,hasAtt);
	}
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("favorite/cancel")
	public Boolean cancelFavorite(@QueryParam("docId") Long docId,@QueryParam("sourceId") Long sourceId) throws BusinessException {
		
		// Passes both ids straight to docApi and returns its Boolean result.
		return docApi.cancelFavorite(docId, sourceId);
	}
	
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("{docResourceId}")
	public Response getDocResource(@PathParam("docResourceId") Long docResourceId) {
		// The template matches any single segment, but under JAX-RS matching the literal paths
		// such as docView take precedence. A segment that is not numeric cannot bind to the Long
		// parameter, and a missing record gives an empty string body.
		String jsonStr = "";
		DocResourcePO dr= docHierarchyManager.getDocResourceById(docResourceId);
		if (dr != null) {
			jsonStr = JSONUtil.toJSONString(dr);
		}
		
		return ok(jsonStr);
	}
	
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("insertOpLog4Doc")
	public Response insertOpLog4Doc(@QueryParam("drId") String drId){
		// Records a view. An operation-log entry is written only when the library has logView
		// enabled. A read action is then stored, and its last flag is true when the reader is not
		// the creator.
		DocResourcePO docRes = docHierarchyManager.getDocResourceById(Long.parseLong(drId));
		DocLibPO lib = docLibManager.getDocLibById(docRes.getDocLibId());
		if(lib.getLogView()){
			//记录查看操作
			operationlogManager.insertOplog(Long.parseLong(drId),docRes.getParentFrId(), ApplicationCategoryEnum.doc, "log.doc.view", "log.doc.view.desc", new Object[]{AppContext.currentUserName(),docRes.getFrName()});
		}
		Long userId = AppContext.currentUserId();
		//最近阅读添加记录
		try {
			docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(), DocActionEnum.read.key(), docRes.getId(), 
				"read", !userId.equals(docRes.getCreateUserId()));
		} catch (KnowledgeException e) {
			log.error("最近阅读添加记录出错", e);
		}
		return ok(Boolean.valueOf(true));
	}
	
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("exitsDocLib")
	public Boolean exitsDocLib(@QueryParam("docId") Long docId) throws BusinessException {
		
		// Gives true only when the document exists and its library exists and is not disabled. A
		// missing document leaves docLib null, which gives false.
		DocResourcePO docRes = docHierarchyManager.getDocResourceById(docId);
		DocLibPO docLib = null;
		if(null != docRes)
			docLib = docLibManager.getDocLibById(docRes.getDocLibId());
		Boolean flg = true;
		if (docLib == null ||docLib.isDisabled()){
			flg = false;
		}
		return flg;
	}
	
	//获取正文和附件
	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("getContentAndAtt")
	public Response getContentAndAtt(@QueryParam("drId") Long drId) throws BusinessException {
		// Returns the raw type-22 HTML body, with null turned into an empty string, and the
		// attachment list when the document has one. Unlike docView, &nbsp; entities are left
		// unchanged.
		DocResourcePO dr = docHierarchyManager.getDocResourceById(drId);
		
		Map<String,Object> json = new HashMap<String,Object>();
		if(Long.valueOf(22).equals(dr.getMimeTypeId())){
			String htmlContent = docHierarchyManager.getBody(dr.getId()).getContent();
			if(htmlContent==null)
				htmlContent = "";
			json.put("content", htmlContent);
		}
		if (dr.getHasAttachments()) {// 相关附件
			List<Attachment> attachments = attachmentManager.getByReference(dr.getId());
			json.put("att", attachments);
		}
		return ok(toJSON(json));
	}
	
	public String docExits(Long drId,String frType){
		  // Returns existValidate's code, where canOppen treats only 0 as usable. For frType 101,
		  // 102 or 103 the code is forced to 0, so existence never blocks those types.
		  String isExist = docHierarchyManager.existValidate(drId);
		  if(Long.valueOf(frType)==101 || Long.valueOf(frType)==102 || Long.valueOf(frType)==103){isExist= "0";}
		  return isExist;
	}
	public Boolean hasOpenPermission(Long drId,String entrance){
		User user = AppContext.getCurrentUser();
		long userId = user.getId();
		EntranceTypeEnum entranceType=EntranceTypeEnum.parseEntranceType(entrance);
		// Starts from the hierarchy permission for the entrance type. Access is granted anyway
		// when isLearnDoc or isFavorite is true for this user.
		Boolean hasOpenDoc=docHierarchyManager.hasOpenPermission(drId, AppContext.getCurrentUser().getId(),entranceType);
		try {
			if(!hasOpenDoc){
		        if(docLearningManager.isLearnDoc(drId,userId)||docFavoriteManager.isFavorite(drId,userId)){
	                hasOpenDoc = true;
				}
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		return hasOpenDoc; 
	}

	@GET 
	@Consumes({MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
	@Path("getMySpace")
	public String getMySpace(){
		User user = AppContext.getCurrentUser();
		DocStorageSpacePO space = docSpaceApi.getDocSpaceByUserId(user.getId());
		// Remaining space is total minus used. For example, 1000 total and 250 used give 750,
		// returned as plain text.
		long surplusSize = space.getTotalSpaceSize()- space.getUsedSpaceSize();
		return String.valueOf(surplusSize);
	}
	
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("replys")
	public Response replys(Map<String, String> params)throws BusinessException {
		// Loads every comment on the document and splits them into top-level comments and replies
		// grouped by parent id. Only the top-level list is paged in memory with pageNo, and each
		// page item gets its replies under subComments. Replies are converted for all top-level
		// comments, not only those on the page.
		User user = AppContext.getCurrentUser();
		FlipInfo flipInfo = super.getFlipInfo();
		int pageNo = Integer.parseInt(params.get("pageNo"));  
		flipInfo.setPage(pageNo); 
		Long docId = Long.valueOf(params.get("docId"));
		List<DocForumPO> forums = docForumManager.findDocForumsByDocId(docId);
		DocResourcePO dr = docHierarchyManager.getDocResourceById(docId);
		
		List<DocForumPO> firstLevels = new ArrayList<DocForumPO>();
		Map<Long,List<Map<String,Object>>> subLevels = new HashMap<Long,List<Map<String,Object>>>();
		for (DocForumPO forum : forums) {
			Long parentForumId = forum.getParentForumId();
			// A parent id of 0 marks a top-level comment. A non-zero id files the converted reply
			// under that parent.
			if(parentForumId.equals(Long.valueOf(0))){
				//一级评论
				firstLevels.add(forum);
			}else{
				//二级评论
				Strings.addToMap(subLevels, parentForumId, convertForum2Map(forum,user,dr.getCreateUserId()));
			}
		}
		// Slices the top-level comments using the page set above and the size held by flipInfo, so
		// replies never count toward the page size.
		List<DocForumPO> pageList = DBAgent.memoryPaging(firstLevels, flipInfo);
		List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
		for (DocForumPO forum : pageList) {
			Map<String,Object> map = convertForum2Map(forum, user,dr.getCreateUserId());
			//二级层评论数据
			List<Map<String, Object>> subComments = subLevels.get(forum.getId());
			if(Strings.isNotEmpty(subComments))
				map.put("subComments",subComments);
			resultList.add(map);
		}
		flipInfo.setData(resultList);
		
		return ok(flipInfo);
	}
	
	
	@POST
	@Produces({ MediaType.APPLICATION_JSON })
	@Path("replay/save")
	public Response saveReply(Map<String, Object> params) throws BusinessException {
		
		User user = AppContext.getCurrentUser();
		// The creator is taken from the current user and replaces any createUserId sent in the
		// request, before insertForums builds and stores the comment.
		params.put("createUserId", user.getId());
		DocForumPO forum = knowledgePageManager.insertForums(params);
		
		
		return ok(forum);
	}

	@GET
	@Path("replay/remove/{replyId}")
	public Response removeReply(@PathParam("replyId") Long replyId) {
		
		// Deletes the comment by id and answers with a map holding msg ok.
		docForumManager.deleteDocForumById(replyId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("msg", "ok");
		
		return ok(map);
	}
	// Formats a comment time relative to now. An earlier calendar year gives the full date-time,
	// and a day or more gives month-day and time. Otherwise it gives whole hours, minutes or
	// seconds ago with bundle suffixes, and under a second it gives just now. For example, a gap
	// of 5,400,000 ms yields 1 plus the hour suffix.
	public static String showTime(Date time){   
        //各时间单位的毫秒数   
        int day = 86400000;
        int hour = 3600000;
        int minute = 60000;
        int second = 1000;
        String retStr = "";   
        Date d1 = DateUtil.currentDate();
        long diff = d1.getTime() - time.getTime();
        // The year test comes first, so a time from the previous year shows the full date-time
        // even if it is only minutes old.
        if(DateUtil.getYear(d1) > DateUtil.getYear(time)){
        	retStr = DateUtil.formatDateTime(time);
        }else if (diff >= day){   
            retStr = DateUtil.format(time, "MM-dd HH:mm");
        } else if (diff >= hour){   
            // Each branch has already checked diff against the next larger unit, so the %24 and
            // %60 leave the quotient unchanged. A time later than now in the same year falls
            // through to just now.
            retStr = (diff/hour)%24 + ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource","doc.h5.reply.time.agou.hour");
        } else if (diff >= minute){   
            retStr = (diff/minute)%60 + ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource","doc.h5.reply.time.agou.minute");
        } else if (diff >= second){   
            retStr = (diff/1000)%60 + ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource","doc.h5.reply.time.agou.secnds");
        } else {
        	retStr = ResourceBundleUtil.getString("com.rentedex.apps.doc.resources.i18n.DocResource","doc.h5.reply.time.agou.just");//刚刚
        }
        return retStr;   
    }

	// Builds one comment entry. The time is formatted by showTime, the body is converted with
	// Strings.toHTML, and the author's name and avatar URL are included.
	private Map<String, Object> convertForum2Map(DocForumPO forum, User user, Long createUserId) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("id", forum.getId());
		map.put("parentForumId", forum.getParentForumId());
		map.put("createTime", showTime(forum.getCreateTime()));
		map.put("createUserId", forum.getCreateUserId());
		map.put("createUserName", OrgHelper.showMemberName(forum.getCreateUserId()));
		map.put("docResourceId", forum.getDocResourceId());
		map.put("userImgUrl", Functions.getAvatarImageUrl(forum.getCreateUserId()));
		map.put("body", Strings.toHTML(forum.getBody(),false));
		// canDelete is true when the viewer created the document or wrote this comment. The
		// document creator id must be non-null for equals to be called on it.
		if(createUserId.equals(user.getId()) || (forum.getCreateUserId()==user.getId().longValue())){
			map.put("canDelete","true");
		}else{
			map.put("canDelete","false");
		}
		return map;
	}
    /**
     * 获取CTPFILE
     */
	@GET
	@Path("getctpfile/{ctpFileId}")
	@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	@RestInterfaceAnnotation
	public Response getCtpFileById(@PathParam("ctpFileId") long ctpFileId) throws Exception {
		// Found and missing files both answer code 0. A missing file shows only as the data value
		// null data in place of a file object.
		V3XFile v3xFile = null;
		
		v3xFile = fileManager.getV3XFile(ctpFileId);
		Map<String, Object> mapData = new HashMap<String, Object>();
		if(v3xFile == null ){
			
			mapData.put("code", "0");
			mapData.put("data", "null data");
			return ok(mapData);
		}
		mapData.put("code", "0");
		mapData.put("data", v3xFile);
		return ok(mapData);
		
	}
	/**
     * 我的知识积分信息
     */
	@POST
    @Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Path("myKnowledgeInfo")
    public Response getMyKnowledgeInfo() throws BusinessException {
    	// Fetches the score map for the current user and login account, and returns it unchanged.
    	User user = AppContext.getCurrentUser();
    	Map<String,Object> personState=knowledgePageManager.getPersonalScore(user.getId(), user.getLoginAccount());
    	return ok(personState);
    }
}
