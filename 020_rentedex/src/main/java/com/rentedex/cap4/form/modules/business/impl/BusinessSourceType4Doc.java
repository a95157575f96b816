/*
 * Registers the document center as a business-configuration source, with a fixed id, type code,
 * icon and picker URL, and limits what users who are not internal members may reach. checkRight
 * reads the configured item's source id as a document resource id, loads that resource, then loads
 * its library. It denies access only when both exist and the library is personal or project. The
 * two managers are injected through setters and are needed only on the non-member path.
 */
package com.rentedex.cap4.form.modules.business.impl;

import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.cap4.form.modules.business.BusinessSourceType;
import com.rentedex.cap4.form.modules.business.CtpBizConfigItem;
import com.rentedex.cap4.form.po.CapBizConfig;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public class BusinessSourceType4Doc extends BusinessSourceType {
	
	private DocHierarchyManager docHierarchyManager;
	
	private DocLibManager docLibManager;
	
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}
	
	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	@Override
	public String getId() {
		return "doc";
	}

	@Override
	public String getName() {
		return ResourceUtil.getString("doc.center.lable");
	}
	
	
	@Override
	public String getSupportedTypeCode() {
		return "6";
	}

	@Override
	public String getIcon() {
		return "common_second_1.png";
	}

	@Override
	public String getURL() {
		return "/rentedex/doc.do?method=docQuoteTree&isrightworkspace=pigeonhole";
	}

	@Override
	public boolean checkRight(User user, CtpBizConfigItem bizConfigItem, CapBizConfig bizConfig) throws BusinessException {
		// 外部人员禁止访问个人文档和项目文档
		if(user!=null && !user.isV5Member()){
			// The item's source id is looked up as a document resource; if it no longer exists,
			// nothing is left to restrict and the method falls through to allow.
			DocResourcePO docResource = docHierarchyManager.getDocResourceById(bizConfigItem.getSourceId());
			if(docResource!=null){
				DocLibPO docLib = docLibManager.getDocLibById(docResource.getDocLibId());
				if(docLib != null && (docLib.isPersonalLib() || docLib.isProjectLib())){
					return false;
				}
			}
		}
		// Reached for a null user, an internal member, a missing resource or library, or any other
		// kind of library.
		return true;
	}

}
