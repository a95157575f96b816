/*
 * Supplies a code map from content-type id strings to localized names, reading the types from a
 * static ContentTypeManager. That manager must be set through the static setter before use.
 * Unfiltered calls build the full map once and cache it in types. A config whose openFlag is
 * "docTrends4" gets a fresh map limited to ids 1, 5, 6, 8 and 21.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 搜索范围，此枚举的值通过自定义编码得来
 *
 */
public class DocSearchContentTypeEnumImpl implements DocSearchContentTypeEnum, CustomCode {

    private static ContentTypeManager contentTypeManager;

    /**
     * Filled by the first unfiltered call and returned as is afterwards.
     */
    private Map types = new HashMap();

    @SuppressWarnings("unchecked")
    public Map getCodesMap(Map codeCfg) {
        Long[] ids = new Long[] { 1L, 5L, 6L, 8L, 21L };
        List<Long> idList = Arrays.asList(ids);
        boolean trends = codeCfg != null && "docTrends4".equals(codeCfg.get("openFlag"));
        if (types.isEmpty() || trends) {
            // A filtered request writes into a new map so the cached full map is not narrowed. For
            // example, ids 1, 2 and 5 in the list yield only the keys "1" and "5".
            Map result = trends ? new HashMap() : types;
            List<DocTypePO> list = getAllSearchContentType();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                DocTypePO d = (DocTypePO)iterator.next();
                if (trends && !idList.contains(d.getId()))
                    continue;
                result.put(d.getId() + "", ResourceUtil.getString(d.getName()));
            }
            return result;
        }
        return types;
    }

    public static ContentTypeManager getContentTypeManager() {
        return contentTypeManager;
    }

    public static void setContentTypeManager(ContentTypeManager contentTypeManager) {
        DocSearchContentTypeEnumImpl.contentTypeManager = contentTypeManager;
    }

    public List<DocTypePO> getAllSearchContentType() {
        List<DocTypePO> list = contentTypeManager.getAllSearchContentType();
        return list;
    }
}
