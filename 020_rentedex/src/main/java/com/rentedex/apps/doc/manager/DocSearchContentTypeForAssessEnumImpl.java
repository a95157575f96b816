/*
 * Supplies a code map for assessment searches that holds only the first content type whose name
 * key is "doc.contenttype.wenjian", mapped from its id string to the localized name. The result is
 * cached in types. The ContentTypeManager is static, set through the static setter and shared by
 * all instances.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocTypePO;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 搜索范围，此枚举的值通过自定义编码得来
 *
 */
public class DocSearchContentTypeForAssessEnumImpl implements DocSearchContentTypeEnum, CustomCode {

    private static ContentTypeManager contentTypeManager;
    
    private Map types = new HashMap();
    
    @SuppressWarnings("unchecked")
    public Map getCodesMap(Map codeCfg) {
        // If no type has that name, types stays empty and every call queries the manager again.
        if (types.isEmpty()) {
            List<DocTypePO> list = getAllSearchContentType();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                DocTypePO d = (DocTypePO)iterator.next();
                if("doc.contenttype.wenjian".equals(d.getName())){
                    types.put(d.getId() + "", ResourceUtil.getString(d.getName()));
                    // Stopping at the first match keeps the map to a single entry even if several
                    // types share the name.
                    break;
                }
            }
        }
        return types;
    }

    public static ContentTypeManager getContentTypeManager() {
        return contentTypeManager;
    }

    public static void setContentTypeManager(ContentTypeManager contentTypeManager) {
        DocSearchContentTypeForAssessEnumImpl.contentTypeManager = contentTypeManager;
    }
    
    public List<DocTypePO> getAllSearchContentType() {
        List<DocTypePO> list = contentTypeManager.getAllSearchContentType();
        return list;
    }


}
