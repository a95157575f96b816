/*
 * Connects the document center to the share framework through ShareDataManager. It gives the
 * category and display name, builds the mobile H5 link for a document id, and builds a message
 * card from the document resource that docHierarchyManager loads by that id. The manager must be
 * injected through the setter before getZxMessageCard is called.
 */
package com.rentedex.apps.doc.share;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.publicqrcode.bo.ZxKeyValueBO;
import com.rentedex.ctp.common.publicqrcode.bo.ZxMessageCardBO;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.system.share.manager.ShareDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocShareDataManagerImpl implements ShareDataManager {
	
	private DocHierarchyManager docHierarchyManager;
	
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager){
		this.docHierarchyManager=docHierarchyManager;
	}
	
	/**
	 * 分享类型
	 */
	@Override
	public String getCategory() {
		return ApplicationCategoryEnum.doc.name();
	}

	/**
	 * 分享类型名称
	 */
	@Override
	public String getName() {
		return "文档中心";
	}

	/**
	 * h5链接
	 *
	 * @param objectId 文档id
	 * @param params   参数
	 * @return
	 */
	@Override
	public String getH5Url(Long objectId, Map<String, String> params) {
		// The document id is appended as drId after a fixed from=mp flag, and params is not read.
		return "/html/docView.html?from=mp&drId=" + objectId;
	}

	/**
	 * 分享卡片信息
	 *
	 * @param objectId 文档id
	 * @param params   参数
	 * @return
	 */
	@Override
	public ZxMessageCardBO getZxMessageCard(Long objectId, Map<String, String> params) {
		// 基础信息
		DocResourcePO docResourcePO = docHierarchyManager.getDocResourceById(objectId);
		// ZX消息卡片
		ZxMessageCardBO zxMessageCardBO = ZxMessageCardBO.newInstance();
		// objectId and the loaded resource are dereferenced without checks, so both must be
		// non-null. The card's text is the resource's frName.
		zxMessageCardBO.setMessageCategory(ApplicationCategoryEnum.doc.getKey());
		zxMessageCardBO.setMessageContent(docResourcePO.getFrName());
		String[] linkParam = {objectId.toString()};
		// The link type key goes with a one-element parameter array that holds the id as a string.
		zxMessageCardBO.setLinkType("message.link.doc.open.only");
		zxMessageCardBO.setLinkParam(linkParam);
		List<ZxKeyValueBO> displayFields = new ArrayList<>(2);
		// The card shows two label/value rows: the creator's name, resolved from the create user
		// id, and the create time formatted as a date.
		displayFields.add(new ZxKeyValueBO(ResourceUtil.getString("doc.metadata.def.creater"), OrgHelper.showMemberName(docResourcePO.getCreateUserId())));
		displayFields.add(new ZxKeyValueBO(ResourceUtil.getString("doc.metadata.def.createtime"), Datetimes.formatDate(docResourcePO.getCreateTime())));
		zxMessageCardBO.setDynamicData(displayFields);
		// The mobile parameters are a map with the id as a string, which JSONUtil serializes to
		// JSON.
		Map<String, Object> mobileParam = new HashMap<>();
		mobileParam.put("id", objectId.toString());
		zxMessageCardBO.setMobileUrlParam(JSONUtil.toJSONString4Ajax(mobileParam));
		return zxMessageCardBO;
	}

	/**
	 * 获取分享的对象人员
	 *
	 * @param objectId 文档id
	 * @param params   参数
	 * @return
	 */
	@Override
	public Set<Long> getZxGroupMembers(Long objectId, Map<String, String> params) {
		// No member set is supplied, so callers receive null.
		return null;
	}
}
