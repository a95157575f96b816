// Stand-in for the host platform's portal: a category of the key figures that a member may put on the desk; the portal asks each bean of this kind.
package com.rentedex.ctp.portal.quota;

import com.rentedex.ctp.common.exceptions.BusinessException;
import java.util.List;
import java.util.Map;

public interface BaseQuotaCategory {

    String getCategoryId();

    String getCategoryName();

    Integer getCategoryOrder();

    boolean isAllowUsed(Map<String, Object> param);

    QuotaSubCategory getSubCategory(Map<String, Object> params) throws BusinessException;

    List<QuotaContextBo> getAllCanSelectInSubCategory(String subCategoryKey, Map<String, Object> params);

    QuotaContextBo getQuotaContentByProperty(Map<String, Object> params);

    List<Map<String, Object>> getShowQuotaData(Map<String, Object> params);
}
