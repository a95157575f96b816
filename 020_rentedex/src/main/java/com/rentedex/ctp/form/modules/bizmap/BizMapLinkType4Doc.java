/*
 * Exposes documents as a link type in the business map, with a fixed id, sort position 7 and a
 * picker URL. getItem wraps the chosen document resource id, as sourceValue, in a new FormAppBO
 * with a fresh id. getLinkOpenUrl turns the same value into an open type and URL. hasRight asks
 * the hierarchy manager for an access-check string and grants access only when that string begins
 * with "00".
 */
package com.rentedex.ctp.form.modules.bizmap;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.business.FormAppBO;
import com.rentedex.ctp.form.util.Enums;

public class BizMapLinkType4Doc extends BizMapLinkType{
	
	private DocHierarchyManager docHierarchyManager;

	@Override
	public String getId() {
		return "doc";
	}

	@Override
	public String getName() {
		return ResourceUtil.getString("doc.center.lable");
	}

	@Override
	public FormAppBO getItem(int sourceType, Long sourceValue,Long formAppmainId) throws BusinessException {
		FormAppBO bo = new FormAppBO();
		bo.setNewId();
		bo.setSourceType(sourceType);
		bo.setSourceValue(sourceValue);
		bo.setFormAppmainId(formAppmainId);
		return bo;
	}

	@Override
	public String[] getLinkOpenUrl(int linkShowType,int sourceType, Long sourceValue,Long formAppmainId)
			throws BusinessException {
		String linkOpenType = "";
		String linkOpenUrl = "";
		// A VIEW-style link opens as a function with an empty URL. Any other show type becomes an
		// href to the document homepage, e.g. sourceValue 42 gives
		// "/doc.do?method=docHomepageIndex&docResId=42".
		if(Enums.LinkShowType.VIEW.getKey() == linkShowType){
			linkOpenType =  Enums.LinkOpenType.FUNCTION.getKey();
			linkOpenUrl ="";
		}else{
			linkOpenType =  Enums.LinkOpenType.HREF.getKey();
			linkOpenUrl = "/doc.do?method=docHomepageIndex&docResId="+sourceValue;
		}
		// The array's order is fixed: index 0 is the open type and index 1 is the URL.
		return new String[] { linkOpenType, linkOpenUrl };
	}

	@Override
	public boolean hasRight(Long userId,int sourceType, Long sourceValue,Long formAppmainId) throws BusinessException {
		// The default entrance type is passed, with no extra argument and the final flag false, so
		// the check is made as for ordinary access.
		String validInfo = docHierarchyManager.getValidInfoAccess(sourceValue, EntranceTypeEnum.defaultEntrance.getKey(), userId, null, false);
		// Only the "00" prefix grants access; a string with any other first two characters denies
		// it.
		return validInfo.startsWith("00");
	}

	@Override
	public String getUrl() {
		return "doc.do?method=docQuoteFrame&from=bizMap";
	}

	@Override
	public Integer getSort() {
		return 7;
	}
	
	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

}
