/*
 * Builds the StartFlowData payload that starts an approval workflow for document resources, and
 * finds which link configuration governs an action on a document's path. parseToFlowObj handles
 * one document, parseListToFlowObj handles a batch under a generated entry id, and
 * parseToFlowAclObj stamps an ACL time on the document and then reuses parseToFlowObj, adding an
 * ACL section. Each payload carries metadata under "dr_*" keys plus an "app_content" map keyed by
 * document id, whose entries say how to present each document: a source file with an editor
 * format, a stored body, or a not-supported message. useCustomizeLogId is called on each new
 * payload before its getCustomizeLogId value is copied into every content entry's approvalLogId.
 * isNeedApproval stands apart: it walks the dot-separated logical path from its last id to its
 * first and returns the first config that lists the action.
 */
package com.rentedex.apps.doc.util.FormLink;

import com.rentedex.apps.doc.manager.ContentTypeManager;
import com.rentedex.apps.doc.po.DocBodyPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.applink.api.AppLinkApi;
import com.rentedex.ctp.workflow.applink.bo.SimpleLinkConfig;
import com.rentedex.ctp.workflow.applink.dto.StartFlowData;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocFormLinkUtil {
	private static final Log LOGGER = LogFactory.getLog(DocFormLinkUtil.class);
	/**
	 * Fills flow metadata from the single document, then builds one content entry for it keyed by
	 * the document id.
	 */
	public static StartFlowData parseToFlowObj(Long linkConfigId, DocResourcePO dr, DocBodyPO drBody){
		StartFlowData startFlowData = new StartFlowData();
		startFlowData.useCustomizeLogId();//	流程日志申请单自定义id
		startFlowData.setStartUser(AppContext.getCurrentUser());
		startFlowData.setEntryId(dr.getId());  //外链表单id
		startFlowData.setLinkConfigId(linkConfigId);  //外链表单配置id

		startFlowData.addAppData("dr_start_user", AppContext.currentUserId());
		startFlowData.addAppData("dr_type", dr.getMimeTypeId());
		startFlowData.addAppData("dr_name", dr.getFrName());
		
		startFlowData.addAppData("dr_content_type", dr.getFrType());
		startFlowData.addAppData("dr_size", dr.getFrSize());
		startFlowData.addAppData("dr_create_user", dr.getCreateUserId());
		startFlowData.addAppData("dr_create_date", dr.getCreateTime());
		startFlowData.addAppData("dr_modify_user", dr.getLastUserId());
		
		startFlowData.addAppData("dr_modify_date", dr.getLastUpdate());
		startFlowData.addAppData("dr_key_word", dr.getKeyWords());
		startFlowData.addAppData("dr_desc", dr.getFrDesc());
		startFlowData.addAppData("dr_read_count", dr.getAccessCount());
		startFlowData.addAppData("dr_reply_count", dr.getCommentCount());
		
		startFlowData.addAppData("dr_p_id", dr.getParentFrId());
		startFlowData.addAppData("dr_p_name", dr.getParentFrId());
		startFlowData.addAppData("dr_path", dr.getLogicalPath());
		startFlowData.addAppData("dr_path", dr.getLogicalPath());
		startFlowData.addAppData("doc_acl_create_time",dr.getAclCreateTime());
		startFlowData.addAppData("doc_source_type",dr.getSourceType());
		startFlowData.addAppData("doc_cover_id",dr.getCoverImageId());
		// Holds exactly one entry here, keyed by dr.getId(); the batch method below reuses the
		// same shape with one entry per document.
		Map<Long, Map<String, String>> appContentList = new HashMap<Long, Map<String, String>>();
		Map<String, String> contentParam = new HashMap<String, String>();
		// The whole resource is serialized to JSON so the receiving side gets every field, not
		// only the "dr_*" keys set above.
		contentParam.put("dr", JSONUtil.toJSONString(dr));
		boolean isPig = Constants.isPigeonhole(dr);
		boolean isLink =dr.getFrType() == 51 || dr.getFrType() == 52;
		// Three-way choice of content: a document with a source id that is neither pigeonholed nor
		// of frType 51 or 52 is sent as a file; otherwise a stored body is used if one was passed;
		// otherwise a not-supported message is built.
		if(dr.getSourceId()!=null && !isPig && !isLink){
			// "download" is the default and stays only when none of the mime type checks below
			// match; for example mimeTypeId 24 or 102 replaces it with element 1 of
			// EDITOR_OFFICE_WPS.
			contentParam.put("dataFormat", "download");
			contentParam.put("content", dr.getSourceId().toString());
			contentParam.put("sourceId", dr.getSourceId().toString());
			contentParam.put("fileName", dr.getFrName());
			contentParam.put("createDate",DateUtil.format(dr.getCreateTime()));   //将数据datetime转成string
			if(dr.getMimeTypeId() == 23 || dr.getMimeTypeId() == 101){
				contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(0));
			} else if(dr.getMimeTypeId() == 24 || dr.getMimeTypeId() == 102){
				contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(1));
			} else if(dr.getMimeTypeId() == 25 || dr.getMimeTypeId() == 121){
				contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(2));
			} else if(dr.getMimeTypeId() == 26 || dr.getMimeTypeId() == 120){
				contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(3));
			} else if(dr.isPDF()){
				contentParam.put("dataFormat", "Pdf");
			} else if (dr.getMimeTypeId() == 132||dr.getMimeTypeId() ==131) {
				contentParam.put("dataFormat", "HTML");
				// This branch also overwrites "content" with generated HTML and needs a non-null
				// cover image id, since toString is called on it directly.
				String videoDocContent = DocUtils.initVideoDocContent(dr.getSourceId().toString(),
						dr.getCoverImageId().toString(), dr.getFrDesc());
				contentParam.put("content", videoDocContent);
			}
		}else if(drBody != null){
			contentParam.put("fileName", dr.getFrName());
			contentParam.put("content", drBody.getContent());
			contentParam.put("dataFormat", drBody.getBodyType());
		} else{
			ContentTypeManager contentTypeManager = (ContentTypeManager) AppContext.getBean("contentTypeManager");
			DocTypePO contentTypeById = contentTypeManager.getContentTypeById(dr.getFrType());
			// Falls back to the numeric frType as text (for example "7") when no content type
			// record is found for it.
			String contentName = dr.getFrType() + "";
			if(contentTypeById!=null){
				contentName = ResourceUtil.getString(contentTypeById.getName());
			}
			contentParam.put("dataFormat", "notSupport");
			contentParam.put("content", ResourceUtil.getString("doc.appcontent.notsupport",contentName));
			contentParam.put("fileName", dr.getFrName());
		}
		// Ties the content entry to the custom log id of this same flow payload.
		contentParam.put("approvalLogId", String.valueOf(startFlowData.getCustomizeLogId()));
		appContentList.put(dr.getId(), contentParam);
		startFlowData.addAppData("app_content", appContentList);
		return startFlowData;
	}


	/**
	 * drList must hold at least one element, because creator, dates, parent and path are all taken
	 * from drList.get(0); the other documents only add content entries and names.
	 */
	public static StartFlowData parseListToFlowObj(Long linkConfigId, List<DocResourcePO> drList,List<DocBodyPO> drBodyList,String isRepeat){
		StartFlowData startFlowData = new StartFlowData();
		startFlowData.useCustomizeLogId();
		startFlowData.setStartUser(AppContext.getCurrentUser());
		// A random id is used as the entry id since the flow covers several documents rather than
		// one.
		startFlowData.setEntryId(UUIDLong.longUUID());
		startFlowData.setLinkConfigId(linkConfigId);
		String fileNames = "";
		
		startFlowData.addAppData("dr_start_user", AppContext.currentUserId());
		startFlowData.addAppData("dr_create_user", drList.get(0).getCreateUserId());
		startFlowData.addAppData("dr_create_date", drList.get(0).getCreateTime());
		startFlowData.addAppData("dr_modify_user", drList.get(0).getLastUserId());

		startFlowData.addAppData("dr_modify_date", drList.get(0).getLastUpdate());
		startFlowData.addAppData("dr_p_id", drList.get(0).getParentFrId());
		startFlowData.addAppData("dr_p_name", drList.get(0).getParentFrId());
		startFlowData.addAppData("dr_path", drList.get(0).getLogicalPath());
		startFlowData.addAppData("dr_path", drList.get(0).getLogicalPath());
		startFlowData.addAppData("isRepeat", isRepeat);

		Map<Long, Map<String, String>> appContentList = new HashMap<Long, Map<String, String>>();
		// Indexes the bodies by their document resource id for lookup inside the loop; if two
		// bodies share an id, the later one in drBodyList wins.
		Map<Long,DocBodyPO> bodyPOMap = new HashMap<Long,DocBodyPO>();
		for(DocBodyPO body:drBodyList){
			bodyPOMap.put(body.getDocResourceId(),body);
		}
		boolean isFirst = true;
		for(DocResourcePO dr:drList) {
			DocBodyPO drBody = bodyPOMap.get(dr.getId());
			Map<String, String> contentParam = new HashMap<String, String>();
			contentParam.put("dr", JSONUtil.toJSONString(dr));
			// Builds a comma-separated list of names, e.g. documents "a.doc" and "b.pdf" give
			// "a.doc,b.pdf", which is stored as dr_name after the loop.
			fileNames = fileNames + (isFirst?"":",") +dr.getFrName();
			isFirst = false;

			boolean isPig = Constants.isPigeonhole(dr);
			boolean isLink =dr.getFrType() == 51 || dr.getFrType() == 52;
			// Same three-way content choice as in parseToFlowObj, applied to each document with
			// its own body from bodyPOMap.
			if(dr.getSourceId()!=null && !isPig && !isLink){
				contentParam.put("dataFormat", "download");
				contentParam.put("content", dr.getSourceId().toString());
				contentParam.put("sourceId", dr.getSourceId().toString());
				contentParam.put("fileName", dr.getFrName());
				contentParam.put("createDate",DateUtil.format(dr.getCreateTime()));   //将数据datetime转成string
				if(dr.getMimeTypeId() == 23 || dr.getMimeTypeId() == 101){
					contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(0));
				} else if(dr.getMimeTypeId() == 24 || dr.getMimeTypeId() == 102){
					contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(1));
				} else if(dr.getMimeTypeId() == 25 || dr.getMimeTypeId() == 121){
					contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(2));
				} else if(dr.getMimeTypeId() == 26 || dr.getMimeTypeId() == 120){
					contentParam.put("dataFormat", Constants.EDITOR_OFFICE_WPS.get(3));
				} else if(dr.isPDF()){
					contentParam.put("dataFormat", "Pdf");
				} else if (dr.getMimeTypeId() == 132||dr.getMimeTypeId() ==131) {
					contentParam.put("dataFormat", "HTML");
					String videoDocContent = DocUtils.initVideoDocContent(dr.getSourceId().toString(),
							dr.getCoverImageId().toString(), dr.getFrDesc());
					contentParam.put("content", videoDocContent);
				}
			}else if(drBody != null){
				contentParam.put("fileName", dr.getFrName());
				contentParam.put("content", drBody.getContent());
				contentParam.put("dataFormat", drBody.getBodyType());
			} else{
				ContentTypeManager contentTypeManager = (ContentTypeManager) AppContext.getBean("contentTypeManager");
				DocTypePO contentTypeById = contentTypeManager.getContentTypeById(dr.getFrType());
				String contentName = dr.getFrType() + "";
				if(contentTypeById!=null){
					contentName = ResourceUtil.getString(contentTypeById.getName());
				}
				contentParam.put("dataFormat", "notSupport");
				contentParam.put("content", ResourceUtil.getString("doc.appcontent.notsupport",contentName));
				contentParam.put("fileName", dr.getFrName());
			}
			// Every entry in the batch carries the same approvalLogId, because all of them share
			// one flow payload.
			contentParam.put("approvalLogId", String.valueOf(startFlowData.getCustomizeLogId()));
			appContentList.put(dr.getId(), contentParam);
		}
		startFlowData.addAppData("dr_name", fileNames);
		startFlowData.addAppData("app_content", appContentList);
		return startFlowData;
	}

	/**
	 * Mutates the caller's resource by setting its ACL create time to now before delegating, so
	 * the doc_acl_create_time value added by parseToFlowObj is this new timestamp.
	 */
	public static StartFlowData parseToFlowAclObj(Long linkConfigId, DocResourcePO dr, DocBodyPO drBody){
		dr.setAclCreateTime(new Timestamp(new Date().getTime()));
		StartFlowData startFlowData = parseToFlowObj(linkConfigId,dr,drBody);
		Map<String, Object> aclMap = new HashMap<>();
		aclMap.put("dId",dr.getId().toString());
		aclMap.put("isFolder",dr.getIsFolder());
		// isEdoc is true only when frType equals 2.
		aclMap.put("isEdoc",dr.getFrType() == 2);
		// The ACL list starts empty.
		aclMap.put("aclList",new ArrayList<>());
		LOGGER.info("文档权限申请："+JSONUtil.toJSONString(aclMap));
		startFlowData.addAppData("dr_acl",aclMap);
		return startFlowData;
	}

	/**
	 * Returns the first config whose app actions contain the given action, searching the ids in
	 * the logical path from deepest to shallowest; returns null when the path is blank or nothing
	 * matches.
	 */
	public static SimpleLinkConfig isNeedApproval(String logicalPath, AppLinkApi appLinkApi,String action){
		if (Strings.isNotBlank(logicalPath)) {  // 文档位置不为空
			// Splits on a literal dot; for the path "1.20.300" the loop below queries 300, then
			// 20, then 1, so a config on the nearest ancestor takes priority.
			String[] ids = logicalPath.split("\\.");
			for (int i = ids.length - 1; i >= 0 ; i--) {
				String id = ids[i];
				try {
					// A segment that is not a number, or a lookup that throws, is logged by the
					// catch below and the search moves on to the next id instead of failing.
					List<SimpleLinkConfig> linkConfigList = appLinkApi.findLinkConfig(ApplicationCategoryEnum.doc, "docResource", Long.parseLong(id));
					for (SimpleLinkConfig config : linkConfigList) {
						for (String appAction : config.getAppActions()) {
							if (appAction.equals(action)) {
								return config;
							}
						}
					}
				} catch (Exception e) {
					LOGGER.error("",e);
				}
			}
		}
		// Reached when the path is blank or no id along the path has a config that includes the
		// action.
		return null;
	}
}
