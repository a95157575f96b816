/*
 * Serves the document-library pages used from chat messages: a favorite page that files a
 * message's source into the current user's personal root folder, a cancel action for favorites,
 * and an upload action that files stored files into a folder. zxDocCollection turns the JSON
 * "param" request value into a source id with subStr, then either reports the existing favorite or
 * saves a new one, and finally publishes a folder tree for the picker. docUpload resolves a target
 * folder, loads the files by id, and then does one of two things. If the folder's link config asks
 * for approval, it builds unsaved document records and starts one approval flow. Otherwise it
 * uploads each file directly and records alerts, index entries, bodies and actions. Results go
 * back to the browser as JavaScript strings rather than as views.
 */
package com.rentedex.apps.doc.controller;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.doc.enums.DocActionEnum;
import com.rentedex.apps.doc.manager.DocActionManager;
import com.rentedex.apps.doc.manager.DocAlertLatestManager;
import com.rentedex.apps.doc.manager.DocFavoriteManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.manager.KnowledgeFavoriteManager;
import com.rentedex.apps.doc.manager.KnowledgeManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.FormLink.DocFormLinkUtil;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.project.api.ProjectApi;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.apps.storage.api.DocSpaceApi;
import com.rentedex.apps.storage.po.DocStorageSpacePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.file.model.CtpLocalFile;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.operationlog.manager.OperationlogManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.applink.api.AppLinkApi;
import com.rentedex.ctp.workflow.applink.bo.SimpleLinkConfig;
import com.rentedex.ctp.workflow.applink.bo.StartFlowResult;
import com.rentedex.ctp.workflow.applink.dto.StartFlowData;
import com.rentedex.v3x.system.manager.WaterMarkSettingManager;
import com.rentedex.v3x.system.share.manager.ShareManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class ZXDocController extends BaseController {
	private static final Log	log	= LogFactory.getLog( ZXDocController.class );
	private ShareManager shareManager;
	private WaterMarkSettingManager waterMarkSettingManager;
	private DocHierarchyManager docHierarchyManager;
	private FileManager fileManager;
	
	private DocLibManager docLibManager;
	private DocMimeTypeManager docMimeTypeManager;
	private DocSpaceApi docSpaceApi;
	
	@Inject
	private ProjectApi projectApi;
	private OperationlogManager operationlogManager;
	private DocAlertLatestManager docAlertLatestManager;
	private IndexApi indexApi;
	private DocActionManager docActionManager;
	private AffairManager affairManager;
	@Inject
	private AppLinkApi appLinkApi;
	@Inject
	private KnowledgeFavoriteManager knowledgeFavoriteManager;
	@Inject
	private KnowledgeManager knowledgeManager;
	@Inject
	private DocFavoriteManager docFavoriteManager;

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
	private CollaborationApi            collaborationApi        ;

	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}


	public void setShareManager(ShareManager shareManager) {
		this.shareManager = shareManager;
	}
	public void setWaterMarkSettingManager(
			WaterMarkSettingManager waterMarkSettingManager) {
		this.waterMarkSettingManager = waterMarkSettingManager;
	}
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}
	public void setDocMimeTypeManager(DocMimeTypeManager docMimeTypeManager) {
		this.docMimeTypeManager = docMimeTypeManager;
	}
	public void setDocSpaceApi(DocSpaceApi docSpaceApi) {
		this.docSpaceApi = docSpaceApi;
	}
	public void setOperationlogManager(OperationlogManager operationlogManager) {
		this.operationlogManager = operationlogManager;
	}
	public void setDocAlertLatestManager(DocAlertLatestManager docAlertLatestManager) {
		this.docAlertLatestManager = docAlertLatestManager;
	}
	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}
	public void setDocActionManager(DocActionManager docActionManager) {
		this.docActionManager = docActionManager;
	}
	
	
	/**
	 * Renders the filing page and passes a flag that is true for any user who is not an admin.
	 */
	public ModelAndView zxDocPigeonhole(HttpServletRequest request, HttpServletResponse response) {
		ModelAndView mav = new ModelAndView("apps/doc/zxDocPigeonhole");
		mav.addObject("isNotAdmin", !AppContext.getCurrentUser().isAdmin());
        return mav;
	}
	
	/**
	 * Passes the raw parentId request value to the folder-creation view unchecked; it is null when
	 * the parameter is absent.
	 */
	public ModelAndView createFOnPigeonhole(HttpServletRequest request,HttpServletResponse response){
		ModelAndView mav = new ModelAndView("apps/doc/createZXFOnPigeonhole");
		String idString = request.getParameter("parentId");
    	mav.addObject("parentId", idString);         
        return mav;
    }
	
	/**
	 * Shows the favorite dialog for a message. The message is favorited now if it was not already.
	 * On a save failure the page still renders, with favoritedFail set and the exception message
	 * attached.
	 */
	public ModelAndView zxDocCollection(HttpServletRequest request,HttpServletResponse response) throws BusinessException, UnsupportedEncodingException{
		ModelAndView ret = new ModelAndView("apps/doc/favorite/zxDocFavorite");
		ret.addObject("favoritedFail", false);
		//处理参数
		Map<String, String[]> requestMap = request.getParameterMap();
		String[] param = requestMap.get("param");
		// The request must carry a "param" value holding a JSON object with "key" and "data". Only
		// its first value is read.
		HashMap<String,String> paramMap = (HashMap<String,String>) JSONUtil.parseJSONString(param[0],HashMap.class);
		
		String urlType = "";
		String messageType = "";
		Long sourceId = null;
		// For card messages "data" is a link. Example: "x?enc=abc&P=42&from=y" gives source id 42
		// from the P= part and the encoded message type "abc" from the enc= part.
		if("OaCardMessage".equals(paramMap.get("key"))){
			urlType = paramMap.get("data");
			String source = subStr(urlType,2);//拿到P=后面、&from前面的值
			sourceId = Long.valueOf(source);
			String decode =URLDecoder.decode(subStr(urlType,1),"UTF-8");//拿到enc=后面的、&P=前面的值，URLDecoder.decode()解码这段字符串
			messageType = LightWeightEncoder.decodeString(decode);   //LightWeightEncoder.decodeString（）再次解码
			// If the URL-decoded text does not decode to a "message." type, the raw enc= text is
			// decoded instead.
			if (!messageType.contains("message.")){
				messageType = LightWeightEncoder.decodeString(subStr(urlType,1));//不转码，直接拿到enc=后面的、&P=前面的值
			}
		}
		else {
			// For every other key, "data" must already be a numeric id, or Long.valueOf throws
			// NumberFormatException. messageType stays empty here, so none of the messageType
			// checks further down can match.
			sourceId = Long.valueOf(paramMap.get("data"));
		}
		DocResourcePO sourceDoc = docHierarchyManager.getDocResourceById(sourceId);
		// When the source is itself a favorite record (frType other than 21, with favoriteSource
		// set), the original source is used instead. This keeps a second favorite pointing at the
		// first item.
		if (sourceDoc!=null && sourceDoc.getFrType()!=21 && sourceDoc.getFavoriteSource()!=null){
			sourceId = sourceDoc.getFavoriteSource();
		}
		DocResourcePO doc = new DocResourcePO();
		boolean isForm = false;
		// Collaboration links are favorited per affair rather than per object. The source id is
		// replaced by the chosen affair id.
		if (messageType.contains("message.link.col")) {
			CtpAffair affair=new CtpAffair();
			User user=AppContext.getCurrentUser();
			// 1L marks "no affair of the current user found yet".
			Long affairId=1L;
			List<Long> affairs = affairManager.getAffairIdsByObjectId(sourceId);
			if(affairs.size()>0)
			for(Iterator iterator = affairs.iterator();iterator.hasNext();){//取第一个待办
				Long currentAffairId = (Long) iterator.next();
				affair=affairManager.get(currentAffairId);
				if ("20".equals(affair.getBodyType())) {
					isForm = true;
				}
				if (affair.getMemberId().equals(user.getId())) {
					affairId = currentAffairId;
					break;
				}
			}
			// With no affair of the current user, the first affair is used. With an empty list the
			// loop never runs and sourceId becomes 1.
			if(affairId==1L && affairs.size()>0){
				affairId = affairs.get(0);
			}
			sourceId = affairId;
			// 先按选中的待办查找已收藏的文档
			doc = knowledgeFavoriteManager.getFavoriteSource(affairId, Long.valueOf(AppContext.currentUserId()));
			// If the chosen affair has no favorite, any other affair of the same object that this
			// user already favorited counts as favorited too.
			if(doc == null && affairs.size()>0){
				for(Iterator iterator = affairs.iterator();iterator.hasNext();){//取第一个已收藏的待办
					Long nextAffairId = (Long) iterator.next();
					doc = knowledgeFavoriteManager.getFavoriteSource(nextAffairId, Long.valueOf(AppContext.currentUserId()));
					if(doc != null){
						break;
					}
				}
			}
		}
		else{
			 doc = knowledgeFavoriteManager.getFavoriteSource(sourceId, Long.valueOf(AppContext.currentUserId()));
		}
		// Not favorited yet, so an application key is derived from messageType. Checks run top to
		// bottom and the first match wins. Example: a type containing both "col" and "news" gets
		// "1". A type containing "col.summary6" skips "1" and falls through to the later checks.
		// With no match the key stays "61".
		if (doc == null) {
			ret.addObject("isFavorited", false);
			String appEnumKey = "61";
			if (messageType.contains("col") && !messageType.contains("col.summary6") && !isForm) {
				appEnumKey = "1";
			}
			else if(messageType.contains("govdoc")||messageType.contains("edoc")) {
	            appEnumKey = "4";
			}
			else if(messageType.contains("news")) {
	            appEnumKey = "8";
			}
			else if(messageType.contains("bul")) {
	            appEnumKey = "7";
			}
			else if("ImageMessage".equals(paramMap.get("key"))||"GIFMessage".equals(paramMap.get("key"))) {
	            appEnumKey = "-1";
			}
			else if (messageType.contains("bbs")) {
	            appEnumKey = "9";
	        }
	        else if (isForm) {
	            appEnumKey = "2";
	        }
	        // The favorite type defaults to 3, or takes the request's favoriteType. A non-numeric
	        // value there makes Integer.valueOf throw.
	        Integer favoriteType = 3;
	        if(Strings.isNotBlank(request.getParameter("favoriteType"))){
	            favoriteType = Integer.valueOf(request.getParameter("favoriteType"));
	        }
	        // Image, GIF, file and video messages are always saved as favorite type 4 under key
	        // "61". This overrides any favoriteType sent in the request.
	        if("-1".equals(appEnumKey)||"FileMessage".equals(paramMap.get("key"))||"VideoMessage".equals(paramMap.get("key"))) {
	        	favoriteType = 4;
	        	appEnumKey = "61";
	        }
	        ret.addObject("appEnumKey", appEnumKey);
	        ret.addObject("sourceId", sourceId);
	        ret.addObject("favoriteType", favoriteType);
			// New favorites always go into the user's personal root folder. Only BusinessException
			// is turned into favoritedFail. Any other exception leaves the method.
			try {
				Long rootId = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId()).getId();
				Long id = knowledgeFavoriteManager.saveDocFavorite4ZhiXin(Integer.valueOf(appEnumKey), sourceId, false, rootId, "", AppContext.currentUserId(),
						AppContext.currentAccountId(),favoriteType,true);
				ret.addObject("parentId", rootId);
				ret.addObject("docId", id);
			}catch (BusinessException e){
				ret.addObject("favoritedFail",true);
				ret.addObject("msg",e.getMessage());
			}
		}
		else {
			ret.addObject("isFavorited",true);
			ret.addObject("docId", doc.getId());
			ret.addObject("keyword", doc.getKeyWords());
			ret.addObject("parentId", doc.getParentFrId());
			// Logical paths are dot-separated ids, so cutting at the last dot gives the parent
			// folder's path. Example: "1.22.333" gives "1.22", which is then resolved to a
			// readable location.
			ret.addObject("logicalPath",knowledgeManager.getLocation(doc.getLogicalPath().substring(0, doc.getLogicalPath().lastIndexOf(".")),false));
		}
		
		// doc is reused from here on to hold the user's root folder. The root is put first in the
		// list, and its stored name is used as a resource key.
		doc = knowledgeManager.getMyDocRootFolder(AppContext.currentUserId());
		
		List<DocResourcePO> folders = knowledgeManager.getAllFoldersWithoutAcl(doc.getLogicalPath());
		
		folders.add(0, doc);
		doc.setFrName(ResourceUtil.getString(doc.getFrName()));
		
		// Builds id/parentFrId/frName maps for the picker. parentfrids ends up holding parent ids
		// that are neither among the loaded folders nor 0.
		List<Map<String,Object>> list =new ArrayList<>();
		List<Map<String,Object>> newList =new ArrayList<>();
		List<Long> ids = new ArrayList<>();
		Set<Long> parentfrids = new HashSet<>();
		for(DocResourcePO dr : folders){
			Map<String,Object> map = new HashMap<>();
			ids.add(dr.getId());
			parentfrids.add(dr.getParentFrId());
			map.put("id", dr.getId());
			map.put("parentFrId", dr.getParentFrId());
			map.put("frName", dr.getFrName());
			list.add(map);
		}
		// Same effect as removeAll(ids): only parents outside the loaded set remain.
		for(Long id : ids){
			if(parentfrids.contains(id)){
				parentfrids.remove(id);
			}
		}
		parentfrids.remove(0L);
		// A folder whose parent lies outside the loaded set is dropped. Example: ids {10,11,12}
		// with parents {0,10,99} leave {99}, so only the folder under 99 is left out.
		for(Map<String,Object> map:list){
			if(!parentfrids.contains(map.get("parentFrId"))){
				newList.add(map);
			}
		}
		// The tree is set on the request rather than on the returned ModelAndView, under the name
		// ffroots.
		request.setAttribute("ffroots", newList);
		
		return ret;
	}
	
	/**
	 * Deletes the favorites named by the raw ids parameter, then reloads the parent window.
	 * Returning null means no view is rendered after the script.
	 */
	public ModelAndView docFavoriteCancel(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String ids = request.getParameter("ids");
		docFavoriteManager.deleteFavoriteDocByIds(ids);
		super.rendJavaScript(response, "parent.location.reload(true);");
		return null;
	}

	/*
     * 将已上传的文件存入文档库，需要审批时发起审批流程
     * */
    public ModelAndView docUpload(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Collects the names of files skipped for a duplicate name; a non-empty value switches the
        // final response to the duplicate-name alert.
        StringBuilder _fileName = new StringBuilder();
        int dupSize=0;

        try{
            Long docLibId=0L;
            Byte docLibType=0;
            Long docResourceId=0L;
            boolean parentRecommendEnable=false;
            boolean parentCommentEnabled=false;
            boolean parentScoreEnabled=false;
            boolean parentVersionEnabled = false;
            boolean parentBatchDownloadEnabled = false;
            Long userId = AppContext.currentUserId();
            String projectId = request.getParameter("projectId");
            Long frType=0L;
            // A missing or non-numeric projectPhaseId becomes 1, which this method treats as "no
            // phase".
            Long projectPhaseId = NumberUtils.toLong(request.getParameter("projectPhaseId"), 1L);

            if(Strings.isNotBlank(projectId)){

                // Example: projectPhaseId absent gives 1, so the folder is looked up by projectId.
                // Phase 7 looks up the phase folder 7 instead.
                boolean isPhase = projectPhaseId != 1L;
                Long folderId = isPhase ? projectPhaseId : Long.valueOf(projectId);


                DocResourcePO projectFolder = docHierarchyManager.getProjectFolderByProjectId(folderId,isPhase);
                // An unknown project or phase folder ends the request with an alert before any
                // file is touched.
                if(null == projectFolder){
                    super.printV3XJS(response);
                    StringBuilder sb = new StringBuilder();
                    sb.append(" alert('"+Constants.getDocI18nValue("doc.forder.project.noexist")+"');");
                    super.rendJavaScript(response, sb.toString());
                    return null;
                }
                docResourceId = projectFolder.getId();

                DocLibPO lib = docLibManager.getDocLibById(projectFolder.getDocLibId());
                docLibType = lib.getType();
                docLibId = projectFolder.getDocLibId();
            }else{
                // Without a project, docLibId, docLibType and docResourceId must all be present
                // and numeric. Otherwise the parse throws NumberFormatException, which passes the
                // outer BusinessException catch.
                docLibId = Long.valueOf(request.getParameter("docLibId"));
                docLibType = Byte.valueOf(request.getParameter("docLibType"));
                docResourceId = Long.valueOf(request.getParameter("docResourceId"));
                if(!docHierarchyManager.docResourceExist(docResourceId)){
                    super.rendJavaScript(response, "alert(\""+
                            ResourceUtil.getString("doc.personal.share.upload.nameDouble")+"\");");
                    return null;
                }
            }

            String fileURLs = request.getParameter("fileURLs");

            if(Strings.isNotBlank(request.getParameter("frType"))){
                frType = Long.valueOf(request.getParameter("frType"));
            }

            List<V3XFile> list = null;
            try {
                // fileURLs is a comma-separated list of stored file ids. Example: "101,102" gives
                // [101, 102].
                String[] fileIdStrs = fileURLs.split(",");
                Long[] fileIds = new Long[fileIdStrs.length];
                for (int i = 0; i < fileIdStrs.length; i++) {
                    fileIds[i] = Long.parseLong(fileIdStrs[i]);
                }
                list = this.fileManager.getV3XFile(fileIds);
            } catch (BusinessException e1) {
                log.error("save file with fileManager ", e1);
            }
            // When no file records are found, the method returns without writing any script.
            if(CollectionUtils.isEmpty(list)){
                return null;
            }

            String sysTemp = SystemEnvironment.getSystemTempFolder();
            String docTemp = sysTemp+"/doctemp/";
            CtpLocalFile docTempFolder = new CtpLocalFile(docTemp);
            docTempFolder.mkdir();

            // New documents copy the recommend, comment, score, version and batch-download flags
            // of the target folder.
            DocResourcePO folder = docHierarchyManager.getDocResourceById(docResourceId);
            parentRecommendEnable = folder.getRecommendEnable();
            parentCommentEnabled = folder.getCommentEnabled();
            parentScoreEnabled = folder.getScoreEnabled();
            parentVersionEnabled = folder.isVersionEnabled();
            parentBatchDownloadEnabled = folder.getBatchDownloadEnabled();

            boolean needApproval = false;

            // A non-null link config for the folder path and the "docCreate" action means uploads
            // must go through approval.
            SimpleLinkConfig linkConfig = DocFormLinkUtil.isNeedApproval(folder.getLogicalPath(),appLinkApi,"docCreate");
            needApproval = linkConfig != null;

            List<DocResourcePO> drList=new ArrayList<DocResourcePO>();
            List<DocBodyPO> drBodyList=new ArrayList<DocBodyPO>();

            String isRepeat=request.getParameter("repeat");

            for (V3XFile the_file : list) {
                DocResourcePO dr = null;
                // With approval nothing is saved here. Each file becomes an unsaved record plus an
                // optional body, and all of them are handed to one approval flow after the loop.
                if(needApproval){
                    dr = new DocResourcePO();

                    boolean hasSame = docHierarchyManager.hasSameNameAndSameTypeDr(docResourceId,the_file.getFilename(), Long.valueOf(21L));
                    if(hasSame && !needApproval){
                        if("0".equals(isRepeat)){
                            continue;
                        }else{
                            List<DocResourcePO> sameDocs = docHierarchyManager.findSameNameAndSameTypeDr(docResourceId,the_file.getFilename(), 21L);
                            if(sameDocs!=null && sameDocs.size()>0){
                                dr = sameDocs.get(0);
                                if(dr.getMimeTypeId().longValue()==22L){ //文件版本，跳过不替换
                                    _fileName.append(the_file.getFilename()+" ");
                                    dupSize++;
                                    continue ;
                                }else{
                                    Timestamp timestamp = new Timestamp(new Date().getTime());
                                    dr.setLastUpdate(timestamp);
                                    dr.setLastUserId(userId);
                                    dr.setSourceId(the_file.getId());

                                    boolean old_isImage = dr.isImage();
                                    boolean old_isPdf = dr.isPDF();
                                    boolean old_isOffice = dr.isOfficeOrWpsDoc();
                                    boolean old_hasDocBody = old_isImage || old_isPdf || old_isOffice;
                                    if (old_hasDocBody){
                                        DocBodyPO body = docHierarchyManager.getBody(dr.getId());
                                        body.setContent(the_file.getId().toString());
                                        body.setCreateDate(timestamp);
                                        drBodyList.add(body);
                                    }
                                    drList.add(dr);
                                }
                                continue;
                            }
                        }
                    }
                    // Each new record takes one less than the folder's current minimum order.
                    // Example: minimum 5 gives 4.
                    int minOrder = docHierarchyManager.getMinOrder(docResourceId);
                    Timestamp time = new Timestamp(new Date().getTime());

                    String name=the_file.getFilename();
                    dr.setFrName(name);
                    dr.setFrSize(the_file.getSize());
                    dr.setParentFrId(docResourceId);
                    dr.setAccessCount(0);
                    dr.setCommentCount(0);
                    dr.setRecommendEnable(parentRecommendEnable);
                    dr.setCommentEnabled(parentCommentEnabled);
                    dr.setScoreEnabled(parentScoreEnabled);
                    dr.setVersionEnabled(parentVersionEnabled);
                    dr.setBatchDownloadEnabled(parentBatchDownloadEnabled);
                    dr.setCreateTime(time);
                    dr.setCreateUserId(userId);
                    dr.setDocLibId(docLibId);
                    dr.setIsFolder(false);
                    dr.setFrOrder(minOrder - 1);
                    // frType 0, the value when the parameter is missing, means an ordinary file,
                    // type 21.
                    if (frType.intValue() == 0) {
                        dr.setFrType(21L);
                    } else {
                        dr.setFrType(frType);
                    }
                    dr.setLastUpdate(time);
                    dr.setLastUserId(userId);
                    dr.setSourceId(the_file.getId());
                    dr.setStatus(Byte.parseByte("2"));
                    dr.setStatusDate(time);
                    dr.setIsCheckOut(false);
                    dr.setFrDesc("53");  //默认其他类别标识

                    // Takes the text after the last dot as the extension. Example: "report.pdf"
                    // gives "pdf". A name without a dot gives the whole name.
                    String postfix = name.substring(name.lastIndexOf(".")+1,name.length());
                    dr.setMimeTypeId(docMimeTypeManager.getDocMimeTypeByFilePostix(postfix));
                    dr.setMimeOrder(docMimeTypeManager.getDocMimeTypeById(dr.getMimeTypeId()).getOrderNum());
                    // The id is generated first because the logical path ends with it. Example:
                    // folder path "1.22" and id 333 give "1.22.333". A parent id of 0 gives just
                    // "333".
                    dr.setId(UUIDLong.absLongUUID());
                    if (dr.getParentFrId() != 0L) {
                        dr.setLogicalPath(folder.getLogicalPath() + "." + dr.getId());
                    } else {
                        dr.setLogicalPath(String.valueOf(dr.getId()));
                    }

                    // Images get an HTML body and PDFs a Pdf body, each holding the source file
                    // id. The body carries the new record's id so the flow can link them.
                    if(dr.isImage() || dr.isPDF()){
                        DocBodyPO body = new DocBodyPO();
                        body.setCreateDate(new Date());
                        body.setBodyType(dr.isImage() ? "HTML" : "Pdf");
                        body.setContent(dr.getSourceId().toString());
                        body.setDocResourceId(dr.getId());
                        drBodyList.add(body);
                    }
                    drList.add(dr);
                    // Skips the direct-upload path below for this file.
                    continue;
                }

                try {
                    //判断容量
                    if (docLibType.byteValue() == Constants.PERSONAL_LIB_TYPE.byteValue()) {
                        DocStorageSpacePO space = docSpaceApi.getDocSpaceByUserId(userId);
                        if (space.getTotalSpaceSize() < the_file.getSize() + space.getUsedSpaceSize()) {
                            super.rendJavaScript(response, "parent.getA8Top().$.alert(\""
                                    + ResourceUtil.getString("doc.personal.storage.not.enough")
                                    + "\");");
                            return null;
                        }
                    }

                    Map<String, Object> ext = new HashMap<String, Object>();
                    ext.put("parentRecommendEnable", parentRecommendEnable);
                    ext.put("parentCommentEnabled", parentCommentEnabled);
                    ext.put("parentScoreEnabled", parentScoreEnabled);
                    ext.put("parentVersionEnabled", parentVersionEnabled);
                    ext.put("parentBatchDownloadEnabled", parentBatchDownloadEnabled);
                    // The parent flags go to the manager in the ext map. The file's own secret
                    // level is passed through.
                    dr = docHierarchyManager.uploadFileWithoutAcl(the_file, docLibId,
                            docLibType, docResourceId, userId, ext, the_file.getSecretLevel());
                    // A phase event is recorded only when a project was given and a real phase id
                    // (not 1) was sent.
                    if (Strings.isNotBlank(projectId) && projectPhaseId != 1L) {
                        projectApi.saveProjectPhaseEvent(new ProjectPhaseEvent(ApplicationCategoryEnum.doc.key(), dr.getId(), projectPhaseId));
                    }
                    operationlogManager.insertOplog(dr.getId(), docResourceId, ApplicationCategoryEnum.doc, "log.doc.upload",
                            "log.doc.upload.desc", new Object[]{AppContext.currentUserName(), the_file.getFilename()});
                } catch (BusinessException e) {
                    // With repeat "1", a failed upload is retried as a replacement of the
                    // same-name document. A non-null result goes on to the steps below as if newly
                    // uploaded.
                    if ("1".equals(isRepeat)) {
                        dr = docHierarchyManager.replaceSameNameAndSameTypeDr(docResourceId, the_file);
                    }
                    // Reached when no replacement was attempted or it returned null. The
                    // duplicate-name message only skips the file and records its name. Any other
                    // error alerts and ends the request.
                    if (!"1".equals(isRepeat) || ("1".equals(isRepeat) && dr == null)) {

                        if (ResourceUtil.getStringByParams("doc.upload.dupli.name.failure.alert", new Object[0]).equals(e.getMessage())) {
                            _fileName.append(the_file.getFilename() + " ");
                            dupSize++;
                            continue;
                        } else {
                            super.rendJavaScript(response, "alert('" + e.getMessage() + "');");
                            return null;
                        }
                    }
                }
                Long newId  =  dr.getId();
                //添加到最新动态
                docAlertLatestManager.addAlertLatest(dr, (byte) 1,  userId,
                        new Date(), "doc.alert.add.doc", null);

                //添加到全文检索
                try {
                    // Indexing runs only when the "index" plugin is present. Its failures are
                    // logged so the upload still counts.
                    if (AppContext.hasPlugin("index")) {
                        indexApi.add(dr.getId(), ApplicationCategoryEnum.doc.getKey());
                    }
                } catch (Exception e) {
                    log.error("full-text search add", e);
                }

                //图片和PDF重建正文
                if(dr.isImage() || dr.isPDF()){
                    docHierarchyManager.removeBody(newId);
                    DocBodyPO body = new DocBodyPO();
                    body.setCreateDate(new Date());
                    body.setBodyType(dr.isImage() ? "HTML" : "Pdf");
                    body.setContent(dr.getSourceId().toString());
                    docHierarchyManager.saveBody(newId, body);
                }
                // OFD files, matched by either MIME type, get an Ofd body. The body id is set to
                // the document id, and any body saved just above is removed first.
                if("application/ofd".equalsIgnoreCase(the_file.getMimeType()) || "application/vnd.ofd".equalsIgnoreCase(the_file.getMimeType())){
                    docHierarchyManager.removeBody(newId);
                    DocBodyPO body = new DocBodyPO();
                    body.setId(dr.getId());
                    body.setCreateDate(new Date());
                    body.setBodyType("Ofd");
                    body.setContent(dr.getSourceId().toString());
                    docHierarchyManager.saveBody(newId, body);
                }
                // 记录上传操作
                docActionManager.insertDocAction(userId, Long.valueOf(AppContext.currentAccountId()), new Date(),
                        DocActionEnum.upload.key(), newId, "upload");
            }

            StringBuilder js = new StringBuilder();

            Map<String,Object> approvalMsg = new HashMap<String, Object>();
            // Starts one approval flow for all collected records. Success returns open-page
            // params. A failed result or any exception is reported as an error message instead of
            // being thrown.
            if(needApproval){
                StartFlowData startFlowData = DocFormLinkUtil.parseListToFlowObj(linkConfig.getId(),drList,drBodyList,isRepeat);
                startFlowData.setAction("docCreate");
                try {
                    StartFlowResult startFlowResult = appLinkApi.startApprovalFlow(startFlowData);
                    if(startFlowResult.isSuccess()){
                        approvalMsg.put("type","success");
                        approvalMsg.put("msg",ResourceUtil.getString("doc.create.workflow.success"));
                        approvalMsg.put("params",startFlowResult.getOpenPageParams());
                    }else{
                        approvalMsg.put("type","error");
                        approvalMsg.put("msg",startFlowResult.getMsg());
                    }

                } catch (Exception e) {
                    logger.error("",e);
                    approvalMsg.put("type","error");
                    approvalMsg.put("msg",ResourceUtil.getString("doc.create.workflow.error"));
                }

            }
            // When any name was skipped, only the duplicate alert is sent. Single quotes in the
            // names are backslash-escaped so they cannot end the JavaScript string.
            if (Strings.isNotBlank(_fileName.toString())) {
                js.append("alert(parent.v3x.getMessage('DocLang.doc_upload_dupli_name_failure_alert_jump','" + _fileName.toString().replaceAll("\'","\\\\\'").replaceAll("\"","\\\"") + "'));");
            }else{
                // With approval, the refresh-and-close script is replaced by an alert of the
                // approval result as JSON.
                js.append("parent.freshTableOrCard();window.close();");
                if(needApproval){
                    super.rendJavaScript(response, "alert(" + JSONUtil.toJSONString(approvalMsg) +");");
                    return null;
                }
            }
            if (Strings.isNotBlank(js.toString())) {
                super.rendJavaScript(response, js.toString());
            }

        }catch (BusinessException e) {
            super.rendJavaScript(response, "alert('" + e.getMessage() + "');");
            return null;
        }
        return null;
    }
	/**
	 * Cuts a link by markers. Mode 1 returns the text between "enc=" and "&P=". Mode 2 returns the
	 * text between "P=" and "&from", skipping 16 characters instead of 2 when the link contains
	 * "listPending". Any other mode returns everything from "L=" on, including "L=". Example:
	 * "a?enc=abc&P=42&from=x" gives "abc" in mode 1 and "42" in mode 2. A missing marker makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public String subStr(String text,int mode) {//按mode截取enc=、P=或L=后面的字符串
		String link = "";
		if (mode == 1) {
			link = text.substring(text.indexOf("enc=") + 4, text.indexOf("&P="));
		}
		else if (mode == 2){
			if (text.contains("listPending")){
				 link = text.substring(text.indexOf("P=") + 16, text.indexOf("&from"));
			}
			else {
				link = text.substring(text.indexOf("P=") + 2, text.indexOf("&from"));
			}
		}
		else{
			link = text.substring(text.indexOf("L="));
		}
		return link;
	}
}
