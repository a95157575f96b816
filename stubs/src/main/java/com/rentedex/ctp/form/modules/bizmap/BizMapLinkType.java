// Stand-in for the host platform's kind of link of the business map, which an app registers.
package com.rentedex.ctp.form.modules.bizmap;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.modules.business.FormAppBO;

import java.util.List;

public abstract class BizMapLinkType {

    public abstract String getId();

    public abstract String getName();

    /** The item of this kind (Enums.SourceType's key) and value. */
    public abstract FormAppBO getItem(int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException;

    /** How the item's link opens, and its address. */
    public abstract String[] getLinkOpenUrl(int linkShowType, int sourceType, Long sourceValue, Long formAppmainId)
            throws BusinessException;

    public abstract boolean hasRight(Long userId, int sourceType, Long sourceValue, Long formAppmainId) throws BusinessException;

    /** The items of this kind the member may add to the map; a kind chosen on its own page (getUrl) lists none. */
    public List<FormAppBO> getItems(Long userId, Long accountId, boolean isAll, String conditionType,
            String conditionValue, String layoutType) throws BusinessException {
        return new java.util.ArrayList<FormAppBO>();
    }

    /** The page where the member chooses items of this kind; none by default. */
    public String getUrl() {
        return null;
    }

    /** The kinds of search the link's items support; none by default. */
    public String getSupportedSearchType() {
        return null;
    }

    public abstract Integer getSort();
}
