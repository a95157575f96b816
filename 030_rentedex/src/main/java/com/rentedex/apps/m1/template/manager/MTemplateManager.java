/*
 * Declares the template operations offered to the mobile client: paging one category's folders and
 * templates, searching by subject, checking whether a template may be used, listing and recording
 * recently used templates, and building a portal summary. Every operation may throw
 * BusinessException.
 */
package com.rentedex.apps.m1.template.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MTemplateManager {

    MPageData<MTemplateListItem> getTemplateList(long categoryID, int startIndex, int size) throws BusinessException;

    MPageData<MTemplateListItem> searchTemplate(int searchMethod, String condition, int startIndex, int size) throws BusinessException;

    MResultMessage checkTemplateRight(long templateID, boolean flowForm) throws BusinessException;

    MPageData<MTemplateListItem> recentTemplateList(Map<String, Object> params) throws BusinessException;

    MResultMessage updateTemplateHistory(long templateID) throws BusinessException;

    Map<String, Object> getPortalRecentTemplateList(int size) throws BusinessException;

}
