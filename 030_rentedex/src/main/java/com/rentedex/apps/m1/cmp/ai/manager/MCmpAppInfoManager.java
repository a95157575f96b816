/*
 * Lists the CMP apps the current user may use, built from a map of request conditions and returned
 * in a page wrapper.
 */
package com.rentedex.apps.m1.cmp.ai.manager;

import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MCmpAppInfoManager {
	MPageData<MCmpAppInfoListItem> getAppInfoList(Map<String, Object> condition) throws BusinessException;
}
